/*
 * Walks the sponsor's management jobs end to end, starting each flow from an entry on the sponsor
 * tab and following the Intent that each tap yields into the next screen. Activities, tickets,
 * news, recruitments and discussions are seeded into the stub server's store first and read back
 * from it afterwards, which proves that deletions and edits reached the store and not only the
 * screen. Shares are checked through the share widget's last recorded call, and each saved QR code
 * is decoded from external storage and compared with the shared link. The camera, crop and scanner
 * flows need Robolectric's storage state and permissions set before the screens ask for them.
 */
package com.brirarel.university.manage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.view.View;
import android.widget.ListView;

import com.brirarel.university.R;
import com.brirarel.university.activity.ActivityApplyManageActivity;
import com.brirarel.university.activity.ApplyDetailsActivity;
import com.brirarel.university.activity.DetailsActivity;
import com.brirarel.university.activity.BillDetailsActivity;
import com.brirarel.university.activity.DiscussManageActivity;
import com.brirarel.university.activity.InComeActivity;
import com.brirarel.university.activity.ExamineRecruitmentApplyActivity;
import com.brirarel.university.activity.IssueActivity;
import com.brirarel.university.activity.IssueOrModifyNewsActivity;
import com.brirarel.university.activity.IssueOrModifyRecruitmentActivity;
import com.brirarel.university.activity.ManageActivityActivity;
import com.brirarel.university.activity.ManageNewsActivity;
import com.brirarel.university.activity.ManageRecruitmentActivity;
import com.brirarel.university.activity.ModifyActivity;
import com.brirarel.university.activity.MyBillActivity;
import com.brirarel.university.activity.MyFansActivity;
import com.brirarel.university.activity.NewsDetailsActivity;
import com.brirarel.university.activity.PersonalHomepageActivity;
import com.brirarel.university.activity.SelectActivityForManageActivity;
import com.brirarel.university.activity.SelectNewsForManageActivity;
import com.brirarel.university.activity.SelectRecruitmentForManageActivity;
import com.brirarel.university.activity.TicketCheckingListActivity;
import com.brirarel.university.activity.TicketCheckingRecordActivity;
import com.brirarel.university.activity.UploadPictureActivity;
import com.brirarel.university.model.ActivityForManage;
import com.brirarel.university.server.Store;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.qrcodescanner.CaptureActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS.md F1–F7, each from the Myself tab's sponsor side. */
public class ManageJobsTest extends SponsorTest {

    @Test
    public void f1MyActivitiesOpenOneAndDeleteOneWithoutApplicants() {
        // The party gets an applicant, and only the reading activity, which has none, is deleted
        // below.
        int party = activity("迎新晚会");
        // A free ticket with apply status 4 is a sign-up still waiting for its ticket check, which
        // the details screen later shows as 待验票.
        ticket(party, "小李", 0, 4);
        int reading = activity("读书会");

        SelectActivityForManageActivity list = start(SelectActivityForManageActivity.class, entry(sponsorTab(), R.id.ll_activity_manage));
        assertEquals(2, rows(list, R.id.lv_activity));
        // The activity created later is listed first.
        assertEquals("读书会", text(list, R.id.lv_activity, 0, R.id.tv_title));
        assertEquals("/50", text(list, R.id.lv_activity, 1, R.id.tv_number));

        // The long press lands on the activity without applicants; ManageRulesTest shows that no
        // delete is offered for one that has them.
        longPress(list, R.id.lv_activity, 0);
        confirm("活动删除后，将不可恢复。您确定继续删除吗？");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The deletion is checked in the store, then in the list, which must shrink to one row
        // without being reopened.
        assertNull(server.store.find("activity", reading));
        assertEquals(1, rows(list, R.id.lv_activity));

        // row returns the Intent that clicking the row starts, which carries the chosen activity
        // as a serializable extra.
        Intent open = row(list, R.id.lv_activity, 0);
        assertEquals("迎新晚会", ((ActivityForManage) open.getSerializableExtra("activityForManage")).getTitle());
        ManageActivityActivity manage = start(ManageActivityActivity.class, open);
        // The single seeded ticket counts as one applicant.
        assertEquals("1", text(manage, R.id.tv_apply_count));
        assertEquals("7", text(manage, R.id.tv_page_view));
    }

