package com.brirarel.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirarel.university.R;
import com.brirarel.university.model.Member;
import com.brirarel.university.server.Store;
import com.brirarel.university.utils.richeditor.richeditor.RichEditor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JOBS.md E1–E6: each publishing job from the issue tab to the item where users find it. */
public class PublishJobsTest extends PublishTestBase {

    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /** E1: the issue tab opens SelectTypeActivity; the chosen type's form replaces it. */
    private Activity chooseType(int id, int menuItem) {
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.ll_issue);
        SelectTypeActivity select = next(main, SelectTypeActivity.class);
        click(select, id);
        if (menuItem >= 0) {
            menu(select, menuItem);
        }
        assertTrue(select.isFinishing());
        return select;
    }

    private static void typeRow(ListView list, int row, String name, String money, String number) {
        View view = list.getChildAt(row);
        ((EditText) view.findViewById(R.id.et_charge_name)).setText(name);
        ((EditText) view.findViewById(R.id.et_charge_money)).setText(money);
        ((EditText) view.findViewById(R.id.et_max_member)).setText(number);
    }

    @Test
    public void publishAPaidActivityWithPosterPictureAndTiers() throws Exception {
        Member sponsor = logIn(member("读书社", "13800000001"));
        IssueActivity issue = next(chooseType(R.id.ll_issue_activity, -1), IssueActivity.class);

        posterFromGallery(issue);
        assertEquals(View.VISIBLE, issue.findViewById(R.id.iv_poster).getVisibility());
        type(issue, R.id.et_title, "春季读书会");
        click(issue, R.id.tv_start_time);
        pickTime(YEAR, 4, 1, 19, 0);
        click(issue, R.id.tv_end_time);
        pickTime(YEAR, 4, 1, 21, 30);
        click(issue, R.id.tv_host_place);
        pick("河南", "商丘", "商丘师范学院");
        type(issue, R.id.et_detail_host_place, "图书馆三楼");

        // 详细描述：富文本编辑，加粗一段，插入相册里的一张图
        click(issue, R.id.tv_edit_detail);
        Intent detailIntent = shadowOf(issue).getNextStartedActivityForResult().intent;
        InputActivityDetailsActicity detail = open(InputActivityDetailsActicity.class, detailIntent);
        RichEditor editor = (RichEditor) detail.findViewById(R.id.editor);
        editor.setText("欢迎同学们");
        editor.setSelection(0, 2);
        click(detail, R.id.ll_bold);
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
        menu(issue, 1);
        Intent feeIntent = shadowOf(issue).getNextStartedActivityForResult().intent;
        SetRegistrationFeeActivity fee = open(SetRegistrationFeeActivity.class, feeIntent);
        click(fee, R.id.tv_add_charge_item);
        ListView tiers = (ListView) fee.findViewById(R.id.lv_charge_item);
        typeRow(tiers, 0, "学生票", "10", "30");
        typeRow(tiers, 1, "教师票", "20", "20");
        click(fee, R.id.tv_accomplish);
        answer(issue, feeIntent, fee);

        type(issue, R.id.et_mobile, "13800000001");
        click(issue, R.id.sb_recommend);
        click(issue, R.id.tv_issue);
        upload(issue, "poster1.jpg");
        upload(issue, "book1.jpg");

        JsonObject row = server.store.table("activity").get(0);
        assertEquals("春季读书会", Store.text(row, "title"));
        assertEquals("poster1.jpg", Store.text(row, "poster"));
        assertEquals(sponsor.getId(), Store.number(row, "memberId"));
        assertEquals(YEAR + "-04-01 19:00", com.brirarel.university.utils.Utils.getDateToString(Long.valueOf(Store.text(row, "startTime"))));
        assertEquals("商丘师范学院", Store.text(row, "school"));
        assertEquals("图书馆三楼", Store.text(row, "place"));
        assertEquals("<b>欢迎</b>同学们<img src=\"http://www.campus-events.example/Uploads/book1.jpg\" alt=\"图片\">",
                Store.text(row, "content"));
        assertEquals("读书会", Store.text(row, "smallType"));
        assertEquals(2, Store.number(row, "freeStatus"));
        assertEquals("50", Store.text(row, "number"));
        assertEquals(1, Store.number(row, "recommend"));
        JsonArray charges = row.getAsJsonArray("chargeItem");
        assertEquals("教师票", Store.text(charges.get(1).getAsJsonObject(), "type"));
        assertEquals(20, Store.number(charges.get(1).getAsJsonObject(), "money"));

        // E6：发布成功页，查看活动
        IssueSucessActivity success = next(issue, IssueSucessActivity.class);
        assertEquals("查看活动", text(success, R.id.tv_examine));
        click(success, R.id.tv_examine);
        Intent details = started(success, DetailsActivity.class);
        assertEquals(row.get("id").getAsInt(), details.getIntExtra("activityId", 0));
        // 频道页该类活动列表里有它
        ListActivity list = open(ListActivity.class, new Intent().putExtra("type", "文艺与演讲"));
        ListView lv = (ListView) list.findViewById(R.id.lv_activity);
        assertEquals(1, lv.getAdapter().getCount());
    }
}
