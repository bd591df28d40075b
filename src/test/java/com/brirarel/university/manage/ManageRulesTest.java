/*
 * Pins down the rules the management screens rest on, each test seeding the stub store, opening
 * one screen directly with an Intent built by to, and asserting both what the screen shows and
 * what the store then holds. Covered: no deletion while applicants exist; validation and storage
 * when an activity is modified, including a paid one with tiers; sign-up and ticket tabs filtering
 * by apply status, even when a tab is picked before data arrives; income counting only paid
 * tickets; and who may delete a discussion versus only reply to it.
 */
package com.brirarel.university.manage;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brirarel.university.R;
import com.brirarel.university.activity.ActivityApplyManageActivity;
import com.brirarel.university.activity.DiscussListActivity;
import com.brirarel.university.activity.DiscussManageActivity;
import com.brirarel.university.activity.InComeActivity;
import com.brirarel.university.activity.ManageRecruitmentActivity;
import com.brirarel.university.activity.ModifyActivity;
import com.brirarel.university.activity.MyBillActivity;
import com.brirarel.university.activity.SelectActivityForManageActivity;
import com.brirarel.university.activity.SelectRecruitmentForManageActivity;
import com.brirarel.university.activity.TicketCheckingListActivity;
import com.brirarel.university.activity.TicketCheckingRecordActivity;
import com.brirarel.university.model.ActivityApplyManage;
import com.brirarel.university.model.ActivityForManage;
import com.brirarel.university.model.RecruitmentForManage;
import com.brirarel.university.server.Store;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the managing jobs rest on. */
public class ManageRulesTest extends SponsorTest {

