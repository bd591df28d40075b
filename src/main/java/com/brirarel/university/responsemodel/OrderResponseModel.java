/*
 * Holds the list of MyOrderActivity entries returned when fetching the member's orders, exposed
 * only through a plain getter and setter.
 */
package com.brirarel.university.responsemodel;

import com.brirarel.university.activity.MyOrderActivity;

import java.util.List;

/**
 * 功能：响应——获取我的订单
 */
public class OrderResponseModel {
    private List<MyOrderActivity> activities;

    public List<MyOrderActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<MyOrderActivity> activities) {
        this.activities = activities;
    }
}
