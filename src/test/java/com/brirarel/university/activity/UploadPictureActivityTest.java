/*
 * Uploads a picture through UploadPictureActivity against the test server and checks the name it
 * returns. upload() opens the activity with a file path and expects it to finish at once with
 * RESULT_OK and a "result" string, whether the upload works or not. A stored file is then fetched
 * by that name over HTTP; a missing file yields the failure text and stores nothing.
 */
package com.brirarel.university.activity;

import android.app.Activity;
import android.content.Intent;

import com.brirarel.university.StubServerTest;
import com.brirarel.university.constant.URLConstant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadPictureActivityTest extends StubServerTest {

    /**
     * Returns the stored name on success or 上传失败 on failure; both come back as RESULT_OK.
     */
    private String upload(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadPictureActivity.class).putExtra("picture", path);
        UploadPictureActivity activity = open(UploadPictureActivity.class, intent);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("result");
    }

    @Test
    public void uploadedPictureIsStoredAndServed() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        // Arbitrary bytes that must come back unchanged when fetched from the image URL.
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 13, 10, 45, 45, 0, 1, 2, (byte) 0xFF, (byte) 0xD9};
        Files.write(file.toPath(), bytes);

        String name = upload(file.getPath());

        Request request = new Request.Builder().url(URLConstant.BASE_URL_IMAGE + name).build();
        assertArrayEquals(bytes, new OkHttpClient().newCall(request).execute().body().bytes());
    }

    @Test
    public void missingFileAnswersUploadFailed() {
        assertEquals("上传失败", upload("/no/such/picture.jpg"));
        assertTrue(server.store.files.isEmpty());
    }
}
