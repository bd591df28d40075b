/*
 * Carries the sign-up found when a ticket is checked, joining the applicant's details with the
 * activity's title, times and location in one flat bean.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 验票时查到的报名信息
 */
public class ApplyInfo implements Serializable {

    private String name;//报名人
    private String mobile;//报名人手机
    private String freeType;//票种
    /**
     * Kept as text, whereas ActivityApplyManage and ApplyVoucher store their amounts as float, so
     * arithmetic on it needs Float.parseFloat first.
     */
    private String freeMoney;//金额
    private String title;//活动标题
    /**
     * Both times are millisecond counts as text. An unset field is null, so check for null before
     * parsing.
     */
    private String startTime;//开始时间(毫秒)
    private String endTime;//结束时间(毫秒)
    /**
     * City and school are separate strings, and this class checks no link between them.
     */
    private String city;//城市
    private String school;//学校

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFreeType() {
        return freeType;
    }

    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    public String getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(String freeMoney) {
        this.freeMoney = freeMoney;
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
}
