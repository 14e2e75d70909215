/*
 * Serializable holder of a banner's id and image path. BannerImgAdapter appends the path to the
 * server URL. Fields are initialised to empty strings, not null.
 */
package com.alrizo.yigangnet.shouye.bean;

import java.io.Serializable;

public class BannerImageBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String avatarFile="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getAvatarFile() {
        return avatarFile;
    }
    public void setAvatarFile(String avatarFile) {
        this.avatarFile = avatarFile;
    }
    
}