    private static Intent to(Class<?> screen) {
        // Screens are opened straight from the application context, skipping the sponsor tab.
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void deleteIsNotOfferedWhileThereAreApplicants() {
        int party = activity("迎新晚会");
        ticket(party, "小李", 0, 1);
        int tutor = recruitment("小学数学家教");
        recruitmentApply(tutor, "李同学");

        SelectActivityForManageActivity activities = start(SelectActivityForManageActivity.class, to(SelectActivityForManageActivity.class));
        // longPress returns false, so the press is not consumed, and no delete CustomDialog
        // appears; both rows also stay in the store.
        assertFalse(longPress(activities, R.id.lv_activity, 0));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        SelectRecruitmentForManageActivity recruitments = start(SelectRecruitmentForManageActivity.class, to(SelectRecruitmentForManageActivity.class));
        longPress(recruitments, R.id.lv_recruitment, 0);
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertNotNull(server.store.find("activity", party));
        assertNotNull(server.store.find("recruitment", tutor));
    }

    /** 修改活动: a new start time and type are picked (each on the first tap); a cleared address, and an end before the new start, are refused and not stored. */
    @Test
    public void modifyPicksTimeAndTypeAndRefusesAClearedAddress() {
        int party = activity("迎新晚会");
        ModifyActivity modify = start(ModifyActivity.class, to(ModifyActivity.class).putExtra("activityId", party));
        // A date in the next year makes the picked start time lie in the future.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 1;
        tap(modify, R.id.tv_start_time);
        // The new start is later than the seeded end, which is why the first issue is refused with
        // the end-before-start message.
        pickTime(year, 9, 1, 19, 0);
        tap(modify, R.id.tv_activity_type);
        pick("娱乐与生活", "聚会交友");
        type(modify, R.id.et_detail_host_place, "");
        tap(modify, R.id.tv_issue);
        confirm("活动结束时间必须在开始时间之后,请重新输入");
        tap(modify, R.id.tv_end_time);
        // Once the end is moved past the start, the cleared address is the next refusal.
        pickTime(year, 9, 1, 21, 0);
        tap(modify, R.id.tv_issue);
        confirm("请输入活动详细地址");
        // Both refusals leave the stored place as seeded and keep the form open.
        assertEquals("大礼堂", Store.text(server.store.find("activity", party), "place"));
        assertFalse(modify.isFinishing());

        type(modify, R.id.et_detail_host_place, "体育馆");
        tap(modify, R.id.tv_issue);
        JsonObject row = server.store.find("activity", party);
        // The start time is stored as a millisecond string; formatted back, it reads as the picked
        // date and hour.
        assertEquals(year + "-09-01 19:00", Utils.getDateToString(Long.valueOf(Store.text(row, "startTime"))));
        assertEquals("聚会交友", Store.text(row, "smallType"));
        assertEquals("体育馆", Store.text(row, "place"));
    }

    /** 修改一个已删除的活动：载入失败后表单不再响应（不弹选择器），返回可用。 */
    @Test
    public void modifyingAnActivityThatFailedToLoadOnlyGoesBack() {
        // Activity 99 was never seeded, so loading fails, and the dialog shown then is captured.
        ModifyActivity modify = start(ModifyActivity.class, to(ModifyActivity.class).putExtra("activityId", 99));
        Dialog shown = ShadowDialog.getLatestDialog();
        tap(modify, R.id.tv_start_time);
        // The same latest dialog after tapping the start time proves that no time picker opened.
        assertSame(shown, ShadowDialog.getLatestDialog());
        tap(modify, R.id.ll_return);
        assertTrue(modify.isFinishing());
    }

    /** 修改收费活动：不限人数的一档已有报名，另一档 ¥12.5；只改标题，各档和价格照旧。点描述预览带着描述去编辑。 */
    @Test
    public void modifyAPaidActivityKeepsItsTiersAndPrices() {
        int party = activity("迎新晚会");
        JsonObject row = server.store.find("activity", party);
        // freeStatus 2 with two chargeItem tiers makes the activity a paid one.
        row.addProperty("freeStatus", 2);
        row.add("chargeItem", JsonParser.parseString("[{id:1,type:'普通票',money:10,number:'不限制人数'},"
                + "{id:2,type:'VIP票',money:12.5,number:'20'}]"));
        // A paid ticket at 10 gives the unlimited tier a sign-up, the case where its tiers could
        // be locked.
        ticket(party, "小李", 10, 4);
        ModifyActivity modify = start(ModifyActivity.class, to(ModifyActivity.class).putExtra("activityId", party));
        // The description preview opens the editor with the seeded description.
        assertEquals("<p>欢迎参加</p>", tap(modify, R.id.re_detail).getStringExtra("content"));
        type(modify, R.id.et_title, "迎新晚会（第二场）");
        tap(modify, R.id.tv_issue);

        row = server.store.find("activity", party);
        assertEquals("迎新晚会（第二场）", Store.text(row, "title"));
        // The activity's number stays 不限制人数 after a title-only edit.
        assertEquals("不限制人数", Store.text(row, "number"));
        JsonArray tiers = row.getAsJsonArray("chargeItem");
        assertEquals(2, tiers.size());
        assertEquals("普通票", Store.text(tiers.get(0).getAsJsonObject(), "type"));
        assertEquals("VIP票", Store.text(tiers.get(1).getAsJsonObject(), "type"));
        // 12.5 is exact in binary, so a delta of 0 checks that the price was kept unchanged.
        assertEquals(12.5f, tiers.get(1).getAsJsonObject().get("money").getAsFloat(), 0);
    }

    @Test
    public void signUpTabsShowTheirStatusAndEachOpensItsSignUp() {
        int party = activity("迎新晚会");
        String[] names = {"甲", "乙", "丙", "丁", "戊"};
        // Statuses 1, 2, 3, 4 and 6 go to one sign-up each, all paid at 20.
        int[] statuses = {1, 2, 3, 4, 6};
        for (int i = 0; i < names.length; i++) {
            ticket(party, names[i], 20, statuses[i]);
        }
        ActivityForManage activity = new ActivityForManage();
        activity.setId(party);
        ActivityApplyManageActivity applies = start(ActivityApplyManageActivity.class,
                to(ActivityApplyManageActivity.class).putExtra("activity", activity));
        // The first tab shows all five sign-ups.
        assertEquals(5, rows(applies, R.id.lv_apply));

        // 待付款 1、待验票 4、退款 3（退款中 2 不在其中）、已完成 6
        int[] tabs = {R.id.tv_obligation, R.id.tv_to_participate_in, R.id.tv_refund, R.id.tv_completed};
        String[] shown = {"甲", "丁", "丙", "戊"};
        String[] status = {"待付款", "待验票", "已退款", "已完成"};
        for (int i = 0; i < tabs.length; i++) {
            tap(applies, tabs[i]);
            assertEquals(1, rows(applies, R.id.lv_apply));
            assertEquals(status[i], text(applies, R.id.lv_apply, 0, R.id.tv_status));
            // Each row's Intent carries the sign-up as a serializable extra, which must be the one
            // the tab selected.
            ActivityApplyManage signUp = (ActivityApplyManage) row(applies, R.id.lv_apply, 0).getSerializableExtra("activityApplyManage");
            assertEquals(shown[i], signUp.getApplyName());
        }
    }

    @Test
    public void aSignUpTabChosenWhileLoadingShowsItsSignUps() {
        int party = activity("迎新晚会");
        ticket(party, "甲", 20, 1);
        ticket(party, "乙", 0, 4);
        ActivityForManage activity = new ActivityForManage();
        activity.setId(party);
        ActivityApplyManageActivity applies;
        // Holding the store's monitor while the screen is set up and the tab is clicked keeps the
        // sign-up data from arriving first.
        synchronized (server.store) { // 报名数据到达之前先点了待验票
            applies = Robolectric.buildActivity(ActivityApplyManageActivity.class,
                    to(ActivityApplyManageActivity.class).putExtra("activity", activity)).setup().get();
            applies.findViewById(R.id.tv_to_participate_in).performClick();
        }
        // After the monitor is released, settle lets the delayed response land, and the list must
        // then apply the tab picked earlier.
        settle();
        assertEquals(1, rows(applies, R.id.lv_apply));
        assertEquals("待验票", text(applies, R.id.lv_apply, 0, R.id.tv_status));
    }

    @Test
    public void ticketTabsKeepToRecheckAndRecheckedApart() {
        int party = activity("迎新晚会");
        // The unpaid status 1 ticket counts neither as waiting nor as checked.
        ticket(party, "未付款", 20, 1);
        ticket(party, "甲", 0, 4);
        ticket(party, "乙", 20, 4);
        ticket(party, "丙", 20, 6);
        int reading = activity("读书会");
        ticket(reading, "丁", 0, 4);

        // 记录只列出已有人验过票的活动
        TicketCheckingRecordActivity records = start(TicketCheckingRecordActivity.class, to(TicketCheckingRecordActivity.class));
        // The reading activity has only an unchecked ticket, so a single record row remains.
        assertEquals(1, rows(records, R.id.lv_ticket_checking_record));
        assertEquals("待验票2人   已验票1人", text(records, R.id.lv_ticket_checking_record, 0, R.id.tv_ticket_count));

        TicketCheckingListActivity tickets = start(TicketCheckingListActivity.class, to(TicketCheckingListActivity.class).putExtra("activityId", party));
        // The default tab holds the two status 4 tickets and the rechecked tab the single status 6
        // one.
        assertEquals(2, rows(tickets, R.id.lv_ticket_checking));
        tap(tickets, R.id.tv_have_recount);
        assertEquals(1, rows(tickets, R.id.lv_ticket_checking));
        assertEquals("丙", text(tickets, R.id.lv_ticket_checking, 0, R.id.tv_name));

        TicketCheckingListActivity none = start(TicketCheckingListActivity.class, to(TicketCheckingListActivity.class).putExtra("activityId", reading));
        tap(none, R.id.tv_have_recount);
        // An activity with no checked tickets shows the empty view on the rechecked tab.
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void incomeTotalLeavesOutFreeTickets() {
        int party = activity("迎新晚会");
        ticket(party, "甲", 0, 4);
        ticket(party, "乙", 0, 6);
        InComeActivity freeOnly = start(InComeActivity.class, to(InComeActivity.class));
        // With only free tickets the total is formatted as "0.00", unlike the "20.0" shown below
        // once paid tickets exist.
        assertEquals("0.00", text(freeOnly, R.id.tv_money));
        MyBillActivity noBill = start(MyBillActivity.class, tap(freeOnly, R.id.ll_my_bill));
        assertEquals(View.VISIBLE, noBill.findViewById(R.id.ll_empty).getVisibility());

        ticket(party, "丙", 12.5f, 6);
        ticket(party, "丁", 7.5f, 4);
        ticket(party, "未付款", 50, 1);
        // 12.5 + 7.5 makes 20.0; the unpaid 50 is left out, and a fresh screen is started to
        // reload the total.
        InComeActivity income = start(InComeActivity.class, to(InComeActivity.class));
        assertEquals("20.0", text(income, R.id.tv_money));
        MyBillActivity bill = start(MyBillActivity.class, tap(income, R.id.ll_my_bill));
        // The two paid tickets make the only bill rows; the free and unpaid ones are dropped.
        assertEquals(2, rows(bill, R.id.lv_income));
        // The first bill row is the 12.5 ticket, with its time in the short month-day form.
        assertEquals("+12.5", text(bill, R.id.lv_income, 0, R.id.tv_money));
        assertEquals(Utils.getDateToStringMMddHHmm(START - 3600000L), text(bill, R.id.lv_income, 0, R.id.tv_apply_time));
    }

    @Test
    public void theOldDiscussionListOpens() {
        int party = activity("迎新晚会");
        DiscussListActivity list = start(DiscussListActivity.class, to(DiscussListActivity.class)
                .putExtra("activityId", party).putExtra("memberId", sponsor.getId()));
        // A new activity's old-style discussion list opens with a count of 0 in its title.
        assertEquals("讨论(0)", text(list, R.id.tv_title));
    }

    @Test
    public void discussionsOwnerMayDeleteOthersOnlyReplyAndARecruitmentStartsEmpty() {
        // 招聘还没有讨论：空页，发第一条后带招聘方标记
        RecruitmentForManage recruitment = new RecruitmentForManage();
        // The recruitment has no discussions yet, so the owner's page opens on the empty tip.
        recruitment.setId(recruitment("小学数学家教"));
        recruitment.setMemberId(sponsor.getId());
        ManageRecruitmentActivity manage = start(ManageRecruitmentActivity.class,
                to(ManageRecruitmentActivity.class).putExtra("recruitmentForManage", recruitment));
        DiscussManageActivity own = start(DiscussManageActivity.class, tap(manage, R.id.ll_discuss_manage));
        assertEquals("还没有人讨论你的招聘", text(own, R.id.tv_tips));
        // The discuss button opens the input that send then posts.
        tap(own, R.id.tv_discuss);
        send(own, "周末上课");
        assertEquals("【招聘方】青年志愿者协会", text(own, R.id.lv_discuss, 0, R.id.tv_user_name));
        assertEquals("周末上课", text(own, R.id.lv_discuss, 0, R.id.tv_content));

        // 别人看活动的讨论（如从详情页进入）：点一条只能回复
        int party = activity("迎新晚会");
        discuss("activityDiscuss", "activityId", party, sponsor, "欢迎大家");
        // Logging in as the fan makes the sponsor's activity discussions someone else's.
        logIn(fan);
        DiscussManageActivity others = start(DiscussManageActivity.class, to(DiscussManageActivity.class)
                .putExtra("type", "activity").putExtra("activityId", party).putExtra("memberId", sponsor.getId()));
        assertEquals("【主办方】青年志愿者协会", text(others, R.id.lv_discuss, 0, R.id.tv_user_name));
        row(others, R.id.lv_discuss, 0);
        // For a non-owner, the sheet a row click raises has no menu list, so there is no delete
        // option.
        assertNull(sheet(others).findViewById(R.id.lv_menu));
        // That sheet goes straight to a reply input, hinting the author it replies to.
        assertEquals("回复青年志愿者协会:", ((EditText) sheet(others).findViewById(R.id.et_discuss)).getHint().toString());
    }
}