    @Test
    public void f2ManageAnActivity() throws Exception {
        int party = activity("迎新晚会");
        // The image is already part of the saved description; after the save it is expected back
        // with its host changed and is not uploaded again.
        String picture = "<img src=\"http://www.campus-events.example/Uploads/hall.jpg\" alt=\"图片\">";
        server.store.find("activity", party).addProperty("content", "<p>欢迎参加</p>" + picture);
        ticket(party, "小李", 0, 4);
        // The discussion id is kept so that the reply's pid can be checked against it.
        int asked = discuss("activityDiscuss", "activityId", party, fan, "几点入场？");
        SelectActivityForManageActivity list = start(SelectActivityForManageActivity.class, entry(sponsorTab(), R.id.ll_activity_manage));
        ManageActivityActivity manage = start(ManageActivityActivity.class, row(list, R.id.lv_activity, 0));

        assertEquals(DetailsActivity.class.getName(), tap(manage, R.id.tv_examine_activity).getComponent().getClassName());

        // 修改：改标题后保存（描述里已保存的图片不再上传，原名放回），回到管理页
        Intent modifying = tap(manage, R.id.ll_modify_content);
        ModifyActivity modify = start(ModifyActivity.class, modifying);
        EditText title = modify.findViewById(R.id.et_title);
        assertEquals("迎新晚会", title.getText().toString());
        title.setText("迎新晚会（第二场）");
        // 拍了新海报却取消了裁剪：海报不上传
        cancelledCrop(modify);
        tap(modify, R.id.tv_issue);
        // Issuing first opens UploadPictureActivity for a result; answer feeds that screen's
        // result back to the form, which then saves and closes with RESULT_OK.
        Intent uploading = shadowOf(modify).getNextStartedActivityForResult().intent;
        UploadPictureActivity upload = start(UploadPictureActivity.class, uploading);
        answer(modify, uploading, upload);
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("迎新晚会（第二场）", Store.text(server.store.find("activity", party), "title"));
        assertEquals("<p>欢迎参加</p>" + picture.replace("campus-events", "uni-events"), Store.text(server.store.find("activity", party), "content"));
        // The manage screen only toasts 修改成功 when the modify Intent returns RESULT_OK, so that
        // result is delivered by hand.
        shadowOf(manage).receiveResult(modifying, Activity.RESULT_OK, null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // 报名管理 → 报名详情
        ActivityApplyManageActivity applies = start(ActivityApplyManageActivity.class, tap(manage, R.id.ll_apply_manage));
        ApplyDetailsActivity details = start(ApplyDetailsActivity.class, row(applies, R.id.lv_apply, 0));
        assertEquals("小李", text(details, R.id.tv_apply_name));
        assertEquals("待验票", text(details, R.id.tv_status));

        // 讨论管理：回复，再删除（连同回复）
        DiscussManageActivity discussions = start(DiscussManageActivity.class, tap(manage, R.id.ll_discuss_manage));
        assertEquals("几点入场？", text(discussions, R.id.lv_discuss, 0, R.id.tv_content));
        // Clicking the row raises the action menu that menu then picks from.
        row(discussions, R.id.lv_discuss, 0);
        menu(discussions, "回复");
        send(discussions, "七点");
        // The reply appears as the second row, prefixed with the name it answers.
        assertEquals("回复小李:七点", text(discussions, R.id.lv_discuss, 1, R.id.tv_content));
        // The reply is stored as the second discussion row, and its pid points at the question.
        assertEquals(asked, Store.number(server.store.table("activityDiscuss").get(1), "pid"));
        row(discussions, R.id.lv_discuss, 0);
        menu(discussions, "删除");
        confirm("确定删除此讨论?");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting the question removes its reply too, so the table is empty and the empty tip
        // shows.
        assertEquals(0, server.store.table("activityDiscuss").size());
        assertEquals("还没有人讨论你的活动", text(discussions, R.id.tv_tips));

        tap(manage, R.id.ll_share_activity);
        assertEquals("迎新晚会", OnekeyShare.lastShare.get("title"));

        tap(manage, R.id.ll_download_qrcode);
        assertEquals("已保存到手机sdcard/hdb/二维码", ShadowToast.getTextOfLatestToast());
        // A length above 0 proves the QR image was actually written under hdb/二维码 in external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "hdb/二维码/活动-迎新晚会.jpg").length() > 0);
        // The link encoded in the saved QR code must equal the link that was shared.
        assertEquals(OnekeyShare.lastShare.get("url"), qrFile("活动-迎新晚会.jpg"));

        // 再次发布：发布页带着原内容
        tap(manage, R.id.ll_issue_again);
        confirm("以同样的内容发布一个新活动，确定吗？");
        // Confirming starts IssueActivity prefilled from the activity, with the title as just
        // modified.
        IssueActivity again = start(IssueActivity.class, shadowOf(manage).getNextStartedActivity());
        assertEquals("迎新晚会（第二场）", ((EditText) again.findViewById(R.id.et_title)).getText().toString());
        // 同样取消了裁剪：海报不上传，先传的是描述里的图片
        cancelledCrop(again);
        // With the poster crop cancelled again, the first upload the issue form asks for is the
        // description's image.
        assertTrue(tap(again, R.id.tv_issue).getStringExtra("picture").endsWith("/Uploads/hall.jpg"));
    }

    /** A new poster shot with the camera whose crop is then cancelled. */
    private static void cancelledCrop(Activity form) {
        // Storage must read as mounted and both permissions must be granted before the poster tap,
        // or the camera option would not start the capture.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // FileProvider keeps the roots it found (another test's storage folder) in a static cache
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        tap(form, R.id.iv_add_poster);
        menu(form, "拍照");
        // The first result answers the camera capture with RESULT_OK; the second answers the crop
        // that follows with RESULT_CANCELED.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void f3MyNews() throws Exception {
        int older = news("社团招新开始了");
        int latest = news("志愿服务总结");
        discuss("newsDiscuss", "newsId", latest, fan, "辛苦了");
        SelectNewsForManageActivity list = start(SelectNewsForManageActivity.class, entry(sponsorTab(), R.id.ll_news));
        // The list's time text keeps a trailing space, while the shared text checked below has
        // none.
        assertEquals("发布时间：05-20 09:30 ", text(list, R.id.lv_news, 0, R.id.tv_add_time));
        // Row 0 is the latest news, as the newsId asserted on the view Intent confirms.
        ManageNewsActivity manage = start(ManageNewsActivity.class, row(list, R.id.lv_news, 0));
        assertEquals("3", text(manage, R.id.tv_read_count));

        Intent view = tap(manage, R.id.tv_examine_news);
        assertEquals(NewsDetailsActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(latest, view.getIntExtra("newsId", 0));
        Intent modifying = tap(manage, R.id.ll_modify_content);
        assertEquals(IssueOrModifyNewsActivity.class.getName(), modifying.getComponent().getClassName());
        assertTrue(modifying.getBooleanExtra("modifyFlag", false));
        // As with activities, only an OK result from the modify screen triggers the 修改成功 toast.
        shadowOf(manage).receiveResult(modifying, Activity.RESULT_OK, null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        DiscussManageActivity discussions = start(DiscussManageActivity.class, tap(manage, R.id.ll_discuss_manage));
        assertEquals("辛苦了", text(discussions, R.id.lv_discuss, 0, R.id.tv_content));
        row(discussions, R.id.lv_discuss, 0);
        menu(discussions, "删除");
        confirm("确定删除此讨论?");
        assertEquals(0, server.store.table("newsDiscuss").size());

        tap(manage, R.id.ll_share_news);
        assertEquals("发布时间：05-20 09:30", OnekeyShare.lastShare.get("text"));
        tap(manage, R.id.ll_download_qrcode);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "hdb/二维码/新闻-志愿服务总结.jpg").length() > 0);
        assertEquals(OnekeyShare.lastShare.get("url"), qrFile("新闻-志愿服务总结.jpg"));
        tap(manage, R.id.ll_issue_again);
        confirm("以同样的内容发布一个新的新闻，确定吗？");
        Intent again = shadowOf(manage).getNextStartedActivity();
        // Issuing again reuses the same newsId but as a new item; the default of true means an
        // absent modifyFlag would fail this check.
        assertEquals(latest, again.getIntExtra("newsId", 0));
        assertFalse(again.getBooleanExtra("modifyFlag", true));

        // The list screen opened at the start is still live, and row 1 is now the older news.
        longPress(list, R.id.lv_news, 1);
        confirm("新闻删除后，将不可恢复。您确定继续删除吗？");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("news", older));
        assertEquals(1, rows(list, R.id.lv_news));
    }

