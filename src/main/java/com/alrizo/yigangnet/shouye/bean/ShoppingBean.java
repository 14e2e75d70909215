/*
 * Serializable cart line: its own id, the goodsId it refers to, name, material, norms, orgin,
 * storage, buyNum and singlePrice. Every field is a String initialised to an empty string, not
 * null.
 */
package com.alrizo.yigangnet.shouye.bean;

import java.io.Serializable;

public class ShoppingBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String goodsId="";
    private String name="";
    private String material="";
    private String norms="";
    private String orgin="";
    private String storage="";
    /**
     * Quantity and unit price are both text; a line total needs both parsed first, and a blank or
     * non-numeric value makes the parse fail.
     */
    private String buyNum="";
    private String singlePrice="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getGoodsId() {
        return goodsId;
    }
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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
