/*
 * Gathers everything one order view needs in a single flat object: the activity, the sign-up
 * record, the ticket, the amount, the host's contact details and the applicant's details. It is
 * filled and read only through getters and setters with no checks. It does not implement
 * Serializable.
 */
package com.brirarel.university.model;

/**
 * 我的订单
 */
public class Order {

    private int id;//活动id
    /**
     * The id field names the activity, while this names the sign-up. Use applyId to tell apart two
     * orders for the same activity.
     */
    private int applyId;//报名id
    private String title;//活动标题
    private String poster;//海报
    private String startTime;//开始时间(毫秒)
    private String city;//城市
    private String school;//学校
    private String ticket;//票号
    /**
     * An int code with no checks in the setter, so values outside the listed range are stored as
     * given. An unset object reads 0.
     */
    private int applyStatus;//报名状态 1-6
    /**
     * The only amount held as a float among these models. The others keep fees and amounts as
     * Strings.
     */
    private float money;//金额
    /**
     * This id and the three member fields below describe the organizer. applyName and applyMobile
     * describe the person who signed up.
     */
    private int memberId;//主办方id
    private String memberName;//主办方名称
    private String memberAvatar;//主办方头像
    private String memberMobile;//主办方电话
    private String applyName;//报名人
    private String applyMobile;//报名人手机

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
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

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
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

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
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
}
