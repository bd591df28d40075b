/*
 * Shows one posted recruitment's apply count and page views, and acts as the hub for managing it.
 * onCreate makes sure the logo picture exists, binds the views, reads the RecruitmentForManage
 * from the launching intent and fills in the two counters. initView closes the screen when that
 * extra is absent, because the other actions all read it. onClick sends each tapped row to a
 * helper that opens another screen with the recruitment, opens the share panel, writes a QR code
 * image on a worker thread, or asks for confirmation before reposting. Editing is the only screen
 * started for a result, and onActivityResult reports its outcome.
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
import com.brirarel.university.model.RecruitmentForManage;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.QRCodeUtils;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;

/**
 * 职务管理
 */
public class ManageRecruitmentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for the edit screen; onActivityResult matches it to show the success toast.
     */
    private static final int REQUEST_CODE_MODIFY_RECRUITMENT = 100;

    private LinearLayout llReturn;
    private TextView tvExamineRecruitment;
    private TextView tvApplyCount;
    private TextView tvPageView;
    private LinearLayout llModifyContent;
    private LinearLayout llExamineApply;
    private LinearLayout llDiscussManage;
    private LinearLayout llShareRecruitment;
    private LinearLayout llDownloadQrcode;
    private LinearLayout llIssueAgain;

    /**
     * Set once from the intent extra in getIntentData; the navigation, share and QR helpers all
     * dereference it.
     */
    private RecruitmentForManage recruitmentForManage;
    /**
     * Supplies the logged-in member id used by the discussion screen and the share links.
     */
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_recruitment);
        myApplication=new MyApplication(this);
        // The logo picture is written only when Utils reports it missing; showShare attaches a
        // logo image from external storage.
        if(Utils.logoIsExists()==false){
            Utils.savePicture(this);
        }
        // Order matters: views must be bound before initView sets their text, and the intent must
        // be read before initView checks the recruitment.
        findViewById();
        getIntentData();
        initView();
        setOnClickListener();
    }

    private void initView() {
        // Without the extra there is nothing to show or act on, so the screen closes at once.
        if(recruitmentForManage ==null){
            finish();
            return;
        }
        // String.valueOf is needed because setText with an int argument looks up a string resource
        // id instead of showing the number.
        tvApplyCount.setText(String.valueOf(recruitmentForManage.getApplyCount()));
        tvPageView.setText(String.valueOf(recruitmentForManage.getViewPage()));
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvExamineRecruitment = (TextView) findViewById(R.id.tv_examine_recruitment);
        tvApplyCount = (TextView) findViewById(R.id.tv_apply_count);
        tvPageView = (TextView) findViewById(R.id.tv_page_view);
        llModifyContent = (LinearLayout) findViewById(R.id.ll_modify_content);
        llExamineApply = (LinearLayout) findViewById(R.id.ll_examine_apply);
        llDiscussManage = (LinearLayout) findViewById(R.id.ll_discuss_manage);
        llShareRecruitment = (LinearLayout) findViewById(R.id.ll_share_recruitment);
        llDownloadQrcode = (LinearLayout) findViewById(R.id.ll_download_qrcode);
        llIssueAgain = (LinearLayout) findViewById(R.id.ll_issue_again);
    }

    private void getIntentData() {
        recruitmentForManage =(RecruitmentForManage) getIntent().getSerializableExtra("recruitmentForManage");
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvExamineRecruitment.setOnClickListener(this);
        llModifyContent.setOnClickListener(this);
        llExamineApply.setOnClickListener(this);
        llDiscussManage.setOnClickListener(this);
        llShareRecruitment.setOnClickListener(this);
        llDownloadQrcode.setOnClickListener(this);
        llIssueAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each view registered in setOnClickListener has a case here; any other id falls to
        // default and does nothing.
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
            case R.id.ll_download_qrcode:
                downloadQRCode();
                break;
            case R.id.ll_issue_again:
                showConfirmDialog();
                break;
            case R.id.tv_examine_recruitment:
                gotoRecruitmentDetailsActivity();
                break;
            case R.id.ll_examine_apply:
                gotollExamineApplyActivity();
                break;
            case R.id.ll_share_recruitment:
                showShare();
                break;
            default:
                break;
        }
    }

    private void gotoDiscussManageActivity() {
        Intent intent = new Intent(this, DiscussManageActivity.class);
        // The discussion screen gets the id, the "recruitment" type tag and the owner's member id.
        intent.putExtra("recruitmentId", recruitmentForManage.getId());
        intent.putExtra("type", "recruitment");
        intent.putExtra("memberId", myApplication.getMemberId());
        startActivity(intent);
    }

    private void gotollExamineApplyActivity() {
        Intent intent=new Intent(this,ExamineRecruitmentApplyActivity.class);
        // Passes the whole serialized recruitment rather than just its id, unlike the other
        // navigation helpers.
        intent.putExtra("recruitment",recruitmentForManage);
        startActivity(intent);
    }

    private void downloadQRCode() {
        // Image generation and the file write run off the UI thread; the toast is posted back with
        // runOnUiThread so it is shown from the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Encodes the recruitment's page link, built from its id, its kind and the
                // recruitment's own member id, into an 800 by 800 image. The image is saved under
                // the hdb QR folder on external storage and named after the title.
                boolean result = QRCodeUtils.createQRImage("http://www.campus-portal.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/" +
                        String.valueOf(recruitmentForManage.getId())+"/jztyname/"+ recruitmentForManage.getKind()+"/jzmem/"+String.valueOf(recruitmentForManage.getMemberId())
                        , 800, 800,
                        null,
                        Environment.getExternalStorageDirectory().getPath() + "/hdb/二维码/" + "招聘-" + recruitmentForManage.getTitle() + ".jpg"
                );
                // Only a true result gives feedback; the toast names the folder the image was
                // saved to.
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ManageRecruitmentActivity.this,"已保存到手机sdcard/hdb/二维码",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void showConfirmDialog() {
        // Two-button confirmation: cancel only closes the dialog, and the repost happens only from
        // the confirm listener.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("以同样的内容发布一个新招聘，确定吗？");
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
                gotoIssueRecruitment();
            }
        });
        customDialog.show();
    }

    private void gotoIssueRecruitment() {
        Intent intent = new Intent(ManageRecruitmentActivity.this, IssueOrModifyRecruitmentActivity.class);
        // Reposting opens the same editor as gotoModifyActivity, but passes only the id, with no
        // modifyFlag extra and no result expected.
        intent.putExtra("recruitmentId", recruitmentForManage.getId());
        startActivity(intent);
    }

    private void gotoModifyActivity() {
        Intent intent = new Intent(ManageRecruitmentActivity.this, IssueOrModifyRecruitmentActivity.class);
        intent.putExtra("recruitmentId", recruitmentForManage.getId());
        // modifyFlag separates editing this recruitment from the repost path in
        // gotoIssueRecruitment, which sends the id alone.
        intent.putExtra("modifyFlag", true);
        startActivityForResult(intent, REQUEST_CODE_MODIFY_RECRUITMENT);
    }

    private void gotoRecruitmentDetailsActivity() {
        Intent intent = new Intent(ManageRecruitmentActivity.this, RecruitmentDetailsActivity.class);
        intent.putExtra("recruitmentId", recruitmentForManage.getId());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK, such as a cancelled edit, is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_MODIFY_RECRUITMENT:
                    Toast.makeText(ManageRecruitmentActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    private void showShare() {
        // The title link, url and site url are the same page address, built from id, kind and the
        // logged-in member's id, while the QR code uses the recruitment's own member id. The share
        // text parses getAddTime with Long.valueOf, so a non-numeric value throws
        // NumberFormatException.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle("招聘--" + recruitmentForManage.getTitle());
        // titleUrl标题链接
        oks.setTitleUrl("http://www.campus-portal.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/"
                + String.valueOf(recruitmentForManage.getId())+"/jztyname/"+ recruitmentForManage.getKind()+"/jzmem/"+String.valueOf(myApplication.getMemberId()));
        // text是分享文本
        oks.setText(MessageFormat.format("发布时间：{0}", Utils.getDateToStringMMddHHmm(Long.valueOf(recruitmentForManage.getAddTime()))));
        // imagePath是图片的本地路径
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/logo.jpg");
        // url链接
        oks.setUrl("http://www.campus-portal.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/"
                + String.valueOf(recruitmentForManage.getId())+"/jztyname/"+ recruitmentForManage.getKind()+"/jzmem/"+String.valueOf(myApplication.getMemberId()));
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://www.campus-portal.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/"
                + String.valueOf(recruitmentForManage.getId())+"/jztyname/"+ recruitmentForManage.getKind()+"/jzmem/"+String.valueOf(myApplication.getMemberId()));
        // 启动分享GUI
        oks.show(this);
    }
}
