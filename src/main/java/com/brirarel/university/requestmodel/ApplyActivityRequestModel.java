/*
 * Gathers the data for signing up to an activity. ActivityService.applyActivity copies each getter
 * into a map under a matching key, so whatever is set here becomes the JSON body. No setter
 * validates its input.
 */
package com.brirarel.university.requestmodel;

import com.brirarel.university.model.ApplyMemberInfo;

import java.util.List;

/**
 * 功能：请求——报名活动
 */
public class ApplyActivityRequestModel {

    private int activityId;//活动id
    private String activityTitle;//活动标题
    private int memberId;//会员id
    private String activityApplyStatus;//报名状态
    /**
     * Milliseconds kept as a String rather than a number, and passed on unchanged as addTime.
     */
    private String addTime;//报名时间(毫秒)
    /**
     * Gson writes each element from its fields into the request body's array, and the list's size
     * is the number of attendees the request names.
     */
    private List<ApplyMemberInfo> applyMemberInfos;//报名人员
    /**
     * 0 marks a free activity; otherwise this is the id of the chosen ticket type, sent as
     * chargeId.
     */
    private int chargeId;//所选票种id，免费活动为0

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityTitle() {
        return activityTitle;
    }

    public void setActivityTitle(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getActivityApplyStatus() {
        return activityApplyStatus;
    }

    public void setActivityApplyStatus(String activityApplyStatus) {
        this.activityApplyStatus = activityApplyStatus;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public List<ApplyMemberInfo> getApplyMemberInfos() {
        return applyMemberInfos;
    }

    public void setApplyMemberInfos(List<ApplyMemberInfo> applyMemberInfos) {
        this.applyMemberInfos = applyMemberInfos;
    }

    public int getChargeId() {
        return chargeId;
    }

    public void setChargeId(int chargeId) {
        this.chargeId = chargeId;
    }
}
