/*
 * Shows the owner's management screen for one news item, which is passed in as a serialized
 * NewsForManage extra. It follows the same flow as the activity screen: bind the views, read the
 * extra, show the read count, then send every tap through onClick. Modifying and publishing again
 * both open IssueOrModifyNewsActivity with the news id, and a boolean modifyFlag tells the two
 * apart. Only modifying is started for a result. The share sheet and the QR code both use one
 * article URL that carries the news id and the current member id.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.model.NewsForManage;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.QRCodeUtils;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;

public class ManageNewsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Its value matches the one in the activity screen, but it is only compared here, inside this
     * screen's onActivityResult.
     */
    private static final int REQUEST_CODE_MODIFY_NEWS = 100;
    private NewsForManage news;
    private LinearLayout llReturn;
    private TextView tvExamineNews;
    private TextView tvReadCount;
    private LinearLayout llModifyContent;
    private LinearLayout llDiscussManage;
    private LinearLayout llShareNews;
    private LinearLayout llDownloadQrcode;
    private LinearLayout llIssueAgain;
    /**
     * Created once in onCreate and reused wherever the member id is needed.
     */
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_news);
        // Must be created before any click can reach the share, QR or discussion code, which read
        // the member id from it.
        myApplication = new MyApplication(this);
        if (!Utils.logoIsExists()) {//图标不存在时先保存，分享时使用
            Utils.savePicture(this);
        }
        findViewById();
        // getIntentData must run before initView, and findViewById must run before both initView
        // and setOnClickListener.
        getIntentData();
        initView();
        setOnClickListener();
    }

    private void initView() {
        // finish() does not stop onCreate, so listeners are still attached after this return.
        if (news == null) {
            finish();
            return;
        }
        tvReadCount.setText(String.valueOf(news.getReadCount()));
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvExamineNews = (TextView) findViewById(R.id.tv_examine_news);
        tvReadCount = (TextView) findViewById(R.id.tv_read_count);
        llModifyContent = (LinearLayout) findViewById(R.id.ll_modify_content);
        llDiscussManage = (LinearLayout) findViewById(R.id.ll_discuss_manage);
        llShareNews = (LinearLayout) findViewById(R.id.ll_share_news);
        llDownloadQrcode = (LinearLayout) findViewById(R.id.ll_download_qrcode);
        llIssueAgain = (LinearLayout) findViewById(R.id.ll_issue_again);
    }

    private void getIntentData() {
        // Reads the key "newsForManage"; when the extra is missing this returns null and initView
        // closes the screen.
        news = (NewsForManage) getIntent().getSerializableExtra("newsForManage");
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvExamineNews.setOnClickListener(this);
        llModifyContent.setOnClickListener(this);
        llDiscussManage.setOnClickListener(this);
        llShareNews.setOnClickListener(this);
        llDownloadQrcode.setOnClickListener(this);
        llIssueAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // There is no apply-management case; the registered ids cover return, modify, discuss,
        // share, QR, publish again and view details.
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_modify_content:
                gotoModifyActivity();
                break;
            case R.id.ll_discuss_manage:
                gotoDiscussManageActivity();
                break;
            case R.id.ll_share_news:
                showShare();
                break;
            case R.id.ll_download_qrcode:
                downloadQRCode();
                break;
            case R.id.ll_issue_again:
                showConfirmIssueAgainDialog();
                break;
            case R.id.tv_examine_news:
                gotoNewsDetailsActivity();
                break;
        }
    }

    //管理交流
    private void gotoDiscussManageActivity() {
        Intent intent = new Intent(
                ManageNewsActivity.this, DiscussManageActivity.class);
        // The member id marks the owner, who may delete discussions. "type" selects the news
        // branch.
        intent.putExtra("newsId", news.getId());
        intent.putExtra("memberId", myApplication.getMemberId());
        intent.putExtra("type", "news");

        startActivity(intent);
    }



    /**
     * 下载二维码
     */
    private void downloadQRCode() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The encoded URL has the news id and the member id appended as query parameters,
                // and the image goes to the same QR folder, named after the news title.
                boolean createQRImage = QRCodeUtils.createQRImage(
                        "http://www.campus-events.example/index.php/Home/Hyzy/Showarticle.html?id=" + news.getId() +
                                "&userid=" + myApplication.getMemberId(),
                        800,
                        800,
                        null,
                        Environment.getExternalStorageDirectory().getPath() + "/hdb/二维码/新闻-"  + news.getTitle() + ".jpg");
                // When creation fails there is no feedback; on success the toast is posted to the
                // UI thread.
                if (createQRImage) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ManageNewsActivity.this, "已保存到手机sdcard/hdb/二维码", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }).start();
    }

    /**
     * 确认弹出框
     */
    private void showConfirmIssueAgainDialog() {
        // Confirmation guards publishing a copy; only the confirm button leads on to
        // gotoIssueNewsAgain.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("以同样的内容发布一个新的新闻，确定吗？");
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
                gotoIssueNewsAgain();
            }
        });
        customDialog.show();
    }

    /**
     * 重新发布新闻
     */
    private void gotoIssueNewsAgain() {
        Intent intent = new Intent(
                ManageNewsActivity.this, IssueOrModifyNewsActivity.class);
        intent.putExtra("newsId", news.getId());
        // A false flag opens the shared issue/modify screen for a new copy, and no result is
        // awaited.
        intent.putExtra("modifyFlag", false);
        startActivity(intent);
    }

    /**
     * 修改内容
     */
    private void gotoModifyActivity() {
        Intent intent = new Intent(ManageNewsActivity.this, IssueOrModifyNewsActivity.class);
        intent.putExtra("newsId", news.getId());
        // A true flag opens the same screen in edit mode; requesting a result lets
        // onActivityResult show the success toast.
        intent.putExtra("modifyFlag", true);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_NEWS);
    }

    /**
     * 去新闻详情界面
     */
    private void gotoNewsDetailsActivity() {
        Intent intent = new Intent(this, NewsDetailsActivity.class);
        intent.putExtra("newsId", news.getId());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for the modify request code produces a toast; other codes fall through
        // silently.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_NEWS:
                    Toast.makeText(ManageNewsActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }

    private void showShare() {

        // Builds the share sheet from the news title, its formatted publish time, the local logo
        // and the article URL, which is repeated for the title, url and siteUrl fields.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();


        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(news.getTitle());
        // titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl("http://www.campus-events.example/index.php/Home/Hyzy/Showarticle.html?id=" + news.getId() +
                "&userid=" +myApplication.getMemberId());
        // 发布时间：MM-dd HH:mm
        long addTime = Utils.getStringToDate(news.getAddTime());
        // The stored add-time string was turned into a long by Utils.getStringToDate just above,
        // and is then formatted as month-day hour:minute for the text line.
        String date = Utils.getDateToStringMMddHHmm(addTime);
        oks.setText(MessageFormat.format("发布时间：{0}", date));
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/logo.jpg");
        // url在微信、微博，Facebook等平台中使用
        oks.setUrl("http://www.campus-events.example/index.php/Home/Hyzy/Showarticle.html?id=" + news.getId() +
                "&userid=" +myApplication.getMemberId());
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.campus-events.example/index.php/Home/Hyzy/Showarticle.html?id=" + news.getId() +
                "&userid=" +myApplication.getMemberId());

// 启动分享GUI
        oks.show(this);
    }
}
