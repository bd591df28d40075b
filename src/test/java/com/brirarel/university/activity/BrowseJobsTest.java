/*
 * End-to-end tests of the browsing jobs. Each test seeds rows through the helpers and
 * server.store, opens MainActivity with main(), then moves through tabs, lists and detail screens
 * by clicks and row taps, the way a user would. Screens reached by a tap are fetched with next().
 * Outcomes are checked three ways: text and row lists on screen, started intents with their
 * extras, and the rows left in server.store. When a screen needs a user, it first starts
 * LoginActivity for a result; the tests then log in, hand back RESULT_OK and call settle() before
 * repeating the tap.
 */
package com.brirarel.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.Member;
import com.brirarel.university.server.Store;
import com.brirarel.university.utils.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The browsing jobs (JOBS.md C1–C8), each run from MainActivity's tabs as a user does. */
public class BrowseJobsTest extends BrowseTestBase {

    @Test
    public void c1HomeShowsTheSchoolsActivitiesFollowsAfterLogInAndOpensThem() {
        // One sponsor, two activities: one at SCHOOL and one at another school, so each list below
        // can show it holds only the chosen school's items.
        Member sponsor = member("青年志愿者协会", "13800000001");
        activity("迎新晚会", sponsor.getId(), SCHOOL, 1).addProperty("poster", "party.jpg");
        activity("郑大运动会", sponsor.getId(), "郑州大学", 1).addProperty("poster", "games.jpg");
        MainActivity main = main();
        // Child 1 of the banner is the bar holding its caption; child 0 of that bar is the
        // TextView with the current slide's title.
        ViewGroup bannerBar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(1);
        assertEquals("迎新晚会", ((TextView) bannerBar.getChildAt(0)).getText().toString());

        ListView popular = (ListView) main.findViewById(R.id.lv_popular_activity);
        // The other school's activity stays out of the popular list until the school is changed
        // below.
        assertEquals(Arrays.asList("迎新晚会"), rows(popular, R.id.tv_title));
        ListView sponsors = (ListView) main.findViewById(R.id.lv_excellent_sponsor);
        // Following with nobody logged in must open LoginActivity for a result instead of
        // following.
        clickInRow(sponsors, 0, R.id.tv_attention);
        Intent login = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Log in, hand the result back and settle so the screen reacts; the same tap then follows
        // and leaves exactly one attention row.
        logIn(member("小明", "13900000001"));
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        settle();
        clickInRow(sponsors, 0, R.id.tv_attention);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store.table("attention").size());

        // Switching school reloads both the banner and the popular list, which now hold only the
        // other school's activity.
        chooseSchool(main, "郑州", "郑州大学");
        assertEquals("郑州大学", text(main, R.id.tv_school));
        assertEquals("郑大运动会", ((TextView) bannerBar.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("郑大运动会"), rows(popular, R.id.tv_title));
        tapRow(popular, 0);
        DetailsActivity details = next(main, DetailsActivity.class);
        assertEquals("郑大运动会", text(details, R.id.tv_title));
        // The more link opens the full activity list, titled for all activities.
        click(main.findViewById(R.id.ll_more_popular_activity));
        assertEquals("全部活动", text(next(main, ListActivity.class), R.id.tv_title));
    }

