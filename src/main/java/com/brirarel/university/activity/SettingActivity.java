/*
 * Shows the settings screen. Account data and logout appear only for a logged-in member, while the
 * feedback, about and invite entries are always shown. Invite opens a share panel that uses a logo
 * image stored locally. Logout clears the stored login state, reports RESULT_OK to the caller and
 * finishes the screen.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.Utils;

/**
 * 设置页面
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llReturn;
    private LinearLayout llAccountData;
    private LinearLayout llFeedback;
    private LinearLayout llInvite;
    private LinearLayout llAboutUs;
    private TextView tvLogout;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initData reads the login state and the member through this instance.
        myApplication = new MyApplication(this);

        //保存图片
        if (!Utils.logoIsExists()) {
            // savePicture runs only when logoIsExists reports false, so later visits skip the
            // save.
            Utils.savePicture(this);
        }

        findViewById();
        initData();
        setOnClickListener();
    }

    private void initData() {
        // Both the logged-on flag and a non-null member are required; a flag with no stored member
        // hides the account rows as if the user were logged out. Visibility is set only once, from
        // onCreate.
        if (myApplication.hasLoggedOn() && myApplication.getMember() != null) {
            llAccountData.setVisibility(View.VISIBLE);
            tvLogout.setVisibility(View.VISIBLE);
        } else {
            llAccountData.setVisibility(View.GONE);
            tvLogout.setVisibility(View.GONE);
        }
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        llAccountData.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llInvite.setOnClickListener(this);
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        llAccountData = (LinearLayout) findViewById(R.id.ll_account_data);
        llFeedback = (LinearLayout) findViewById(R.id.ll_feedback);
        llInvite = (LinearLayout) findViewById(R.id.ll_invite);
        llAboutUs = (LinearLayout) findViewById(R.id.ll_about_us);
        tvLogout = (TextView) findViewById(R.id.tv_logout);
    }

    @Override
    public void onClick(View v) {
        // Only the return entry finishes the screen directly; logout finishes it from the confirm
        // dialog.
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;

            case R.id.ll_account_data:
                gotoAccountDataActivity();
                break;

            case R.id.ll_feedback:
                gotoFeedbackActivity();
                break;

            case R.id.ll_invite:
                showShare();
                break;

            case R.id.ll_about_us:
                Intent intent = new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                break;

            case R.id.tv_logout:
                showConfirmLogoutDialog();
                break;
        }
    }

    private void gotoFeedbackActivity() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    private void gotoAccountDataActivity() {
        Intent intent = new Intent(this, AccountDataActivity.class);
        startActivity(intent);
    }

    /**
     * Logout happens only after the confirm button is pressed; cancel just closes the dialog.
     */
    private void showConfirmLogoutDialog() {
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("确定退出登陆?");
        customDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                // The hasLoggedOn preference is set to false and the member entry is cleared
                // before the screen closes. RESULT_OK lets a caller that started this screen for a
                // result react to the logout.
                SharedPreferencesUtils.setParam(SettingActivity.this, "hasLoggedOn", false);
                SharedPreferencesUtils.clear(SettingActivity.this, "member");
                setResult(RESULT_OK);
                finish();
            }
        });

        customDialog.show();
    }

    /**
     * The panel is fully configured before show(this) opens the share UI. The image comes from a
     * fixed file under external storage.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        oks.setTitle("大学吧，各种学业活动问题轻松解决，精彩青春生活。");
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://www.share-site.example");
        // text是分享文本
        oks.setText("1.【免费发】免费发布活动，发布新闻，发布兼职，发布投票。\n2.【找活动】只有你想不到，没有我们找不到的有趣活动，仅查看活动信息， " +
                "就能让人大开眼界。\n3.【找兼职】针对大学生课余时间兼职服务，精选优质岗位，专注兼职服务。\n4.【看简历】挑选更适合自己岗位的兼职人员，" +
                "快速寻找优秀人才。\n5.【发新闻】发布感兴趣的主办方内容活动信息。");
        //分享本地图片
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/logo.jpg");

        // The content link, the title link and the site link all use the same address.
        oks.setUrl("http://www.share-site.example");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.share-site.example");

        // 启动分享GUI
        oks.show(this);
    }
}
