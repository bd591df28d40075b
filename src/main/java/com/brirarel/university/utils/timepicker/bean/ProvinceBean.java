/*
 * Holds the label of one picker entry, which getPickerViewText returns unchanged.
 */
package com.brirarel.university.utils.timepicker.bean;

/**
 * 选择器第一列的一项
 */
public class ProvinceBean {
    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getPickerViewText() {
        return name;
    }
}
