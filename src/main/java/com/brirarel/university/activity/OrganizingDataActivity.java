/*
 * Collects a mobile number, a six-character verification code, a school and a grade, checks the
 * first two locally, and submits them for the member id passed in the launching intent. Each
 * network call runs on a new plain thread, and its listener only posts a Message to uiHandler, so
 * every screen change that follows a request happens in handleMessage on the main thread. A
 * successful submit returns RESULT_OK with the entered mobile and finishes the activity. A failed
 * request dismisses the wait dialog and toasts the message. A successful code request starts a
 * 60-second countdown that keeps the request button disabled.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;

public class OrganizingDataActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Message codes shared between the background listeners, which set one as msg.what, and
     * uiHandler, which switches on it.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    private static final int MSG_WHAT_GET_GET_VERIFICATION_CODE = 104;

    private MemberService memberService;
    /**
     * Falls back to 0 when the launching intent carries no "memberId" extra.
     */
    private int memberId;

    private SweetAlertDialog sweetAlertDialog;

    private EditText etMobile;
    private EditText etVerificationCode;
    private TextView tvGetVerificationCode;
    private EditText etSchool;
    private EditText etGrade;
    private TextView tvComplate;


    /**
     * Created during construction of the activity, so the no-argument Handler binds to the main
     * thread's Looper and handleMessage may touch views.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    sweetAlertDialog.dismiss();
                    // The caller receives the mobile under the key "mobile", read from the field
                    // at the moment the success message is handled.
                    setResult(RESULT_OK, new Intent().putExtra("mobile", etMobile.getText().toString()));
                    finish();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    // msg.obj holds the String that the listener's onFail received.
                    Toast.makeText(OrganizingDataActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_WHAT_GET_GET_VERIFICATION_CODE:
                    // Disabled at once so a second tap cannot race the timer's first tick.
                    tvGetVerificationCode.setClickable(false);
                    CountDownTimer countDownTimer;
                    // Runs for 60000 ms and ticks every 1000 ms; each tick shows whole seconds
                    // left, so 45500 ms remaining displays as 45.
                    countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvGetVerificationCode.setText(millisUntilFinished / 1000 + "s后重新获取");
                            tvGetVerificationCode.setTextColor(getResources().getColor(R.color.gainsboro));
                            // Kept unclickable on every tick, not only at the start.
                            tvGetVerificationCode.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            // When the countdown ends, the button becomes clickable again and gets
                            // back its original label and white text.
                            tvGetVerificationCode.setClickable(true);
                            tvGetVerificationCode.setText("获取验证码");
                            tvGetVerificationCode.setTextColor(getResources().getColor(R.color.white));
                        }
                    };
                    countDownTimer.start();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizing_data);
        memberService = new MemberService(this);
        memberId = getIntent().getIntExtra("memberId", 0);
        findViewById();
        setOnClickListener();
        // The wait dialog must exist before any click, because onClick and uiHandler both use it
        // without a null check.
        initSweetAlertDialog();
    }

    private void initSweetAlertDialog() {
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
    }

    private void findViewById() {
        etMobile = (EditText) findViewById(R.id.et_mobile);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        tvGetVerificationCode = (TextView) findViewById(R.id.tv_get_verification_code);
        etSchool = (EditText) findViewById(R.id.et_school);
        etGrade = (EditText) findViewById(R.id.et_grade);
        tvComplate = (TextView) findViewById(R.id.tv_completed);
    }

    private void setOnClickListener() {
        tvGetVerificationCode.setOnClickListener(this);
        tvComplate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_completed:
                // Only the mobile format and a code length of exactly 6 are checked; school and
                // grade are sent as typed, even when empty.
                if (!Utils.isMobile(etMobile.getText().toString())) {
                    showCustomDialog("手机号不正确(仅支持中国大陆手机号)");
                } else if (etVerificationCode.getText().length() != 6) {
                    showCustomDialog("验证码格式不正确");
                } else {
                    // Shown before the worker starts; uiHandler dismisses it on both success and
                    // failure.
                    sweetAlertDialog.show();
                    organizingData();
                }
                break;
            case R.id.tv_get_verification_code:
                // A valid mobile starts the request; an invalid one only shows the dialog, and no
                // countdown starts.
                boolean isRightMobile = Utils.isMobile(etMobile.getText().toString());
                if (isRightMobile) {
                    getVerficationCode(etMobile.getText().toString());
                } else {
                    showCustomDialog("手机号不正确(仅支持中国大陆手机号)");
                }
                break;
        }
    }

    private void organizingData() {
        // The field texts are read on the worker thread when it runs, not when the button was
        // tapped.
        new Thread() {
            @Override
            public void run() {
                memberService.organizingData(memberId, etMobile.getText().toString(), etVerificationCode.getText().toString(),
                        etSchool.getText().toString(), etGrade.getText().toString(), new HttpResultListener() {
                            @Override
                            public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                                // The result object is passed to the base listener and otherwise
                                // unused; only the message code is posted.
                                super.onSuccess(result);
                                Message message = Message.obtain();
                                message.what = MSG_WHAT_UPDATE_UI;
                                uiHandler.sendMessage(message);
                            }

                            @Override
                            public void onFail(String message) {
                                Message errorMessage = Message.obtain();
                                errorMessage.what = MSG_WHAT_TOAST_ERROR;
                                errorMessage.obj = message;
                                uiHandler.sendMessage(errorMessage);
                            }
                        });
            }
        }.start();
    }

    /**
     * The mobile is captured as a final parameter, so later edits to the field do not change what
     * this request sends.
     */
    private void getVerficationCode(final String mobile) {
        new Thread() {
            @Override
            public void run() {
                memberService.getVerificationCode(mobile, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_GET_GET_VERIFICATION_CODE;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        errorMessage.obj = message;
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();
    }

    /**
     * A new dialog is built on each call; its confirm button only dismisses it.
     */
    private void showCustomDialog(String content){
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
}