    @Test
    public void f4MyRecruitments() throws Exception {
        int tutor = recruitment("小学数学家教");
        recruitmentApply(tutor, "李同学");
        int leaflet = recruitment("发传单");
        // The sponsor posts this discussion, so it is tagged as coming from the recruiter.
        discuss("recruitmentDiscuss", "recruitmentId", tutor, sponsor, "周末上课");
        SelectRecruitmentForManageActivity list = start(SelectRecruitmentForManageActivity.class, entry(sponsorTab(), R.id.ll_recruitment));
        // The recruitment created later is listed first, so the leaflet job is deleted and the
        // tutoring job remains.
        assertEquals("发传单", text(list, R.id.lv_recruitment, 0, R.id.tv_title));
        longPress(list, R.id.lv_recruitment, 0);
        confirm("招聘删除后，将不可恢复。您确定继续删除吗？");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("recruitment", leaflet));

        ManageRecruitmentActivity manage = start(ManageRecruitmentActivity.class, row(list, R.id.lv_recruitment, 0));
        // One applicant comes from the seeded application, and the page views come from the seeded
        // row.
        assertEquals("1", text(manage, R.id.tv_apply_count));
        assertEquals("12", text(manage, R.id.tv_page_view));
        assertEquals(tutor, tap(manage, R.id.tv_examine_recruitment).getIntExtra("recruitmentId", 0));
        Intent modifying = tap(manage, R.id.ll_modify_content);
        assertEquals(IssueOrModifyRecruitmentActivity.class.getName(), modifying.getComponent().getClassName());
        assertTrue(modifying.getBooleanExtra("modifyFlag", false));
        shadowOf(manage).receiveResult(modifying, Activity.RESULT_OK, null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // 报名者：点会员看其主页
        ExamineRecruitmentApplyActivity applicants = start(ExamineRecruitmentApplyActivity.class, tap(manage, R.id.ll_examine_apply));
        assertEquals("李同学", text(applicants, R.id.lv_apply, 0, R.id.tv_apply_name));
        assertEquals("小李", text(applicants, R.id.lv_apply, 0, R.id.tv_name));
        ListView applies = applicants.findViewById(R.id.lv_apply);
        // A fresh row view is taken from the adapter because the click listener sits on the member
        // name inside the row, not on the row itself.
        applies.getAdapter().getView(0, null, applies).findViewById(R.id.tv_name).performClick();
        // Clicking the name opens that member's homepage, keyed by the fan's id.
        assertEquals(fan.getId(), shadowOf(applicants).getNextStartedActivity().getIntExtra("memberId", 0));

        // 讨论：招聘方标记，删除后为空
        DiscussManageActivity discussions = start(DiscussManageActivity.class, tap(manage, R.id.ll_discuss_manage));
        // The recruiter tag is prefixed to the sponsor's name in the discussion list.
        assertEquals("【招聘方】青年志愿者协会", text(discussions, R.id.lv_discuss, 0, R.id.tv_user_name));
        row(discussions, R.id.lv_discuss, 0);
        menu(discussions, "删除");
        confirm("确定删除此讨论?");
        assertEquals("还没有人讨论你的招聘", text(discussions, R.id.tv_tips));

        tap(manage, R.id.ll_share_recruitment);
        // The share title prefixes the recruitment title with 招聘--.
        assertEquals("招聘--小学数学家教", OnekeyShare.lastShare.get("title"));
        tap(manage, R.id.ll_download_qrcode);
        assertTrue(new File(Environment.getExternalStorageDirectory(), "hdb/二维码/招聘-小学数学家教.jpg").length() > 0);
        assertEquals(OnekeyShare.lastShare.get("url"), qrFile("招聘-小学数学家教.jpg"));
        tap(manage, R.id.ll_issue_again);
        confirm("以同样的内容发布一个新招聘，确定吗？");
        Intent again = shadowOf(manage).getNextStartedActivity();
        assertEquals(tutor, again.getIntExtra("recruitmentId", 0));
        assertFalse(again.getBooleanExtra("modifyFlag", false));
    }

