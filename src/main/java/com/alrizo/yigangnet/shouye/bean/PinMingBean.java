/*
 * Serializable holder of a product-name option's id and the descriptionName that PinMingAdapter
 * displays. Fields are initialised to empty strings, not null.
 */
package com.alrizo.yigangnet.shouye.bean;

import java.io.Serializable;

public class PinMingBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String descriptionName="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getDescriptionName() {
        return descriptionName;
    }
    public void setDescriptionName(String descriptionName) {
        this.descriptionName = descriptionName;
    }
    
}
