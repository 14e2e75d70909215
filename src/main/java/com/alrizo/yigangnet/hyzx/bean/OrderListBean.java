package com.alrizo.yigangnet.hyzx.bean;

import java.io.Serializable;

public class OrderListBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String orderNumber="";
    private String orderDate="";
    private String code="";
    private String buyer="";
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getOrderNumber() {
        return orderNumber;
    }
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
    public String getOrderDate() {
        return orderDate;
    }
    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getBuyer() {
        return buyer;
    }
    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }
    
}
