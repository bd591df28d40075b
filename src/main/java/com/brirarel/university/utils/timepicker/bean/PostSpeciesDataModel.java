/*
 * Fills the single picker column with job kinds, one ProvinceBean each, in array order.
 */
package com.brirarel.university.utils.timepicker.bean;

import java.util.ArrayList;

/**
 * 兼职岗位种类，只有一列（options2Items 不用）
 */
public class PostSpeciesDataModel {
    private static final String[] KINDS = {"家教", "翻译", "文员", "销售", "促销", "演出", "客服", "临时工", "模特",
            "礼仪", "实习", "设计", "派单", "其他"};

    /**
     * Appends without clearing, so repeated calls duplicate the entries.
     */
    public static void initData(ArrayList<ProvinceBean> options1Items, ArrayList<ArrayList<String>> options2Items) {
        for (String kind : KINDS) {
            options1Items.add(new ProvinceBean(kind));
        }
    }
}
