package com.alrizo.yigangnet.hyzx.bean;

import java.io.Serializable;

public class OrdersInDetailBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String name="";
    private String material="";
    private String norms="";
    private String lengths="";
    private String orgin="";
    private String storage="";
    private String price="";
    private String buyNum="";
    private String singlePrice="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getMaterial() {
        return material;
    }
    public void setMaterial(String material) {
        this.material = material;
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
    public String getBuyNum() {
        return buyNum;
    }
    public void setBuyNum(String buyNum) {
        this.buyNum = buyNum;
    }
    public String getSinglePrice() {
        return singlePrice;
    }
    public void setSinglePrice(String singlePrice) {
        this.singlePrice = singlePrice;
    }
    
}
