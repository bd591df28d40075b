/*
 * Lists the activities that MemberService.myActivities returns. From here the user can open one
 * for management, delete one that nobody has applied to, or start publishing a new one. onCreate
 * shows a waiting dialog, and a worker thread fetches the list. Results and errors reach the main
 * thread as messages on uiHandler. Deleting goes through a confirmation CustomDialog and a second
 * worker thread that calls ActivityService.deleteActivity. On success a MSG_WHAT_DELETE_ACTIVITY
 * message carries the list position, and the item is removed from the list and the adapter
 * refreshed. The same sweetAlertDialog serves as the progress indicator for loading and deleting.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.adapter.SelectForManageActivityListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.ActivityForManage;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.List;

public class SelectActivityForManageActivity extends AppCompatActivity
        implements View.OnClickListener {

    // 控件
    private LinearLayout llReturn;
    private TextView tvIssueActivity;
    private ListView lvActivities;
    private LinearLayout llEmpty;
    /**
     * Created in initData and shown again by the delete flow, so initData must run before any
     * delete can start.
     */
    private SweetAlertDialog sweetAlertDialog;

    // 数据
    private List<ActivityForManage> activities;

    // Service
    private MemberService memberService;
    private ActivityService activityService;

    // 适配器
    private SelectForManageActivityListAdapter adapter;

    // 设定消息
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    /**
     * Carries the deleted item's list position in obj, as an Integer.
     */
    private static final int MSG_WHAT_DELETE_ACTIVITY = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_activity_for_manage);
        memberService = new MemberService(this);
        activityService = new ActivityService(this);
        findViewById();
        // initData creates sweetAlertDialog before setOnClickListener wires up the list that can
        // lead to a delete.
        initData();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvActivities = (ListView) findViewById(R.id.lv_activity);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        tvIssueActivity = (TextView) findViewById(R.id.tv_issue_activity);
    }

    /**
     * 初始化网络上的数据
     */
    private void initData() {
        // 初始化数据
        // 请求网络之前提示
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        // 开启子线程
        new Thread(){
            @Override
            public void run() {
                // Runs on the worker thread; each callback only posts a message, so no view is
                // touched off the main thread.
                memberService.myActivities(new HttpResultListener() {
                    @Override
                    public void onSuccess(Object data) throws IOException, ClassNotFoundException {
                        // Unchecked cast; a null result is handled by initView as an empty list.
                        activities = (List<ActivityForManage>) data;
                        // 更新Ui页面
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_UPDATE_UI;
                        uiHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // 访问出现问题
                        Message msg = Message.obtain();
                        msg.what = MSG_WHAT_TOAST_ERROR;
                        msg.obj = errorMsg;
                        uiHandler.sendMessage(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * 初始化显示在页面上面的
     */
    private void initView() {
        // A null or empty result hides the list and shows the empty layout instead.
        if(activities == null || activities.size() == 0) {
            // 发现暂时没有相应发布的内容
            // 添加提示页面
            lvActivities.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }else{
            llEmpty.setVisibility(View.GONE);
            lvActivities.setVisibility(View.VISIBLE);
            // The first non-empty load builds the adapter. Later loads swap the list in and notify
            // it, so the ListView keeps the same adapter.
            if(adapter == null){
                // 适配器为空，添加适配器
                adapter = new SelectForManageActivityListAdapter(this, activities);
                lvActivities.setAdapter(adapter);
            }else{
                adapter.setActivities(activities);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvIssueActivity.setOnClickListener(this);
        lvActivities.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 页面跳转
                        Intent intent = new Intent(SelectActivityForManageActivity.this,
                                ManageActivityActivity.class);
                        // 传递内容
                        intent.putExtra("activityForManage", activities.get(position));
                        // 启动活动
                        startActivity(intent);
                    }
                }
        );
        lvActivities.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // 如果活动没有人申请，则能够删除活动
                        if(activities.get(position).getApplyCount() == 0){
                            // 活动没有人申请，可以删除
                            showConfirmDeleteDialog( position );
                            // Returning true consumes the long press once the confirmation dialog
                            // is shown.
                            return true;
                        }
                        return false;
                    }
                }
        );
    }

    /**
     * 弹出确认删除活动的对话框
     * @param position 活动在列表中的位置
     */
    private void showConfirmDeleteDialog(final int position){
        // Declared final so the button listeners below can dismiss it.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("活动删除后，将不可恢复。您确定继续删除吗？");
        customDialog.setOnCancelClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭对话框
                        customDialog.dismiss();
                    }
                }
        );
        customDialog.setOnConfirmClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭对话框，并且弹出进度条
                        customDialog.dismiss();
                        // 弹出请求网络的对话框
                        sweetAlertDialog.show();
                        // 创建一个子线程，然后进行网络请求，删除活动
                        new Thread(){
                            @Override
                            public void run() {
                                // The id is read on the worker thread from the item at the
                                // captured position.
                                activityService.deleteActivity(activities.get(position).getId(),
                                        new HttpResultListener() {
                                            @Override
                                            public void onSuccess(Object data) throws IOException, ClassNotFoundException {
                                                Message msg = Message.obtain();
                                                msg.what = MSG_WHAT_DELETE_ACTIVITY;
                                                // The int is boxed to an Integer here and unboxed by
                                                // the (int) cast in uiHandler.
                                                msg.obj = position;
                                                uiHandler.sendMessage(msg);
                                            }

                                            @Override
                                            public void onFail(String errorMsg) {
                                                Message msg = Message.obtain();
                                                msg.what = MSG_WHAT_TOAST_ERROR;
                                                msg.obj = errorMsg;
                                                uiHandler.sendMessage(msg);
                                            }
                                        }
                                );
                            }
                        }.start();
                    }
                }
        );
        customDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_issue_activity:
                // Opens the type selection screen to start publishing a new activity; this screen
                // stays in the back stack.
                gotoSelectTypeActivity();
                break;
        }
    }

    /**
     * 跳转到类型选择页面
     */
    private void gotoSelectTypeActivity() {
        Intent intent = new Intent(this, SelectTypeActivity.class);
        startActivity(intent);
    }

    private final Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_WHAT_UPDATE_UI:
                    // 更新UI页面
                    initView();
                    // 取消进度条弹出
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    // 取消进度条弹出
                    sweetAlertDialog.dismiss();
                    // 弹出吐司
                    Toast.makeText(SelectActivityForManageActivity.this, (String)msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_WHAT_DELETE_ACTIVITY:
                    // 活动成功删除，将活动从列表中移除
                    activities.remove(activities.get(((int) msg.obj)));
                    // 重新更新UI
                    adapter.setActivities(activities);
                    adapter.notifyDataSetChanged();
                    // 取消进度条
                    sweetAlertDialog.dismiss();
                    // 显示删除成功的吐司
                    Toast.makeText(SelectActivityForManageActivity.this, "删除成功",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
