/*
 * Describes one person who applied to a job post, pairing the member's account identity with the
 * name and phone entered on the application. Fields are set and read only through plain accessors.
 */
package com.brirarel.university.model;

/**
 * 招聘报名者
 */
public class RecruitmentApply {

    private int memberId;//会员id
    private String memberName;//昵称
    private String memberAvatar;//头像
    /**
     * This and applyMobile can differ from memberName, because the account nickname and the name
     * given when applying are stored separately.
     */
    private String applyName;//报名姓名
    private String applyMobile;//报名手机
    /**
     * A String time, so parse it before sorting applicants.
     */
    private String applyTime;//报名时间(毫秒)

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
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
}
