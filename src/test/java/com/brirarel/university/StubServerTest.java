/*
 * Base class for Robolectric tests that drive real screens against an in-process StubServer, which
 * is started before each test and stopped after it. Helpers create and log in members, read issued
 * codes, open screens and follow the intents they start, simulate clicks, typing and picker
 * choices, and decode QR bitmaps. Nearly every action ends in settle, which waits for the app's
 * background threads and drains the main looper, so assertions see the finished state.
 */
package com.brirarel.university;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Member;
import com.brirarel.university.server.Store;
import com.brirarel.university.server.StubServer;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the stand-in backend runs in-process for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {

    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        // A fresh server for each test keeps store contents from carrying over between tests.
        server = new StubServer().start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stops the stand-in and leaves the app's calls aimed at its closed port, as when the backend can't be reached. */
    protected void backendDown() {
        int port = server.port();
        server.stop();
        // Pointing the JVM-wide HTTP proxy at the closed port makes every plain-HTTP request fail
        // to connect.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** A member held by the stand-in (password 123456), as signing up makes one. */
    protected Member member(String name, String mobile) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("mobile", mobile);
        row.addProperty("password", "123456");
        // insert's result is handed straight to Gson, so the row's property names must match
        // Member's field names.
        return new Gson().fromJson(server.store.insert("member", row), Member.class);
    }

    /** Logs the app in as this member, the way LoginActivity does. */
    protected Member logIn(Member member) {
        Context context = RuntimeEnvironment.getApplication();
        // Writes both the saved member and the hasLoggedOn preference; no server call is made.
        new MyApplication(context).saveMember(member);
        SharedPreferencesUtils.setParam(context, "hasLoggedOn", true);
        return member;
    }

    /** The last SMS / e-mail code the stand-in made for this mobile or address. */
    protected String code(String to) {
        // Takes the row at index 0 of where's result for this recipient; when no row matches,
        // get(0) throws.
        return Store.text(server.store.where("captcha", row -> to.equals(Store.text(row, "to"))).get(0), "code");
    }

    /**
     * Lets the screens' worker threads (`new Thread(){...}` calling a service) finish and runs what they post to
     * the main looper, until two rounds in a row find no such thread busy (at most 10 s).
     */
    protected static void settle() {
        // Each round idles the main looper, checks for busy threads and sleeps 20 ms, so an idle
        // app returns after about two rounds (around 40 ms). The final idle runs anything posted
        // during the last sleep.
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            quiet = busy() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Builds and shows a screen, letting it load. */
    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume before settle waits for its
        // loads.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** The Intent the activity started last, checking which screen it is. */
    protected static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity consumes the intent, so each started intent can be checked only
        // once; when nothing was started it returns null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started last, checking which it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(type, started(from, type));
    }

    protected static void click(View view) {
        view.performClick();
        settle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Hands what a screen started for a result back to the screen that started it. */
    protected static void answer(Activity form, Intent startedForResult, Activity screen) {
        // The result screen must already be finishing, meaning it has called finish after
        // setResult.
        assertTrue(screen.isFinishing());
        shadowOf(form).receiveResult(startedForResult, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /** Picks these entries, column by column, in the picker (options or places) just shown, and confirms. */
    protected static void pick(String... entries) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Entries map to the picker's list columns in order, at most three.
        int[] ids = {R.id.lv_picker_1, R.id.lv_picker_2, R.id.lv_picker_3};
        for (int i = 0; i < entries.length; i++) {
            ListView list = (ListView) dialog.findViewById(ids[i]);
            int position = 0;
            // Scans the adapter items with equals until one matches; an entry missing from the
            // list runs past the end and throws.
            while (!entries[i].equals(list.getAdapter().getItem(position))) {
                position++;
            }
            list.performItemClick(null, position, position);
        }
        dialog.findViewById(R.id.tv_picker_confirm).performClick();
        settle();
    }

    /** Sets the time picker just shown to this day and time (month from 1) and confirms. */
    protected static void pickTime(int year, int month, int day, int hour, int minute) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_picker)).updateDate(year, month - 1, day);
        TimePicker time = (TimePicker) dialog.findViewById(R.id.tp_picker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        dialog.findViewById(R.id.tv_picker_confirm).performClick();
        settle();
    }

    /** The text of the QR code in this picture. */
    protected static String qr(Bitmap bitmap) throws Exception {
        // Pixels are read as ARGB ints row by row. RGBLuminanceSource converts them to luminance
        // and HybridBinarizer to black and white, then QRCodeReader decodes; a picture without a
        // readable code makes decode throw.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    private static boolean busy() {
        // Only threads with the JVM's default "Thread-N" names count, and only while RUNNABLE or
        // BLOCKED; WAITING, TIMED_WAITING and finished threads are treated as idle.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            if (thread.getName().startsWith("Thread-") && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps what a service call answered (the services call back on the calling thread). */
    public static class Answer extends HttpResultListener {
        /**
         * value holds the tag passed to onSuccess and error the text passed to onFail; each stays
         * null until its callback runs.
         */
        public Object value;
        public String error;

        @Override
        public void onSuccess(Object tag) {
            value = tag;
        }

        @Override
        public void onFail(String errorText) {
            error = errorText;
        }
    }
}
