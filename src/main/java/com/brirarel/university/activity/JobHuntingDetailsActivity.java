/*
 * Shows one job-hunting record and lets the user share it. onCreate binds the views, then initData
 * shows a wait dialog and starts a thread that asks JobHuntingService for the record whose id came
 * in the intent. The service listener passes the outcome to uiHandler as a Message. On success the
 * record is stored in jobHunting and initView copies its fields into the text views; on failure
 * the message text is shown in a toast. jobHunting is the state shared between the background
 * thread, initView and showShare, and both of those return early while it is null.
 */
package com.brirarel.university.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.DetailsJobHunting;
import com.brirarel.university.service.JobHuntingService;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.text.MessageFormat;

public class JobHuntingDetailsActivity extends AppCompatActivity {

    /**
     * Message codes for uiHandler: the background listener chooses one and handleMessage switches
     * on it, so both sides must use these same constants.
     */
    private static final int MSG_WHAT_INIT_UI = 101;
    private static final int MSG_WHAT_TOAST_ERROR = 102;

    private JobHuntingService jobHuntingService;

    // 返回
    private LinearLayout llReturn;

    // 姓名
    private TextView tvName;
    // 性别
    private TextView tvSex;
    // 年龄
    private TextView tvAge;
    // 年级
    private TextView tvGrade;
    // 学校
    private TextView tvSchool;
    // 空闲时间
    private TextView tvFreeTime;
    // 求职类型
    private TextView tvType;
    // 求职要求
    private TextView tvStern;
    // 联系电话
    private TextView tvMobile;
    // QQ
    private TextView tvQQ;
    // Email
    private TextView tvEmail;
    // 发布时间
    private TextView tvAddTime;
    // 详细经历
    private TextView tvResume;
    // 分享
    private TextView tvShare;

    /**
     * Created and shown in initData, then dismissed by uiHandler in both of its message branches.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Id read from the intent extra "jobHuntingId", or 0 when the extra is absent; sent to the
     * service and reused by showShare in the shared page address.
     */
    private int jobHuntingId;

