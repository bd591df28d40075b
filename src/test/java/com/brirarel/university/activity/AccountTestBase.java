package com.brirarel.university.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.model.Member;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Screen driving shared by the account tests. */
abstract class AccountTestBase extends StubServerTest {

    static <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The message of the last CustomDialog shown. */
    static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    static Member saved() {
        return new MyApplication(RuntimeEnvironment.getApplication()).getMember();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    static void back(Activity caller, Intent started, Activity finished) {
        org.junit.Assert.assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }
}
