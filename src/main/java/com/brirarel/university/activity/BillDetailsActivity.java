/*
 * Displays one income record passed in as the "inCome" Serializable extra. onCreate reads the
 * extra, binds the views, fills them and makes the return bar close the screen. Each field is
 * written only when its value is non-empty, so missing values keep the layout text, and a null
 * record leaves the whole screen as laid out.
 */
package com.brirarel.university.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.InCome;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;

public class BillDetailsActivity extends AppCompatActivity {
    private LinearLayout llReturn;
    private TextView tvMoney, tvTitle, tvChargeName, tvChargeMoney, tvApplyName;
    private TextView tvApplyTime;
    private InCome inCome;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_details);
        // The record and the views must both be ready before initView, but the order between these
        // two calls does not matter.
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

    private void initView() {
        if (inCome != null) {
            if (!TextUtils.isEmpty(inCome.getMoney())) {
                // The amount is a string. The header shows it with a leading plus sign, e.g. "30"
                // becomes "+30", and the charge row shows it unchanged.
                tvMoney.setText(MessageFormat.format("+{0}", inCome.getMoney()));
                tvChargeMoney.setText(inCome.getMoney());
            }
            if (!TextUtils.isEmpty(inCome.getActivityTitle()))
                tvTitle.setText(inCome.getActivityTitle());
            if (!TextUtils.isEmpty(inCome.getFreeType()))
                tvChargeName.setText(inCome.getFreeType());
            if (!TextUtils.isEmpty(inCome.getApplyName()))
                tvApplyName.setText(inCome.getApplyName());
            if (!TextUtils.isEmpty(inCome.getApplyTime()))
                tvApplyTime.setText(Utils.getDateToString(Long.valueOf(inCome.getApplyTime())));
        }
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvChargeName = (TextView) findViewById(R.id.tv_charge_name);
        tvChargeMoney = (TextView) findViewById(R.id.tv_charge_money);
        tvApplyName = (TextView) findViewById(R.id.tv_apply_name);
        tvApplyTime = (TextView) findViewById(R.id.tv_apply_time);
    }

    private void getIntentData() {
        inCome = (InCome) getIntent().getSerializableExtra("inCome");
    }
}
