/*
 * Gives the browsing tests shared fixtures and gestures. The row builders insert activity,
 * recruitment, news, CV and sign-up rows into server.store and return the stored row, which
 * carries the "id" that id() reads back. The gesture helpers find a list, dialog, popup or
 * bottom-menu fragment on screen, build row views straight from its adapter and click them. Tests
 * insert their rows first and then open a screen, for example with main().
 */
package com.brirarel.university.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.model.Member;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the browsing tests: data in the stand-in, taps and the next screen. */
abstract class BrowseTestBase extends StubServerTest {

    static final String SCHOOL = "商丘师范学院";
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    static final long DAY = 24 * 3600_000L;
    /**
     * Read once when the class loads, so every row built in a run shares the same add time, and
     * start and end times are offsets from it.
     */
    static final long NOW = System.currentTimeMillis();

    /** An activity row of the stand-in: free for 10 people, running from tomorrow for a day. */
    JsonObject activity(String title, int memberId, String school, int recommend) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", memberId);
        row.addProperty("title", title);
        row.addProperty("addTime", String.valueOf(NOW));
        // Times are strings of epoch milliseconds. With NOW = t, the activity starts at t +
        // 86,400,000 and ends at t + 172,800,000, so it still lies ahead when the test runs.
        row.addProperty("startTime", String.valueOf(NOW + DAY));
        row.addProperty("endTime", String.valueOf(NOW + 2 * DAY));
        row.addProperty("province", "河南");
        row.addProperty("city", "商丘");
        row.addProperty("school", school);
        row.addProperty("place", "大礼堂");
        row.addProperty("content", "<p>" + title + "</p>");
        row.addProperty("bigType", "娱乐与生活");
        row.addProperty("mobile", "13800000000");
        row.addProperty("number", "10");
        row.addProperty("freeStatus", 1);
        row.addProperty("recommend", recommend);
        // Returns the row as insert gives it back, including the "id" that id() and apply() read.
        return server.store.insert("activity", row);
    }

    /** A part-time job (recruitment) of the stand-in in 商丘. */
    JsonObject recruitment(String title, int memberId, String type, String kind) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", memberId);
        row.addProperty("title", title);
        row.addProperty("salary", "80元/天");
        row.addProperty("introduction", "<p>" + title + "</p>");
        row.addProperty("number", "3");
        row.addProperty("typeName", type);
        row.addProperty("kindName", kind);
        row.addProperty("province", "河南");
        row.addProperty("city", "商丘");
        row.addProperty("address", "文化路");
        row.addProperty("addTime", String.valueOf(NOW));
        return server.store.insert("recruitment", row);
    }

    JsonObject news(String title, int memberId, String time) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", memberId);
        row.addProperty("title", title);
        row.addProperty("time", time);
        return server.store.insert("news", row);
    }

    /** A CV (job hunting) of the stand-in in 商丘. */
    JsonObject cv(String name, int memberId, String type) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", memberId);
        row.addProperty("name", name);
        row.addProperty("type", type);
        row.addProperty("city", "商丘");
        row.addProperty("addTime", String.valueOf(NOW));
        return server.store.insert("jobhunting", row);
    }

    /** Launches the app: MainActivity with the home tab loaded. */
    static MainActivity main() {
        return open(MainActivity.class, new Intent());
    }

    static int id(JsonObject row) {
        return row.get("id").getAsInt();
    }

    static void tapRow(AbsListView list, int position) {
        // Builds a fresh row view from the adapter, with no recycled view, and clicks it with the
        // adapter's own item id, so a listener sees the same id a real tap would give. It then
        // calls settle(), so callers need not.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        settle();
    }

    /** The text of view `id` in each row of the list. */
    static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The null check runs on every pass, so a list with no adapter yields an empty list
        // instead of failing. Each row is inflated anew and read through the view with that id.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Picks city and school in the home page's school picker and confirms. */
    static void chooseSchool(Activity main, String city, String school) {
        click(main.findViewById(R.id.ll_school));
        Dialog picker = latestDialog();
        // Only the second and third picker columns are touched. The school is looked up after the
        // city click, in whatever the third column's adapter holds at that moment, so it must be
        // in that list by then or position() fails.
        pick(picker, R.id.lv_picker_2, city);
        pick(picker, R.id.lv_picker_3, school);
        click(picker.findViewById(R.id.tv_picker_confirm));
    }

    private static void pick(Dialog picker, int column, String text) {
        ListView list = (ListView) picker.findViewById(column);
        int i = position(list, text);
        // The click passes a null view and uses the position as the id, so a listener that reads
        // the clicked view gets null.
        list.performItemClick(null, i, i);
    }

    private static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items must be the strings themselves. The first equal item wins, and if nothing
            // matches the test ends with an AssertionError naming the text.
            if (text.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Writes into the discussion sheet the screen opened and sends it. */
    static void discuss(Activity screen, String content) {
        // Looks the sheet up by tag in the platform FragmentManager, not the support one. If no
        // fragment has that tag, getView() is called on null and the test fails with a
        // NullPointerException.
        View sheet = screen.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView();
        ((EditText) sheet.findViewById(R.id.et_discuss)).setText(content);
        click(sheet.findViewById(R.id.tv_confirm));
    }

    /** Taps item `position` of the bottom menu the screen opened. */
    static void menu(Activity screen, int position) {
        ListView list = (ListView) screen.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView().findViewById(R.id.lv_menu);
        // Clicks the newly built row view itself instead of performing an item click, so only a
        // click listener on that view sees it, not the list's item listener.
        click(list.getAdapter().getView(position, null, list));
    }

    /** Taps a view inside row `position` of the list (e.g. the praise button). */
    static void clickInRow(ListView list, int position, int id) {
        click(list.getAdapter().getView(position, null, list).findViewById(id));
    }

    /** A sign-up (ticket) of the member for the activity. */
    void apply(JsonObject activity, Member member) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("activityId", id(activity));
        ticket.addProperty("memberId", member.getId());
        ticket.addProperty("name", member.getName());
        // Uses applyStatus 4, the value the sign-ups in MainActivityTest carry and the one
        // PayActivityTest expects after payment. Unlike those rows, no ticket code or mobile is
        // set.
        ticket.addProperty("applyStatus", 4);
        server.store.insert("apply", ticket);
    }

    /** Picks the row with this text in the drop-down (a filter popup) shown last. */
    static void choose(String text) {
        // Reads the most recent popup window Robolectric recorded for the application, so the
        // filter popup must have been opened just before.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_text);
        tapRow(list, position(list, text));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
