/*
 * Drives each account job end to end through the real screens, against a server whose rows the
 * tests seed and then read back from `server.store`. Each test seeds rows, opens screens, types
 * and clicks, and moves between screens either with `next` or by taking the intent from
 * `getNextStartedActivityForResult` and opening it by hand. Where a screen was opened for a
 * result, `answer` carries the result back to the screen that asked. Checks cover three places:
 * the views, the stored preferences and saved member, and the store's rows. The hooks around each
 * test reset storage, FileProvider's static root cache and the WeChat test user, so state does not
 * leak between tests.
 */
package com.brirarel.university.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.fragment.ChannelFragment;
import com.brirarel.university.fragment.HomePageFragment;
import com.brirarel.university.fragment.JourneyFragment;
import com.brirarel.university.fragment.MyselfFragment;
import com.brirarel.university.server.Store;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs (JOBS.md A1, B1–B10), each run from its start through the screens against the stand-in. */
public class AccountJobsTest extends AccountTestBase {

    @Before
    public void mountStorage() {
        // `picture()` writes a file under the external storage directory, so storage must report
        // as mounted before any test runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it found (another test's storage folder) in a static cache
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void signOut() {
        // Clears the WeChat user set by `weChatLogInCompletesTheDataThenLogsIn`, so a later test
        // starts with no WeChat account. `AccountRulesTest` relies on that to reach its
        // not-installed branch.
        Platform.setTestUser(Wechat.NAME, null);
    }

    /**
     * Each assertion passes a `missing` value that differs from the expected one. For example,
     * `hasLoggedOn` is expected true and read with a default of false, so a pass shows the key was
     * actually written.
     */
    private static Object pref(String key, Object missing) {
        return SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, missing);
    }

    private static long volleyThreads() {
        // Counts the live threads that are Volley `NetworkDispatcher`s. Comparing this count
        // before and after reopening a screen shows whether the screen started another request
        // queue.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    private static Fragment tab(MainActivity main) {
        // Gives the fragment currently placed in the main container, so a tab switch can be
        // checked by its class.
        return main.getSupportFragmentManager().findFragmentById(R.id.ll_main_fragment);
    }

    @Test
    public void launchShowsHomeAndTheTabsSwitch() {
        JsonObject activity = new JsonObject();
        activity.addProperty("title", "校园歌手大赛");
        activity.addProperty("school", "商丘师范学院");
        activity.addProperty("memberId", member("主办方", "13800000009").getId());
        // Times are epoch milliseconds stored as strings; 86400000 ms is one day, so the activity
        // runs from one day ahead to two days ahead.
        activity.addProperty("startTime", String.valueOf(System.currentTimeMillis() + 86400000L));
        activity.addProperty("endTime", String.valueOf(System.currentTimeMillis() + 2 * 86400000L));
        server.store.insert("activity", activity);

        MainActivity main = open(MainActivity.class);
        ListView popular = main.findViewById(R.id.lv_popular_activity);
        // Builds row 0 straight from the adapter, so the first popular activity is read without
        // laying out the list.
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

        // The issue button is gated on login at each click: logged out it opens LoginActivity, and
        // after `logIn` the same click opens SelectTypeActivity.
        click(main, R.id.ll_issue);
        started(main, LoginActivity.class);
        logIn(member("小明", "13800000001"));
        click(main, R.id.ll_issue);
        started(main, SelectTypeActivity.class);
    }

