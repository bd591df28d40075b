/*
 * Lists the part-time recruitments returned by MemberService.myPartTime and lets each application
 * be cancelled. onCreate shows a wait dialog and starts a thread that fetches the list. uiHandler
 * then receives the result on the main thread, where initView builds the adapter or shows the
 * empty view. A row's more-operation button opens a bottom menu whose single item opens a confirm
 * dialog. That dialog calls RecruitmentService.cancelApplyRecruitment and, on success, removes the
 * row from partTimes and redraws. Row taps open the recruitment details by id.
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
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.adapter.ParticipateInRecruitmentListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Recruitment;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.service.RecruitmentService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyParticipateInPartTimeJobActivity extends AppCompatActivity
        implements View.OnClickListener {

    private LinearLayout llReturn, llEmpty;

    private ListView lvPartTime;

    private ParticipateInRecruitmentListAdapter adapter;

    /**
     * Stays null until a result that is neither null nor an empty string arrives; initView treats
     * null and an empty list alike and shows llEmpty. This same list is passed to the adapter, and
     * passed again through setPartTimes after a removal.
     */
    private List<Recruitment> partTimes;

    private MemberService memberService;

    private RecruitmentService recruitmentService;

    private static final int MSG_WHAT_UPDATE_UI = 102;// 更新UI
    private static final int MSG_WHAT_TOAST_ERROR = 103;// toast错误信息

    private SweetAlertDialog sweetAlertDialog;// 请等候

    /**
     * UI界面处理
     */
    private final Handler uiHandler = new Handler() {
        // Runs on the main thread, because the no-argument Handler is built during construction on
        // that thread. Both branches close the wait dialog opened in onCreate.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(MyParticipateInPartTimeJobActivity.this,
                            (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate_in_part_time);
        recruitmentService = new RecruitmentService(this);
        memberService = new MemberService(this);
        // The dialog is shown before the fetch starts, so it is already up when either callback's
        // message is handled.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        findViewById();
        initData();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvPartTime = (ListView) findViewById(R.id.lv_part_time);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    /**
     * 获得数据
     */
    private void initData() {
        new Thread() {
            public void run() {
                memberService
                        .myPartTime(new HttpResultListener() {

                            @Override
                            public void onSuccess(Object result)
                                    throws IOException, ClassNotFoundException {
                                // The service may pass an empty string instead of a list. That
                                // case and null leave partTimes unchanged, so on a first load
                                // initView shows the empty view.
                                if (result != null && !result.equals("")) {
                                    partTimes = (List<Recruitment>) result;
                                }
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

            ;
        }.start();
    }

    private void initView() {
        if (partTimes != null && partTimes.size() != 0) {
            lvPartTime.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            // A new adapter is built on every initView call, including after each cancel, so the
            // more-operation listener is attached to each new adapter.
            adapter = new ParticipateInRecruitmentListAdapter(this,
                    partTimes);
            adapter.setOnMoreOperationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter is expected to tag the button with its row position as an
                    // Integer.
                    int position = (Integer) v.getTag();
                    showCancelApplyBottomMenu(position);
                }
            });
            lvPartTime.setAdapter(adapter);
        } else {
            lvPartTime.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示底部的取消报名的菜单
     *
     * @param position 列表中的位置
     */
    private void showCancelApplyBottomMenu(int position) {
        // Builds a one-item bottom menu. Choosing the item closes the menu before the confirm
        // dialog opens, so the two are never shown together.
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        final MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("取消报名");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);

        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(
                bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                showConfirmCancelApplyDalog(position);
            }
        });
        menuItemList.add(menuItem1);

        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 显示确定取消报名的对话框
     *
     * @param position 列表中的位置
     */
    private void showConfirmCancelApplyDalog(final int position) {
        // The confirm button closes this dialog and reopens the shared wait dialog before calling
        // the service; the cancel button only closes it.
        final CustomDialog customDialog = new CustomDialog(this,
                R.style.CustomDialog, true);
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
                sweetAlertDialog.show();
                // position is the row index captured when the menu opened; the id sent is the one
                // stored at that index of partTimes.
                recruitmentService
                        .cancelApplyRecruitment(partTimes.get(position).getId(),
                                new HttpResultListener() {

                                    @Override
                                    public void onSuccess(Object result)
                                            throws IOException,
                                            ClassNotFoundException {
                                        // Removing by index shifts later rows down by one; for
                                        // example, cancelling row 1 of three moves the old row 2
                                        // to index 1. initView then rebuilds the adapter from the
                                        // shortened list, and an emptied list switches to llEmpty.
                                        partTimes.remove(position);
                                        adapter.setPartTimes(partTimes);
                                        adapter.notifyDataSetChanged();
                                        initView();
                                        sweetAlertDialog.dismiss();
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        sweetAlertDialog.dismiss();
                                        Toast.makeText(
                                                MyParticipateInPartTimeJobActivity.this,
                                                message, Toast.LENGTH_SHORT).show();
                                    }
                                });
            }
        });
        customDialog.show();
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);

        lvPartTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(
                        MyParticipateInPartTimeJobActivity.this,
                        RecruitmentDetailsActivity.class);
                // Reads the id directly from partTimes by row index; this matches the rows because
                // the adapter is built from that same list.
                intent.putExtra("recruitmentId",
                        partTimes.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
        }
    }

}
