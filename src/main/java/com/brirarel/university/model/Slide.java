/*
 * Holds one home-page slide as a title and an image value, which the accessors store and return
 * unchanged.
 */
package com.brirarel.university.model;

/**
 * 首页幻灯片
 */
public class Slide {

    private String name;//标题
    private String image;//图片

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
