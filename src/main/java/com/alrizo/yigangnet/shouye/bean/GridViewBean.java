/*
 * Immutable pair of a grid cell's label and a drawable resource id, read by MyGridViewAdapter.
 * Unlike the other beans it is not Serializable, so it cannot be put into an Intent as a
 * Serializable extra.
 */
package com.alrizo.yigangnet.shouye.bean;

/**
 * 首页九宫格的一项：名称和图标
 */
public class GridViewBean {
    private String name;
    private int imageId;
    public GridViewBean(String name, int imageId) {
        this.name = name;
        this.imageId = imageId;
    }
    public String getName() {
        return name;
    }
    public int getImageId() {
        return imageId;
    }
    
}
