package com.brirarel.university.constant;

/**
 * URL接口常量管理
 */
public class URLConstant {

    /** 基础URL */
    public final static String BASE_URL = "http://www.campus-app.example/index.php/";

    /** 基础图片URL */
    public final static String BASE_URL_IMAGE = "http://www.campus-app.example/Uploads/";

    /** 首页 */
    public final static String HOME_PAGE = BASE_URL + "AndroidHuodong/homepage";

    /** 轮播图 */
    public final static String SLIDE = BASE_URL + "AndroidHuodong/slide";

    /** 热门关键词 */
    public final static String HOT_KEYWORDS = BASE_URL + "AndroidHuodong/hotkeywords";

    /** 搜索活动 */
    public final static String SEARCH_ACTIVITY = BASE_URL + "AndroidHuodong/search";

    /** 我的活动 */
    public final static String MY_ACTIVITY = BASE_URL + "AndroidHuodong/myactivity";

    /** 浏览活动 */
    public final static String BROWSE_ACTIVITY = BASE_URL + "AndroidHuodong/browse";

    /** 活动信息 */
    public final static String ACTIVITY = BASE_URL + "AndroidHuodong/activity";

    /** 发起活动 */
    public final static String ISSUE_ACTIVITY = BASE_URL + "AndroidHuodong/issue";

    /** 收藏活动 */
    public final static String COLLECT_ACTIVITY = BASE_URL + "AndroidHuodong/collectactivity";

    /** 报名活动 */
    public final static String APPLY_ACTIVITY = BASE_URL + "AndroidHuodong/apply";

    /** 取消报名活动 */
    public final static String CANCEL_APPLY_ACTIVITY = BASE_URL + "AndroidHuodong/cancelapply";

    /** 活动订单 */
    public final static String ORDER = BASE_URL + "AndroidHuodong/order";

    /** 活动回访 */
    public final static String DISCUSS_ACTIVITY = BASE_URL + "AndroidHuodong/discuss";

    /** 点赞活动回访 */
    public final static String PRAISE_ACTIVITY_DISCUSS = BASE_URL + "AndroidHuodong/activitydiscusspraise";

    /** 修改活动信息 */
    public final static String MODIFY_ACTIVITY = BASE_URL + "AndroidHuodong/modifyactivity";

    /** 删除活动 */
    public final static String DELETE_ACTIVITY = BASE_URL + "AndroidHuodong/deleteactivity";

    /** 删除活动回访 */
    public final static String DELETE_DISCUSS = BASE_URL + "AndroidHuodong/deletediscuss";

    /** 申请管理 */
    public final static String APPLY_MANAGE = BASE_URL + "AndroidHuodong/applymanage";

    /** 回访管理 */
    public final static String DISCUSS_MANAGE = BASE_URL + "AndroidHuodong/discussmanage";

    /** 验票列表 */
    public final static String TICKET_CHECKING_LIST = BASE_URL + "AndroidHuodong/ticketcheckinglist";

    /** 验票 */
    public final static String TICKET_CHECKING = BASE_URL + "AndroidHuodong/ticketchecking";

    /** 验票通过 */
    public final static String TICKET_CHECKING_PASS = BASE_URL + "AndroidHuodong/ticketcheckingpass";

    /** 验票记录 */
    public final static String TICKET_CHECKING_RECORD = BASE_URL + "AndroidHuodong/ticketcheckingrecord";

    /** 他人主页 */
    public final static String PERSONAL_HOME_PAGE = BASE_URL + "AndroidHuodong/personalhomepage";

    /** 关注发起人 */
    public final static String ATTENTION = BASE_URL + "AndroidHuodong/attentionsponsor";

    /** 我的旅程 */
    public final static String MY_JOURNEY = BASE_URL + "AndroidHuodong/journey";

    /** 我的收藏 */
    public final static String MY_COLLECT = BASE_URL + "AndroidHuodong/mycollect";

    /** 组织数据 */
    public final static String ORGAIZING_DATA = BASE_URL + "androidEdit/orgaizingdata";

    /** 发起资讯 */
    public final static String ISSUE_NEWS = BASE_URL + "AndroidHuodong/issuenews";

    /** 浏览资讯 */
    public final static String BROWSE_NEWS = BASE_URL + "AndroidHuodong/browsenews";

    /** 修改资讯 */
    public final static String MODIFY_NEWS = BASE_URL + "AndroidHuodong/modifynews";

    /** 收藏资讯 */
    public final static String COLLECT_NEWS = BASE_URL + "AndroidHuodong/collectnews";

    /** 资讯回访 */
    public final static String DISCUSS_NEWS = BASE_URL + "AndroidHuodong/discussnews";

    /** 点赞资讯回访 */
    public final static String PRAISE_NEWS_DISCUSS = BASE_URL + "AndroidHuodong/newsdiscusspraise";

    /** 资讯回访管理 */
    public final static String NEWS_DISCUSS_MANAGE = BASE_URL + "AndroidHuodong/newsdiscussmanage";

    /** 我的资讯 */
    public final static String MY_NEWS = BASE_URL + "AndroidHuodong/mynews";

    /** 删除资讯回访 */
    public final static String DELETE_NEWS_DISCUSS = BASE_URL + "AndroidHuodong/deletenewsdiscuss";

    /** 删除资讯 */
    public final static String DELETE_NEWS = BASE_URL + "AndroidHuodong/deletenews";

    /** 我的关注 */
    public final static String MY_ATTENTION = BASE_URL + "AndroidHuodong/myattention";

    /** 我的粉丝 */
    public final static String MY_FANS = BASE_URL + "AndroidHuodong/myfans";

    /** 资讯 */
    public final static String NEWS = BASE_URL + "AndroidHuodong/news";

