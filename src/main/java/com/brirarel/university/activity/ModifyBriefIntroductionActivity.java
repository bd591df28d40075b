/*
 * Lets the member edit the sponsor introduction passed in by the caller and saves the new text to
 * the server. The current text arrives in the "briefIntroduction" extra and prefills the field.
 * Tapping done finishes at once when the text is unchanged, rejects text over 70 characters with a
 * dialog, and otherwise sends it from a worker thread while a wait dialog is shown. The request
 * callbacks post messages to uiHandler. On success it stores the text in the cached Member and
 * returns it under the same extra key; on failure it closes the wait dialog and toasts the server
 * message.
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

/**
 * @explain 修改主办方简介页面
 */
public class ModifyBriefIntroductionActivity extends AppCompatActivity {

    /**
     * Message codes the request callbacks post to uiHandler, one for success and one for failure.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    private LinearLayout llReturn;
    private TextView tvAccomplish;
    private EditText etBirefIntroduction;

    private SweetAlertDialog sweetAlertDialog;
    /**
     * Original text from the intent; when the caller passes none it is null, and any input, even
     * an empty one, then counts as a change.
     */
    private String briefIntroduction;
    private MemberService memberService;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_brief_introduction);
        memberService = new MemberService(this);
        myApplication = new MyApplication(this);
        // The intent is read before initBriefIntroduction uses it, and views are bound before
        // listeners are attached or text is set.
        getIntentData();
        findViewById();
        setOnClickListener();
        initBriefIntroduction();
    }

    private void initBriefIntroduction() {
        if (!TextUtils.isEmpty(briefIntroduction)) {
            etBirefIntroduction.setText(briefIntroduction);
            // Puts the cursor after the last character, for example at index 12 for a 12-character
            // text.
            etBirefIntroduction.setSelection(briefIntroduction.length());
        }
    }

    private void setOnClickListener() {
        tvAccomplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchanged text skips the request and just closes the screen; equals returns
                // false when the original is null.
                if(!etBirefIntroduction.getText().toString().equals(briefIntroduction)){
                    // The limit counts characters: 70 passes, while 71 opens the limit dialog and
                    // nothing is sent.
                    if (etBirefIntroduction.getText().length() > 70) {
                        showCustomDiaglog();
                    } else {
                        sweetAlertDialog = new SweetAlertDialog(ModifyBriefIntroductionActivity.this);
                        sweetAlertDialog.setTitleText("请稍候");
                        sweetAlertDialog.show();
                        // The network call runs off the UI thread, and its results come back only
                        // as messages to uiHandler.
                        new Thread() {
                            @Override
                            public void run() {
                                memberService.modifySponsorIntroduction(etBirefIntroduction.getText().toString(), new HttpResultListener() {
                                    @Override
                                    public void onSuccess(Object object) throws IOException, ClassNotFoundException {
                                        Message message = Message.obtain();
                                        message.what = MSG_WHAT_UPDATE_UI;
                                        uiHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onFail(String result) {
                                        Message message = Message.obtain();
                                        message.what = MSG_WHAT_TOAST_ERROR;
                                        message.obj=result;
                                        uiHandler.sendMessage(message);
                                    }
                                });
                            }
                        }.start();
                    }
                }else{
                    finish();
                }
            }
        });
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Created on the main thread along with the activity, so handleMessage runs there and may
     * touch views and dialogs.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_WHAT_UPDATE_UI:
                    // On success the stored member is kept in step with the server before the text
                    // is handed back with RESULT_OK.
                    Member member = myApplication.getMember();
                    member.setIntroduce(etBirefIntroduction.getText().toString());
                    myApplication.saveMember(member);
                    sweetAlertDialog.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("briefIntroduction", etBirefIntroduction.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    // The wait dialog was created before the request started, so it is always
                    // present here.
                    sweetAlertDialog.dismiss();
                    Toast.makeText(ModifyBriefIntroductionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvAccomplish = (TextView) findViewById(R.id.tv_accomplish);
        etBirefIntroduction = (EditText) findViewById(R.id.et_brief_introduction);
    }

    private void getIntentData() {
        briefIntroduction = getIntent().getStringExtra("briefIntroduction");
    }

    private void showCustomDiaglog() {
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent("主办方简介请在70字以内");
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
}