    @Test
    public void logInFromTheMyselfTab() {
        JsonObject apply = new JsonObject();
        apply.addProperty("memberId", member("小明", "13800000001").getId());
        // One apply row with status 1 is expected to show as "1" in `tv_obligation` once the
        // member logs in.
        apply.addProperty("applyStatus", 1);
        server.store.insert("apply", apply);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_myself);
        click(main, R.id.ll_personal_data);
        // The started intent is kept so the login screen's result can later be delivered against
        // this same request.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = open(LoginActivity.class, started);

        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_login);
        answer(main, started, login);

        assertEquals("小明", saved().getName());
        assertEquals(true, pref("hasLoggedOn", false));
        // The tests expect `loginType` to be 0 for password login, 1 for WeChat and 2 for QQ.
        assertEquals(0, pref("loginType", -1));
        assertEquals("小明", text(main, R.id.tv_name));
        assertEquals("1", text(main, R.id.tv_obligation));
    }

    @Test
    public void weChatLogInCompletesTheDataThenLogsIn() {
        // This WeChat account has no member row yet. Logging in creates one that carries the
        // account id in `userId` and has no mobile, so the organizing-data screen opens and gets
        // the new row's id as `memberId`.
        Platform.setTestUser(Wechat.NAME, "wx-union-1");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.ll_wechat);
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        OrganizingDataActivity organizing = open(OrganizingDataActivity.class, started);
        int memberId = started.getIntExtra("memberId", 0);
        assertEquals("wx-union-1", Store.text(server.store.find("member", memberId), "userId"));

        type(organizing, R.id.et_mobile, "13800000005");
        click(organizing, R.id.tv_get_verification_code);
        type(organizing, R.id.et_verification_code, code("13800000005"));
        type(organizing, R.id.et_school, "商丘师范学院");
        type(organizing, R.id.et_grade, "大二");
        click(organizing, R.id.tv_completed);
        answer(login, started, organizing);

        // Once the organizing screen finishes, the login screen itself closes with RESULT_OK,
        // which hands the login on to whoever opened it.
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(memberId, new MyApplication(login).getMemberId());
        assertEquals("13800000005", saved().getMobile());
        assertEquals(1, pref("loginType", -1));
        assertEquals("大二", Store.text(server.store.find("member", memberId), "grade"));
    }

    @Test
    public void registerInTwoStepsLogsTheNewMemberIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterFirstActivity first = next(login, RegisterFirstActivity.class);
        type(first, R.id.et_mobile, "13800000002");
        click(first, R.id.tv_get_verification_code);
        // `code(mobile)` supplies the value typed as the verification code for that mobile, after
        // the code has been requested with the button.
        type(first, R.id.et_verfication_code, code("13800000002"));
        click(first, R.id.tv_submit);

        RegisterSecondActivity second = next(first, RegisterSecondActivity.class);
        type(second, R.id.et_user_name, "小红");
        type(second, R.id.et_school, "商丘师范学院");
        type(second, R.id.et_grade, "大一");
        type(second, R.id.et_password, "abc123");
        type(second, R.id.et_retype_password, "abc123");
        click(second, R.id.tv_register);

        MainActivity main = next(second, MainActivity.class);
        // The store assigns the new member's id, so the row is found by its mobile and its `id`
        // compared with the one the application stores.
        int id = Store.number(server.store.where("member", m -> "13800000002".equals(Store.text(m, "mobile"))).get(0), "id");
        assertEquals(id, new MyApplication(second).getMemberId());
        click(main, R.id.ll_myself);
        assertEquals("小红", text(main, R.id.tv_name));
    }

    @Test
    public void aForgottenPasswordIsReset() {
        // Rows made by `member` accept "123456" as their password, as the password logins in these
        // tests show.
        member("小明", "13800000001");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.et_mobile, "13800000001");
        click(forget, R.id.tv_get_verification_code);
        type(forget, R.id.et_verfication_code, code("13800000001"));
        click(forget, R.id.tv_next_step);

        ResetPasswordActivity reset = next(forget, ResetPasswordActivity.class);
        type(reset, R.id.et_new_password, "654321");
        type(reset, R.id.et_confirm_new_password, "654321");
        click(reset, R.id.tv_accomplish);
        assertEquals("重置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        // The old password must now be refused and the new one accepted, which proves the stored
        // row changed and not only the toast.
        type(login, R.id.et_mobile, "13800000001");
        type(login, R.id.et_password, "123456");
        click(login, R.id.tv_login);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("手机号或密码错误"));
        type(login, R.id.et_password, "654321");
        click(login, R.id.tv_login);
        assertTrue(login.isFinishing());
    }

    @Test
    public void changeThePasswordFromTheSettings() {
        int id = logIn(member("小明", "13800000001")).getId();
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.ll_account_data);
        AccountDataActivity account = next(setting, AccountDataActivity.class);
        assertEquals("13800000001", text(account, R.id.tv_mobile));
        click(account, R.id.ll_change_password);
        ChangePasswordActivity change = next(account, ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "123456");
        type(change, R.id.et_new_password, "abcdef");
        type(change, R.id.et_retype_new_password, "abcdef");
        click(change, R.id.tv_accomplish);

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("abcdef", Store.text(server.store.find("member", id), "password"));
        // The screen is expected to finish only after the main looper's clock has moved one
        // second, so the finishing check comes after `idleFor`.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(change.isFinishing());
    }

    @Test
    public void changeTheEmailWithACode() {
        int id = logIn(member("小明", "13800000001")).getId();
        AccountDataActivity account = open(AccountDataActivity.class);
        click(account, R.id.ll_email);
        Intent started = shadowOf(account).getNextStartedActivityForResult().intent;
        ModifyEmailActivity modify = open(ModifyEmailActivity.class, started);
        type(modify, R.id.et_email, "xm@example.com");
        click(modify, R.id.tv_get_verification_code);
        type(modify, R.id.et_verfication_code, code("xm@example.com"));
        click(modify, R.id.tv_submit);
        answer(account, started, modify);

        assertEquals("xm@example.com", text(account, R.id.tv_email));
        assertEquals("xm@example.com", Store.text(server.store.find("member", id), "email"));
        // 再次从设置打开账户资料，不再多起Volley的请求线程
        long volleyThreads = volleyThreads();
        assertEquals("xm@example.com", text(open(AccountDataActivity.class), R.id.tv_email));
        assertEquals(volleyThreads, volleyThreads());
    }

    @Test
    public void personalDataIsStoredAndShown() throws Exception {
        int id = logIn(member("小明", "13800000001")).getId();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_myself);
        click(main, R.id.ll_personal_data);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        PersonalDataActivity personal = open(PersonalDataActivity.class, started);

        click(personal, R.id.ll_user_name);
        Intent nameIntent = shadowOf(personal).getNextStartedActivityForResult().intent;
        ModifyUserNameActivity name = open(ModifyUserNameActivity.class, nameIntent);
        assertEquals("小明", text(name, R.id.et_user_name));
        type(name, R.id.et_user_name, "小明同学");
        click(name, R.id.tv_accomplish);
        answer(personal, nameIntent, name);
        assertEquals("小明同学", text(personal, R.id.tv_user_name));

        click(personal, R.id.ll_sex);
        // The sex menu's item 1 shows "女" and is stored as sex 2.
        menu(personal, 1);
        assertEquals("女", text(personal, R.id.tv_sex));

        click(personal, R.id.ll_age);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.dp_picker)).updateDate(2000, 4, 20);
        picker.findViewById(R.id.tv_picker_confirm).performClick();
        settle();
        assertEquals("2000-05-20", text(personal, R.id.tv_age));

        click(personal, R.id.ll_address);
        // The address picker is confirmed without choosing anything. The default is expected to
        // start with 北京, and the stored address joins the levels with commas.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_confirm).performClick();
        settle();
        assertTrue(text(personal, R.id.tv_address).startsWith("北京"));

        // Read permission is granted before the avatar menu, so choosing the gallery item starts
        // ACTION_PICK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(personal, R.id.ll_avatar);
        menu(personal, 1);
        Intent gallery = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answer points at a real file, made by `picture()`, so the crop step has a
        // file to work from.
        shadowOf(personal).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        cropAndUpload(personal, "avatar1.jpg");

        click(personal, R.id.ll_return);
        answer(main, started, personal);
        assertEquals("小明同学", text(main, R.id.tv_name));
        JsonObject row = server.store.find("member", id);
        assertEquals("小明同学", Store.text(row, "name"));
        assertEquals(2, Store.number(row, "sex"));
        assertEquals("2000-05-20", Store.text(row, "birthday"));
        assertTrue(Store.text(row, "address").startsWith("北京,北京,"));
        assertEquals("avatar1.jpg", Store.text(row, "avatar"));
        assertEquals("avatar1.jpg", saved().getAvatar());
    }

    @Test
    public void sponsorDataIsStoredAndShown() throws Exception {
        int id = logIn(member("小明", "13800000001")).getId();
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_myself);
        // `tv_sponsor` switches the tab to the sponsor role; only in that role is
        // `ll_sponsor_data` there to click.
        click(main, R.id.tv_sponsor);
        click(main, R.id.ll_sponsor_data);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        SponsorDataActivity sponsor = open(SponsorDataActivity.class, started);

        click(sponsor, R.id.ll_sponsor_name);
        Intent nameIntent = shadowOf(sponsor).getNextStartedActivityForResult().intent;
        ModifyUserNameActivity name = open(ModifyUserNameActivity.class, nameIntent);
        type(name, R.id.et_user_name, "青年志愿者协会");
        click(name, R.id.tv_accomplish);
        answer(sponsor, nameIntent, name);
        assertEquals("青年志愿者协会", text(sponsor, R.id.tv_sponsor_name));

        click(sponsor, R.id.ll_brief_introduction);
        Intent briefIntent = shadowOf(sponsor).getNextStartedActivityForResult().intent;
        ModifyBriefIntroductionActivity brief = open(ModifyBriefIntroductionActivity.class, briefIntent);
        type(brief, R.id.et_brief_introduction, "服务同学，奉献社会");
        click(brief, R.id.tv_accomplish);
        answer(sponsor, briefIntent, brief);
        assertEquals("服务同学，奉献社会", text(sponsor, R.id.tv_brief_introduction));

        click(sponsor, R.id.ll_contact);
        Intent contactIntent = shadowOf(sponsor).getNextStartedActivityForResult().intent;
        ModifySponsorContactActivity contact = open(ModifySponsorContactActivity.class, contactIntent);
        type(contact, R.id.et_contact, "13900000000");
        click(contact, R.id.tv_accomplish);
        answer(sponsor, contactIntent, contact);
        assertEquals("13900000000", text(sponsor, R.id.tv_contact));

        // Both camera and storage permissions are granted before the logo menu, so item 0 starts
        // the image-capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(sponsor, R.id.ll_sponsor_logo);
        menu(sponsor, 0);
        Intent camera = shadowOf(sponsor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's answer carries no data, and the crop request is still expected to follow
        // it.
        shadowOf(sponsor).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndUpload(sponsor, "logo1.jpg");

        click(sponsor, R.id.ll_return);
        answer(main, started, sponsor);
        assertEquals("青年志愿者协会", text(main, R.id.tv_name));
        JsonObject row = server.store.find("member", id);
        assertEquals("青年志愿者协会", Store.text(row, "name"));
        assertEquals("服务同学，奉献社会", Store.text(row, "introduce"));
        assertEquals("13900000000", Store.text(row, "contact"));
        assertEquals("logo1.jpg", Store.text(row, "avatar"));
    }

    @Test
    public void settingsOpenTheirScreensShareAndLogOut() {
        logIn(member("小明", "13800000001"));
        // The controller is built here and kept so that, after logging out, the main screen can be
        // driven through restart and resume to refresh the tab.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        settle();
        click(main, R.id.ll_myself);
        assertEquals("小明", text(main, R.id.tv_name));
        click(main, R.id.iv_setting);
        SettingActivity setting = next(main, SettingActivity.class);

        click(setting, R.id.ll_account_data);
        started(setting, AccountDataActivity.class);
        click(setting, R.id.ll_feedback);
        FeedbackActivity feedback = next(setting, FeedbackActivity.class);
        type(feedback, R.id.et_feedback, "希望多些讲座");
        click(feedback, R.id.tv_submit);
        assertEquals("提交成功", dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(feedback.isFinishing());
        click(setting, R.id.ll_invite);
        // The invite entry is checked only through the title of the last share, which must start
        // with 大学吧.
        assertTrue(OnekeyShare.lastShare.get("title").startsWith("大学吧"));
        click(setting, R.id.ll_about_us);
        started(setting, AboutUsActivity.class);

        click(setting, R.id.tv_logout);
        assertEquals("确定退出登陆?", dialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(setting.isFinishing());
        // Logging out must clear both the preference flag and the saved member.
        assertEquals(false, pref("hasLoggedOn", true));
        assertEquals(null, saved());
        // Restarting the paused main screen makes the myself tab reload, so its name falls back to
        // the logged-out text.
        controller.pause().stop().restart().start().resume();
        settle();
        assertEquals("未登陆", text(main, R.id.tv_name));
    }

    @Test
    public void theMyselfTabShowsTheMemberAndRemembersTheRole() {
        int id = logIn(member("小明", "13800000001")).getId();
        // With apply statuses {1, 1, 6}, the tab is expected to show 2 obligations, 0 recounts and
        // 1 completed.
        for (int status : new int[]{1, 1, 6}) {
            JsonObject apply = new JsonObject();
            apply.addProperty("memberId", id);
            apply.addProperty("applyStatus", status);
            server.store.insert("apply", apply);
        }
        MainActivity main = open(MainActivity.class);
        click(main, R.id.ll_myself);
        assertEquals("小明", text(main, R.id.tv_name));
        assertEquals("2", text(main, R.id.tv_obligation));
        assertEquals("0", text(main, R.id.tv_recount));
        assertEquals("1", text(main, R.id.tv_completed));

        click(main, R.id.tv_sponsor);
        // Choosing the sponsor role is stored as `userType` "sponsor". A new MainActivity then
        // opens the myself tab straight in that role, with the sponsor entries shown.
        assertEquals("sponsor", pref("userType", ""));
        assertEquals("小明", text(main, R.id.tv_name));
        MainActivity again = open(MainActivity.class);
        click(again, R.id.ll_myself);
        assertTrue(again.findViewById(R.id.ll_sponsor_data) != null);
    }

    /** Clicks a BottomMenuFragment item. */
    private static void menu(Activity activity, int position) {
        // The bottom menu is found by tag on the framework fragment manager, not the support one.
        // The item's view is built from the adapter and clicked, then `settle` lets the resulting
        // work run.
        ListView items = activity.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView().findViewById(R.id.lv_menu);
        items.getAdapter().getView(position, null, items).performClick();
        settle();
    }

    /** A picture in the gallery. */
    private static File picture() throws Exception {
        // The file's three bytes are only there so a real file exists at the picked URI. `mkdirs`
        // creates the folders first, since the storage folder may be empty.
        File file = new File(Environment.getExternalStorageDirectory(), "hdb/picture/pick.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    /** The crop app answers, the upload screen starts; its answer (the uploaded name) is handed back. */
    private static void cropAndUpload(Activity activity, String uploaded) {
        // The order is crop request, then crop result, then the upload screen's request. Settling
        // after the crop result lets the screen start UploadPictureActivity before it is looked
        // for.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
        Intent upload = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UploadPictureActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(upload.getStringExtra("picture").endsWith(".jpg"));
        // The `result` extra handed back is the uploaded name, which the tests then expect in the
        // member row's `avatar`.
        shadowOf(activity).receiveResult(upload, Activity.RESULT_OK, new Intent().putExtra("result", uploaded));
        settle();
    }
}
