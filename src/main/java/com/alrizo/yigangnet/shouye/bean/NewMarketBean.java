/*
 * Serializable market-news item: id, title, timeUp and avatarFile. NewMarketAdapter shows the
 * title and time, and loads the image from the server URL plus avatarFile. Fields are initialised
 * to empty strings, not null.
 */
package com.alrizo.yigangnet.shouye.bean;

import java.io.Serializable;

public class NewMarketBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String title="";
    private String timeUp="";
    private String avatarFile="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getTimeUp() {
        return timeUp;
    }
    public void setTimeUp(String timeUp) {
        this.timeUp = timeUp;
    }
    public String getAvatarFile() {
        return avatarFile;
    }
    public void setAvatarFile(String avatarFile) {
        this.avatarFile = avatarFile;
    }
    
}
