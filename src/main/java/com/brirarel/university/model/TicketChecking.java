/*
 * Carries one row of a ticket-checking list: the person signed up, their avatar, ticket type,
 * amount and check state. Plain getters and setters store each value unchanged and check nothing.
 */
package com.brirarel.university.model;

/**
 * 验票名单
 */
public class TicketChecking {

    private String name;//报名人
    private String avatar;//头像
    private String freeType;//票种
    private float freeMoney;//金额
    /**
     * Only 4 and 6 have a stated meaning; the setter accepts any int and keeps it as given.
     */
    private int status;//状态 4待验票 6已验票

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

    public String getFreeType() {
        return freeType;
    }

    public void setFreeType(String freeType) {
        this.freeType = freeType;
    }

    public float getFreeMoney() {
        return freeMoney;
    }

    public void setFreeMoney(float freeMoney) {
        this.freeMoney = freeMoney;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
