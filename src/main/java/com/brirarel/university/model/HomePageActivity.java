/*
 * Carries one activity card for the home page, combining activity details with the host's name and
 * avatar in a single flat object. Each field is reached only through its getter and setter, which
 * store and return values unchanged. It implements Serializable and holds only an int and Strings,
 * so it serializes with no extra work.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 首页活动
 */
public class HomePageActivity implements Serializable {

    private int id;//活动id
    private String activityTitle;//标题
    private String activityPoster;//海报
    private String memberName;//主办方名称
    private String memberAvatar;//主办方头像
    /**
     * Both times are Strings, and text order differs from numeric order when the digit counts
     * differ. For example, "999" sorts after "1000" as text, so parse to long before comparing.
     */
    private String startTime;//开始时间(毫秒)
    private String endTime;//结束时间(毫秒)
    private String city;//城市
    private String school;//学校
    /**
     * A String because it can hold either a word or an amount. Code that needs the number must
     * tell the two apart before parsing.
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }
}
