/*
 * Carries an application to a job posting: the posting's id and title, the applying member, their
 * name and mobile, and the time applied, all stored as given.
 */
package com.brirarel.university.requestmodel;

/**
 * 功能：请求——报名招聘
 */
public class ApplyRecruitmentRequestModel {

    /**
     * The id of the recruitment posting. It is separate from memberId, which identifies the
     * applicant.
     */
    private int id;//招聘id
    private String title;//职位名称
    private int memberId;//会员id
    private String name;//姓名
    private String mobile;//手机号
    /**
     * Milliseconds kept as text; nothing here parses it.
     */
    private String addTime;//报名时间(毫秒)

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

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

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

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
