/*
 * Tests the rules the browsing screens keep. List filters reload only when the choice changes, and
 * the chosen school is kept across launches. Collect and follow toggle with their counts behind a
 * log-in gate, and discussion replies store a parent id, a path and the replied name. Recommended
 * lists and details screens that load nothing are covered too. Most tests seed server.store and
 * open a screen straight from an intent with details() or open(), skipping MainActivity. State is
 * checked on screen and in server.store, and some tests reopen a screen to show a change was
 * stored on the server and not only drawn.
 */
package com.brirarel.university.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.Member;
import com.brirarel.university.server.Store;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The rules the browsing jobs rest on: filters, school choice, collect and follow toggles, replies. */
public class BrowseRulesTest extends BrowseTestBase {

    /**
     * Makes an activity charged: freeStatus 2 and a single ticket tier with the given money and 10
     * places. It returns the same object, so it can wrap activity(...) and be chained.
     */
    private JsonObject paid(JsonObject activity, String money) {
        activity.addProperty("freeStatus", 2);
        JsonObject tier = new JsonObject();
        tier.addProperty("id", 1);
        tier.addProperty("type", "门票");
        tier.addProperty("money", money);
        tier.addProperty("number", "10");
        JsonArray tiers = new JsonArray();
        tiers.add(tier);
        activity.add("chargeItem", tiers);
        return activity;
    }

    /**
     * Opens DetailsActivity for a stored activity by its id, as a tap on that activity would.
     */
    private DetailsActivity details(JsonObject activity) {
        Intent intent = new Intent().putExtra("activityId", id(activity));
        DetailsActivity details = open(DetailsActivity.class, intent);
        return details;
    }

