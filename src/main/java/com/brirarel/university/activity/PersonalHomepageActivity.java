/*
 * Shows a member's profile page: it reads memberId from the starting intent, fetches the profile
 * on a background thread through MemberService, and passes the result to uiHandler on the main
 * thread, where initView fills in the avatar, name, counts, introduction and follow button. The
 * profile's entry list is sorted newest first into allActivities and filtered into
 * underwayActivity. showActivityType picks which of the two lists the single shared adapter shows,
 * and item clicks index into that same list. The follow button calls attention(), which flips the
 * local attentionFlag when the request succeeds. A wait dialog is shown at start and closed once
 * the first list view is drawn or an error arrives.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.adapter.PersonalHomepageActivityListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.PersonalHomepageModel;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class PersonalHomepageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Message codes for uiHandler; both the loaded profile and any failure text reach the main
     * thread through these.
     */
    private final static int MSG_WHAT_UPDATE_UI = 102;
    private final static int MSG_WHAT_TOAST_ERROR = 103;

    private MyApplication myApplication;
    private MemberService memberService;
    private SweetAlertDialog sweetAlertDialog;

    /**
     * 0 means the underway tab and 1 the all tab; onClick switches only when the other tab is
     * current, and the item click handler uses it to choose the list whose positions the adapter
     * is showing.
     */
    private int showActivityType = 0;
    /**
     * Set from the "memberId" extra, defaulting to 0; with 0 or less no request is made and the
     * wait dialog stays open.
     */
    private int memberId;
    /**
     * Written on the request thread in onSuccess, but only read after the MSG_WHAT_UPDATE_UI
     * message reaches the main thread.
     */
    private PersonalHomepageModel personalHomepage;
    private PersonalHomepageActivityListAdapter activityListAdapter;

    /**
     * Both lists stay null until initView runs with a non-empty entry list; allActivities is the
     * model's own list, sorted in place, and underwayActivity is a new filtered list.
     */
    private List<com.brirarel.university.model.PersonalHomepageActivity> underwayActivity;
    private List<com.brirarel.university.model.PersonalHomepageActivity> allActivities;

    private LinearLayout llReturn;
    private TextView tvName;
    private ImageView ivAvatar;
    private TextView tvActivityCount;
    private TextView tvIntroduction;
    private TextView tvUnderway;
    private TextView tvAll;
    private ListView lvActivity;
    private LinearLayout llEmpty;
    private TextView tvTips;
    private TextView tvIssue;
    private TextView tvAttention;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_homepage);
        myApplication = new MyApplication(this);
        memberService = new MemberService(this);
        // The dialog is shown before the request starts so it covers the whole load; it is closed
        // in showUnderwayActivity or on an error message.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        // Views must be bound here before setOnClickListener attaches to them; initData only
        // starts the thread, and the views are filled later on the main thread.
        findViewById();
        initData();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvName = (TextView) findViewById(R.id.tv_name);
        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvActivityCount = (TextView) findViewById(R.id.tv_activity_count);
        tvIntroduction = (TextView) findViewById(R.id.tv_introduction);
        tvUnderway = (TextView) findViewById(R.id.tv_underway);
        tvAll = (TextView) findViewById(R.id.tv_all);
        lvActivity = (ListView) findViewById(R.id.lv_activity);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        tvTips = (TextView) findViewById(R.id.tv_tips);
        tvIssue = (TextView) findViewById(R.id.tv_issue);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
    }

    private void initData() {
        memberId = this.getIntent().getIntExtra("memberId", 0);

        new Thread() {
            @Override
            public void run() {
                //发起网络请求获取用户的数据
                if (memberId > 0) {
                    // The callback stores the model and posts a message instead of touching views,
                    // so all view work happens in uiHandler.
                    memberService.personalHomePage(memberId, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object object) throws IOException, ClassNotFoundException {
                            personalHomepage = (PersonalHomepageModel) object;
                            Message message = Message.obtain();
                            message.what = MSG_WHAT_UPDATE_UI;
                            uiHandler.sendMessage(message);

                        }

                        @Override
                        public void onFail(String errorMessage) {
                            Message errorUIMessage = Message.obtain();
                            errorUIMessage.what = MSG_WHAT_TOAST_ERROR;
                            errorUIMessage.obj = errorMessage;
                            uiHandler.sendMessage(errorUIMessage);
                        }
                    });

                }
            }
        }.start();
    }

    /**
     * Runs on the main thread after a successful load and assumes personalHomepage is set.
     */
    private void initView() {
        //显示头像
        if (TextUtils.isEmpty(personalHomepage.getAvatar())) {
            // An empty avatar loads the bundled default image, otherwise the stored file name is
            // appended to the server upload path; both are cropped by GlideCircleTransform with
            // 10.
            Glide.with(this).load("android.resource://com.brirarel.huodongba/drawable/default_image")
                    .transform(new GlideCircleTransform(this, 10)).into(ivAvatar);
        } else {
            Glide.with(this).load("http://www.campus-portal.example/Uploads/" + personalHomepage.getAvatar())
                    .transform(new GlideCircleTransform(this, 10)).into(ivAvatar);
        }

        //显示昵称
        if (!TextUtils.isEmpty(personalHomepage.getName())) {
            tvName.setText(personalHomepage.getName());
        }

        //显示这个学生组织了多少活动
        int activityCount = 0, participationCount = 0;
        // Only type 1 entries are counted, and only positive numbers are added; e.g. entries (type
        // 1, 5), (type 1, -1), (type 2, 8) give 2 activities and 5 participants.
        if (personalHomepage.getActivity() != null && personalHomepage.getActivity().size() != 0) {
            for (int i = 0; i < personalHomepage.getActivity().size(); i++) {
                //只统计活动类型，参与人数只累加大于0的
                if (personalHomepage.getActivity().get(i).getType() == 1) {
                    activityCount++;
                    if (personalHomepage.getActivity().get(i).getNumber() > 0) {
                        participationCount += personalHomepage.getActivity().get(i).getNumber();
                    }
                }
            }
            tvActivityCount.setText(MessageFormat.format("{0}场活动  {1}人参与", activityCount, participationCount));
        } else {
            // Covers a null or empty entry list.
            tvActivityCount.setText("0场活动 0人参与");
        }

        //显示个人简介
        if (TextUtils.isEmpty(personalHomepage.getIntroduce())) {
            tvIntroduction.setText("Ta组织活动太忙，还没腾出空写简介");
        } else {
            tvIntroduction.setText(personalHomepage.getIntroduce());
        }

        //是否自己在访问自己的主页
        if (memberId == myApplication.getMemberId()) {
            //隐藏底部关注
            tvAttention.setVisibility(View.GONE);
        } else {
            //显示底部关注，并根据关注标识显示关注状态
            tvAttention.setVisibility(View.VISIBLE);
            // 0 means not followed; any other value is shown as followed.
            if (personalHomepage.getAttentionFlag() == 0) {
                tvAttention.setText("关注Ta");
            } else {
                tvAttention.setText("已关注");
            }
        }

        //排序服务器数据集，根据发布活动的时间进行排序
        if (personalHomepage.getActivity() != null && personalHomepage.getActivity().size() > 0) {
            // The sort below reorders this same list object, and a single entry is left as is.
            this.allActivities = personalHomepage.getActivity();
            //排序服务器数据集
            if (personalHomepage.getActivity().size() > 1) {
                this.sortActivityByAddTime(allActivities);
            }

            // Built after sorting, so it keeps the newest-first order; an entry is underway when
            // it is type 1 and its end time, parsed as a long, is greater than the current time
            // value from Utils. Thanks to the short-circuit, getEndTime is parsed only for type 1
            // entries.
            this.underwayActivity = new ArrayList<>();
            for (int i = 0; i < personalHomepage.getActivity().size(); i++) {
                if (personalHomepage.getActivity().get(i).getType() == 1 && Utils.getStringToDate(Utils.getCurrentDate()) < Long.parseLong(personalHomepage.getActivity().get(i).getEndTime())) {
                    //进行中的活动
                    this.underwayActivity.add(personalHomepage.getActivity().get(i));
                }
            }

        }

        //默认显示进行中的活动
        showUnderwayActivity();

    }

    //显示进行中的活动
    private void showUnderwayActivity() {
        // The adapter is created on the first show with a non-empty list and reused afterwards by
        // swapping its list; the empty case shows tips, and the issue button only on the viewer's
        // own page.
        if (this.underwayActivity != null && this.underwayActivity.size() > 0) {
            //显示listView
            lvActivity.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            if (activityListAdapter == null) {
                activityListAdapter = new PersonalHomepageActivityListAdapter(PersonalHomepageActivity.this, this.underwayActivity);
                lvActivity.setAdapter(activityListAdapter);
            } else {
                activityListAdapter.setActivities(this.underwayActivity);
                activityListAdapter.notifyDataSetChanged();
            }
        } else {
            //显示listView为空
            lvActivity.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            if (memberId == myApplication.getMemberId()) {
                tvTips.setText("您还没有进行中的活动");
                tvIssue.setVisibility(View.VISIBLE);
            } else {
                tvTips.setText("Ta还没有进行中的活动");
                tvIssue.setVisibility(View.GONE);
            }
        }

        // The one place a successful load closes the wait dialog, so initView must end by calling
        // this method; it closes in both the list and the empty branch.
        if (sweetAlertDialog.isShowing()) {
            sweetAlertDialog.dismiss();
        }
    }

    //显示该用户所有的活动
    private void showAllActivity() {
        if (this.allActivities != null && this.allActivities.size() != 0) {
            //显示listView
            lvActivity.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);

            // The adapter can still be null here if the underway list was empty at load time, so
            // it may first be created on this tab.
            if (this.activityListAdapter == null) {
                activityListAdapter = new PersonalHomepageActivityListAdapter(PersonalHomepageActivity.this, this.allActivities);
                lvActivity.setAdapter(activityListAdapter);
            } else {
                activityListAdapter.setActivities(this.allActivities);
                activityListAdapter.notifyDataSetChanged();
            }
        } else {
            //显示listView为空
            lvActivity.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
            if (memberId == myApplication.getMemberId()) {
                tvTips.setText("您还没有发布任何活动");
                tvIssue.setVisibility(View.VISIBLE);
            } else {
                tvTips.setText("Ta还没有发布任何活动");
                tvIssue.setVisibility(View.GONE);
            }
        }
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvUnderway.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvAttention.setOnClickListener(this);

        // position indexes the list chosen by showActivityType, which matches the list last handed
        // to the adapter. Type 1 opens DetailsActivity, 2 RecruitmentDetailsActivity, 3
        // JobHuntingDetailsActivity and 5 NewsDetailsActivity, each with its own extra key; other
        // types do nothing.
        lvActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                com.brirarel.university.model.PersonalHomepageActivity activity = null;
                if (showActivityType == 0) {
                    activity = underwayActivity.get(position);
                } else {
                    activity = allActivities.get(position);

                }
                if (activity.getType() == 1) {
                    Intent intent = new Intent(PersonalHomepageActivity.this, DetailsActivity.class);
                    intent.putExtra("activityId", activity.getId());
                    startActivity(intent);
                } else if (activity.getType() == 2) {
                    //招聘
                    Intent intent = new Intent(PersonalHomepageActivity.this, RecruitmentDetailsActivity.class);
                    intent.putExtra("recruitmentId", activity.getId());
                    startActivity(intent);

                } else if (activity.getType() == 3) {
                    //求职
                    Intent intent = new Intent(PersonalHomepageActivity.this, JobHuntingDetailsActivity.class);
                    intent.putExtra("jobHuntingId", activity.getId());
                    startActivity(intent);

                } else if (activity.getType() == 5) {
                    //新闻
                    Intent intent = new Intent(PersonalHomepageActivity.this, NewsDetailsActivity.class);
                    intent.putExtra("newsId", activity.getId());
                    startActivity(intent);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_underway:
                //我进行中的活动
                if (showActivityType == 1) {
                    showActivityType = 0;
                    tvUnderway.setTextColor(getResources().getColor(R.color.mazarine));
                    tvAll.setTextColor(getResources().getColor(R.color.black));
                    //显示进行中的活动
                    showUnderwayActivity();
                }
                break;
            case R.id.tv_all:
                //我的全部活动
                if (showActivityType == 0) {
                    showActivityType = 1;

                    tvAll.setTextColor(getResources().getColor(R.color.mazarine));
                    tvUnderway.setTextColor(getResources().getColor(R.color.black));
                    //显示该用户所有的活动
                    showAllActivity();
                }
                break;
            case R.id.tv_attention:
                // Not followed yet follows straight away; already followed goes through the bottom
                // menu and a confirm dialog, and both paths end in attention().
                if (personalHomepage.getAttentionFlag() == 0) {
                    this.attention();
                } else {
                    this.showCancelAttentionMenu();
                }
                break;
        }
    }

    //显示取消关注菜单
    private void showCancelAttentionMenu() {
        // A one-item menu; tapping the item closes it and opens the confirm dialog.
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("取消关注");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                showConfirmCancelAttentionDialog();
            }
        });
        menuItemList.add(menuItem1);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(this.getFragmentManager(), "BottomMenuFragment");
    }

    private void showConfirmCancelAttentionDialog() {
        // Cancel only closes the dialog; confirm closes it and sends the same attention request
        // that is used for following.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("确定不再关注吗?");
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
                attention();
            }
        });
        customDialog.show();
    }

    /**
     * The same memberService.attention call serves both follow and unfollow; the result is taken
     * from the local flag, so success turns 0 into 1 and any other value into 0. Success updates
     * the view through runOnUiThread, failure through uiHandler, and both paths close the wait
     * dialog.
     */
    private void attention() {
        sweetAlertDialog.show();
        // 请求在子线程里发出(主线程上不能联网)，结果回到主线程
        new Thread() {
            @Override
            public void run() {
                memberService.attention(memberId, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object object) throws IOException, ClassNotFoundException {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is read here on the main thread, after the request
                                // finished, so it decides the new state from what the page showed
                                // when the button was pressed.
                                if (personalHomepage.getAttentionFlag() == 0) {
                                    personalHomepage.setAttentionFlag(1);
                                    tvAttention.setText("已关注");
                                    Toast.makeText(PersonalHomepageActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    personalHomepage.setAttentionFlag(0);
                                    tvAttention.setText("+关注");
                                    Toast.makeText(PersonalHomepageActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                                }

                                sweetAlertDialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        //请求服务器失败,更新ui
                        uiHandler.obtainMessage(MSG_WHAT_TOAST_ERROR, errorMessage).sendToTarget();
                    }
                });
            }
        }.start();
    }

    /**
     * Built in a field initializer, so this Handler is tied to the main thread's looper and
     * handleMessage runs where views may be changed.
     */
    private final Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 离开页面后才到的回复不再更新已销毁的页面(Glide不接受已销毁的Activity)
            if (isDestroyed()) {
                return;
            }
            // UPDATE_UI builds the whole page, and TOAST_ERROR closes the wait dialog and shows
            // the error text carried in obj.
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    initView();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(PersonalHomepageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //根据发布活动的时间对活动查询列表进行排序
    private void sortActivityByAddTime(List<com.brirarel.university.model.PersonalHomepageActivity> list) {
        // Type 5 entries hold a date string that is completed with a midnight time, while other
        // types hold a long that Utils turns into a date string and back, so both kinds end up as
        // Dates on one scale. Returning d2.compareTo(d1) puts later times first: if A is on day 2
        // and B on day 1, compare(A, B) is negative and A sorts ahead. A value that fails to parse
        // throws out of the sort.
        Collections.sort(list, new Comparator<com.brirarel.university.model.PersonalHomepageActivity>() {
            @Override
            public int compare(com.brirarel.university.model.PersonalHomepageActivity activity1,
                    com.brirarel.university.model.PersonalHomepageActivity activity2) {
                Date d1, d2;
                if (activity1.getType() == 5) {
                    d1 = Utils.stringToDate(activity1.getAddTime() + " 00:00:00");
                } else {
                    d1 = Utils.stringToDate(Utils.getDateToString(Long.parseLong(activity1.getAddTime())));
                }

                if (activity2.getType() == 5) {
                    d2 = Utils.stringToDate(activity2.getAddTime() + " 00:00:00");
                } else {
                    d2 = Utils.stringToDate(Utils.getDateToString(Long.parseLong(activity2.getAddTime())));
                }

                //按发布时间降序排列
                return d2.compareTo(d1);
            }
        });
    }
}
