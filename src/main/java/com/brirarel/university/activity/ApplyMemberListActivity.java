/*
 * Shows everyone who signed up, from a list in the Intent extra "applyMember", under a title
 * carrying their count. Tapping a row opens PersonalHomepageActivity for that member, passing its
 * id as "memberId". The return bar closes the screen.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.adapter.ApplyMembersListAdapter;
import com.brirarel.university.model.ApplyMember;

import java.text.MessageFormat;
import java.util.List;

public class ApplyMemberListActivity extends AppCompatActivity {
	private TextView tvTitle;
	private LinearLayout llReturn;
	private ListView lvApplyMember;

	/**
	 * The adapter is built from this same list, so a row position indexes it directly in the click
	 * handler.
	 */
	private List<ApplyMember> applyMembers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_member_list);
		// initView needs both the views and the list, so it runs after findViewById and
		// getIntentData.
		findViewById();
		getIntentData();
		initView();
		setOnClickListener();
	}

	private void setOnClickListener() {
		lvApplyMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ApplyMemberListActivity.this, PersonalHomepageActivity.class);
				intent.putExtra("memberId", applyMembers.get(position).getId());
				startActivity(intent);
			}
		});

		llReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	//初始化控件
	private void initView() {
		// A missing list counts as zero: three members give "报名(3)", a null list gives "报名(0)".
		tvTitle.setText(MessageFormat.format("报名({0})", String.valueOf(applyMembers == null ? 0 : applyMembers.size())));

		// With a null list, no adapter is set, so the ListView stays empty and no row click can
		// reach applyMembers.get.
		if(applyMembers != null){
			ApplyMembersListAdapter applyMembersListAdapter = new ApplyMembersListAdapter(this, applyMembers);
			lvApplyMember.setAdapter(applyMembersListAdapter);
		}
	}

	//获取从上一个Activity传递过来的Intent
	private void getIntentData() {
		applyMembers = (List<ApplyMember>) getIntent().getSerializableExtra("applyMember");
	}

	//寻找id
	private void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		lvApplyMember = (ListView) findViewById(R.id.lv_apply_member);
	}
}
