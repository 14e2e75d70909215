/*
 * Serializable holder of a length option's id and the lengths text that ChangDuAdapter displays.
 * Fields are initialised to empty strings, not null.
 */
package com.alrizo.yigangnet.shouye.bean;

import java.io.Serializable;

public class ChangDuBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String lengths="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getLengths() {
        return lengths;
    }
    public void setLengths(String lengths) {
        this.lengths = lengths;
    }
    
}
