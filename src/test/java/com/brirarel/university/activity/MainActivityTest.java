/*
 * Runs MainActivity against the test server. Each test first inserts activity and sign-up rows
 * into server.store and may log a member in. It then starts the activity and reads its lists,
 * started intents and toasts. The checks cover filtering by school on the home tab, sign-ups and
 * recommendations on the journey tab with their links to details and ticket, the logged-out login
 * round trip, and the error toast when a route throws or the backend is down.
 */
package com.brirarel.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.fragment.HomePageFragment;
import com.brirarel.university.model.ApplyVoucher;
import com.brirarel.university.model.HomePageActivity;
import com.brirarel.university.model.Journey;
import com.brirarel.university.model.RecommedJourney;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (home tab) and the journey tab of MainActivity against the stand-in. */
public class MainActivityTest extends StubServerTest {

    private static final String SCHOOL = "商丘师范学院";
    /**
     * One day after the class loads, as a string of epoch milliseconds. Start and end both use it,
     * so every activity here lies ahead.
     */
    private static final String LATER = String.valueOf(System.currentTimeMillis() + 86400000L);

    private int activity(int sponsorId, String title, String school, int recommend) {
        JsonObject row = new JsonObject();
        row.addProperty("memberId", sponsorId);
        row.addProperty("title", title);
        row.addProperty("city", "商丘");
        row.addProperty("school", school);
        row.addProperty("startTime", LATER);
        row.addProperty("endTime", LATER);
        row.addProperty("freeStatus", 1);
        row.addProperty("recommend", recommend);
        // Returns only the new id, which the tests pass to ticket() and compare with intent
        // extras.
        return server.store.insert("activity", row).get("id").getAsInt();
    }

    private void ticket(int activityId, int memberId, String code) {
        JsonObject row = new JsonObject();
        row.addProperty("activityId", activityId);
        row.addProperty("memberId", memberId);
        row.addProperty("name", "张三");
        row.addProperty("mobile", "13800000009");
        // The code given here is the one the voucher check later reads back from the ApplyVoucher
        // extra.
        row.addProperty("ticket", code);
        row.addProperty("applyStatus", 4);
        server.store.insert("apply", row);
    }

    private MainActivity start() {
        MainActivity main = open(MainActivity.class, new Intent());
        return main;
    }

    private ListView journeyTab(MainActivity main) {
        // The tab is switched by clicking its button, and settle() runs before the journey list is
        // looked up.
        main.findViewById(R.id.ll_journey).performClick();
        settle();
        return (ListView) main.findViewById(R.id.lv_journey);
    }

    @Test
    public void opensOnTheHomeTabWithTheActivitiesOfTheSchool() {
        int sponsor = member("学生会", "13800000001").getId();
        // Both rows have the same sponsor and recommend flag and differ only in school. The count
        // of 1 below shows the home list keeps only the school shown in tv_school, here SCHOOL.
        activity(sponsor, "本校音乐节", SCHOOL, 0);
        activity(sponsor, "外校讲座", "郑州大学", 0);

        MainActivity main = start();

        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.ll_main_fragment) instanceof HomePageFragment);
        assertEquals(SCHOOL, ((TextView) main.findViewById(R.id.tv_school)).getText().toString());
        ListView popular = (ListView) main.findViewById(R.id.lv_popular_activity);
        assertEquals(1, popular.getAdapter().getCount());
        assertEquals("本校音乐节", ((HomePageActivity) popular.getAdapter().getItem(0)).getActivityTitle());
    }

    @Test
    public void aSignUpShowsUnderJourneyAndOpensItsDetailsAndTicket() {
        int me = logIn(member("张同学", "13800000001")).getId();
        int sponsor = member("学生会", "13800000002").getId();
        int joined = activity(sponsor, "本校音乐节", SCHOOL, 0);
        // This one is recommended (recommend 1) but has no sign-up. It must appear in
        // lv_recommend_journey and not in the journey list, whose count stays 1.
        activity(sponsor, "志愿服务", SCHOOL, 1);
        ticket(joined, me, "123456789012");

        MainActivity main = start();
        ListView journeys = journeyTab(main);

        assertEquals(1, journeys.getAdapter().getCount());
        assertEquals("本校音乐节", ((Journey) journeys.getAdapter().getItem(0)).getTitle());
        ListView recommended = (ListView) main.findViewById(R.id.lv_recommend_journey);
        assertEquals("志愿服务", ((RecommedJourney) recommended.getAdapter().getItem(0)).getTitle());

        journeys.performItemClick(null, 0, 0);
        // getNextStartedActivity consumes the intent it returns, so the later call sees only the
        // voucher screen's intent.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(joined, details.getIntExtra("activityId", 0));

        // The voucher link is a child of a freshly built row and is clicked directly, so its own
        // listener runs.
        journeys.getAdapter().getView(0, null, journeys).findViewById(R.id.tv_examine_apply_voucher).performClick();
        settle();
        Intent voucher = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyVoucherActivity.class.getName(), voucher.getComponent().getClassName());
        assertEquals("123456789012", ((ApplyVoucher) voucher.getSerializableExtra("applyVoucher")).getTicket());
    }

    @Test
    public void loggedOutTheJourneyTabAsksForLoginAndLoadsAfterIt() {
        MainActivity main = start();
        ListView journeys = journeyTab(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_login).getVisibility());

        main.findViewById(R.id.tv_login).performClick();
        // The login screen is started for a result. The test logs in and inserts the sign-up
        // itself before delivering RESULT_OK, and ll_login going GONE with a count of 1 confirms
        // the tab reloaded on that result.
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        int me = logIn(member("张同学", "13800000001")).getId();
        ticket(activity(me, "本校音乐节", SCHOOL, 0), me, "123456789012");
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
        settle();

        assertEquals(View.GONE, main.findViewById(R.id.ll_login).getVisibility());
        // journeys was fetched before login, so the same ListView now holds the loaded sign-up.
        assertEquals(1, journeys.getAdapter().getCount());
    }

    @Test
    public void theHomeTabSaysWhenTheBackendFails() {
        // Only the slide route fails, which is enough for the generic failure toast during the
        // home load.
        server.route("AndroidHuodong/slide", request -> {
            throw new IllegalStateException("幻灯片出错");
        });
        start();
        assertEquals("服务器连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // Clears recorded toasts so the second assertion cannot pass on the toast from the first
        // start.
        ShadowToast.reset();
        backendDown();
        start();
        assertEquals("服务器连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
