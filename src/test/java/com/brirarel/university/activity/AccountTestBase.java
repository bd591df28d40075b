/*
 * Helpers the account tests share on top of StubServerTest: starting a screen from its class
 * alone, reading the text of the latest dialog, and reading the member the application holds.
 */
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

/** Screen driving shared by the account tests. */
abstract class AccountTestBase extends StubServerTest {

    /**
     * Builds an explicit intent for the class itself, so callers that need no extras never write
     * one.
     */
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
}
