/*
 * Serializable holder of a material option's id and the materialName that CaizhiAdapter displays.
 * Fields are initialised to empty strings, not null.
 */
package com.alrizo.yigangnet.shouye.bean;

import java.io.Serializable;

public class CaizhiBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String materialName="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getMaterialName() {
        return materialName;
    }
    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }
    
}
