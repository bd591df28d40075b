package com.brirarel.university.constant;

/**
 * 广播意图标识符常量
 */
public class ActionConst {

    /** 更新个人信息 */
    public static final String REFRESH_MEMBER_INFO = "refreshMemberInfo";

}
