/*
 * Shows the applicants for one recruitment passed in through the Intent, and lets the manager open
 * an applicant's personal page or share the recruitment. onCreate shows a wait dialog and reads
 * the "recruitment" extra, then initData fetches the applicant list on a worker thread. The
 * listener posts a message to uiHandler, which runs initView on the main thread and dismisses the
 * dialog, or toasts the failure text. getIntentData must run before initData, because the fetch
 * reads the recruitment's id. The share builder uses the same recruitment together with the
 * current member id to build its link.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.adapter.RecruitmentmentApplyListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.RecruitmentApply;
import com.brirarel.university.model.RecruitmentForManage;
import com.brirarel.university.service.RecruitmentService;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看报名该招聘的人员资料的页面
 */
public class ExamineRecruitmentApplyActivity extends AppCompatActivity {
	private LinearLayout llReturn;
	private ListView lvRecruitmentApplies;
	private LinearLayout llEmpty;
	private RecruitmentService recruitmentService;
	/**
	 * Replaced as a whole by the fetch result on the worker thread, and read on the main thread
	 * only after the update message arrives. The member click listener also reads it to map a row
	 * position to a member.
	 */
	private List<RecruitmentApply> recruitmentApplies = new ArrayList<RecruitmentApply>();
	private RecruitmentmentApplyListAdapter adapter;
	private SweetAlertDialog sweetAlertDialog;
	private TextView tvShare;
	private RecruitmentForManage recruitmentForManage;
	private MyApplication myApplication;
	/**
	 * These codes tell uiHandler which of the two fetch outcomes the worker thread posted.
	 */
	private static final int MSG_WHAT_UPDATE_UI = 102;
	private static final int MSG_WHAT_TOAST_ERROR = 103;

	/**
	 * Built as a field, so the no-argument Handler binds to the main thread's looper and
	 * handleMessage may touch views.
	 */
	private final Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_WHAT_UPDATE_UI:
				initView();
				sweetAlertDialog.dismiss();
				break;
			case MSG_WHAT_TOAST_ERROR:
				sweetAlertDialog.dismiss();
				// obj carries the text passed to onFail.
				Toast.makeText(ExamineRecruitmentApplyActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examine_recruitment_apply);
		// The logo is saved only when Utils.logoIsExists reports none, so the write does not
		// repeat on every visit.
		if (!Utils.logoIsExists()) {
			Utils.savePicture(this);
		}
		recruitmentService = new RecruitmentService(this);
		myApplication = new MyApplication(this);
		sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setTitleText("请稍候");
		// The dialog stays up until uiHandler receives either outcome.
		sweetAlertDialog.show();
		findViewById();
		// This must come before initData, because the worker thread calls
		// recruitmentForManage.getId(); a null field there throws.
		getIntentData();
		initData();
		setOnClickListener();
	}

	/**
	 * 获取传入的值
	 */
	private void getIntentData() {
		// The extra under "recruitment" must hold a RecruitmentForManage; if it is missing, the
		// field stays null.
		recruitmentForManage = (RecruitmentForManage) getIntent().getSerializableExtra("recruitment");
	}

	/**
	 * 数据的初始化
	 */
	private void initData() {
		// The network call runs off the main thread, and results come back only as uiHandler
		// messages.
		new Thread() {
			public void run() {
				recruitmentService.recruitmentApplyList(recruitmentForManage.getId(), new HttpResultListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object result) throws IOException, ClassNotFoundException {
						// This unchecked cast assumes the service delivers a List of
						// RecruitmentApply.
						recruitmentApplies = (List<RecruitmentApply>) result;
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
			}
		}.start();
	}

	/**
	 * 页面的初始化
	 */
	private void initView() {
		// A null or empty result shows the empty placeholder in place of the list; for example,
		// zero applicants hides lvRecruitmentApplies.
		if (recruitmentApplies == null || recruitmentApplies.size() <= 0) {
			lvRecruitmentApplies.setVisibility(View.GONE);
			llEmpty.setVisibility(View.VISIBLE);
		} else {
			lvRecruitmentApplies.setVisibility(View.VISIBLE);
			llEmpty.setVisibility(View.GONE);
			adapter = new RecruitmentmentApplyListAdapter(this, recruitmentApplies);
			lvRecruitmentApplies.setAdapter(adapter);
			adapter.setOnMemberClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row position comes from the clicked view's tag, cast to Integer, and
					// indexes recruitmentApplies to find the memberId handed to
					// PersonalHomepageActivity.
					Integer position = (Integer) v.getTag();
					Intent intent = new Intent(ExamineRecruitmentApplyActivity.this, PersonalHomepageActivity.class);
					intent.putExtra("memberId", recruitmentApplies.get(position).getMemberId());
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 设置点击事件
	 */
	private void setOnClickListener() {
		llReturn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExamineRecruitmentApplyActivity.this.finish();
			}
		});
		tvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}

	/**
	 * 通过id找到组件
	 */
	private void findViewById() {
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		lvRecruitmentApplies = (ListView) findViewById(R.id.lv_apply);
		llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
		tvShare = (TextView) findViewById(R.id.tv_share);
	}
	/**
	 * 分享内容
	 */
	private void showShare() {
		// Title, text and links all come from recruitmentForManage. One link, built from the
		// recruitment id, its kind and the current member id, is set as the title link, the url
		// and the site url.
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle("招聘--" + recruitmentForManage.getTitle());
		// titleUrl标题的跳转链接
		oks.setTitleUrl("http://www.campus-share.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/" + String.valueOf(recruitmentForManage.getId())
						+ "/jztyname/" + recruitmentForManage.getKind() + "/jzmem/"
						+ String.valueOf(myApplication.getMemberId()));
		// text是分享文本
		oks.setText(MessageFormat.format("发布时间：{0}", Utils.getDateToStringMMddHHmm(Long.valueOf(recruitmentForManage.getAddTime()))));
		// imagePath是图片的本地路径

		// 确保SDcard下面存在此张图片
		oks.setImagePath(Environment.getExternalStorageDirectory().getPath()+"/hdb/picture/logo.jpg");
		// url分享的链接
		oks.setUrl("http://www.campus-share.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/" + String.valueOf(recruitmentForManage.getId())
				+ "/jztyname/" + recruitmentForManage.getKind() + "/jzmem/"
				+ String.valueOf(myApplication.getMemberId()));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.campus-share.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/" + String.valueOf(recruitmentForManage.getId())
						+ "/jztyname/" + recruitmentForManage.getKind() + "/jzmem/"
						+ String.valueOf(myApplication.getMemberId()));
		// 启动分享GUI
		oks.show(this);
	}
}
