/*
 * Collects a name and mobile number for each of count attendees of one charge item of an activity.
 * It then either opens payment or submits the application directly. The "activity",
 * "selectedPosition" and "count" intent extras drive initView. initView pre-builds count
 * ApplyMemberInfo entries with random ticket codes, binds them to the list adapter and shows the
 * total price. A free application runs ActivityService.applyActivity on a background thread. Its
 * callbacks post messages to uiHandler, which runs on the main thread, closes the progress dialog
 * and either opens the success screen or shows a toast.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.adapter.InputApllyMemberInfoAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.ApplyMemberInfo;
import com.brirarel.university.requestmodel.ApplyActivityRequestModel;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class InputApplyMemberInfoActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Message codes that tell uiHandler whether the submission succeeded or failed.
     */
    private static final int  MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    private LinearLayout llReturn;
    private ListView lvApplyMemberInfo;
    private com.brirarel.university.model.DetailsActivity activity;
    /**
     * Index into activity.getChargeItem() of the chosen charge; it defaults to 0 when the extra is
     * absent.
     */
    private int selectedPosition;
    private InputApllyMemberInfoAdapter adapter;
    /**
     * Number of attendees to collect. It defaults to 0, which gives an empty list and a total of
     * zero.
     */
    private int count;
    private TextView tvTotalMoney;
    private TextView tvNextStep;
    private List<ApplyMemberInfo> applyMemberInfos;
    private SweetAlertDialog sweetAlertDialog;
    private ActivityService activityService;
    private MyApplication myApplication;
    /**
     * A Handler built with no arguments binds to the looper of the thread that creates it.
     * Activity construction happens on the main thread, so background callbacks can reach the UI
     * through it.
     */
    private final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // On success the form is finished after opening the success screen, so back does
                // not return to it.
                case MSG_WHAT_UPDATE_UI:
                    sweetAlertDialog.dismiss();
                    gotoApplySuccessActivity();
                    InputApplyMemberInfoActivity.this.finish();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    // For failures, msg.obj carries the text passed to onFail.
                    Toast.makeText(InputApplyMemberInfoActivity.this,(String) msg.obj,Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_apply_member_info);
        myApplication = new MyApplication(this);
        activityService = new ActivityService(this);
        findViewById();
        getIntentData();
        // findViewById must run before initView, which writes into the list and text views.
        initView();
        setOnClickListener();
        initSweetAlertDialog();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvApplyMemberInfo = (ListView) findViewById(R.id.lv_apply_member_info);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvNextStep = (TextView) findViewById(R.id.tv_next_step);
    }

    private void getIntentData() {
        // initView and every later step dereference this object and its charge list, so the screen
        // needs the extra to be present.
        activity = (com.brirarel.university.model.DetailsActivity) getIntent().getSerializableExtra("activity");
        selectedPosition = getIntent().getIntExtra("selectedPosition",0);
        count = getIntent().getIntExtra("count", 0);
    }

    private void initView() {

        applyMemberInfos=new ArrayList<>();
        // ticket codes are 12 random digits
        SecureRandom random = new SecureRandom();
        // Each code is built as a string, so leading zeros survive, and each digit comes from
        // nextInt(10). With count 3 the list gets three blank entries, each holding its own code.
        for(int i=0;i<count;i++){
            ApplyMemberInfo applyMemberInfo = new ApplyMemberInfo();
            String ticketCode = "";
            for (int j = 0; j < 12; j++) {
                ticketCode+=String.valueOf(random.nextInt(10));
            }
            applyMemberInfo.setTicketCode(ticketCode);
            applyMemberInfos.add(applyMemberInfo);
        }
        adapter=new InputApllyMemberInfoAdapter(this,applyMemberInfos);
        lvApplyMemberInfo.setAdapter(adapter);
        // The displayed total is the yen sign followed by money multiplied by count. For example,
        // money 50 and count 3 show the value 150.
        tvTotalMoney.setText(MessageFormat.format("\u00A5{0}", String.valueOf(activity.getChargeItem().get(selectedPosition).getMoney()*count)));

        // This is the same money test that getApplyMemberInfos uses to choose the payment path, so
        // the button label matches what tapping it does.
        if(activity.getChargeItem().get(selectedPosition).getMoney()==0){
            tvNextStep.setText("立即报名");
        }
        else{
            tvNextStep.setText("下一步");
        }
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvNextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_next_step:
                getApplyMemberInfos();
                break;
            default:
                break;
        }
    }

    private void getApplyMemberInfos(){

        // Validates the entries the adapter holds, in order, and stops at the first one with an
        // empty name or mobile, showing a dialog. An empty list passes straight through.
        List<ApplyMemberInfo> applyMemberInfos = adapter.getApplyMemberInfos();

        for (int i=0;i<applyMemberInfos.size();i++){
            ApplyMemberInfo applyMemberInfo = applyMemberInfos.get(i);

            if (TextUtils.isEmpty(applyMemberInfo.getName())) {
                showCustomeDialog("请输入报名人姓名");
                return;
            }

            if (TextUtils.isEmpty(applyMemberInfo.getMobile())) {
                showCustomeDialog("请输入报名人手机");
                return;
            }
        }

        // A positive price goes to payment. Any other price submits the application directly.
        if(activity.getChargeItem().get(selectedPosition).getMoney()>0){
            gotoPayActivity();
        }
        else{
            applyActivity();
        }
    }

    /**
     * This screen is not finished here, so pressing back from payment returns to the filled-in
     * form.
     */
    private void gotoPayActivity() {
        Intent intent = new Intent(this,PayActivity.class);
        intent.putExtra("activity",activity);
        intent.putExtra("applyMemberInfos", (Serializable) applyMemberInfos);
        intent.putExtra("selectedPosition",selectedPosition);
        this.startActivity(intent);
    }

    private void showCustomeDialog(String content) {
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog,false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * The request's add time is the current date string converted through Utils, stored as text.
     */
    private void applyActivity() {

        sweetAlertDialog.show();

        final ApplyActivityRequestModel applyActivityRequestModel = new ApplyActivityRequestModel();
        applyActivityRequestModel.setActivityId(activity.getId());
        applyActivityRequestModel.setActivityTitle(activity.getTitle());
        applyActivityRequestModel.setMemberId(myApplication.getMemberId());
        applyActivityRequestModel.setActivityApplyStatus("4");
        applyActivityRequestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));
        applyActivityRequestModel.setApplyMemberInfos(applyMemberInfos);
        applyActivityRequestModel.setChargeId(activity.getChargeItem().get(selectedPosition).getId());

        // The network call runs off the main thread, and both callbacks only post messages so that
        // UI work happens in uiHandler.
        new Thread() {
            @Override
            public void run() {
                activityService.applyActivity(applyActivityRequestModel,  new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {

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

    private void gotoApplySuccessActivity() {
        Intent intent = new Intent(this, ApplySuccessActivity.class);
        intent.putExtra("activity", activity);
        this.startActivity(intent);
    }

    /**
     * Created once in onCreate. applyActivity shows it, and uiHandler dismisses it on either
     * outcome.
     */
    private void initSweetAlertDialog() {
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
    }
}
