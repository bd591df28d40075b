/*
 * Read-only detail view of one sign-up passed in the intent under the key "activityApplyManage".
 * onCreate reads the record, binds the views, fills them and wires the back row to finish the
 * screen.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.ActivityApplyManage;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;

public class ApplyDetailsActivity extends AppCompatActivity {

    private LinearLayout llReturn;
    private TextView tvChargeName;
    private TextView tvChargeMoney;
    private TextView tvStatus;
    private TextView tvApplyName;
    private TextView tvApplyMobile;
    private TextView tvApplyTime;
    private ActivityApplyManage activityApplyManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_details);
        // Both getIntentData and findViewById run before initView, which needs the record and the
        // views.
        getIntentData();
        findViewById();
        initView();
        setOnClickListener();
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * With no extra, every view keeps its layout text.
     */
    private void initView() {
        if (activityApplyManage != null) {
            if(!TextUtils.isEmpty(activityApplyManage.getChargeName())){
                tvChargeName.setText(activityApplyManage.getChargeName());
            }
            // Converting with String.valueOf before formatting stops MessageFormat from grouping
            // digits, so 1200.5 shows as ¥1200.5 rather than ¥1,200.5.
            tvChargeMoney.setText(MessageFormat.format("¥{0}", String.valueOf(activityApplyManage.getChargeMoney())));
            // Status codes 1 to 6 each get a label, and any other value leaves the layout text. On
            // the list screen, codes 1, 4, 3 and 6 have their own tabs.
            if (activityApplyManage.getApplyStatus() == 1) {
                tvStatus.setText("待付款");
            } else if (activityApplyManage.getApplyStatus() == 2) {
                tvStatus.setText("退款中");
            } else if (activityApplyManage.getApplyStatus() == 3) {
                tvStatus.setText("已退款");
            } else if (activityApplyManage.getApplyStatus() == 4) {
                tvStatus.setText("待验票");
            } else if (activityApplyManage.getApplyStatus() == 5) {
                tvStatus.setText("已取消");
            } else if (activityApplyManage.getApplyStatus() == 6) {
                tvStatus.setText("已完成");
            }
            if(!TextUtils.isEmpty(activityApplyManage.getApplyName())){
                tvApplyName.setText(activityApplyManage.getApplyName());
            }
            if(!TextUtils.isEmpty(activityApplyManage.getApplyMobile())){
                tvApplyMobile.setText(activityApplyManage.getApplyMobile());
            }
            // applyTime must hold a whole number as text, because Long.valueOf throws
            // NumberFormatException otherwise; the parsed value is formatted by
            // Utils.getDateToString.
            if(!TextUtils.isEmpty(activityApplyManage.getApplyTime())){
                tvApplyTime.setText(Utils.getDateToString(Long.valueOf(activityApplyManage.getApplyTime())));
            }
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // This is the same key that ActivityApplyManageActivity uses when it starts this screen
        // from an item click.
        activityApplyManage = (ActivityApplyManage) intent.getSerializableExtra("activityApplyManage");
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvChargeName = (TextView) findViewById(R.id.tv_charge_name);
        tvChargeMoney = (TextView) findViewById(R.id.tv_charge_money);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvApplyName = (TextView) findViewById(R.id.tv_apply_name);
        tvApplyMobile = (TextView) findViewById(R.id.tv_apply_mobile);
        tvApplyTime = (TextView) findViewById(R.id.tv_apply_time);
    }
}
