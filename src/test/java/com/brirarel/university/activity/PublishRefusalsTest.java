/*
 * Walks each publishing form through its checks one at a time: submit, read the refusal dialog,
 * fix only the field it names, then submit again. Each refusal must match the exact message and
 * leave the form open, which pins down the order of the checks; reordering them in a form breaks
 * these tests. Where a form has a limit, values on both sides of it are tried. The fee screen, a
 * failed news upload and the vote form's option rows are covered the same way.
 */
package com.brirarel.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirarel.university.R;
import com.brirarel.university.model.ChargeItem;
import com.brirarel.university.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each publishing form refuses, in its order, what is missing or wrong, and sends nothing until all is right. */
public class PublishRefusalsTest extends PublishTestBase {

    /**
     * This is next year, for future dates; YEAR - 2 gives a past date, which the start time and
     * deadline checks refuse.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /** Submitting is refused with this message; the form stays open. */
    private static void refused(Activity form, int submit, String message) {
        // refusal() reads and confirms the latest dialog, so each call uses up exactly one
        // refusal.
        click(form, submit);
        assertEquals(message, refusal());
        assertFalse(form.isFinishing());
    }

    @Test
    public void activityFormRefusesInOrderThenPublishesAFreeActivity() {
        logIn(member("学生会", "13800000005"));
        IssueActivity form = open(IssueActivity.class, new Intent());
        int issue = R.id.tv_issue;
        refused(form, issue, "请输入活动主题");
        // An over-long title is refused before any other field is checked.
        type(form, R.id.et_title, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        refused(form, issue, "活动主题请在35字以内");
        type(form, R.id.et_title, "迎新晚会");
        refused(form, issue, "请输入活动开始时间");
        click(form, R.id.tv_start_time);
        // Two years back lies before now, so this start time is refused.
        pickTime(YEAR - 2, 9, 1, 19, 0);
        refused(form, issue, "活动开始时间必须在当前时间之后,请重新输入");
        click(form, R.id.tv_start_time);
        pickTime(YEAR, 9, 1, 19, 0);
        refused(form, issue, "请输入活动结束时间");
        click(form, R.id.tv_end_time);
        // 18:00 ends before the 19:00 start on the same day, so this end time is refused.
        pickTime(YEAR, 9, 1, 18, 0);
        refused(form, issue, "活动结束时间必须在开始时间之后,请重新输入");
        click(form, R.id.tv_end_time);
        pickTime(YEAR, 9, 1, 21, 0);
        refused(form, issue, "请输入活动举办地点");
        click(form, R.id.tv_host_place);
        pick("河南", "商丘", "商丘师范学院");
        refused(form, issue, "请输入活动详细地址");
        type(form, R.id.et_detail_host_place, "大礼堂");
        refused(form, issue, "请输入活动详细描述");
        // 点描述预览也打开编辑页，写好的描述带回来
        describe(form, R.id.re_detail, "欢迎新同学");
        refused(form, issue, "请输入活动类型");
        click(form, R.id.tv_activity_type);
        pick("娱乐与生活", "聚会交友");
        refused(form, issue, "请设置报名费用");
        // 选了收费却没设好费用就返回
        click(form, R.id.ll_registration_fee);
        menu(form, 1);
        Intent feeIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        SetRegistrationFeeActivity fee = open(SetRegistrationFeeActivity.class, feeIntent);
        // Returning from the fee screen without accomplishing leaves the fee unset, so the same
        // refusal repeats.
        click(fee, R.id.ll_return);
        answer(form, feeIntent, fee);
        refused(form, issue, "请设置报名费用");
        click(form, R.id.ll_registration_fee);
        // Item 0 chooses a free activity, which needs no fee screen. freeStatus 1 and an empty
        // chargeItem list below follow from that choice.
        menu(form, 0);
        refused(form, issue, "请输入活动人数上限");
        type(form, R.id.et_max_number, "300");
        refused(form, issue, "请输入活动主办方电话");
        type(form, R.id.et_mobile, "13800000005");
        click(form, issue);

        JsonObject row = server.store.table("activity").get(0);
        assertEquals("欢迎新同学", Store.text(row, "content"));
        assertEquals(1, Store.number(row, "freeStatus"));
        assertEquals("300", Store.text(row, "number"));
        // The recommend switch was never tapped, so 0 is stored.
        assertEquals(0, Store.number(row, "recommend"));
        assertEquals(0, row.getAsJsonArray("chargeItem").size());
        // The success screen receives the new row's id as its id extra.
        assertEquals(row.get("id").getAsInt(), started(form, IssueSucessActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void feeTiersRefuseAMissingNameOrAmountAndARepeatedName() {
        // The fee screen is opened with no form behind it, so only its own checks on the tier rows
        // run.
        SetRegistrationFeeActivity fee = open(SetRegistrationFeeActivity.class, new Intent());
        int done = R.id.tv_accomplish;
        refused(fee, done, "请输入费用名称");
        // Row 0 gets only a name here and only an amount in the next call. Boxes given as null
        // keep what was typed before.
        typeRow(fee, 0, "学生票", null, null);
        refused(fee, done, "请输入费用金额");
        // An amount of 0 is accepted and comes back as 0 below.
        typeRow(fee, 0, null, "0", null);
        click(fee, R.id.tv_add_charge_item);
        // Row 1 repeats row 0's name and is refused as a duplicate; renaming it then lets the
        // screen finish.
        typeRow(fee, 1, "学生票", "15", "40");
        refused(fee, done, "费用名称不能重复");
        typeRow(fee, 1, "校外票", null, null);
        click(fee, done);

        assertEquals(Activity.RESULT_OK, shadowOf(fee).getResultCode());
        // The result carries the tiers under chargeItems, in row order.
        List<ChargeItem> tiers = (List<ChargeItem>) shadowOf(fee).getResultIntent().getSerializableExtra("chargeItems");
        // Row 0's cap box was never filled, so its tier reads as unlimited (不限制人数) rather than
        // empty.
        assertEquals("不限制人数", tiers.get(0).getFreenum());
        assertEquals(0f, tiers.get(0).getFreemoney(), 0f);
        assertEquals("校外票", tiers.get(1).getFreetype());
        assertEquals("40", tiers.get(1).getFreenum());
    }

    @Test
    public void newsFormRefusesAMissingTitleOrContentAndAFailedUploadSendsNothing() throws Exception {
        logIn(member("校报", "13800000002"));
        IssueOrModifyNewsActivity form = open(IssueOrModifyNewsActivity.class, new Intent());
        refused(form, R.id.tv_issue, "请输入新闻标题");
        type(form, R.id.et_title, "运动会通知");
        refused(form, R.id.tv_issue, "请输入新闻内容");
        describe(form, R.id.tv_edit_detail, "下周举行");
        posterFromGallery(form);
        // With a poster chosen, submitting starts the upload screen first.
        click(form, R.id.tv_issue);
        Intent upload = shadowOf(form).getNextStartedActivityForResult().intent;
        // An upload that answers with the failure text instead of a file name stops the publish.
        // The text is shown as a toast and nothing is stored.
        shadowOf(form).receiveResult(upload, Activity.RESULT_OK, new Intent().putExtra("result", "上传失败"));
        settle();

        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("news").isEmpty());
        assertFalse(form.isFinishing());
    }

    @Test
    public void recruitmentFormRefusesEachMissingFieldInOrder() {
        logIn(member("家教中心", "13800000003"));
        IssueOrModifyRecruitmentActivity form = open(IssueOrModifyRecruitmentActivity.class, new Intent());
        int issue = R.id.tv_issue;
        // Refusals follow the form's fields from top to bottom. The description is the last check
        // and is left unfilled, so nothing is stored.
        refused(form, issue, "请输入岗位名称");
        type(form, R.id.et_post_name, "促销员");
        refused(form, issue, "请选择岗位类型");
        click(form, R.id.ll_post_type);
        pick("暑假兼职");
        refused(form, issue, "请选择岗位种类");
        click(form, R.id.ll_post_kind);
        pick("促销");
        refused(form, issue, "请输入薪酬待遇");
        type(form, R.id.et_salary, "100元/天");
        refused(form, issue, "请输入所需人数");
        type(form, R.id.et_count, "5");
        refused(form, issue, "请输入联系人");
        type(form, R.id.et_contact, "赵经理");
        refused(form, issue, "请输入手机号");
        type(form, R.id.et_mobile, "13800000003");
        refused(form, issue, "请选择兼职城市");
        click(form, R.id.ll_school);
        // A province and city with the same name are shown once.
        pick("北京", "北京");
        assertEquals("北京", text(form, R.id.tv_school));
        refused(form, issue, "请输入工作地点");
        type(form, R.id.et_address, "西单");
        refused(form, issue, "请输入工作时间段");
        type(form, R.id.et_work_time, "9:00-17:00");
        refused(form, issue, "请选择上岗时间");
        click(form, R.id.ll_induction_time);
        pickTime(YEAR, 7, 10, 0, 0);
        refused(form, issue, "请输入岗位描述");
        assertTrue(server.store.table("recruitment").isEmpty());
    }

    @Test
    public void cvFormRefusesMissingOrWrongFieldsInOrder() {
        logIn(member("李华", "13800000004"));
        IssueJobHuntingActivity form = open(IssueJobHuntingActivity.class, new Intent());
        int issue = R.id.tv_issue;
        refused(form, issue, "请输入姓名");
        // This name is eleven characters, one over the limit.
        type(form, R.id.et_name, "一二三四五六七八九十一");
        refused(form, issue, "姓名请在10字以内");
        type(form, R.id.et_name, "李华");
        refused(form, issue, "请选择性别");
        click(form, R.id.ll_sex);
        menu(form, 0);
        refused(form, issue, "请输入年龄");
        // 121 is refused as an age, and 19 is then accepted.
        type(form, R.id.et_age, "121");
        refused(form, issue, "年龄输入不正确");
        type(form, R.id.et_age, "19");
        refused(form, issue, "请输电话");
        type(form, R.id.et_mobile, "12345");
        refused(form, issue, "电话不正确(仅支持中国大陆手机号)");
        type(form, R.id.et_mobile, "13800000004");
        refused(form, issue, "请输入邮箱");
        type(form, R.id.et_email, "lihua");
        refused(form, issue, "邮箱格式不正确");
        type(form, R.id.et_email, "lihua@example.com");
        refused(form, issue, "请输入QQ");
        // Three digits and twelve digits are both refused, while four digits pass.
        type(form, R.id.et_qq, "123");
        refused(form, issue, "QQ输入不正确");
        type(form, R.id.et_qq, "123456789012");
        refused(form, issue, "QQ输入不正确");
        type(form, R.id.et_qq, "1234");
        refused(form, issue, "请选择所在学校");
        click(form, R.id.ll_school);
        pick("河南", "商丘", "商丘师范学院");
        refused(form, issue, "请输入所在年级");
        type(form, R.id.et_grade, "大一");
        refused(form, issue, "请输入空闲时间");
        type(form, R.id.et_free_time, "周末");
        refused(form, issue, "请选择岗位类型");
        click(form, R.id.ll_post_type);
        pick("派单");
        refused(form, issue, "请输入亮点");
        type(form, R.id.et_stern, "能吃苦");
        refused(form, issue, "请输入工作经验");
        // Four characters fall under the ten-character minimum.
        type(form, R.id.et_experience, "发过传单");
        refused(form, issue, "工作经验请在10-200字以内");
        // This builds a string of 201 copies of one character, one over the maximum.
        type(form, R.id.et_experience, new String(new char[201]).replace('\0', '经'));
        refused(form, issue, "工作经验请在10-200字以内");
        // Exactly ten characters is accepted and stored as typed.
        type(form, R.id.et_experience, "一二三四五六七八九十");
        click(form, issue);
        assertEquals("一二三四五六七八九十", Store.text(server.store.table("jobhunting").get(0), "experience"));
    }

    /** The vote form (nothing opens it yet) refuses in its order; a valid vote closes it (there is no vote path to send to). */
    @Test
    public void voteFormRefusesInOrderThenClosesWithoutSending() {
        // The form is opened directly, since nothing in the app starts it.
        IssueVoteActivity form = open(IssueVoteActivity.class, new Intent());
        refused(form, R.id.tv_issue, "请输入投票主题");
        type(form, R.id.et_vote_name, "最喜欢的社团");
        refused(form, R.id.tv_issue, "请输入投票详细描述");
        describe(form, R.id.tv_edit_detail, "选一个");
        refused(form, R.id.tv_issue, "至少需要输入2个投票选项");
        ListView options = (ListView) form.findViewById(R.id.lv_vote_item);
        // populateItems lays out the option rows so that getChildAt can reach their EditTexts.
        shadowOf(options).populateItems();
        // Filling two option rows meets the two-option minimum.
        for (int i = 0; i < 2; i++) {
            ((EditText) options.getChildAt(i).findViewById(R.id.et_vote_item)).setText("社团" + i);
        }
        refused(form, R.id.tv_issue, "请选择投票截止时间");
        click(form, R.id.ll_deadline);
        pickTime(YEAR - 2, 1, 1, 8, 0);
        refused(form, R.id.tv_issue, "截止时间必须在当前时间之后,请重新输入");
        click(form, R.id.ll_deadline);
        pickTime(YEAR, 1, 1, 8, 0);
        // A valid vote finishes the form. Nothing is sent, so only isFinishing is checked.
        click(form, R.id.tv_issue);
        assertTrue(form.isFinishing());
    }

    /** After a delete each option row shows its own option, and a row bound again to another option writes only there. */
    @Test
    public void voteOptionRowsFollowTheOptionTheyShow() {
        IssueVoteActivity form = open(IssueVoteActivity.class, new Intent());
        // Two taps add two option rows. Three rows are filled below and the fourth stays empty.
        click(form, R.id.tv_add_option);
        click(form, R.id.tv_add_option);
        ListView options = (ListView) form.findViewById(R.id.lv_vote_item);
        shadowOf(options).populateItems();
        for (int i = 0; i < 3; i++) {
            option(options.getChildAt(i)).setText("社团" + i);
        }
        // 删掉第三项，空着的第四项移上来
        click(options.getChildAt(2).findViewById(R.id.iv_delete));
        // After the list is laid out again, every row must show the adapter's item at its own
        // position, not text left over from the deleted row.
        shadowOf(options).populateItems();
        for (int i = 0; i < 3; i++) {
            assertEquals(options.getAdapter().getItem(i), option(options.getChildAt(i)).getText().toString());
        }

        // 删掉第三项后，这一行（如列表回收时）改绑到第一项
        View row = options.getChildAt(2);
        click(row.findViewById(R.id.iv_delete));
        // Binding the same row view to position 0 acts as a recycled row. Typing into it must
        // change option 0 only.
        options.getAdapter().getView(0, row, options);
        option(row).setText("社团甲");
        // Two deletions from four leave two options, and option 0 holds the text just typed.
        assertEquals(2, options.getAdapter().getCount());
        assertEquals("社团甲", options.getAdapter().getItem(0));
    }

    private static EditText option(View row) {
        return (EditText) row.findViewById(R.id.et_vote_item);
    }
}
