/*
 * Carries the edited fields of an existing activity. ActivityService.modifyActivity copies each
 * getter into a map under camel-case keys such as activityId and bigType. This class and
 * IssueActivityRequestModel therefore feed different key sets for the same kind of data. There is
 * no add time or member id field; the activity is identified by activityId, and setters store
 * values unchanged.
 */
package com.brirarel.university.requestmodel;

import com.brirarel.university.model.ChargeItem;

import java.util.List;

/**
 * 功能：请求——修改活动
 */
public class ModifyActivityRequestModel {

    /**
     * Identifies which activity to change. Because it is an int, it is 0 when never set.
     */
    private int activityId;//活动id
    private String memberName;//会员名称
    private String title;//标题
    /**
     * Called poster here, where the publish model uses photo; modifyActivity sends it under the
     * poster key.
     */
    private String poster;//海报
    /**
     * Millisecond counts held as text; nothing checks that end follows start.
     */
    private String startTime;//开始时间(毫秒)
    private String endTime;//结束时间(毫秒)
    private String province;//省
    private String city;//市
    private String school;//学校
    private String place;//详细地点
    private String content;//详情
    private String bigType;//大类
    private String smallType;//小类
    /**
     * Only 1 and 2 have a stated meaning; the value is sent unchanged as freeStatus.
     */
    private int freeStatus;//1免费 2收费
    private String maxMember;//人数上限
    /**
     * Sent as the chargeItem array, with Gson writing each ChargeItem from its fields. This class
     * does not require the list to match freeStatus.
     */
    private List<ChargeItem> chargeItem;//收费项
    private String mobile;//联系电话
    /**
     * An int flag passed through as is, with no fixed range defined here.
     */
    private int recommend;//是否推荐

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBigType() {
        return bigType;
    }

    public void setBigType(String bigType) {
        this.bigType = bigType;
    }

    public String getSmallType() {
        return smallType;
    }

    public void setSmallType(String smallType) {
        this.smallType = smallType;
    }

    public int getFreeStatus() {
        return freeStatus;
    }

    public void setFreeStatus(int freeStatus) {
        this.freeStatus = freeStatus;
    }

    public String getMaxMember() {
        return maxMember;
    }

    public void setMaxMember(String maxMember) {
        this.maxMember = maxMember;
    }

    public List<ChargeItem> getChargeItem() {
        return chargeItem;
    }

    public void setChargeItem(List<ChargeItem> chargeItem) {
        this.chargeItem = chargeItem;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }
}
