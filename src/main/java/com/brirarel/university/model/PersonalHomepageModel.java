/*
 * Groups a profile header with the list of items that profile has published, so one object carries
 * a whole personal homepage. It is a plain bean and not Serializable.
 */
package com.brirarel.university.model;

import java.util.List;

/**
 * 个人主页
 */
public class PersonalHomepageModel {

    private String name;//名称
    private String avatar;//头像
    private String introduce;//简介
    private int attentionFlag;//是否已关注 1是 0否
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * later changes to the list show through here. It stays null until set.
     */
    private List<PersonalHomepageActivity> activity;//发布的内容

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

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getAttentionFlag() {
        return attentionFlag;
    }

    public void setAttentionFlag(int attentionFlag) {
        this.attentionFlag = attentionFlag;
    }

    public List<PersonalHomepageActivity> getActivity() {
        return activity;
    }

    public void setActivity(List<PersonalHomepageActivity> activity) {
        this.activity = activity;
    }
}
