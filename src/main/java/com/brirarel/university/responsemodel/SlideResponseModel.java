/*
 * Wraps the list of home-page slides so that one response can be read into a single object.
 */
package com.brirarel.university.responsemodel;

import com.brirarel.university.model.Slide;

import java.util.List;

/**
 * 功能：响应——首页幻灯片
 */
public class SlideResponseModel {

    private List<Slide> slides;//幻灯片列表

    public List<Slide> getSlides() {
        return slides;
    }

    public void setSlides(List<Slide> slides) {
        this.slides = slides;
    }
}
