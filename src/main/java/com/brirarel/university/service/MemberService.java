/*
 * Sends the member-account requests: login, registration, password and profile changes, follows,
 * the member's own content lists, ticket checking and income. Each public method fills a parameter
 * map, picks an endpoint constant and a result type, and ends in call. The result type is a model
 * class, a TypeToken list type, or null when no body is needed. call hands the return value of
 * ActivityService.post to ActivityService.success with the same listener. Calls about the
 * signed-in member read the id from myApplication.getMemberId() at request time. Single-field
 * edits go through modify and list queries go through contentList, and results reach the caller
 * only through the listener, never as return values.
 */
package com.brirarel.university.service;

import android.content.Context;

import com.brirarel.university.MyApplication;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.constant.URLConstant;
import com.brirarel.university.model.ActivityForManage;
import com.brirarel.university.model.ApplyInfo;
import com.brirarel.university.model.AttentionSponsor;
import com.brirarel.university.model.CollectActivity;
import com.brirarel.university.model.Fans;
import com.brirarel.university.model.InCome;
import com.brirarel.university.model.JobHunting;
import com.brirarel.university.model.Member;
import com.brirarel.university.model.NewsForManage;
import com.brirarel.university.model.PersonalHomepageModel;
import com.brirarel.university.model.Recruitment;
import com.brirarel.university.model.RecruitmentForManage;
import com.brirarel.university.model.TicketChecking;
import com.brirarel.university.model.TicketCheckingRecord;
import com.brirarel.university.requestmodel.RegisterRequestModel;
import com.brirarel.university.responsemodel.CommonResponseModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MemberService {
    private Context context;
    /**
     * Built from the constructor's context and handed to every ActivityService.post and idParams
     * call; it is also where the current member id is read.
     */
    private final MyApplication myApplication;

    public MemberService(Context context) {
        myApplication = new MyApplication(context);
        this.context = context;
    }

    /**
     * 登录
     */
    public void login(String mobile, String password, HttpResultListener httpResultListener) {
        // The map carries exactly mobile and password, sent as given, and a successful response is
        // parsed as a Member.
        Map<String, Object> obj = new HashMap<>();
        obj.put("mobile", mobile);
        obj.put("password", password);
        call(URLConstant.LOGIN, obj, Member.class, httpResultListener);
    }

    /**
     * 第三方登录 type 1微信 2QQ
     */
    public void thirdPartyLogin(String userId, int type, HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<>();
        obj.put("userId", userId);
        // type is stored as an Integer, so it is sent as a number, and no range check is made
        // here.
        obj.put("type", type);
        call(URLConstant.THIRD_PARTY_LOGIN, obj, Member.class, httpResultListener);
    }

    /**
     * 注册：获取短信验证码
     */
    public void getVerificationCode(String mobile, HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<>();
        obj.put("mobile", mobile);
        // Registration is three separate requests: this one, registerCheckCaptcha and register.
        // Nothing in this class links them, so the caller must run them in that order with the
        // same mobile.
        call(URLConstant.GET_VERIFICATION_CODE, obj, null, httpResultListener);
    }

    /**
     * 注册：验证短信验证码
     */
    public void registerCheckCaptcha(String mobile, String captcha, HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<>();
        obj.put("mobile", mobile);
        obj.put("captcha", captcha);
        call(URLConstant.REGISTER_CHECK_CAPTCHA, obj, null, httpResultListener);
    }

    /**
     * 完成注册，返回新会员id
     */
    public void register(RegisterRequestModel registerRequestModel, HttpResultListener httpResultListener) throws JSONException {
        Map<String, Object> obj = new HashMap<>();
        obj.put("mobile", registerRequestModel.getMobile());
        obj.put("username", registerRequestModel.getUsername());
        obj.put("password", registerRequestModel.getPassword());
        obj.put("school", registerRequestModel.getSchool());
        obj.put("grade", registerRequestModel.getGrade());
        // register cannot use call because it must unwrap the response: it asks post for a
        // CommonResponseModel, and the cast holds only if post returns an instance of the
        // requested class or null.
        CommonResponseModel commonResponseModel = (CommonResponseModel) ActivityService.post(myApplication, context,
                URLConstant.REGISTER_FINISH, obj, CommonResponseModel.class, httpResultListener);
        // Only the id is forwarded, so a response whose id is 42 is passed to success as 42; a
        // null response is passed on as null instead of being dereferenced.
        ActivityService.success(httpResultListener, commonResponseModel == null ? null : commonResponseModel.getId());
    }

    /**
     * 第三方登录后完善资料
     */
    public void organizingData(int memberId, String mobile, String captcha, String school, String grade, HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<>();
        // Unlike the other profile calls, the member id here is a parameter rather than
        // myApplication.getMemberId(), and the mobile and SMS captcha travel in the same request.
        obj.put("memberId", memberId);
        obj.put("mobile", mobile);
        obj.put("captcha", captcha);
        obj.put("school", school);
        obj.put("grade", grade);
        call(URLConstant.ORGAIZING_DATA, obj, null, httpResultListener);
    }

    /**
     * 忘记密码：获取短信验证码
     */
    public void forgetPassword(String mobile, HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<>();
        obj.put("mobile", mobile);
        call(URLConstant.FORGET_PASSWORD, obj, null, httpResultListener);
    }

    /**
     * 忘记密码：验证短信验证码
     */
    public void checkForgetPasswordCaptcha(String mobile, String captcha, HttpResultListener httpResultListener) {
        // Delegates to the registration endpoint, so both flows check captchas with
        // REGISTER_CHECK_CAPTCHA; changing registerCheckCaptcha changes the forgot-password flow
        // too.
        registerCheckCaptcha(mobile, captcha, httpResultListener);
    }

    /**
     * 忘记密码：重置密码
     */
    public void resetForgetPassword(String mobile, String password, HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<>();
        // The account is named by mobile alone, with no member id or captcha; the captcha check is
        // the earlier, separate request.
        obj.put("mobile", mobile);
        obj.put("password", password);
        call(URLConstant.RESET_PASSWORD, obj, null, httpResultListener);
    }

    /**
     * 修改密码
     */
    public void modifyPassword(String oldPassword, String newPassword, HttpResultListener httpResultListener) {
        // Builds its own map instead of using modify, because two values besides the member id
        // must be sent.
        Map<String, Object> obj = new HashMap<>();
        obj.put("memberId", myApplication.getMemberId());
        obj.put("oldPassword", oldPassword);
        obj.put("newPassword", newPassword);
        call(URLConstant.MODIFY_PASSWORD, obj, null, httpResultListener);
    }

    /**
     * 会员信息(含订单数)
     */
    public void memberInfo(int id, HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<>();
        // The id comes from the caller, so any member can be looked up, not only the signed-in
        // one.
        obj.put("id", id);
        call(URLConstant.MEMBER_INFO, obj, Member.class, httpResultListener);
    }

    public void modifyUserName(String name, HttpResultListener httpResultListener) {
        // Each modifyXxx wrapper sends the current member id plus one key; the key string is the
        // field name the server reads, so renaming it breaks the request.
        modify(URLConstant.MODIFY_USER_NAME, "name", name, httpResultListener);
    }

    /**
     * 性别 1男 2女
     */
    public void modifyUserSex(int sex, HttpResultListener httpResultListener) {
        modify(URLConstant.MODIFY_USER_SEX, "sex", sex, httpResultListener);
    }

    public void modifyUserBirthday(String birthday, HttpResultListener httpResultListener) {
        modify(URLConstant.MODIFY_USER_BIRTHDAY, "birthday", birthday, httpResultListener);
    }

    /**
     * 住址：省,市,区
     */
    public void modifyUserAddress(String address, HttpResultListener httpResultListener) {
        modify(URLConstant.MODIFY_USER_ADDRESS, "address", address, httpResultListener);
    }

    /**
     * 头像：上传后的文件名
     */
    public void modifyUserAvatar(String avatar, HttpResultListener httpResultListener) {
        modify(URLConstant.MODIFY_USER_AVATAR, "avatar", avatar, httpResultListener);
    }

    public void modifySponsorIntroduction(String introduce, HttpResultListener httpResultListener) {
        modify(URLConstant.MODIFY_SPONSOR_INTRODUCTION, "introduce", introduce, httpResultListener);
    }

    public void modifySponsorContactWay(String contact, HttpResultListener httpResultListener) {
        modify(URLConstant.MODIFY_SPONSOR_CONTACT_WAY, "contact", contact, httpResultListener);
    }

    /**
     * 修改邮箱：向新邮箱发送验证码
     */
    public void modifyEmail(String email, HttpResultListener httpResultListener) {
        // First step of an email change: the same address must later be passed to
        // checkEmailCaptcha together with the received code.
        modify(URLConstant.MODIFY_EMAIL, "email", email, httpResultListener);
    }

    /**
     * 验证邮箱验证码，正确则保存新邮箱
     */
    public void checkEmailCaptcha(String email, String captcha, HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<>();
        obj.put("memberId", myApplication.getMemberId());
        obj.put("email", email);
        obj.put("captcha", captcha);
        call(URLConstant.CHECK_EMAIL_CAPTCHA, obj, null, httpResultListener);
    }

    /**
     * 关注/取消关注
     */
    public void attention(int attentionId, HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<>();
        // One endpoint serves both follow and unfollow; the request holds no flag saying which,
        // only the two ids.
        obj.put("memberId", myApplication.getMemberId());
        obj.put("attentionId", attentionId);
        call(URLConstant.ATTENTION, obj, null, httpResultListener);
    }

    /**
     * 我的粉丝
     */
    public void myFans(HttpResultListener httpResultListener) {
        Map<String, Object> obj = new HashMap<>();
        obj.put("memberId", myApplication.getMemberId());
        // The anonymous TypeToken subclass keeps the ArrayList<Fans> type argument at runtime so
        // the elements can be built as Fans; a plain ArrayList.class would lose it.
        call(URLConstant.MY_FANS, obj, new TypeToken<ArrayList<Fans>>() {}.getType(), httpResultListener);
    }

    /**
     * 我的关注：我关注的主办方
     */
    public void myAttention(HttpResultListener listener) {
        contentList(URLConstant.MY_ATTENTION, 0, new TypeToken<List<AttentionSponsor>>() {}.getType(), listener);
    }

    // 修改当前会员的一项资料
    private void modify(String url, String key, Object value, HttpResultListener httpResultListener) {
        // For example, modifyUserSex(2) sends {memberId: current id, sex: 2} to MODIFY_USER_SEX
        // with a null result type. value is an Object, so ints are boxed and strings go as they
        // are.
        Map<String, Object> obj = new HashMap<>();
        obj.put("memberId", myApplication.getMemberId());
        obj.put(key, value);
        call(url, obj, null, httpResultListener);
    }

    // 以JSON POST访问接口，按type读取结果后交给onSuccess(type为null时成功为"")，失败交给onFail
    private void call(String url, Map<String, Object> obj, Type type, HttpResultListener httpResultListener) {
        // The same listener is handed to both post and success, so failures and successes arrive
        // on one object; call itself returns nothing.
        ActivityService.success(httpResultListener, ActivityService.post(myApplication, context, url, obj, type, httpResultListener));
    }

    // 当前会员的列表类请求，id为对象id(无则为0)
    private void contentList(String url, int id, Type type, HttpResultListener listener) {
        // The whole map comes from ActivityService.idParams, so the keys sent, including any
        // member id, are decided there. Every contentList caller passes 0 except personalHomePage
        // and ticketCheckingList.
        call(url, ActivityService.idParams(myApplication, id), type, listener);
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
        // Passes a plain class rather than a TypeToken because the result is one object; the other
        // member's id travels in the id slot.
        contentList(URLConstant.PERSONAL_HOME_PAGE, memberId, PersonalHomepageModel.class, listener);
    }

    /**
     * 某活动的验票列表
     */
    public void ticketCheckingList(int activityId, HttpResultListener listener) {
        contentList(URLConstant.TICKET_CHECKING_LIST, activityId, new TypeToken<List<TicketChecking>>() {}.getType(), listener);
    }

    /**
     * 验票：按票号查报名信息
     */
    public void ticketChecking(String code, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("memberId", myApplication.getMemberId());
        // Looks up the registration for a ticket code and parses it as ApplyInfo;
        // ticketCheckingPass sends the same code and member id to a different endpoint with no
        // result type.
        call(URLConstant.TICKET_CHECKING, params, ApplyInfo.class, listener);
    }

    /**
     * 验票通过
     */
    public void ticketCheckingPass(String code, HttpResultListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("memberId", myApplication.getMemberId());
        call(URLConstant.TICKET_CHECKING_PASS, params, null, listener);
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
