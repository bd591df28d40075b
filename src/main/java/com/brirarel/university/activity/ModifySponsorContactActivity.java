/*
 * Lets the user edit one contact string that arrives in the "sponsorContact" intent extra, and
 * sends the new value to the server through MemberService once it is confirmed. onCreate reads the
 * extra, binds the three views and attaches listeners before initUserView fills in the field,
 * because the prefill needs both the extra and the bound EditText. The request runs on a new
 * Thread, and its listener callbacks only post message codes to uiHandler on the main thread. On
 * success the handler updates the cached Member, returns the value with RESULT_OK and finishes; on
 * failure it dismisses the progress dialog and shows the error in a Toast.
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
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;

public class ModifySponsorContactActivity extends AppCompatActivity{
    private LinearLayout llReturn;
    private TextView tvAccomplish;
    private EditText etContact;

    /**
     * Value received from the caller, or null when the extra is absent; it is used both to prefill
     * the field and to skip the request when the text is unchanged.
     */
    private String sponsorContact;

    /**
     * Progress dialog created on each submit on the main thread; uiHandler dismisses it in both
     * the success and the failure branch.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Codes posted from the worker thread's callbacks; uiHandler switches on them, so they only
     * need to differ from each other.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    private MemberService memberService;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_sponsor_contact);
        memberService = new MemberService(this);
        myApplication = new MyApplication(this);
        // The extra must be read and the views bound before initUserView runs, since it uses both
        // sponsorContact and etContact.
        getIntentData();
        findViewById();
        setOnClickListener();
        initUserView();
    }

    private void initUserView() {
        if (!TextUtils.isEmpty(sponsorContact)) {
            etContact.setText(sponsorContact);
            // Puts the cursor after the last character, so a prefilled 11-character value places
            // it at index 11.
            etContact.setSelection(sponsorContact.length());
        }
    }

    private void getIntentData() {
        sponsorContact = getIntent().getStringExtra("sponsorContact");
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvAccomplish = (TextView) findViewById(R.id.tv_accomplish);
        etContact = (EditText) findViewById(R.id.et_contact);
    }

    private void setOnClickListener() {
        tvAccomplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: empty text, then the Utils.isMobile test, then equality
                // with the original value; only text that passes all three starts a request.
                if (TextUtils.isEmpty(etContact.getText().toString())) {
                    showCustomDiaglog("\u8bf7\u8f93\u5165\u4e3b\u529e\u65b9\u8054\u7cfb\u65b9\u5f0f");
                } else if (!Utils.isMobile(etContact.getText().toString())) {
                    showCustomDiaglog("\u624b\u673a\u53f7\u4e0d\u6b63\u786e(\u4ec5\u652f\u6301\u4e2d\u56fd\u5927\u9646\u624b\u673a\u53f7)");
                } else if (etContact.getText().toString().equals(sponsorContact)) {
                    // Unchanged text closes the screen with no request and no setResult call, so
                    // the caller receives the default RESULT_CANCELED.
                    finish();
                } else {
                    sweetAlertDialog = new SweetAlertDialog(ModifySponsorContactActivity.this);
                    sweetAlertDialog.setTitleText("\u8bf7\u7a0d\u5019");
                    sweetAlertDialog.show();
                    // The request runs off the main thread, and its callbacks never touch views
                    // directly but go through uiHandler.
                    new Thread() {
                        @Override
                        public void run() {
                            memberService.modifySponsorContactWay(etContact.getText().toString(),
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
                                            // The error text travels in obj and is cast back to
                                            // String in the handler's error branch.
                                            message.obj = errMessage;
                                            uiHandler.sendMessage(message);
                                        }
                                    });
                        }
                    }.start();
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

    /**
     * A Handler created with no arguments binds to the looper of the thread that builds the
     * activity, the main thread, so handleMessage may safely touch views and dialogs.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                switch (msg.what) {
                    case MSG_WHAT_UPDATE_UI: {
                        // Writes the new contact into the Member held by MyApplication so the
                        // locally stored copy matches what the server accepted.
                        Member member = myApplication.getMember();
                        member.setContact(etContact.getText().toString());
                        myApplication.saveMember(member);
                        sweetAlertDialog.dismiss();
                        Intent data = new Intent();
                        // Returns the value under the same key it arrived with, so a caller using
                        // startActivityForResult can read it back the same way.
                        data.putExtra("sponsorContact", etContact.getText().toString());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                    break;
                    case MSG_WHAT_TOAST_ERROR: {
                        // On failure the screen stays open with the typed text, so the user can
                        // correct it and submit again.
                        sweetAlertDialog.dismiss();
                        Toast.makeText(ModifySponsorContactActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    default:
                        break;
                }

            }

        }
    };

    /**
     * Shows a message dialog whose confirm button only dismisses it; validation errors leave the
     * activity open for correction.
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
