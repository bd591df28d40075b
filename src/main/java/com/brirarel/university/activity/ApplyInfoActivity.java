/*
 * Shows one registrant's details, received through the launching Intent, and lets the user confirm
 * that person's ticket. onCreate reads the extras, binds the views, fills them and wires the
 * clicks, in that order. Tapping pass shows a wait dialog and calls
 * memberService.ticketCheckingPass on a worker thread with the received code. The result comes
 * back as a Message to uiHandler, which dismisses the dialog. It then either shows a success toast
 * and closes the screen, or toasts the error text.
 */
package com.brirarel.university.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.ApplyInfo;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.customview.T;

import java.io.IOException;
import java.text.MessageFormat;

public class ApplyInfoActivity extends AppCompatActivity implements View.OnClickListener{
	private LinearLayout llReturn;
	private TextView tvApplyName;
	private TextView tvApplyMobile;
	private TextView tvFreeTypeAndMoney;
	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvPlace;
	private TextView tvPass;
	private TextView tvCancel;

	/**
	 * Both come from the Intent extras "applyInfo" and "code"; code is the only value sent with
	 * the ticket check.
	 */
	private ApplyInfo applyInfo;
	private String code;

	/**
	 * A new instance is built on every pass tap; uiHandler dismisses whichever instance was stored
	 * last.
	 */
	private SweetAlertDialog sweetAlertDialog;
	private static final int MSG_WHAT_UPDATE_UI = 102;
	private static final int MSG_WHAT_TOAST_ERROR = 103;

	private MemberService memberService;	//成员服务层

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this activity, the
	 * main thread, so handleMessage can touch views and dialogs.
	 */
	private final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WHAT_UPDATE_UI:
					sweetAlertDialog.dismiss();
					T.showAnimSuccessToast(ApplyInfoActivity.this, "验票成功");
					// Closing is delayed by 1000 ms so the success toast is visible before the
					// screen goes away.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
					break;
				case MSG_WHAT_TOAST_ERROR:
					sweetAlertDialog.dismiss();
					Toast.makeText(ApplyInfoActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_info);

		memberService = new MemberService(this);

		// initView reads applyInfo and the bound views, so it must follow both getIntentData and
		// findViewById.
		getIntentData();
		findViewById();
		initView();
		setOnClickListener();
	}

	//获取从上一个Activity获取的Intent
	private void getIntentData() {
		applyInfo = (ApplyInfo) getIntent().getSerializableExtra("applyInfo");
		code = getIntent().getStringExtra("code");
	}

	//寻找id
	private void findViewById() {
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		tvApplyName = (TextView) findViewById(R.id.tv_apply_name);
		tvApplyMobile = (TextView) findViewById(R.id.tv_apply_mobile);
		tvFreeTypeAndMoney = (TextView) findViewById(R.id.tv_free_type_and_money);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvPlace = (TextView) findViewById(R.id.tv_place);
		tvPass = (TextView) findViewById(R.id.tv_pass);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
	}

	//初始化控件
	private void initView() {
		// Without the extra, the screen closes; finish does not end onCreate, so
		// setOnClickListener still runs afterwards.
		if (applyInfo == null) {
			finish();
			return;
		}

		// Each view is written only when its source text is non-empty; otherwise the layout's own
		// text stays.
		if (!TextUtils.isEmpty(applyInfo.getName())) {
			tvApplyName.setText(applyInfo.getName());
		}
		if (!TextUtils.isEmpty(applyInfo.getMobile())) {
			tvApplyMobile.setText(applyInfo.getMobile());
		}
		if (!TextUtils.isEmpty(applyInfo.getFreeType()) && !TextUtils.isEmpty(applyInfo.getFreeMoney())) {
			// Both parts must be present; for example, money "20" and type "A" give "￥20  A".
			tvFreeTypeAndMoney.setText(MessageFormat.format("￥{0}  {1}", applyInfo.getFreeMoney(), applyInfo.getFreeType()));
		}
		if (!TextUtils.isEmpty(applyInfo.getTitle())) {
			tvTitle.setText(applyInfo.getTitle());
		}
		if (!TextUtils.isEmpty(applyInfo.getStartTime()) && !TextUtils.isEmpty(applyInfo.getEndTime())) {
			// Start and end strings are parsed as longs and each is formatted by
			// Utils.getDateToStringMMddHHmm, then joined with "至".
			tvTime.setText(MessageFormat.format("{0} 至 {1}", Utils.getDateToStringMMddHHmm(Long.valueOf(applyInfo.getStartTime())), Utils.getDateToStringMMddHHmm(Long.valueOf(applyInfo.getEndTime()))));
		}
		if (!TextUtils.isEmpty(applyInfo.getCity()) && !TextUtils.isEmpty(applyInfo.getSchool())) {
			tvPlace.setText(MessageFormat.format("{0}  {1}", applyInfo.getCity(), applyInfo.getSchool()));
		}
	}

	//统一设置监听器
	private void setOnClickListener() {
		llReturn.setOnClickListener(this);
		tvPass.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Return and cancel both just close the screen without any request.
		switch (v.getId()) {
			case R.id.tv_pass:
				ticketCheckingPass();
				break;
			case R.id.ll_return:
			case R.id.tv_cancel:
				finish();
				break;
		}
	}

	/**
	 * 验票通过
	 */
	private void ticketCheckingPass() {
		sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setTitleText("请稍候");
		sweetAlertDialog.show();

		// The request runs off the main thread; the listener only posts Messages, so all UI work
		// happens in uiHandler whatever thread the callbacks run on.
		new Thread() {
			@Override
			public void run() {
				memberService.ticketCheckingPass(code, new HttpResultListener() {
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
						// The failure text travels in obj and is cast back to String in
						// handleMessage.
						errorMessage.obj = message;
						uiHandler.sendMessage(errorMessage);
					}
				});
			}
		}.start();
	}
}