    @Test
    public void c2ChannelOpensACategoryPartTimeJobsAndCVs() {
        Member sponsor = member("体育部", "13800000001");
        // Only 篮球赛 is given the 比赛与运动 bigType, so only it should appear on that category screen.
        activity("迎新晚会", sponsor.getId(), SCHOOL, 0);
        JsonObject game = activity("篮球赛", sponsor.getId(), SCHOOL, 0);
        game.addProperty("bigType", "比赛与运动");
        recruitment("周末家教", sponsor.getId(), "周末兼职", "家教");
        cv("李雷", sponsor.getId(), "家教");
        MainActivity main = main();
        // Switches to the channel tab, whose entries drive the rest of this test.
        click(main.findViewById(R.id.ll_channel));

        click(main.findViewById(R.id.ll_game_exercise));
        ListActivity list = next(main, ListActivity.class);
        assertEquals("比赛与运动", text(list, R.id.tv_title));
        ListView activities = (ListView) list.findViewById(R.id.lv_activity);
        assertEquals(Arrays.asList("篮球赛"), rows(activities, R.id.tv_title));
        tapRow(activities, 0);
        // Tapping a row passes the stored id of that activity as the activityId extra.
        assertEquals(id(game), shadowOf(list).getNextStartedActivity().getIntExtra("activityId", 0));

        click(main.findViewById(R.id.tv_find_part_time_job));
        PartTimeJobListActivity jobs = next(main, PartTimeJobListActivity.class);
        assertEquals(Arrays.asList("周末家教"), rows((ListView) jobs.findViewById(R.id.lv_part_time_job), R.id.tv_title));

        click(main.findViewById(R.id.tv_see_resume));
        ResumeListActivity cvs = next(main, ResumeListActivity.class);
        assertEquals(Arrays.asList("李雷"), rows((ListView) cvs.findViewById(R.id.lv_resume), R.id.tv_title));
        // The only CV is of kind 家教, so switching to the model kind shows the empty view under the
        // new title.
        click(cvs.findViewById(R.id.tv_model));
        assertEquals("模特", text(cvs, R.id.tv_title));
        assertEquals(View.VISIBLE, cvs.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void c3SearchFindsTheSchoolsActivitiesAndKeepsRecentSearches() {
        Member sponsor = member("学生会", "13800000001");
        JsonObject party = activity("迎新晚会", sponsor.getId(), SCHOOL, 0);
        activity("毕业晚会", sponsor.getId(), "郑州大学", 0);
        // A stored search row supplies the hot keywords here, and its content becomes the first
        // chip.
        JsonObject earlier = new JsonObject();
        earlier.addProperty("content", "晚会");
        server.store.insert("search", earlier);
        MainActivity main = main();
        click(main.findViewById(R.id.ll_channel));
        click(main.findViewById(R.id.ll_search));
        SearchActivity search = next(main, SearchActivity.class);

        ViewGroup hot = (ViewGroup) search.findViewById(R.id.fl_hot_keywords);
        assertEquals("晚会", ((TextView) hot.getChildAt(0)).getText().toString());
        // Tapping a hot keyword searches at once; only the SCHOOL activity matches, while the
        // other school's activity with the same word does not.
        click(hot.getChildAt(0));
        SearchResultActivity result = next(search, SearchResultActivity.class);
        ListView found = (ListView) result.findViewById(R.id.lv_activity);
        assertEquals(Arrays.asList("迎新晚会"), rows(found, R.id.tv_title));
        tapRow(found, 0);
        assertEquals(id(party), shadowOf(result).getNextStartedActivity().getIntExtra("activityId", 0));

        ((EditText) search.findViewById(R.id.et_content)).setText("篮球");
        // A word with no match still opens a result screen showing its empty view, and it is
        // recorded as a recent search.
        click(search.findViewById(R.id.tv_search));
        assertEquals(View.VISIBLE, next(search, SearchResultActivity.class).findViewById(R.id.ll_empty).getVisibility());
        ListView recent = (ListView) search.findViewById(R.id.lv_recent_search);
        // Recent searches run newest first: the typed word, then the hot keyword tapped earlier.
        assertEquals(Arrays.asList("篮球", "晚会"), rows(recent, R.id.text));
        // Clearing hides the whole recent-search block, not just its rows.
        click(search.findViewById(R.id.tv_clear_recent_search));
        assertEquals(View.GONE, search.findViewById(R.id.ll_recent_search).getVisibility());
    }

    @Test
    public void c4ActivityDetailsCollectFollowDiscussAndRecommended() {
        Member sponsor = member("学生会", "13800000001");
        logIn(member("小明", "13900000001"));
        JsonObject party = activity("迎新晚会", sponsor.getId(), SCHOOL, 0);
        activity("校园歌手赛", sponsor.getId(), SCHOOL, 1);
        // Seven applications give the 7 in the header checked below.
        for (int i = 0; i < 7; i++) {
            apply(party, member("同学" + i, "1370000000" + i));
        }
        MainActivity main = main();
        // Row 1 of the popular list is 迎新晚会, as the title check confirms.
        tapRow((ListView) main.findViewById(R.id.lv_popular_activity), 1);
        DetailsActivity details = next(main, DetailsActivity.class);
        assertEquals("迎新晚会", text(details, R.id.tv_title));
        assertEquals("已报名7人/10人", text(details, R.id.tv_member_number));

        // Collect, follow, contact, share and the applicant list are each checked right after
        // their own tap.
        click(details.findViewById(R.id.ll_collect));
        assertEquals("已收藏(1)", text(details, R.id.tv_collect));
        click(details.findViewById(R.id.tv_attention));
        assertEquals("已关注", text(details, R.id.tv_attention));
        click(details.findViewById(R.id.tv_contact));
        assertEquals("tel:13800000000", shadowOf(details).getNextStartedActivity().getData().toString());
        click(details.findViewById(R.id.tv_share));
        assertEquals("迎新晚会", OnekeyShare.lastShare.get("title"));
        click(details.findViewById(R.id.tv_more_apply));
        assertEquals("报名(7)", text(next(details, ApplyMemberListActivity.class), R.id.tv_title));

        // The first entry is top-level. Tapping it makes the next entry a reply, which is shown
        // with the replied author's name before its text.
        click(details.findViewById(R.id.tv_i_discuss));
        discuss(details, "几点开始？");
        ListView discussions = (ListView) details.findViewById(R.id.lv_discuss);
        tapRow(discussions, 0);
        discuss(details, "七点");
        // Praising row 0 leaves the reply's count at zero, and the rows keep the order they were
        // posted in.
        clickInRow(discussions, 0, R.id.ll_praise);
        assertEquals("讨论(2)", text(details, R.id.tv_discuss));
        assertEquals(Arrays.asList("赞(1)", "赞(0)"), rows(discussions, R.id.tv_praise));
        assertEquals(Arrays.asList("几点开始？", "回复小明:七点"), rows(discussions, R.id.tv_content));

        // A recommended row reloads this same screen with that activity instead of starting a new
        // one.
        tapRow((ListView) details.findViewById(R.id.lv_activities), 0);
        assertEquals("校园歌手赛", text(details, R.id.tv_title));
        click(details.findViewById(R.id.ll_issue_activity));
        assertEquals(IssueActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void c5NewsDetailsCollectFollowDiscussAndRecommended() {
        Member sponsor = member("学生会", "13800000001");
        logIn(member("小明", "13900000001"));
        JsonObject concert = activity("校园歌手赛", sponsor.getId(), SCHOOL, 1);
        news("晚会圆满落幕", sponsor.getId(), "2024-05-01 20:00");
        MainActivity main = main();
        tapRow((ListView) main.findViewById(R.id.lv_past_activity_news), 0);
        NewsDetailsActivity details = next(main, NewsDetailsActivity.class);
        assertEquals("晚会圆满落幕", text(details, R.id.tv_title));
        // Opening the news counts one page view.
        assertEquals("1", text(details, R.id.tv_page_view));

        click(details.findViewById(R.id.ll_collect));
        assertEquals("已收藏", text(details, R.id.tv_collect));
        click(details.findViewById(R.id.tv_attention));
        assertEquals("已关注", text(details, R.id.tv_attention));
        click(details.findViewById(R.id.ll_i_discuss));
        discuss(details, "下次还办吗？");
        ListView discussions = (ListView) details.findViewById(R.id.lv_discuss);
        tapRow(discussions, 0);
        discuss(details, "会的");
        // This time row 1, the reply, is praised, so only its count goes to one.
        clickInRow(discussions, 1, R.id.ll_praise);
        assertEquals(Arrays.asList("下次还办吗？", "回复小明:会的"), rows(discussions, R.id.tv_content));
        assertEquals(Arrays.asList("赞(0)", "赞(1)"), rows(discussions, R.id.tv_praise));
        // The reply, stored second, records the first row's id as its pid.
        assertEquals(id(server.store.table("newsDiscuss").get(0)), Store.number(server.store.table("newsDiscuss").get(1), "pid"));
        // Collecting the news leaves exactly one collect row.
        assertEquals(1, server.store.table("collect").size());

        // Recommended activities on a news screen start DetailsActivity with the activity's id.
        tapRow((ListView) details.findViewById(R.id.lv_activities), 0);
        assertEquals(id(concert), shadowOf(details).getNextStartedActivity().getIntExtra("activityId", 0));
    }

    @Test
    public void c6PersonalHomepageFollowsAndOpensItemsByType() {
        Member sponsor = member("学生会", "13800000001");
        logIn(member("小明", "13900000001"));
        activity("迎新晚会", sponsor.getId(), SCHOOL, 0);
        // This activity ended a day before NOW and was added two days before.
        JsonObject past = activity("去年晚会", sponsor.getId(), SCHOOL, 0);
        past.addProperty("endTime", String.valueOf(NOW - DAY));
        past.addProperty("addTime", String.valueOf(NOW - 2 * DAY));
        JsonObject job = recruitment("周末家教", sponsor.getId(), "周末兼职", "家教");
        news("晚会花絮", sponsor.getId(), Utils.getDateToString(NOW - DAY));
        MainActivity main = main();
        tapRow((ListView) main.findViewById(R.id.lv_excellent_sponsor), 0);
        PersonalHomepageActivity homepage = next(main, PersonalHomepageActivity.class);
        assertEquals("学生会", text(homepage, R.id.tv_name));
        // The header counts both activities, the ended one included, while the default list shows
        // only the running one.
        assertEquals("2场活动  0人参与", text(homepage, R.id.tv_activity_count));
        ListView items = (ListView) homepage.findViewById(R.id.lv_activity);
        assertEquals(Arrays.asList("迎新晚会"), rows(items, R.id.tv_title));

        click(homepage.findViewById(R.id.tv_attention));
        assertEquals("已关注", text(homepage, R.id.tv_attention));
        // A second tap on a followed sponsor asks first. Menu item 0 and then confirm in the
        // dialog unfollow and delete the attention row.
        click(homepage.findViewById(R.id.tv_attention));
        menu(homepage, 0);
        click(latestDialog().findViewById(R.id.tv_confirm));
        assertEquals("+关注", text(homepage, R.id.tv_attention));
        assertEquals(0, server.store.table("attention").size());

        // The all view mixes activities, recruitment and news in one list, and the ended activity
        // comes last.
        click(homepage.findViewById(R.id.tv_all));
        assertEquals(Arrays.asList("迎新晚会", "周末家教", "晚会花絮", "去年晚会"), rows(items, R.id.tv_title));
        // Each row opens the screen for its own type: row 1 is the recruitment, so its id goes out
        // as recruitmentId.
        tapRow(items, 1);
        Intent opened = shadowOf(homepage).getNextStartedActivity();
        assertEquals(RecruitmentDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id(job), opened.getIntExtra("recruitmentId", 0));
    }

    @Test
    public void c7RecruitmentDetailsApplyCancelDiscussFollowAndRecommended() {
        Member recruiter = member("家教中心", "13800000001");
        logIn(member("小明", "13900000001"));
        // A job from a second recruiter, so it appears among the recommendations but not among the
        // first recruiter's jobs.
        JsonObject sale = recruitment("暑期促销", member("商场", "13800000002").getId(), "暑假兼职", "促销");
        recruitment("初中英语家教", recruiter.getId(), "长期兼职", "家教");
        recruitment("周末家教", recruiter.getId(), "周末兼职", "家教");
        MainActivity main = main();
        click(main.findViewById(R.id.ll_channel));
        click(main.findViewById(R.id.tv_find_part_time_job));
        PartTimeJobListActivity jobs = next(main, PartTimeJobListActivity.class);
        // Row 0 is the job seeded last.
        tapRow((ListView) jobs.findViewById(R.id.lv_part_time_job), 0);
        RecruitmentDetailsActivity details = next(jobs, RecruitmentDetailsActivity.class);
        assertEquals("周末家教", text(details, R.id.tv_title));

        // Applying opens a bottom sheet that asks for name and mobile, and next step submits it.
        click(details.findViewById(R.id.ll_i_apply));
        View sheet = details.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView();
        ((EditText) sheet.findViewById(R.id.et_name)).setText("王小明");
        ((EditText) sheet.findViewById(R.id.et_mobile)).setText("13900000001");
        click(sheet.findViewById(R.id.tv_next_step));
        assertEquals("已报名", text(details, R.id.tv_i_apply));
        assertEquals("1", text(details, R.id.tv_apply_count));
        // The stored application keeps the name typed in the sheet.
        assertEquals("王小明", Store.text(server.store.table("recruitmentApply").get(0), "name"));
        // Tapping an applied job again goes through menu item 0 and a confirm dialog to withdraw,
        // which resets the label and count and removes the stored row.
        click(details.findViewById(R.id.ll_i_apply));
        menu(details, 0);
        click(latestDialog().findViewById(R.id.tv_confirm));
        assertEquals("我要报名", text(details, R.id.tv_i_apply));
        assertEquals("0", text(details, R.id.tv_apply_count));
        assertEquals(0, server.store.table("recruitmentApply").size());

        click(details.findViewById(R.id.ll_i_discuss));
        discuss(details, "需要什么学历？");
        assertEquals(Arrays.asList("需要什么学历？"), rows((ListView) details.findViewById(R.id.lv_discuss), R.id.tv_content));
        click(details.findViewById(R.id.tv_attention));
        assertEquals("已关注", text(details, R.id.tv_attention));
        click(details.findViewById(R.id.tv_contact_recruiter));
        assertEquals("tel:13800000001", shadowOf(details).getNextStartedActivity().getData().toString());
        click(details.findViewById(R.id.tv_share));
        // Recruitment shares are titled with a prefix before the job title.
        assertEquals("招聘--周末家教", OnekeyShare.lastShare.get("title"));

        // The recruiter's other job is listed here, and tapping it reloads the screen with that
        // job.
        tapRow((ListView) details.findViewById(R.id.lv_recruiting_job), 0);
        assertEquals("初中英语家教", text(details, R.id.tv_title));
        // 暑期促销：7 人报名、6 条讨论，两个"查看更多"打开全部
        for (int i = 0; i < 7; i++) {
            // Each row is an application and, for the first six, also a discussion. A path of "0,"
            // marks a top-level entry, as the reply paths in BrowseRulesTest show, and praised
            // starts empty.
            JsonObject row = new JsonObject();
            row.addProperty("recruitmentId", id(sale));
            row.addProperty("memberId", member("同学" + i, "1370000000" + i).getId());
            row.addProperty("name", "同学" + i);
            row.addProperty("content", "问题" + i);
            row.addProperty("path", "0,");
            row.add("praised", new JsonArray());
            server.store.insert("recruitmentApply", row);
            if (i < 6) {
                // deepCopy keeps the two tables from sharing one JsonObject.
                server.store.insert("recruitmentDiscuss", row.deepCopy());
            }
        }
        // These rows are inserted before the other recruiter's job is opened, so its details load
        // all seven applications and six discussions.
        tapRow((ListView) details.findViewById(R.id.lv_recommend_recruitment), 0);
        assertEquals("暑期促销", text(details, R.id.tv_title));
        click(details.findViewById(R.id.tv_view_more_discuss));
        DiscussManageActivity discussions = next(details, DiscussManageActivity.class);
        // The discussion manager shows all six, and the applicant list below shows all seven.
        assertEquals(6, ((ListView) discussions.findViewById(R.id.lv_discuss)).getAdapter().getCount());
        click(details.findViewById(R.id.tv_more_apply));
        ApplyMemberListActivity applicants = next(details, ApplyMemberListActivity.class);
        assertEquals(7, ((ListView) applicants.findViewById(R.id.lv_apply_member)).getAdapter().getCount());
    }

    @Test
    public void c8CvDetailsShownAndShared() {
        JsonObject cv = cv("李雷", member("李雷", "13800000001").getId(), "家教");
        cv.addProperty("school", SCHOOL);
        cv.addProperty("experience", "两年数学家教");
        // addTime is in epoch milliseconds, stored as a string. The expected date comes from the
        // same Utils call, so no date is written into the test.
        cv.addProperty("addTime", "1700000000000");
        MainActivity main = main();
        click(main.findViewById(R.id.ll_channel));
        click(main.findViewById(R.id.tv_see_resume));
        ResumeListActivity cvs = next(main, ResumeListActivity.class);
        tapRow((ListView) cvs.findViewById(R.id.lv_resume), 0);
        JobHuntingDetailsActivity details = next(cvs, JobHuntingDetailsActivity.class);
        assertEquals("李雷", text(details, R.id.tv_name));
        assertEquals(SCHOOL, text(details, R.id.tv_school));
        assertEquals("两年数学家教", text(details, R.id.tv_resume));
        assertEquals(Utils.getDateToStringYYYYMMdd(1700000000000L), text(details, R.id.tv_add_time));
        click(details.findViewById(R.id.tv_share));
        // CV shares use their own prefix before the name.
        assertEquals("简历--李雷", OnekeyShare.lastShare.get("title"));
    }
}
