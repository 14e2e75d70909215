/*
 * Serializable goods-detail response: id, name, material, norms, lengths, orgin, price, area,
 * storage, inventory and goodsupdateTime. Each is a String initialised to an empty string, not
 * null, so a screen can bind the fields directly.
 */
package com.alrizo.yigangnet.shouye.bean.rsp;

import java.io.Serializable;

public class GoodsDetailRspBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String name="";
    private String material="";
    private String norms="";
    private String lengths="";
    private String orgin="";
    /**
     * Price and inventory are text, as in the list beans; arithmetic on them needs explicit
     * parsing by the caller.
     */
    private String price="";
    private String area="";
    private String storage="";
    private String inventory="";
    private String goodsupdateTime="";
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
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getArea() {
        return area;
    }
    public void setArea(String area) {
        this.area = area;
    }
    public String getStorage() {
        return storage;
    }
    public void setStorage(String storage) {
        this.storage = storage;
    }
    public String getInventory() {
        return inventory;
    }
    public void setInventory(String inventory) {
        this.inventory = inventory;
    }
    public String getGoodsupdateTime() {
        return goodsupdateTime;
    }
    public void setGoodsupdateTime(String goodsupdateTime) {
        this.goodsupdateTime = goodsupdateTime;
    }
    
}
