/*
 * Sets a new password for the mobile number passed in the "mobile" extra, after the user has
 * entered it twice. resetPassword validates both fields in order and reports the first problem
 * through Utils.showCustomDialog. When the fields pass, it shows a wait dialog and calls
 * MemberService.resetForgetPassword on a new thread. The callbacks post Messages to uiHandler,
 * which dismisses the dialog and then either toasts success and finishes or toasts the error text.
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
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

/**
 * 输入新密码和确认新密码
 */
public class ResetPasswordActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llReturn;
    private TextView tvAccomplish;
    private EditText etNewPassword;
    private EditText etConfirmNewPassword;

    private SweetAlertDialog sweetAlertDialog;
    private MemberService memberService;
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    /**
     * The Handler is created during activity construction, so it runs on the main thread. Both
     * cases dismiss the dialog that resetPassword creates just before the thread starts.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){

                case MSG_WHAT_UPDATE_UI:

                    sweetAlertDialog.dismiss();
                    Toast.makeText(ResetPasswordActivity.this,"重置成功",Toast.LENGTH_SHORT).show();
                    // finish() returns to whichever screen started this one.
                    finish();
                    break;

                case MSG_WHAT_TOAST_ERROR:

                    sweetAlertDialog.dismiss();
                    Toast.makeText(ResetPasswordActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * This is read once in onCreate and is null if the extra is absent.
     */
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reset_password);
        memberService = new MemberService(this);
        mobile = getIntent().getStringExtra("mobile");
        findViewById();
        setOnClickListener();
    }

    private void findViewById() {

        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvAccomplish = (TextView) findViewById(R.id.tv_accomplish);
        etNewPassword = (EditText) findViewById(R.id.et_new_password);
        etConfirmNewPassword = (EditText) findViewById(R.id.et_confirm_new_password);
    }

    private void setOnClickListener() {

        llReturn.setOnClickListener(this);
        tvAccomplish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_return:
                finish();
                break;

            case R.id.tv_accomplish:
                resetPassword();
                break;

            default:
                break;
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword() {

        if(TextUtils.isEmpty(etNewPassword.getText().toString())){

            Utils.showCustomDialog(this,"请输入新密码");
        }else if(TextUtils.isEmpty(etConfirmNewPassword.getText().toString())){

            Utils.showCustomDialog(this,"请再次输入新密码");
        }else if(etNewPassword.getText().length() > 16 || etNewPassword.getText().length() < 6 ||
                etConfirmNewPassword.getText().length() > 16 ||etConfirmNewPassword.getText().length() < 6){

            // Both entries need 6 to 16 characters inclusive. For example, a 17-character password
            // fails here even if both entries match.
            Utils.showCustomDialog(this,"密码请输入6-16个字符");
        }else if(!etNewPassword.getText().toString().equals(etConfirmNewPassword.getText().toString())){

            Utils.showCustomDialog(this,"密码两次输入不一致");
        }else {
            // A fresh dialog is made for each attempt and held in the field so the handler can
            // dismiss it.
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("请稍候");
            sweetAlertDialog.show();

            new Thread() {
                public void run() {
                    // Only the first entry is sent; the equality check above ensures it equals the
                    // confirmation.
                    memberService.resetForgetPassword(mobile, etNewPassword.getText().toString(),new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) {
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_UPDATE_UI;
                            uiHandler.sendMessage(message);
                        }

                        @Override
                        public void onFail(String message) {

                            Message errorMessage = Message.obtain();
                            errorMessage.what = MSG_WHAT_TOAST_ERROR;
                            // The failure text becomes obj and is cast back to String in the
                            // handler.
                            errorMessage.obj = message;
                            uiHandler.sendMessage(errorMessage);
                        }
                    });
                }
            }.start();
        }
    }
}
