/*
 * Builds PayActivity from an activity with two charge items and two attendees, and checks the
 * title, the chosen charge and the total. It then checks the link to the attendee list, and that
 * sign-up rows reach server.store only after the payment reports success. Payment.setTestPaid
 * switches that result, so the same pay click first leaves the apply table empty. After the switch
 * it writes one ticket per attendee and moves on to ApplySuccessActivity.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.model.ApplyMemberInfo;
import com.brirarel.university.model.Member;
import com.brirarel.university.pay.Payment;
import com.brirarel.university.server.Store;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayActivityTest extends StubServerTest {

    @Test
    public void signUpIsSentOnlyWhenPaid() {
        Member sponsor = member("音乐社", "13800000001");
        Member buyer = logIn(member("小红", "13800000002"));
        // Two charge items with ids 1 and 2. selectedPosition later picks one by index, not by id.
        JsonObject row = server.store.insert("activity", new Gson().fromJson("{title:'校园音乐节',freeStatus:2,chargeItem:["
                + "{id:1,type:'学生票',money:20,number:'10'},{id:2,type:'VIP票',money:50,number:'5'}]}", JsonObject.class));
        // memberId is added to the returned row before it becomes the DetailsActivity extra, so
        // the screen receives the sponsor.
        row.addProperty("memberId", sponsor.getId());
        ArrayList<ApplyMemberInfo> infos = new ArrayList<>();
        for (String name : new String[]{"小红", "小兰"}) {
            ApplyMemberInfo info = new ApplyMemberInfo();
            info.setName(name);
            info.setMobile("13900000000");
            infos.add(info);
        }
        // Position 1 selects the second item, VIP at 50 per ticket. With two attendees the total
        // is 2 × 50 = 100, shown as ¥100.0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("activity", new Gson().fromJson(row, com.brirarel.university.model.DetailsActivity.class))
                .putExtra("selectedPosition", 1)
                .putExtra("applyMemberInfos", infos);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        assertEquals("校园音乐节", ((TextView) pay.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("VIP票", ((TextView) pay.findViewById(R.id.tv_charge_name)).getText().toString());
        assertEquals("¥100.0", ((TextView) pay.findViewById(R.id.tv_total_money)).getText().toString());

        pay.findViewById(R.id.ll_apply_member).performClick();
        Intent list = shadowOf(pay).getNextStartedActivity();
        assertEquals(ApplyMemberInfoListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("VIP票", list.getStringExtra("chargeName"));
        assertEquals(2, ((List<?>) list.getSerializableExtra("applyMemberInfos")).size());

        // 付款服务答未付款：不提交报名
        pay.findViewById(R.id.tv_pay).performClick();
        settle();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.table("apply").isEmpty());
        assertNull(shadowOf(pay).getNextStartedActivity());

        // From here the payment reports success, so the same click now goes through.
        Payment.setTestPaid(true);
        pay.findViewById(R.id.tv_pay).performClick();
        settle();
        List<JsonObject> tickets = server.store.table("apply");
        assertEquals(2, tickets.size());
        for (JsonObject ticket : tickets) {
            // chargeId 2 is the id of the item at position 1, so each ticket stores the item's id,
            // not its index.
            assertEquals(2, Store.number(ticket, "chargeId"));
            assertEquals(4, Store.number(ticket, "applyStatus"));
            assertEquals(buyer.getId(), Store.number(ticket, "memberId"));
        }
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(ApplySuccessActivity.class.getName(), success.getComponent().getClassName());
        // After a successful payment the screen finishes once ApplySuccessActivity has been
        // started.
        assertTrue(pay.isFinishing());
    }
}
