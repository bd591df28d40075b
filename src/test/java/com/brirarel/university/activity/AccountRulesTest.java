/*
 * Checks the rules the account screens enforce. Refused input must show the expected message,
 * change no rows, and leave the user logged out. Each logged-out entry of the myself tab must lead
 * to login. Member-info failures or late responses must not break the tab. The WeChat and QQ
 * sign-in branches are checked too. `refused` types field and value pairs, clicks a button and
 * returns the message dialog's text. Fields keep what earlier calls typed, so each call in a test
 * adds one more field and moves on to the next rule. The QQ tests wait in bounded loops because
 * their replies arrive on Volley's background threads.
 */
package com.brirarel.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirarel.university.R;
import com.brirarel.university.server.Store;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the account screens rest on: input refused with the screens' messages, the login gate, sign-in branches. */
public class AccountRulesTest extends AccountTestBase {

    @After
    public void signOut() {
        // Both test users are cleared, so each test starts with neither WeChat nor QQ signed in.
        Platform.setTestUser(Wechat.NAME, null);
        Platform.setTestUser(QQ.NAME, null);
    }

    /** Types the values into the fields, clicks, and gives the message shown. */
    private static String refused(Activity activity, int button, Object... fieldsAndValues) {
        // The arguments alternate between a view id and its text, so the loop steps by two. An odd
        // count would fail at `i + 1`.
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            type(activity, (Integer) fieldsAndValues[i], (String) fieldsAndValues[i + 1]);
        }
        click(activity, button);
        return dialog();
    }

    private static boolean loggedOn() {
        // Reads the login flag with a default of false, so a pass shows no login was recorded.
        return (Boolean) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), "hasLoggedOn", false);
    }

    @Test
    public void loginRefusesEmptyMalformedAndShortInput() {
        member("小明", "13800000001");
        LoginActivity login = open(LoginActivity.class);
        assertEquals("请输入手机号", refused(login, R.id.tv_login));
        // "1380000000" has ten digits, one short of a mainland mobile number.
        assertEquals("手机号不正确(仅支持中国大陆手机号)", refused(login, R.id.tv_login, R.id.et_mobile, "1380000000"));
        assertEquals("请输入密码", refused(login, R.id.tv_login, R.id.et_mobile, "13800000001"));
        // Five characters is under the 6 to 16 character password range. The mobile typed in the
        // call above is still in its field, so only the password is being checked here.
        assertEquals("密码请输入6-16个字符", refused(login, R.id.tv_login, R.id.et_password, "12345"));
        assertFalse(login.isFinishing());
        assertFalse(loggedOn());
    }

    @Test
    public void registerRefusesMalformedInputAndAWrongCode() {
        RegisterFirstActivity first = open(RegisterFirstActivity.class);
        assertEquals("手机号不正确(仅支持中国大陆手机号)", refused(first, R.id.tv_get_verification_code, R.id.et_mobile, "2380000000"));
        View submit = first.findViewById(R.id.tv_submit);
        type(first, R.id.et_mobile, "13800000002");
        // Before a code has been requested, typing five characters leaves submit disabled. After
        // the request, typing six characters enables it.
        type(first, R.id.et_verfication_code, "12345");
        assertFalse(submit.isEnabled());
        click(first, R.id.tv_get_verification_code);
        // The wrong code is chosen to differ from whatever code was issued, so the refusal cannot
        // pass by chance.
        String wrong = code("13800000002").equals("000000") ? "111111" : "000000";
        type(first, R.id.et_verfication_code, wrong);
        assertTrue(submit.isEnabled());
        click(first, R.id.tv_submit);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("验证码错误"));
        assertNull(shadowOf(first).getNextStartedActivity());

        // The second step is opened directly, with the mobile it would receive from the first
        // step.
        RegisterSecondActivity second = open(RegisterSecondActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterSecondActivity.class).putExtra("mobile", "13800000002"));
        assertEquals("请输入昵称", refused(second, R.id.tv_register));
        // Eleven characters is one over the 10-character nickname limit.
        assertEquals("昵称请在10个字以内", refused(second, R.id.tv_register, R.id.et_user_name, "一二三四五六七八九十一"));
        assertEquals("请输入密码", refused(second, R.id.tv_register, R.id.et_user_name, "小红"));
        assertEquals("请再次输入密码", refused(second, R.id.tv_register, R.id.et_password, "abc123"));
        // The password "abc123" from the call before is still typed, so only the too-short retype
        // is refused; the next call's "abc124" then fails the match.
        assertEquals("密码请输入6-16个字符", refused(second, R.id.tv_register, R.id.et_retype_password, "abc12"));
        assertEquals("密码两次输入不一致", refused(second, R.id.tv_register, R.id.et_retype_password, "abc124"));
        // No refusal on either step may create a member.
        assertTrue(server.store.where("member", m -> true).isEmpty());
        assertFalse(loggedOn());
    }

    @Test
    public void forgottenPasswordRefusesMalformedInputAndAnUnknownMobile() {
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        assertEquals("请输入手机号", refused(forget, R.id.tv_get_verification_code));
        // Twelve digits is one too many for a mainland mobile.
        assertEquals("手机号不正确(仅支持中国大陆手机号)", refused(forget, R.id.tv_next_step, R.id.et_mobile, "138000000011"));
        assertEquals("请输入验证码", refused(forget, R.id.tv_next_step, R.id.et_mobile, "13800000001"));
        assertEquals("验证码格式不正确", refused(forget, R.id.tv_next_step, R.id.et_verfication_code, "1234"));
        // No member has this mobile in this test, so requesting a code is refused with the
        // not-registered toast.
        click(forget, R.id.tv_get_verification_code);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("该手机号未注册"));

        ResetPasswordActivity reset = open(ResetPasswordActivity.class);
        assertEquals("请输入新密码", refused(reset, R.id.tv_accomplish));
        assertEquals("请再次输入新密码", refused(reset, R.id.tv_accomplish, R.id.et_new_password, "654321"));
        assertEquals("密码请输入6-16个字符", refused(reset, R.id.tv_accomplish, R.id.et_confirm_new_password, "6543"));
        assertEquals("密码两次输入不一致", refused(reset, R.id.tv_accomplish, R.id.et_confirm_new_password, "654322"));
        assertFalse(reset.isFinishing());
    }

    @Test
    public void accountDataRefusesMalformedInput() {
        int id = logIn(member("小明", "13800000001")).getId();
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        assertEquals("请输入旧密码", refused(change, R.id.tv_accomplish));
        assertEquals("请输入新密码", refused(change, R.id.tv_accomplish, R.id.et_old_password, "123456"));
        assertEquals("新密码请输入6-16个字符", refused(change, R.id.tv_accomplish, R.id.et_new_password, "abc"));
        assertEquals("请再次输入新密码", refused(change, R.id.tv_accomplish, R.id.et_new_password, "abcdef"));
        assertEquals("新密码两次输入不一致", refused(change, R.id.tv_accomplish, R.id.et_retype_new_password, "abcdeg"));

        ModifyEmailActivity email = open(ModifyEmailActivity.class);
        assertEquals("邮箱格式不正确", refused(email, R.id.tv_get_verification_code, R.id.et_email, "xm@example"));
        // The email field still holds "xm@example" from the call above, so submit is refused for
        // the same format.
        assertEquals("邮箱格式不正确", refused(email, R.id.tv_submit));
        assertEquals("验证码格式不正确", refused(email, R.id.tv_submit, R.id.et_email, "xm@example.com", R.id.et_verfication_code, "12345"));

        OrganizingDataActivity organizing = open(OrganizingDataActivity.class);
        assertEquals("手机号不正确(仅支持中国大陆手机号)", refused(organizing, R.id.tv_get_verification_code, R.id.et_mobile, "12345"));
        assertEquals("手机号不正确(仅支持中国大陆手机号)", refused(organizing, R.id.tv_completed));
        assertEquals("验证码格式不正确", refused(organizing, R.id.tv_completed, R.id.et_mobile, "13800000005", R.id.et_verification_code, "123"));

        JsonObject row = server.store.find("member", id);
        assertEquals("123456", Store.text(row, "password"));
        assertNull(row.get("email"));
        // Every code request in this test was refused before it created a captcha row.
        assertTrue(server.store.where("captcha", c -> true).isEmpty());
    }

    @Test
    public void profileEditorsAndFeedbackRefuseEmptyAndOverlongInput() {
        int id = logIn(member("小明", "13800000001")).getId();
        // The `userType` extra selects the limits: a participator nickname allows 10 characters
        // and a sponsor name 15. The same intent is reused with that extra replaced.
        Intent nickname = new Intent(RuntimeEnvironment.getApplication(), ModifyUserNameActivity.class).putExtra("userType", "participator");
        ModifyUserNameActivity name = open(ModifyUserNameActivity.class, nickname);
        assertEquals("请输入昵称", refused(name, R.id.tv_accomplish));
        assertEquals("昵称请在10个字以内", refused(name, R.id.tv_accomplish, R.id.et_user_name, "一二三四五六七八九十一"));
        name = open(ModifyUserNameActivity.class, nickname.putExtra("userType", "sponsor"));
        assertEquals("请输入主办方名称", refused(name, R.id.tv_accomplish));
        // Sixteen characters, one over the sponsor-name limit.
        assertEquals("主办方名称请在15个字以内", refused(name, R.id.tv_accomplish, R.id.et_user_name, "一二三四五六七八九十一二三四五六"));

        ModifyBriefIntroductionActivity brief = open(ModifyBriefIntroductionActivity.class);
        // A 71-character string, one over the 70-character limit, built by filling a char array
        // and replacing its NULs.
        assertEquals("主办方简介请在70字以内", refused(brief, R.id.tv_accomplish, R.id.et_brief_introduction, new String(new char[71]).replace('\0', '好')));
        ModifySponsorContactActivity contact = open(ModifySponsorContactActivity.class);
        assertEquals("请输入主办方联系方式", refused(contact, R.id.tv_accomplish));
        // The contact must be a mainland mobile number, so a landline-style number is refused.
        assertEquals("手机号不正确(仅支持中国大陆手机号)", refused(contact, R.id.tv_accomplish, R.id.et_contact, "0370-1234567"));
        FeedbackActivity feedback = open(FeedbackActivity.class);
        assertEquals("请输入意见反馈", refused(feedback, R.id.tv_submit));
        // Confirming the refusal dialog closes only the dialog; the feedback screen stays open.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertFalse(feedback.isFinishing());

        JsonObject row = server.store.find("member", id);
        assertEquals("小明", Store.text(row, "name"));
        assertNull(row.get("introduce"));
        assertNull(row.get("contact"));
    }

    @Test
    public void everyEntryOfTheMyselfTabSendsALoggedOutUserToLogin() {
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_myself);
        int[] participator = {R.id.ll_personal_data, R.id.ll_all_order, R.id.ll_obligation, R.id.ll_recount,
                R.id.ll_my_collect, R.id.ll_my_attention, R.id.ll_participate_in_part_time, R.id.ll_my_resume};
        // `ll_home_page` here is looked up while the tab shows the sponsor role.
        int[] sponsor = {R.id.ll_sponsor_data, R.id.ll_activity_manage, R.id.ll_ticket_checking, R.id.ll_recruitment,
                R.id.ll_news, R.id.ll_home_page, R.id.ll_fans};
        for (int[] entries : new int[][]{participator, sponsor}) {
            for (int entry : entries) {
                click(main, entry);
                started(main, LoginActivity.class);
                // Each entry must start exactly one screen, the login screen, and nothing after
                // it.
                assertNull(shadowOf(main).getNextStartedActivity());
            }
            // The switch after the participator entries brings up the sponsor entries. The switch
            // after the sponsor loop is harmless.
            click(main, R.id.tv_sponsor);
        }
    }

    @Test
    public void theMyselfTabStillSwitchesRolesWhenTheMemberInfoFails() {
        int id = logIn(member("小明", "13800000001")).getId();
        // With the member row gone, the tab's member-info request fails, yet the role switch must
        // still show the sponsor entries.
        server.store.delete("member", id);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_myself);
        click(main, R.id.tv_sponsor);
        assertTrue(main.findViewById(R.id.ll_sponsor_data) != null);
    }

    @Test
    public void leavingTheMyselfTabBeforeTheMemberInfoComesIsHarmless() {
        logIn(member("小明", "13800000001"));
        MainActivity main = open(MainActivity.class);
        // Raw clicks with `executePendingTransactions` leave the tab before anything settles. The
        // member info then arrives only after the myself tab is gone, and it must not touch the
        // channel tab's views.
        main.findViewById(R.id.ll_myself).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.ll_channel).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertNull(main.findViewById(R.id.tv_sponsor));
    }

    @Test
    public void weChatNeedsItsAppAndAKnownMemberWithAMobileLogsStraightIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_wechat);
        // With no WeChat user set, the button only shows the not-installed toast and starts
        // nothing.
        assertEquals("微信未安装,请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        JsonObject known = new JsonObject();
        known.addProperty("userId", "wx-union-2");
        // A type 1 member that already has a mobile logs straight in, with no organizing-data
        // screen.
        known.addProperty("type", 1);
        known.addProperty("mobile", "13800000006");
        int id = Store.number(server.store.insert("member", known), "id");
        Platform.setTestUser(Wechat.NAME, "wx-union-2");
        click(login, R.id.ll_wechat);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.isFinishing());
        assertEquals(id, saved().getId());
        assertEquals(1, SharedPreferencesUtils.getParam(login, "loginType", 0));
    }

    /** QQ's path asks QQ's graph server (its stand-in) for the unionid on Volley's threads, then logs in with type 2. */
    @Test
    public void qqSignInAsksForTheUnionidThenLogsIn() {
        JsonObject known = new JsonObject();
        known.addProperty("userId", "qq-1");
        known.addProperty("type", 2);
        known.addProperty("mobile", "13800000007");
        int id = Store.number(server.store.insert("member", known), "id");
        Platform.setTestUser(QQ.NAME, "qq-1");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_qq);
        // The unionid reply comes on Volley's threads, so the main looper is settled repeatedly
        // until login finishes or ten seconds of wall time pass.
        for (long end = System.currentTimeMillis() + 10000; !login.isFinishing() && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertTrue(login.isFinishing());
        assertEquals(id, saved().getId());
        assertEquals(2, SharedPreferencesUtils.getParam(login, "loginType", 0));
    }

    /** QQ's graph server refusing the token (its error body has no unionid): the waiting dialog closes with a message. */
    @Test
    public void qqSignInRefusedByQQsGraphServerSaysSo() {
        Platform.setTestUser(QQ.NAME, "");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_qq);
        // The loop waits for any toast, for at most ten seconds. The assertions then require the
        // QQ failure toast, a closed waiting dialog and a login screen still open.
        for (long end = System.currentTimeMillis() + 10000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            settle();
        }
        assertEquals("QQ登录失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }
}
