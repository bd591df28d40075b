/*
 * Holds what is entered for one attendee at sign-up, with no format check on any field.
 */
package com.brirarel.university.model;

import java.io.Serializable;

/**
 * 报名填写的人员信息
 */
public class ApplyMemberInfo implements Serializable {

    private String name;//姓名
    private String mobile;//手机号
    /**
     * Kept as text, so a code with leading zeros keeps them.
     */
    private String ticketCode;//票号

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }
}
