/*
 * Shows the member's total income and opens a bill page listing the paid entries. onCreate calls
 * initData, which shows a wait dialog and starts the fetch on a worker thread, then calls initView
 * at once. At that point inComes is normally still null, so the page shows "0.00". When the fetch
 * succeeds, uiHandler runs initView again. That run drops entries whose money is "免费票", adds the
 * rest to chargeInComes and sums them into totalMoney.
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

import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.InCome;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的收益的界面
 */
public class InComeActivity extends AppCompatActivity {
	private LinearLayout llMyBill;
	private LinearLayout llReturn;
	private MemberService memberService;
	/**
	 * Null until the fetch succeeds; it is assigned on the worker thread.
	 */
	private List<InCome> inComes;
	private TextView tvMoney;
	/**
	 * Starts at 0 and is only ever added to, in initView.
	 */
	private float totalMoney;
	private SweetAlertDialog sweetAlertDialog;
	// 收费的账单
	private List<InCome> chargeInComes = new ArrayList<InCome>();
	private static final int MSG_WHAT_UPDATE_UI = 102;
	private static final int MSG_WHAT_TOAST_ERROR = 103;

	private final Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_UPDATE_UI:
				initView();
				sweetAlertDialog.dismiss();
				break;
			case MSG_WHAT_TOAST_ERROR:
				sweetAlertDialog.dismiss();
				Toast.makeText(InComeActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_come);
		memberService = new MemberService(this);
		findViewById();
		initData();
		initView();
		setOnClickListener();
	}

	private void setOnClickListener() {
		llReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InComeActivity.this.finish();
			}
		});
		llMyBill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoMyBillActivity();
			}
		});

	}

	/**
	 * 跳转到我的账单的界面
	 */
	private void gotoMyBillActivity() {
		Intent intent = new Intent(InComeActivity.this, MyBillActivity.class);
		// chargeInComes is an ArrayList, so the Serializable cast holds; before the fetch
		// completes, the list passed on is empty.
		intent.putExtra("inComes", (Serializable) chargeInComes);
		startActivity(intent);
	}

	/**
	 * 数据的初始化
	 */
	private void initView() {
		if (inComes != null && inComes.size() != 0) {
			for (int i = 0; i < inComes.size(); i++) {
				// Only the exact string "免费票" marks a free entry. Every other money string must
				// parse as a float; for example, "12.5" and "3" sum to 15.5.
				if (!inComes.get(i).getMoney().equals("免费票")) {
					chargeInComes.add(inComes.get(i));
				}
			}
			if (chargeInComes.size() > 0) {
				for (int i = 0; i < chargeInComes.size(); i++) {
					totalMoney = totalMoney + Float.valueOf(chargeInComes.get(i).getMoney());
				}
				// String.valueOf on a float prints, for example, "15.5" rather than two fixed
				// decimals like the "0.00" fallback.
				tvMoney.setText(String.valueOf(totalMoney));
			} else {
				tvMoney.setText("0.00");
			}
		} else {
			tvMoney.setText("0.00");
		}
	}

	/**
	 * 从服务器获得数据
	 */
	private void initData() {
		// Created before the thread starts, so either handler branch finds it non-null when
		// dismissing.
		sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setTitleText("请稍候");
		sweetAlertDialog.show();
		new Thread() {
			public void run() {
				memberService.inCome(new HttpResultListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object result) throws IOException, ClassNotFoundException {
						// This unchecked cast assumes the service delivers a List of InCome.
						inComes = (List<InCome>) result;
						Message message = android.os.Message.obtain();
						message.what = MSG_WHAT_UPDATE_UI;
						uiHandler.sendMessage(message);
					}

					@Override
					public void onFail(String message) {
						Message errorMessage = android.os.Message.obtain();
						errorMessage.what = MSG_WHAT_TOAST_ERROR;
						errorMessage.obj = message;
						uiHandler.sendMessage(errorMessage);
					}
				});
			};
		}.start();
	}

	/**
	 * 将xml中的组件作为java中的类来使用
	 */
	private void findViewById() {
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		llMyBill = (LinearLayout) findViewById(R.id.ll_my_bill);
	}
}
