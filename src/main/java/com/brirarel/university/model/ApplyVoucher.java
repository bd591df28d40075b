/*
 * Describes one electronic ticket, tying an apply id and an activity to the ticket number, status,
 * start time, place, organiser contact, applicant and amount. Values come in through setters and
 * come back unchanged.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 报名凭证（电子票）
 */
public class ApplyVoucher implements Serializable {

    /**
     * Two fields carry an apply id, filled from different sources. A field that no source set
     * reads 0, so check which one was populated before using it.
     */
    private int id;//报名id，活动详情中返回
    private int applyId;//报名id，从订单带入
    /**
     * The property name follows the field's spelling, so bean-style access uses acticityId and
     * acticityTitle.
     */
    private int acticityId;//活动id
    private String acticityTitle;//活动标题
    /**
     * Kept as text, which preserves leading zeros in the ticket number.
     */
    private String ticket;//票号，12位
    /**
     * Defaults to 0 when never set.
     */
    private int applyStatus;//报名状态
    private String startTime;//开始时间(毫秒)
    private String place;//地点
    private String sponsorName;//主办方名称
    private String sponsorMobile;//主办方电话
    private String applyName;//报名人
    private String applyMobile;//报名人手机
    /**
     * Defaults to 0.0 when never set, so an unset amount cannot be told apart from a zero charge.
     */
    private float money;//金额

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public int getActicityId() {
        return acticityId;
    }

    public void setActicityId(int acticityId) {
        this.acticityId = acticityId;
    }

    public String getActicityTitle() {
        return acticityTitle;
    }

    public void setActicityTitle(String acticityTitle) {
        this.acticityTitle = acticityTitle;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public String getSponsorMobile() {
        return sponsorMobile;
    }

    public void setSponsorMobile(String sponsorMobile) {
        this.sponsorMobile = sponsorMobile;
    }

    public String getApplyName() {
        return applyName;
    }

    public void setApplyName(String applyName) {
        this.applyName = applyName;
    }

    public String getApplyMobile() {
        return applyMobile;
    }

    public void setApplyMobile(String applyMobile) {
        this.applyMobile = applyMobile;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
