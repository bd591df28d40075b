/*
 * Fills two picker columns with activity categories: one ProvinceBean per top-level name and, at
 * the same index, the list of its subcategories.
 */
package com.brirarel.university.utils.timepicker.bean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 活动分类：九个大类（与频道页、活动列表页的分类一致），每个大类下的小类
 */
public class ActivityTypeDataModel {
    /**
     * BIG_TYPES and SMALL_TYPES are parallel arrays: row i of SMALL_TYPES belongs to BIG_TYPES[i],
     * so both must keep the same length and order.
     */
    private static final String[] BIG_TYPES = {"娱乐与生活", "文艺与演讲", "比赛与运动", "公益与慈善", "会议与展览",
            "职业与培训", "创业与投资", "兼职与招聘", "旅游与户外"};
    private static final String[][] SMALL_TYPES = {
            {"聚会交友", "美食", "电影", "音乐", "其他"},
            {"文艺演出", "讲座", "演讲", "读书会", "其他"},
            {"球类", "跑步健身", "电子竞技", "棋牌", "知识竞赛", "其他"},
            {"志愿服务", "支教", "环保", "捐助", "其他"},
            {"学术会议", "展览", "论坛", "发布会", "其他"},
            {"职业规划", "技能培训", "考证考研", "宣讲会", "其他"},
            {"创业大赛", "项目路演", "创业沙龙", "投资理财", "其他"},
            {"校园招聘", "兼职", "实习", "其他"},
            {"旅行", "徒步登山", "骑行", "露营", "其他"}
    };

    /**
     * Appends to the given lists without clearing them, so calling it twice duplicates every
     * entry.
     */
    public static void initData(ArrayList<ProvinceBean> options1Items, ArrayList<ArrayList<String>> options2Items) {
        for (int i = 0; i < BIG_TYPES.length; i++) {
            options1Items.add(new ProvinceBean(BIG_TYPES[i]));
            options2Items.add(new ArrayList<>(Arrays.asList(SMALL_TYPES[i])));
        }
    }
}
