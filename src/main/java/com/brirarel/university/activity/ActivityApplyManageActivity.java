/*
 * Shows the sign-ups for one managed activity passed in the intent, split into five tabs, and lets
 * the user share that activity. onCreate shows a progress dialog and reads the activity, then
 * starts a background thread that asks ActivityService for the sign-up list. The service callback
 * posts a message to uiHandler, which on the main thread either builds the list or dismisses the
 * dialog and shows the error. showedActivityStatus records the selected tab and decides the
 * toolbar colours, which list the adapter shows and which list an item click reads from. Each
 * filtered list is built from the full list the first time its tab shows data and is reused after
 * that.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.brirarel.university.R;
import com.brirarel.university.adapter.ActivityApplyManageListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.ActivityApplyManage;
import com.brirarel.university.model.ActivityForManage;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityApplyManageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Message codes for uiHandler: 100 builds the list and 101 shows the error text.
     */
    private static final int MSG_WHAT_INIT_UI = 100;
    private static final int MSG_WHAT_TOAST_ERROR = 101;

    private TextView tvAll;
    private TextView tvObligation;
    private TextView tvToParticipateIn;
    private TextView tvRefund;
    private TextView tvCompleted;
    private ListView lvApplyManages;
    private LinearLayout llReturn;
    private LinearLayout llEmpty;
    /**
     * The managed activity from the intent; its id drives both the request and the share link.
     */
    private ActivityForManage activity;
    private ActivityService activityService;
    /**
     * Full list from the service, replaced in onSuccess; it starts empty, so tab clicks before the
     * reply end up in the empty-view branches.
     */
    private List<ActivityApplyManage> activityApplyManages = new ArrayList<>();
    /**
     * This and the next three lists are per-tab caches filled from activityApplyManages; nothing
     * clears them, so a tab keeps the entries from its first successful filtering.
     */
    private List<ActivityApplyManage> obligationActivities = new ArrayList<>();
    private List<ActivityApplyManage> toParticipateInActivities = new ArrayList<>();
    private List<ActivityApplyManage> refundActivities = new ArrayList<>();
    private List<ActivityApplyManage> completedActivities = new ArrayList<>();
    private ActivityApplyManageListAdapter adapter;
    /**
     * Selected tab index; item clicks use it as the key for choosing which list to index.
     */
    private int showedActivityStatus = 0;  //0:全部 1。待付款 2.待验票 3.退款 4.完成
    private TextView tvShare;
    private SweetAlertDialog sweetAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_manage);
        // Built with this activity as context before initData starts its thread.
        activityService = new ActivityService(this);
        //显示进度条
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        //保存logo图片
        if (Utils.logoIsExists() == false) {
            Utils.savePicture(this);
        }
        findViewById();
        // getIntentData must run before initData, because the background thread reads
        // activity.getId().
        getIntentData();
        initData();
        setOnClickListener();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        activity = (ActivityForManage) intent.getSerializableExtra("activity");
    }

    private void initData() {
        // The request runs off the main thread; results return through uiHandler, so no view is
        // touched inside this thread.
        new Thread() {
            public void run() {
                activityService.applyManage(activity.getId(), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object obj) throws IOException, ClassNotFoundException {
                        // The service returns the list as Object; this unchecked cast expects a
                        // List of ActivityApplyManage.
                        activityApplyManages = (List<ActivityApplyManage>) obj;
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_INIT_UI;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_TOAST_ERROR;
                        // The error text travels in msg.obj and is cast back to String in
                        // handleMessage.
                        msg.obj = errorMsg;
                        uiHandler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * Runs on the main thread from uiHandler once the reply arrives.
     */
    private void initView() {
        // The adapter is created and attached only here with a non-empty list. The show methods
        // call it only when their list is non-empty, which can only happen after this branch ran.
        if (activityApplyManages != null && activityApplyManages.size() > 0) {
            lvApplyManages.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter = new ActivityApplyManageListAdapter(this, activityApplyManages);
            lvApplyManages.setAdapter(adapter);
            // Re-applies a tab picked while the request was pending; tab 0 needs nothing more
            // because the adapter was just given the full list. For example, tapping the refund
            // tab during loading leaves showedActivityStatus at 3, so showRefundActivities runs
            // here.
            if (showedActivityStatus == 1) {  //待付款
                showObligationActivities();
            } else if (showedActivityStatus == 2) { //待验票
                showToParticipateInActivities();
            } else if (showedActivityStatus == 3) { //退款
                showRefundActivities();
            } else if (showedActivityStatus == 4) { //完成
                showCompletedActivities();
            }
        } else {
            lvApplyManages.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
        // Closes the dialog from onCreate whether or not the list had entries.
        sweetAlertDialog.dismiss();
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvObligation.setOnClickListener(this);
        tvToParticipateIn.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        tvCompleted.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        // Item clicks send the chosen record to ApplyDetailsActivity under the key that screen
        // reads.
        lvApplyManages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityApplyManageActivity.this, ApplyDetailsActivity.class);
                // The adapter displays the selected tab's list, so position indexes that same
                // list; with status 2, for example, it reads toParticipateInActivities.
                if (showedActivityStatus == 0) {
                    intent.putExtra("activityApplyManage", activityApplyManages.get(position));
                } else if (showedActivityStatus == 1) {
                    intent.putExtra("activityApplyManage", obligationActivities.get(position));
                } else if (showedActivityStatus == 2) {
                    intent.putExtra("activityApplyManage", toParticipateInActivities.get(position));
                } else if (showedActivityStatus == 3) {
                    intent.putExtra("activityApplyManage", refundActivities.get(position));
                } else if (showedActivityStatus == 4) {
                    intent.putExtra("activityApplyManage", completedActivities.get(position));
                }
                startActivity(intent);
            }
        });
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvObligation = (TextView) findViewById(R.id.tv_obligation);
        tvToParticipateIn = (TextView) findViewById(R.id.tv_to_participate_in);
        tvRefund = (TextView) findViewById(R.id.tv_refund);
        tvCompleted = (TextView) findViewById(R.id.tv_completed);
        lvApplyManages = (ListView) findViewById(R.id.lv_apply);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        tvShare = (TextView) findViewById(R.id.tv_share);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_all:
                // Tapping the tab that is already selected does nothing.
                if (showedActivityStatus != 0) {
                    showAllActivities();
                }
                break;
            case R.id.tv_obligation:
                if (showedActivityStatus != 1) {
                    showObligationActivities();
                }
                break;
            case R.id.tv_to_participate_in:
                if (showedActivityStatus != 2) {
                    showToParticipateInActivities();
                }
                break;
            case R.id.tv_refund:
                if (showedActivityStatus != 3) {
                    showRefundActivities();
                }
                break;
            case R.id.tv_completed:
                if (showedActivityStatus != 4) {
                    showCompletedActivities();
                }
                break;
            case R.id.tv_share:
                showShare();
                break;
        }
    }

    /**
     * Tab 4 keeps the entries whose applyStatus is 6. The other filtered tabs follow the same
     * steps: tab 1 uses status 1, tab 2 uses status 4 and tab 3 uses status 3.
     */
    private void showCompletedActivities() {
        showedActivityStatus = 4;
        refreshToolBar();
        // Filters only when the cache is empty and data exists; a tab with no matches rescans on
        // each visit and again finds nothing.
        if (completedActivities.size() == 0 && activityApplyManages != null && activityApplyManages.size() > 0) {
            for (int i = 0; i < activityApplyManages.size(); i++) {
                if (activityApplyManages.get(i).getApplyStatus() == 6) {
                    completedActivities.add(activityApplyManages.get(i));
                }
            }
        }
        if (completedActivities != null && completedActivities.size() > 0) {
            lvApplyManages.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            // Swaps the adapter's backing list instead of creating a new adapter, then asks the
            // list view to redraw.
            adapter.setActivities(completedActivities);
            adapter.notifyDataSetChanged();
        } else {
            lvApplyManages.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void showRefundActivities() {
        showedActivityStatus = 3;
        refreshToolBar();
        if (refundActivities.size() == 0 && activityApplyManages != null && activityApplyManages.size() > 0) {
            for (int i = 0; i < activityApplyManages.size(); i++) {
                // Tab 3 selects applyStatus 3.
                if (activityApplyManages.get(i).getApplyStatus() == 3) {
                    refundActivities.add(activityApplyManages.get(i));
                }
            }
        }
        if (refundActivities != null && refundActivities.size() > 0) {
            lvApplyManages.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.setActivities(refundActivities);
            adapter.notifyDataSetChanged();
        } else {
            lvApplyManages.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void showToParticipateInActivities() {
        showedActivityStatus = 2;
        refreshToolBar();
        if (toParticipateInActivities.size() == 0 && activityApplyManages != null && activityApplyManages.size() > 0) {
            for (int i = 0; i < activityApplyManages.size(); i++) {
                // Tab 2 selects applyStatus 4, not 2.
                if (activityApplyManages.get(i).getApplyStatus() == 4) {
                    toParticipateInActivities.add(activityApplyManages.get(i));
                }
            }
        }
        if (toParticipateInActivities != null && toParticipateInActivities.size() > 0) {
            lvApplyManages.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.setActivities(toParticipateInActivities);
            adapter.notifyDataSetChanged();
        } else {
            lvApplyManages.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void showObligationActivities() {
        showedActivityStatus = 1;
        refreshToolBar();
        if (obligationActivities.size() == 0 && activityApplyManages != null && activityApplyManages.size() > 0) {
            for (int i = 0; i < activityApplyManages.size(); i++) {
                // Tab 1 selects applyStatus 1.
                if (activityApplyManages.get(i).getApplyStatus() == 1) {
                    obligationActivities.add(activityApplyManages.get(i));
                }
            }
        }
        if (obligationActivities != null && obligationActivities.size() > 0) {
            lvApplyManages.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.setActivities(obligationActivities);
            adapter.notifyDataSetChanged();
        } else {
            lvApplyManages.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void showAllActivities() {
        showedActivityStatus = 0;
        refreshToolBar();
        // The full list needs no filtering; before data arrives it is empty and the empty view
        // shows.
        if (activityApplyManages != null && activityApplyManages.size() > 0) {
            lvApplyManages.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.setActivities(activityApplyManages);
            adapter.notifyDataSetChanged();
        } else {
            lvApplyManages.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colours the selected tab mazarine and the other four black; a status outside 0 to 4 changes
     * nothing.
     */
    private void refreshToolBar() {
        if (showedActivityStatus == 0) {
            tvAll.setTextColor(getResources().getColor(R.color.mazarine));
            tvObligation.setTextColor(getResources().getColor(R.color.black));
            tvToParticipateIn.setTextColor(getResources().getColor(R.color.black));
            tvRefund.setTextColor(getResources().getColor(R.color.black));
            tvCompleted.setTextColor(getResources().getColor(R.color.black));
        } else if (showedActivityStatus == 1) {
            tvAll.setTextColor(getResources().getColor(R.color.black));
            tvObligation.setTextColor(getResources().getColor(R.color.mazarine));
            tvToParticipateIn.setTextColor(getResources().getColor(R.color.black));
            tvRefund.setTextColor(getResources().getColor(R.color.black));
            tvCompleted.setTextColor(getResources().getColor(R.color.black));
        } else if (showedActivityStatus == 2) {
            tvAll.setTextColor(getResources().getColor(R.color.black));
            tvObligation.setTextColor(getResources().getColor(R.color.black));
            tvToParticipateIn.setTextColor(getResources().getColor(R.color.mazarine));
            tvRefund.setTextColor(getResources().getColor(R.color.black));
            tvCompleted.setTextColor(getResources().getColor(R.color.black));
        } else if (showedActivityStatus == 3) {
            tvAll.setTextColor(getResources().getColor(R.color.black));
            tvObligation.setTextColor(getResources().getColor(R.color.black));
            tvToParticipateIn.setTextColor(getResources().getColor(R.color.black));
            tvRefund.setTextColor(getResources().getColor(R.color.mazarine));
            tvCompleted.setTextColor(getResources().getColor(R.color.black));
        } else if (showedActivityStatus == 4) {
            tvAll.setTextColor(getResources().getColor(R.color.black));
            tvObligation.setTextColor(getResources().getColor(R.color.black));
            tvToParticipateIn.setTextColor(getResources().getColor(R.color.black));
            tvRefund.setTextColor(getResources().getColor(R.color.black));
            tvCompleted.setTextColor(getResources().getColor(R.color.mazarine));
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so this Handler uses the main
     * looper and handleMessage runs where views may be changed.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_INIT_UI:
                    initView();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    // On failure only the dialog is closed; the list and empty views keep their
                    // current visibility.
                    sweetAlertDialog.dismiss();
                    Toast.makeText(ActivityApplyManageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shares the managed activity: its title, a link built from its id, its start time as text,
     * and the local logo from the picture folder that onCreate makes sure exists.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(activity.getTitle());
        // 标题链接
        oks.setTitleUrl("http://www.campus-events.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activity.getId()));
        // 分享文本
        oks.setText(MessageFormat.format("开始时间：{0}", Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime()))));
        // 图片的本地路径
        oks.setImagePath(Environment.getExternalStorageDirectory().getPath() + "/hdb/picture/logo.jpg");  //确保SDcard下面存在此张图片
        // 分享链接
        oks.setUrl("http://www.campus-events.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activity.getId()));
        // 网站名称
        oks.setSite(getString(R.string.app_name));
        // 网站地址
        oks.setSiteUrl("http://www.campus-events.example/index.php/huodong/hddetailinfo.html?hditemid=" + String.valueOf(activity.getId()));
        // 启动分享GUI
        oks.show(this);
    }
}
