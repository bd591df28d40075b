package com.brirarel.university.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.brirarel.university.R;
import com.brirarel.university.activity.ActivityApplyManageActivity;
import com.brirarel.university.activity.ApplyDetailsActivity;
import com.brirarel.university.activity.DetailsActivity;
import com.brirarel.university.activity.DiscussManageActivity;
import com.brirarel.university.activity.IssueActivity;
import com.brirarel.university.activity.ManageActivityActivity;
import com.brirarel.university.activity.ModifyActivity;
import com.brirarel.university.activity.SelectActivityForManageActivity;
import com.brirarel.university.model.ActivityForManage;
import com.brirarel.university.server.Store;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS.md F1–F7, each from the Myself tab's sponsor side. */
public class ManageJobsTest extends SponsorTest {

    @Test
    public void f1MyActivitiesOpenOneAndDeleteOneWithoutApplicants() {
        int party = activity("迎新晚会");
        ticket(party, "小李", 0, 4);
        int reading = activity("读书会");

        SelectActivityForManageActivity list = start(SelectActivityForManageActivity.class, entry(sponsorTab(), R.id.ll_activity_manage));
        assertEquals(2, rows(list, R.id.lv_activity));
        assertEquals("读书会", text(list, R.id.lv_activity, 0, R.id.tv_title));
        assertEquals("/50", text(list, R.id.lv_activity, 1, R.id.tv_number));

        longPress(list, R.id.lv_activity, 0);
        confirm("活动删除后，将不可恢复。您确定继续删除吗？");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("activity", reading));
        assertEquals(1, rows(list, R.id.lv_activity));

        Intent open = row(list, R.id.lv_activity, 0);
        assertEquals("迎新晚会", ((ActivityForManage) open.getSerializableExtra("activityForManage")).getTitle());
        ManageActivityActivity manage = start(ManageActivityActivity.class, open);
        assertEquals("1", text(manage, R.id.tv_apply_count));
        assertEquals("7", text(manage, R.id.tv_page_view));
    }

    @Test
    public void f2ManageAnActivity() {
        int party = activity("迎新晚会");
        ticket(party, "小李", 0, 4);
        int asked = discuss("activityDiscuss", "activityId", party, fan, "几点入场？");
        SelectActivityForManageActivity list = start(SelectActivityForManageActivity.class, entry(sponsorTab(), R.id.ll_activity_manage));
        ManageActivityActivity manage = start(ManageActivityActivity.class, row(list, R.id.lv_activity, 0));

        assertEquals(DetailsActivity.class.getName(), click(manage, R.id.tv_examine_activity).getComponent().getClassName());

        // 修改：改标题后保存，回到管理页
        Intent modifying = click(manage, R.id.ll_modify_content);
        ModifyActivity modify = start(ModifyActivity.class, modifying);
        EditText title = modify.findViewById(R.id.et_title);
        assertEquals("迎新晚会", title.getText().toString());
        title.setText("迎新晚会（第二场）");
        click(modify, R.id.tv_issue);
        assertTrue(modify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        assertEquals("迎新晚会（第二场）", Store.text(server.store.find("activity", party), "title"));
        shadowOf(manage).receiveResult(modifying, Activity.RESULT_OK, null);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // 报名管理 → 报名详情
        ActivityApplyManageActivity applies = start(ActivityApplyManageActivity.class, click(manage, R.id.ll_apply_manage));
        ApplyDetailsActivity details = start(ApplyDetailsActivity.class, row(applies, R.id.lv_apply, 0));
        assertEquals("小李", text(details, R.id.tv_apply_name));
        assertEquals("待验票", text(details, R.id.tv_status));

        // 讨论管理：回复，再删除（连同回复）
        DiscussManageActivity discussions = start(DiscussManageActivity.class, click(manage, R.id.ll_discuss_manage));
        assertEquals("几点入场？", text(discussions, R.id.lv_discuss, 0, R.id.tv_content));
        row(discussions, R.id.lv_discuss, 0);
        menu(discussions, "回复");
        send(discussions, "七点");
        assertEquals("回复小李:七点", text(discussions, R.id.lv_discuss, 1, R.id.tv_content));
        assertEquals(asked, Store.number(server.store.table("activityDiscuss").get(1), "pid"));
        row(discussions, R.id.lv_discuss, 0);
        menu(discussions, "删除");
        confirm("确定删除此讨论?");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.table("activityDiscuss").size());
        assertEquals("还没有人讨论你的活动", text(discussions, R.id.tv_tips));

        click(manage, R.id.ll_share_activity);
        assertEquals("迎新晚会", OnekeyShare.lastShare.get("title"));

        click(manage, R.id.ll_download_qrcode);
        assertEquals("已保存到手机sdcard/hdb/二维码", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "hdb/二维码/活动-迎新晚会.jpg").length() > 0);

        // 再次发布：发布页带着原内容
        click(manage, R.id.ll_issue_again);
        confirm("以同样的内容发布一个新活动，确定吗？");
        IssueActivity again = start(IssueActivity.class, shadowOf(manage).getNextStartedActivity());
        assertEquals("迎新晚会（第二场）", ((EditText) again.findViewById(R.id.et_title)).getText().toString());
    }
}
