/*
 * Shows the confirmation screen after an activity, news, recruitment or job-hunting item is
 * published, and everything on it is driven by the intent extras read in onCreate. The "type"
 * extra picks, through parallel if-chains on the same four labels, the prompt text, the detail
 * screen the examine button opens, the management list the manage area opens, and how the share
 * title, text and link are built. onCreate must read the extras and bind the views before initView
 * and the listeners run, because those chains read type and the view fields. Sharing opens an
 * OnekeyShare panel whose image is a logo file under external storage.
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
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;

/**
 * Description: 信息发布成功页面
 */
public class IssueSucessActivity extends AppCompatActivity implements View.OnClickListener{

    private TextView tvShare;
    private LinearLayout llManage;
    /**
     * Item id from the "id" extra, 0 when absent; it is passed to each detail screen under a
     * type-specific key and put into every share link.
     */
    private int id;
    private String type;
    private TextView tvExamine;
    private String title;
    /**
     * Raw time string from the intent; showShare parses it as a date string for news and with
     * Long.valueOf for the other three types.
     */
    private String time;
    /**
     * Share link built in showShare for the current type; it stays null when type matches none of
     * the four labels.
     */
    private String url;
    private MyApplication myApplication;
    /**
     * Category string from the intent, inserted into the recruitment and job-hunting share links.
     */
    private String kind;
    private TextView tvPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_sucess);
        // Used here only for getMemberId, which the news and recruitment share links include.
        myApplication = new MyApplication(this);
        // Saves the logo only when Utils reports it missing, so the file is written at most once
        // and showShare can attach it by path.
        if (!Utils.logoIsExists()){
            Utils.savePicture(IssueSucessActivity.this);
        }
        // Extras must be read before initView, which calls type.equals, and before any click
        // handler runs.
        getIntentData();
        findViewById();
        initView();
        setOnClickListener();
    }

    /**
     * 根据不同类型设置标题提示
     */
    private void initView() {
        // When type matches none of the four labels, the prompt and examine texts keep the
        // layout's defaults.
        if (type.equals("活动")){
            tvPrompt.setText("分享到社交平台,让更多人参与活动吧～");
            tvExamine.setText("查看"+"活动");
        }else if (type.equals("新闻")){
            tvPrompt.setText("分享到社交平台，让更多人阅读新闻吧～");
            tvExamine.setText("查看"+"新闻");
        }else if (type.equals("招聘")){
            tvPrompt.setText("分享到社交平台，让更多人查看招聘吧～");
            tvExamine.setText("查看"+"招聘");
        }else if (type.equals("求职")){
            tvPrompt.setText("分享到社交平台，让更多人查看求职吧～");
            tvExamine.setText("查看"+"求职");
        }
    }

    /**
     *  获取intent内容
     */
    private void getIntentData() {
        id = getIntent().getIntExtra("id",0);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        time = getIntent().getStringExtra("time");
        kind = getIntent().getStringExtra("kind");
    }

    /**
     * 查找id
     */
    private void findViewById() {
        llManage = (LinearLayout) findViewById(R.id.ll_manage);
        tvExamine = (TextView) findViewById(R.id.tv_examine);
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        tvShare = (TextView) findViewById(R.id.tv_share);
    }

    /**
     * 设置点击事件
     */
    private void setOnClickListener() {
        llManage.setOnClickListener(this);
        tvExamine.setOnClickListener(this);
        tvShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_share:
                showShare(); // 分享
                break;
            case R.id.ll_manage:
                gotoManageActivity(); // 转到管理页面
                break;
            case R.id.tv_examine: // 根据类型转到相应的详情页面
                if (type.equals("活动")){
                    gotoDetailActivity();
                }else if (type.equals("新闻")){
                    gotoNewsDetailActivity();
                }else if (type.equals("招聘")){
                    gotoRecruitmentDetailsActivity();
                }else if (type.equals("求职")){
                    gotoJobHurtingDetailsActivity();
                }
                break;

        }
    }

    /**
     *  转跳到求职详情页面
     */
    private void gotoJobHurtingDetailsActivity() {
        Intent intent = new Intent(this,JobHuntingDetailsActivity.class);
        intent.putExtra("jobHuntingId",id);
        startActivity(intent);
    }

    /**
     * 转跳到招聘详情页面
     */
    private void gotoRecruitmentDetailsActivity() {
        Intent intent = new Intent(this,RecruitmentDetailsActivity.class);
        intent.putExtra("recruitmentId",id);
        startActivity(intent);
    }

    /**
     * 转到管理页面
     */
    private void gotoManageActivity(){
        // Unlike the detail buttons, every branch here also calls finish, so pressing back on the
        // management list does not return to this success page.
        if (type.equals("活动")){
            Intent intent = new Intent(this,SelectActivityForManageActivity.class);
            startActivity(intent);
            finish();
        }else if (type.equals("新闻")){
            Intent intent = new Intent(this,SelectNewsForManageActivity.class);
            startActivity(intent);
            finish();
        }else if (type.equals("招聘")){
            Intent intent = new Intent(this,SelectRecruitmentForManageActivity.class);
            startActivity(intent);
            finish();
        }else if (type.equals("求职")){
            Intent intent = new Intent(this,MyJobHuntingActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 详情页面
     */
    private void gotoDetailActivity() {
        Intent intent = new Intent(IssueSucessActivity.this,DetailsActivity.class);
        intent.putExtra("activityId",id);
        startActivity(intent);
    }

    /**
     * 新闻详情页面
     */
    private void gotoNewsDetailActivity() {
        Intent intent = new Intent(IssueSucessActivity.this,NewsDetailsActivity.class);
        intent.putExtra("newsId",id);
        startActivity(intent);
    }
    /**
     * 分享
     */
    private void showShare() {
        // Both start as the raw extras; each branch replaces the time with a labeled, reformatted
        // one and, for recruitment and job hunting, prefixes the title.
        String shareTime = time;
        String shareTitle = title;
        if (type.equals("活动")){
            // Activity time is a numeric string; a value that is not a number makes Long.valueOf
            // throw NumberFormatException.
            shareTime = MessageFormat.format("开始时间：{0}", Utils.getDateToStringMMddHHmm(Long.valueOf(time)));
            url = "http://www.campus-share.example/index.php/huodong/hddetailinfo.html?hditemid="+String.valueOf(id);
        }else if (type.equals("新闻")){
            // News time arrives as a formatted date string, so Utils.getStringToDate converts it
            // to a number before it is reformatted.
            shareTime = MessageFormat.format("发布时间：{0}",Utils.getDateToStringMMddHHmm(Utils.getStringToDate(time)));
            url = "http://www.campus-share.example/index.php/Home/Hyzy/Showarticle.html?id="+String.valueOf(id)+"&userid="+String.valueOf(myApplication.getMemberId());
        }else if (type.equals("招聘")){
            shareTime = MessageFormat.format("发布时间：{0}",Utils.getDateToStringMMddHHmm(Long.valueOf(time)));
            // The kind extra becomes one path segment of the link, and the member id is appended
            // as the last one.
            url = "http://www.campus-share.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/"+String.valueOf(id)+"/jztyname/"+kind
            +"/jzmem/"+String.valueOf(myApplication.getMemberId());
            shareTitle = "招聘--"+title;
        }else if (type.equals("求职")){
            shareTime = MessageFormat.format("发布时间：{0}",Utils.getDateToStringMMddHHmm(Long.valueOf(time)));
            url = "http://www.campus-share.example/index.php/Home/Jianzhijob/jlicon/itemid/"+String.valueOf(id)+"/itemtype/"+kind;
            shareTitle = "简历--"+title;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareTitle);
        oks.setTitleUrl(url);
        oks.setText(shareTime);
        // Attaches the local logo file by path; onCreate saves a logo beforehand whenever
        // Utils.logoIsExists reports none.
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath()+"/hdb/picture/logo.jpg");
        // The same link serves as the title link, content link and site link.
        oks.setUrl(url);
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.show(this);
    }

}
