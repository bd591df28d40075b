/*
 * Summarises one activity in the organiser's own list, pairing its sign-up limit with counts of
 * sign-ups and page views; values are stored exactly as given.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 待管理的活动
 */
public class ActivityForManage implements Serializable {

    private int id;//活动id
    private String title;//标题
    /**
     * Both times are millisecond counts as text, like the time fields of the other models.
     */
    private String startTime;//开始时间(毫秒)
    private String endTime;//结束时间(毫秒)
    /**
     * This is text, unlike applyCount, so comparing the two needs Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric text.
     */
    private String number;//人数上限
    /**
     * Defaults to 0 when never set. Nothing in this class keeps it at or below number.
     */
    private int applyCount;//已报名数
    private int pageView;//浏览数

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

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getPageView() {
        return pageView;
    }

    public void setPageView(int pageView) {
        this.pageView = pageView;
    }
}
