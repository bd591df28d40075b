/*
 * Runs the first registration step: the user types a mobile number, requests a verification code
 * for it, enters the code, and has MemberService check it. Network calls run on new threads and
 * report back through HttpResultListener callbacks, which only post Messages. uiHandler then does
 * all the view work: it starts a 60-second resend countdown, shows errors as toasts, or opens
 * RegisterSecondActivity with the number and finishes. Two text watchers keep the submit button
 * enabled only while both fields look complete. sweetAlertDialog is shared between
 * getVerficationCode, which creates it, and the handler, which dismisses it.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

/**
 * 注册第一步-输入手机号
 */
public class RegisterFirstActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout llReturn;
    private EditText etMobile;
    TextView tvGetVerficationCode;
    private EditText etVerficationCode;
    TextView tvSubmit;

    private MemberService memberService;
    private SweetAlertDialog sweetAlertDialog;

    private static final int MSG_WHAT_GET_VERFICATION_CODE = 101;
    private static final int MSG_WHAT_CHECK_VERFICATION_CODE = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    /**
     * The Handler is created without an explicit Looper, so it binds to the thread that constructs
     * the activity, which is the main thread, and handleMessage runs there. Background callbacks
     * therefore send it the what values 101 to 103 instead of touching views themselves.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){

                case MSG_WHAT_GET_VERFICATION_CODE:

                    // A code was sent, so the button is locked and a 60 s countdown with 1 s ticks
                    // runs before it can be pressed again.
                    tvGetVerficationCode.setClickable(false);
                    sweetAlertDialog.dismiss();
                   CountDownTimer countDownTimer = new CountDownTimer(60000,1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The label shows whole seconds left, truncated: for example 45300 ms
                            // / 1000 = 45, shown as "45s后重新获取".
                            tvGetVerficationCode.setText(millisUntilFinished / 1000 + "s后重新获取");
                            tvGetVerficationCode.setTextColor(getResources().getColor(R.color.gainsboro));
                            tvGetVerficationCode.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            // When the countdown ends, the button becomes clickable again and gets
                            // back its original label and white color.
                            tvGetVerficationCode.setClickable(true);
                            tvGetVerficationCode.setText("获取验证码");
                            tvGetVerficationCode.setTextColor(getResources().getColor(R.color.white));
                        }
                    };
                    countDownTimer.start();
                    break;

                case MSG_WHAT_CHECK_VERFICATION_CODE:

                    //未获取过验证码时对话框尚未创建
                    if (sweetAlertDialog != null) {
                        sweetAlertDialog.dismiss();
                    }
                    // The code was accepted, so the number is passed as typed under the "mobile"
                    // key, which RegisterSecondActivity reads. finish() removes this screen from
                    // the back stack.
                    Intent intent = new Intent(RegisterFirstActivity.this,RegisterSecondActivity.class);
                    intent.putExtra("mobile",etMobile.getText().toString());
                    startActivity(intent);
                    finish();
                    break;

                case MSG_WHAT_TOAST_ERROR:

                    if (sweetAlertDialog != null) {
                        sweetAlertDialog.dismiss();
                    }
                    // obj carries the string given to onFail, so it is always a String here.
                    Toast.makeText(RegisterFirstActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);
        // MemberService is built in onCreate, and only click handlers use it later.
        memberService = new MemberService(this);
        findViewById();
        setOnClickListener();
        addTextChangeListener();
    }

    private void addTextChangeListener() {

        // Both watchers apply the same rule, so editing either field re-checks both. Submit is
        // enabled only when the code has exactly 6 characters and Utils.isMobile accepts the
        // number. For example, a 5-character code leaves the button disabled and gray.
        etVerficationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //输入框中的文字发生变化后，直接设置按钮的状态和文字
                if(etVerficationCode.getText().length() == 6
                        && Utils.isMobile(etMobile.getText().toString())) {

                    tvSubmit.setEnabled(true);
                    tvSubmit.setTextColor(getResources().getColor(R.color.white));
                }else {

                    tvSubmit.setEnabled(false);
                    tvSubmit.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });

        // This is the same check as above, triggered by edits to the number instead of the code.
        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                //输入框中的文字发生变化后，直接设置按钮的状态和文字
                if(etVerficationCode.getText().length() == 6
                        && Utils.isMobile(etMobile.getText().toString())) {

                    tvSubmit.setEnabled(true);
                    tvSubmit.setTextColor(getResources().getColor(R.color.white));
                }else {

                    tvSubmit.setEnabled(false);
                    tvSubmit.setTextColor(getResources().getColor(R.color.gray));
                }
            }
        });
    }

    private void setOnClickListener() {

        llReturn.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvGetVerficationCode.setOnClickListener(this);
    }

    private void findViewById() {

        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        etMobile = (EditText) findViewById(R.id.et_mobile);
        tvGetVerficationCode = (TextView) findViewById(R.id.tv_get_verification_code);
        etVerficationCode = (EditText) findViewById(R.id.et_verfication_code);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ll_return:

                finish();
                break;

            case R.id.tv_submit:

                checkCaptcha();

                break;

            case R.id.tv_get_verification_code:

                // A number that Utils.isMobile rejects never reaches the server; a dialog explains
                // the problem instead.
                boolean isRightMobile = Utils.isMobile(etMobile.getText().toString());
                if(isRightMobile){
                    getVerficationCode(etMobile.getText().toString());
                }else {
                    showCustomDialog();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 验证验证码是否正确
     */
    private void checkCaptcha() {

        // The check runs on a new thread. Both outcomes are turned into Messages so that
        // uiHandler, not this thread, updates the UI.
        new Thread(){
            public void run() {

                memberService.registerCheckCaptcha(etMobile.getText().toString(), etVerficationCode.getText().toString(), new HttpResultListener() {

                    @Override
                    public void onSuccess(Object result) {

                        Message message = Message.obtain();
                        message.what = MSG_WHAT_CHECK_VERFICATION_CODE;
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
     * 获取验证码
     */
    private void getVerficationCode(final String mobile){

        // A new dialog replaces the field on each request, and the handler dismisses whichever one
        // is current when the result arrives.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();

        new Thread(){

            public void run() {

                memberService.getVerificationCode(mobile, new HttpResultListener() {

                    @Override
                    public void onSuccess(Object result) {

                        // Success carries no payload; the fact of success alone starts the
                        // countdown.
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_GET_VERFICATION_CODE;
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
     * 自定义dialog
     */
    private void showCustomDialog() {

        // The dialog's only action is that confirm dismisses it.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent("手机号不正确(仅支持中国大陆手机号)");

        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
}
