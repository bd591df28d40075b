/*
 * Base for the organiser-screen tests. Before each test it creates a fan member and logs in a
 * sponsor member. Subclasses then fill the server's store with rows through the insert helpers,
 * reach the sponsor tab with sponsorTab, and drive screens with the click helpers. Every click
 * helper runs settle() so queued work finishes, then reads the next started activity from the
 * Robolectric shadow, which consumes it. Tests must therefore read intents in the order they were
 * started, and must call sponsorTab before entry, because entry reads from main.
 */
package com.brirarel.university.manage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.activity.MainActivity;
import com.brirarel.university.model.Member;
import com.brirarel.university.utils.BottomMenuFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The managing jobs' tests: an organiser logged in, their content in the stand-in, screens reached from 我的 → 主办方. */
public abstract class SponsorTest extends StubServerTest {

    /** A whole minute three days ahead, as the app keeps times (milliseconds text). */
    static final long START = (System.currentTimeMillis() / 60000 + 3 * 24 * 60) * 60000;

    /**
     * The logged-in member; every activity, news and recruitment row made here gets this member's
     * id as memberId.
     */
    protected Member sponsor;
    /**
     * Never logged in; it owns the tickets and recruitment applications the helpers insert, so the
     * sponsor sees them as other people's.
     */
    protected Member fan;
    /**
     * Assigned only by sponsorTab; entry reads the started activity from this screen.
     */
    protected MainActivity main;

    @Before
    public void sponsorLogsIn() {
        // The fan is created first and the sponsor is logged in last, so the session belongs to
        // the sponsor.
        fan = member("小李", "13900000002");
        sponsor = logIn(member("青年志愿者协会", "13800000001"));
    }

