package com.alrizo.yigangnet.shouye.bean;

import java.io.Serializable;

/**
 * Serializable service-notice item: id, title and createTime. YgServiceAdapter shows the title and
 * createTime. Fields are initialised to empty strings, not null.
 */
public class YgServiceBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String title="";
    private String createTime="";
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
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    
}
