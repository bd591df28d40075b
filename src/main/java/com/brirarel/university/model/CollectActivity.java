/*
 * Represents one saved item in a member's favourites, which can be an activity, a vote or a news
 * entry, together with its poster, time, place and publisher.
 */
package com.brirarel.university.model;

/**
 * 我的收藏
 */
public class CollectActivity {

    /**
     * The kind of object this id refers to depends on type, so the id alone does not identify the
     * item.
     */
    private int id;//收藏对象id
    /**
     * An unset type reads 0, which is none of the listed kinds.
     */
    private int type;//类型 1活动 2投票 3新闻
    private String title;//标题
    private String poster;//海报
    /**
     * Both times are null if never set. Parse them with Long.parseLong before comparing.
     */
    private String startTime;//开始时间(毫秒)
    private String endTime;//结束时间(毫秒)
    private String place;//地点
    private int memberId;//发布者id
    private String memberName;//发布者名称
    private String memberAvatar;//发布者头像

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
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
}
