/*
 * Shows the owner's management screen for one activity, which is passed in as a serialized
 * ActivityForManage extra, and turns taps on its rows into actions. onCreate binds the views,
 * reads the extra, fills in the counters and then wires every row to the single onClick switch.
 * Most actions open another screen with the activity id. Sharing builds a share sheet, and saving
 * a QR code writes an image on a background thread. Only the modify screen is started for a
 * result, and onActivityResult confirms a successful edit with a toast.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.model.ActivityForManage;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.QRCodeUtils;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;

/**
 * 活动管理
 */
public class ManageActivityActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Matched again in onActivityResult to recognise the return from the modify screen.
     */
    private static final int REQUEST_CODE_MODIFY_ACTIVITY = 100;
    /**
     * Set once in getIntentData; every action reads it, and a null value closes the screen in
     * initView.
     */
    private ActivityForManage activityForManage;
    private LinearLayout llReturn;
    private TextView tvExamineActivity;
    private TextView tvApplyCount;
    private TextView tvPageView;
    private LinearLayout llModifyContent;
    private LinearLayout llApplyManage;
    private LinearLayout llDiscussManage;
    private LinearLayout llShareActivity;
    private LinearLayout llDownloadQrcode;
    private LinearLayout llIssueAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_activity);
        if (!Utils.logoIsExists()) {//图标不存在时先保存，分享时使用
            Utils.savePicture(this);
        }

        // The order matters: views must be bound before initView writes to them or listeners are
        // attached, and the extra must be read before initView checks it.
        findViewById();
        getIntentData();
        initView();
        setOnClickListener();

    }

    private void initView() {
        // finish() only schedules the close, so onCreate still goes on to setOnClickListener after
        // this return.
        if (activityForManage == null) {
            finish();
            return;
        }
        // Both counters are turned into text with String.valueOf before being shown.
        tvApplyCount.setText(String.valueOf(activityForManage.getApplyCount()));
        tvPageView.setText(String.valueOf(activityForManage.getPageView()));
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvExamineActivity = (TextView) findViewById(R.id.tv_examine_activity);
        tvApplyCount = (TextView) findViewById(R.id.tv_apply_count);
        tvPageView = (TextView) findViewById(R.id.tv_page_view);
        llModifyContent = (LinearLayout) findViewById(R.id.ll_modify_content);
        llApplyManage = (LinearLayout) findViewById(R.id.ll_apply_manage);
        llDiscussManage = (LinearLayout) findViewById(R.id.ll_discuss_manage);
        llShareActivity = (LinearLayout) findViewById(R.id.ll_share_activity);
        llDownloadQrcode = (LinearLayout) findViewById(R.id.ll_download_qrcode);
        llIssueAgain = (LinearLayout) findViewById(R.id.ll_issue_again);
    }

    private void getIntentData() {
        // The key must match the one used by the caller; when the extra is missing this yields
        // null, which initView handles.
        activityForManage = (ActivityForManage) getIntent().getSerializableExtra("activityForManage");
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvExamineActivity.setOnClickListener(this);
        llModifyContent.setOnClickListener(this);
        llApplyManage.setOnClickListener(this);
        llDiscussManage.setOnClickListener(this);
        llShareActivity.setOnClickListener(this);
        llDownloadQrcode.setOnClickListener(this);
        llIssueAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each id here was registered in setOnClickListener; a view id without a case does
        // nothing.
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_examine_activity:
                gotoDetailsAActivity();
                break;
            case R.id.ll_modify_content:
                gotoModifyActivity();
                break;
            case R.id.ll_apply_manage:
                gotoActivityyApplyManageActivity();
                break;
            case R.id.ll_discuss_manage:
                gotoDiscussManageActivity();
                break;
            case R.id.ll_share_activity:
                showShare();
                break;
            case R.id.ll_download_qrcode:
                downloadQRCode();
                break;
            case R.id.ll_issue_again:
                showConfirmDialog();
                break;
        }
    }

    private void showShare() {

        // Fills one OnekeyShare sheet with the title, a start-time line, the local logo image and
        // the same detail URL for every link field, then shows it on this activity.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();


        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(activityForManage.getTitle());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://www.campus-events.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activityForManage.getId()));
        // 开始时间：MM-dd HH:mm
        long startTime = Long.valueOf(activityForManage.getStartTime());
        // The start time kept as a string was parsed with Long.valueOf just above; non-numeric
        // text throws NumberFormatException before the sheet is shown.
        String date = Utils.getDateToStringMMddHHmm(startTime);
        oks.setText(MessageFormat.format("开始时间：{0}", date));
        // The image is read from external storage, which is where onCreate makes sure a logo
        // exists.
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/logo.jpg");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://www.campus-events.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activityForManage.getId()));
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.campus-events.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activityForManage.getId()));

