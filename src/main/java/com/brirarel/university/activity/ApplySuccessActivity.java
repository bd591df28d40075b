/*
 * Confirms a finished sign-up by showing the event passed in the Intent extra "activity". From
 * here the user can share the event, open their orders or follow the organizer. onCreate makes
 * sure a logo picture exists through Utils, binds views, reads the extra, fills the screen and
 * wires the clicks. It also builds one wait dialog that the follow action reuses. Following runs
 * memberService.attention on a worker thread, and uiHandler toggles the stored follow flag and
 * label when the call succeeds.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * 报名成功之后 用户看到的Activity
 */
public class ApplySuccessActivity extends AppCompatActivity implements View.OnClickListener {
	private LinearLayout llReturn;		//返回按钮的父容器
	private TextView tvShare;				//分享按钮
	private ImageView ivPoster;			//海报控件
	private TextView tvTitle;				//标题
	private TextView tvTime;				//时间
	private TextView tvPlace;				//地点
	private TextView tvExamineETicket;	//查看电子票
	private LinearLayout llSponsor;		//主办方的父容器
	private ImageView ivAvatar;			//头像
	private TextView tvName;				//姓名
	private TextView tvAttention;			//关注

	/**
	 * This is the event model, not an Android activity. Its attentionFlag is the local follow
	 * state that initView reads and uiHandler flips.
	 */
	private com.brirarel.university.model.DetailsActivity activity;	//活动 获取从上一个Activity传过来的

	private MemberService memberService;
	private MyApplication myApplication;
	private SweetAlertDialog sweetAlertDialog;

	private static final int MSG_WHAT_UPDATE_UI = 102;
	private static final int MSG_WHAT_TOAST_ERROR = 103;
	/**
	 * The handler runs on the main thread, where it changes views and dismisses the dialog from
	 * initSweetAlertDialog.
	 */
	private final Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_WHAT_UPDATE_UI:

