/*
 * Runs the second registration step for the mobile number handed over in the "mobile" extra: the
 * user enters a nickname, a password twice, and an optional school and grade. checkInputContent
 * applies the field rules in a fixed order and stops at the first failure with a dialog. Only when
 * all rules pass does register build a RegisterRequestModel, show a wait dialog and call
 * MemberService on a new thread. The callbacks post Messages to uiHandler. On success it stores a
 * Member with the returned id, sets the "hasLoggedOn" preference and opens MainActivity; on
 * failure it shows the error as a toast.
 */
package com.brirarel.university.activity;

import android.content.Intent;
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

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Member;
import com.brirarel.university.requestmodel.RegisterRequestModel;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import org.json.JSONException;

/**
 * 注册第二步-设置密码和姓名(校名、年级)
 */
public class RegisterSecondActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout llReturn;
    private String mobile;
    private EditText etUserName;
    private EditText etSchool;
    private EditText etGrade;
    private EditText etPassword;
    private EditText etRetypePassword;
    private TextView tvRegister;

    private MemberService memberService;
    private SweetAlertDialog sweetAlertDialog;

    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    /**
     * The Handler is created during activity construction, so it runs on the main thread. Both
     * cases dismiss sweetAlertDialog, which register creates before starting the thread, so the
     * dialog exists by the time a message arrives.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what){

                case MSG_WHAT_UPDATE_UI:

                    sweetAlertDialog.dismiss();
                    //新会员存放到软件缓存中
                    Member member = new Member();
                    // obj is the boxed id sent from register's onSuccess, so it is cast back to
                    // Integer.
                    member.setId((Integer) msg.obj);
                    // Only the id is set on the new Member before it is saved.
                    new MyApplication(RegisterSecondActivity.this).saveMember(member);
                    // Stored only after the member, so the logged-in flag is never set without an
                    // id.
                    SharedPreferencesUtils.setParam(RegisterSecondActivity.this,"hasLoggedOn",true);
                    Intent mainActivity = new Intent(RegisterSecondActivity.this,MainActivity.class);
                    //清除位于MainActivity之上的activity
                    mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainActivity);
                    finish();
                    break;

                case MSG_WHAT_TOAST_ERROR:

                    sweetAlertDialog.dismiss();
                    Toast.makeText(RegisterSecondActivity.this,(String)msg.obj,Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);
        getIntentData();
        findViewById();
        setOnClickListener();
        memberService = new MemberService(this);
    }

    private void getIntentData() {

        Intent intent = getIntent();
        // The value is used unchanged as the request's mobile number, and it is null if the extra
        // is absent.
        mobile = intent.getStringExtra("mobile");
    }

    private void setOnClickListener() {

        llReturn.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
    }

    private void findViewById() {

        llReturn = (LinearLayout) findViewById(R.id.ll_return);

        etUserName = (EditText) findViewById(R.id.et_user_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        etRetypePassword = (EditText) findViewById(R.id.et_retype_password);
        etSchool = (EditText) findViewById(R.id.et_school);
        etGrade = (EditText) findViewById(R.id.et_grade);
        tvRegister = (TextView) findViewById(R.id.tv_register);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ll_return:

                finish();
                break;

            case R.id.tv_register:

                checkInputContent();
                break;

            default:
                break;
        }
    }

    /**
     * 输入检查
     */
    private void checkInputContent(){

        //判断各处输入格式是否合法
        if(TextUtils.isEmpty(etUserName.getText().toString())){

            // Rules are checked in order and only the first failure is reported. For example, a
            // 3-character nickname with password "abc12" (5 characters) that matches its retype
            // gets the 6-16 message, not a mismatch message.
            showCustomDialog("请输入昵称");
        }else if(etUserName.getText().length() > 10){

            // length() counts Java chars, so 10 Chinese characters pass and 11 fail.
            showCustomDialog("昵称请在10个字以内");
        }else if(TextUtils.isEmpty(etPassword.getText())){

            showCustomDialog("请输入密码");
        }else if(TextUtils.isEmpty(etRetypePassword.getText())){

            showCustomDialog("请再次输入密码");
        }else if(etPassword.getText().length() > 16 || etPassword.getText().length() < 6 ||
                        etRetypePassword.getText().length() > 16 ||etRetypePassword.getText().length() < 6){

            // Both entries must have 6 to 16 characters inclusive. This runs before the equality
            // check, so a pair that is too short is rejected here even when the two entries match.
            showCustomDialog("密码请输入6-16个字符");
        }else if(!etPassword.getText().toString().equals(etRetypePassword.getText().toString())){

            showCustomDialog("密码两次输入不一致");
        }else {

            // This is reached only when every rule above has passed.
            register();
        }
    }

    /**
     * 注册请求发送及接收响应
     */
    private void register(){

        final RegisterRequestModel registerRequestModel = new RegisterRequestModel();
        registerRequestModel.setMobile(mobile);
        registerRequestModel.setUsername(etUserName.getText().toString());
        registerRequestModel.setPassword(etPassword.getText().toString());

        // School and grade are optional; setSchool and setGrade are not called for empty fields.
        if (!TextUtils.isEmpty(etSchool.getText().toString())){

            registerRequestModel.setSchool(etSchool.getText().toString());
        }
        if (!TextUtils.isEmpty(etGrade.getText().toString())){

            registerRequestModel.setGrade(etGrade.getText().toString());
        }

        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        // The request runs off the main thread, and results reach the UI only through uiHandler
        // messages.
        new Thread(){
            public void run() {
                try {
                    memberService.register(registerRequestModel, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) {
                            //注册成功！
                            int id = (Integer) result;
                            // Only a positive id is forwarded to the handler, so the member stored
                            // there always has an id above 0.
                            if (id > 0){

                                Message message = Message.obtain();
                                message.what = MSG_WHAT_UPDATE_UI;
                                message.obj = id;
                                uiHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFail(String message) {

                            Message errorMessage = Message.obtain();
                            errorMessage.what = MSG_WHAT_TOAST_ERROR;
                            errorMessage.obj = message;
                            uiHandler.sendMessage(errorMessage);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 自定义dialog
     */
    private void showCustomDialog(String content) {

        // One shared helper shows every validation message; its confirm button only dismisses the
        // dialog.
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
