/*
 * Describes one featured host for the home page: its profile, its activity count and whether the
 * current viewer follows it. Values go in and out through plain getters and setters, and the class
 * is Serializable.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 首页优秀主办方
 */
public class HomePageSponsor implements Serializable {

    private int id;//主办方会员id
    private String sponsorName;//名称
    private String sponsorAvatar;//头像
    private String introduction;//简介
    /**
     * A plain int count. The setter takes any value, negatives included, since nothing is checked.
     */
    private int activityCount;//活动数
    /**
     * An int flag rather than a boolean. A freshly built object reads 0 until the setter is
     * called.
     */
    private int attentionFlag;//是否已关注 1是 0否

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getSponsorAvatar() {
        return sponsorAvatar;
    }

    public void setSponsorAvatar(String sponsorAvatar) {
        this.sponsorAvatar = sponsorAvatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getActivityCount() {
        return activityCount;
    }

    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public int getAttentionFlag() {
        return attentionFlag;
    }

    public void setAttentionFlag(int attentionFlag) {
        this.attentionFlag = attentionFlag;
    }
}
