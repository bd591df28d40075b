/*
 * First step of password recovery: the user enters a mobile number, requests a verification code,
 * types the code and goes on. Each request validates input on the main thread, shows the wait
 * dialog and calls MemberService on a worker thread. Results come back through uiHandler as
 * MSG_WHAT_UPDATE_UI, tagged in obj with "getCaptcha" or "checkCaptcha", or as
 * MSG_WHAT_TOAST_ERROR carrying the failure text. A successful code request starts a 60-second
 * countdown that blocks re-requesting. A successful check opens ResetPasswordActivity with the
 * number and closes this page.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

/**
 * 忘记密码的页面
 */
public class ForgetPasswordActivity extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout llReturn;
	private TextView tvNextStep;
	private MemberService memberService;
	private EditText etMobile;
	private TextView tvGetVerificationCode;
	private EditText etVerficationCode;
	private SweetAlertDialog sweetAlertDialog;
	private static final int MSG_WHAT_UPDATE_UI = 102;
	private static final int MSG_WHAT_TOAST_ERROR = 103;

	private final Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_UPDATE_UI:
				// The obj tag tells which request succeeded; both ifs are tested, but each message
				// carries only one tag.
				if (msg.obj.equals("checkCaptcha")) {
					sweetAlertDialog.dismiss();
					Intent intent = new Intent(ForgetPasswordActivity.this, ResetPasswordActivity.class);
					// The trimmed mobile number is handed on under "mobile".
					intent.putExtra("mobile", etMobile.getText().toString().trim());
					startActivity(intent);
					ForgetPasswordActivity.this.finish();
				}
				if(msg.obj.equals("getCaptcha")){
					sweetAlertDialog.dismiss();
					// Disabled at once, so a tap before the first tick cannot send another
					// request.
					tvGetVerificationCode.setClickable(false);
					// 60000 ms in total with 1000 ms ticks; the label shows whole seconds by
					// integer division, for example 45300 ms left shows "45s后重新获取".
					CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

						@Override
						public void onTick(long millisUntilFinished) {
							tvGetVerificationCode.setText(millisUntilFinished / 1000 + "s后重新获取");
							tvGetVerificationCode.setTextColor(getResources().getColor(R.color.gainsboro));
							tvGetVerificationCode.setClickable(false);
						}
						
						@Override
						public void onFinish() {
							// Re-enabled only here, when the countdown ends.
							tvGetVerificationCode.setClickable(true);
							tvGetVerificationCode.setText("获取验证码");
							tvGetVerificationCode.setTextColor(getResources().getColor(R.color.white));
						}
					};
					countDownTimer.start();
				}
				break;
			case MSG_WHAT_TOAST_ERROR:
				sweetAlertDialog.dismiss();
				Toast.makeText(ForgetPasswordActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		memberService = new MemberService(this);
		findViewById();
		setOnCilckListener();
		initSweetDialog();
	}

	private void initSweetDialog(){
		// Created once and reused by both requests; each handler branch dismisses it.
		sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setTitleText("请稍候");
	}
	/**
	 * 将xml中的组件作为java类来使用
	 */
	private void findViewById() {
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		tvNextStep = (TextView) findViewById(R.id.tv_next_step);
		etMobile = (EditText) findViewById(R.id.et_mobile);
		tvGetVerificationCode = (TextView) findViewById(R.id.tv_get_verification_code);
		etVerficationCode = (EditText) findViewById(R.id.et_verfication_code);
	}

	/**
	 * 给组件设置点击事件
	 */
	private void setOnCilckListener() {
		llReturn.setOnClickListener(this);
		tvNextStep.setOnClickListener(this);
		tvGetVerificationCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.tv_next_step:
			nextStep();
			break;
		case R.id.tv_get_verification_code:
			getVerificationCode();
			break;
		}
	}

	/**
	 * 下一步
	 */
	private void nextStep() {
		// Checks run in order: empty mobile, then format via Utils.isMobile, then empty code, then
		// code length. The first failure shows its message and nothing is sent.
		if (TextUtils.isEmpty(etMobile.getText().toString().trim())) {
			Utils.showCustomDialog(this, "请输入手机号");
		} else if (!Utils.isMobile(etMobile.getText().toString().trim())) {
			Utils.showCustomDialog(this, "手机号不正确(仅支持中国大陆手机号)");
		} else if (TextUtils.isEmpty(etVerficationCode.getText().toString().trim())) {
			Utils.showCustomDialog(this, "请输入验证码");
		} else if (etVerficationCode.getText().toString().length() != 6) {
			Utils.showCustomDialog(this, "验证码格式不正确");
		} else {
			sweetAlertDialog.show();
			new Thread() {
				public void run() {
					// The EditText contents are read on the worker thread at call time, untrimmed.
					memberService.checkForgetPasswordCaptcha(etMobile.getText().toString(),etVerficationCode.getText().toString(), new HttpResultListener() {
						@Override
						public void onSuccess(Object result) {
							Message message = android.os.Message.obtain();
							message.what = MSG_WHAT_UPDATE_UI;
							message.obj = "checkCaptcha";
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
	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		// These are the same two mobile checks as in nextStep; the code field is not needed to
		// request a code.
		if (TextUtils.isEmpty(etMobile.getText().toString().trim())) {
			Utils.showCustomDialog(this, "请输入手机号");
		} else if (!Utils.isMobile(etMobile.getText().toString().trim())) {
			Utils.showCustomDialog(this, "手机号不正确(仅支持中国大陆手机号)");
		} else {
			sweetAlertDialog.show();
			new Thread() {
				public void run() {
					memberService.forgetPassword(etMobile.getText().toString(),new HttpResultListener() {
						@Override
						public void onSuccess(Object result) {
							Message message = android.os.Message.obtain();
							message.what = MSG_WHAT_UPDATE_UI;
							message.obj = "getCaptcha";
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
	}
}
