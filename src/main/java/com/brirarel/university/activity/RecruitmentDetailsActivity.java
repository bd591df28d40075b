/*
 * Shows one recruitment's details, loaded by the id in the starting intent, and lets the user
 * follow the recruiter, apply or cancel an application, post or reply to discussion, call, share
 * and open related recruitments. Each network call runs on a new background Thread through
 * RecruitmentService or MemberService. Its listener updates the shared recruitment model, then
 * posts a what-code to uiHandler, which redraws the affected views on the main thread and hides
 * the shared wait dialog. The wait dialog is shown before each request, and either the success
 * message or MSG_WHAT_TOAST_ERROR hides it. Choosing a related recruitment, or coming back from
 * login with RESULT_OK, calls initData again, which replaces recruitment and redraws the whole
 * page through initView.
 */
package com.brirarel.university.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.adapter.ApplyMembersGridViewAdapter;
import com.brirarel.university.adapter.DiscussListAdapter;
import com.brirarel.university.adapter.RecommendRecruitmentListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.ApplyMember;
import com.brirarel.university.model.DetailsRecruitment;
import com.brirarel.university.model.Discuss;
import com.brirarel.university.model.Member;
import com.brirarel.university.requestmodel.ApplyRecruitmentRequestModel;
import com.brirarel.university.requestmodel.DiscussRequestModel;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.service.RecruitmentService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.richeditor.view.OnUrlClickListener;
import com.brirarel.university.utils.richeditor.view.RichText;

import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the fixed buttons and links. Items in the lists and in the
 * grid get anonymous listeners in setOnClickListener instead.
 */
