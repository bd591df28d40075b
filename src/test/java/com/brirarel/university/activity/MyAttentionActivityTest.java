/*
 * Follows two sponsors through MemberService before MyAttentionActivity opens. It then checks that
 * a row opens that sponsor's homepage, and that the row's more-action menu unfollows, with the
 * toast, the list and the attention table all reflecting it.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.widget.ListView;

import com.brirarel.university.R;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.model.AttentionSponsor;
import com.brirarel.university.model.Member;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.BottomMenuFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My attention: the sponsors I follow; a row opens the homepage, the more-action unfollows. */
public class MyAttentionActivityTest extends StubServerTest {

    @Test
    public void unfollowingTakesTheSponsorOffTheList() {
        logIn(member("张同学", "13800000001"));
        Member club = member("学生会", "13800000002");
        Member volunteers = member("志愿者协会", "13800000003");
        MemberService service = new MemberService(RuntimeEnvironment.getApplication());
        // The follows are made straight through the service for the logged-in member, so the
        // screen starts with two rows and the attention table with two entries.
        service.attention(club.getId(), new Answer());
        service.attention(volunteers.getId(), new Answer());

        MyAttentionActivity activity = open(MyAttentionActivity.class, new Intent());
        ListView sponsors = (ListView) activity.findViewById(R.id.lv_sponsors);
        assertEquals(2, sponsors.getAdapter().getCount());

        // Position 1 is the second sponsor followed, so the list keeps the follow order here. The
        // id argument is 0, so the position alone selects the member.
        sponsors.performItemClick(null, 1, 0);
        Intent homepage = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalHomepageActivity.class.getName(), homepage.getComponent().getClassName());
        assertEquals(volunteers.getId(), homepage.getIntExtra("memberId", 0));

        sponsors.getAdapter().getView(0, null, sponsors).findViewById(R.id.tv_more_action).performClick();
        settle();
        BottomMenuFragment menu = (BottomMenuFragment) activity.getFragmentManager().findFragmentByTag("BottomMenuFragment");
        ListView items = (ListView) menu.getView().findViewById(R.id.lv_menu);
        // Menu item 0 under row 0 unfollows the first sponsor. The same list then holds only the
        // second one, and one attention row remains.
        items.getAdapter().getView(0, null, items).performClick();
        settle();

        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sponsors.getAdapter().getCount());
        assertEquals("志愿者协会", ((AttentionSponsor) sponsors.getAdapter().getItem(0)).getMemberName());
        assertEquals(1, server.store.table("attention").size());
    }
}
