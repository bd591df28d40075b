/*
 * Drives each publishing job from start to finish under Robolectric. A logged-in member opens a
 * form, either through the issue tab or directly when modifying, and fills it with pickers, the
 * rich-text editor and the fee screen before submitting. The helpers inherited from
 * PublishTestBase answer the gallery, camera, crop and upload screens that the form starts for a
 * result, and they must be called in the order the form starts those screens. Each test then reads
 * the row the stub server stored, follows the success screen, and opens the list where users would
 * find the item. The modification tests insert a row first and check that the fields left
 * untouched survive the save.
 */
package com.brirarel.university.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.brirarel.university.R;
import com.brirarel.university.utils.SwitchButton;
import com.brirarel.university.model.HomePageNews;
import com.brirarel.university.model.Member;
import com.brirarel.university.server.Store;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.richeditor.richeditor.RichEditor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS.md E1–E6: each publishing job from the issue tab to the item where users find it. */
public class PublishJobsTest extends PublishTestBase {

    /**
     * This is next calendar year, so every date picked with it lies after the current time and
     * passes the forms' future-date checks.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /** E1: the issue tab opens SelectTypeActivity; the chosen type's form replaces it. */
    private Activity chooseType(int id, int menuItem) {
        // A menuItem below zero means the chosen type opens its form directly. The part-time job
        // entry instead shows a bottom menu: item 0 leads to the recruitment form and item 1 to
        // the CV form in the tests below.
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.ll_issue);
        SelectTypeActivity select = next(main, SelectTypeActivity.class);
        click(select, id);
        if (menuItem >= 0) {
            menu(select, menuItem);
        }
        // The type screen finishes itself once a form is started, so the form replaces it instead
        // of stacking on top of it. Callers pass the returned screen to next() to reach the form
        // it started.
        assertTrue(select.isFinishing());
        return select;
    }

    /**
     * This test publishes a paid activity with a gallery poster, a rich description holding one
     * inline picture, two fee tiers and the recommend switch on. Submitting leads to two uploads,
     * the poster first and then the description's picture.
     */
    @Test
    public void publishAPaidActivityWithPosterPictureAndTiers() throws Exception {
        Member sponsor = logIn(member("读书社", "13800000001"));
        IssueActivity issue = next(chooseType(R.id.ll_issue_activity, -1), IssueActivity.class);

        posterFromGallery(issue);
        assertEquals(View.VISIBLE, issue.findViewById(R.id.iv_poster).getVisibility());
        type(issue, R.id.et_title, "春季读书会");
        click(issue, R.id.tv_start_time);
        // The month argument is the calendar month as displayed: the 4 given here comes back as
        // -04- in the stored start time checked below.
        pickTime(YEAR, 4, 1, 19, 0);
        click(issue, R.id.tv_end_time);
        pickTime(YEAR, 4, 1, 21, 30);
        click(issue, R.id.tv_host_place);
        // Province, city and school are picked in that order. Only the school and the typed detail
        // place are checked in the stored row.
        pick("河南", "商丘", "商丘师范学院");
        type(issue, R.id.et_detail_host_place, "图书馆三楼");

        // 详细描述：富文本编辑，加粗一段，插入相册里的一张图
        click(issue, R.id.tv_edit_detail);
        // The test builds the editor from the very Intent the form sent. answer() later hands the
        // editor's result back to the form through that Intent.
        Intent detailIntent = shadowOf(issue).getNextStartedActivityForResult().intent;
        InputActivityDetailsActicity detail = open(InputActivityDetailsActicity.class, detailIntent);
        RichEditor editor = (RichEditor) detail.findViewById(R.id.editor);
        editor.setText("欢迎同学们");
        // Selecting from 0 to 2 covers the first two characters. The bold button wraps them, which
        // gives the <b>…</b> prefix expected in the stored content.
        editor.setSelection(0, 2);
        click(detail, R.id.ll_bold);
        // Moving the cursor to the end places the picture after the text, matching the img tag at
        // the end of the stored content.
        editor.setSelection(editor.length());
        click(detail, R.id.ll_image);
        Intent gallery = shadowOf(detail).getNextStartedActivityForResult().intent;
        MediaStand.path = picture(sdcard("DCIM/Camera/book.jpg")).getPath();
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        click(detail, R.id.tv_accomplish);
        answer(issue, detailIntent, detail);

        click(issue, R.id.tv_activity_type);
        pick("文艺与演讲", "读书会");

        // 收费活动：两档票
        click(issue, R.id.ll_registration_fee);
        // Bottom menu item 1 chooses a paid activity, which opens the fee screen. freeStatus 2
        // below records that choice; item 0 (free) gives 1 in PublishRefusalsTest.
        menu(issue, 1);
        Intent feeIntent = shadowOf(issue).getNextStartedActivityForResult().intent;
        SetRegistrationFeeActivity fee = open(SetRegistrationFeeActivity.class, feeIntent);
        // The fee screen starts with one tier row, and this tap adds the second row typed into
        // below.
        click(fee, R.id.tv_add_charge_item);
        // The row arguments are name, amount and cap. The caps 30 and 20 add up to the stored
        // participant number 50.
        typeRow(fee, 0, "学生票", "10", "30");
        typeRow(fee, 1, "教师票", "20", "20");
        click(fee, R.id.tv_accomplish);
        answer(issue, feeIntent, fee);

        type(issue, R.id.et_mobile, "13800000001");
        click(issue, R.id.sb_recommend);
        // Submitting starts the upload screen twice. The poster comes first and is answered as
        // poster1.jpg; the description's picture follows and is answered as book1.jpg, which
        // becomes the img src in the stored content.
        click(issue, R.id.tv_issue);
        upload(issue, "poster1.jpg");
        upload(issue, "book1.jpg");

        // The activity table is empty before this test, so the first row is the one just
        // published.
        JsonObject row = server.store.table("activity").get(0);
        assertEquals("春季读书会", Store.text(row, "title"));
        assertEquals("poster1.jpg", Store.text(row, "poster"));
        assertEquals(sponsor.getId(), Store.number(row, "memberId"));
        // startTime is stored as milliseconds in text. Converting it back gives the picked 19:00
        // on the first of April next year.
        assertEquals(YEAR + "-04-01 19:00", Utils.getDateToString(Long.valueOf(Store.text(row, "startTime"))));
        assertEquals("商丘师范学院", Store.text(row, "school"));
        assertEquals("图书馆三楼", Store.text(row, "place"));
        assertEquals("<b>欢迎</b>同学们<img src=\"http://www.campus-events.example/Uploads/book1.jpg\" alt=\"图片\">",
                Store.text(row, "content"));
        assertEquals("读书会", Store.text(row, "smallType"));
        assertEquals(2, Store.number(row, "freeStatus"));
        assertEquals("50", Store.text(row, "number"));
        assertEquals(1, Store.number(row, "recommend"));
        JsonArray charges = row.getAsJsonArray("chargeItem");
        // Tiers keep the order they were typed in, so index 1 is the second row with amount 20.
        assertEquals("教师票", Store.text(charges.get(1).getAsJsonObject(), "type"));
        assertEquals(20, Store.number(charges.get(1).getAsJsonObject(), "money"));

        // E6：发布成功页，查看活动
        IssueSucessActivity success = next(issue, IssueSucessActivity.class);
        // The success screen labels its examine button by the type just published; the news and CV
        // tests expect other labels.
        assertEquals("查看活动", text(success, R.id.tv_examine));
        click(success, R.id.tv_examine);
        DetailsActivity details = next(success, DetailsActivity.class);
        assertEquals("春季读书会", text(details, R.id.tv_title));
        // Sharing happens from the success screen after DetailsActivity was started from it.
        // OnekeyShare.lastShare records the title and a text built from the start time without the
        // year.
        click(success, R.id.tv_share);
        assertEquals("春季读书会", OnekeyShare.lastShare.get("title"));
        assertEquals("开始时间：04-01 19:00", OnekeyShare.lastShare.get("text"));
        // 频道页该类活动列表里有它
        ListActivity list = open(ListActivity.class, new Intent().putExtra("type", "文艺与演讲"));
        ListView lv = (ListView) list.findViewById(R.id.lv_activity);
        // The channel list filtered by the big type picked earlier holds exactly the new activity.
        assertEquals(1, lv.getAdapter().getCount());
    }

    /**
     * This test publishes news with a camera poster. The first tap meets denied permissions, and
     * only the second tap, after granting, is expected to start the camera.
     */
    @Test
    public void publishNewsWithACameraPosterThenItIsOnTheHomePage() throws Exception {
        logIn(member("校报", "13800000002"));
        IssueOrModifyNewsActivity form = next(chooseType(R.id.ll_issue_news, -1), IssueOrModifyNewsActivity.class);

        // 海报：拍照后裁剪。第一次拍照先要权限，用户允许后再点拍照
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With both permissions denied, choosing the camera item requests them. The test then
        // grants exactly what the form requested and taps again.
        app.denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(form, R.id.iv_add_poster);
        menu(form, 0);
        app.grantPermissions(shadowOf(form).getLastRequestedPermission().requestedPermissions);
        click(form, R.id.iv_add_poster);
        menu(form, 0);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written before the camera answers, at the card path the form reads once
        // the camera returns without data.
        picture(sdcard("hdb/picture/poster.jpg"));
        // 相机写入 EXTRA_OUTPUT，回来时不带 Intent
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // A crop request follows the camera. crop() writes the crop output and answers it.
        crop(form);
        type(form, R.id.et_title, "图书馆延长开放");

        // 内容：大号字、换色、下划线
        click(form, R.id.tv_edit_detail);
        Intent detailIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        InputActivityDetailsActicity detail = open(InputActivityDetailsActicity.class, detailIntent);
        RichEditor editor = (RichEditor) detail.findViewById(R.id.editor);
        // The newline splits the text into two lines: characters 0 and 1 are the first line and 2
        // is the break. The later selection of 3 to 6 therefore covers the three characters
        // wrapped in font and u.
        editor.setText("通知\n考试周开放到十点");
        editor.setSelection(0);
        // Size item 1 turns the first line, where the cursor sits, into the <h3><b>…</b></h3>
        // heading seen in the stored content.
        click(detail, R.id.ll_text_size);
        menu(detail, 1);
        editor.setSelection(3, 6);
        click(detail, R.id.ll_text_color);
        GridView colors = (GridView) detail.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView()
                .findViewById(R.id.gv_color);
        // The first color cell is color1, and the stored font tag carries it as six hex digits.
        colors.performItemClick(null, 0, 0);
        click(detail, R.id.ll_underline);
        click(detail, R.id.tv_accomplish);
        answer(form, detailIntent, detail);

        click(form, R.id.sb_recommend);
        click(form, R.id.tv_issue);
        upload(form, "news1.jpg");

        JsonObject row = server.store.table("news").get(0);
        assertEquals("图书馆延长开放", Store.text(row, "title"));
        assertEquals("news1.jpg", Store.text(row, "poster"));
        assertEquals(1, Store.number(row, "recommend"));
        // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six upper-case digits, so an
        // opaque 0xFF0A0B0C gives #0A0B0C.
        assertEquals("<h3><b>通知</b></h3><font color=\"#" + String.format("%06X", detail.getResources().getColor(R.color.color1) & 0xFFFFFF)
                + "\"><u>考试周</u></font>开放到十点", Store.text(row, "content"));

        IssueSucessActivity success = next(form, IssueSucessActivity.class);
        assertEquals("查看新闻", text(success, R.id.tv_examine));
        // The manage link opens the list of news to manage, not the published item itself.
        click(success, R.id.ll_manage);
        started(success, SelectNewsForManageActivity.class);
        // 首页的新闻列表里有它
        MainActivity main = open(MainActivity.class, new Intent());
        ListView news = (ListView) main.findViewById(R.id.lv_past_activity_news);
        // The home page's news list shows the new item at position 0, matched by its id.
        assertEquals(row.get("id").getAsInt(), ((HomePageNews) news.getAdapter().getItem(0)).getId());
    }

    /** E3 modify: the loaded item fills the form; a changed title is kept, the poster and recommendation too. */
    @Test
    public void modifyNewsKeepsPosterAndRecommendation() {
        Member sponsor = logIn(member("校报", "13800000002"));
        JsonObject row = insert("news", "memberId", sponsor.getId(), "title", "旧标题", "poster", "old.jpg",
                "content", "旧内容", "recommend", 1, "time", "2024-03-01 08:00");
        int id = row.get("id").getAsInt();

        // Opening with newsId and modifyFlag loads the stored row into the form, so the title
        // field and the recommend switch start filled.
        IssueOrModifyNewsActivity form = open(IssueOrModifyNewsActivity.class,
                new Intent().putExtra("newsId", id).putExtra("modifyFlag", true));
        assertEquals("修改新闻", text(form, R.id.tv_title));
        assertEquals("旧标题", text(form, R.id.et_title));
        assertTrue(((SwitchButton) form.findViewById(R.id.sb_recommend)).isChecked());
        type(form, R.id.et_title, "新标题");
        // No new poster was chosen, so submitting starts no upload screen: the form saves at once
        // and finishes with RESULT_OK.
        click(form, R.id.tv_issue);

        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // row is the object insert returned. These reads expect the store to change that object in
        // place rather than replace it.
        assertEquals("新标题", Store.text(row, "title"));
        assertEquals("old.jpg", Store.text(row, "poster"));
        assertEquals("旧内容", Store.text(row, "content"));
        assertEquals(1, Store.number(row, "recommend"));
    }

    /** E3: a poster whose crop was cancelled is not uploaded; the news is published without it. */
    @Test
    public void aNewsPosterWhoseCropIsCancelledIsNotUploaded() {
        logIn(member("校报", "13800000002"));
        IssueOrModifyNewsActivity form = open(IssueOrModifyNewsActivity.class, new Intent());
        // Item 0 is the camera. The camera answers OK without data, then the crop screen it leads
        // to is cancelled, so no cropped file exists.
        click(form, R.id.iv_add_poster);
        menu(form, 0);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        type(form, R.id.et_title, "图书馆延长开放");
        describe(form, R.id.tv_edit_detail, "考试周开放到十点");
        // Without a cropped poster, the submit goes straight to the success screen with no upload
        // screen in between.
        click(form, R.id.tv_issue);
        started(form, IssueSucessActivity.class);
    }

    /** E3 modify: a news item that failed to load (deleted meanwhile) is still sent by its id, and the refusal shows. */
    @Test
    public void modifyingNewsThatFailedToLoadSendsItsId() {
        logIn(member("校报", "13800000002"));
        // No row with id 9 exists, so loading fails. The form still submits using that id.
        IssueOrModifyNewsActivity form = open(IssueOrModifyNewsActivity.class,
                new Intent().putExtra("newsId", 9).putExtra("modifyFlag", true));
        type(form, R.id.et_title, "新标题");
        describe(form, R.id.tv_edit_detail, "新内容");
        click(form, R.id.tv_issue);
        // Two toasts are expected, one for the failed load and one for the refused save, and the
        // form stays open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(form.isFinishing());
    }

    /**
     * This test publishes a recruitment with a picked type and kind, a two-level city, a date-only
     * start time and a plain description.
     */
    @Test
    public void publishARecruitmentThenItIsInThePartTimeList() {
        Member sponsor = logIn(member("家教中心", "13800000003"));
        IssueOrModifyRecruitmentActivity form = next(chooseType(R.id.ll_issue_part_time_job, 0), IssueOrModifyRecruitmentActivity.class);
        type(form, R.id.et_post_name, "初中数学家教");
        click(form, R.id.ll_post_type);
        pick("周末兼职");
        click(form, R.id.ll_post_kind);
        pick("家教");
        type(form, R.id.et_salary, "80元/小时");
        type(form, R.id.et_count, "2");
        type(form, R.id.et_contact, "王老师");
        type(form, R.id.et_mobile, "13800000003");
        click(form, R.id.ll_school);
        // A province and city picked here are shown joined by a tab, while a loaded recruitment
        // shows them with a space, as modifyARecruitment checks.
        pick("河南", "商丘");
        assertEquals("河南\t商丘", text(form, R.id.tv_school));
        type(form, R.id.et_address, "睢阳区");
        type(form, R.id.et_work_time, "周六上午");
        click(form, R.id.ll_induction_time);
        // Hour and minute are given as zero, and only the date is kept: startTime is stored as
        // year-05-01.
        pickTime(YEAR, 5, 1, 0, 0);
        describe(form, R.id.tv_edit_detail, "辅导初二数学");
        click(form, R.id.tv_issue);

        JsonObject row = server.store.table("recruitment").get(0);
        assertEquals(sponsor.getId(), Store.number(row, "memberId"));
        assertEquals("初中数学家教", Store.text(row, "title"));
        assertEquals("周末兼职", Store.text(row, "typeName"));
        // The kind 家教 brings the picture key jj into the image column; the modify test expects fy
        // after picking 翻译.
        assertEquals("jj", Store.text(row, "image"));
        assertEquals("商丘", Store.text(row, "city"));
        assertEquals(YEAR + "-05-01", Store.text(row, "startTime"));
        assertEquals("辅导初二数学", Store.text(row, "introduction"));

        IssueSucessActivity success = next(form, IssueSucessActivity.class);
        click(success, R.id.tv_share);
        assertEquals("招聘--初中数学家教", OnekeyShare.lastShare.get("title"));
        // The shared link carries the new row's id and the type name as path segments.
        assertTrue(OnekeyShare.lastShare.get("url").contains("/jzitemid/" + row.get("id").getAsInt() + "/jztyname/周末兼职/"));
        // 频道页兼职列表（本市）里有它
        PartTimeJobListActivity list = open(PartTimeJobListActivity.class, new Intent());
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_part_time_job)).getAdapter().getCount());
    }

    /** E4 modify: the loaded recruitment fills the form; the changed kind brings its picture key. */
    @Test
    public void modifyARecruitment() {
        Member sponsor = logIn(member("家教中心", "13800000003"));
        // Every field the form shows is inserted, so the test can check that the modification
        // keeps what it did not touch.
        JsonObject row = insert("recruitment", "memberId", sponsor.getId(), "title", "家教", "salary", "50", "number", "1",
                "contact", "王", "mobile", "13800000003", "typeName", "短期兼职", "kindName", "家教", "image", "jj",
                "address", "睢阳区", "workTime", "周末", "province", "河南", "city", "商丘", "startTime", "2030-01-01",
                "introduction", "旧");
        int id = row.get("id").getAsInt();
        IssueOrModifyRecruitmentActivity form = open(IssueOrModifyRecruitmentActivity.class,
                new Intent().putExtra("recruitmentId", id).putExtra("modifyFlag", true));
        assertEquals("修改招聘", text(form, R.id.tv_title));
        assertEquals("河南 商丘", text(form, R.id.tv_school));
        type(form, R.id.et_salary, "60");
        click(form, R.id.ll_post_kind);
        pick("翻译");
        // Only salary and kind change. Type name, start date and introduction must come back
        // exactly as inserted.
        click(form, R.id.tv_issue);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("60", Store.text(row, "salary"));
        // Changing the kind also changes the picture key, here from jj to fy.
        assertEquals("fy", Store.text(row, "image"));
        assertEquals("短期兼职", Store.text(row, "typeName"));
        assertEquals("2030-01-01", Store.text(row, "startTime"));
        assertEquals("旧", Store.text(row, "introduction"));
    }

    /** E4 modify: with the recruitment not loaded (deleted meanwhile) the pickers still fill the form. */
    @Test
    public void modifyingARecruitmentThatFailedToLoadStillPicks() {
        logIn(member("家教中心", "13800000003"));
        // No row 9 exists. The kind picker must still fill its field even though loading failed.
        IssueOrModifyRecruitmentActivity form = open(IssueOrModifyRecruitmentActivity.class,
                new Intent().putExtra("recruitmentId", 9).putExtra("modifyFlag", true));
        click(form, R.id.ll_post_kind);
        pick("翻译");
        assertEquals("翻译", text(form, R.id.tv_post_kind));
    }

    /**
     * Fills every CV field in the order the CV form checks them. Sex item 1 gives 女, which
     * publishACv checks.
     */
    private static void fillCv(Activity form) {
        type(form, R.id.et_name, "李华");
        click(form, R.id.ll_sex);
        menu(form, 1);
        type(form, R.id.et_age, "20");
        type(form, R.id.et_mobile, "13800000004");
        type(form, R.id.et_email, "lihua@example.com");
        type(form, R.id.et_qq, "123456");
        click(form, R.id.ll_school);
        pick("河南", "商丘", "商丘师范学院");
        type(form, R.id.et_grade, "大二");
        type(form, R.id.et_free_time, "周末");
        click(form, R.id.ll_post_type);
        pick("翻译");
        type(form, R.id.et_stern, "英语六级");
        type(form, R.id.et_experience, "做过两年英语翻译兼职");
    }

    @Test
    public void publishACvThenItIsInTheCvList() {
        Member student = logIn(member("李华", "13800000004"));
        // Item 1 of the part-time job menu opens the CV form.
        IssueJobHuntingActivity form = next(chooseType(R.id.ll_issue_part_time_job, 1), IssueJobHuntingActivity.class);
        fillCv(form);
        click(form, R.id.tv_issue);

        JsonObject row = server.store.table("jobhunting").get(0);
        assertEquals(student.getId(), Store.number(row, "memberId"));
        assertEquals("女", Store.text(row, "sex"));
        assertEquals("商丘师范学院", Store.text(row, "school"));
        assertEquals("翻译", Store.text(row, "type"));
        // Picking 翻译 as the post type stores the same picture key fy that the recruitment kind
        // does.
        assertEquals("fy", Store.text(row, "image"));
        assertEquals("做过两年英语翻译兼职", Store.text(row, "experience"));

        IssueSucessActivity success = next(form, IssueSucessActivity.class);
        assertEquals("查看求职", text(success, R.id.tv_examine));
        click(success, R.id.tv_examine);
        // The examine button opens the CV's details, passing the new row's id as jobHuntingId.
        assertEquals(row.get("id").getAsInt(), started(success, JobHuntingDetailsActivity.class).getIntExtra("jobHuntingId", 0));
        // 频道页简历列表（本市）里有它
        ResumeListActivity list = open(ResumeListActivity.class, new Intent());
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_resume)).getAdapter().getCount());
    }

    /** E5 modify, from My CVs: the loaded CV fills the form, picked fields included. */
    @Test
    public void modifyACv() {
        Member student = logIn(member("李华", "13800000004"));
        JsonObject row = insert("jobhunting", "memberId", student.getId(), "name", "李华", "sex", "女", "age", "20",
                "mobile", "13800000004", "email", "lihua@example.com", "qq", "123456", "province", "河南", "city", "商丘",
                "school", "商丘师范学院", "grade", "大二", "freeTime", "周末", "type", "翻译", "stern", "英语六级",
                "experience", "做过两年英语翻译兼职", "image", "fy");
        int id = row.get("id").getAsInt();

        // Opening with jobHuntingId alone, without modifyFlag, is enough to load the row and title
        // the form as a modification.
        IssueJobHuntingActivity form = open(IssueJobHuntingActivity.class, new Intent().putExtra("jobHuntingId", id));
        assertEquals("修改求职", text(form, R.id.tv_title));
        assertEquals("商丘师范学院", text(form, R.id.tv_school));
        type(form, R.id.et_grade, "大三");
        click(form, R.id.tv_issue);

        assertEquals("大三", Store.text(row, "grade"));
        assertEquals("女", Store.text(row, "sex"));
        assertEquals("商丘师范学院", Store.text(row, "school"));
        assertEquals("fy", Store.text(row, "image"));
        assertEquals(id, started(form, IssueSucessActivity.class).getIntExtra("id", 0));
        // The table still holds one row, so the submit updated the inserted CV instead of adding a
        // second one.
        assertEquals(1, server.store.table("jobhunting").size());
    }
}
