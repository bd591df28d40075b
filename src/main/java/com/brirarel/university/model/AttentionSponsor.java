/*
 * Summarises one followed organiser, with profile text and totals for activities and sign-ups, all
 * stored and returned as given.
 */
package com.brirarel.university.model;

/**
 * 我关注的主办方
 */
public class AttentionSponsor {

    private int memberId;//主办方会员id
    private String memberName;//名称
    private String memberAvatar;//头像
    private String introduction;//简介
    /**
     * Both counts default to 0 when never set, which reads the same as a real zero.
     */
    private int activityCount;//活动数
    private int applyCount;//报名人数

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

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }
}
