/*
 * Holds one job post in a management list, adding the publisher id and the post's sign-up and view
 * counts to the usual title, kind, time and location fields. Values pass unchanged through getters
 * and setters. The class implements Serializable, with only int and String fields.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 待管理的招聘
 */
public class RecruitmentForManage implements Serializable {

    private int id;//招聘id
    /**
     * Distinct from id: id names the post, while this names the member who published it.
     */
    private int memberId;//发布者id
    private String title;//职位名称
    private String kind;//种类
    private String addTime;//发布时间(毫秒)
    /**
     * Province and city are separate Strings, and this class has no place field, unlike
     * PartTimeJob.
     */
    private String province;//省
    private String city;//市
    /**
     * Both counters are plain ints that start at 0 and are only replaced by their setters. This
     * class never increments them.
     */
    private int applyCount;//报名数
    private int viewPage;//浏览数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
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

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getViewPage() {
        return viewPage;
    }

    public void setViewPage(int viewPage) {
        this.viewPage = viewPage;
    }
}
