/*
 * Shows one campus activity's details and lets the viewer follow its publisher, collect it,
 * discuss it, share it and sign up for a ticket tier. initData fetches the detail model on a
 * background thread through ActivityService. Each network callback in this class, success or
 * failure, posts a MSG_WHAT_* message to uiHandler, which updates the views and dismisses the
 * shared progress dialog on the main thread. The loaded model in the activity field is the shared
 * state: handlers patch its flags, counts and discussion list in place instead of reloading, and
 * the apply popup rewrites its charge list for free activities. Tapping a recommended activity or
 * returning from a successful login reruns initData, which rebuilds every section through
 * initView.
 */
package com.brirarel.university.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.adapter.ApplyMembersGridViewAdapter;
import com.brirarel.university.adapter.ChargeListAdapter;
import com.brirarel.university.adapter.DiscussListAdapter;
import com.brirarel.university.adapter.RecommendActivityListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Activity;
import com.brirarel.university.model.ApplyMemberInfo;
import com.brirarel.university.model.Charge;
import com.brirarel.university.model.Discuss;
import com.brirarel.university.requestmodel.ApplyActivityRequestModel;
import com.brirarel.university.requestmodel.DiscussRequestModel;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.richeditor.view.OnUrlClickListener;
import com.brirarel.university.utils.richeditor.view.RichText;

import java.io.IOException;
import java.io.Serializable;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * One screen that serves as the click listener for its own layout views and for the views inside
 * the apply popup, so onClick must handle ids from both layouts.
 */