    /**
     * Written on the background thread by onSuccess and read on the main thread only after
     * uiHandler receives MSG_WHAT_INIT_UI; stays null before that and after a failed load.
     */
    private DetailsJobHunting jobHunting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobhunting_details);
        jobHuntingService = new JobHuntingService(this);
        if (!Utils.logoIsExists()) {
            Utils.savePicture(this);
        }

        // Views must be bound before initData starts the request, because the reply reaches
        // initView. They must also be bound before setOnClickListener, which attaches listeners to
        // llReturn and tvShare.
        findViewById();

        initData();

        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        tvFreeTime = (TextView) findViewById(R.id.tv_free_time);
        tvType = (TextView) findViewById(R.id.tv_type);
        tvStern = (TextView) findViewById(R.id.tv_stern);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvQQ = (TextView) findViewById(R.id.tv_qq);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvAddTime = (TextView) findViewById(R.id.tv_add_time);
        tvResume = (TextView) findViewById(R.id.tv_resume);
        tvShare = (TextView) findViewById(R.id.tv_share);
    }

    private void initData() {
        sweetAlertDialog  = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        // Shown before the thread starts, so the dialog covers the whole request.
        sweetAlertDialog.show();

        jobHuntingId = getIntent().getIntExtra("jobHuntingId", 0);


        // The service call runs off the main thread. Its listener never touches views directly; it
        // posts a Message to uiHandler, which handles it on the main thread.
        new Thread() {
            @Override
            public void run() {
                jobHuntingService.jobHunting(jobHuntingId, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // The cast assumes the service delivers a DetailsJobHunting for this call;
                        // the field is set before the message is sent, so initView reads the new
                        // record.
                        jobHunting = (DetailsJobHunting) result;
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_INIT_UI;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        // The failure text travels in obj, and uiHandler casts it back to String
                        // for the toast.
                        errorMessage.obj = message;
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();

    }

    private void initView() {
        // A success that carried no record closes the screen instead of showing empty fields.
        if (jobHunting == null) {
            finish();
            return;
        }
        // Each field is set only when it is non-empty, so a null or empty value leaves the text
        // the layout already gives that view.
        if (!TextUtils.isEmpty(jobHunting.getName())) {
            tvName.setText(jobHunting.getName());
        }
        if (!TextUtils.isEmpty(jobHunting.getSex())) {
            tvSex.setText(jobHunting.getSex());
        }
        if (!TextUtils.isEmpty(jobHunting.getAge())) {
            tvAge.setText(jobHunting.getAge());
        }
        if (!TextUtils.isEmpty(jobHunting.getGrade())) {
            tvGrade.setText(jobHunting.getGrade());
        }
        if (!TextUtils.isEmpty(jobHunting.getSchool())) {
            tvSchool.setText(jobHunting.getSchool());
        }
        if (!TextUtils.isEmpty(jobHunting.getFreeTime())) {
            tvFreeTime.setText(jobHunting.getFreeTime());
        }
        if (!TextUtils.isEmpty(jobHunting.getType())) {
            tvType.setText(jobHunting.getType());
        }
        if (!TextUtils.isEmpty(jobHunting.getStern())) {
            tvStern.setText(jobHunting.getStern());
        }
        if (!TextUtils.isEmpty(jobHunting.getMobile())) {
            tvMobile.setText(jobHunting.getMobile());
        }
        if (!TextUtils.isEmpty(jobHunting.getQq())) {
            tvQQ.setText(jobHunting.getQq());
        }
        if (!TextUtils.isEmpty(jobHunting.getEmail())) {
            tvEmail.setText(jobHunting.getEmail());
        }
        if (!TextUtils.isEmpty(jobHunting.getAddTime())) {
            // The add time arrives as a numeric string; Long.valueOf turns it into a long for the
            // date formatter, and a non-numeric value throws NumberFormatException here on the
            // main thread.
            tvAddTime.setText(Utils.getDateToStringYYYYMMdd(Long.valueOf(jobHunting.getAddTime())));
        }
        if (!TextUtils.isEmpty(jobHunting.getExperience())) {
            tvResume.setText(jobHunting.getExperience());
        }
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    /**
     * Built on the main thread with no Looper argument, so it binds to the main looper and
     * handleMessage runs there; this is why the background listener goes through it instead of
     * touching views.
     */
    private final Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_WHAT_INIT_UI:
                    initView();
                    // initView runs first; even when it calls finish, the dialog is still
                    // dismissed on the next line.
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(JobHuntingDetailsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Reads jobHunting, so it does nothing while no record is loaded (a failed load leaves it
     * null). The title URL, URL and site URL point to the same page. For example, id 12 gives a
     * path ending in /itemid/12/itemtype/ followed by the type text.
     */
    private void showShare() {
        if (jobHunting == null) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("简历--" + jobHunting.getName());
        oks.setTitleUrl("http://www.campus-portal.example/index.php/Home/Jianzhijob/jlicon/itemid/"+jobHuntingId+"/itemtype/"+jobHunting.getType());
        // {0} is replaced by the add time formatted by Utils.getDateToStringMMddHHmm; like the
        // display code, an empty add time is left out.
        if (!TextUtils.isEmpty(jobHunting.getAddTime())) {
            oks.setText(MessageFormat.format("发布时间：{0}", Utils.getDateToStringMMddHHmm(Long.valueOf(jobHunting.getAddTime()))));
        }
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/logo.jpg");
        oks.setUrl("http://www.campus-portal.example/index.php/Home/Jianzhijob/jlicon/itemid/"+jobHuntingId+"/itemtype/"+jobHunting.getType());
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.campus-portal.example/index.php/Home/Jianzhijob/jlicon/itemid/" + jobHuntingId + "/itemtype/" + jobHunting.getType());
        oks.show(this);
    }
}
