/*
 * Lists the recruitments the current member manages, loading them over the network on a background
 * thread, and lets the user open one for management or delete one that has no applicants. Worker
 * threads never touch views: the service callbacks post a message to uiHandler, which runs on the
 * main thread and either builds the list, shows an error toast or removes a deleted row. The
 * recruitments field is shared by both paths; the load callback fills it, and the click listeners
 * and the delete branch read it. One progress dialog is shown before each request and dismissed by
 * every handler branch.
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
import com.brirarel.university.adapter.SelectForManageRecruitmentListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.RecruitmentForManage;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.service.RecruitmentService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.List;

public class SelectRecruitmentForManageActivity extends AppCompatActivity {
    /**
     * Message codes that the background callbacks send to uiHandler; the values only need to
     * differ from each other.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    private static final int MSG_WHAT_DELETE_RECRUITMENT = 104;
    private LinearLayout llReturn;
    private ListView lvRecruitment;
    private LinearLayout llEmpty;

    private SelectForManageRecruitmentListAdapter adapter;
    private List<RecruitmentForManage> recruitments;
    private MemberService memberService;
    private RecruitmentService recruitmentService;
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Created in a field initializer while the activity is built on the main thread, so the
     * no-argument Handler binds to the main looper and handleMessage can update views.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    // The worker thread stores the result in recruitments before it sends this
                    // message, so initView reads the finished list.
                    initView();
                    sweetAlertDialog.dismiss();
                    break;

                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(SelectRecruitmentForManageActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;

                case MSG_WHAT_DELETE_RECRUITMENT:
                    // msg.obj holds the boxed list position captured when the delete was
                    // confirmed. The element at that index is fetched and then removed by object,
                    // which removes its first equal occurrence. The adapter is given the same list
                    // and refreshed, so the row disappears without a reload.
                    recruitments.remove(recruitments.get((Integer) msg.obj));
                    adapter.setRecruitments(recruitments);
                    adapter.notifyDataSetChanged();
                    sweetAlertDialog.dismiss();
                    Toast.makeText(SelectRecruitmentForManageActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_recruitment_for_manage);

        memberService = new MemberService(this);
        recruitmentService = new RecruitmentService(this);
        // The same dialog is reused for the first load and for every delete; it is shown here
        // before the load starts and shown again when a delete is confirmed.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();

        // Views must be looked up before listeners are attached; initData only starts a thread,
        // and its result arrives later through uiHandler.
        findViewById();
        initData();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvRecruitment = (ListView) findViewById(R.id.lv_recruitment);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void initData() {
        new Thread() {
            @Override
            public void run() {
                // The service call runs on this new thread, so its callbacks only pass results to
                // uiHandler and do not touch views.
                memberService.myRecruitment(new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // Unchecked cast: the listener delivers an Object and this screen treats
                        // it as the recruitment list. A null result is allowed and leads to the
                        // empty view.
                        recruitments = (List<RecruitmentForManage>) result;
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_UPDATE_UI;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        // The failure text becomes the toast text in the MSG_WHAT_TOAST_ERROR
                        // branch.
                        errorMessage.obj = message;
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();
    }

    private void initView() {
        // Either the list or the empty placeholder is visible, never both. An adapter is created
        // only when there is at least one recruitment, so adapter stays null after an empty load.
        if (recruitments == null || recruitments.size() == 0) {
            lvRecruitment.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            lvRecruitment.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter = new SelectForManageRecruitmentListAdapter(this, recruitments);
            lvRecruitment.setAdapter(adapter);
        }
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lvRecruitment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectRecruitmentForManageActivity.this, ManageRecruitmentActivity.class);
                // The whole RecruitmentForManage object is passed under the key
                // recruitmentForManage, so the model has to be a type that putExtra accepts.
                intent.putExtra("recruitmentForManage", recruitments.get(position));
                startActivity(intent);
            }
        });

        lvRecruitment.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RecruitmentForManage recruitment = recruitments.get(position);
                // Deletion is offered only when the apply count is zero; a long press on a
                // recruitment with applicants does nothing visible.
                if (recruitment.getApplyCount() == 0) {
                    showConfirmDeleteDialog(position);
                }
                // Returning true consumes the long press, so the item click that opens the manage
                // screen does not also fire.
                return true;
            }
        });
    }

    /**
     * position is the list index at the moment of the long press. It is used both to look up the
     * id to delete and, through the success message, to remove the same row.
     */
    private void showConfirmDeleteDialog(final int position) {
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("招聘删除后，将不可恢复。您确定继续删除吗？");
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
                new Thread() {
                    @Override
                    public void run() {
                        // recruitments is read here from the worker thread. Nothing is removed
                        // locally until the success message is handled on the main thread.
                        recruitmentService.deleteRecruitment(recruitments.get(position).getId(), new HttpResultListener() {
                            @Override
                            public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                                Message message = Message.obtain();
                                message.what = MSG_WHAT_DELETE_RECRUITMENT;
                                message.obj = position;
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
}
