/*
 * Holds one part-time job the member signed up for. It is a plain bean with no logic and is not
 * Serializable.
 */
package com.brirarel.university.model;

/**
 * 我报名的兼职
 */
public class Recruitment {

    private int id;//招聘id
    private String title;//职位名称
    private String kind;//种类
    /**
     * This is the sign-up time, not the post's publish time as in RecommendRecruitment.
     */
    private String applyTime;//报名时间(毫秒)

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

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }
}
