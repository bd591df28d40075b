package com.brirarel.university.service;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.brirarel.university.MyApplication;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.constant.URLConstant;
import com.brirarel.university.model.ActivityForManage;
import com.brirarel.university.model.CollectActivity;
import com.brirarel.university.model.InCome;
import com.brirarel.university.model.JobHunting;
import com.brirarel.university.model.NewsForManage;
import com.brirarel.university.model.PersonalHomepageModel;
import com.brirarel.university.model.Recruitment;
import com.brirarel.university.model.RecruitmentForManage;
import com.brirarel.university.model.TicketChecking;
import com.brirarel.university.model.TicketCheckingRecord;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

public class MemberService {
    private Context context;
    private final MyApplication myApplication;
    public static final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    public MemberService(Context context) {
        myApplication = new MyApplication(context);
        this.context = context;
    }

    // 当前会员的列表类请求，id为对象id(无则为0)
    private void contentList(String url, int id, Type type, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("memberId", myApplication.getMemberId());
        ActivityService.success(listener, ActivityService.post(myApplication, context, url, params, type, listener));
    }

    /**
     * 我发布的活动
     */
    public void myActivities(HttpResultListener listener) {
        contentList(URLConstant.MY_ACTIVITY, 0, new TypeToken<List<ActivityForManage>>() {}.getType(), listener);
    }

    /**
     * 我发布的新闻
     */
    public void myNews(HttpResultListener listener) {
        contentList(URLConstant.MY_NEWS, 0, new TypeToken<List<NewsForManage>>() {}.getType(), listener);
    }

    /**
     * 我发布的招聘
     */
    public void myRecruitment(HttpResultListener listener) {
        contentList(URLConstant.MY_RECRUITMENT, 0, new TypeToken<List<RecruitmentForManage>>() {}.getType(), listener);
    }

    /**
     * 我的简历
     */
    public void myJobHunting(HttpResultListener listener) {
        contentList(URLConstant.MY_JOBHUNTING, 0, new TypeToken<List<JobHunting>>() {}.getType(), listener);
    }

    /**
     * 我报名的兼职(招聘)
     */
    public void myPartTime(HttpResultListener listener) {
        contentList(URLConstant.PARTICIPAVTE_IN_PART_TIME, 0, new TypeToken<List<Recruitment>>() {}.getType(), listener);
    }

    /**
     * 我的收藏：活动(类型1)和新闻(类型3)
     */
    public void myCollect(HttpResultListener listener) {
        contentList(URLConstant.MY_COLLECT, 0, new TypeToken<List<CollectActivity>>() {}.getType(), listener);
    }

    /**
     * 他人主页
     */
    public void personalHomePage(int memberId, HttpResultListener listener) {
        contentList(URLConstant.PERSONAL_HOME_PAGE, memberId, PersonalHomepageModel.class, listener);
    }

    /**
     * 某活动的验票列表
     */
    public void ticketCheckingList(int activityId, HttpResultListener listener) {
        contentList(URLConstant.TICKET_CHECKING_LIST, activityId, new TypeToken<List<TicketChecking>>() {}.getType(), listener);
    }

    /**
     * 验票通过
     */
    public void ticketCheckingPass(String code, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("memberId", myApplication.getMemberId());
        ActivityService.success(listener, ActivityService.post(myApplication, context, URLConstant.TICKET_CHECKING_PASS, params, null, listener));
    }

    /**
     * 验票记录：我的各活动的待验、已验人数
     */
    public void ticketCheckingRecord(HttpResultListener listener) {
        contentList(URLConstant.TICKET_CHECKING_RECORD, 0, new TypeToken<List<TicketCheckingRecord>>() {}.getType(), listener);
    }

    /**
     * 收益：我的活动的报名及金额
     */
    public void inCome(HttpResultListener listener) {
        contentList(URLConstant.INCOME, 0, new TypeToken<List<InCome>>() {}.getType(), listener);
    }
}
