/*
 * Represents one person in an applicant list, as used by both DetailsActivity and
 * DetailsRecruitment, with each value held as set.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 报名者
 */
public class ApplyMember implements Serializable {

    private int id;//会员id
    private String name;//姓名
    private String avatar;//头像
    /**
     * This is a millisecond count as text, and it is null until set.
     */
    private String time;//报名时间(毫秒)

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