public class RecruitmentDetailsActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * What-codes for messages that background listeners post to uiHandler. Each code maps to one
     * case in handleMessage, and only the error code carries data: the failure text, in obj.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    private static final int MSG_WHAT_DISCUSS = 104;
    private static final int MSG_WHAT_APPLY = 105;
    private static final int MSG_WHAT_CANCEL_APPLY = 106;
    private static final int MSG_WHAT_ATTENTION = 107;
    /**
     * Request code for the login screen. onActivityResult reloads the detail only for this code
     * with RESULT_OK, so the follow and apply flags are fetched again for the member who just
     * logged in.
     */
    private static final int REQUEST_CODE_LOGIN = 100;
    /**
     * Id of the recruitment on screen. It is read from the intent and replaced when a related item
     * is tapped. Apply, cancel, discuss, the full-discussion screen and share all use its current
     * value.
     */
    private int recruitmentId;
    private LinearLayout llReturn;
    /**
     * Model from the last successful load, null until then. Background listeners change it before
     * posting to uiHandler, and handler cases read it on the main thread.
     */
    private DetailsRecruitment recruitment;
    private TextView tvTitle;
    private TextView tvSalary;
    private TextView tvKind;
    private TextView tvAddTime;
    private ImageView ivRecruiterAvatar;
    private TextView tvRecruiterName;
    private ScrollView scrollView;
    private TextView tvRecruiterIntroduction;
    private TextView tvAttention;
    private TextView tvContactRecruiter;
    private TextView tvNumber;
    private TextView tvApplyCount;
    private TextView tvWorkTime;
    private TextView tvAddress;
    private TextView tvStartTime;
    private TextView tvContact;
    private TextView tvMobile;
    private TextView tvRecruitmentDetails;
    private TextView tvApply;
    private TextView tvMoreApply;
    private GridView gvApplyMembers;
    private TextView tvApplyEmpty;
    private TextView tvDiscuss;
    private ListView lvDiscuss;
    private TextView tvDiscussEmpty;
    private TextView tvViewMoreDiscuss;
    private LinearLayout llRecommendRecruitment;
    private ListView lvRecommendRecruitment;
    private LinearLayout llRecrutingJob;
    private ListView lvRecrutingJob;
    private LinearLayout llIssueRecruitment;
    private LinearLayout llIDiscuss;
    private LinearLayout llIApply;
    private TextView tvIApply;
    private TextView tvShare;
    private RecruitmentService recruitmentService;
    private MyApplication myApplication;
    private SweetAlertDialog sweetAlertDialog;
    private MemberService memberService;
    /**
     * Filled on the main thread by showDiscussDialog and read again by discussRecruitment's
     * success listener, which copies its fields into the locally built Discuss.
     */
    private DiscussRequestModel discussRequestModel;
    /**
     * Replaced by a new adapter on every initDiscuss call that finds discussions; it is not
     * updated in place.
     */
    private DiscussListAdapter discussListAdapter;
    /**
     * Discussion the recruiter tapped to reply to. Only the discussion list's item listener sets
     * it, and showDiscussDialog reads it only when replyFlag is true.
     */
    private Discuss discussForReply;

    /**
     * Created while the activity is built on the main thread, so it is bound to the main looper
     * and handleMessage runs there. Background listeners only post what-codes to it and never
     * touch views themselves.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Full load finished: every section is redrawn from recruitment, then the wait
                // dialog is hidden.
                case MSG_WHAT_UPDATE_UI:
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                // Shared by every failing request; obj holds the text that the service passed to
                // onFail.
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(RecruitmentDetailsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // After a new discussion has been appended to the model, only the discussion
                // section is rebuilt.
                case MSG_WHAT_DISCUSS:
                    initDiscuss();
                    sweetAlertDialog.dismiss();
                    break;
                // The background listener has already lowered applyCount and taken this member out
                // of applyMember, so this case only redraws the count, the member grid and the
                // apply button's idle colour and label.
                case MSG_WHAT_CANCEL_APPLY:
                    tvApplyCount.setText(String.valueOf(recruitment.getApplyCount()));
                    initApplyMember();
                    sweetAlertDialog.dismiss();
                    llIApply.setBackgroundColor(getResources().getColor(R.color.mazarine));
                    tvIApply.setText("我要报名");
                    sweetAlertDialog.dismiss();
                    Toast.makeText(RecruitmentDetailsActivity.this,"取消报名成功",Toast.LENGTH_SHORT).show();
                    break;
                // Unlike cancel, the count is raised here on the main thread, while the new
                // ApplyMember was inserted by the background listener; an applyCount of 3 becomes
                // 4 and 4 is shown.
                case MSG_WHAT_APPLY:
                    llIApply.setBackgroundColor(getResources().getColor(R.color.goldenrod));
                    tvIApply.setText("已报名");
                    recruitment.setApplyCount(recruitment.getApplyCount() + 1);
                    tvApplyCount.setText(String.valueOf(recruitment.getApplyCount()));
                    initApplyMember();
                    sweetAlertDialog.dismiss();
                    Toast.makeText(RecruitmentDetailsActivity.this,"报名成功",Toast.LENGTH_SHORT).show();
                    break;
                // The response is not read. The local attentionFlag is flipped, 0 to 1 and any
                // other value to 0, and the label and toast follow the new value.
                case MSG_WHAT_ATTENTION:
                    sweetAlertDialog.dismiss();
                    if (recruitment.getAttentionFlag() == 0) {
                        recruitment.setAttentionFlag(1);
                        tvAttention.setText("已关注");
                        Toast.makeText(RecruitmentDetailsActivity.this,"关注成功",Toast.LENGTH_SHORT).show();
                    } else {
                        recruitment.setAttentionFlag(0);
                        tvAttention.setText("+关注");
                        Toast.makeText(RecruitmentDetailsActivity.this,"取消关注成功",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };


    /**
     * getIntentData has to run before initData so that the request uses the intent's id. The wait
     * dialog is shown first because the handler hides it when the load succeeds or fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_details);
        recruitmentService = new RecruitmentService(this);
        memberService = new MemberService(this);
        myApplication = new MyApplication(this);
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        // The picture is saved only when logoIsExists reports false, so opening the page again
        // does not rewrite it.
        if(!Utils.logoIsExists()) {
            Utils.savePicture(this);
        }
        getIntentData();
        findViewById();
        initData();
        setOnClickListener();
    }
    private void getIntentData() {
        Intent intent = getIntent();
        // When the extra is missing, 0 is used and is still sent to the service as an id.
        recruitmentId = intent.getIntExtra("recruitmentId", 0);
    }
    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSalary = (TextView) findViewById(R.id.tv_salary);
        tvKind = (TextView) findViewById(R.id.tv_kind);
        tvAddTime = (TextView) findViewById(R.id.tv_add_time);
        ivRecruiterAvatar = (ImageView) findViewById(R.id.iv_recruiter_avatar);
        tvRecruiterName = (TextView) findViewById(R.id.tv_recruiter_name);
        tvRecruiterIntroduction = (TextView) findViewById(R.id.tv_recruiter_introduction);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        tvContactRecruiter = (TextView) findViewById(R.id.tv_contact_recruiter);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvApplyCount = (TextView) findViewById(R.id.tv_apply_count);
        tvWorkTime = (TextView) findViewById(R.id.tv_work_time);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvContact = (TextView) findViewById(R.id.tv_contact);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvRecruitmentDetails = (TextView) findViewById(R.id.tv_recruitment_detail);
        tvApply = (TextView) findViewById(R.id.tv_apply);
        tvMoreApply = (TextView) findViewById(R.id.tv_more_apply);
        gvApplyMembers = (GridView) findViewById(R.id.gv_apply_members);
        tvApplyEmpty = (TextView) findViewById(R.id.tv_apply_member_empty);
        tvDiscuss = (TextView) findViewById(R.id.tv_discuss);
        lvDiscuss = (ListView) findViewById(R.id.lv_discuss);
        tvDiscussEmpty = (TextView) findViewById(R.id.tv_discuss_empty);
        tvViewMoreDiscuss = (TextView) findViewById(R.id.tv_view_more_discuss);
        llRecommendRecruitment = (LinearLayout) findViewById(R.id.ll_recommend_recruitment);
        lvRecommendRecruitment = (ListView) findViewById(R.id.lv_recommend_recruitment);
        llRecrutingJob = (LinearLayout) findViewById(R.id.ll_recruiting_job);
        lvRecrutingJob = (ListView) findViewById(R.id.lv_recruiting_job);
        llIssueRecruitment = (LinearLayout) findViewById(R.id.ll_issue_recruitment);
        llIDiscuss = (LinearLayout) findViewById(R.id.ll_i_discuss);
        llIApply = (LinearLayout) findViewById(R.id.ll_i_apply);
        tvIApply = (TextView) findViewById(R.id.tv_i_apply);
        tvShare = (TextView) findViewById(R.id.tv_share);
    }
    /**
     * Every call starts a new thread for the detail request. On success the listener stores the
     * result and posts MSG_WHAT_UPDATE_UI; on failure it posts the fail text with
     * MSG_WHAT_TOAST_ERROR. Called from onCreate, from both related-recruitment lists and after a
     * successful login.
     */
    private void initData() {
        new Thread() {
            @Override
            public void run() {
                recruitmentService.recruitment(recruitmentId, new HttpResultListener() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // Assigned on the background thread; the main thread reads it only once
                        // the posted message is handled.
                        recruitment = (DetailsRecruitment) result;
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
     * Does nothing while recruitment is null. Most text views are set only when the matching field
     * is non-empty, so after a reload a field that comes back empty keeps the text from the
     * recruitment shown before.
     */
    private void initView() {
        if(recruitment != null) {
            if(!TextUtils.isEmpty(recruitment.getTitle())) {
                tvTitle.setText(recruitment.getTitle());
            }
            if(!TextUtils.isEmpty(recruitment.getSalary())) {
                tvSalary.setText(recruitment.getSalary());
            }
            if(!TextUtils.isEmpty(recruitment.getKindName())) {
                tvKind.setText(recruitment.getKindName());
            }
            if(!TextUtils.isEmpty(recruitment.getAddTime())) {
                // getAddTime must be a decimal number string, because Long.valueOf throws on
                // anything else. The same holds in showShare, which also leaves out an empty one.
                tvAddTime.setText(MessageFormat.format("发布时间：{0}", Utils.getDateToStringYYYYMMdd(Long.valueOf(recruitment.getAddTime()))));
            }
            // Follow and call are hidden when the logged-in member's id equals the recruiter's id,
            // and shown again otherwise, because a reload can switch to another recruiter.
            if(myApplication.getMemberId() == recruitment.getRecruiterId()) {
                tvAttention.setVisibility(View.GONE);
                tvContactRecruiter.setVisibility(View.GONE);
            } else {
                tvAttention.setVisibility(View.VISIBLE);
                tvContactRecruiter.setVisibility(View.VISIBLE);
            }
            // The avatar field holds a path relative to the server's upload folder and is drawn as
            // a circle. An empty path falls back to the launcher icon.
            if(!TextUtils.isEmpty(recruitment.getRecruiterAvatar())) {
                Glide.with(this)
                        .load("http://www.campus-jobs.example/Uploads/" + recruitment.getRecruiterAvatar())
                        .transform(new GlideCircleTransform(this, 10))
                        .into(ivRecruiterAvatar);
            } else {
                ivRecruiterAvatar.setImageDrawable(getResources().getDrawable(R.mipmap.ic_launcher));
            }
            if(!TextUtils.isEmpty(recruitment.getRecruiterName())) {
                tvRecruiterName.setText(recruitment.getRecruiterName());
            }
            if(!TextUtils.isEmpty(recruitment.getRecruiterIntroduction())) {
                tvRecruiterIntroduction.setText(recruitment.getRecruiterIntroduction());
            } else {
                tvRecruiterIntroduction.setText("Ta组织活动太忙,还没腾出空写简介");
            }
            if(recruitment.getAttentionFlag() == 0) {
                tvAttention.setText("+关注");
            } else {
                tvAttention.setText("已关注");
            }
            tvNumber.setText(recruitment.getNumber());
            // The count here comes from the model's applyCount field. The section header that
            // initApplyMember sets counts the applyMember list instead, so the two numbers can
            // differ.
            tvApplyCount.setText(String.valueOf(recruitment.getApplyCount()));
            if(!TextUtils.isEmpty(recruitment.getWorkTime())) {
                tvWorkTime.setText(recruitment.getWorkTime());
            }
            if(!TextUtils.isEmpty(recruitment.getAddress())) {
                // The city is shown only together with a non-empty address, with a space between
                // them.
                tvAddress.setText(recruitment.getCity() + " " + recruitment.getAddress());
            }
            if(!TextUtils.isEmpty(recruitment.getStartTime())) {
                tvStartTime.setText(recruitment.getStartTime());
            }
            if(!TextUtils.isEmpty(recruitment.getContact())) {
                tvContact.setText(recruitment.getContact());
            }
            if(!TextUtils.isEmpty(recruitment.getMobile())) {
                tvMobile.setText(recruitment.getMobile());
            }
            if(!TextUtils.isEmpty(recruitment.getIntroduction())) {
                // The introduction is rendered as rich text with clickable links. Each link shows
                // a toast with its URL and is then opened through an ACTION_VIEW intent.
                RichText.from(recruitment.getIntroduction())
                        .clickable(true)
                        .urlClick(new OnUrlClickListener() {
                            @Override
                            public boolean urlClicked(String url) {
                                // Returns true only when an activity accepted the VIEW intent. If
                                // no app can open the link, the catch leaves handled false.
                                boolean handled=false;
                                Toast.makeText(getApplicationContext(), url, Toast.LENGTH_SHORT).show();
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                // Browser.EXTRA_APPLICATION_ID passes this app's package name
                                // along with the link.
                                intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                                try {
                                    startActivity(intent);
                                    handled=true;
                                } catch (ActivityNotFoundException e) {
                                    //没有应用可以打开
                                }
                                return handled;
                            }
                        }).into(tvRecruitmentDetails);
            }
            // The apply grid and discussion list are rebuilt from the fresh model on every full
            // load.
            initApplyMember();
            initDiscuss();
            // A related section is hidden when its list is null or empty. Otherwise it gets a new
            // RecommendRecruitmentListAdapter, and setListViewHeight runs after setAdapter so that
            // it works on the new adapter.
            if(recruitment.getRecommendRecruitment() == null || recruitment.getRecommendRecruitment().size() == 0) {
                llRecommendRecruitment.setVisibility(View.GONE);
            } else {
                llRecommendRecruitment.setVisibility(View.VISIBLE);
                RecommendRecruitmentListAdapter recommendRecruitmentListAdapter = new RecommendRecruitmentListAdapter(this,recruitment.getRecommendRecruitment());
                lvRecommendRecruitment.setAdapter(recommendRecruitmentListAdapter);
                Utils.setListViewHeight(lvRecommendRecruitment);
            }
            if(recruitment.getRecruitingJob() == null || recruitment.getRecruitingJob().size() == 0) {
                llRecrutingJob.setVisibility(View.GONE);
            } else {
                llRecrutingJob.setVisibility(View.VISIBLE);
                RecommendRecruitmentListAdapter recrutingJobListAdapter = new RecommendRecruitmentListAdapter(this,recruitment.getRecruitingJob());
                lvRecrutingJob.setAdapter(recrutingJobListAdapter);
                Utils.setListViewHeight(lvRecrutingJob);
            }
            // applyFlag 0 means not applied and any other value means applied. onClick uses the
            // same test to choose between the apply form and the cancel menu.
            if(recruitment.getApplyFlag() == 0) {
                tvIApply.setText("我要报名");
                llIApply.setBackgroundColor(getResources().getColor(R.color.mazarine));
            } else {
                tvIApply.setText("已报名");
                llIApply.setBackgroundColor(getResources().getColor(R.color.goldenrod));
            }
        }
    }
    /**
     * The header counts the list itself, and a null or empty list shows 0 and the empty text. The
     * more link appears only above 6 members: 7 members show it and 6 do not. The grid adapter
     * receives the whole list either way.
     */
    private void initApplyMember() {
        if(recruitment.getApplyMember() == null || recruitment.getApplyMember().size() == 0) {
            tvApply.setText(MessageFormat.format("已报名({0})", 0));
            gvApplyMembers.setVisibility(View.GONE);
            tvApplyEmpty.setVisibility(View.VISIBLE);
            tvMoreApply.setVisibility(View.GONE);
        } else {
            tvApply.setText(MessageFormat.format("已报名({0})", recruitment.getApplyMember().size()));
            gvApplyMembers.setVisibility(View.VISIBLE);
            tvApplyEmpty.setVisibility(View.GONE);
            if(recruitment.getApplyMember().size() > 6) {
                tvMoreApply.setVisibility(View.VISIBLE);
            } else {
                tvMoreApply.setVisibility(View.GONE);
            }
            ApplyMembersGridViewAdapter applyMembersGridViewAdapter = new ApplyMembersGridViewAdapter(this, recruitment.getApplyMember());
            gvApplyMembers.setAdapter(applyMembersGridViewAdapter);
        }
    }
    /**
     * At most 5 rows are requested. With 8 discussions the header reads 8, setItemCount(5) is
     * called and the view-more link appears; with 3, setItemCount(3) is called and the link is
     * hidden. The adapter then gets the recruiter's id and type 1.
     */
    private void initDiscuss() {
        if(recruitment.getDiscuss() == null || recruitment.getDiscuss().size() == 0) {
            tvDiscuss.setText(MessageFormat.format("讨论({0})", 0));
            lvDiscuss.setVisibility(View.GONE);
            tvDiscussEmpty.setVisibility(View.VISIBLE);
            tvViewMoreDiscuss.setVisibility(View.GONE);
        } else {
            discussListAdapter = new DiscussListAdapter(this, recruitment.getDiscuss());
            // Here the size goes in as a String, while the empty case passes the int 0.
            // MessageFormat formats a number with the locale's grouping, for example 1000 as
            // 1,000, but a String is inserted as it is.
            tvDiscuss.setText(MessageFormat.format("讨论({0})", String.valueOf(recruitment.getDiscuss().size())));
            lvDiscuss.setVisibility(View.VISIBLE);
            tvDiscussEmpty.setVisibility(View.GONE);
            if(recruitment.getDiscuss().size() > 5) {
                tvViewMoreDiscuss.setVisibility(View.VISIBLE);
                discussListAdapter.setItemCount(5);
            } else {
                tvViewMoreDiscuss.setVisibility(View.GONE);
                discussListAdapter.setItemCount(recruitment.getDiscuss().size());
            }
            discussListAdapter.setMemberId(recruitment.getRecruiterId());
            discussListAdapter.setType(1);
            lvDiscuss.setAdapter(discussListAdapter);
            Utils.setListViewHeight(lvDiscuss);
        }
    }
    /**
     * Connects the fixed buttons to onClick and gives each list its own item listener. Those
     * listeners use the clicked position as an index into the same model lists their adapters were
     * built from.
     */
    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        ivRecruiterAvatar.setOnClickListener(this);
        tvRecruiterName.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        tvContactRecruiter.setOnClickListener(this);
        llIssueRecruitment.setOnClickListener(this);
        llIDiscuss.setOnClickListener(this);
        llIApply.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvMoreApply.setOnClickListener(this);
        tvViewMoreDiscuss.setOnClickListener(this);
        lvDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the recruiter can start a reply. Taps from other logged-in members do
                // nothing, and a tap while logged out goes to login.
                if(myApplication.hasLoggedOn()) {
                    if(recruitment.getRecruiterId() == myApplication.getMemberId()) {
                        // position is used directly as an index into recruitment's discussion
                        // list.
                        discussForReply = recruitment.getDiscuss().get(position);
                        showDiscussDialog(true);
                    }
                } else {
                    gotoLogin();
                }
            }
        });
        lvRecommendRecruitment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The wait dialog is shown and the page is scrolled to the top before the reload.
                // recruitmentId is replaced, so later apply, discuss and share calls refer to the
                // newly chosen recruitment.
                sweetAlertDialog.show();
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                recruitmentId = recruitment.getRecommendRecruitment().get(position).getId();
                initData();
            }
        });
        lvRecrutingJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same reload as for recommended items, but the id comes from the recruiter's list
                // of recruitments.
                sweetAlertDialog.show();
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                recruitmentId = recruitment.getRecruitingJob().get(position).getId();
                initData();
            }
        });
        gvApplyMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the profile of the applicant who was tapped, using that applicant's member
                // id.
                gotoPersonalHomePage(recruitment.getApplyMember().get(position).getId());
            }
        });
    }
    @Override
    public void onClick(View v) {
        // Share and contact work without login. Follow, apply, discuss and posting a recruitment
        // first send the user to login. Until a detail has loaded only return and posting respond.
        if (recruitment == null && v.getId() != R.id.ll_return && v.getId() != R.id.ll_issue_recruitment) {
            return;
        }
        switch(v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_share:
                showShare();
                break;
            case R.id.tv_attention:
                if(myApplication.hasLoggedOn()) {
                    attentionRecruiter();
                } else {
                    gotoLogin();
                }
                break;
            case R.id.ll_i_apply:
                if(myApplication.hasLoggedOn()) {
                    // applyFlag 0 opens the apply form; any other value opens the cancel menu.
                    if(recruitment.getApplyFlag() == 0) {
                        showApplyDialog();
                    } else {
                        showCancelApplyBottomMenu();
                    }
                } else {
                    gotoLogin();
                }
                break;
            case R.id.ll_i_discuss:
                if(myApplication.hasLoggedOn()) {
                    showDiscussDialog(false);
                } else {
                    gotoLogin();
                }
                break;
            case R.id.iv_recruiter_avatar:
            case R.id.tv_recruiter_name:
                gotoPersonalHomePage(recruitment.getRecruiterId());
                break;
            case R.id.tv_contact_recruiter:
                callRecruiter();
                break;
            case R.id.tv_more_apply: {
                Intent intent = new Intent(this, ApplyMemberListActivity.class);
                // The list goes into the intent as a Serializable extra. The cast throws if the
                // model's list class does not implement Serializable.
                intent.putExtra("applyMember", (Serializable) recruitment.getApplyMember());
                startActivity(intent);
                break;
            }
            case R.id.tv_view_more_discuss: {// 查看更多讨论
                // The full discussion screen gets this recruitment's id, the type string
                // recruitment and the recruiter's member id.
                Intent intent = new Intent(this, DiscussManageActivity.class);
                intent.putExtra("recruitmentId", recruitmentId);
                intent.putExtra("type", "recruitment");
                intent.putExtra("memberId", recruitment.getRecruiterId());
                startActivity(intent);
                break;
            }
            case R.id.ll_issue_recruitment:
                if(myApplication.hasLoggedOn()) {
                    gotoIssueRecruitment();
                } else {
                    gotoLogin();
                }
                break;
        }
    }
    /**
     * Started for a result so that a successful login reloads this page through onActivityResult.
     */
    private void gotoLogin() {
        Intent intent = new Intent(this,LoginActivity.class);
        startActivityForResult(intent,REQUEST_CODE_LOGIN);
    }
    /**
     * A bottom menu with one item. Choosing it closes the menu and opens a confirmation dialog,
     * and only that dialog's confirm button sends the cancel request.
     */
    private void showCancelApplyBottomMenu() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("取消报名");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment,menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                showConfirmCancelApplyDalog();
            }
        });
        menuItemList.add(menuItem1);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }
    private void showConfirmCancelApplyDalog() {
        final CustomDialog customDialog = new CustomDialog(this,R.style.CustomDialog,true);
        customDialog.setContent("确定取消报名?");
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
                // The wait dialog is shown before the thread starts; MSG_WHAT_CANCEL_APPLY or
                // MSG_WHAT_TOAST_ERROR hides it again.
                sweetAlertDialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        recruitmentService.cancelApplyRecruitment(recruitmentId, new HttpResultListener() {
                            @Override
                            public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                                // The local model is updated on the background thread before the
                                // message is posted, so the handler only has to redraw.
                                recruitment.setApplyFlag(0);
                                recruitment.setApplyCount(recruitment.getApplyCount() - 1);
                                List<ApplyMember> applyMember = recruitment.getApplyMember();
                                // Entries are matched to the logged-in member by id and removed
                                // from the model's own list.
                                for(int i = 0;i < applyMember.size();i++) {
                                   if(applyMember.get(i).getId() == myApplication.getMemberId()) {
                                       applyMember.remove(i);
                                   }
                                }
                                recruitment.setApplyMember(applyMember);
                                Message message = Message.obtain();
                                message.what = MSG_WHAT_CANCEL_APPLY;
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
        });
        customDialog.show();
    }
    /**
     * Checks the input in this order: name present, name at most 10 characters, mobile present,
     * mobile accepted by Utils.isMobile. The first failed check shows a toast and keeps the menu
     * open, so an 11-character name stops at the second check. Only when all checks pass is the
     * request started and the menu closed.
     */
    private void showApplyDialog() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setShowApplyBottomMenu(true);
        bottomMenuFragment.setShowMoney(false);
        bottomMenuFragment.setOnNextStepClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputName = bottomMenuFragment.getInputName();
                String inputMobile = bottomMenuFragment.getInputMobile();
                if(TextUtils.isEmpty(inputName)) {
                    Toast.makeText(RecruitmentDetailsActivity.this,"请输入姓名",Toast.LENGTH_SHORT).show();
                } else if(inputName.length() > 10) {
                    Toast.makeText(RecruitmentDetailsActivity.this,"姓名请在10个字以内",Toast.LENGTH_SHORT).show();
                } else if(TextUtils.isEmpty(inputMobile)) {
                    Toast.makeText(RecruitmentDetailsActivity.this,"请输入手机号",Toast.LENGTH_SHORT).show();
                } else if(!Utils.isMobile(inputMobile)) {
                    Toast.makeText(RecruitmentDetailsActivity.this,"手机号格式不正确",Toast.LENGTH_SHORT).show();
                } else {
                    applyRecruitment(inputName,inputMobile);
                    bottomMenuFragment.dismiss();
                    sweetAlertDialog.show();
                }
            }
        });
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }
    /**
     * Builds the request on the calling thread, with addTime set from the current date passed
     * through getStringToDate. On success the same string becomes the new applicant's time, so the
     * local entry matches what was sent.
     */
    private void applyRecruitment(final String applyName, final String applyMobile) {
        final ApplyRecruitmentRequestModel applyRecruitmentRequestModel = new ApplyRecruitmentRequestModel();
        applyRecruitmentRequestModel.setId(recruitmentId);
        applyRecruitmentRequestModel.setMemberId(myApplication.getMemberId());
        applyRecruitmentRequestModel.setTitle(recruitment.getTitle());
        applyRecruitmentRequestModel.setName(applyName);
        applyRecruitmentRequestModel.setMobile(applyMobile);
        applyRecruitmentRequestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));

        new Thread() {
            @Override
            public void run() {
                recruitmentService.applyRecruitment(applyRecruitmentRequestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        recruitment.setApplyFlag(1);
                        ApplyMember applyMember = new ApplyMember();
                        // The applicant's id and avatar come from the stored member, but the
                        // displayed name is the one typed into the form.
                        Member member = myApplication.getMember();
                        applyMember.setId(member.getId());
                        applyMember.setAvatar(member.getAvatar());
                        applyMember.setName(applyRecruitmentRequestModel.getName());
                        applyMember.setTime(applyRecruitmentRequestModel.getAddTime());
                        List<ApplyMember> applyMembers = recruitment.getApplyMember();
                        // 还没有人报名时列表可能为null(initApplyMember也这样看待)
                        if (applyMembers == null) {
                            applyMembers = new ArrayList<>();
                        }
                        // Inserted at index 0 so the current member comes first in the grid; the
                        // apply count is raised later, in the handler.
                        applyMembers.add(0, applyMember);
                        recruitment.setApplyMember(applyMembers);
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_APPLY;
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
    private void gotoPersonalHomePage(int memberId) {
        Intent intent = new Intent(this,PersonalHomepageActivity.class);
        intent.putExtra("memberId",memberId);
        startActivity(intent);
    }
    /**
     * One request covers both follow and unfollow and carries only the recruiter id. On success
     * the handler flips the local flag; on failure it keeps it.
     */
    private void attentionRecruiter() {
        new Thread() {
            @Override
            public void run() {
                memberService.attention(recruitment.getRecruiterId(), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_ATTENTION;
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
    private void callRecruiter() {
        // ACTION_DIAL opens the dialer with the recruiter's number filled in and does not place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + recruitment.getRecruiterMobile()));
        startActivity(intent);
    }
    private void gotoIssueRecruitment() {
        Intent intent = new Intent(this,IssueOrModifyRecruitmentActivity.class);
        startActivity(intent);
    }
    /**
     * replyFlag is true only when the recruiter taps a discussion. In that case the menu shows the
     * name being replied to, and the request carries pid, path, reply id and reply name.
     */
    private void showDiscussDialog(final boolean replyFlag) {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setShowDiscussBottomMenu(true);
        if(discussForReply != null && replyFlag) {
            bottomMenuFragment.setReplyFlagAndName(true,discussForReply.getName());
        }
        bottomMenuFragment.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    String discuss = bottomMenuFragment.getInputDiscuss();
                    // An empty input opens a notice dialog and leaves the discussion menu open for
                    // another try.
                    if(TextUtils.isEmpty(discuss)) {
                       showCustomDialog("请输入讨论内容");
                    } else {
                        sweetAlertDialog.show();
                        discussRequestModel = new DiscussRequestModel();
                        discussRequestModel.setId(recruitmentId);
                        discussRequestModel.setMemberId(myApplication.getMemberId());
                        discussRequestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));
                        if(replyFlag) {
                            discussRequestModel.setPid(discussForReply.getId());
                            // The path is the parent's path followed by the parent's id and a
                            // comma: a parent with path 0, and id 12 gives 0,12,. Top-level posts
                            // use pid 0 and path 0,.
                            discussRequestModel.setPath(discussForReply.getPath() + discussForReply.getId() + ",");
                            discussRequestModel.setReplyId(String.valueOf(discussForReply.getMemberId()));
                            discussRequestModel.setReplyName(discussForReply.getName());
                        } else {
                            discussRequestModel.setPid(0);
                            discussRequestModel.setPath("0,");
                        }
                        discussRequestModel.setContent(discuss);
                        // discussRecruitment reads discussRequestModel from the field, so the
                        // model has to be fully filled before this call.
                        discussRecruitment();
                        bottomMenuFragment.dismiss();
                    }
            }
        });
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }
    /**
     * On success the result is cast to int and used as the new discussion's id. A Discuss is then
     * built locally from the request plus the member's name and avatar, so the section updates
     * without reloading the page.
     */
    private void discussRecruitment() {
        new Thread() {
            @Override
            public void run() {
                recruitmentService.discussRecruitment(discussRequestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        Discuss recruitmentDiscuss = new Discuss();
                        recruitmentDiscuss.setId((int)result);
                        recruitmentDiscuss.setMemberId(discussRequestModel.getMemberId());
                        recruitmentDiscuss.setName(myApplication.getMember().getName());
                        recruitmentDiscuss.setAvatar(myApplication.getMember().getAvatar());
                        recruitmentDiscuss.setTime(discussRequestModel.getAddTime());
                        recruitmentDiscuss.setPid(discussRequestModel.getPid());
                        recruitmentDiscuss.setPath(discussRequestModel.getPath());
                        recruitmentDiscuss.setContent(discussRequestModel.getContent());
                        recruitmentDiscuss.setReplyId(discussRequestModel.getReplyId());
                        recruitmentDiscuss.setReplyName(discussRequestModel.getReplyName());
                        // A new post starts with zero praise.
                        recruitmentDiscuss.setPraise(0);
                        List<Discuss> discuss = recruitment.getDiscuss();
                        // 还没有讨论时列表可能为null(initDiscuss也这样看待)
                        if (discuss == null) {
                            discuss = new ArrayList<>();
                        }
                        // Appended at the end of the list. initDiscuss requests only 5 rows, so
                        // with 5 existing posts this sixth one brings up the view-more link.
                        discuss.add(recruitmentDiscuss);
                        recruitment.setDiscuss(discuss);
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_DISCUSS;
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
     * Notice dialog whose confirm button only closes it.
     */
    private void showCustomDialog(String content) {
        final CustomDialog customDialog = new CustomDialog(this,R.style.CustomDialog,false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. After a successful login the detail is reloaded so that
        // the follow and apply state is fetched again for the new member.
        if(resultCode == RESULT_OK) {
            switch(requestCode) {
                case REQUEST_CODE_LOGIN:
                    initData();
                    break;
            }
        }
    }
    /**
     * The title link, url and site url are the same string, built from recruitmentId, the kind
     * name and the current member id. The title adds a prefix to the recruitment's title.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("招聘--" + recruitment.getTitle());
        oks.setTitleUrl("http://www.campus-jobs.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/" + String.valueOf(recruitmentId) + "/jztyname/" + recruitment.getKindName() + "/jzmem/" + String.valueOf(myApplication.getMemberId()));
        // The share text uses the month-day-hour-minute format, while the detail page shows
        // year-month-day; like the detail page, an empty add time is left out.
        if(!TextUtils.isEmpty(recruitment.getAddTime())) {
            oks.setText(MessageFormat.format("发布时间：{0}", Utils.getDateToStringMMddHHmm(Long.valueOf(recruitment.getAddTime()))));
        }
        // The share image is read from a fixed file path under external storage.
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath()+"/hdb/picture/logo.jpg");
        oks.setUrl("http://www.campus-jobs.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/" + String.valueOf(recruitmentId) + "/jztyname/" + recruitment.getKindName() + "/jzmem/" + String.valueOf(myApplication.getMemberId()));
        // The site name shown in the share is the app_name string resource.
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.campus-jobs.example/index.php/Home/Jianzhijob/jzcontent/jzitemid/" + String.valueOf(recruitmentId) + "/jztyname/" + recruitment.getKindName() + "/jzmem/" + String.valueOf(myApplication.getMemberId()));
        oks.show(this);
    }
}