    @Test
    public void f5CheckTicketsUpToTheScannerAndTheRecords() {
        int party = activity("迎新晚会");
        ticket(party, "小李", 0, 4);
        ticket(party, "小王", 20, 6);

        // 门票核销：先要相机权限，允许后打开扫码界面（设备有SD卡）
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        View tab = sponsorTab();
        // Without the camera permission, the entry yields a permission request instead of the
        // scanner.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, entry(tab, R.id.ll_ticket_checking).getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The test grants the permissions and then delivers the result by hand, with a grant for
        // each of two requested permissions, because the request is only recorded, not answered.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // settle lets the work posted by the permission callback run before the started screen is
        // read.
        settle();
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // 验票记录 → 验票列表：待复核 / 已复核
        TicketCheckingRecordActivity records = start(TicketCheckingRecordActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TicketCheckingRecordActivity.class));
        // Status 4 counts as waiting for the check and status 6 as checked, giving one of each.
        assertEquals("待验票1人   已验票1人", text(records, R.id.lv_ticket_checking_record, 0, R.id.tv_ticket_count));
        TicketCheckingListActivity tickets = start(TicketCheckingListActivity.class, row(records, R.id.lv_ticket_checking_record, 0));
        // The default tab lists only the status 4 ticket, shown as 免费 because its price is 0.
        assertEquals(1, rows(tickets, R.id.lv_ticket_checking));
        assertEquals("小李", text(tickets, R.id.lv_ticket_checking, 0, R.id.tv_name));
        assertEquals("免费", text(tickets, R.id.lv_ticket_checking, 0, R.id.tv_free_money));
        tap(tickets, R.id.tv_have_recount);
        assertEquals("小王", text(tickets, R.id.lv_ticket_checking, 0, R.id.tv_name));
        // The rechecked tab shows the status 6 ticket, with its price formatted as "¥ 20.0".
        assertEquals("¥ 20.0", text(tickets, R.id.lv_ticket_checking, 0, R.id.tv_free_money));
    }

    @Test
    public void f6IncomeBillAndItsDetails() {
        int party = activity("迎新晚会");
        ticket(party, "小李", 20, 6);
        ticket(party, "小王", 0, 4);

        InComeActivity income = start(InComeActivity.class, entry(sponsorTab(), R.id.ll_income));
        // Only the paid ticket counts toward income, so the free one adds nothing.
        assertEquals("20.0", text(income, R.id.tv_money));
        MyBillActivity bill = start(MyBillActivity.class, tap(income, R.id.ll_my_bill));
        // The bill also leaves out the free ticket, so one row remains, named after the applicant
        // and the charge type.
        assertEquals(1, rows(bill, R.id.lv_income));
        assertEquals("小李--普通票", text(bill, R.id.lv_income, 0, R.id.tv_name_and_charge));
        BillDetailsActivity details = start(BillDetailsActivity.class, row(bill, R.id.lv_income, 0));
        assertEquals("+20", text(details, R.id.tv_money));
        assertEquals("迎新晚会", text(details, R.id.tv_title));
        // The seeded apply time is one hour before START, formatted with the same Utils call the
        // screen uses.
        assertEquals(Utils.getDateToString(START - 3600000L), text(details, R.id.tv_apply_time));
    }

    @Test
    public void f7FansOwnHomepageAndHelp() {
        int party = activity("迎新晚会");
        ticket(party, "小李", 0, 6);
        // The follow is made as the fan through MemberService, then the sponsor logs back in so
        // the tab shows the sponsor's side.
        logIn(fan);
        new MemberService(RuntimeEnvironment.getApplication()).attention(sponsor.getId(), new Answer());
        logIn(sponsor);

        View tab = sponsorTab();
        MyFansActivity fans = start(MyFansActivity.class, entry(tab, R.id.ll_fans));
        assertEquals("小李", text(fans, R.id.lv_fans, 0, R.id.tv_name));
        // The fan row counts the activities of this sponsor that the fan took part in: one, from
        // the single ticket.
        assertEquals("参与了1场我的活动", text(fans, R.id.lv_fans, 0, R.id.tv_count));
        assertEquals(fan.getId(), row(fans, R.id.lv_fans, 0).getIntExtra("memberId", 0));

        Intent homepage = entry(tab, R.id.ll_home_page);
        assertEquals(PersonalHomepageActivity.class.getName(), homepage.getComponent().getClassName());
        // The homepage entry opens the sponsor's own homepage, keyed by the sponsor's id.
        assertEquals(sponsor.getId(), homepage.getIntExtra("memberId", 0));
        Intent help = entry(tab, R.id.ll_help);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Help opens an ACTION_VIEW Intent to the server's helpus page.
        assertTrue(help.getData().toString().endsWith("index.php/Home/Index/helpus"));
    }

    /** The text of the QR code saved as sdcard/hdb/二维码/<name>. */
    private static String qrFile(String name) throws Exception {
        // Reads the saved image back from external storage, and qr decodes the text held in its QR
        // code.
        return qr(BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "hdb/二维码/" + name).getPath()));
    }
}
