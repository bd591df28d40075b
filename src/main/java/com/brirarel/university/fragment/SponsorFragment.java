/*
 * A screen for the logged-in sponsor: it shows the member's name and avatar and turns taps on its
 * menu rows into navigation to other screens. onCreateView binds the views, reads the login state
 * from MyApplication, draws the header and then registers itself as the click listener for every
 * row. Most rows open the login screen for a result while hasLoggedOn is false. Login and
 * profile-edit results come back through onActivityResult, and onStart catches a logout made
 * elsewhere. Ticket checking first asks for the camera and storage permissions before it opens the
 * QR scanner.
 */
package com.brirarel.university.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.activity.InComeActivity;
import com.brirarel.university.activity.LoginActivity;
import com.brirarel.university.activity.MyFansActivity;
import com.brirarel.university.activity.PersonalHomepageActivity;
import com.brirarel.university.activity.SelectActivityForManageActivity;
import com.brirarel.university.activity.SelectNewsForManageActivity;
import com.brirarel.university.activity.SelectRecruitmentForManageActivity;
import com.brirarel.university.activity.SponsorDataActivity;
import com.brirarel.university.model.Member;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.ToastUtils;
import com.brirarel.university.utils.qrcodescanner.CaptureActivity;

import java.lang.reflect.Field;

