/*
 * Scans QR codes from the camera preview and checks each decoded ticket with the server. The
 * camera opens when the preview surface reports its size and is released when the surface goes
 * away. Each preview frame goes to a worker thread unless the busy flag is set. A decoded text is
 * stored in code and sent through MemberService, and the result comes back as a Message to the
 * main-thread handler. The handler then either opens ApplyInfoActivity with the ticket and code,
 * or shows the error and lets scanning resume.
 */
package com.brirarel.university.utils.qrcodescanner;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.activity.ApplyInfoActivity;
import com.brirarel.university.activity.TicketCheckingRecordActivity;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.ApplyInfo;
import com.brirarel.university.service.MemberService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫码验票：相机预览帧用ZXing解码，查到票后打开报名信息(ApplyInfoActivity)验票。相机权限由打开本界面的SponsorFragment申请。
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {
    private LinearLayout llReturn;
    private SurfaceView svPreview;  //预览
    private TextView tvRecord;      //验票记录

    /**
     * Non-null only between a successful open in surfaceChanged and surfaceDestroyed; the null
     * checks in both methods rely on this.
     */
    private Camera camera;
    /**
     * 正在解码或查票时为true，其间的帧不再处理；回到本界面时复位
     */
    private volatile boolean busy;
    /**
     * Written by the worker thread and read by the handler when it opens the next activity.
     */
    private String code;            //扫到的票号
    private MemberService memberService;

    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    /**
     * Created on the main thread, so handleMessage runs there and can start activities and show
     * toasts.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    Intent intent = new Intent(CaptureActivity.this, ApplyInfoActivity.class);
                    intent.putExtra("applyInfo", (ApplyInfo) msg.obj);
                    intent.putExtra("code", code);
                    // busy stays true here, so scanning pauses while ApplyInfoActivity is open.
                    startActivity(intent);
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    Toast.makeText(CaptureActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    // Clearing busy after an error lets the next frame be decoded.
                    busy = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        memberService = new MemberService(this);
        findViewById();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        svPreview = (SurfaceView) findViewById(R.id.sv_preview);
        tvRecord = (TextView) findViewById(R.id.tv_record);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        // The surface callback opens and releases the camera, so camera setup waits until the
        // surface exists.
        svPreview.getHolder().addCallback(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_record:
                startActivity(new Intent(this, TicketCheckingRecordActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing here resumes scanning when the user returns after a successful check.
        busy = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * 预览面可用后打开相机并开始预览
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // surfaceChanged can fire more than once for a surface, so a camera that is already open
        // is kept.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open returns null when there is no back-facing camera; the next call then
            // throws, and the RuntimeException catch turns that into the toast.
            camera = Camera.open();
            // Rotates only the displayed preview, for portrait; the frame bytes passed to
            // onPreviewFrame keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            // This activity receives every preview frame; busy decides which ones get decoded.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The callback is removed before stopping, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 每个预览帧(NV21，前width*height字节为亮度)：空闲时在线程中解码，读到票号就查票
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // Frames that arrive while a decode or lookup is in progress are dropped.
        if (busy) {
            return;
        }
        // Set before the worker starts, so the next frame already sees it.
        busy = true;
        // The worker needs the frame dimensions; e.g. a 640 by 480 preview means the first 307200
        // bytes of data are luminance.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        new Thread() {
            @Override
            public void run() {
                try {
                    // The crop covers the whole frame, and false means no horizontal flip; only
                    // the leading luminance plane is read.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                            0, 0, size.width, size.height, false);
                    // NotFoundException, ChecksumException and FormatException all extend
                    // ReaderException, so any failed decode lands in the catch.
                    code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                } catch (ReaderException e) {
                    busy = false;//这一帧没有二维码
                    return;
                }
                // busy stays true during the lookup, so frames are skipped until the handler gets
                // a result.
                ticketChecking();
            }
        }.start();
    }

    /**
     * 查票(在工作线程中调用)
     */
    private void ticketChecking() {
        // Both outcomes are posted to uiHandler, so the UI work happens on the main thread
        // whatever thread the listener is called on.
        memberService.ticketChecking(code, new HttpResultListener() {
            @Override
            public void onSuccess(Object result) {
                Message message = Message.obtain();
                message.what = MSG_WHAT_UPDATE_UI;
                // The handler casts this to ApplyInfo, so a success result must be of that type.
                message.obj = result;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onFail(String message) {
                // Message.obtain takes a message from the global pool instead of allocating a new
                // one.
                Message errorMessage = Message.obtain();
                errorMessage.what = MSG_WHAT_TOAST_ERROR;
                errorMessage.obj = message;
                uiHandler.sendMessage(errorMessage);
            }
        });
    }
}
