/*
 * Serializable holder for three string properties, id, avatarFile and orginName, exposed through
 * plain getters and setters. Each field starts as an empty string rather than null, so a getter
 * returns a non-null value unless a setter stored null.
 */
package com.alrizo.yigangnet.shouye.bean;

import java.io.Serializable;

public class ChanDiBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String avatarFile="";
    private String orginName="";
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
    public String getOrginName() {
        return orginName;
    }
    public void setOrginName(String orginName) {
        this.orginName = orginName;
    }
    
}