public class SponsorFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view returned from onCreateView; every row and widget below is looked up inside it.
	 */
	private View sponsorFragment;
	private LinearLayout llSponsorData;
	private ImageView ivAvatar;
	private TextView tvName;
	private LinearLayout llActiityManage;
	private LinearLayout llTicketChecking;
	private LinearLayout llRecruitment;
	private LinearLayout llNews;
	private LinearLayout llHomePage;
	private LinearLayout llMyFans;
	private LinearLayout llHelp;
	private LinearLayout llInCome;

	/**
	 * Cached login flag, read at click time instead of asking MyApplication again; only initData,
	 * onStart (via refresh) and a login result change it.
	 */
	private boolean hasLoggedOn;
	/**
	 * Left untouched by initData when logged out, so it can still hold an earlier member; initView
	 * shows it only while hasLoggedOn is also true.
	 */
	private Member member;
	/**
	 * The three request codes 100, 101 and 102 are distinct, so onActivityResult and
	 * onRequestPermissionsResult can tell the calls apart.
	 */
	private static final int REQUEST_CODE_LOGIN = 100;
	private static final int REQUEST_MODIFY_MEMBER_INFO = 101;

	private MyApplication myApplication;
	private MemberService memberService;

	private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 102;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null root means the layout_* attributes on the layout's root element
		// are not applied against the container.
		sponsorFragment = inflater.inflate(R.layout.fragment_sponsor, null);
		myApplication = new MyApplication(getActivity());
		memberService = new MemberService(getActivity());
		// Order matters: views must be bound and initData must set hasLoggedOn and member before
		// initView draws them.
		findViewById();
		initData();
		initView();
		setOnClickListener();
		return sponsorFragment;
	}

	private void findViewById() {
		llSponsorData = (LinearLayout) sponsorFragment.findViewById(R.id.ll_sponsor_data);
		ivAvatar = (ImageView) sponsorFragment.findViewById(R.id.iv_avatar);
		tvName = (TextView) sponsorFragment.findViewById(R.id.tv_name);
		llActiityManage = (LinearLayout) sponsorFragment.findViewById(R.id.ll_activity_manage);
		llTicketChecking = (LinearLayout) sponsorFragment.findViewById(R.id.ll_ticket_checking);
		llRecruitment = (LinearLayout) sponsorFragment.findViewById(R.id.ll_recruitment);
		llNews = (LinearLayout) sponsorFragment.findViewById(R.id.ll_news);
		llHomePage = (LinearLayout) sponsorFragment.findViewById(R.id.ll_home_page);
		llMyFans = (LinearLayout) sponsorFragment.findViewById(R.id.ll_fans);
		llHelp = (LinearLayout) sponsorFragment.findViewById(R.id.ll_help);
		llInCome = (LinearLayout) sponsorFragment.findViewById(R.id.ll_income);
	}

	private void initData() {
		hasLoggedOn = myApplication.hasLoggedOn();
		if(hasLoggedOn) {
			member = myApplication.getMember();
		}
	}

	/**
	 * Three cases: logged in with an avatar loads the uploaded file from the server's upload
	 * folder; logged in without one uses the launcher icon; logged out shows an empty image and
	 * the not-logged-in label. A logged-in member with an empty name leaves tvName's previous text
	 * in place.
	 */
	private void initView() {
		if(hasLoggedOn && member != null) {
			if(!TextUtils.isEmpty(member.getName())) {
				tvName.setText(member.getName());
			}
			if(!TextUtils.isEmpty(member.getAvatar())) {
				Glide.with(getActivity()).load("http://www.university-app.example/Uploads/"+ member.getAvatar())
						.transform(new GlideCircleTransform(getActivity(), 10))
						.into(ivAvatar);
			}else {
				Glide.with(getActivity()).load(R.mipmap.ic_launcher).asBitmap()
						.transform(new GlideCircleTransform(getActivity(), 10))
						.into(ivAvatar);
			}
		}else {
			Glide.with(getActivity()).load(R.mipmap.empty).asBitmap().into(ivAvatar);
			tvName.setText("未登陆");
		}
	}

	private void setOnClickListener() {
		llSponsorData.setOnClickListener(this);
		llActiityManage.setOnClickListener(this);
		llTicketChecking.setOnClickListener(this);
		llRecruitment.setOnClickListener(this);
		llNews.setOnClickListener(this);
		llHomePage.setOnClickListener(this);
		llMyFans.setOnClickListener(this);
		llHelp.setOnClickListener(this);
		llInCome.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every row except income and help is gated on hasLoggedOn; when it is false the tap opens
		// LoginActivity instead, and a successful login updates the header through
		// onActivityResult.
		switch (v.getId()) {
			case R.id.ll_home_page://个人主页
				if(hasLoggedOn) {
					gotoPersonalHomePageActivity();
				}else {
					gotoLoginActivity();
				}
				break;
			case R.id.ll_sponsor_data://赞助商资料
				if(hasLoggedOn) {
					gotoSponsorDataActivity();
				}else {
					gotoLoginActivity();
				}
				break;
			case R.id.ll_activity_manage://活动管理
				if(hasLoggedOn) {
					gotoManageActivity();
				}else {
					gotoLoginActivity();
				}
				break;
			case R.id.ll_ticket_checking://门票核销
				if(hasLoggedOn) {
					gotoTicketCheckingActivity();
				}else {
					gotoLoginActivity();
				}
				break;
			case R.id.ll_income://收入
				gotoInComeActivity();
				break;
			case R.id.ll_recruitment://招聘管理
				if(hasLoggedOn) {
					gotoSelectRecruitmentForManageActivity();
				}else {
					gotoLoginActivity();
				}
				break;
			case R.id.ll_news://新闻管理
				if(hasLoggedOn) {
					gotoSelectNewsForManageActivity();
				}else {
					gotoLoginActivity();
				}
				break;
			case R.id.ll_fans://我的粉丝
				if(hasLoggedOn) {
					gotoMyFansActivity();
				}else {
					gotoLoginActivity();
				}
				break;
			case R.id.ll_help://帮助
				//跳转到网页视图
				Uri uri = Uri.parse("http://www.university-app.example/index.php/Home/Index/helpus");
				// ACTION_VIEW with an http Uri opens the help page in whatever app handles web
				// links, outside this app.
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	//跳转至收入界面
	private void gotoInComeActivity() {
		Intent intent = new Intent(getActivity(), InComeActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转至我的粉丝界面
	 */
	private void gotoMyFansActivity() {
		Intent intent = new Intent(getActivity(), MyFansActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转至个人主页
	 */
	private void gotoPersonalHomePageActivity() {
		Intent intent = new Intent(getActivity(), PersonalHomepageActivity.class);
		// The target page is keyed by the current member id taken from MyApplication, not from the
		// member field.
		intent.putExtra("memberId", myApplication.getMemberId());
		startActivity(intent);
	}

	/**
	 * 跳转至我的新闻管理界面
	 */
	private void gotoSelectNewsForManageActivity() {
		Intent intent = new Intent(getActivity(), SelectNewsForManageActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转至我的招聘管理界面
	 */
	private void gotoSelectRecruitmentForManageActivity() {
		Intent intent = new Intent(getActivity(), SelectRecruitmentForManageActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转至门票核销界面
	 */
	private void gotoTicketCheckingActivity() {
		// Opening the scanner depends on runtime permissions, so the work is handed to
		// autoObtainCameraPermission.
		autoObtainCameraPermission();
	}

	/**
	 * 跳转至活动管理界面
	 */
	private void gotoManageActivity() {
		Intent intent = new Intent(getActivity(), SelectActivityForManageActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转至赞助商资料界面
	 */
	private void gotoSponsorDataActivity() {
		Intent intent = new Intent(getActivity(), SponsorDataActivity.class);
		// Requested for a result so that an edited member can replace the header data in
		// onActivityResult.
		startActivityForResult(intent, REQUEST_MODIFY_MEMBER_INFO);
	}

	/**
	 * 跳转至登陆界面
	 */
	private void gotoLoginActivity() {
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	/**
	 * 通过反射清空mChildFragmentManager
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// The lookup is tied to the private field name in the support library's Fragment; if
			// that field is absent or inaccessible, detach fails with a RuntimeException instead
			// of continuing.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onStart() {
		// Refreshes only when the fragment believed it was logged in but MyApplication now says
		// otherwise, so a logout elsewhere resets the header; a login made elsewhere is not picked
		// up here.
		if(hasLoggedOn) {
			if(!myApplication.hasLoggedOn()) {
				refresh();
			}
		}

		super.onStart();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; each handled result needs an Intent carrying a Serializable
		// "member" extra.
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_LOGIN:
					hasLoggedOn = true;
					member = (Member)data.getSerializableExtra("member");
					initView();
					break;
				case REQUEST_MODIFY_MEMBER_INFO:
					// A profile edit replaces the member but leaves hasLoggedOn as it was.
					member = (Member)data.getSerializableExtra("member");
					initView();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 给外部提供的刷新数据的接口
	 */
	public void refresh() {
		initData();
		initView();
	}


	//门票核销扫描二维码
	private void autoObtainCameraPermission() {
		// Both CAMERA and READ_EXTERNAL_STORAGE must already be granted to go straight to the
		// scanner; if either is missing, both are requested together.
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(getActivity(),
						Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

			if (hasSdcard()) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showShort(getActivity(), "设备没有SD卡！");
			}

		} else {
			//提示用户开启权限
			String[] permissions = {Manifest.permission.CAMERA, Manifest.permission
					.READ_EXTERNAL_STORAGE,};
			//提示用户授权Manifest.permission.CAMERA 权限
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
					Manifest.permission.CAMERA)) {
				// Shown only when the camera was denied before; the request below is made either
				// way.
				ToastUtils.showShort(getActivity(), "您已经拒绝过一次");
			}
			// The fragment's own requestPermissions sends the answer to this fragment's
			// onRequestPermissionsResult under code 102.
			requestPermissions(permissions, CAMERA_PERMISSIONS_REQUEST_CODE);//自定义的code，结果回到本fragment
		}
	}

	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount or any other state returns false.
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case CAMERA_PERMISSIONS_REQUEST_CODE:
				//允许权限，打开扫码界面。
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if (hasSdcard()) {
						Intent intent = new Intent(getActivity(), CaptureActivity.class);
						startActivity(intent);
					} else {
						ToastUtils.showShort(getActivity(), "设备没有SD卡！");
					}
				} else {
					//拒绝权限，弹出提示。
					ToastUtils.showShort(getActivity(), "请允许打开相机！！");
				}
				break;
			default:
				break;
		}
	}
}
