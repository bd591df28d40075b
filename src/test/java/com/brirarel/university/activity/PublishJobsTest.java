package com.brirarel.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.brirarel.university.R;
import com.brirarel.university.model.HomePageNews;
import com.brirarel.university.model.Member;
import com.brirarel.university.server.Store;
import com.brirarel.university.utils.richeditor.richeditor.RichEditor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import cn.sharesdk.onekeyshare.OnekeyShare;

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
        click(success, R.id.tv_share);
        assertEquals("春季读书会", OnekeyShare.lastShare.get("title"));
        assertEquals("开始时间：04-01 19:00", OnekeyShare.lastShare.get("text"));
        // 频道页该类活动列表里有它
        ListActivity list = open(ListActivity.class, new Intent().putExtra("type", "文艺与演讲"));
        ListView lv = (ListView) list.findViewById(R.id.lv_activity);
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void publishNewsWithACameraPosterThenItIsOnTheHomePage() throws Exception {
        logIn(member("校报", "13800000002"));
        IssueOrModifyNewsActivity form = next(chooseType(R.id.ll_issue_news, -1), IssueOrModifyNewsActivity.class);

        // 海报：拍照后裁剪
        click(form, R.id.iv_add_poster);
        menu(form, 0);
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(sdcard("hdb/picture/poster.jpg"));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
        crop(form);
        type(form, R.id.et_title, "图书馆延长开放");

        // 内容：大号字、换色、下划线
        click(form, R.id.tv_edit_detail);
        Intent detailIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        InputActivityDetailsActicity detail = open(InputActivityDetailsActicity.class, detailIntent);
        RichEditor editor = (RichEditor) detail.findViewById(R.id.editor);
        editor.setText("通知\n考试周开放到十点");
        editor.setSelection(0);
        click(detail, R.id.ll_text_size);
        menu(detail, 1);
        editor.setSelection(3, 6);
        click(detail, R.id.ll_text_color);
        GridView colors = (GridView) detail.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView()
                .findViewById(R.id.gv_color);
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
        assertEquals("<h3><b>通知</b></h3><font color=\"#" + String.format("%06X", detail.getResources().getColor(R.color.color1) & 0xFFFFFF)
                + "\"><u>考试周</u></font>开放到十点", Store.text(row, "content"));

        IssueSucessActivity success = next(form, IssueSucessActivity.class);
        assertEquals("查看新闻", text(success, R.id.tv_examine));
        click(success, R.id.ll_manage);
        started(success, SelectNewsForManageActivity.class);
        // 首页的新闻列表里有它
        MainActivity main = open(MainActivity.class, new Intent());
        ListView news = (ListView) main.findViewById(R.id.lv_past_activity_news);
        assertEquals(row.get("id").getAsInt(), ((HomePageNews) news.getAdapter().getItem(0)).getId());
    }

    /** E3 modify: the loaded item fills the form; a changed title is kept, the poster and recommendation too. */
    @Test
    public void modifyNewsKeepsPosterAndRecommendation() {
        Member sponsor = logIn(member("校报", "13800000002"));
        JsonObject row = new JsonObject();
        row.addProperty("memberId", sponsor.getId());
        row.addProperty("title", "旧标题");
        row.addProperty("poster", "old.jpg");
        row.addProperty("content", "旧内容");
        row.addProperty("recommend", 1);
        row.addProperty("time", "2024-03-01 08:00");
        int id = server.store.insert("news", row).get("id").getAsInt();

        IssueOrModifyNewsActivity form = open(IssueOrModifyNewsActivity.class,
                new Intent().putExtra("newsId", id).putExtra("modifyFlag", true));
        assertEquals("修改新闻", text(form, R.id.tv_title));
        assertEquals("旧标题", text(form, R.id.et_title));
        assertTrue(form.findViewById(R.id.sb_recommend).isSelected());
        type(form, R.id.et_title, "新标题");
        click(form, R.id.tv_issue);

        assertTrue(form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("新标题", Store.text(row, "title"));
        assertEquals("old.jpg", Store.text(row, "poster"));
        assertEquals("旧内容", Store.text(row, "content"));
        assertEquals(1, Store.number(row, "recommend"));
    }
}
