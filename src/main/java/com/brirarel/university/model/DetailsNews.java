/*
 * Gathers what a news detail view shows: the article itself, counters, per-member flags, the
 * publisher's profile, and nested lists of discussion and recommended activities. Properties are
 * plain getter and setter pairs. The lists are stored and returned by reference, so editing a
 * returned list changes this object.
 */
package com.brirarel.university.model;

import java.util.List;

/**
 * 新闻详情
 */
public class DetailsNews {

    private int id;//新闻id
    private String title;//标题
    private String poster;//海报
    /**
     * Raw markup, so render it or strip it before showing it as plain text.
     */
    private String content;//内容(HTML)
    /**
     * This class does not fix the format of this value, so check it before parsing.
     */
    private String time;//发布时间
    /**
     * Spelled viewpage here, while the activity models use pageView.
     */
    private int viewpage;//浏览数
    /**
     * The recommend, collect and attention flags all default to 0 when never set.
     */
    private int recommendFlag;//是否推荐 1是
    private int collectFlag;//是否已收藏 1是 0否
    private int attentionFlag;//是否已关注 1是 0否
    private int memberId;//发布者id
    /**
     * The publisher fields here are name and avatar, not memberName and memberAvatar as in
     * DetailsActivity.
     */
    private String name;//发布者名称
    private String avatar;//发布者头像
    private String introduction;//发布者简介
    private String mobile;//发布者电话
    private List<Discuss> discuss;//讨论
    /**
     * Uses the same Activity type as the recommendation lists in DetailsActivity, and is null
     * until set.
     */
    private List<Activity> activity;//推荐活动

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getViewpage() {
        return viewpage;
    }

    public void setViewpage(int viewpage) {
        this.viewpage = viewpage;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    public int getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(int collectFlag) {
        this.collectFlag = collectFlag;
    }

    public int getAttentionFlag() {
        return attentionFlag;
    }

    public void setAttentionFlag(int attentionFlag) {
        this.attentionFlag = attentionFlag;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public List<Discuss> getDiscuss() {
        return discuss;
    }

    public void setDiscuss(List<Discuss> discuss) {
        this.discuss = discuss;
    }

    public List<Activity> getActivity() {
        return activity;
    }

    public void setActivity(List<Activity> activity) {
        this.activity = activity;
    }
}
