/*
 * Shows the logged-in member's mobile number and email, and leads to the screens that change the
 * email or password. onCreate makes a MyApplication with this activity as context to read the
 * stored member, binds the views, fills them and then wires the click listeners. Email changes
 * come back through onActivityResult, which updates the email line without rereading the stored
 * member.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.model.Member;
import com.brirarel.university.utils.CircleImageView;
import com.brirarel.university.utils.SharedPreferencesUtils;

public class AccountDataActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Sent when opening the email screen; onActivityResult does not compare against it.
     */
    private static final int REQUEST_CODE_MODIFY_EMAIL = 100;

    private CircleImageView civMobileRemind;
    private LinearLayout llChangePassword;
    private LinearLayout llEmail;
    private TextView tvEmail;
    private CircleImageView civEmailRemind;
    private LinearLayout llReturn;
    private TextView tvMobile;
    private MyApplication myApplication;
    private Member member;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_data);
        // The Context constructor sets the shared context, builds an OkHttp client and creates the
        // storage folders as side effects.
        myApplication = new MyApplication(this);
        findViewById();
        initView();
        setOnClickListener();
    }

    //初始化view
    private void initView() {
      // member is null when nothing is stored, and then every row keeps its layout defaults.
      member=myApplication.getMember();
        if(member!=null){
          // The default of 0 when the key is absent keeps both the email row and the password row
          // visible.
          int loginType= (int) SharedPreferencesUtils.getParam(this,"loginType",0);
            //loginType大于零时隐藏邮箱和修改密码
            if(loginType>0){
                llEmail.setVisibility(View.GONE);
                llChangePassword.setVisibility(View.GONE);
            }
            // Each remind icon stays visible only while its value is missing; a non-empty value
            // replaces the text and hides the icon.
            if(!TextUtils.isEmpty(member.getMobile())){
                civMobileRemind.setVisibility(View.GONE);
                tvMobile.setText(member.getMobile());
            }
            if(!TextUtils.isEmpty(member.getEmail())){
                tvEmail.setText(member.getEmail());
                civEmailRemind.setVisibility(View.GONE);
            }
        }
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        civMobileRemind = (CircleImageView) findViewById(R.id.civ_mobile_remind);
        llEmail = (LinearLayout) findViewById(R.id.ll_email);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        civEmailRemind = (CircleImageView) findViewById(R.id.civ_email_remind);
        llChangePassword = (LinearLayout) findViewById(R.id.ll_change_password);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        llChangePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_email:
                gotoChangeEmailActivity();
                break;
            case R.id.ll_change_password:
                gotoChangePasswordActivity();
                break;
        }
    }

    private void gotoChangeEmailActivity() {
        Intent intent = new Intent(this, ModifyEmailActivity.class);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_EMAIL);
    }


    private void gotoChangePasswordActivity() {
        Intent intent=new Intent(this,ChangePasswordActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result with data is taken as an email change, because ModifyEmailActivity is the
        // only screen this class starts for a result. The new email is shown directly; a missing
        // extra gives null, which TextView shows as empty text.
        if(resultCode==RESULT_OK&&data!=null){
            String email=data.getStringExtra("email");
            tvEmail.setText(email);
            civEmailRemind.setVisibility(View.GONE);
        }
    }
}
