/*
 * Lists registration entries handed over by the previous screen. The list and a charge-type name
 * are read from the Intent extras and given together to ApplyMemberInfoListAdapter. The return bar
 * closes the screen.
 */
package com.brirarel.university.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brirarel.university.R;
import com.brirarel.university.adapter.ApplyMemberInfoListAdapter;
import com.brirarel.university.model.ApplyMemberInfo;

import java.util.List;

public class ApplyMemberInfoListActivity extends AppCompatActivity {
	private LinearLayout llReturn;
	private ListView lvApplyMember;

	private List<ApplyMemberInfo> applyMemberInfos;	//报名信息列表
	private String chargeName;	//收费类型名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_member_info_list);
		// findViewById and getIntentData must both run before initView, which needs the ListView
		// and the extras.
		findViewById();
		getIntentData();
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

	//寻找控件
	private void findViewById() {
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		lvApplyMember = (ListView)findViewById(R.id.lv_apply_member);
	}

	//获取从上一个activity传递过来的Intent
	private void getIntentData() {
		// The cast is unchecked; if the extra is missing, the list is null and is passed to the
		// adapter as is.
		applyMemberInfos = (List<ApplyMemberInfo>) getIntent().getSerializableExtra("applyMemberInfos");
		chargeName = getIntent().getStringExtra("chargeName");
	}

	//初始化控件
	private void initView() {
		ApplyMemberInfoListAdapter applyMemberInfoListAdapter = new ApplyMemberInfoListAdapter(this, applyMemberInfos, chargeName);
		lvApplyMember.setAdapter(applyMemberInfoListAdapter);
	}
}
