/*
 * Holds a member's profile together with order counters. It also serves for host accounts, whose
 * name, introduction and contact fields live in the same object. All access goes through getters
 * and setters that store values as given. It implements Serializable, and its fields are ints and
 * Strings only.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 会员实体类
 */
public class Member implements Serializable {

    private int id;//会员id
    private String name;//昵称/主办方名称
    private String avatar;//头像
    private String mobile;//手机号
    private String email;//邮箱
    /**
     * Stored as an int code. An unset object returns 0, which matches neither listed value.
     */
    private int sex;//性别 1男 2女
    private String birthday;//生日
    /**
     * A single comma-joined String. Splitting it on commas yields the separate parts, for example
     * three parts for a full address.
     */
    private String address;//地址，省,市,区
    private String introduce;//主办方简介
    private String contact;//主办方联系方式
    /**
     * These four counters are independent ints. None is derived from the others, and each reads 0
     * until set.
     */
    private int obligation;//待付款数
    private int recount;//待参与数
    private int refund;//退款数
    private int complete;//已完成数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getObligation() {
        return obligation;
    }

    public void setObligation(int obligation) {
        this.obligation = obligation;
    }

    public int getRecount() {
        return recount;
    }

    public void setRecount(int recount) {
        this.recount = recount;
    }

    public int getRefund() {
        return refund;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }
}
