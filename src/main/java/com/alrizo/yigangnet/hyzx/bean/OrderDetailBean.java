package com.alrizo.yigangnet.hyzx.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailBean implements Serializable{
    private static final long serialVersionUID = 1L;
    private String id="";
    private String orderNumber="";
    private String orderDate="";
    private String companyName="";
    private String buyUser="";
    private String phone="";
    private String telephone="";
    private String address="";
    private String code="";
    private String service="";
    private String totaltons="";
    private String totalValue="";
    private List<OrdersInDetailBean> orders=new ArrayList<OrdersInDetailBean>();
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
    public String getCompanyName() {
        return companyName;
    }
    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
    public String getBuyUser() {
        return buyUser;
    }
    public void setBuyUser(String buyUser) {
        this.buyUser = buyUser;
    }
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getTelephone() {
        return telephone;
    }
    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getService() {
        return service;
    }
    public void setService(String service) {
        this.service = service;
    }
    public String getTotaltons() {
        return totaltons;
    }
    public void setTotaltons(String totaltons) {
        this.totaltons = totaltons;
    }
    public String getTotalValue() {
        return totalValue;
    }
    public void setTotalValue(String totalValue) {
        this.totalValue = totalValue;
    }
    public List<OrdersInDetailBean> getOrders() {
        return orders;
    }
    public void setOrders(List<OrdersInDetailBean> orders) {
        this.orders = orders;
    }
    
}