// 启动分享GUI
        oks.show(this);
    }

    //管理交流
    private void gotoDiscussManageActivity() {
        // The discussion screen receives the activity id, the type "activity" to choose its
        // branch, and the current member id read through a new MyApplication.
        Intent intent = new Intent(
                ManageActivityActivity.this, DiscussManageActivity.class);
        intent.putExtra("activityId", activityForManage.getId());
        intent.putExtra("type", "activity");
        intent.putExtra("memberId", new MyApplication(this).getMemberId());

        startActivity(intent);
    }

    //管理报名
    private void gotoActivityyApplyManageActivity() {
        Intent intent = new Intent(
                ManageActivityActivity.this, ActivityApplyManageActivity.class);
        // The apply screen receives the whole serialized object, while the other screens receive
        // only the id.
        intent.putExtra("activity", activityForManage);
        startActivity(intent);
    }

    /**
     * 下载二维码
     */
    private void downloadQRCode() {
        // Generating and writing an 800 by 800 image runs off the main thread; the file name is
        // built from the activity title under the QR folder on external storage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean createQRImage = QRCodeUtils.createQRImage(
                        "http://www.campus-events.example/index.php/huodong/hddetailinfo.html?hditemid=" + activityForManage.getId(),
                        800,
                        800,
                        null,
                        Environment.getExternalStorageDirectory().getPath() + "/hdb/二维码/活动-" + activityForManage.getTitle() + ".jpg");
                // The toast must be posted back with runOnUiThread because this code runs on the
                // worker thread; when createQRImage returns false, nothing is shown.
                if (createQRImage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ManageActivityActivity.this, "已保存到手机sdcard/hdb/二维码", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * 确认弹出框
     */
    private void showConfirmDialog() {
        // Asks for confirmation before publishing a copy of the activity; cancel only closes the
        // dialog.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("以同样的内容发布一个新活动，确定吗？");
        customDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first so it is not left showing when the user comes back
                // from the issue screen.
                customDialog.dismiss();
                gotoIssueActivity();
            }
        });
        customDialog.show();
    }

    /**
     * 重新发布管理活动
     */
    private void gotoIssueActivity() {
        Intent intent = new Intent(ManageActivityActivity.this, IssueActivity.class);
        // Only the id is sent; the issue screen works from that id.
        intent.putExtra("activityId", activityForManage.getId());
        startActivity(intent);
    }

    /**
     * 修改内容
     */
    private void gotoModifyActivity() {
        Intent intent = new Intent(ManageActivityActivity.this, ModifyActivity.class);
        intent.putExtra("activityId", activityForManage.getId());
        // Started for a result so that onActivityResult can report a successful change.
        startActivityForResult(intent, REQUEST_CODE_MODIFY_ACTIVITY);
    }

    /**
     * 去查看详情界面
     */
    private void gotoDetailsAActivity() {
        Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("activityId", activityForManage.getId());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything other than RESULT_OK, such as backing out, is ignored, and the returned Intent
        // is not read.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_ACTIVITY:
                    Toast.makeText(ManageActivityActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }
}
