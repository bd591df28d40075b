/*
 * Calls ActivityService directly, with Answer objects as callbacks, and reads value or error right
 * after each call, so the tests need the service to answer before it returns. setUp logs in one
 * sponsor, whose id serves as both issuer and applicant. issue builds a request from varargs
 * tiers, apply sends a number of applicants for one tier, details reads one activity, and titles
 * lists the titles for a time and charge filter at the fixed school.
 */
package com.brirarel.university.service;

import com.brirarel.university.StubServerTest;
import com.brirarel.university.model.ApplyMemberInfo;
import com.brirarel.university.model.ChargeItem;
import com.brirarel.university.model.DetailsActivity;
import com.brirarel.university.model.ListActivity;
import com.brirarel.university.requestmodel.ApplyActivityRequestModel;
import com.brirarel.university.requestmodel.IssueActivityRequestModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of activities the screens' tests do not reach: tier limits, deleting, list filters. */
public class ActivityServiceTest extends StubServerTest {

    private static final String SCHOOL = "商丘师范学院";
    private static final long HOUR = 3600_000L;
    /**
     * Read once when the class loads; every start and end time is an offset from it.
     */
    private static final long NOW = System.currentTimeMillis();

    private ActivityService service;
    private int sponsorId;

    @Before
    public void setUp() {
        sponsorId = logIn(member("主办方", "13800000000")).getId();
        service = new ActivityService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aFullTierRefusesAnotherTicket() {
        // Two tiers are given as name, money and number: an early tier of 20 with a single seat,
        // and a usual tier of 50 with no limit.
        int id = issue("音乐节", NOW + 24 * HOUR, NOW + 48 * HOUR, "早鸟票", "20", "1", "普通票", "50", "不限制人数");
        // Charge items come back in the order they were issued, so index 0 is the early tier.
        int early = details(id).getChargeItem().get(0).getId();
        int usual = details(id).getChargeItem().get(1).getId();

        assertNull(apply(id, early, 1).error);
        // The single early seat is already taken, so a second one-person application is refused
        // with 余票不足.
        assertTrue(apply(id, early, 1).error.contains("该票种余票不足"));
        assertNull(apply(id, usual, 2).error);

        DetailsActivity activity = details(id);
        assertEquals(1, activity.getChargeItem().get(0).getApplyCount());
        assertEquals(2, activity.getChargeItem().get(1).getApplyCount());
        // The total counts applicants across tiers: 1 + 2 = 3. The voucher number is twelve
        // characters long.
        assertEquals(3, activity.getApplyCount());
        assertEquals(12, activity.getApplyVoucher().getTicket().length());
    }

    @Test
    public void anActivityWithApplicantsIsNotDeleted() {
        int taken = issue("有人报名", NOW + HOUR, NOW + 2 * HOUR);
        int empty = issue("无人报名", NOW + HOUR, NOW + 2 * HOUR);
        // A free activity has no tiers, so the application uses charge id 0.
        apply(taken, 0, 1);

        Answer refused = new Answer() {};
        service.deleteActivity(taken, refused);
        assertTrue(refused.error.contains("已有人报名，不能删除"));
        Answer deleted = new Answer() {};
        service.deleteActivity(empty, deleted);
        assertNull(deleted.error);
        // Only the activity with an applicant is left in the unfiltered list.
        assertEquals(Arrays.asList("有人报名"), titles("不限", "不限"));
    }

    @Test
    public void theListFiltersByTimeAndCharge() {
        issue("今天免费", NOW - HOUR, NOW + HOUR);
        issue("今天收费", NOW - HOUR, NOW + HOUR, "门票", "10", "5");
        issue("两月后免费", NOW + 60 * 24 * HOUR, NOW + 61 * 24 * HOUR);

        // Both of today's activities are listed with the later-issued one first; the one two
        // months ahead falls outside 今天.
        assertEquals(Arrays.asList("今天收费", "今天免费"), titles("今天", "不限"));
        // 近一月 excludes the activity two months ahead, and 免费 excludes the paid one.
        assertEquals(Arrays.asList("今天免费"), titles("近一月", "免费"));
        assertEquals(Arrays.asList("今天收费"), titles("近一周", "收费"));
        assertEquals(Arrays.asList("两月后免费", "今天免费"), titles("不限", "免费"));
    }

    /** Issues an activity of the school; free for 10 people, or paid with tiers given as name, money, number. */
    private int issue(String title, long start, long end, String... tiers) {
        IssueActivityRequestModel model = new IssueActivityRequestModel();
        model.setMemberid(sponsorId);
        model.setTitle(title);
        model.setStarttime(String.valueOf(start));
        model.setEndtime(String.valueOf(end));
        model.setSchool(SCHOOL);
        model.setBigtype("娱乐与生活");
        // With no tiers the activity is free (status 1) and capped at 10 people; otherwise it is
        // paid (status 2).
        model.setFreestatus(tiers.length == 0 ? 1 : 2);
        model.setMaxmember("10");
        List<ChargeItem> items = new ArrayList<>();
        // The varargs are read in threes as name, money and number; a count that is not a multiple
        // of three throws.
        for (int i = 0; i < tiers.length; i += 3) {
            ChargeItem item = new ChargeItem();
            item.setFreetype(tiers[i]);
            item.setFreemoney(Float.parseFloat(tiers[i + 1]));
            item.setFreenum(tiers[i + 2]);
            items.add(item);
        }
        model.setChargeitem(items);
        Answer answer = new Answer() {};
        service.issueActivity(model, answer);
        // This service gives the new id back as a String.
        return Integer.parseInt((String) answer.value);
    }

    private Answer apply(int activityId, int chargeId, int count) {
        ApplyActivityRequestModel model = new ApplyActivityRequestModel();
        model.setActivityId(activityId);
        model.setMemberId(sponsorId);
        // Status "4" is 待验票 in SponsorTest's ticket codes.
        model.setActivityApplyStatus("4");
        model.setAddTime(String.valueOf(NOW));
        model.setChargeId(chargeId);
        List<ApplyMemberInfo> infos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ApplyMemberInfo info = new ApplyMemberInfo();
            info.setName("报名人" + i);
            info.setMobile("1390000000" + i);
            infos.add(info);
        }
        model.setApplyMemberInfos(infos);
        Answer answer = new Answer() {};
        service.applyActivity(model, answer);
        return answer;
    }

    private DetailsActivity details(int id) {
        Answer answer = new Answer() {};
        // The sponsor's id is passed as the viewing member.
        service.activity(id, sponsorId, answer);
        return (DetailsActivity) answer.value;
    }

    @SuppressWarnings("unchecked")
    private List<String> titles(String time, String charge) {
        Answer answer = new Answer() {};
        // The type filter is always 全部活动 and the school is always SCHOOL, so only time and charge
        // vary.
        service.activityList("全部活动", time, charge, SCHOOL, answer);
        List<String> titles = new ArrayList<>();
        for (ListActivity activity : (List<ListActivity>) answer.value) {
            titles.add(activity.getTitle());
        }
        return titles;
    }

    @Test
    public void aCallAnswersAFailureWhenTheBackendCannotBeReached() {
        // After backendDown, the service answers with its fixed connection-failure text instead of
        // throwing.
        backendDown();
        Answer answer = new Answer();
        service.activity(1, sponsorId, answer);
        assertEquals("服务器连接失败，请稍后重试", answer.error);
    }
}
