/*
 * Shows the ticket-checking history fetched through MemberService as a list, or an empty view when
 * nothing qualifies. onCreate binds the views, then initData shows a wait dialog and calls
 * memberService.ticketCheckingRecord on a new worker thread. The success callback copies only
 * records with getHaveRecount() above zero into the shared ticketCheckingRecords list, then posts
 * a message to uiHandler. On the main thread that handler either builds the list and dismisses the
 * dialog, or dismisses it and toasts the failure text. Tapping a row opens
 * TicketCheckingListActivity for that record.
 */
package com.brirarel.university.activity;

import android.annotation.SuppressLint;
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
import com.brirarel.university.adapter.TicketCheckingRecordListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.TicketCheckingRecord;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史验票记录
 */
public class TicketCheckingRecordActivity extends AppCompatActivity {
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Message codes that uiHandler switches on to tell a finished load from a failed one.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    /**
     * 返回
     */
    private LinearLayout llReturn;
    /**
     * 列表
     */
    private ListView lvTicketCheckingRecord;
    /**
     * 空
     */
    private LinearLayout llEmpty;

    /**
     * Filled on the worker thread in onSuccess and read on the main thread by initView and the row
     * click; the adapter wraps this same list object.
     */
    private List<TicketCheckingRecord> ticketCheckingRecords = new ArrayList<TicketCheckingRecord>();

    private TicketCheckingRecordListAdapter adapter;

    private MemberService memberService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_checking_record);
        // Must exist before initData runs, since the worker thread calls it.
        this.memberService = new MemberService(this);
        // Views are looked up first because setOnClickListener and, later, initView dereference
        // llReturn, lvTicketCheckingRecord and llEmpty.
        findViewById();
        initData();
        setOnClickListener();
    }

    private void setOnClickListener() {
        lvTicketCheckingRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(TicketCheckingRecordActivity.this, TicketCheckingListActivity.class);
                // The position indexes the filtered list. The record's getId() is passed under the
                // "activityId" key.
                intent.putExtra("activityId", ticketCheckingRecords.get(position).getId());
                startActivity(intent);
            }
        });

        /**
         * 返回
         */
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the one below it.
                finish();
            }
        });
    }

    private void initData() {
        // The dialog is dismissed in both handler branches, so it stays up until the request
        // reports success or failure.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                memberService.ticketCheckingRecord(new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // The result is taken to be a List of TicketCheckingRecord; the cast is
                        // unchecked.
                        List<TicketCheckingRecord> ticketCheckingRecordList = (List<TicketCheckingRecord>) result;
                        // A null or empty result adds nothing but still posts the update, so the
                        // empty view is shown.
                        if (ticketCheckingRecordList != null && ticketCheckingRecordList.size() > 0) {
                            for (int i = 0; i < ticketCheckingRecordList.size(); i++) {
                                // Only records with a positive haveRecount are kept; for counts 0,
                                // 2, 0 only the second record is listed, and its list position is
                                // what a tap uses.
                                if (ticketCheckingRecordList.get(i).getHaveRecount() > 0) {
                                    ticketCheckingRecords.add(ticketCheckingRecordList.get(i));
                                }
                            }
                        }
                        // Views may not be touched from this worker thread, so the result is
                        // handed to uiHandler to apply on the main thread.
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_UPDATE_UI;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String message) {
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        // The failure text travels in obj and is cast back to String when the
                        // toast is shown.
                        errorMessage.obj = message;
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();
    }

    /**
     * Switches between the empty view and the list; with records it shows the list and binds a new
     * adapter over ticketCheckingRecords.
     */
    private void initView() {
        if (ticketCheckingRecords == null || ticketCheckingRecords.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            lvTicketCheckingRecord.setVisibility(View.GONE);
            return;
        }
        llEmpty.setVisibility(View.GONE);
        lvTicketCheckingRecord.setVisibility(View.VISIBLE);
        adapter = new TicketCheckingRecordListAdapter(this, ticketCheckingRecords);
        lvTicketCheckingRecord.setAdapter(adapter);
    }

    /**
     * 找到各个控件
     */
    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvTicketCheckingRecord = (ListView) findViewById(R.id.lv_ticket_checking_record);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    // Builds the list before the dialog is closed, so the screen is filled when
                    // the dialog disappears.
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(TicketCheckingRecordActivity.this, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };
}
