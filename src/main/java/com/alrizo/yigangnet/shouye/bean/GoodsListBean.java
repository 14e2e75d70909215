/*
 * Serializable row of a goods listing: id, norms, lengths, orgin, storage, price and a contact
 * mobilePhone. Every field is a String initialised to an empty string, not null.
 */
package com.alrizo.yigangnet.shouye.bean;

import java.io.Serializable;

public class GoodsListBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String norms="";
    private String lengths="";
    private String orgin="";
    private String storage="";
    /**
     * Price is kept as text; any comparison or sum needs the caller to parse it and to handle text
     * that is not a number.
     */
    private String price="";
    private String mobilePhone="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getNorms() {
        return norms;
    }
    public void setNorms(String norms) {
        this.norms = norms;
    }
    public String getLengths() {
        return lengths;
    }
    public void setLengths(String lengths) {
        this.lengths = lengths;
    }
    public String getOrgin() {
        return orgin;
    }
    public void setOrgin(String orgin) {
        this.orgin = orgin;
    }
    public String getStorage() {
        return storage;
    }
    public void setStorage(String storage) {
        this.storage = storage;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getMobilePhone() {
        return mobilePhone;
    }
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
    
}