    /** MainActivity → 我的 → 主办方: the sponsor fragment's view. */
    protected View sponsorTab() {
        // Opened with an empty intent, as the app's entry screen.
        main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.ll_myself).performClick();
        // Settling after each click lets the fragment switch finish before the next findViewById
        // looks for its views.
        settle();
        main.findViewById(R.id.tv_sponsor).performClick();
        settle();
        // The container holds whichever fragment is shown, so ids passed to entry must belong to
        // the sponsor fragment.
        return main.findViewById(R.id.ll_fragment);
    }

    /** Taps an entry of the sponsor tab; the screen it starts. */
    protected Intent entry(View tab, int id) {
        tab.findViewById(id).performClick();
        settle();
        // The shadow hands back each started intent once; a later call gives the next one, or null
        // when none is left.
        return shadowOf(main).getNextStartedActivity();
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // Checks the intent's target class before opening it, so reaching the wrong screen fails
        // here with both class names rather than later on a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Taps a view of the screen; the screen it starts (null when none). */
    protected static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps row i of the list; the screen it starts. */
    protected static Intent row(Activity activity, int listId, int i) {
        ListView list = activity.findViewById(listId);
        // Builds the row view with getView and passes it with its position and adapter id, so the
        // list's item-click listener runs as for a real tap.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The long press on row i; true when the screen took it. */
    protected static boolean longPress(Activity activity, int listId, int i) {
        ListView list = activity.findViewById(listId);
        // Calls the long-click listener directly with a null view and id 0, so the screen's
        // listener must work from the position alone.
        boolean taken = list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0);
        settle();
        return taken;
    }

    /** A text of row i of the list. */
    protected static String text(Activity activity, int listId, int i, int id) {
        ListView list = activity.findViewById(listId);
        // Inflates a fresh row with no recycled view, giving what the adapter would show for row
        // i.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    protected static int rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        // A hidden list or one with no adapter counts as zero rows, so screens that hide an empty
        // list read as empty.
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getCount() : 0;
    }

    /** Confirms the latest CustomDialog, checking what it asks. */
    protected static void confirm(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The question text is compared before confirming, so a different dialog fails the test
        // instead of being confirmed.
        assertEquals(content, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        settle();
    }

    /** Taps the item of the bottom menu the screen shows. */
    protected static void menu(Activity activity, String item) {
        ListView items = sheet(activity).findViewById(R.id.lv_menu);
        // Searches the menu rows in order and clicks the first whose text matches. Each row must
        // be a TextView, and the click goes to the row view itself, so the adapter must attach its
        // listener in getView.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            TextView view = (TextView) items.getAdapter().getView(i, null, items);
            if (item.equals(view.getText().toString())) {
                view.performClick();
                settle();
                return;
            }
        }
        // Reached only when no row matched, naming the missing item.
        fail("no menu item " + item);
    }

    /** Types into the discussion sheet and sends it. */
    protected static void send(Activity activity, String words) {
        View sheet = sheet(activity);
        ((EditText) sheet.findViewById(R.id.et_discuss)).setText(words);
        sheet.findViewById(R.id.tv_confirm).performClick();
        settle();
    }

    protected static View sheet(Activity activity) {
        // Looks the sheet up by its fragment tag through the platform FragmentManager; when no
        // sheet is shown, the lookup gives null and getView fails.
        return ((BottomMenuFragment) activity.getFragmentManager().findFragmentByTag("BottomMenuFragment")).getView();
    }

    /** The sponsor's free activity (at most 50). */
    protected int activity(String title) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", sponsor.getId());
        row.addProperty("title", title);
        // The row was added one day (86400000 ms) before START and ends two hours (7200000 ms)
        // after it.
        row.addProperty("addTime", String.valueOf(START - 86400000L));
        row.addProperty("startTime", String.valueOf(START));
        row.addProperty("endTime", String.valueOf(START + 7200000L));
        row.addProperty("province", "河南");
        row.addProperty("city", "商丘");
        row.addProperty("school", "商丘师范学院");
        row.addProperty("place", "大礼堂");
        row.addProperty("content", "<p>欢迎参加</p>");
        row.addProperty("bigType", "文艺");
        row.addProperty("smallType", "晚会");
        row.addProperty("mobile", "13800000001");
        // The place count is text, "50", which bounds the tickets a test may add.
        row.addProperty("number", "50");
        // freeStatus 1 marks a free activity, as ActivityServiceTest's issue also sends 1 when
        // there are no tiers; the charge list is therefore empty.
        row.addProperty("freeStatus", 1);
        row.addProperty("recommend", 0);
        row.addProperty("pageView", 7);
        row.add("chargeItem", new JsonArray());
        return server.store.insert("activity", row).get("id").getAsInt();
    }

    /** A ticket of the activity bought by the fan: money 0 is free; status 1 待付款 3 已退款 4 待验票 6 已完成. */
    protected void ticket(int activityId, String name, float money, int status) {
        JsonObject row = new JsonObject();
        row.addProperty("activityId", activityId);
        row.addProperty("memberId", fan.getId());
        // A paid ticket points at charge id 1 with a priced tier name; a free one points at id 0.
        row.addProperty("chargeId", money > 0 ? 1 : 0);
        row.addProperty("chargeName", money > 0 ? "普通票" : "免费票");
        row.addProperty("money", money);
        row.addProperty("name", name);
        row.addProperty("mobile", "13900000002");
        // The ticket number is the ten-digit prefix plus 10 plus the current count of apply rows,
        // so it stays unique and twelve digits long for the first 90 rows. The first ticket gets
        // suffix 10 and the second gets 11.
        row.addProperty("ticket", "1000000000" + (10 + server.store.table("apply").size()));
        row.addProperty("applyStatus", status);
        // Bought an hour before START.
        row.addProperty("addTime", String.valueOf(START - 3600000L));
        server.store.insert("apply", row);
    }

    /** A discussion by the member in the table ("activityDiscuss", "newsDiscuss", "recruitmentDiscuss"). */
    protected int discuss(String table, String key, int id, Member by, String content) {
        JsonObject row = new JsonObject();
        // key is the column that links the discussion to its item, for example "activityId" with
        // table "activityDiscuss".
        row.addProperty(key, id);
        row.addProperty("memberId", by.getId());
        row.addProperty("content", content);
        row.addProperty("time", String.valueOf(START - 7200000L));
        row.addProperty("pid", 0);
        row.addProperty("path", "0,");
        row.add("praised", new JsonArray());
        // Returns the id the store gave the new row, so tests can act on that discussion.
        return server.store.insert(table, row).get("id").getAsInt();
    }

    protected int news(String title) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", sponsor.getId());
        row.addProperty("title", title);
        row.addProperty("content", "<p>" + title + "</p>");
        // Unlike the other rows, this time is formatted text, not millisecond text.
        row.addProperty("time", "2024-05-20 09:30");
        row.addProperty("viewpage", 3);
        return server.store.insert("news", row).get("id").getAsInt();
    }

    protected int recruitment(String title) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", sponsor.getId());
        row.addProperty("title", title);
        row.addProperty("kindName", "家教");
        row.addProperty("typeName", "周末兼职");
        row.addProperty("province", "河南");
        row.addProperty("city", "商丘");
        row.addProperty("addTime", String.valueOf(START - 86400000L));
        // The view count is stored under "viewPage", with a capital P, here.
        row.addProperty("viewPage", 12);
        return server.store.insert("recruitment", row).get("id").getAsInt();
    }

    /**
     * The application is made by the fan and added an hour before START.
     */
    protected void recruitmentApply(int recruitmentId, String name) {
        JsonObject row = new JsonObject();
        row.addProperty("recruitmentId", recruitmentId);
        row.addProperty("memberId", fan.getId());
        row.addProperty("name", name);
        row.addProperty("mobile", "13900000002");
        row.addProperty("addTime", String.valueOf(START - 3600000L));
        server.store.insert("recruitmentApply", row);
    }
}
