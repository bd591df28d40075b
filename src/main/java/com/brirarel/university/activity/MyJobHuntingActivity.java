/*
 * Loads job-hunting entries through MemberService on a background thread and lists them, showing
 * an empty-state layout when there are none. A per-row control opens a bottom menu that leads
 * either to IssueJobHuntingActivity for editing or to a confirmation dialog that deletes the entry
 * through JobHuntingService. Loaded entries live in jobHuntings and in the adapter built from
 * them. Fetch results reach the views through uiHandler messages, while a deletion updates the
 * list, the adapter and the views inside its own success callback. Row clicks open
 * JobHuntingDetailsActivity, and the wait dialog created in onCreate is reused for deletion.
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
import com.brirarel.university.adapter.JobHuntingListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.JobHunting;
import com.brirarel.university.service.JobHuntingService;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyJobHuntingActivity extends AppCompatActivity implements View.OnClickListener{

    private LinearLayout llReturn;
    private ListView lvJobHunting;
    private LinearLayout llEmpty;

    /**
     * These codes are sent by the fetch callbacks so that uiHandler does the view work on the main
     * thread.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    private SweetAlertDialog sweetAlertDialog;

    private MemberService memberService;
    private JobHuntingService jobHuntingService;
    /**
     * This list stays null until a usable result arrives. Row clicks, the bottom menu and the
     * delete flow all index into it by list position.
     */
    private List<JobHunting> jobHuntings;
    /**
     * Kept as a field so the delete flow can give the shortened list to this adapter and notify
     * it.
     */
    private JobHuntingListAdapter jobHuntingListAdapter;
    /**
     * Bound to the main thread's looper because it is created while the activity is constructed.
     * The update case rebuilds the list, and the error case shows the failure text from msg.obj.
     */
    private final Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_WHAT_UPDATE_UI:
                    initView();
                    sweetAlertDialog.dismiss();

                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(MyJobHuntingActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_jobhunting);

        jobHuntingService = new JobHuntingService(this);
        memberService = new MemberService(this);
        // The dialog is created before initData because uiHandler dismisses it, and the delete
        // flow shows it again later.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();

        findViewById();
        initData();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvJobHunting = (ListView) findViewById(R.id.lv_jobhunting);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void initData() {
        new Thread(){
            @Override
            public void run() {
                memberService.myJobHunting(new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // A null or empty-string result leaves jobHuntings unchanged, but the
                        // update message is still sent. If nothing has loaded yet, initView then
                        // shows the empty layout.
                        if(result != null && !result.equals("")) {
                            jobHuntings = (List<JobHunting>) result;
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
        }.start();
    }

    private void initView() {
        // Null and empty lists both switch to the empty-state layout.
        if(jobHuntings == null || jobHuntings.size() == 0){
            lvJobHunting.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }else {
            lvJobHunting.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            // Each non-empty call builds a fresh adapter and attaches the more-operations listener
            // before setAdapter.
            jobHuntingListAdapter = new JobHuntingListAdapter(this, jobHuntings);
            jobHuntingListAdapter.setOnMoreOperationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expects the adapter to tag each more-operations view with its row position
                    // as an Integer; a null tag would throw on unboxing.
                    int position = (int) v.getTag();
                    showModifyOrDeleteBottomMenu(position);
                }
            });
            lvJobHunting.setAdapter(jobHuntingListAdapter);
        }
    }

    /**
     * position is final so that both menu callbacks, and the delete callback nested below them,
     * act on the tapped row.
     */
    private void showModifyOrDeleteBottomMenu(final int position) {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<MenuItem>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("修改简历");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("删除简历");
        menuItem2.setStyle(MenuItem.MenuItemStyle.COMMON);

        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                // The menu is dismissed first, so it is already closed when the edit screen
                // starts.
                bottomMenuFragment.dismiss();
                gotoModifyJobHunting(position);
            }
        });
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                showConfirmDeleteDalog(position);
            }
        });
        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    private void gotoModifyJobHunting(int position) {
        Intent intent = new Intent(this, IssueJobHuntingActivity.class);
        intent.putExtra("jobHuntingId", jobHuntings.get(position).getId());
        startActivity(intent);
    }

    //确认删除简历对话框
    private void showConfirmDeleteDalog(final int position) {
        // Cancel only closes the dialog; confirm closes it, shows the wait dialog and sends the
        // delete request.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("确定删除简历?");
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
                // Sends the id of the entry at position. For example, confirming on row 2 of five
                // entries deletes that entry's id, and on success the list drops index 2, leaving
                // four entries with the later rows moved up by one.
                jobHuntingService.deleteJobHunting(jobHuntings.get(position).getId(), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // The list is trimmed before the adapter is refreshed, so the adapter
                        // never shows the deleted entry.
                        jobHuntings.remove(position);
                        jobHuntingListAdapter.setJobHuntings(jobHuntings);
                        jobHuntingListAdapter.notifyDataSetChanged();
                        // initView rebuilds the adapter from the shortened list and switches to
                        // the empty layout once the last entry is gone.
                        initView();
                        sweetAlertDialog.dismiss();
                    }

                    @Override
                    public void onFail(String message) {
                        sweetAlertDialog.dismiss();
                        Toast.makeText(MyJobHuntingActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
        customDialog.show();
    }

    private void setOnClickListener() {
        // The return button uses the activity's own onClick, which dispatches on the view id.
        llReturn.setOnClickListener(this);
        lvJobHunting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyJobHuntingActivity.this, JobHuntingDetailsActivity.class);
                // position comes from the list view and indexes jobHuntings, the list the adapter
                // was built from.
                intent.putExtra("jobHuntingId", jobHuntings.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_return:
                finish();
                break;
            default:
                break;
        }
    }
}
