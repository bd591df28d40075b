/*
 * Edits a display name for one of two account kinds chosen by the "userType" extra: "participator"
 * gets its own title and a 10-character limit, "sponsor" gets a 15-character limit, and any other
 * value gets the sponsor title with no length check. onCreate reads the extras, binds the views
 * and sets the listeners, and only then fills in the field and the title. Submitting validates the
 * text, shows a progress dialog and, if the name differs from the one passed in, calls
 * MemberService.modifyUserName on a new Thread. The callbacks post codes to uiHandler on the main
 * thread, which saves the name into the cached Member and returns it with RESULT_OK, or shows the
 * error in a Toast.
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
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;

public class ModifyUserNameActivity extends AppCompatActivity{
    private LinearLayout llReturn;
    private TextView tvAccomplish;
    private EditText etUserName;
    private TextView tvTitle;

    /**
     * Name received from the caller; it stays null when the extra is missing or empty, so any
     * non-empty input then counts as a change.
     */
    private String userName;
    /**
     * Account kind from the caller, compared with "participator" and "sponsor" both in
     * initUserView and on submit.
     */
    private String userType;

    private SweetAlertDialog sweetAlertDialog;

    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    private MemberService memberService;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_name);
        memberService = new MemberService(this);
        myApplication = new MyApplication(this);
        getIntentData();
        findViewById();
        setOnClickListener();
        initUserView();
    }

    private void initUserView() {
        if (!TextUtils.isEmpty(userName)) {
            etUserName.setText(userName);
            etUserName.setSelection(userName.length());
        }
        // Any value other than "participator" gets the sponsor title here.
        if (userType.equals("participator")) {
            tvTitle.setText("\u6635\u79f0");
        } else {
            tvTitle.setText("\u4fee\u6539\u4e3b\u529e\u65b9\u540d\u79f0");
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // The user type is needed even when no name is set yet
            userType = intent.getStringExtra("userType");
            // An empty string is treated like a missing extra and leaves userName null.
            if (!TextUtils.isEmpty(intent.getStringExtra("userName"))) {
                userName = intent.getStringExtra("userName");
            }
        }
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvAccomplish = (TextView) findViewById(R.id.tv_accomplish);
        etUserName = (EditText) findViewById(R.id.et_user_name);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void setOnClickListener() {
        tvAccomplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation order is empty text first, then the limit for the account kind; an
                // 11-character name fails for "participator" but passes for "sponsor", whose limit
                // is 15.
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    if (userType.equals("participator")) {
                        showCustomDiaglog("\u8bf7\u8f93\u5165\u6635\u79f0");
                    } else {
                        showCustomDiaglog("\u8bf7\u8f93\u5165\u4e3b\u529e\u65b9\u540d\u79f0");
                    }
                } else if (etUserName.getText().length() > 10 && userType.equals("participator")) {
                    showCustomDiaglog("\u6635\u79f0\u8bf7\u572810\u4e2a\u5b57\u4ee5\u5185");
                } else if (etUserName.getText().length() > 15 && userType.equals("sponsor")) {
                    showCustomDiaglog("\u4e3b\u529e\u65b9\u540d\u79f0\u8bf7\u572815\u4e2a\u5b57\u4ee5\u5185");
                } else {
                   showSweetAlertDialog();
                   modifyUserName();
                }
            }
        });

        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void modifyUserName() {
        // An unchanged name finishes at once with no request, and the caller receives the default
        // canceled result.
        if (etUserName.getText().toString().equals(userName)) {
            finish();
        } else {
            // The request runs on a worker thread, and results reach the UI only as uiHandler
            // messages.
            new Thread() {
                @Override
                public void run() {
                    memberService.modifyUserName(etUserName.getText().toString(),
                            new HttpResultListener() {
                                @Override
                                public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                                    Message message = Message.obtain();
                                    message.what = MSG_WHAT_UPDATE_UI;
                                    uiHandler.sendMessage(message);
                                }

                                @Override
                                public void onFail(String errMessage) {
                                    Message message = Message.obtain();
                                    message.what = MSG_WHAT_TOAST_ERROR;
                                    message.obj = errMessage;
                                    uiHandler.sendMessage(message);
                                }
                            });
                }
            }.start();
        }
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs where views and dialogs
     * may be changed.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                switch (msg.what) {
                    case MSG_WHAT_UPDATE_UI: {
                        // Writes the new name into the Member kept by MyApplication so the local
                        // copy matches the server after success.
                        Member member = myApplication.getMember();
                        member.setName(etUserName.getText().toString());
                        myApplication.saveMember(member);
                        Intent data = new Intent();
                        // Returns the new name under the "userName" key it arrived with.
                        data.putExtra("userName", etUserName.getText().toString());
                        setResult(RESULT_OK, data);
                        sweetAlertDialog.dismiss();
                        finish();
                    }
                    break;
                    case MSG_WHAT_TOAST_ERROR: {
                        // On failure the screen stays open with the typed name, so the user can
                        // retry.
                        sweetAlertDialog.dismiss();
                        Toast.makeText(ModifyUserNameActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    default:
                        break;
                }

            }

        }
    };

    /**
     * Creates a fresh progress dialog on each submit; uiHandler dismisses whichever one was
     * created last.
     */
    private void showSweetAlertDialog() {
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("\u8bf7\u7a0d\u5019");
        sweetAlertDialog.show();
    }

    /**
     * Message dialog whose confirm button only closes it; validation failures never leave the
     * activity.
     */
    private void showCustomDiaglog(String content) {
        final CustomDialog customDialog = new CustomDialog(this,
                R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                customDialog.dismiss();

            }
        });
        customDialog.show();
    }

}
