/*
 * Shows the chosen activity, ticket type, number of applicants and total price, and submits the
 * application only after a payment call reports success. Everything it displays comes from the
 * launching intent: the activity, the index of the selected charge item and the list of applicant
 * details. Payment runs on the main thread from the pay button. The application request then runs
 * on a worker thread, and uiHandler either opens the success screen and finishes, or shows the
 * server's error. The same unit-price-times-count product is used for both the displayed total and
 * the amount paid.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.ApplyMemberInfo;
import com.brirarel.university.model.Charge;
import com.brirarel.university.pay.Payment;
import com.brirarel.university.requestmodel.ApplyActivityRequestModel;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.List;

/**
 * 支付：显示活动、票种和合计金额，付款成功后才提交报名
 */
public class PayActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llReturn;
    private TextView tvTitle;           //活动标题
    private TextView tvChargeName;      //票种
    private LinearLayout llApplyMember; //报名人
    private TextView tvApplyCount;      //报名人数
    private TextView tvTotalMoney;      //合计
    private TextView tvPay;             //确认支付

    /**
     * The model type is written out in full because, inside this package, the simple name
     * DetailsActivity refers to the activity class of the same name.
     */
    private com.brirarel.university.model.DetailsActivity activity;
    private Charge charge;              //选中的票种
    private List<ApplyMemberInfo> applyMemberInfos;

    private MyApplication myApplication;
    private ActivityService activityService;
    private SweetAlertDialog sweetAlertDialog;

    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    sweetAlertDialog.dismiss();
                    // The activity is forwarded so the success screen can show what was applied
                    // for. Finishing here means that going back from the success screen skips this
                    // payment screen.
                    Intent intent = new Intent(PayActivity.this, ApplySuccessActivity.class);
                    intent.putExtra("activity", activity);
                    startActivity(intent);
                    finish();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(PayActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        myApplication = new MyApplication(this);
        activityService = new ActivityService(this);
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        findViewById();
        // getIntentData must run before initView, which reads activity, charge and
        // applyMemberInfos.
        getIntentData();
        initView();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvChargeName = (TextView) findViewById(R.id.tv_charge_name);
        llApplyMember = (LinearLayout) findViewById(R.id.ll_apply_member);
        tvApplyCount = (TextView) findViewById(R.id.tv_apply_count);
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvPay = (TextView) findViewById(R.id.tv_pay);
    }

    private void getIntentData() {
        activity = (com.brirarel.university.model.DetailsActivity) getIntent().getSerializableExtra("activity");
        // A missing selectedPosition defaults to 0, the first charge item; for example,
        // selectedPosition 1 picks the second ticket type. The index must lie within the
        // activity's charge list.
        charge = activity.getChargeItem().get(getIntent().getIntExtra("selectedPosition", 0));
        applyMemberInfos = (List<ApplyMemberInfo>) getIntent().getSerializableExtra("applyMemberInfos");
    }

    private void initView() {
        tvTitle.setText(activity.getTitle());
        tvChargeName.setText(charge.getType());
        tvApplyCount.setText(MessageFormat.format("{0}人", applyMemberInfos.size()));
        // The total is the unit price times the number of applicants, shown after the currency
        // sign; for example, a charge of 20 with 3 applicants shows 60.
        tvTotalMoney.setText(MessageFormat.format("\u00A5{0}", String.valueOf(charge.getMoney() * applyMemberInfos.size())));
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        llApplyMember.setOnClickListener(this);
        tvPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_apply_member:
                Intent intent = new Intent(this, ApplyMemberInfoListActivity.class);
                // The list is sent together with the ticket name so the next screen can show each
                // applicant alongside it.
                intent.putExtra("applyMemberInfos", (Serializable) applyMemberInfos);
                intent.putExtra("chargeName", charge.getType());
                startActivity(intent);
                break;
            case R.id.tv_pay:
                // 未付款不提交报名
                if (Payment.pay(activity.getTitle(), charge.getMoney() * applyMemberInfos.size())) {
                    applyActivity();
                } else {
                    Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void applyActivity() {
        sweetAlertDialog.show();
        // The request model is built on the main thread and made final so the worker thread can
        // read it.
        final ApplyActivityRequestModel applyActivityRequestModel = new ApplyActivityRequestModel();
        applyActivityRequestModel.setActivityId(activity.getId());
        applyActivityRequestModel.setActivityTitle(activity.getTitle());
        applyActivityRequestModel.setMemberId(myApplication.getMemberId());
        // The apply status is sent as a fixed value in string form.
        applyActivityRequestModel.setActivityApplyStatus(String.valueOf(4));
        // addTime is the current date string passed through Utils.getStringToDate, with the result
        // turned back into a string.
        applyActivityRequestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));
        applyActivityRequestModel.setApplyMemberInfos(applyMemberInfos);
        applyActivityRequestModel.setChargeId(charge.getId());

        new Thread() {
            @Override
            public void run() {
                activityService.applyActivity(applyActivityRequestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        uiHandler.sendEmptyMessage(MSG_WHAT_UPDATE_UI);
                    }

                    @Override
                    public void onFail(String message) {
                        // This builds the same message as Message.obtain(handler, what, obj) used
                        // elsewhere; the server's message text becomes the toast.
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        errorMessage.obj = message;
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();
    }
}