    /** 第三方登录 */
    public final static String THIRD_PARTY_LOGIN = BASE_URL + "Android/thirdpartylogin";

    /** 登录 */
    public final static String LOGIN = BASE_URL + "AndroidRegister/login";

    /** 获取验证码 */
    public final static String GET_VERIFICATION_CODE = BASE_URL + "AndroidRegister/checkmobile";

    /** 验证验证码 */
    public final static String REGISTER_CHECK_CAPTCHA = BASE_URL + "AndroidRegister/checkcaptcha";

    /** 完成注册 */
    public final static String REGISTER_FINISH = BASE_URL + "AndroidRegister/registerfinish";

    /** 上传图片 */
    public final static String UPLOAD_IMAGE = BASE_URL + "Android/uploadheadpic";

    /** 修改用户头像 */
    public final static String MODIFY_USER_AVATAR = BASE_URL + "AndroidEdit/modifyavatar";

    /** 修改用户昵称 */
    public final static String MODIFY_USER_NAME = BASE_URL + "AndroidEdit/modifyusername";

    /** 修改用户邮箱 */
    public final static String MODIFY_EMAIL = BASE_URL + "AndroidEdit/modifyemail";

    /** 修改用户性别 */
    public final static String MODIFY_USER_SEX = BASE_URL + "AndroidEdit/modifysex";

    /** 修改用户生日 */
    public final static String MODIFY_USER_BIRTHDAY = BASE_URL + "AndroidEdit/modifybirthday";

    /** 修改用户住址 */
    public final static String MODIFY_USER_ADDRESS = BASE_URL + "AndroidEdit/modifyaddress";

    /** 验证邮箱验证码 */
    public final static String CHECK_EMAIL_CAPTCHA = BASE_URL + "AndroidEdit/checkemailcaptcha";

    /** 修改密码 */
    public final static String MODIFY_PASSWORD = BASE_URL + "AndroidEdit/modifypassword";

    /** 重置密码 */
    public final static String RESET_PASSWORD = BASE_URL + "AndroidEdit/resetpassword";

    /** 忘记密码 */
    public final static String FORGET_PASSWORD = BASE_URL + "AndroidEdit/forgetpassword";

    /** 获取会员信息 */
    public final static String MEMBER_INFO = BASE_URL + "AndroidHdOperate/memberinfo";

    /** 修改会员手机号 */
    public final static String MODIFY_MOBILE = BASE_URL + "AndroidHdOperate/modifymobile";

    /** 活动列表 */
    public final static String ACTIVITY_LIST = BASE_URL + "AndroidHdOperate/activitylist";

    /** 收益 */
    public final static String INCOME = BASE_URL + "AndroidHdOperate/income";

    /** 兼职 */
    public final static String PART_TIME_JOB_LIST = BASE_URL + "AndroidHdOperate/parttimejoblist";

    /** 简历列表 */
    public final static String RESUME_LIST = BASE_URL + "AndroidHdOperate/resumelist";

    /** 发起人修改个人介绍 */
    public final static String MODIFY_SPONSOR_INTRODUCTION = BASE_URL + "AndroidEdit/modifyintroduction";

    /** 发起人修改联系方式 */
    public final static String MODIFY_SPONSOR_CONTACT_WAY = BASE_URL + "AndroidEdit/modifycontactway";

    /** 招聘 */
    public final static String RECRUITMENT = BASE_URL + "AndroidJob/recruitment";

    /** 我的招聘 */
    public final static String MY_RECRUITMENT = BASE_URL + "AndroidHuodong/myrecruitment";

    /** 发布招聘信息 */
    public final static String ISSUE_RECRUITMENT = BASE_URL + "AndroidJob/issuerecruitment";

    /** 报名招聘 */
    public final static String APPLY_RECRUITMENT = BASE_URL + "AndroidJob/applyrecruitment";

    /** 取消报名招聘 */
    public final static String CANCEL_APPLY_RECRUITMENT = BASE_URL + "AndroidJob/cancelapplyrecruitment";

    /** 招聘回访 */
    public final static String DISCUSS_RECRUITMENT = BASE_URL + "AndroidJob/discussrecruitment";

    /** 修改招聘信息 */
    public final static String MODIFY_RECRUITMENT = BASE_URL + "AndroidHuodong/modifyrecruitment";

    /** 删除招聘信息回访 */
    public final static String DELETE_RECRUTMENT_DISCUSS = BASE_URL + "AndroidJob/deleterecruitmentdiscuss";

    /** 删除招聘信息 */
    public final static String DELETE_RECRUITMENT = BASE_URL + "AndroidHuodong/deleterecruitment";

    /** 我的求职 */
    public final static String MY_JOBHUNTING = BASE_URL + "AndroidJob/myjobhunting";

    /** 求职信息 */
    public final static String JOBHUNTING = BASE_URL + "AndroidJob/jobhunting";

    /** 招聘报名列表 */
    public final static String RECRUITMENT_APPLY_LIST = BASE_URL + "AndroidJob/recruitmentapplylist";

    /** 招聘回访管理 */
    public final static String RECRUITMENT_DISCUSS_MANAGE = BASE_URL + "AndroidJob/recruitmentdiscussmanage";

    /** 参与兼职 */
    public final static String PARTICIPAVTE_IN_PART_TIME = BASE_URL + "AndroidJob/participavteinparttime";

    /** 发布求职信息 */
    public final static String ISSUE_JOBHUNTING = BASE_URL + "AndroidJob/issuejobhunting";

    /** 修改求职信息 */
    public final static String MODIFY_JOBHUNTING = BASE_URL + "AndroidJob/modifyjobhunting";

    /** 删除求职 */
    public final static String DELETE_JOBHUNTING = BASE_URL + "AndroidJob/deletejobhunting";

}
