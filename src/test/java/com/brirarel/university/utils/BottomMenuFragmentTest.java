/*
 * Checks with Robolectric how BottomMenuFragment's apply form looks under each charge status. The
 * show helper sets everything up before the views are read. A charged form is expected to show a
 * yen total and a 下一步 button. A free form with money hidden is expected to hide both total views
 * and label the button 立即报名, and its click listener must be able to read what was typed into the
 * name and mobile fields.
 */
package com.brirarel.university.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brirarel.university.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The apply form of BottomMenuFragment: total and button text by charge status. */
@RunWith(RobolectricTestRunner.class)
public class BottomMenuFragmentTest {

    /**
     * The apply-menu flag and the charge settings must be set before show(). Idling the main
     * looper lets the committed show transaction run, so getDialog() returns a built dialog whose
     * views can be looked up at once.
     */
    private Dialog show(BottomMenuFragment fragment) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        fragment.setShowApplyBottomMenu(true);
        fragment.show(activity.getFragmentManager(), "BottomMenuFragment");
        shadowOf(getMainLooper()).idle();
        return fragment.getDialog();
    }

    @Test
    public void chargedFormShowsTotalAndNextStep() {
        BottomMenuFragment fragment = new BottomMenuFragment();
        // 1234.5f is expected to render as "¥ 1234.5": the yen sign, one space, then the float's
        // text.
        fragment.setChargeStatus(true, 1234.5f);
        Dialog dialog = show(fragment);

        assertEquals("下一步", ((TextView) dialog.findViewById(R.id.tv_next_step)).getText().toString());
        assertEquals("¥ 1234.5", ((TextView) dialog.findViewById(R.id.tv_total_money)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_total).getVisibility());
    }

    @Test
    public void freeFormWithoutMoneySignsUpWithTheTypedNameAndMobile() {
        final BottomMenuFragment fragment = new BottomMenuFragment();
        // With free status, money 0 and setShowMoney(false), both tv_total and tv_total_money must
        // be GONE, not merely showing an empty amount.
        fragment.setChargeStatus(false, 0);
        fragment.setShowMoney(false);
        // A two-slot array, because the anonymous listener can only capture effectively final
        // locals. Slot 0 takes the name and slot 1 the mobile.
        final String[] applied = new String[2];
        fragment.setOnNextStepClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applied[0] = fragment.getInputName();
                applied[1] = fragment.getInputMobile();
            }
        });
        Dialog dialog = show(fragment);

        TextView tvNextStep = (TextView) dialog.findViewById(R.id.tv_next_step);
        assertEquals("立即报名", tvNextStep.getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_total).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_total_money).getVisibility());

        ((EditText) dialog.findViewById(R.id.et_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText("13800000000");
        // performClick runs the listener synchronously, so the getters read the texts that were
        // just set on et_name and et_mobile.
        tvNextStep.performClick();
        assertEquals("张三", applied[0]);
        assertEquals("13800000000", applied[1]);
    }
}
