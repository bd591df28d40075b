/*
 * Holds one recommended activity as a mutable bean, where each private field has a getter and
 * setter pair that store and return the value unchanged, with no validation.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 推荐活动
 */
public class Activity implements Serializable {

    private int id;//活动id
    private String activityTitle;//标题
    private String activityPoster;//海报
    /**
     * Both times are millisecond counts kept as text, so callers must parse them, for example with
     * Long.parseLong. A null or non-digit value makes that call throw NumberFormatException.
     */
    private String startTime;//开始时间(毫秒)
    private String endTime;//结束时间(毫秒)
    private String place;//地点
    /**
     * This can hold a word rather than an amount, so it cannot always be parsed as a number.
     */
    private String charge;//费用，"免费"或金额

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getActivityPoster() {
        return activityPoster;
    }

    public void setActivityPoster(String activityPoster) {
        this.activityPoster = activityPoster;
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

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
