/*
 * Supplies the device's side of the publishing tests: taps on bottom menus and refusal dialogs,
 * pictures written on the emulated card, and replies to the gallery, camera, crop and upload
 * screens a form starts for a result. Each reply helper takes the next started-for-result Intent
 * from the form's shadow, so helpers must be called in the order the form starts those screens.
 * device() runs before every test to mount the card, grant permissions and register the media
 * provider.
 */
package com.brirarel.university.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.utils.richeditor.richeditor.RichEditor;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the publishing tests do on a device: tap, type, pick, and answer for the gallery, camera, crop and upload screens. */
public abstract class PublishTestBase extends StubServerTest {

    /** The media store as the gallery's content:// answer reads it: one picture, at this path. */
    public static class MediaStand extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets one row whose DATA column holds path, whatever the Uri or
            // projection; that column is where the media store keeps a file path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The type is always JPEG, matching how picture() writes its files.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void device() {
        // A mounted card lets the forms write their camera and crop files under external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These are granted before every test; the camera test denies two of them again to drive
        // the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.buildContentProvider(MediaStand.class).create("media");
        // FileProvider keeps the card's folder of the first test; each test here has its own
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Taps item `index` of the bottom menu the screen shows. */
    protected static void menu(Activity activity, int index) {
        ListView menu = (ListView) activity.getFragmentManager().findFragmentByTag("BottomMenuFragment").getView()
                .findViewById(R.id.lv_menu);
        // getView builds a fresh row for the index, so the click does not depend on which rows the
        // list has laid out.
        menu.getAdapter().getView(index, null, menu).performClick();
        settle();
    }

    /** The message of the dialog a form shows on refusing; confirming closes it. */
    protected static String refusal() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        // Confirming dismisses the dialog, so the next refusal shows one of its own.
        dialog.findViewById(R.id.tv_confirm).performClick();
        return message;
    }

    /** A small picture written at this path (as a camera, a gallery or a crop does). */
    protected static File picture(File file) throws IOException {
        // The parent folders are created first because ImageIO does not create them.
        file.getParentFile().mkdirs();
        // A 9 by 5 RGB JPEG is enough to be a readable image file.
        ImageIO.write(new BufferedImage(9, 5, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    protected static File sdcard(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** The gallery answers with a file from the camera roll; the crop app then writes its output and answers with no data. */
    protected static void posterFromGallery(Activity form) throws IOException {
        click(form, R.id.iv_add_poster);
        menu(form, 1);
        Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File photo = picture(sdcard("DCIM/Camera/photo.jpg"));
        shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        crop(form);
    }

    protected static void crop(Activity form) throws IOException {
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The picture goes to whatever file the form named as EXTRA_OUTPUT, so the form finds its
        // cropped poster where it asked for it.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(output.getPath()));
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
        settle();
    }

    /** The upload screen the form started answers with this stored file name. */
    protected void upload(Activity form, String name) {
        Intent upload = shadowOf(form).getNextStartedActivityForResult().intent;
        // The form must start UploadPictureActivity with an existing file in its picture extra.
        assertEquals(UploadPictureActivity.class.getName(), upload.getComponent().getClassName());
        assertTrue(new File(upload.getStringExtra("picture")).isFile());
        // The name is put into the server's files before the form receives it, so the stored name
        // refers to a present file.
        server.store.files.put(name, new byte[]{1});
        shadowOf(form).receiveResult(upload, Activity.RESULT_OK, new Intent().putExtra("result", name));
        settle();
    }

    /** Types into row `row` of the fee screen's tiers (a null leaves that box untouched). */
    protected static void typeRow(Activity fee, int row, String name, String money, String number) {
        View view = ((ListView) fee.findViewById(R.id.lv_charge_item)).getChildAt(row);
        int[] ids = {R.id.et_charge_name, R.id.et_charge_money, R.id.et_max_member};
        String[] texts = {name, money, number};
        for (int i = 0; i < ids.length; i++) {
            // A null skips its box, so a later call can change one box of a row without clearing
            // the others.
            if (texts[i] != null) {
                ((EditText) view.findViewById(ids[i])).setText(texts[i]);
            }
        }
    }

    /** The description typed in the rich-editor screen the form opens with this view. */
    protected static void describe(Activity form, int opener, String words) {
        click(form, opener);
        Intent detailIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        InputActivityDetailsActicity detail = open(InputActivityDetailsActicity.class, detailIntent);
        ((RichEditor) detail.findViewById(R.id.editor)).setText(words);
        click(detail, R.id.tv_accomplish);
        // answer() hands the editor's result back to the form through the Intent the form started.
        answer(form, detailIntent, detail);
    }

    /** A row put straight into the stand-in: key, value, key, value... */
    protected JsonObject insert(String table, Object... pairs) {
        JsonObject row = new JsonObject();
        // Pairs alternate key and value, and Gson turns each value into JSON, so numbers stay
        // numbers and strings stay strings. An odd count fails when reading pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            row.add((String) pairs[i], new Gson().toJsonTree(pairs[i + 1]));
        }
        // The returned row is the one the tests read the generated id from.
        return server.store.insert(table, row);
    }
}
