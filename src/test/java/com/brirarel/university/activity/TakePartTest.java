/*
 * Drives the apply, order, e-ticket and personal-list screens under Robolectric against the test
 * server's in-memory store, checking both what the screens show and which rows the store holds.
 * Each test seeds rows through row() and ticket(), which fill in the sponsor, times and place an
 * activity needs, then opens a screen with start() or myself() and taps through it with click(),
 * type(), menu() and the list helpers. setUp creates the sponsor and logs in as me, and the
 * helpers read those two fields, so seeded tickets are always mine and activities default to the
 * sponsor. popup() and sheet() look the views up again on every call, so a reopened popup is read
 * rather than a closed one.
 */
package com.brirarel.university.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.model.ApplyMemberInfo;
import com.brirarel.university.model.ApplyVoucher;
import com.brirarel.university.model.Member;
import com.brirarel.university.server.Store;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking part (JOBS.md D1–D5, D7–D9): applying from the details, the orders and e-ticket, the member's own lists. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class TakePartTest extends StubServerTest {

    /**
     * 86,400,000 ms; row() starts every activity one day after now and ends it two days after, so
     * no seeded activity has begun.
     */
    private static final long DAY = 24 * 3600_000L;
    /**
     * The first tier allows one ticket, the second three, and the third has no limit; prices of
     * 20, 50 and 100 give the popup totals, for example three of the second tier is 3 × 50 = ¥
     * 150.0.
     */
    private static final String TIERS = "{title:'音乐节',freeStatus:2,number:'不限制人数',chargeItem:["
            + "{id:1,type:'早鸟票',money:20,number:'1'},{id:2,type:'普通票',money:50,number:'3'},"
            + "{id:3,type:'VIP票',money:100,number:'不限制人数'}]}";
    /**
     * Owner of every activity row() seeds without an explicit memberId; the follow and e-ticket
     * checks compare against its id and mobile.
     */
    private Member sponsor;
    private Member me;

    @Before
    public void setUp() {
        sponsor = member("主办方", "13800000000");
        // logIn hands back the member, kept as me so that ticket(), collect rows and attention
        // rows can name the logged-in member.
        me = logIn(member("小明", "13900000000"));
    }

    // ---- D1–D3: applying ----

    @Test
    public void d1ApplyForOneFreeTicket() {
        // A free activity with 100 seats and a count of one: next step opens the bottom sheet form
        // on the details screen rather than a separate input screen.
        Activity details = details(row("activity", "{title:'迎新晚会',freeStatus:1,number:'100'}"));
        click(details, R.id.ll_i_apply);
        click(popup(), R.id.tv_next_step);
        View sheet = sheet(details);
        type(sheet, R.id.et_name, "小明");
        type(sheet, R.id.et_mobile, "13900000000");
        click(sheet, R.id.tv_next_step);

        started(details, ApplySuccessActivity.class);
        JsonObject ticket = server.store.table("apply").get(0);
        assertEquals("小明", Store.text(ticket, "name"));
        // Status 4 is the one the e-ticket test shows as 待验票.
        assertEquals(4, Store.number(ticket, "applyStatus"));
    }

    @Test
    public void d2ApplyForSeveralFreeTickets() {
        Activity details = details(row("activity", "{title:'迎新晚会',freeStatus:1,number:'100'}"));
        click(details, R.id.ll_i_apply);
        // Raising the count to two sends next step to InputApplyMemberInfoActivity instead of the
        // sheet; free tickets show 立即报名 there and go straight to success, writing one apply row
        // per applicant in list order.
        click(popup(), R.id.tv_add);
        click(popup(), R.id.tv_next_step);
        Activity input = start(started(details, InputApplyMemberInfoActivity.class));
        assertEquals("立即报名", text(input, R.id.tv_next_step));
        fill(input, 2);
        click(input, R.id.tv_next_step);

        started(input, ApplySuccessActivity.class);
        assertTrue(input.isFinishing());
        assertEquals(2, server.store.table("apply").size());
        assertEquals("报名人2", Store.text(server.store.table("apply").get(1), "name"));
    }

    @Test
    public void d3AfterApplyingFollowSeeTheTicketAndShare() {
        int id = row("activity", "{title:'迎新晚会',freeStatus:1,number:'100'}");
        // The success screen gets the activity as ActivityService returns it, so it receives the
        // same object the app would pass; details.value holds the callback's result.
        ActivityService service = new ActivityService(RuntimeEnvironment.getApplication());
        Answer details = new Answer();
        service.activity(id, me.getId(), details);
        Activity success = start(new Intent(RuntimeEnvironment.getApplication(), ApplySuccessActivity.class)
                .putExtra("activity", (Serializable) details.value));
        // The place line joins the city and school that row() sets on every activity.
        assertEquals("地址：商丘 商丘师范学院", text(success, R.id.tv_place));

        click(success, R.id.tv_attention);
        assertEquals("已关注", text(success, R.id.tv_attention));
        // Following writes one attention row pointing at the sponsor, because row() made the
        // sponsor the activity's member.
        assertEquals(1, server.store.where("attention", a -> Store.number(a, "attentionId") == sponsor.getId()).size());
        click(success, R.id.tv_share);
        assertEquals("迎新晚会", OnekeyShare.lastShare.get("title"));
        click(success, R.id.tv_examine_e_ticket);
        started(success, MyOrderActivity.class);
    }

    /** The ticket popup: the first tier with seats is chosen, a sold-out one is not; seats left bound the count. */
    @Test
    public void theTicketPopupKeepsCountWithinSeatsAndTotalsThePrice() {
        int id = row("activity", TIERS);
        // The single seat of tier id 1 (早鸟票) is taken, so the popup must mark it sold out and
        // start on the second tier with 3 left at ¥ 50.0.
        ticket(id, 1, 4, "111122223333");
        Activity details = details(id);
        click(details, R.id.ll_i_apply);
        View popup = popup();
        ListView tiers = (ListView) popup.findViewById(R.id.lv_charge);
        // getView with no convertView builds a fresh row per position, so each tier's sold-out
        // label is read without scrolling the list.
        assertEquals(View.VISIBLE, tiers.getAdapter().getView(0, null, tiers).findViewById(R.id.tv_sold_out).getVisibility());
        assertEquals(View.GONE, tiers.getAdapter().getView(1, null, tiers).findViewById(R.id.tv_sold_out).getVisibility());
        assertEquals("剩余3张", text(popup, R.id.tv_surplus));
        assertEquals("¥ 50.0", text(popup, R.id.tv_total_money));

        // Two taps take the count from 1 to 3; the third is refused with a toast and the count
        // stays at the 3 seats left.
        for (int i = 0; i < 3; i++) {
            click(popup, R.id.tv_add);
        }
        assertEquals("已达该票种所能选取数量最大值", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(popup, R.id.tv_count));
        // Tapping the sold-out tier leaves the second tier chosen, so the total becomes 3 × 50 = ¥
        // 150.0.
        tiers.performItemClick(null, 0, 1);
        assertEquals("¥ 150.0", text(popup, R.id.tv_total_money));

        // The unlimited tier hides the seats-left label; after eight more taps the count reads 10
        // and the total 10 × 100 = ¥ 1000.0.
        tiers.performItemClick(null, 2, 3);
        assertEquals(View.GONE, popup.findViewById(R.id.tv_surplus).getVisibility());
        for (int i = 0; i < 8; i++) {
            click(popup, R.id.tv_add);
        }
        assertEquals("10", text(popup, R.id.tv_count));
        assertEquals("¥ 1000.0", text(popup, R.id.tv_total_money));
        // Returning to the second tier cuts the count to its 3 seats; one subtract leaves 2 × 50 =
        // ¥ 100.0.
        tiers.performItemClick(null, 1, 2);
        assertEquals("3", text(popup, R.id.tv_count));
        click(popup, R.id.tv_subtract);
        assertEquals("¥ 100.0", text(popup, R.id.tv_total_money));

        // 付费的多张票：填好报名人后去付款
        click(popup, R.id.tv_next_step);
        Intent next = started(details, InputApplyMemberInfoActivity.class);
        // The count of 2 is the one left by the subtract above.
        assertEquals(2, next.getIntExtra("count", 0));
        Activity input = start(next);
        assertEquals("¥100.0", text(input, R.id.tv_total_money));
        fill(input, 2);
        click(input, R.id.tv_next_step);
        Intent pay = started(input, PayActivity.class);
        // selectedPosition is the tier's list position: 1 for 普通票, whose id is 2.
        assertEquals(1, pay.getIntExtra("selectedPosition", -1));
        assertEquals("报名人2", ((List<ApplyMemberInfo>) pay.getSerializableExtra("applyMemberInfos")).get(1).getName());
        // Only the seeded sold-out ticket is stored: paid applicants are handed to PayActivity,
        // not written yet.
        assertEquals(1, server.store.table("apply").size());
    }

    /** Each opening chooses again: a count raised on another tier fits the seats left, and a full recommended activity opens on its tier. */
    @Test
    public void theTicketPopupChoosesItsTierAndCountAgainOnEachOpening() {
        // A recommended free activity with one seat, which the sponsor's apply row below takes, so
        // it has none left; the later tap on lv_activities position 0 is expected to open it.
        int full = row("activity", "{title:'读书会',freeStatus:1,number:'1',recommend:1}");
        row("apply", "{activityId:" + full + ",memberId:" + sponsor.getId() + ",chargeId:0,applyStatus:4}");
        Activity details = details(row("activity", TIERS));
        click(details, R.id.ll_i_apply);
        ((ListView) popup().findViewById(R.id.lv_charge)).performItemClick(null, 2, 3);
        click(popup(), R.id.tv_add);
        click(popup(), R.id.tv_cancel);
        click(details, R.id.ll_i_apply);
        // No ticket is taken for these tiers, so tier 0 with its single seat is the first with
        // seats; reopening chooses it again and the count of 2 drops to 1.
        assertEquals("剩余1张", text(popup(), R.id.tv_surplus));
        assertEquals("1", text(popup(), R.id.tv_count));

        ((ListView) popup().findViewById(R.id.lv_charge)).performItemClick(null, 2, 3);
        click(popup(), R.id.tv_cancel);
        ((ListView) details.findViewById(R.id.lv_activities)).performItemClick(null, 0, 0);
        settle();
        click(details, R.id.ll_i_apply);
        // With no seats left the popup still opens on its tier and shows 剩余0张.
        assertEquals("剩余0张", text(popup(), R.id.tv_surplus));
    }

    /** One paid ticket goes to payment; wrong input and a tier sold out meanwhile are refused. */
    @Test
    public void theApplyFormsRefuseWrongInputAndSendPaidTicketsToPayment() {
        int id = row("activity", TIERS);
        Activity details = details(id);
        // The price entry opens the same ticket popup as ll_i_apply.
        click(details, R.id.ll_money);
        click(popup(), R.id.tv_next_step);
        View sheet = sheet(details);
        // No ticket is taken, so the early bird tier is chosen and one ticket costs ¥ 20.0.
        assertEquals("¥ 20.0", text(sheet, R.id.tv_total_money));
        click(sheet, R.id.tv_next_step);
        // An empty name is refused before the mobile is looked at.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(sheet, R.id.et_name, "小明");
        // Seven digits fail the mobile format check; the 11-digit number below passes.
        type(sheet, R.id.et_mobile, "1390000");
        click(sheet, R.id.tv_next_step);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(sheet, R.id.et_mobile, "13900000000");
        click(sheet, R.id.tv_next_step);
        Intent pay = started(details, PayActivity.class);
        // Position 0 is the early bird tier; a paid ticket goes to PayActivity with the sheet's
        // applicant.
        assertEquals(0, pay.getIntExtra("selectedPosition", -1));
        assertEquals("小明", ((List<ApplyMemberInfo>) pay.getSerializableExtra("applyMemberInfos")).get(0).getName());

        // Two seats, so a count of two passes the popup.
        int free = row("activity", "{title:'讲座',freeStatus:1,number:'2'}");
        details = details(free);
        click(details, R.id.ll_i_apply);
        click(popup(), R.id.tv_add);
        click(popup(), R.id.tv_next_step);
        Activity input = start(started(details, InputApplyMemberInfoActivity.class));
        type(item(input, 0), R.id.et_name, "报名人1");
        click(input, R.id.tv_next_step);
        // The first applicant has a name but no mobile; this screen refuses through a dialog
        // rather than a toast.
        assertEquals("请输入报名人手机", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
        // A seat is taken after the input screen opened, leaving 1 for 2 applicants, so sending is
        // refused and the screen stays open.
        ticket(free, 0, 4, "111122223333");
        fill(input, 2);
        click(input, R.id.tv_next_step);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("该票种余票不足"));
        assertFalse(input.isFinishing());
    }

    // ---- D4: orders and the e-ticket ----

    @Test
    public void d4MyOrdersFromMyselfOpenTheETicket() throws Exception {
        int id = row("activity", "{title:'迎新晚会',freeStatus:1,number:'100'}");
        // Status 4 with a 12-digit code; this single ticket is what the Myself tab's count and the
        // order list show.
        ticket(id, 0, 4, "123456789012");
        Activity main = myself();
        // The count beside ll_recount reads 1 for this one status 4 ticket.
        assertEquals("1", text(main, R.id.tv_recount));
        click(main, R.id.ll_recount);
        Intent orders = started(main, MyOrderActivity.class);
        Activity list = start(orders);
        ListView rows = (ListView) list.findViewById(R.id.lv_activities);
        assertEquals(1, rows.getAdapter().getCount());
        click(item(list, 0), R.id.tv_examine_voucher);
        Activity voucher = start(started(list, ApplyVoucherActivity.class));

        // The 12-digit code is shown in groups of four separated by two spaces.
        assertEquals("1234  5678  9012", text(voucher, R.id.tv_ticket));
        assertEquals("待验票", text(voucher, R.id.tv_status));
        assertEquals("小明(13900000000)", text(voucher, R.id.tv_applicant));
        click(voucher, R.id.ll_save_apply_voucher);
        // Saving writes a jpg named after the activity title under hdb/二维码 on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "hdb/二维码/电子票-迎新晚会.jpg").isFile());
        click(voucher, R.id.tv_contact_sponsor);
        // The dial intent uses 13800000000, the mobile row() gives every activity.
        assertEquals("tel:13800000000", shadowOf(voucher).getNextStartedActivity().getData().toString());
        click(voucher, R.id.ll_activity);
        Intent opened = started(voucher, DetailsActivity.class);
        assertEquals(id, opened.getIntExtra("activityId", 0));

        // 活动页提示已报名：确定打开这张电子票
        Activity details = start(opened);
        assertEquals("您已报名过该活动，去查看电子票", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        ApplyVoucher shown = (ApplyVoucher) started(details, ApplyVoucherActivity.class).getSerializableExtra("applyVoucher");
        assertEquals("123456789012", shown.getTicket());
    }

    /** Each tab lists the orders of its status; a row, its sponsor and its e-ticket are those shown. */
    @Test
    public void theOrderTabsShowTheirStatusAndTapsOpenTheRowShown() throws Exception {
        Member other = member("社团联合会", "13700000000");
        // Four activities with statuses 6, 1, 4 and 3; activity 0 belongs to other, so the avatar
        // tap shows the row's own sponsor is used and not the default one; codes run 000000000000
        // to 000000000003.
        int[] ids = new int[4];
        int[] statuses = {6, 1, 4, 3};
        for (int i = 0; i < 4; i++) {
            ids[i] = row("activity", "{title:'活动" + i + "',freeStatus:1,number:'100',memberId:"
                    + (i == 0 ? other.getId() : sponsor.getId()) + "}");
            ticket(ids[i], 0, statuses[i], "00000000000" + i);
        }
        Activity main = myself();
        click(main, R.id.ll_obligation);
        Activity list = start(started(main, MyOrderActivity.class));
        // The obligation tab lists only the status 1 ticket, 活动1.
        assertEquals("活动1", text(item(list, 0), R.id.tv_title));
        assertEquals(1, count(list));
        click(list, R.id.tv_refund);
        // The refund tab's row reads 已退款.
        assertEquals("已退款", text(item(list, 0), R.id.tv_status));
        click(list, R.id.tv_to_participate_in);
        // The to-participate tab lists the status 4 ticket, 活动2.
        assertEquals("活动2", text(item(list, 0), R.id.tv_title));
        click(list, R.id.tv_all);
        assertEquals(4, count(list));

        click(list, R.id.tv_completed);
        // The completed tab lists only the status 6 ticket of activity 0, which the taps below
        // open.
        assertEquals(1, count(list));
        ListView rows = (ListView) list.findViewById(R.id.lv_activities);
        rows.performItemClick(item(list, 0), 0, 0);
        assertEquals(ids[0], started(list, DetailsActivity.class).getIntExtra("activityId", 0));
        click(item(list, 0), R.id.ll_avatar);
        assertEquals(other.getId(), started(list, PersonalHomepageActivity.class).getIntExtra("memberId", 0));
        click(item(list, 0), R.id.tv_examine_voucher);
        Activity voucher = start(started(list, ApplyVoucherActivity.class));
        assertEquals("已完成", text(voucher, R.id.tv_status));
        // The QR code decoded from the voucher must match the row's ticket code, 000000000000.
        assertEquals("000000000000", qr(voucher));
    }

    @Test
    public void theOrderEntriesAskALoggedOutMemberToLogInOnly() {
        // With this flag false the Myself tab treats the member as logged out.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "hasLoggedOn", false);
        Activity main = myself();
        for (int entry : new int[]{R.id.ll_all_order, R.id.ll_obligation, R.id.ll_recount, R.id.ll_refund}) {
            click(main, entry);
            started(main, LoginActivity.class);
            // Only the login screen is started; no order screen is queued after it.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    // ---- D5, D7–D9: the member's lists ----

    @Test
    public void d5MyCollectionOpensAndUncollects() {
        int id = row("activity", "{title:'迎新晚会',freeStatus:1,number:'100'}");
        int news = row("news", "{title:'校园新闻',memberId:" + sponsor.getId() + "}");
        // One news collect of type 3 and one activity collect of type 1 for me.
        row("collect", "{type:3,collectId:" + news + ",memberId:" + me.getId() + "}");
        row("collect", "{type:1,collectId:" + id + ",memberId:" + me.getId() + "}");
        Activity main = myself();
        click(main, R.id.ll_my_collect);
        Activity list = start(started(main, MyCollectActivity.class));
        // The news sits at position 1 and the activity at position 0.
        assertEquals("新闻", text(item(list, 1), R.id.tv_type));
        ((ListView) list.findViewById(R.id.lv_activities)).performItemClick(null, 0, 0);
        assertEquals(id, started(list, DetailsActivity.class).getIntExtra("activityId", 0));

        // 新闻与活动同 id：只去掉取消收藏的那一条
        click(item(list, 1), R.id.tv_more_action);
        menu(list, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(1, count(list));
        assertEquals("迎新晚会", text(item(list, 0), R.id.tv_title));
        // The row left is the activity's, type 1.
        assertEquals(1, Store.number(server.store.table("collect").get(0), "type"));

        // 活动已被删除：取消收藏失败，等待框关闭，列表照旧
        server.store.table("activity").clear();
        click(item(list, 0), R.id.tv_more_action);
        menu(list, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // The waiting dialog is closed even though the uncollect request fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, count(list));
    }

    @Test
    public void d7MyFansFromTheSponsorSide() {
        Member fan = member("小红", "13600000000");
        // An attention row in which the fan follows me; addTime is a string of milliseconds like
        // the other seeded times.
        row("attention", "{memberId:" + fan.getId() + ",attentionId:" + me.getId() + ",addTime:'" + System.currentTimeMillis() + "'}");
        Activity main = myself();
        // Switches the Myself tab to the sponsor side, where the fans entry is tapped.
        click(main, R.id.tv_sponsor);
        click(main, R.id.ll_fans);
        Activity fans = start(started(main, MyFansActivity.class));
        ListView rows = (ListView) fans.findViewById(R.id.lv_fans);
        assertEquals("小红", text(rows.getAdapter().getView(0, null, rows), R.id.tv_name));
        rows.performItemClick(null, 0, 0);
        assertEquals(fan.getId(), started(fans, PersonalHomepageActivity.class).getIntExtra("memberId", 0));
    }

    @Test
    public void d8MyPartTimeApplicationsOpenAndCancel() {
        int job = row("recruitment", "{title:'家教',kindName:'家教',memberId:" + sponsor.getId() + "}");
        row("recruitmentApply", "{recruitmentId:" + job + ",memberId:" + me.getId() + ",name:'小明',addTime:'" + System.currentTimeMillis() + "'}");
        Activity main = myself();
        click(main, R.id.ll_participate_in_part_time);
        Activity list = start(started(main, MyParticipateInPartTimeJobActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.lv_part_time);
        assertEquals("家教", text(rows.getAdapter().getView(0, null, rows), R.id.tv_title));
        rows.performItemClick(null, 0, 0);
        assertEquals(job, started(list, RecruitmentDetailsActivity.class).getIntExtra("recruitmentId", 0));

        click(rows.getAdapter().getView(0, null, rows), R.id.tv_more_operation);
        menu(list, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        // Cancelling the only application leaves the list empty and shows ll_empty.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        assertTrue(server.store.table("recruitmentApply").isEmpty());
    }

    @Test
    public void d9MyCvsOpenModifyAndDelete() {
        int cv = row("jobhunting", "{name:'求职家教',type:'家教',memberId:" + me.getId() + ",addTime:'" + System.currentTimeMillis() + "'}");
        Activity main = myself();
        click(main, R.id.ll_my_resume);
        Activity list = start(started(main, MyJobHuntingActivity.class));
        ListView rows = (ListView) list.findViewById(R.id.lv_jobhunting);
        assertEquals("求职家教", text(rows.getAdapter().getView(0, null, rows), R.id.tv_title));
        rows.performItemClick(null, 0, 0);
        assertEquals(cv, started(list, JobHuntingDetailsActivity.class).getIntExtra("jobHuntingId", 0));

        click(rows.getAdapter().getView(0, null, rows), R.id.tv_more_operation);
        menu(list, 0);
        // The first menu item opens the edit screen for this CV.
        assertEquals(cv, started(list, IssueJobHuntingActivity.class).getIntExtra("jobHuntingId", 0));
        click(rows.getAdapter().getView(0, null, rows), R.id.tv_more_operation);
        // The second menu item deletes the CV once the dialog is confirmed.
        menu(list, 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        assertTrue(server.store.table("jobhunting").isEmpty());
    }

    // ---- helpers ----

    /** A row put into the stand-in's table; an activity is the sponsor's, from tomorrow for a day. */
    private int row(String table, String json) {
        // JsonParser.parseString reads leniently, so the unquoted keys and single-quoted strings
        // used throughout parse.
        JsonObject row = JsonParser.parseString(json).getAsJsonObject();
        if (table.equals("activity")) {
            // An explicit memberId is kept, as the order-tabs test needs for its other sponsor.
            if (!row.has("memberId")) {
                row.addProperty("memberId", sponsor.getId());
            }
            // Times are strings of milliseconds: added now, starting tomorrow, ending the day
            // after.
            long now = System.currentTimeMillis();
            row.addProperty("addTime", String.valueOf(now));
            row.addProperty("startTime", String.valueOf(now + DAY));
            row.addProperty("endTime", String.valueOf(now + 2 * DAY));
            row.addProperty("mobile", "13800000000");
            row.addProperty("city", "商丘");
            row.addProperty("school", "商丘师范学院");
        }
        // The id is the one the store assigns on insert, which callers use to link apply and
        // collect rows.
        return server.store.insert(table, row).get("id").getAsInt();
    }

    /** A ticket of mine for the activity's tier, with its status and code. */
    private void ticket(int activityId, int chargeId, int status, String code) {
        // chargeId names the tier id (0 for a free activity); name and mobile match me, money is
        // 0, and status and code come from the caller.
        row("apply", "{activityId:" + activityId + ",memberId:" + me.getId() + ",chargeId:" + chargeId
                + ",money:0,name:'小明',mobile:'13900000000',applyStatus:" + status + ",ticket:'" + code
                + "',addTime:'" + System.currentTimeMillis() + "'}");
    }

    private Activity details(int id) {
        return start(new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("activityId", id));
    }

    /** MainActivity with the Myself tab shown. */
    private Activity myself() {
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.ll_myself);
        return main;
    }

    private Activity start(Intent intent) {
        return open(activityClass(intent), intent);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Intents returned by started() name their component class, which is loaded by name; a
            // class that cannot be found fails the test.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View popup() {
        // Always the latest popup window shown in the application, so a popup reopened after
        // cancel is the one read.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View sheet(Activity activity) {
        // The bottom sheet fragment serves both the single-applicant form and the row menus.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("BottomMenuFragment")).getView();
    }

    /** Taps the menu item of the bottom menu now shown. */
    private static void menu(Activity activity, int item) {
        ListView menu = (ListView) sheet(activity).findViewById(R.id.lv_menu);
        // The freshly built row view is clicked directly, so this relies on the listener being set
        // on the row itself; settle() then lets the resulting work finish.
        menu.getAdapter().getView(item, null, menu).performClick();
        settle();
    }

    private static View item(Activity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.lv_activities);
        // The applicant input screen has no lv_activities, so its applicant list is used instead.
        if (list == null) {
            list = (ListView) activity.findViewById(R.id.lv_apply_member_info);
        }
        return list.getAdapter().getView(position, null, list);
    }

    private static int count(Activity activity) {
        View list = activity.findViewById(R.id.lv_activities);
        // A hidden list counts as 0 rows, since the screens hide it when empty.
        return list.getVisibility() == View.VISIBLE ? ((ListView) list).getAdapter().getCount() : 0;
    }

    /** Names and mobiles for the first n applicants of the input screen. */
    private static void fill(Activity input, int n) {
        for (int i = 0; i < n; i++) {
            View row = item(input, i);
            type(row, R.id.et_name, "报名人" + (i + 1));
            // Gives 13700000000 and 13700000001, 11-digit mobiles that pass the format check.
            type(row, R.id.et_mobile, "1370000000" + i);
        }
    }

    private static String qr(Activity voucher) throws Exception {
        // The QR image must be a BitmapDrawable; its bitmap goes to the inherited qr overload.
        return qr(((BitmapDrawable) ((ImageView) voucher.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
    }

    private static void click(View parent, int id) {
        click(parent.findViewById(id));
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
