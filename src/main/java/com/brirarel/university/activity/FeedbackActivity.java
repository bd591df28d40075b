/*
 * Collects feedback text and contact details. Submitting checks only that the feedback box is not
 * empty, then shows a dialog whose confirm button closes the page only on the success path.
 */
package com.brirarel.university.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.utils.CustomDialog;

/**
 * 意见反馈的界面
 */
public class FeedbackActivity extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout llReturn;
	private TextView tvSubmit;
	private EditText etFeedback;
	private EditText etContactInformation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		findViewById();
		setOnClickListener();
	}

	/**
	 * 将xml中的组件作为java类来使用
	 */
	private void findViewById() {
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		etFeedback = (EditText) findViewById(R.id.et_feedback);
		etContactInformation = (EditText) findViewById(R.id.et_contact_information);
	}

	/**
	 * 设置点击事件
	 */
	private void setOnClickListener() {
		// All clicks go to onClick, which acts only on the return and submit ids.
		llReturn.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		etFeedback.setOnClickListener(this);
		etContactInformation.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.tv_submit:
			checkInputContent();
			break;
		}
	}
	/**
	 * 验证用户输入的内容
	 */
	private void checkInputContent() {
		// Only the feedback text is checked, and it is not trimmed, so input of only spaces counts
		// as filled; the contact field may be blank.
		if(TextUtils.isEmpty(etFeedback.getText().toString())){
			showCustomDiaglog("请输入意见反馈",false);
		}else{
			showCustomDiaglog("提交成功",true);
		}
	}

	/**
	 * 显示自定制的diaglog
	 * @param content
	 */
	private void showCustomDiaglog(String content,final boolean needFinish){
		// A new dialog is built on each call, so each submit shows its own dialog.
		final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
		customDialog.setContent(content);
		customDialog.setOnConfirmClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				// needFinish is true only for "提交成功", so a validation message leaves the form open
				// for editing.
				if(needFinish){
					FeedbackActivity.this.finish();
				}
			}
		});
		customDialog.show();
	}
	
}