    @Test
    public void listFiltersReloadOnlyOnANewChoice() {
        int sponsor = member("学生会", "13800000001").getId();
        activity("迎新晚会", sponsor, SCHOOL, 0);
        JsonObject game = paid(activity("篮球赛", sponsor, SCHOOL, 0), "20");
        game.addProperty("bigType", "比赛与运动");
        // The game starts an hour before NOW, which puts it inside the today filter below.
        game.addProperty("startTime", String.valueOf(NOW - 3600_000L));
        activity("郑大晚会", sponsor, "郑州大学", 0);
        MainActivity main = main();
        click(main.findViewById(R.id.ll_channel));
        click(main.findViewById(R.id.tv_find_activity));
        ListActivity list = next(main, ListActivity.class);
        ListView activities = (ListView) list.findViewById(R.id.lv_activity);
        // The other school's activity is left out, and the later-added activity comes first.
        assertEquals(Arrays.asList("篮球赛", "迎新晚会"), rows(activities, R.id.tv_title));

        // Picking a type also retitles the screen.
        click(list.findViewById(R.id.ll_type));
        choose("比赛与运动");
        assertEquals("比赛与运动", text(list, R.id.tv_title));
        assertEquals("比赛与运动", text(list, R.id.tv_type));
        assertEquals(Arrays.asList("篮球赛"), rows(activities, R.id.tv_title));
        click(list.findViewById(R.id.ll_type));
        // The type goes back to all before the charge filter, so only charge narrows the list.
        choose("全部活动");
        click(list.findViewById(R.id.ll_charge));
        choose("免费");
        assertEquals("免费", text(list, R.id.tv_charge));
        assertEquals(Arrays.asList("迎新晚会"), rows(activities, R.id.tv_title));
        click(list.findViewById(R.id.ll_charge));
        choose("收费");
        // Charged plus today leaves only the basketball game.
        click(list.findViewById(R.id.ll_time));
        choose("今天");
        assertEquals(Arrays.asList("篮球赛"), rows(activities, R.id.tv_title));

        // A new charged activity starting at NOW is added while the list is already showing.
        paid(activity("新的收费活动", sponsor, SCHOOL, 0), "5").addProperty("startTime", String.valueOf(NOW));
        // Choosing today again is no new choice, so the list is not reloaded and the new activity
        // stays hidden.
        click(list.findViewById(R.id.ll_time));
        choose("今天");
        assertEquals(Arrays.asList("篮球赛"), rows(activities, R.id.tv_title));
        // A different time choice does reload and shows the new activity first.
        click(list.findViewById(R.id.ll_time));
        choose("近一周");
        assertEquals(Arrays.asList("新的收费活动", "篮球赛"), rows(activities, R.id.tv_title));
        // With no match, the empty view replaces the list, which is hidden.
        click(list.findViewById(R.id.ll_type));
        choose("公益与慈善");
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, activities.getVisibility());
    }

    @Test
    public void partTimeJobsFilterByTypeAndKind() {
        int recruiter = member("家教中心", "13800000001").getId();
        recruitment("周末家教", recruiter, "周末兼职", "家教");
        recruitment("寒假促销", recruiter, "寒假兼职", "促销");
        MainActivity main = main();
        click(main.findViewById(R.id.ll_channel));
        click(main.findViewById(R.id.tv_find_part_time_job));
        PartTimeJobListActivity jobs = next(main, PartTimeJobListActivity.class);
        ListView list = (ListView) jobs.findViewById(R.id.lv_part_time_job);
        // With no type chosen, the title is the general part-time one.
        assertEquals("兼职", text(jobs, R.id.tv_title));
        assertEquals(Arrays.asList("寒假促销", "周末家教"), rows(list, R.id.tv_title));

        click(jobs.findViewById(R.id.ll_type));
        choose("周末兼职");
        assertEquals("周末兼职", text(jobs, R.id.tv_title));
        assertEquals(Arrays.asList("周末家教"), rows(list, R.id.tv_title));
        // Kind combines with type: weekend jobs of kind promotion match nothing.
        click(jobs.findViewById(R.id.ll_kind));
        choose("促销");
        assertEquals("促销", text(jobs, R.id.tv_kind));
        assertEquals(View.VISIBLE, jobs.findViewById(R.id.ll_empty).getVisibility());
        // Setting the type back to unrestricted restores the general title. The kind filter stays
        // set, which leaves only the winter promotion.
        click(jobs.findViewById(R.id.ll_type));
        choose("不限");
        assertEquals("兼职", text(jobs, R.id.tv_title));
        assertEquals(Arrays.asList("寒假促销"), rows(list, R.id.tv_title));
    }

    @Test
    public void theChosenSchoolIsKeptAndTheListsFollowIt() {
        int sponsor = member("学生会", "13800000001").getId();
        activity("迎新晚会", sponsor, SCHOOL, 0);
        activity("郑大运动会", sponsor, "郑州大学", 0);
        JsonObject job = recruitment("郑州家教", sponsor, "长期兼职", "家教");
        // This job carries only a city, the one the school is picked under.
        job.addProperty("city", "郑州");
        MainActivity main = main();
        chooseSchool(main, "郑州", "郑州大学");
        ListView popular = (ListView) main.findViewById(R.id.lv_popular_activity);
        assertEquals(Arrays.asList("郑大运动会"), rows(popular, R.id.tv_title));
        // Added after the lists have loaded. Picking the same school again must not reload, so the
        // new activity stays hidden.
        activity("郑大歌手赛", sponsor, "郑州大学", 0);
        chooseSchool(main, "郑州", "郑州大学");
        assertEquals(Arrays.asList("郑大运动会"), rows(popular, R.id.tv_title));

        // A fresh MainActivity reads the kept school and loads the new activity too.
        MainActivity again = main();
        assertEquals("郑州大学", text(again, R.id.tv_school));
        assertEquals(Arrays.asList("郑大歌手赛", "郑大运动会"), rows((ListView) again.findViewById(R.id.lv_popular_activity), R.id.tv_title));
        // The channel's activity list and job list follow the kept school as well.
        click(again.findViewById(R.id.ll_channel));
        click(again.findViewById(R.id.tv_find_activity));
        assertEquals(Arrays.asList("郑大歌手赛", "郑大运动会"),
                rows((ListView) next(again, ListActivity.class).findViewById(R.id.lv_activity), R.id.tv_title));
        click(again.findViewById(R.id.tv_find_part_time_job));
        assertEquals(Arrays.asList("郑州家教"),
                rows((ListView) next(again, PartTimeJobListActivity.class).findViewById(R.id.lv_part_time_job), R.id.tv_title));
    }

    @Test
    public void collectTogglesWithItsCountAfterTheLogInGate() {
        Member sponsor = member("学生会", "13800000001");
        JsonObject party = activity("迎新晚会", sponsor.getId(), SCHOOL, 0);
        // A collect row by another member. The count starts at one, but the screen shows the item
        // as not collected by the viewer.
        JsonObject collect = new JsonObject();
        collect.addProperty("type", 1);
        collect.addProperty("collectId", id(party));
        collect.addProperty("memberId", sponsor.getId());
        server.store.insert("collect", collect);
        DetailsActivity details = details(party);
        assertEquals("收藏(1)", text(details, R.id.tv_collect));

        // Collecting with nobody logged in opens LoginActivity for a result instead.
        click(details.findViewById(R.id.ll_collect));
        Intent login = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(member("小明", "13900000001"));
        shadowOf(details).receiveResult(login, Activity.RESULT_OK, null);
        settle();
        click(details.findViewById(R.id.ll_collect));
        // Collecting adds to the count shown, so 1 becomes 2; uncollecting brings it back to 1
        // with a toast.
        assertEquals("已收藏(2)", text(details, R.id.tv_collect));
        click(details.findViewById(R.id.ll_collect));
        assertEquals("收藏(1)", text(details, R.id.tv_collect));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        click(details.findViewById(R.id.ll_collect));
        // A freshly opened screen shows the last collect, so the toggle reached the server.
        assertEquals("已收藏(2)", text(details(party), R.id.tv_collect));
    }

    @Test
    public void followTogglesFromTheServersFlag() {
        Member sponsor = member("学生会", "13800000001");
        Member viewer = logIn(member("小明", "13900000001"));
        JsonObject party = activity("迎新晚会", sponsor.getId(), SCHOOL, 0);
        // The viewer already follows the sponsor, and the details screen reads that flag when it
        // loads.
        JsonObject follow = new JsonObject();
        follow.addProperty("memberId", viewer.getId());
        follow.addProperty("attentionId", sponsor.getId());
        server.store.insert("attention", follow);
        DetailsActivity details = details(party);
        assertEquals("已关注", text(details, R.id.tv_attention));
        // On the details screen, unfollowing needs no confirmation and deletes the row at once.
        click(details.findViewById(R.id.tv_attention));
        assertEquals("+关注", text(details, R.id.tv_attention));
        assertEquals(0, server.store.table("attention").size());
        click(details.findViewById(R.id.tv_attention));
        assertEquals("已关注", text(details, R.id.tv_attention));

        MainActivity main = main();
        ListView sponsors = (ListView) main.findViewById(R.id.lv_excellent_sponsor);
        assertEquals(Arrays.asList("已关注"), rows(sponsors, R.id.tv_attention));
        // On the sponsor list, unfollowing asks first. Cancel leaves the row; confirm removes it
        // and relabels the button.
        clickInRow(sponsors, 0, R.id.tv_attention);
        click(latestDialog().findViewById(R.id.tv_cancel));
        assertEquals(1, server.store.table("attention").size());
        clickInRow(sponsors, 0, R.id.tv_attention);
        click(latestDialog().findViewById(R.id.tv_confirm));
        assertEquals(Arrays.asList("+关注"), rows(sponsors, R.id.tv_attention));
        assertEquals(0, server.store.table("attention").size());

        // Viewing one's own activity hides both follow and contact.
        logIn(sponsor);
        DetailsActivity own = details(party);
        assertEquals(View.GONE, own.findViewById(R.id.tv_attention).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.tv_contact).getVisibility());
    }

    @Test
    public void repliesKeepTheirParentAndTheFullListOpens() {
        Member sponsor = member("学生会", "13800000001");
        JsonObject party = activity("迎新晚会", sponsor.getId(), SCHOOL, 0);
        // A top-level discussion posted by the sponsor, so its author name carries the sponsor
        // label.
        JsonObject first = new JsonObject();
        first.addProperty("activityId", id(party));
        first.addProperty("memberId", sponsor.getId());
        first.addProperty("content", "欢迎报名");
        first.addProperty("path", "0,");
        first.add("praised", new JsonArray());
        server.store.insert("activityDiscuss", first);
        DetailsActivity details = details(party);
        ListView discussions = (ListView) details.findViewById(R.id.lv_discuss);
        assertEquals(Arrays.asList("【主办方】学生会"), rows(discussions, R.id.tv_user_name));
        // Replying needs a user, so the first tap goes to LoginActivity.
        tapRow(discussions, 0);
        Intent login = shadowOf(details).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(member("小明", "13900000001"));
        shadowOf(details).receiveResult(login, Activity.RESULT_OK, null);
        settle();

        tapRow(discussions, 0);
        // Empty text is refused with a dialog, and nothing is stored.
        discuss(details, "");
        assertEquals("请输入讨论内容", ((TextView) latestDialog().findViewById(R.id.tv_content)).getText().toString());
        assertEquals(1, server.store.table("activityDiscuss").size());
        // This text goes in as a reply to the first entry, and the next one is a reply to that
        // reply.
        discuss(details, "几点开始？");
        tapRow(discussions, 1);
        discuss(details, "七点");
        JsonObject reply = server.store.table("activityDiscuss").get(1);
        JsonObject second = server.store.table("activityDiscuss").get(2);
        // Each reply stores its parent as pid, extends the parent's path with the parent's id, and
        // keeps the parent author's name. With ids 1 and 2, the paths are "0,1," and then
        // "0,1,2,".
        assertEquals(id(first), Store.number(reply, "pid"));
        assertEquals("0," + id(first) + ",", Store.text(reply, "path"));
        assertEquals("学生会", Store.text(reply, "replyName"));
        assertEquals(id(reply), Store.number(second, "pid"));
        assertEquals("0," + id(first) + "," + id(reply) + ",", Store.text(second, "path"));
        assertEquals("小明", Store.text(second, "replyName"));

        // Three more top-level entries make six in all.
        for (int i = 0; i < 3; i++) {
            click(details.findViewById(R.id.tv_i_discuss));
            discuss(details, "第" + i + "条");
        }
        assertEquals("讨论(6)", text(details, R.id.tv_discuss));
        // The count label shows all six while the details screen lists five; the full list opens
        // with all six.
        assertEquals(5, discussions.getAdapter().getCount());
        click(details.findViewById(R.id.tv_view_more_discuss));
        DiscussManageActivity all = next(details, DiscussManageActivity.class);
        assertEquals(6, ((ListView) all.findViewById(R.id.lv_discuss)).getAdapter().getCount());
    }

    @Test
    public void recommendedTapsOpenTheActivityOfTheListShown() {
        int sponsor = member("学生会", "13800000001").getId();
        JsonObject first = activity("迎新晚会", sponsor, SCHOOL, 1);
        activity("校园歌手赛", sponsor, SCHOOL, 1);
        activity("郑大运动会", sponsor, "郑州大学", 1);
        DetailsActivity details = details(first);
        ListView recommended = (ListView) details.findViewById(R.id.lv_activities);
        // The current activity is left out of its own recommendations, and the list spans both
        // schools.
        assertEquals(Arrays.asList("郑大运动会", "校园歌手赛"), rows(recommended, R.id.tv_title));
        // The school tab narrows the list to SCHOOL's activities.
        click(details.findViewById(R.id.tv_school_activity));
        assertEquals(Arrays.asList("校园歌手赛"), rows(recommended, R.id.tv_title));
        tapRow(recommended, 0);
        assertEquals("校园歌手赛", text(details, R.id.tv_title));
        // After the tap, the list is rebuilt for the new activity across both schools again, so
        // row 0 is now the other school's activity.
        assertEquals(Arrays.asList("郑大运动会", "迎新晚会"), rows(recommended, R.id.tv_title));
        tapRow(recommended, 0);
        assertEquals("郑大运动会", text(details, R.id.tv_title));
        // For the other school's activity the school tab is hidden. It shows again once a SCHOOL
        // activity is opened.
        assertEquals(View.INVISIBLE, details.findViewById(R.id.tv_school_activity).getVisibility());
        tapRow(recommended, 0);
        assertEquals("校园歌手赛", text(details, R.id.tv_title));
        assertEquals(View.VISIBLE, details.findViewById(R.id.tv_school_activity).getVisibility());
    }

    @Test
    public void aRunningActivityOpenedFromAnEndedOneOffersToApply() {
        int sponsor = member("学生会", "13800000001").getId();
        JsonObject ended = activity("迎新晚会", sponsor, SCHOOL, 1);
        ended.addProperty("endTime", String.valueOf(NOW - DAY));
        activity("校园歌手赛", sponsor, SCHOOL, 1);
        DetailsActivity details = details(ended);
        // The ended activity offers no apply. Opening a running one from its list sets the label
        // back to apply.
        assertEquals("已结束", text(details, R.id.tv_i_apply));
        tapRow((ListView) details.findViewById(R.id.lv_activities), 0);
        assertEquals("我要报名", text(details, R.id.tv_i_apply));
    }

    @Test
    public void onlyTheRecruiterRepliesAndIsLabelled() {
        Member recruiter = member("家教中心", "13800000001");
        Member viewer = logIn(member("小明", "13900000001"));
        JsonObject job = recruitment("周末家教", recruiter.getId(), "周末兼职", "家教");
        Intent intent = new Intent().putExtra("recruitmentId", id(job));
        RecruitmentDetailsActivity details = open(RecruitmentDetailsActivity.class, intent);
        click(details.findViewById(R.id.ll_i_discuss));
        discuss(details, "需要什么学历？");
        ListView discussions = (ListView) details.findViewById(R.id.lv_discuss);
        // A question from an ordinary member carries no label.
        assertEquals(Arrays.asList("小明"), rows(discussions, R.id.tv_user_name));
        tapRow(discussions, 0);
        // A non-recruiter tapping a discussion gets no reply sheet.
        assertNull(details.getFragmentManager().findFragmentByTag("BottomMenuFragment"));

        // Logging in does not change a screen that is already open, so the screen is opened again
        // as the recruiter.
        logIn(recruiter);
        details = open(RecruitmentDetailsActivity.class, intent);
        discussions = (ListView) details.findViewById(R.id.lv_discuss);
        tapRow(discussions, 0);
        discuss(details, "本科在读即可");
        // The recruiter's answer is labelled and points at the question through pid and path. It
        // also stores the asker's id, as a string, in replyId.
        assertEquals(Arrays.asList("小明", "【招聘方】家教中心"), rows(discussions, R.id.tv_user_name));
        JsonObject question = server.store.table("recruitmentDiscuss").get(0);
        JsonObject answer = server.store.table("recruitmentDiscuss").get(1);
        assertEquals(id(question), Store.number(answer, "pid"));
        assertEquals("0," + id(question) + ",", Store.text(answer, "path"));
        assertEquals(String.valueOf(viewer.getId()), Store.text(answer, "replyId"));
    }

    /** A CV, news or recruitment gone from the server: its details screen stays, and share does nothing. */
    @Test
    public void detailsThatFailedToLoadDoNotShare() {
        // One intent carries all three ids so it serves each screen, and 99 matches no row this
        // test stores.
        Intent gone = new Intent().putExtra("jobHuntingId", 99).putExtra("newsId", 99).putExtra("recruitmentId", 99);
        // Cleared first, so a share left over from an earlier test cannot decide the check.
        OnekeyShare.lastShare = null;
        click(open(JobHuntingDetailsActivity.class, gone).findViewById(R.id.tv_share));
        click(open(NewsDetailsActivity.class, gone).findViewById(R.id.tv_share));
        click(open(RecruitmentDetailsActivity.class, gone).findViewById(R.id.tv_share));
        assertNull(OnekeyShare.lastShare);
    }

    @Test
    public void aCvOrRecruitmentWithNoAddTimeIsSharedWithoutOne() {
        int owner = member("李雷", "13800000001").getId();
        JsonObject cv = cv("李雷", owner, "家教");
        // Without addTime, the share still goes out with its usual title.
        cv.remove("addTime");
        click(open(JobHuntingDetailsActivity.class, new Intent().putExtra("jobHuntingId", id(cv))).findViewById(R.id.tv_share));
        assertEquals("简历--李雷", OnekeyShare.lastShare.get("title"));
        JsonObject job = recruitment("周末家教", owner, "周末兼职", "家教");
        job.remove("addTime");
        click(open(RecruitmentDetailsActivity.class, new Intent().putExtra("recruitmentId", id(job))).findViewById(R.id.tv_share));
        assertEquals("招聘--周末家教", OnekeyShare.lastShare.get("title"));
    }

    /** With no hot keywords, a search is added to the recent searches kept before. */
    @Test
    public void aSearchWithoutHotKeywordsKeepsTheEarlierOnes() {
        // The earlier recent search is kept as a JSON array string under recentSearch, and no
        // search rows exist on the server.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "recentSearch", "[\"晚会\"]");
        SearchActivity search = open(SearchActivity.class, new Intent());
        type(search, R.id.et_content, "篮球");
        click(search, R.id.tv_search);
        // The new word goes before the kept one.
        assertEquals(Arrays.asList("篮球", "晚会"), rows((ListView) search.findViewById(R.id.lv_recent_search), R.id.text));
    }

    /** A homepage left before its answer comes: the answer touches nothing. */
    @Test
    public void aHomepageLeftBeforeItLoadsIgnoresTheAnswer() {
        Intent homepage = new Intent().putExtra("memberId", member("学生会", "13800000001").getId());
        // The screen is destroyed right after create, before the answer to its load arrives.
        // settle then delivers that answer, and the test passes as long as nothing throws.
        Robolectric.buildActivity(PersonalHomepageActivity.class, homepage).create().destroy();
        settle();
    }
}
