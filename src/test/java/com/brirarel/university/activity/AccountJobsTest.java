package com.brirarel.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.fragment.ChannelFragment;
import com.brirarel.university.fragment.HomePageFragment;
import com.brirarel.university.fragment.JourneyFragment;
import com.brirarel.university.fragment.MyselfFragment;
import com.brirarel.university.model.Member;
import com.brirarel.university.server.Store;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (JOBS.md A1, B1–B10), each run from its start through the screens against the stand-in. */
public class AccountJobsTest extends AccountTestBase {

    @After
    public void signOut() {
        Platform.setTestUser(Wechat.NAME, null);
    }

    private static Object pref(String key, Object missing) {
        return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, missing);
    }

    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.ll_main_fragment);
    }

    @Test
    public void launchShowsHomeAndTheTabsSwitch() {
        JsonObject activity = new JsonObject();
        activity.addProperty("title", "校园歌手大赛");
        activity.addProperty("school", "商丘师范学院");
        activity.addProperty("memberId", member("主办方", "13800000009").getId());
        activity.addProperty("startTime", String.valueOf(System.currentTimeMillis() + 86400000L));
        activity.addProperty("endTime", String.valueOf(System.currentTimeMillis() + 2 * 86400000L));
        server.store.insert("activity", activity);

        MainActivity main = start(MainActivity.class);
        ListView popular = main.findViewById(R.id.lv_popular_activity);
        TextView title = popular.getAdapter().getView(0, null, popular).findViewById(R.id.tv_title);
        assertEquals("校园歌手大赛", title.getText().toString());

        click(main, R.id.ll_channel);
        assertTrue(tab(main) instanceof ChannelFragment);
        click(main, R.id.ll_journey);
        assertTrue(tab(main) instanceof JourneyFragment);
        click(main, R.id.ll_myself);
        assertTrue(tab(main) instanceof MyselfFragment);
        click(main, R.id.ll_home_page);
        assertTrue(tab(main) instanceof HomePageFragment);

        click(main, R.id.ll_issue);
        next(main, LoginActivity.class);
        logIn(member("小明", "13800000001"));
        click(main, R.id.ll_issue);
        next(main, SelectTypeActivity.class);
    }

    @Test
    public void logInFromTheMyselfTab() {
        member("小明", "13800000001");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.ll_myself);
        click(main, R.id.ll_personal_data);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = start(LoginActivity.class, started);

        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_login);
        back(main, started, login);

        assertEquals("小明", saved().getName());
        assertEquals(true, pref("hasLoggedOn", false));
        assertEquals(0, pref("loginType", -1));
        assertEquals("小明", text(main, R.id.tv_name));
    }

    @Test
    public void weChatLogInCompletesTheDataThenLogsIn() {
        Platform.setTestUser(Wechat.NAME, "wx-union-1");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.ll_wechat);
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        OrganizingDataActivity organizing = start(OrganizingDataActivity.class, started);
        int memberId = started.getIntExtra("memberId", 0);
        assertEquals("wx-union-1", Store.text(server.store.find("member", memberId), "userId"));

        type(organizing, R.id.et_mobile, "13800000005");
        click(organizing, R.id.tv_get_verification_code);
        type(organizing, R.id.et_verification_code, code("13800000005"));
        type(organizing, R.id.et_school, "商丘师范学院");
        type(organizing, R.id.et_grade, "大二");
        click(organizing, R.id.tv_completed);
        back(login, started, organizing);

        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(memberId, new MyApplication(login).getMemberId());
        assertEquals("13800000005", saved().getMobile());
        assertEquals(1, pref("loginType", -1));
        assertEquals("大二", Store.text(server.store.find("member", memberId), "grade"));
    }

    @Test
    public void registerInTwoStepsLogsTheNewMemberIn() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterFirstActivity first = follow(login, RegisterFirstActivity.class);
        type(first, R.id.et_mobile, "13800000002");
        click(first, R.id.tv_get_verification_code);
        type(first, R.id.et_verfication_code, code("13800000002"));
        click(first, R.id.tv_submit);

        RegisterSecondActivity second = follow(first, RegisterSecondActivity.class);
        type(second, R.id.et_user_name, "小红");
        type(second, R.id.et_school, "商丘师范学院");
        type(second, R.id.et_grade, "大一");
        type(second, R.id.et_password, "abc123");
        type(second, R.id.et_retype_password, "abc123");
        click(second, R.id.tv_register);

        next(second, MainActivity.class);
        int id = Store.number(server.store.where("member", m -> "13800000002".equals(Store.text(m, "mobile"))).get(0), "id");
        assertEquals(id, new MyApplication(second).getMemberId());
        assertEquals("小红", Store.text(server.store.find("member", id), "name"));
    }

    @Test
    public void aForgottenPasswordIsReset() {
        member("小明", "13800000001");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_mobile, "13800000001");
        click(forget, R.id.tv_get_verification_code);
        type(forget, R.id.et_verfication_code, code("13800000001"));
        click(forget, R.id.tv_next_step);

        ResetPasswordActivity reset = follow(forget, ResetPasswordActivity.class);
        type(reset, R.id.et_new_password, "654321");
        type(reset, R.id.et_confirm_new_password, "654321");
        click(reset, R.id.tv_accomplish);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_login);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("手机号或密码错误"));
        type(login, R.id.et_password, "654321");
        click(login, R.id.tv_login);
        assertTrue(login.isFinishing());
    }
}