					// The flag is read before it changes. A value of 0 means not yet followed, so
					// success now means followed. Any other value is treated as followed and
					// becomes 0.
					if (activity.getAttentionFlag() == 0) {
						activity.setAttentionFlag(1);
						tvAttention.setText("已关注");
						Toast.makeText(ApplySuccessActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
					} else {
						activity.setAttentionFlag(0);
						tvAttention.setText("+关注");
						Toast.makeText(ApplySuccessActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
					}
					sweetAlertDialog.dismiss();
					break;
				case MSG_WHAT_TOAST_ERROR:
					sweetAlertDialog.dismiss();
					Toast.makeText(ApplySuccessActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_success);

		// Supplies the member id that initView compares with the organizer's id.
		myApplication = new MyApplication(this);
		memberService = new MemberService(this);

		// The picture is saved only when Utils reports it missing; showShare points the share
		// image at a logo file on external storage.
		if (!Utils.logoIsExists()) {
			Utils.savePicture(this);
		}
		findViewById();
		getIntentData();
		initView();
		setOnClickListener();
		// The dialog is created once here and only shown later by attentionSponsor.
		initSweetAlertDialog();
	}

	//寻找控件
	private void findViewById() {
		llReturn = (LinearLayout) findViewById(R.id.ll_return);
		tvShare = (TextView) findViewById(R.id.tv_share);
		ivPoster = (ImageView) findViewById(R.id.iv_poster);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvPlace = (TextView) findViewById(R.id.tv_place);
		tvExamineETicket = (TextView) findViewById(R.id.tv_examine_e_ticket);
		llSponsor = (LinearLayout) findViewById(R.id.ll_sponsor);
		ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvAttention = (TextView) findViewById(R.id.tv_attention);
	}

	//获取从上一个activity获取的Intent
	private void getIntentData() {
		activity = (com.brirarel.university.model.DetailsActivity) getIntent().getSerializableExtra("activity");
	}

	//初始化控件
	private void initView() {
		// With no extra, nothing is filled in and the layout defaults remain.
		if (activity != null) {
			// An empty poster name shows the gray logo; otherwise the name is appended to the
			// server's upload path and loaded by Glide.
			if (TextUtils.isEmpty(activity.getPoster())) {
				ivPoster.setImageDrawable(getResources().getDrawable(R.mipmap.logo_gray));
			} else {
				Glide.with(this).load("http://www.campus-app.example/Uploads/" + activity.getPoster()).into(ivPoster);
			}

			if (!TextUtils.isEmpty(activity.getTitle())) {
				tvTitle.setText(activity.getTitle());
			}

			if (!TextUtils.isEmpty(activity.getStartTime()) && !TextUtils.isEmpty(activity.getEndTime())) {
				// Now comes from Utils.getStringToDate(Utils.getCurrentDate()). Before the start,
				// the line shows "时间：<start> 开始". Strictly between start and end, it shows
				// "时间：<end> 结束". In any other case, including now equal to the start, the text is
				// left unchanged.
				if (Long.valueOf(activity.getStartTime()) > Utils.getStringToDate(Utils.getCurrentDate())) {
					tvTime.setText(MessageFormat.format("时间：{0} 开始", Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime()))));
				} else if (Utils.getStringToDate(Utils.getCurrentDate()) > Long.valueOf(activity.getStartTime()) && Utils.getStringToDate(Utils.getCurrentDate()) < Long.valueOf(activity.getEndTime())) {
					tvTime.setText(MessageFormat.format("时间：{0} 结束", Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getEndTime()))));
				}
			}

			if (!TextUtils.isEmpty(activity.getCity()) && !TextUtils.isEmpty(activity.getSchool())) {
				// City and school are joined with one space after "地址：".
				tvPlace.setText(MessageFormat.format("地址：{0}", activity.getCity() + " " + activity.getSchool()));
			}

			// Both branches round the image with GlideCircleTransform(…, 10); with no avatar name,
			// the launcher icon is used instead.
			if (TextUtils.isEmpty(activity.getMemberAvatar())) {
				Glide.with(this)
						.load(R.mipmap.ic_launcher)
						.asBitmap()
						.transform(new BitmapTransformation[]{new GlideCircleTransform(ApplySuccessActivity.this, 10)}).into(ivAvatar);
			} else {
				Glide.with(this)
						.load("http://www.campus-app.example/Uploads/" + activity.getMemberAvatar())
						.transform(new BitmapTransformation[]{new GlideCircleTransform(ApplySuccessActivity.this, 10)})
						.into(ivAvatar);
			}

			if (!TextUtils.isEmpty(activity.getMemberName())) {
				tvName.setText(activity.getMemberName());
			}

			// When the organizer is the same member, the whole organizer section is hidden, so
			// there is no follow button to press.
			if (activity.getMemberId() == myApplication.getMemberId()) {
				llSponsor.setVisibility(View.GONE);
			} else {
				llSponsor.setVisibility(View.VISIBLE);

				// A flag of 1 shows the gray "已关注" style; any other value shows the "+ 关注" style.
				if (activity.getAttentionFlag() == 1) {
					tvAttention.setText("已关注");
					tvAttention.setTextColor(getResources().getColor(R.color.gray));
					tvAttention.setBackground(getResources().getDrawable(R.drawable.shape_gray));
				} else {
					tvAttention.setText("+ 关注");
					tvAttention.setTextColor(getResources().getColor(R.color.mazarine));
					tvAttention.setBackground(getResources().getDrawable(R.drawable.shape_mazarine));
				}
			}
		}
	}

	//统一设置监听器
	private void setOnClickListener() {
		llReturn.setOnClickListener(this);
		tvShare.setOnClickListener(this);
		tvExamineETicket.setOnClickListener(this);
		tvAttention.setOnClickListener(this);
	}

	//点击事件的实现
	@Override
	public void onClick(View v) {
		// Clicks are dispatched by view id; only the four views registered in setOnClickListener
		// reach here.
		switch (v.getId()) {
			case R.id.ll_return:
				finish();
				break;
			case R.id.tv_share:
				showShare();
				break;
			case R.id.tv_examine_e_ticket:
				gotoOrderActivity();
				break;
			case R.id.tv_attention:
				attentionSponsor();
				break;
		}
	}

	//查看电子票
	private void gotoOrderActivity() {
		// Opens the orders screen with no extras.
		Intent intent = new Intent(ApplySuccessActivity.this, MyOrderActivity.class);
		startActivity(intent);
	}

	//关注
	private void attentionSponsor() {
		// The dialog prepared in initSweetAlertDialog is shown here and dismissed by both
		// uiHandler branches.
		sweetAlertDialog.show();
		new Thread() {
			@Override
			public void run() {
				// The same call is made whether or not the user already follows; the handler
				// treats success as a toggle of the current flag.
				memberService.attention(activity.getMemberId(), new HttpResultListener() {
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
						errorMessage.obj = message;
						uiHandler.sendMessage(errorMessage);
					}
				});
			}
		}.start();
	}

	/**
	 * 分享
	 */
	private void showShare() {
		// Title, link and text come from the event: all three links end with the event id, and the
		// text is the start time parsed as a long and formatted by Utils. The image is a fixed
		// logo file under external storage.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();
// title标题
		oks.setTitle(activity.getTitle());
// titleUrl是标题的网络链接
		oks.setTitleUrl("http://www.campus-app.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activity.getId()));
// text是分享文本
		oks.setText(MessageFormat.format("开始时间：{0}", Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime()))));
// imagePath是图片的本地路径
		oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/logo.jpg");//确保SDcard下面存在此张图片
// url是分享链接
		oks.setUrl("http://www.campus-app.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activity.getId()));
// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://www.campus-app.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activity.getId()));
// 启动分享GUI
		oks.show(this);
	}

	//初始化SweetAlertDialog
	private void initSweetAlertDialog() {
		// Only the title is set here; the dialog is shown later in attentionSponsor.
		sweetAlertDialog = new SweetAlertDialog(this);
		sweetAlertDialog.setTitleText("请稍候");
	}
}
