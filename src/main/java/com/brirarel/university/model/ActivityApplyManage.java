/*
 * Describes one sign-up row in an organiser's management list: the applicant, ticket type, amount
 * and status as plain bean properties with no validation.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 活动报名管理项
 */
public class ActivityApplyManage implements Serializable {

    private String applyName;//报名人
    private String applyMobile;//报名人手机
    /**
     * This is a millisecond count held as text, so parse it before comparing. String order differs
     * from numeric order when lengths differ: "999" sorts after "1000".
     */
    private String applyTime;//报名时间(毫秒)
    /**
     * An int field defaults to 0, so a row whose status was never set reads 0, outside the 1-6
     * range.
     */
    private int applyStatus;//报名状态 1-6
    private String chargeName;//票种
    /**
     * Stored as a float, while ApplyInfo keeps its amount as text, so moving a value between them
     * needs parsing.
     */
    private float chargeMoney;//金额
    private String memberAvatar;//会员头像

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyMobile() {
        return applyMobile;
    }

    public void setApplyMobile(String applyMobile) {
        this.applyMobile = applyMobile;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public float getChargeMoney() {
        return chargeMoney;
    }

    public void setChargeMoney(float chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }
}
