/*
 * Serializable holder of a spec option's id and the normsName that GuigeAdapter displays. Fields
 * are initialised to empty strings, not null.
 */
package com.alrizo.yigangnet.shouye.bean;

import java.io.Serializable;

public class GuigeBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String normsName="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getNormsName() {
        return normsName;
    }
    public void setNormsName(String normsName) {
        this.normsName = normsName;
    }
    
}
