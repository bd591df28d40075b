/*
 * Checks that a CustomDialog built from an activity alone, given content and shown, hides
 * tv_cancel and shows tv_confirm, making that constructor a confirm-only dialog.
 */
package com.brirarel.university.utils;

import android.app.Activity;
import android.view.View;

import com.brirarel.university.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** CustomDialog built without the cancel flag. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void builtWithTheContextAloneItShowsTheConfirmButtonOnly() {
        CustomDialog dialog = new CustomDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setContent("确定删除?");
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_confirm).getVisibility());
    }
}