public class DetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The detail model returned by ActivityService.activity. It is null until the first load
     * succeeds and is replaced on every reload, so listeners and handler cases read it when they
     * run rather than keeping copies. Several actions change its fields directly: the collect and
     * attention flags, praise counts, the discussion list and, for free activities, the charge
     * list.
     */
    private com.brirarel.university.model.DetailsActivity activity;
    /**
     * Recomputed by initAlreadyApplyDialog on every load, because the same screen can be reloaded
     * for a different activity.
     */
    private boolean alreadyApply = false;

    private LinearLayout llReturn;
    private ImageView ivPoster;
    private TextView tvTitle;
    private TextView tvAddTime;
    private TextView tvPageView;
    private TextView tvActivityTime;
    private TextView tvPlace;
    private TextView tvApplyCountAndMaxNumber;
    private LinearLayout llMoney;
    private TextView tvMoney;
    private ImageView ivSponsorAvatar;
    private TextView tvSponsorName;
    private TextView tvSponsorIntroduction;
    private TextView tvAttention;
    private TextView tvContact;
    private TextView tvActivityDetail;
    private TextView tvApplyCount;
    private TextView tvMoreApply;
    private TextView tvApplyMemberEmpty;
    private GridView gvApplyMembers;
    private TextView tvDiscuss;
    private TextView tvIDiscuss;
    private TextView tvDiscussEmpty;
    private ListView lvDiscuss;
    private TextView tvMoreDiscuss;
    private LinearLayout llIApply;
    private TextView tvIApply;
    private LinearLayout llIssueActivity;
    private TextView tvCollect;
    private LinearLayout llCollect;
    private ScrollView scrollView;
    private LinearLayout llRecommendActivities;
    private TextView tvNationwideActivity;
    private TextView tvSchoolActivity;
    private ListView lvActivities;
    private TextView tvShare;

    /**
     * Rebuilt by initDiscusses each time the discussion list changes, so this reference always
     * points at the adapter for the current list.
     */
    private DiscussListAdapter discussListAdapter;
    /**
     * Created anew on each showApplyPopupWindow call. The tv_cancel and tv_next_step cases in
     * onClick dismiss the most recent one.
     */
    private PopupWindow popWindow;
    private ChargeListAdapter chargeListAdapter;
    /**
     * These popup views are bound each time the apply popup is inflated. The subtract, add and
     * tier-tap handlers write the count, remaining seats and total price into whichever popup was
     * built last.
     */
    private TextView tvSubtract;
    private TextView tvAdd;
    private TextView tvCount;
    private TextView tvSurplus;
    private TextView tvTotalMoney;
    private TextView tvNextStep;
    private ListView lvCharge;

    /**
     * Both services are created in onCreate and are only called from background threads started by
     * this class. Their results come back through HttpResultListener callbacks that post to
     * uiHandler.
     */
    private ActivityService activityService;
    private MemberService memberService;
    /**
     * Supplies login state, the current member id and the member's name and avatar. A guest is
     * handled by hasLoggedOn checks before most actions.
     */
    private MyApplication myApplication;
    /**
     * One progress dialog shared by every request. Each request shows it, and each handler case,
     * including the error case, dismisses it.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Taken from the launching intent and overwritten when a recommended activity is tapped.
     * initData, collectActivity and showShare read the current value, so they follow the activity
     * now on screen.
     */
    private int activityId;
    /**
     * Passed to startActivityForResult by gotoLogin. onActivityResult reloads the screen only for
     * this code with RESULT_OK.
     */
    private static final int REQUEST_CODE_LOGIN = 100;
    /**
     * Message codes for uiHandler. Each background request posts exactly one of these on success,
     * or MSG_WHAT_TOAST_ERROR with the failure text as msg.obj.
     */
    private static final int MSG_WHAT_INIT_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    private static final int MSG_WHAT_COLLECT_ACTIVITY = 104;
    private static final int MSG_WHAT_PRAISE_DISCUSS = 105;
    private static final int MSG_WHAT_APPLY_ACTIVITY = 106;
    private static final int MSG_WHAT_DISCUSS_ACTIVITY = 107;
    private static final int MSG_WHAT_ATTENTION_SPONSOR = 108;
    /**
     * Set to 0 for a guest in initData and sent with the detail request. initView uses a separate
     * local read of the logged-in id.
     */
    private int memberId;
    /**
     * The discussion entry that a list tap, a praise tap or an author tap picked.
     * showDiscussBottomMenu and the MSG_WHAT_PRAISE_DISCUSS case read it later, so it must be set
     * before those run.
     */
    private Discuss activityDiscussForOperation;
    /**
     * 0 means the nationwide list is shown, 1 the school list. The recommended-list tap handler
     * uses it to pick which list the tapped position indexes.
     */
    private int showRecommendActivitiesType = 0;
    /**
     * Kept for the life of this screen. showApplyPopupWindow displays the current value, clamped to
     * the seats left of the tier it chooses, rather than resetting it.
     */
    private int count = 1;
    /**
     * Kept after the discussion request is sent so that the MSG_WHAT_DISCUSS_ACTIVITY case can
     * build the local entry from the same values the server received.
     */
    private DiscussRequestModel discussRequestModel;
    /**
     * Set to the voucher id when initAlreadyApplyDialog finds that the viewer already holds a
     * status-4 voucher for this activity.
     */
    private int applyId;
    /**
     * Index into activity.getChargeItem() for the ticket tier chosen in the apply popup. It is
     * reset whenever the popup opens and is passed on to the input, pay and apply steps.
     */
    private int selectedPosition = 0;

    /**
     * Built while the activity object is constructed, which Android does on the main thread. The
     * no-argument Handler binds to that thread's Looper, so every case below may touch views even
     * though the requests finish on worker threads.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The first load and each later reload arrive here. initView fills the whole
                // screen from the new model before the dialog is dismissed.
                case MSG_WHAT_INIT_UI:
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                // msg.obj is the String passed to onFail. The dialog is dismissed first so the
                // toast is not hidden behind it.
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(DetailsActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // The server result is ignored. The local flag and counter are flipped instead of
                // reloading. Example: collect 5 with flag 0 becomes flag 1 and collect 6, and the
                // label reads "已收藏(6)". Tapping again returns to flag 0, 5 and "收藏(5)".
                case MSG_WHAT_COLLECT_ACTIVITY:
                    if (activity.getCollectFlag() == 0) {
                        activity.setCollectFlag(1);
                        activity.setCollect(activity.getCollect() + 1);

                        tvCollect.setText(MessageFormat.format("已收藏({0})", String.valueOf(activity.getCollect())));
                        Toast.makeText(DetailsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        activity.setCollectFlag(0);
                        activity.setCollect(activity.getCollect() - 1);

                        tvCollect.setText(MessageFormat.format("收藏({0})", String.valueOf(activity.getCollect())));
                        Toast.makeText(DetailsActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
                    }
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_PRAISE_DISCUSS:
                    // Finds the entry with the same id as activityDiscussForOperation and flips
                    // its praise state. Example: praise 3 with flag 0 becomes 4 with flag 1, and a
                    // second tap returns to 3 and 0.
                    List<Discuss> disscuss = activity.getDisscuss();
                    for (int i = 0; i < disscuss.size(); i++) {
                        if (disscuss.get(i).getId() == activityDiscussForOperation.getId()) {
                            if (activityDiscussForOperation.getPraiseFlag() == 0) {
                                activityDiscussForOperation.setPraiseFlag(1);
                                activityDiscussForOperation.setPraise(activityDiscussForOperation.getPraise() + 1);
                            } else {
                                activityDiscussForOperation.setPraiseFlag(0);
                                activityDiscussForOperation.setPraise(activityDiscussForOperation.getPraise() - 1);
                            }
                            // Removing and re-inserting at the same index replaces the entry
                            // without changing the list order, so positions in the discussion list
                            // stay valid for later taps.
                            disscuss.remove(i);
                            disscuss.add(i, activityDiscussForOperation);
                        }
                    }

                    // The adapter is rebuilt from the changed list, so the new praise count and
                    // flag are drawn.
                    initDiscusses();
                    sweetAlertDialog.dismiss();
                    break;
                // Only the free path (applyActivity) posts this code. Paid tiers leave through
                // gotoPayActivity and never reach it.
                case MSG_WHAT_APPLY_ACTIVITY:
                    sweetAlertDialog.dismiss();
                    gotoApplySuccessActivity();
                    break;
                case MSG_WHAT_DISCUSS_ACTIVITY:
                    // msg.obj is the new discussion id returned by the server. The cast requires
                    // the service to deliver it as an Integer.
                    int id = (Integer) msg.obj;
                    // Builds the new entry locally from the saved request model plus the logged-in
                    // member's name and avatar, with zero praise, instead of reloading the
                    // activity.
                    Discuss activityDiscuss = new Discuss();
                    activityDiscuss.setId(id);
                    activityDiscuss.setMemberId(discussRequestModel.getMemberId());
                    activityDiscuss.setName(myApplication.getMember().getName());
                    activityDiscuss.setAvatar(myApplication.getMember().getAvatar());
                    activityDiscuss.setTime(discussRequestModel.getAddTime());
                    activityDiscuss.setPid(discussRequestModel.getPid());
                    activityDiscuss.setPath(discussRequestModel.getPath());
                    activityDiscuss.setContent(discussRequestModel.getContent());
                    activityDiscuss.setReplyId(discussRequestModel.getReplyId());
                    activityDiscuss.setReplyName(discussRequestModel.getReplyName());
                    activityDiscuss.setPraise(0);

                    // The new entry is appended at the end of the list. initDiscusses then updates
                    // the header count and shows the "more" link once the list passes five
                    // entries.
                    List<Discuss> disscusses = activity.getDisscuss();
                    disscusses.add(activityDiscuss);
                    activity.setDisscuss(disscusses);
                    initDiscusses();
                    sweetAlertDialog.dismiss();
                    break;
                // As with collecting, the follow flag and label are flipped locally. "+关注" means
                // not followed and "已关注" means followed.
                case MSG_WHAT_ATTENTION_SPONSOR:
                    if (activity.getAttentionFlag() == 0) {
                        activity.setAttentionFlag(1);
                        tvAttention.setText("已关注");
                        Toast.makeText(DetailsActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        activity.setAttentionFlag(0);
                        tvAttention.setText("+关注");
                        Toast.makeText(DetailsActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    }
                    sweetAlertDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        activityService = new ActivityService(this);
        memberService = new MemberService(this);
        myApplication = new MyApplication(this);
        // Utils.savePicture runs only when Utils.logoIsExists reports false, so later openings
        // skip the save.
        if (!Utils.logoIsExists()) {
            Utils.savePicture(this);
        }
        initSweetAlertDialog();
        getIntentData();
        findViewById();
        initData();
        setOnClickListener();
    }

    private void getIntentData() {
        // Defaults to 0 when the extra is missing. initData then sends no request, and activity
        // stays null.
        activityId = getIntent().getIntExtra("activityId", 0);
    }

    private void findViewById() {
        // Every view of the main layout is bound here once. The apply popup's views are bound
        // separately in showApplyPopupWindow.
        llReturn = (LinearLayout) findViewById(R.id.ll_return);

        ivPoster = (ImageView) findViewById(R.id.iv_poster);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAddTime = (TextView) findViewById(R.id.tv_add_time);
        tvPageView = (TextView) findViewById(R.id.tv_page_view);
        tvActivityTime = (TextView) findViewById(R.id.tv_activity_time);
        tvPlace = (TextView) findViewById(R.id.tv_place);
        tvApplyCountAndMaxNumber = (TextView) findViewById(R.id.tv_member_number);
        llMoney = (LinearLayout) findViewById(R.id.ll_money);
        tvMoney = (TextView) findViewById(R.id.tv_money);
        ivSponsorAvatar = (ImageView) findViewById(R.id.iv_sponsor_avatar);
        tvSponsorName = (TextView) findViewById(R.id.tv_sponsor_name);
        tvSponsorIntroduction = (TextView) findViewById(R.id.tv_sponsor_introduction);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        tvContact = (TextView) findViewById(R.id.tv_contact);
        tvActivityDetail = (TextView) findViewById(R.id.tv_activity_detail);
        tvApplyCount = (TextView) findViewById(R.id.tv_apply);
        tvMoreApply = (TextView) findViewById(R.id.tv_more_apply);
        tvApplyMemberEmpty = (TextView) findViewById(R.id.tv_apply_member_empty);
        gvApplyMembers = (GridView) findViewById(R.id.gv_apply_members);
        tvDiscuss = (TextView) findViewById(R.id.tv_discuss);
        tvIDiscuss = (TextView) findViewById(R.id.tv_i_discuss);
        tvDiscussEmpty = (TextView) findViewById(R.id.tv_discuss_empty);
        lvDiscuss = (ListView) findViewById(R.id.lv_discuss);
        tvMoreDiscuss = (TextView) findViewById(R.id.tv_view_more_discuss);
        llIApply = (LinearLayout) findViewById(R.id.ll_i_apply);
        tvIApply = (TextView) findViewById(R.id.tv_i_apply);
        llIssueActivity = (LinearLayout) findViewById(R.id.ll_issue_activity);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        llCollect = (LinearLayout) findViewById(R.id.ll_collect);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        llRecommendActivities = (LinearLayout) findViewById(R.id.ll_recommend_activities);
        tvNationwideActivity = (TextView) findViewById(R.id.tv_nationwide_activity);
        tvSchoolActivity = (TextView) findViewById(R.id.tv_school_activity);
        lvActivities = (ListView) findViewById(R.id.lv_activities);
        tvShare = (TextView) findViewById(R.id.tv_share);
    }

    private void initSweetAlertDialog() {
        // Only the title is set here. Callers show and dismiss the dialog around each request.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
    }

    private void initData() {
        // The dialog is shown before the guard below. When activityId is not positive, no request
        // is sent and the dialog is not dismissed.
        sweetAlertDialog.show();
        // A guest is sent as member 0. After a successful login, onActivityResult calls this
        // method again so the viewer's flags and voucher are loaded.
        if (myApplication.hasLoggedOn()) {
            memberId = myApplication.getMemberId();
        } else {
            memberId = 0;
        }
        if (activityId > 0) {
            // Runs the request off the main thread. The model is stored by the callback, and only
            // uiHandler touches the views.
            new Thread() {
                @Override
                public void run() {
                    activityService.activity(activityId, memberId, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object result) throws IOException {
                            // The field is written on the worker thread and read only once the
                            // posted MSG_WHAT_INIT_UI message runs on the main thread.
                            activity = (com.brirarel.university.model.DetailsActivity) result;

                            Message message = Message.obtain();
                            message.what = MSG_WHAT_INIT_UI;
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
    }

    private void initView() {
        // With no poster the image view is collapsed so no empty space is left. Otherwise Glide
        // loads the file name joined to the uploads base URL.
        if (TextUtils.isEmpty(activity.getPoster())) {
            ivPoster.setVisibility(View.GONE);
        } else {
            Glide.with(this).load("http://www.campus-portal.example/Uploads/" + activity.getPoster()).into(ivPoster);
            ivPoster.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(activity.getTitle())) {
            tvTitle.setText(activity.getTitle());
        }
        if (!TextUtils.isEmpty(activity.getAddTime())) {
            // addTime is a numeric string. Long.valueOf throws NumberFormatException on any other
            // text.
            tvAddTime.setText(Utils.getDateToStringMMdd(Long.valueOf(activity.getAddTime())));
        }
        tvPageView.setText(String.valueOf(activity.getPageView()));
        // The time range is written only when both ends are present. Otherwise the layout's text
        // stays.
        if (!TextUtils.isEmpty(activity.getStartTime()) && !TextUtils.isEmpty(activity.getEndTime())) {
            tvActivityTime.setText(MessageFormat.format("{0} 至 {1}", Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime())), Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getEndTime()))));
        }
        // The place line needs all four parts. For a province that Utils.isMunicipalities accepts,
        // the province is left out, so the line becomes city, school and place separated by
        // spaces.
        if (!TextUtils.isEmpty(activity.getProvince()) && !TextUtils.isEmpty(activity.getCity()) && !TextUtils.isEmpty(activity.getSchool()) && !TextUtils.isEmpty(activity.getPlace())) {
            if (Utils.isMunicipalities(activity.getProvince())) {
                tvPlace.setText(activity.getCity() + " " + activity.getSchool() + " " + activity.getPlace());
            } else {
                tvPlace.setText(activity.getProvince() + " " + activity.getCity() + " " + activity.getSchool() + " " + activity.getPlace());
            }
        }
        // number holds either the text "不限制人数" or a count as a string. Only a count gets the "人"
        // suffix. Example: applyCount 12 and number "50" give "已报名12人/50人".
        if (activity.getNumber().equals("不限制人数")) {
            tvApplyCountAndMaxNumber.setText(MessageFormat.format("已报名{0}人/{1}", activity.getApplyCount(), activity.getNumber()));
        } else {
            tvApplyCountAndMaxNumber.setText(MessageFormat.format("已报名{0}人/{1}人", activity.getApplyCount(), activity.getNumber()));
        }
        // A freeStatus of 1 shows "免费". Otherwise the price comes from the charge tiers: a single
        // tier shows its price, and several tiers show the lowest and highest.
        if (activity.getFreeStatus() == 1) {// 免费
            tvMoney.setText("免费");
        } else {
            if (activity.getChargeItem().size() == 1) {
                tvMoney.setText(MessageFormat.format("{0}元", activity.getChargeItem().get(0).getMoney()));
            } else {
                // Both bounds start at the first tier, and the loop widens them. Example: prices
                // 30, 10 and 50 give min 10 and max 50. MessageFormat prints the whole-number
                // floats without decimals, so the label reads "10～50元".
                float minMoney = activity.getChargeItem().get(0).getMoney();
                float maxMoney = activity.getChargeItem().get(0).getMoney();
                for (int i = 0; i < activity.getChargeItem().size(); i++) {
                    if (activity.getChargeItem().get(i).getMoney() < minMoney) {
                        minMoney = activity.getChargeItem().get(i).getMoney();
                    }
                    if (activity.getChargeItem().get(i).getMoney() > maxMoney) {
                        maxMoney = activity.getChargeItem().get(i).getMoney();

                    }
                }
                tvMoney.setText(MessageFormat.format("{0}～{1}元", minMoney, maxMoney));
            }
        }
        // The publisher's avatar is always requested, joined to the same uploads base URL and
        // cropped to a circle by GlideCircleTransform.
        Glide.with(this)
                .load("http://www.campus-portal.example/Uploads/" + activity.getMemberAvatar())
                .transform(new GlideCircleTransform(this, 10))
                .into(ivSponsorAvatar);
        if (!TextUtils.isEmpty(activity.getMemberName())) {
            tvSponsorName.setText(activity.getMemberName());
        }
        if (!TextUtils.isEmpty(activity.getIntroduction())) {
            tvSponsorIntroduction.setText(activity.getIntroduction());
        } else {
            tvSponsorIntroduction.setText("Ta组织活动太忙,还没腾出空写简介");
        }
        // This local shadows the memberId field and reads the logged-in id directly. When it
        // matches the publisher, the follow and contact buttons are hidden, since they would point
        // at the viewer.
        int memberId = myApplication.getMemberId();
        if (memberId == activity.getMemberId()) {// 当前登录用户和活动发布者是同一人
            tvAttention.setVisibility(View.GONE);
            tvContact.setVisibility(View.GONE);
        } else {
            tvAttention.setVisibility(View.VISIBLE);
            tvContact.setVisibility(View.VISIBLE);

            // The follow label reflects the flag in the freshly loaded model.
            if (activity.getAttentionFlag() == 1) {
                tvAttention.setText("已关注");
            } else {
                tvAttention.setText("+关注");
            }
        }
        // Relative image paths in the rich text are rewritten to an absolute media host before
        // rendering. A link tap shows the URL in a toast, then opens it with ACTION_VIEW. The
        // browser application-id extra names this package so a browser that honours it can reuse
        // one window. The callback returns true only when an activity was found to handle the
        // link.
        if (!TextUtils.isEmpty(activity.getContent())) {
            RichText.from(activity.getContent().replace("/images/image/", "http://www.edu-media.example/images/image/")).clickable(true).urlClick(new OnUrlClickListener() {
                @Override
                public boolean urlClicked(String url) {
                    boolean click = false;
                    Toast.makeText(getApplicationContext(), url, Toast.LENGTH_SHORT).show();
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra("com.android.browser.application_id", getPackageName());
                    try {
                        startActivity(intent);
                        click = true;
                    } catch (ActivityNotFoundException activityNotFountE) {
                        // 没有可以启动的activity
                    }
                    return click;
                }
            }).into(tvActivityDetail);
        }
        // initApplyMembers and initDiscusses, called below, overwrite these two labels with their
        // own string resources and list sizes.
        tvApplyCount.setText(MessageFormat.format("已报名({0})", String.valueOf(activity.getApplyCount())));
        tvDiscuss.setText(MessageFormat.format("已讨论({0})", String.valueOf(activity.getDisscuss().size())));
        // The label shows the collect count either way. Only the prefix changes with the viewer's
        // collect flag.
        if (activity.getCollectFlag() == 1) {
            tvCollect.setText(MessageFormat.format("已收藏({0})", String.valueOf(activity.getCollect())));
        } else {
            tvCollect.setText(MessageFormat.format("收藏({0})", String.valueOf(activity.getCollect())));
        }
        // End time is a numeric string compared against
        // Utils.getStringToDate(Utils.getCurrentDate()). A running activity gets the layout's look
        // back, as a loaded recommended activity reuses this screen.
        if (Long.valueOf(activity.getEndTime()) < Utils.getStringToDate(Utils.getCurrentDate())) {
            llIApply.setBackgroundColor(getResources().getColor(R.color.gainsboro));
            tvIApply.setText("已结束");
        } else {
            llIApply.setBackgroundColor(getResources().getColor(R.color.themeColor));
            tvIApply.setText("我要报名");
        }
        // The list sections are filled after the header fields. initAlreadyApplyDialog runs last,
        // so its dialog opens over a fully drawn screen.
        initApplyMembers();
        initDiscusses();
        initActivities();
        initAlreadyApplyDialog();
    }

    /**
     * Offers the e-ticket when the viewer already signed up. That requires the logged-in id to
     * appear among the applicants and the model's voucher to have status 4. Example: applicant ids
     * 7 and 9 with a logged-in id of 9 and voucher status 4 set alreadyApply and copy the voucher
     * id into applyId. Any other status shows no dialog.
     */
    private void initAlreadyApplyDialog() {
        // The flag is reset first, so a reload for another activity does not inherit the previous
        // answer.
        alreadyApply = false;
        if (activity.getApplyMember() != null && activity.getApplyMember().size() > 0) {
            for (int i = 0; i < activity.getApplyMember().size(); i++) {
                if (activity.getApplyMember().get(i).getId() == myApplication.getMemberId()) {
                    if (activity.getApplyVoucher() != null && activity.getApplyVoucher().getApplyStatus() == 4) {
                        applyId = activity.getApplyVoucher().getId();
                        alreadyApply = true;
                    }
                }
            }
        }
        // 继续访问 only dismisses the dialog; 确定 also opens the e-ticket.
        if (alreadyApply) {
            // A new dialog is created on every load that matches, so each reload of a matching
            // activity asks again.
            final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
            customDialog.setContent("您已报名过该活动，去查看电子票");
            customDialog.setBottonText("继续访问", "确定");
            customDialog.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                }
            });
            customDialog.setOnConfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                    Intent intent = new Intent(DetailsActivity.this, ApplyVoucherActivity.class);
                    // The voucher object from the current model is handed to ApplyVoucherActivity
                    // as an extra.
                    intent.putExtra("applyVoucher", activity.getApplyVoucher());
                    startActivity(intent);
                }
            });
            customDialog.show();
        }
    }

    private void setOnClickListener() {
        // Called once from onCreate. The item listeners below read activity and its lists when
        // tapped, so they keep working after reloads without being set again.
        llReturn.setOnClickListener(this);
        llMoney.setOnClickListener(this);
        tvAttention.setOnClickListener(this);
        tvContact.setOnClickListener(this);
        llIApply.setOnClickListener(this);
        llIssueActivity.setOnClickListener(this);
        llCollect.setOnClickListener(this);
        tvIDiscuss.setOnClickListener(this);
        tvMoreDiscuss.setOnClickListener(this);
        tvSponsorName.setOnClickListener(this);
        ivSponsorAvatar.setOnClickListener(this);
        tvMoreApply.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        gvApplyMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid adapter is built from activity.getApplyMember(), so a grid position
                // indexes that same list.
                gotoPersonalHomepageActivity(activity.getApplyMember().get(position).getId());
            }
        });
        tvNationwideActivity.setOnClickListener(this);
        tvSchoolActivity.setOnClickListener(this);
        lvActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list that was shown decides which source list the position indexes. That is
                // why initActivities resets the tab on every load.
                sweetAlertDialog.show();
                if (showRecommendActivitiesType == 0) {
                    activityId = activity.getNationwideActivity().get(position).getId();
                } else {
                    activityId = activity.getSchoolActivity().get(position).getId();
                }
                // The view returns to the top before this same screen reloads with the new
                // activityId. initData shows the dialog again, and the reload rebuilds every
                // section.
                scrollView.fullScroll(View.FOCUS_UP);
                initData();
            }
        });
        lvDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Replying requires login. A guest goes to the login screen, and a successful
                // login reloads the screen.
                if (!myApplication.hasLoggedOn()) {
                    gotoLogin();
                    return;
                }
                // The adapter is built from getDisscuss(), so the tapped position indexes that
                // list. The selected entry becomes the reply target for showDiscussBottomMenu.
                activityDiscussForOperation = activity.getDisscuss().get(position);
                showDiscussBottomMenu(true);
            }
        });
    }

    private void gotoPersonalHomepageActivity(int memberId) {
        // Opens a member's homepage. The applicant grid, the publisher avatar and name, and the
        // discussion author taps all share this path.
        Intent intent = new Intent(this, PersonalHomepageActivity.class);
        intent.putExtra("memberId", memberId);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id. tv_cancel, tv_subtract, tv_add and tv_next_step live in the
        // apply popup, which registers this listener when it is built.
        switch (view.getId()) {
            case R.id.ll_return: {
                finish();
                break;
            }
            case R.id.tv_cancel: {
                // popWindow is the popup that owns the tapped cancel view, since that view only
                // exists after showApplyPopupWindow has run.
                popWindow.dismiss();
                break;
            }
            case R.id.tv_share: {
                showShare();
                break;
            }
            case R.id.tv_attention: {// 关注
                // Following, publishing, opening the popup through the price row, discussing and
                // collecting all send a guest to login first instead of acting.
                if (myApplication.hasLoggedOn()) {
                    attentionSponsor();
                } else {
                    gotoLogin();
                }
                break;
            }
            case R.id.ll_issue_activity: {// 我要发布
                if (myApplication.hasLoggedOn()) {
                    gotoIssueActivity();
                } else {
                    gotoLogin();
                }
                break;
            }
            case R.id.ll_money: {
                // Unlike ll_i_apply, the price row opens the popup without checking the end time.
                // In that case the popup disables its own next-step button when the activity has
                // ended.
                if (myApplication.hasLoggedOn()) {
                    showApplyPopupWindow();
                } else {
                    gotoLogin();
                }
                break;
            }
            case R.id.iv_sponsor_avatar: {
                gotoPersonalHomepageActivity(activity.getMemberId());
                break;
            }
            case R.id.tv_sponsor_name: {
                gotoPersonalHomepageActivity(activity.getMemberId());
                break;
            }
            case R.id.tv_contact: {
                // Calling the publisher does not require login.
                callSponsor();
                break;
            }
            case R.id.tv_more_apply: {
                gotoApplyMemberListActivity();
                break;
            }
            case R.id.tv_i_discuss: {// 我要讨论
                if (myApplication.hasLoggedOn()) {
                    showDiscussBottomMenu(false);
                } else {
                    gotoLogin();
                }
                break;
            }
            case R.id.tv_view_more_discuss: {// 查看更多讨论
                // The full discussion list opens in DiscussManageActivity, keyed by the activity
                // id and the type "activity", with the publisher's id also passed along.
                Intent intent = new Intent(this, DiscussManageActivity.class);
                intent.putExtra("activityId", activity.getId());
                intent.putExtra("type", "activity");
                intent.putExtra("memberId", activity.getMemberId());
                startActivity(intent);
                break;
            }
            case R.id.tv_nationwide_activity: {// 全国活动
                // The adapter is rebuilt only when the tab actually changes. The colours are set
                // on every call, which lets initActivities use this case to reset both the list
                // and the tab look.
                if (showRecommendActivitiesType == 1) {
                    showRecommendActivitiesType = 0;
                    showRecommendActvities(activity.getNationwideActivity());
                }
                tvNationwideActivity.setBackgroundColor(getResources().getColor(R.color.themeColor));
                tvNationwideActivity.setTextColor(getResources().getColor(R.color.white));
                tvSchoolActivity.setBackgroundColor(getResources().getColor(R.color.white));
                tvSchoolActivity.setTextColor(getResources().getColor(R.color.black));
                break;
            }
            case R.id.tv_school_activity: {// 校内活动
                // The school tab's list is shown only when switching away from the nationwide
                // list.
                if (showRecommendActivitiesType == 0) {
                    showRecommendActivitiesType = 1;
                    showRecommendActvities(activity.getSchoolActivity());
                }
                tvSchoolActivity.setBackgroundColor(getResources().getColor(R.color.themeColor));
                tvSchoolActivity.setTextColor(getResources().getColor(R.color.white));
                tvNationwideActivity.setBackgroundColor(getResources().getColor(R.color.white));
                tvNationwideActivity.setTextColor(getResources().getColor(R.color.black));
                break;
            }
            case R.id.ll_collect: {// 收藏
                if (myApplication.hasLoggedOn()) {
                    collectActivity();
                } else {
                    gotoLogin();
                }
                break;
            }
            case R.id.ll_i_apply: {// 我要报名
                // Signing up is allowed only while the end time is strictly later than now. For an
                // ended activity the tap does nothing, matching the "已结束" label set by initView.
                if (Long.valueOf(activity.getEndTime()) > Utils.getStringToDate(Utils.getCurrentDate())) {// 活动未结束,可报名
                    if (myApplication.hasLoggedOn()) {
                        showApplyPopupWindow();
                    } else {
                        gotoLogin();
                    }
                }
                break;
            }
            case R.id.tv_next_step: {// 下一步
                popWindow.dismiss();
                // One attendee fills the inline form. Several attendees go to
                // InputApplyMemberInfoActivity, which receives the activity, the chosen tier and
                // the count.
                if (count == 1) {// 报名人数为 1
                    showInputApplyInfoPopupWindow();
                } else {// 报名人数大于 1
                    gotoInputApplyMemberInfoActivity();
                }
                break;
            }
            case R.id.tv_subtract: {// 张数减
                // The count never drops below 1. The total is the tier price times the count.
                // Example: a price of 25.5 with the count going from 4 to 3 gives "¥ 76.5".
                if (count > 1) {
                    count--;
                    tvCount.setText(String.valueOf(count));
                    tvTotalMoney.setText(MessageFormat.format("¥ {0}", String.valueOf(activity.getChargeItem().get(selectedPosition).getMoney() * count)));
                }
                break;
            }
            case R.id.tv_add: {// 张数加
                // An unlimited tier caps the count at 10. A limited tier caps it at the smaller of
                // 10 and the seats left.
                if (activity.getChargeItem().get(selectedPosition).getNumber().equals("不限制人数")) {
                    if (count < 10) {
                        count++;
                        tvCount.setText(String.valueOf(count));

                        tvTotalMoney.setText(MessageFormat.format("¥ {0}", String.valueOf(activity.getChargeItem().get(selectedPosition).getMoney() * count)));
                    } else {
                        Toast.makeText(this, "已达该票种所能选取数量最大值", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Seats left are the tier's number parsed as an integer minus its applyCount.
                    // Example: number "8" with applyCount 5 leaves 3, so the count can rise 1, 2,
                    // 3, and the next tap shows the limit toast.
                    if (count < Integer.valueOf(activity.getChargeItem().get(selectedPosition).getNumber()) - activity.getChargeItem().get(selectedPosition).getApplyCount() && count < 10) {
                        count++;
                        tvCount.setText(String.valueOf(count));

                        tvTotalMoney.setText(MessageFormat.format("¥ {0}", String.valueOf(activity.getChargeItem().get(selectedPosition).getMoney() * count)));
                    } else {
                        Toast.makeText(this, "已达该票种所能选取数量最大值", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void gotoInputApplyMemberInfoActivity() {
        // The model is passed whole, including a synthesized free tier if showApplyPopupWindow
        // created one, so selectedPosition means the same tier on the next screen.
        Intent intent = new Intent(this, InputApplyMemberInfoActivity.class);
        intent.putExtra("activity", activity);
        intent.putExtra("selectedPosition", selectedPosition);
        intent.putExtra("count", count);
        startActivity(intent);
    }

    private void showApplyPopupWindow() {
        // For a free activity the charge list is replaced by a single "免费票" tier carrying the
        // activity's own number and applyCount at price 0. The rest of the flow can then treat
        // free and paid activities alike. The replacement stays in the model, so it also reaches
        // the later screens.
        if (activity.getFreeStatus() == 1) {// 免费
            List<Charge> charges = new ArrayList<>();
            Charge charge = new Charge();
            charge.setType("免费票");
            charge.setApplyCount(activity.getApplyCount());
            charge.setMoney(0f);
            charge.setNumber(activity.getNumber());
            charges.add(charge);
            activity.setChargeItem(charges);
        }
        // The first child of the content frame is used as the anchor view for showAtLocation
        // below.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this, R.layout.popup_window_apply, null);
        // The popup spans the full width and wraps its content height.
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView popTvCancel = (TextView) popView.findViewById(R.id.tv_cancel);
        tvSubtract = (TextView) popView.findViewById(R.id.tv_subtract);
        tvAdd = (TextView) popView.findViewById(R.id.tv_add);
        tvCount = (TextView) popView.findViewById(R.id.tv_count);
        tvSurplus = (TextView) popView.findViewById(R.id.tv_surplus);
        tvTotalMoney = (TextView) popView.findViewById(R.id.tv_total_money);
        tvNextStep = (TextView) popView.findViewById(R.id.tv_next_step);
        lvCharge = (ListView) popView.findViewById(R.id.lv_charge);

        // The cancel view is routed to the tv_cancel case in onClick, which dismisses this popup.
        popTvCancel.setOnClickListener(this);
        chargeListAdapter = new ChargeListAdapter(this, activity.getChargeItem());
        // The default selection is the first tier that is unlimited or has seats left. If no tier
        // qualifies, it is the first tier.
        selectedPosition = 0;
        // Picks the first tier that is unlimited or has seats left. Example: tier 0 with number
        // "5" and 5 applied is skipped, and tier 1, "不限制人数", is chosen. For an unlimited tier the
        // kept count is left unchanged.
        for (int i = 0; i < activity.getChargeItem().size(); i++) {
            if (activity.getChargeItem().get(i).getNumber().equals("不限制人数")) {
                selectedPosition = i;
                break;
            } else {
                int remainNumber = Integer.valueOf(activity.getChargeItem().get(i).getNumber()) - activity.getChargeItem().get(i).getApplyCount();
                // The count is only clamped on this branch, where the tier has a numeric seat
                // limit.
                if (remainNumber > 0) {
                    selectedPosition = i;
                    // A count kept from an earlier popup is clamped to the seats left, as a tier
                    // tap does.
                    count = Math.min(count, remainNumber);
                    break;
                }
            }
        }
        // The selection is set before the adapter is attached, so the first draw already
        // highlights the default tier.
        chargeListAdapter.setPosition(selectedPosition);
        lvCharge.setAdapter(chargeListAdapter);
        lvCharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on full tiers are ignored. A tier is accepted when it is unlimited or its
                // number exceeds its applyCount.
                if (activity.getChargeItem().get(position).getNumber().equals("不限制人数") || Integer.valueOf(activity.getChargeItem().get(position).getNumber()) > activity.getChargeItem().get(position).getApplyCount()) {
                    selectedPosition = position;
                    chargeListAdapter.setPosition(position);
                    chargeListAdapter.notifyDataSetChanged();

                    // Switching to a tier with fewer seats lowers the count to the seats left.
                    // Example: number "4" with applyCount 2 and count 5 gives a count of 2 and the
                    // label "剩余2张".
                    if (!activity.getChargeItem().get(position).getNumber().equals("不限制人数") && count > Integer.valueOf(activity.getChargeItem().get(position).getNumber()) - activity.getChargeItem().get(position).getApplyCount()) {
                        count = Integer.valueOf(activity.getChargeItem().get(position).getNumber()) - activity.getChargeItem().get(position).getApplyCount();
                        tvCount.setText(String.valueOf(count));
                    }

                    if (!activity.getChargeItem().get(selectedPosition).getNumber().equals("不限制人数")) {
                        tvSurplus.setVisibility(View.VISIBLE);
                        tvSurplus.setText(MessageFormat.format("剩余{0}张", String.valueOf(Integer.valueOf(activity.getChargeItem().get(selectedPosition).getNumber()) - activity.getChargeItem().get(selectedPosition).getApplyCount())));
                    } else {
                        tvSurplus.setVisibility(View.GONE);
                    }

                    // The total is recomputed for the new tier price and the possibly clamped
                    // count.
                    tvTotalMoney.setText(MessageFormat.format("¥ {0}", String.valueOf(activity.getChargeItem().get(selectedPosition).getMoney() * count)));
                }
            }
        });

        // Subtract and add go through onClick, which checks the limits of the tier at
        // selectedPosition.
        tvSubtract.setOnClickListener(this);
        tvAdd.setOnClickListener(this);
        // Once the activity has ended, next step is greyed, relabelled and given no listener, so
        // the popup can only be cancelled.
        if (Long.valueOf(activity.getEndTime()) < Utils.getStringToDate(Utils.getCurrentDate())) {// 活动已结束
            tvNextStep.setBackgroundColor(getResources().getColor(R.color.gainsboro));
            tvNextStep.setText("已结束");

            tvNextStep.setOnClickListener(null);
        } else {// 活动未结束
            tvNextStep.setBackgroundColor(getResources().getColor(R.color.mazarine));
            tvNextStep.setText("下一步");

            tvNextStep.setOnClickListener(this);
        }

        // The remaining-seat line is shown only for limited tiers. An unlimited tier collapses it.
        if (!activity.getChargeItem().get(selectedPosition).getNumber().equals("不限制人数")) {
            tvSurplus.setVisibility(View.VISIBLE);
            tvSurplus.setText(MessageFormat.format("剩余{0}张", String.valueOf(Integer.valueOf(activity.getChargeItem().get(selectedPosition).getNumber()) - activity.getChargeItem().get(selectedPosition).getApplyCount())));
        } else {
            tvSurplus.setVisibility(View.GONE);
        }
        // The count and total are written after the default tier is chosen and the count is
        // clamped, so the popup opens with consistent numbers.
        tvCount.setText(String.valueOf(count));
        tvTotalMoney.setText(MessageFormat.format("¥ {0}", String.valueOf(activity.getChargeItem().get(selectedPosition).getMoney() * count)));

        popWindow.setAnimationStyle(R.style.menu_animation);
        // A focusable popup receives touches and the back key. Outside touches are not set to
        // close it, so it closes through cancel, next step or back.
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        // 设置背景颜色变暗
        setBackgroundAlpha(0.5f);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复背景颜色
                setBackgroundAlpha(1f);
            }
        });
        // 在底部居中弹出
        popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 设置背景透明度
     *
     * @param bgAlpha
     */
    @SuppressWarnings("deprecation")
    public void setBackgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window. 0.5 dims everything behind the popup,
        // and the dismiss listener restores 1.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void gotoApplyMemberListActivity() {
        // The complete applicant list is passed so the next screen can show everyone. The grid
        // here only adds a "more" link when there are more than six.
        Intent intent = new Intent(this, ApplyMemberListActivity.class);
        intent.putExtra("applyMember", (Serializable) activity.getApplyMember());
        startActivity(intent);
    }

    private void gotoLogin() {
        // Uses startActivityForResult, so a successful login comes back to onActivityResult and
        // reloads the screen with the viewer's flags.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * Sends the collect request for the current activityId. The server result is not read, and the
     * handler toggles the local flag and count.
     */
    private void collectActivity() {
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                activityService.collectActivity(activityId, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_COLLECT_ACTIVITY;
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
     * Sends the follow request for the publisher's member id. The handler toggles the local follow
     * flag and label.
     */
    private void attentionSponsor() {
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                memberService.attention(activity.getMemberId(), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_ATTENTION_SPONSOR;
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
     * Rebuilds the discussion section from activity.getDisscuss(). It is called after the first
     * load and after each praise or new discussion. A null or empty list shows the empty hint with
     * a count of 0.
     */
    private void initDiscusses() {
        if (activity.getDisscuss() != null && activity.getDisscuss().size() > 0) {
            // The header count uses the full list size, even when only five rows are shown.
            tvDiscuss.setText(MessageFormat.format(getString(R.string.discuss), activity.getDisscuss().size()));
            lvDiscuss.setVisibility(View.VISIBLE);
            tvDiscussEmpty.setVisibility(View.GONE);
            discussListAdapter = new DiscussListAdapter(this, activity.getDisscuss());
            discussListAdapter.setOnMemberClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter sets each row's tag to its position, so the tag indexes
                    // getDisscuss().
                    Integer position = (Integer) view.getTag();
                    activityDiscussForOperation = activity.getDisscuss().get(position);
                    int memberId = activityDiscussForOperation.getMemberId();
                    Intent intent = new Intent(DetailsActivity.this, PersonalHomepageActivity.class);
                    intent.putExtra("memberId", memberId);
                    startActivity(intent);
                }
            });
            discussListAdapter.setoOnPraiseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Praising requires login. The tapped entry is stored in
                    // activityDiscussForOperation before the thread starts, because the handler
                    // case uses that field to find and update it.
                    if (myApplication.hasLoggedOn()) {
                        sweetAlertDialog.show();

                        int position = (Integer) view.getTag();
                        activityDiscussForOperation = activity.getDisscuss().get(position);
                        new Thread() {
                            @Override
                            public void run() {
                                activityService.praiseActivityDiscuss(activityDiscussForOperation.getId(), new HttpResultListener() {
                                    @Override
                                    public void onSuccess(Object result) {
                                        Message message = Message.obtain();
                                        message.what = MSG_WHAT_PRAISE_DISCUSS;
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
                    } else {
                        gotoLogin();
                    }
                }
            });
            // The publisher's id is given to the adapter along with the list.
            discussListAdapter.setMemberId(activity.getMemberId());
            // At most five rows are shown here, and the "more" link opens the full list. Example:
            // 8 entries show 5 rows with the link visible. 3 entries show all 3 rows and hide the
            // link.
            if (activity.getDisscuss().size() > 5) {
                tvMoreDiscuss.setVisibility(View.VISIBLE);
                discussListAdapter.setItemCount(5);
            } else {
                tvMoreDiscuss.setVisibility(View.GONE);
                discussListAdapter.setItemCount(activity.getDisscuss().size());
            }
            lvDiscuss.setAdapter(discussListAdapter);
            // Utils.setListViewHeight is called after the adapter is set, since this ListView sits
            // inside scrollView.
            Utils.setListViewHeight(lvDiscuss);
        } else {
            tvDiscuss.setText(MessageFormat.format(getString(R.string.discuss), 0));
            lvDiscuss.setVisibility(View.GONE);
            tvDiscussEmpty.setVisibility(View.VISIBLE);
            tvMoreDiscuss.setVisibility(View.GONE);
        }
    }

    /**
     * The applicant header count comes from the list size, not applyCount. More than six
     * applicants reveals the "more" link to the full list.
     */
    private void initApplyMembers() {
        if (activity.getApplyMember() != null && activity.getApplyMember().size() > 0) {
            tvApplyCount.setText(MessageFormat.format(getString(R.string.apply), activity.getApplyMember().size()));

            gvApplyMembers.setVisibility(View.VISIBLE);
            tvApplyMemberEmpty.setVisibility(View.GONE);
            if (activity.getApplyMember().size() > 6) {
                tvMoreApply.setVisibility(View.VISIBLE);
            } else {
                tvMoreApply.setVisibility(View.GONE);
            }
            ApplyMembersGridViewAdapter applyMembersGridViewAdapter = new ApplyMembersGridViewAdapter(this, activity.getApplyMember());
            gvApplyMembers.setAdapter(applyMembersGridViewAdapter);
        } else {
            tvApplyCount.setText(MessageFormat.format(getString(R.string.apply), 0));
            gvApplyMembers.setVisibility(View.GONE);
            tvApplyMemberEmpty.setVisibility(View.VISIBLE);

            tvMoreApply.setVisibility(View.GONE);
        }
    }

    private void initActivities() {
        // The recommended section is hidden only when both lists are null or empty.
        if ((activity.getNationwideActivity() == null || activity.getNationwideActivity().size() == 0) && (activity.getSchoolActivity() == null || activity.getSchoolActivity().size() == 0)) {
            llRecommendActivities.setVisibility(View.GONE);
        } else {
            llRecommendActivities.setVisibility(View.VISIBLE);
            // An empty school list makes its tab INVISIBLE, which keeps its space in the layout,
            // rather than GONE.
            if (activity.getSchoolActivity() == null || activity.getSchoolActivity().size() == 0) {
                tvSchoolActivity.setVisibility(View.INVISIBLE);
            } else {
                tvSchoolActivity.setVisibility(View.VISIBLE);
            }
            // The nationwide tab is chosen again after every load, so taps index the list shown.
            showRecommendActivitiesType = 1;
            // With the type forced to 1, the nationwide case in onClick sees a tab change, shows
            // the nationwide list and recolours both tabs.
            onClick(tvNationwideActivity);
        }
    }

    private void showRecommendActvities(List<Activity> activities) {
        // A new adapter is created for each switch. The list's height is then set through
        // Utils.setListViewHeight because it sits inside scrollView.
        RecommendActivityListAdapter recommendActivityListAdapter = new RecommendActivityListAdapter(this, activities);
        lvActivities.setAdapter(recommendActivityListAdapter);
        Utils.setListViewHeight(lvActivities);
    }

    private void callSponsor() {
        // ACTION_DIAL opens the dialer with the trimmed number filled in and needs no call
        // permission. The user places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.getMobile().trim()));
        startActivity(intent);
    }

    private void showInputApplyInfoPopupWindow() {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        // The single-attendee form. The price is shown only when the chosen tier costs more than
        // 0.
        bottomMenuFragment.setShowApplyBottomMenu(true);
        if (activity.getChargeItem().get(selectedPosition).getMoney() > 0) {
            bottomMenuFragment.setChargeStatus(true, activity.getChargeItem().get(selectedPosition).getMoney());
        } else {
            bottomMenuFragment.setChargeStatus(false, 0f);
        }
        bottomMenuFragment.setOnNextStepClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: the name is non-empty, the name has at most 10 characters,
                // the mobile number is non-empty, and Utils.isMobile accepts the number. Each
                // failure shows a toast and leaves the form open.
                String inputName = bottomMenuFragment.getInputName();
                String inputMobile = bottomMenuFragment.getInputMobile();
                if (TextUtils.isEmpty(inputName)) {
                    Toast.makeText(DetailsActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else {
                    if (inputName.length() > 10) {
                        Toast.makeText(DetailsActivity.this, "姓名请在10个字以内", Toast.LENGTH_SHORT).show();
                    } else {
                        if (TextUtils.isEmpty(inputMobile)) {
                            Toast.makeText(DetailsActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Utils.isMobile(inputMobile)) {
                                bottomMenuFragment.dismiss();

                                ApplyMemberInfo applyMemberInfo = new ApplyMemberInfo();
                                applyMemberInfo.setName(inputName);
                                applyMemberInfo.setMobile(inputMobile);

                                // 12位随机电子票码
                                SecureRandom random = new SecureRandom();
                                // Each of the 12 digits is drawn independently in 0 to 9 and
                                // appended as text, so leading zeros are kept.
                                String ticketCode = "";
                                for (int i = 0; i < 12; i++) {
                                    ticketCode += String.valueOf(random.nextInt(10));
                                }
                                applyMemberInfo.setTicketCode(ticketCode);
                                List<ApplyMemberInfo> applyMemberInfos = new ArrayList<ApplyMemberInfo>();
                                applyMemberInfos.add(applyMemberInfo);
                                // A free activity or a zero-price tier signs up immediately. Any
                                // other tier goes to the payment screen with the attendee list.
                                if (activity.getFreeStatus() == 1 || activity.getChargeItem().get(selectedPosition).getMoney() == 0) {// 免费的
                                    sweetAlertDialog.show();
                                    applyActivity(applyMemberInfos);
                                } else {// 收费的
                                    gotoPayActivity(applyMemberInfos);
                                }
                            } else {
                                Toast.makeText(DetailsActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        });
        bottomMenuFragment.show(this.getFragmentManager(), "BottomMenuFragment");
    }

    private void gotoPayActivity(List<ApplyMemberInfo> applyMemberInfos) {
        Intent intent = new Intent(this, PayActivity.class);
        // Like the multi-attendee path, this passes the whole model and selectedPosition so
        // PayActivity reads the same tier.
        intent.putExtra("activity", activity);
        intent.putExtra("selectedPosition", selectedPosition);
        intent.putExtra("applyMemberInfos", (Serializable) applyMemberInfos);
        startActivity(intent);
    }

    private void applyActivity(List<ApplyMemberInfo> applyMemberInfos) {
        // The request is built on the main thread from the current model and tier, and only the
        // network call runs on the worker thread. The status "4" is the same value
        // initAlreadyApplyDialog looks for on a voucher.
        final ApplyActivityRequestModel applyActivityRequestModel = new ApplyActivityRequestModel();
        applyActivityRequestModel.setActivityId(activity.getId());
        applyActivityRequestModel.setActivityTitle(activity.getTitle());
        applyActivityRequestModel.setMemberId(myApplication.getMemberId());
        applyActivityRequestModel.setActivityApplyStatus(String.valueOf(4));
        applyActivityRequestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));
        applyActivityRequestModel.setApplyMemberInfos(applyMemberInfos);
        applyActivityRequestModel.setChargeId(activity.getChargeItem().get(selectedPosition).getId());

        new Thread() {
            @Override
            public void run() {
                activityService.applyActivity(applyActivityRequestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_APPLY_ACTIVITY;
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

    private void gotoApplySuccessActivity() {
        // Opened from the MSG_WHAT_APPLY_ACTIVITY case after a free sign-up succeeds.
        Intent intent = new Intent(this, ApplySuccessActivity.class);
        intent.putExtra("activity", activity);
        startActivity(intent);
    }

    /**
     * replyFlag is true only from a discussion row tap, where activityDiscussForOperation has just
     * been set. In that case the menu shows the target's name and the request links to the parent
     * entry.
     */
    private void showDiscussBottomMenu(final boolean replyFlag) {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setShowDiscussBottomMenu(true);
        if (activityDiscussForOperation != null && replyFlag) {
            bottomMenuFragment.setReplyFlagAndName(true, activityDiscussForOperation.getName());
        }
        bottomMenuFragment.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String discuss = bottomMenuFragment.getInputDiscuss();
                // Empty input opens a dialog and keeps the menu open.
                if (TextUtils.isEmpty(discuss)) {
                    showCustomDialog("请输入讨论内容");
                } else {
                    sweetAlertDialog.show();

                    // Stored in the field so the MSG_WHAT_DISCUSS_ACTIVITY case can rebuild the
                    // entry locally from the same values.
                    discussRequestModel = new DiscussRequestModel();
                    discussRequestModel.setId(activity.getId());
                    discussRequestModel.setMemberId(myApplication.getMemberId());
                    discussRequestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));
                    if (replyFlag) {
                        discussRequestModel.setPid(activityDiscussForOperation.getId());
                        // A reply's path is the parent's path followed by the parent's id and a
                        // comma. A top-level entry uses pid 0 and the path "0,". Example: replying
                        // to id 12 with path "0," gives pid 12 and path "0,12,".
                        discussRequestModel.setPath(activityDiscussForOperation.getPath() + activityDiscussForOperation.getId() + ",");
                        discussRequestModel.setReplyId(String.valueOf(activityDiscussForOperation.getMemberId()));
                        discussRequestModel.setReplyName(activityDiscussForOperation.getName());
                    } else {
                        discussRequestModel.setPid(0);
                        discussRequestModel.setPath("0,");
                    }
                    discussRequestModel.setContent(discuss);

                    discussActivity(discussRequestModel);

                    // The menu closes once the request has started. The result arrives later
                    // through uiHandler.
                    bottomMenuFragment.dismiss();
                }
            }
        });
        bottomMenuFragment.show(this.getFragmentManager(), "BottomMenuFragment");
    }

    private void discussActivity(final DiscussRequestModel requestModel) {
        new Thread() {
            @Override
            public void run() {
                activityService.discussActivity(requestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_DISCUSS_ACTIVITY;
                        // The server result is forwarded as msg.obj. The handler case reads it as
                        // the new discussion's id.
                        message.obj = result;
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

    // 输入无效显示
    private void showCustomDialog(String content) {
        // Only a confirm action is set, and it simply closes the dialog.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    private void gotoIssueActivity() {
        // Reached only after the login check in the ll_issue_activity case.
        Intent intent = new Intent(this, IssueActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed login leaves the screen as it was. Only a successful return from
        // login reloads the activity, now as the logged-in member.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN: {
                    initData();
                    break;
                }
                default:
                    break;
            }
        }
    }

    // 分享
    private void showShare() {
        // Uses the current activityId, which a recommended tap may have changed, in all three
        // links. The share text uses the start time parsed as a number, and the image is read from
        // a fixed path under external storage.
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(activity.getTitle());
        // 标题链接
        oks.setTitleUrl("http://www.campus-portal.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activityId));
        // 分享文本
        oks.setText(MessageFormat.format("开始时间：{0}", Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime()))));
        // 本地图片路径
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath()+"/hdb/picture/logo.jpg");
        // 链接
        oks.setUrl("http://www.campus-portal.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activityId));
        // 网站名称
        oks.setSite(getString(R.string.app_name));
        // 网站地址
        oks.setSiteUrl("http://www.campus-portal.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activityId));
        // 启动分享GUI
        oks.show(this);
    }
}
