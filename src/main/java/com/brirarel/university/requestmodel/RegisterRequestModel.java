/*
 * Carries sign-up data as text: mobile, nickname, password, school and grade. Plain accessors
 * store every value unchanged.
 */
package com.brirarel.university.requestmodel;

/**
 * 功能：请求——注册
 */
public class RegisterRequestModel {

    /**
     * Kept as text, so leading zeros or a plus sign are preserved.
     */
    private String mobile;//手机号
    private String username;//昵称
    /**
     * Held as a plain String; this class neither checks nor transforms it.
     */
    private String password;//密码
    private String school;//学校
    private String grade;//年级

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
}
