/*
 * Holds one résumé as flat text properties: personal and contact details, location, school year,
 * availability, job type, strengths, experience and posting time. Every value, including age, is a
 * string that the getters return exactly as it was set.
 */
package com.brirarel.university.model;

/**
 * 简历详情
 */
public class DetailsJobHunting {

    private String name;//姓名
    private String sex;//性别
    /**
     * Age is text, so a numeric comparison needs Integer.parseInt, which throws
     * NumberFormatException on null or non-digit values.
     */
    private String age;//年龄
    private String mobile;//手机号
    private String email;//邮箱
    /**
     * Contact fields are stored without any format check, so an empty or malformed value is
     * accepted as it is.
     */
    private String qq;//QQ
    private String province;//省
    private String city;//市
    private String school;//学校
    private String grade;//年级
    /**
     * This is free text, not a structured schedule.
     */
    private String freeTime;//空闲时间
    private String type;//求职类型
    /**
     * Free-form text, and no length limit is applied in this class.
     */
    private String stern;//特长
    private String experience;//经历
    /**
     * This is a millisecond count as text, unlike the human-readable fields around it, so parse it
     * before formatting it as a date.
     */
    private String addTime;//发布时间(毫秒)

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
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

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStern() {
        return stern;
    }

    public void setStern(String stern) {
        this.stern = stern;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
