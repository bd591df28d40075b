/*
 * Integer codes for activity categories, one per constant, running 1 through 13 with no gaps or
 * repeats. The trailing comments name each category, and ALL_ACTIVITY (10) stands for every
 * activity rather than a single category.
 */
package com.brirarel.university.utils;

public class Constant {
    public final static int RECREATION_LIFE = 1;    //游乐生活
    public final static int LITERATURE_LECTURE = 2; //文学讲座
    public final static int GAME_EXERCISE = 3;      //游戏竞技
    public final static int PUBLICINTEREST_CHARITY = 4;//公益慈善
    public final static int METTING_EXHIBITION = 5;//会议展览
    public final static int PROFESSION_TRAIN = 6;//职业培训
    public final static int SYB_INVEST = 7;      //SYB专栏
    public final static int PARTTIME_RECRUITMENT = 8;   //兼职招聘

    public final static int TOURISM_OUTDOOR = 9;        //旅游户外
    public final static int ALL_ACTIVITY =10;           //所有活动
    public final static int EVENTS = 11;                //赛事
    public final static int SPECIAL_EVENTS = 12;                //特色活动
    public final static int BRAND_ACTIVITY = 13;                //品牌活动
}
