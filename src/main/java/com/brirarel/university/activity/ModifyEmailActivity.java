/*
 * Changes the member's bound email in two steps: first requesting a captcha for a new address,
 * then submitting that captcha to confirm it. Both steps validate the input, run their
 * MemberService call on a new thread, and report back through uiHandler messages. A successful
 * captcha request locks the get-code button behind a 60-second countdown. A successful check saves
 * the address into the cached Member, returns it with RESULT_OK and closes the screen. A failure
 * from either request toasts the server's message.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Member;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

/**
 * 修改绑定邮箱
 */
public class ModifyEmailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * What codes for uiHandler: one for each successful request plus an error code shared by both.
     */
    private static final int MSG_WHAT_GET_EMAIL_CAPTCHA = 102;
    private static final int MSG_WHAT_CHECK_EMAIL_CAPTCHA = 103;
    private static final int MSG_WHAT_TOAST_ERROR = 104;

    private LinearLayout llReturn;
    TextView tvSubmit;
    private EditText etEmail;
    TextView tvGetVerficationCode;
    private EditText etVerficationCode;

    /**
     * Assigned anew each time a captcha check starts; the get-code path never creates one.
     */
    private SweetAlertDialog sweetAlertDialog;
    private MemberService memberService;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_email);
        memberService = new MemberService(this);
        myApplication = new MyApplication(this);
        findViewById();
        setOnClickListener();
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvGetVerficationCode.setOnClickListener(this);
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        etEmail = (EditText) findViewById(R.id.et_email);
        tvGetVerficationCode = (TextView) findViewById(R.id.tv_get_verification_code);
        etVerficationCode = (EditText) findViewById(R.id.et_verfication_code);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_submit:
                checkCaptcha();
                break;
            case R.id.tv_get_verification_code:
                // The address format is checked before any request, so a malformed address never
                // reaches the server.
                if (Utils.isEmail(etEmail.getText().toString())) {
                    getVerficationCode();
                } else {
                    showCustomDialog("邮箱格式不正确");
                }
                break;
            default:
                break;
        }
    }

    private void checkCaptcha() {
        // Checks run in order, email format first and then code length, so a bad email is reported
        // even when the code is also wrong.
        if (!Utils.isEmail(etEmail.getText().toString())) {
            showCustomDialog("邮箱格式不正确");
        } else if (etVerficationCode.getText().toString().length() != 6) {
            showCustomDialog("验证码格式不正确");
        } else {
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("请稍候");
            sweetAlertDialog.show();
            new Thread() {
                @Override
                public void run() {
                    // Sends the typed email and code together; the server's answer picks the
                    // success or error message.
                    memberService.checkEmailCaptcha(etEmail.getText().toString(), etVerficationCode.getText().toString(), new HttpResultListener() {
                        @Override
                        public void onSuccess(Object object) {
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_CHECK_EMAIL_CAPTCHA;
                            uiHandler.sendMessage(message);
                        }

                        @Override
                        public void onFail(String result) {
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_TOAST_ERROR;
                            message.obj = result;
                            uiHandler.sendMessage(message);
                        }
                    });
                }
            }.start();
        }
    }

    private void getVerficationCode() {
        new Thread() {
            @Override
            public void run() {
                // modifyEmail is the call that requests the captcha for the typed address; its
                // success starts the countdown in uiHandler.
                memberService.modifyEmail(etEmail.getText().toString(), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_GET_EMAIL_CAPTCHA;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String result) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_TOAST_ERROR;
                        message.obj = result;
                        uiHandler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_GET_EMAIL_CAPTCHA:
                    // Disabled right away so the button cannot be tapped again before the first
                    // tick arrives.
                    tvGetVerficationCode.setClickable(false);
                    //倒计时
                    CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            tvGetVerficationCode.setText(millisUntilFinished / 1000 + "s后重新获取");
                            tvGetVerficationCode.setTextColor(getResources().getColor(R.color.gainsboro));
                            // Set again on every tick so the button stays disabled for the whole
                            // countdown.
                            tvGetVerficationCode.setClickable(false);
                        }

                        @Override
                        public void onFinish() {
                            // Once the countdown ends, the button takes taps again and gets back
                            // its original label and colour.
                            tvGetVerficationCode.setClickable(true);
                            tvGetVerficationCode.setText("获取验证码");
                            tvGetVerficationCode.setTextColor(getResources().getColor(R.color.white));
                        }
                    };
                    countDownTimer.start();
                    break;
                case MSG_WHAT_CHECK_EMAIL_CAPTCHA:
                    // The verified address is saved in the member and goes back to the caller
                    // under "email".
                    Member member = myApplication.getMember();
                    member.setEmail(etEmail.getText().toString());
                    myApplication.saveMember(member);
                    Intent intent = new Intent();
                    intent.putExtra("email", etEmail.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    // the dialog only exists once a captcha check was started
                    if (sweetAlertDialog != null) {
                        sweetAlertDialog.dismiss();
                    }
                    Toast.makeText(ModifyEmailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Single-button notice used for local validation errors; confirming only closes it.
     */
    private void showCustomDialog(String message) {
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent(message);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
}
