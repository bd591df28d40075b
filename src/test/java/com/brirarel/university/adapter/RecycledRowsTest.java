/*
 * Checks the view-recycling rule in several list adapters: a row view first bound to a filled item
 * and then handed back as convertView for an item lacking those fields must come out empty rather
 * than keep the earlier texts. Items are parsed from short JSON with Gson, so absent fields keep
 * their defaults, and reused binds position 0 then rebinds the same view at position 1. For
 * posters, the stub server from StubServerTest serves an image to row 0, and the test polls the
 * main looper to see that the late load does not land on the reused row, which must keep the
 * placeholder.
 */
package com.brirarel.university.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.model.ActivityApplyManage;
import com.brirarel.university.model.CollectActivity;
import com.brirarel.university.model.Fans;
import com.brirarel.university.model.InCome;
import com.brirarel.university.model.Journey;
import com.brirarel.university.model.Order;
import com.brirarel.university.model.PartTimeJob;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A list row reused for an item with empty fields shows none of the earlier item's texts or pictures. */
public class RecycledRowsTest extends StubServerTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A set-up plain Activity gives the adapters a context to inflate their rows with.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The items, each given as JSON. */
    private static <T> List<T> items(Class<T> type, String... json) {
        List<T> items = new ArrayList<>();
        for (String item : json) {
            // Gson reads these strings leniently, which is why the unquoted keys and single-quoted
            // values parse.
            items.add(new Gson().fromJson(item, type));
        }
        return items;
    }

    /** Binds row 0, then the same view again for row 1. */
    private View reused(BaseAdapter adapter) {
        FrameLayout parent = new FrameLayout(activity);
        // Passing row 0's view as convertView sends the adapter down its reuse path; the view it
        // returns is what the tests inspect.
        return adapter.getView(1, adapter.getView(0, null, parent), parent);
    }

    private static void assertEmpty(View row, int... ids) {
        for (int id : ids) {
            assertEquals("", ((TextView) row.findViewById(id)).getText().toString());
        }
    }

    @Test
    public void applications() {
        View row = reused(new ActivityApplyManageListAdapter(activity, items(ActivityApplyManage.class,
                "{applyTime:'1500000000000',applyStatus:1,applyName:'小明',chargeName:'学生票'}", "{applyStatus:0}")));
        // The second item still carries applyStatus 0, so even the status text must end up empty.
        assertEmpty(row, R.id.tv_apply_time, R.id.tv_status, R.id.tv_apply_name, R.id.tv_charge_name);
    }

    @Test
    public void orders() {
        View row = reused(new MyOrderListAdapter(activity, items(Order.class,
                "{memberName:'青协',applyStatus:1,title:'迎新晚会',startTime:'1500000000000',city:'商丘',school:'商丘师范学院'}",
                "{applyStatus:0}")));
        // The place is checked too, though the first item fills it from city and school rather
        // than a single field.
        assertEmpty(row, R.id.tv_name, R.id.tv_status, R.id.tv_title, R.id.tv_start_time, R.id.tv_place);
    }

    /** Reuses row 0, whose poster is still loading, for row 1 and lets the load end (at most 2 s): the resource shown. */
    private int poster(BaseAdapter adapter) throws InterruptedException {
        // The image is stored under the same name the first item's poster refers to, so binding
        // row 0 starts a real load through the stub server.
        server.store.files.put("poster.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));
        ImageView poster = (ImageView) reused(adapter).findViewById(R.id.iv_poster);
        // Up to 100 rounds of 20 ms (about 2 s) give a late load time to arrive on the main
        // looper; the loop ends early once the placeholder logo_gray is gone or the drawable is
        // cleared.
        for (int i = 0; i < 100 && poster.getDrawable() != null
                && shadowOf(poster.getDrawable()).getCreatedFromResId() == R.mipmap.logo_gray; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // 0 reports "no drawable", which never equals a real resource id, so a cleared poster
        // fails the placeholder check.
        return poster.getDrawable() == null ? 0 : shadowOf(poster.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aPosterStillLoadingIsCancelled() throws InterruptedException {
        // Still seeing logo_gray after the wait shows that row 0's pending load was cancelled
        // instead of filling row 1's poster.
        assertEquals(R.mipmap.logo_gray, poster(new MyOrderListAdapter(activity, items(Order.class, "{poster:'poster.png'}", "{}"))));
        // The second item keeps its charge so that only the poster differs between the two rows.
        assertEquals(R.mipmap.logo_gray, poster(new RecommendActivityListAdapter(activity, items(com.brirarel.university.model.Activity.class,
                "{activityPoster:'poster.png',charge:'免费'}", "{charge:'免费'}"))));
    }

    @Test
    public void recommendedActivities() {
        View row = reused(new RecommendActivityListAdapter(activity, items(com.brirarel.university.model.Activity.class,
                "{activityTitle:'迎新晚会',startTime:'1500000000000',endTime:'1500000000000',place:'操场',charge:'免费'}",
                "{charge:'免费'}")));
        assertEmpty(row, R.id.tv_title, R.id.tv_start_time, R.id.tv_place);
    }

    @Test
    public void journeys() {
        View row = reused(new JourneyListAdapter(activity, items(Journey.class,
                "{title:'迎新晚会',endTime:'1500000000000',city:'商丘',school:'商丘师范学院'}", "{}")));
        assertEmpty(row, R.id.tv_title, R.id.tv_end_time, R.id.tv_place);
    }

    @Test
    public void partTimeJobs() {
        View row = reused(new PartTimeJobListAdapter(activity, items(PartTimeJob.class,
                "{province:'河南',city:'商丘',place:'文化路'}", "{}")));
        // Province, city and place are joined into one text, so the reused row must clear all
        // three parts.
        assertEmpty(row, R.id.tv_place);
    }

    @Test
    public void fans() {
        View row = reused(new MyFansListAdapter(activity, items(Fans.class,
                "{name:'小明',attentionTime:'1500000000000'}", "{}")));
        assertEmpty(row, R.id.tv_name, R.id.tv_attention_time);
    }

    @Test
    public void bills() {
        View row = reused(new MyBillListAdapter(activity, items(InCome.class,
                "{applyName:'小明',freeType:'学生票',applyTime:'1500000000000',money:'20'}", "{}")));
        assertEmpty(row, R.id.tv_name_and_charge, R.id.tv_apply_time, R.id.tv_money);
    }

    @Test
    public void collectedActivitiesWithoutStartOrEndTime() {
        View row = reused(new CollectActivityListAdapter(activity, items(CollectActivity.class,
                "{type:1,startTime:'1500000000000',endTime:'1500000000000'}", "{type:1}")));
        // The start time is cleared even though the item type is the same as before.
        assertEmpty(row, R.id.tv_start_time);
        // With type 1 and no times, the status falls to "未开始" rather than being computed from a
        // missing time.
        assertEquals("未开始", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // Row 0 is now type 3, so the status row 1 shows comes from its own type and start time,
        // not from what row 0 left behind.
        row = reused(new CollectActivityListAdapter(activity, items(CollectActivity.class,
                "{type:3}", "{type:1,startTime:'1500000000000'}")));
        assertEquals("进行中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
    }
}
