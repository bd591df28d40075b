/*
 * Gathers what a job posting's detail view shows: the position's terms, location and contact,
 * counters and per-member flags, the recruiter's profile, and nested lists of applicants,
 * discussion, recommended postings and the recruiter's other open positions. All values pass
 * through plain getter and setter pairs. Lists are kept by reference, so a list returned by a
 * getter is the same object this posting holds. Unlike DetailsActivity, it has no id field and
 * does not implement Serializable.
 */
package com.brirarel.university.model;

import java.util.List;

/**
 * 招聘详情
 */
public class DetailsRecruitment {

    private String title;//职位名称
    /**
     * Salary, headcount and the times are free text, so any arithmetic or sorting on them needs
     * parsing first.
     */
    private String salary;//薪资
    private String typeName;//类型
    private String kindName;//种类
    /**
     * Held as text while applyCount is an int, so parse it before comparing the two. Expect
     * NumberFormatException on non-numeric text.
     */
    private String number;//招聘人数
    /**
     * This is a millisecond count as text. Long.parseLong gives the numeric value and throws on
     * null.
     */
    private String addTime;//发布时间(毫秒)
    private String startTime;//入职时间
    private String workTime;//工作时间
    private String province;//省
    private String city;//市
    private String address;//地址
    private String contact;//联系人
    private String mobile;//联系电话
    /**
     * Raw markup, to be rendered rather than shown as plain text.
     */
    private String introduction;//职位介绍(HTML)
    private int applyCount;//报名数
    /**
     * Both flags use 1 for yes and 0 for no. An unset flag reads 0, which looks like no.
     */
    private int applyFlag;//是否已报名 1是 0否
    private int attentionFlag;//是否已关注 1是 0否
    /**
     * The recruiter's profile fields sit next to its id here rather than in a nested object.
     */
    private int recruiterId;//招聘方id
    private String recruiterName;//招聘方名称
    private String recruiterAvatar;//招聘方头像
    private String recruiterIntroduction;//招聘方简介
    private String recruiterMobile;//招聘方电话
    /**
     * Uses the same ApplyMember type as the applicant list in DetailsActivity.
     */
    private List<ApplyMember> applyMember;//报名者
    private List<Discuss> discuss;//讨论
    /**
     * Both lists hold RecommendRecruitment, one for recommended postings and one for the
     * recruiter's own open positions. Each is null until set.
     */
    private List<RecommendRecruitment> recommendRecruitment;//推荐招聘
    private List<RecommendRecruitment> recruitingJob;//该招聘方正在招聘的职位

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public String getWorkTime() {
        return workTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getApplyFlag() {
        return applyFlag;
    }

    public void setApplyFlag(int applyFlag) {
        this.applyFlag = applyFlag;
    }

    public int getAttentionFlag() {
        return attentionFlag;
    }

    public void setAttentionFlag(int attentionFlag) {
        this.attentionFlag = attentionFlag;
    }

    public int getRecruiterId() {
        return recruiterId;
    }

    public void setRecruiterId(int recruiterId) {
        this.recruiterId = recruiterId;
    }

    public String getRecruiterName() {
        return recruiterName;
    }

    public void setRecruiterName(String recruiterName) {
        this.recruiterName = recruiterName;
    }

    public String getRecruiterAvatar() {
        return recruiterAvatar;
    }

    public void setRecruiterAvatar(String recruiterAvatar) {
        this.recruiterAvatar = recruiterAvatar;
    }

    public String getRecruiterIntroduction() {
        return recruiterIntroduction;
    }

    public void setRecruiterIntroduction(String recruiterIntroduction) {
        this.recruiterIntroduction = recruiterIntroduction;
    }

    public String getRecruiterMobile() {
        return recruiterMobile;
    }

    public void setRecruiterMobile(String recruiterMobile) {
        this.recruiterMobile = recruiterMobile;
    }

    public List<ApplyMember> getApplyMember() {
        return applyMember;
    }

    public void setApplyMember(List<ApplyMember> applyMember) {
        this.applyMember = applyMember;
    }

    public List<Discuss> getDiscuss() {
        return discuss;
    }

    public void setDiscuss(List<Discuss> discuss) {
        this.discuss = discuss;
    }

    public List<RecommendRecruitment> getRecommendRecruitment() {
        return recommendRecruitment;
    }

    public void setRecommendRecruitment(List<RecommendRecruitment> recommendRecruitment) {
        this.recommendRecruitment = recommendRecruitment;
    }

    public List<RecommendRecruitment> getRecruitingJob() {
        return recruitingJob;
    }

    /**
     * Stores the caller's list itself, so later edits by the caller show up here.
     */
    public void setRecruitingJob(List<RecommendRecruitment> recruitingJob) {
        this.recruitingJob = recruitingJob;
    }
}
