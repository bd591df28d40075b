/*
 * Runs a ticket check end to end on StubServerTest's server. It logs in a sponsor, stores an
 * activity owned by that sponsor and a ticket with applyStatus 4, then feeds CaptureActivity a
 * synthetic camera frame encoding the ticket code. The scan must open ApplyInfoActivity with the
 * code as its "code" extra. That screen must show the holder's name and the activity title, and
 * its pass button must move the stored status to 6. Finally, the record button must open
 * TicketCheckingRecordActivity.
 */
package com.brirarel.university.utils.qrcodescanner;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.StubServerTest;
import com.brirarel.university.activity.ApplyInfoActivity;
import com.brirarel.university.activity.TicketCheckingRecordActivity;
import com.brirarel.university.model.Member;
import com.brirarel.university.server.Store;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CaptureActivityTest extends StubServerTest {

    /** 相机的一帧(NV21)：亮度为票号的二维码，色度为灰 */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // QRCodeWriter scales the code to the requested width and height. Each set module becomes
        // a black luma byte (0) and each unset one a white byte (255).
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 is a full-size Y plane followed by interleaved V/U at quarter resolution, so it
        // holds width*height*3/2 bytes; 480x640, for example, gives 307200 luma plus 153600
        // chroma, 460800 in all.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Filling with 128 makes every chroma byte neutral, so the frame is pure grey-scale; the
        // loop below then overwrites only the first width*height luma bytes.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major luma: row y starts at y*width, while matrix.get takes (x, y) in
                // column, row order.
                nv21[y * width + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void scannedTicketIsLookedUpAndPassed() throws Exception {
        Member sponsor = logIn(member("音乐社", "13800000001"));
        JsonObject activity = server.store.insert("activity", new Gson().fromJson("{title:'校园音乐节',startTime:'1767240000000',"
                + "endTime:'1767247200000',city:'商丘',school:'商丘师范学院'}", JsonObject.class));
        activity.addProperty("memberId", sponsor.getId());
        // The final status assertion reads this same object, so the test relies on insert handing
        // back the stored row itself. The activityId is added afterwards, once the activity's id
        // is known.
        JsonObject ticket = server.store.insert("apply", new Gson().fromJson("{name:'小红',mobile:'13900000000',"
                + "chargeName:'学生票',money:20,ticket:'004127389150',applyStatus:4}", JsonObject.class));
        ticket.addProperty("activityId", activity.get("id").getAsInt());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        SurfaceView preview = capture.findViewById(R.id.sv_preview);
        shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(ImageFormat.NV21, 480, 640);
        // Reads the private field "camera" by reflection, so renaming that field breaks this test
        // at run time, not at compile time. The frame is sized from the camera's reported preview
        // size rather than the surface's 480x640, so its length matches the preview.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("004127389150", size.width, size.height));
        settle();

        // getNextStartedActivity removes the intent it returns, so the later call after the record
        // click sees only the intent that click started.
        Intent next = shadowOf(capture).getNextStartedActivity();
        assertEquals(ApplyInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("004127389150", next.getStringExtra("code"));
        // Replays the captured intent, so ApplyInfoActivity looks up code 004127389150 from the
        // very extras the scanner sent.
        ApplyInfoActivity info = Robolectric.buildActivity(ApplyInfoActivity.class, next).setup().get();
        assertEquals("小红", ((TextView) info.findViewById(R.id.tv_apply_name)).getText().toString());
        assertEquals("校园音乐节", ((TextView) info.findViewById(R.id.tv_title)).getText().toString());
        info.findViewById(R.id.tv_pass).performClick();
        settle();
        assertEquals(6, Store.number(ticket, "applyStatus"));

        capture.findViewById(R.id.tv_record).performClick();
        assertEquals(TicketCheckingRecordActivity.class.getName(),
                shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
    }
}
