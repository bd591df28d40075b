/*
 * Lets the member change the password. The confirm button checks the three inputs in order and
 * shows the first problem in a dialog, and only a fully valid form starts modifyPassword. That
 * call runs MemberService.modifyPassword on a new thread, and its listener posts a message to
 * uiHandler on the main thread. uiHandler then either shows a success toast and closes the screen
 * after one second, or toasts the server's error text.
 */
package com.brirarel.university.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.customview.T;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llReturn;
    private TextView tvAccomplish;
    private EditText etOldPassword, etNewPassword, etRetypeNewPassword;
    private MemberService memberService;
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Message codes that tell uiHandler which result arrived. The values only need to differ from
     * each other.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        memberService = new MemberService(this);
        findViewById();
        setOnClickListener();
        initSweetAlertDialog();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvAccomplish = (TextView) findViewById(R.id.tv_accomplish);
        etOldPassword = (EditText) findViewById(R.id.et_old_password);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etRetypeNewPassword = (EditText) findViewById(R.id.et_retype_new_password);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvAccomplish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_accomplish:
                checkInputContent();
                break;
        }
    }

    /**
     * 检查输入内容
     */
    private void checkInputContent() {
        // Checks stop at the first failure, in this order: old password, new password, its length,
        // the retype, and then whether both new entries match.
        if (TextUtils.isEmpty(etOldPassword.getText().toString()))
            showCustomDiaglog("请输入旧密码", false);
        else if (TextUtils.isEmpty(etNewPassword.getText().toString()))
            showCustomDiaglog("请输入新密码", false);
        else if (etNewPassword.getText().length() < 6 || etNewPassword.getText().length() > 16)
            showCustomDiaglog("新密码请输入6-16个字符", false);
        else if (TextUtils.isEmpty(etRetypeNewPassword.getText().toString()))
            showCustomDiaglog("请再次输入新密码", false);
        else if (!etNewPassword.getText().toString().equals(etRetypeNewPassword.getText().toString()))
            showCustomDiaglog("新密码两次输入不一致", false);
        else{
            modifyPassword();
        }
    }

    private void modifyPassword() {
        // The network call runs off the main thread. Results come back through uiHandler instead
        // of touching views from this thread.
        new Thread(){
            @Override
            public void run() {
                memberService.modifyPassword(etOldPassword.getText().toString(), etNewPassword.getText().toString(), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object object) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_UPDATE_UI;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_TOAST_ERROR;
                        // The error text travels in obj and is cast back to String in
                        // handleMessage.
                        message.obj = msg;
                        uiHandler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * 显示自定义Dialog
     */
    private void showCustomDiaglog(String content, boolean finish) {
        // When finish is true, the confirm button also closes the activity. Every call shown
        // passes false, so the button only dismisses the dialog.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                if(finish)
                    finish();
            }
        });
        customDialog.show();
    }

    private void initSweetAlertDialog() {
        // The wait dialog is dismissed in both result branches of uiHandler.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
    }

    /**
     * A Handler created without a Looper binds to the Looper of the thread that creates it. The
     * activity is built on the main thread, so handleMessage can update views.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    sweetAlertDialog.dismiss();
                    T.showAnimSuccessToast(ChangePasswordActivity.this,"修改成功");
                    // finish runs 1000 ms after the toast, so the screen stays visible for that
                    // second.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1000);
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(ChangePasswordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
