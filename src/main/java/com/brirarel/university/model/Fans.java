/*
 * Plain bean for one follower: private fields with pass-through getters and setters and no checks.
 * Unlike several sibling models, it does not implement Serializable.
 */
package com.brirarel.university.model;

/**
 * 粉丝
 */
public class Fans {

    private int id;//会员id
    private String name;//昵称
    private String avatar;//头像
    /**
     * Held as a String, so it must be parsed before sorting or doing date arithmetic.
     */
    private String attentionTime;//关注时间(毫秒)
    private int count;//参与我的活动场数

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

    public String getAttentionTime() {
        return attentionTime;
    }

    public void setAttentionTime(String attentionTime) {
        this.attentionTime = attentionTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
