package com.alrizo.yigangnet.shouye.bean.rsp;

import java.io.Serializable;

/**
 * Serializable service-detail response: id, title, createTime, userName and content. Each is a
 * String initialised to an empty string, not null, matching the fields that YgServiceBean lists.
 */
public class ServiceDetailRspBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String title="";
    private String createTime="";
    private String userName="";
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
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    
}
