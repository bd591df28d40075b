/*
 * Holds one ticket type of an activity: its name, price, ticket limit and how many people have
 * signed up under it.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 活动收费项
 */
public class Charge implements Serializable {

    private int id;//收费项id
    private String type;//票种名称
    /**
     * An unset price also reads 0, the same as a free ticket.
     */
    private float money;//金额
    /**
     * This can hold a phrase instead of a count, so Integer.parseInt on it can throw
     * NumberFormatException. Check the value before parsing.
     */
    private String number;//票数，或"不限制人数"
    private int applyCount;//已报名数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }
}
