/*
 * Holds one line of income detail: which activity, who signed up, when, with which ticket type and
 * for how much. Every field is a String, and the class is Serializable.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 收入明细
 */
public class InCome implements Serializable {

    private String activityTitle;//活动标题
    private String applyName;//报名人
    private String applyTime;//报名时间
    private String freeType;//票种
    /**
     * A String because it can hold either an amount or a fixed label. Any total must filter out
     * the non-numeric entries before parsing.
     */
    private String money;//金额，或"免费票"

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getFreeType() {
        return freeType;
    }

    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
