/*
 * Carries one past-activity news card for the home page: the news item plus the publisher's
 * display name and avatar, in a flat Serializable bean. Its getters and setters pass values
 * through untouched.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 首页往期活动新闻
 */
public class HomePageNews implements Serializable {

    private int id;//新闻id
    private String newsTitle;//标题
    private String newsPoster;//海报
    private String memberName;//发布者名称
    private String memberAvatar;//发布者头像
    /**
     * The setter applies no format checks, so whatever text the producer supplies is returned as
     * is. Confirm its form before parsing.
     */
    private String addTime;//添加时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsPoster() {
        return newsPoster;
    }

    public void setNewsPoster(String newsPoster) {
        this.newsPoster = newsPoster;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
