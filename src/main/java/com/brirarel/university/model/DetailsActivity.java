/*
 * Gathers everything an activity detail view needs in one serializable bean: the activity's own
 * fields, location, counters, per-member flags, the organiser's profile, and nested lists of
 * ticket types, applicants, discussion and recommendations. Every property is a plain getter and
 * setter pair, so the object is filled field by field and read back the same way. The nested lists
 * and the voucher are stored by reference: getters return the very objects passed to the setters,
 * so changing a returned list also changes this activity.
 */
package com.brirarel.university.model;

import java.io.Serializable;
import java.util.List;

/**
 * 活动详情
 */
public class DetailsActivity implements Serializable {

    private int id;//活动id
    private String title;//标题
    private String poster;//海报
    /**
     * All three times are millisecond counts held as text. Parse them with Long.parseLong to
     * compare or format them, and expect NumberFormatException on null or non-digit values.
     */
    private String addTime;//发布时间(毫秒)
    private String startTime;//开始时间(毫秒)
    private String endTime;//结束时间(毫秒)
    /**
     * Province, city, school and place are separate strings, and nothing here checks that they
     * agree.
     */
    private String province;//省
    private String city;//市
    private String school;//学校
    private String place;//详细地点
    /**
     * Holds raw markup, not plain text, so it has to be rendered or stripped before it is shown as
     * text.
     */
    private String content;//活动详情(HTML)
    private String bigType;//大类
    private String smallType;//小类
    private String mobile;//联系电话
    /**
     * This is text because it can hold a phrase. Compare it with applyCount only after checking
     * that it parses as an integer.
     */
    private String number;//人数上限，或"不限制人数"
    private int applyCount;//已报名数
    private int pageView;//浏览数
    private int collect;//收藏数
    /**
     * Flags use 1 for yes and 0 for no. An unset int reads 0, so a flag that was never filled in
     * looks like no.
     */
    private int collectFlag;//是否已收藏 1是 0否
    private int attentionFlag;//是否已关注主办方 1是 0否
    /**
     * Defaults to 0 when never set, which is neither 1 nor 2.
     */
    private int freeStatus;//1免费 2收费
    private int recommendFlag;//是否可推荐 1是 0否
    private int memberId;//主办方会员id
    private String memberName;//主办方名称
    private String memberAvatar;//主办方头像
    private String introduction;//主办方简介
    /**
     * Null until set, so callers reading any list here should handle null as well as an empty
     * list.
     */
    private List<Charge> chargeItem;//收费项
    private List<ApplyMember> applyMember;//报名者
    /**
     * Null when no voucher has been set.
     */
    private ApplyVoucher applyVoucher;//当前会员的报名凭证
    /**
     * The property name follows the field's spelling, so bean-style access uses disscuss.
     * DetailsNews and DetailsRecruitment use discuss instead.
     */
    private List<Discuss> disscuss;//讨论
    /**
     * Nationwide and same-school recommendations are kept in two separate lists of the same
     * Activity type.
     */
    private List<Activity> nationwideActivity;//全国推荐活动
    private List<Activity> schoolActivity;//本校推荐活动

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

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getCollectFlag() {
        return collectFlag;
    }

    public void setCollectFlag(int collectFlag) {
        this.collectFlag = collectFlag;
    }

    public int getAttentionFlag() {
        return attentionFlag;
    }

    public void setAttentionFlag(int attentionFlag) {
        this.attentionFlag = attentionFlag;
    }

    public int getFreeStatus() {
        return freeStatus;
    }

    public void setFreeStatus(int freeStatus) {
        this.freeStatus = freeStatus;
    }

    public int getRecommendFlag() {
        return recommendFlag;
    }

    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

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

    public List<Charge> getChargeItem() {
        return chargeItem;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits by the caller change this
     * activity's ticket types.
     */
    public void setChargeItem(List<Charge> chargeItem) {
        this.chargeItem = chargeItem;
    }

    public List<ApplyMember> getApplyMember() {
        return applyMember;
    }

    public void setApplyMember(List<ApplyMember> applyMember) {
        this.applyMember = applyMember;
    }

    public ApplyVoucher getApplyVoucher() {
        return applyVoucher;
    }

    public void setApplyVoucher(ApplyVoucher applyVoucher) {
        this.applyVoucher = applyVoucher;
    }

    public List<Discuss> getDisscuss() {
        return disscuss;
    }

    public void setDisscuss(List<Discuss> disscuss) {
        this.disscuss = disscuss;
    }

    public List<Activity> getNationwideActivity() {
        return nationwideActivity;
    }

    public void setNationwideActivity(List<Activity> nationwideActivity) {
        this.nationwideActivity = nationwideActivity;
    }

    public List<Activity> getSchoolActivity() {
        return schoolActivity;
    }

    public void setSchoolActivity(List<Activity> schoolActivity) {
        this.schoolActivity = schoolActivity;
    }
}
