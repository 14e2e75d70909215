package com.alrizo.yigangnet.shouye.bean.rsp;

import java.io.Serializable;

/**
 * Serializable news-detail response: id, title, timeUp, byuser and content. Each is a String
 * initialised to an empty string, not null.
 */
public class NewMarketDetailRspBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String title="";
    private String timeUp="";
    private String byuser="";
    private String content="";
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
    public String getByuser() {
        return byuser;
    }
    public void setByuser(String byuser) {
        this.byuser = byuser;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    
}
