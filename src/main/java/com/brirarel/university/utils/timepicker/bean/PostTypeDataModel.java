/*
 * Fills the single picker column with job types, one ProvinceBean each, in array order.
 */
package com.brirarel.university.utils.timepicker.bean;

import java.util.ArrayList;

/**
 * 兼职类型（与兼职列表页的筛选一致），只有一列（options2Items 不用）
 */
public class PostTypeDataModel {
    private static final String[] TYPES = {"短期兼职", "暑假兼职", "寒假兼职", "周末兼职", "长期兼职"};

    /**
     * Appends without clearing, so repeated calls duplicate the entries.
     */
    public static void initData(ArrayList<ProvinceBean> options1Items, ArrayList<ArrayList<String>> options2Items) {
        for (String type : TYPES) {
            options1Items.add(new ProvinceBean(type));
        }
    }
}
