/*
 * Lists the ticket checks of one activity under two tabs: those awaiting review and those already
 * reviewed. initData loads the whole list on a background thread through MemberService, splits it
 * by status into toRecount and haveRecount, then posts to uiHandler, which calls initView on the
 * main thread. initView renders whichever list showTicketCheckingListType selects, using one
 * adapter for both tabs. The tab clicks in onClick flip that flag and render again.
 */
package com.brirarel.university.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.adapter.TicketCheckingListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.TicketChecking;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TicketCheckingListActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llReturn,llEmpty;
    private TextView tvToRecount,tvHavRecount;
    private View dividerToRecount,dividerHaveRecount;
    private ListView lvTicketChecking;

    private MemberService memberService;

    /**
     * Both lists stay null until a non-empty result arrives; initView treats null like an empty
     * list.
     */
    private List<TicketChecking> toRecount,haveRecount;
    private int showTicketCheckingListType = 0;//显示待复核为0，显示已复核为1

    //adapter
    private TicketCheckingListAdapter adapter;

    //dialog
    private SweetAlertDialog sweetAlertDialog;

    //线程消息
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    /**
     * initData creates the dialog and starts loading before clicks are wired. A tab tapped before
     * the data arrives renders the empty state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_checking_list);
        memberService = new MemberService(this);
        findViewById();
        initData();
        setOnClickListener();
    }

    /**
     * The activityId extra falls back to 0 when it is absent.
     */
    private void initData() {
        final int activityId = getIntent().getIntExtra("activityId",0);
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        new Thread(){
            @Override
            public void run() {
                memberService.ticketCheckingList(activityId, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        List<TicketChecking> ticketCheckings = (List<TicketChecking>) result;
                        // A null or empty result leaves both lists untouched, but the update
                        // message is still sent, so the empty view appears.
                        if (ticketCheckings != null&&ticketCheckings.size()>0) {
                            toRecount = new ArrayList<TicketChecking>();
                            haveRecount = new ArrayList<TicketChecking>();
                            for (int i=0;i<ticketCheckings.size();i++) {
                                // Status 4 goes to the awaiting-review list and status 6 to the
                                // reviewed list; an item with any other status appears in neither
                                // tab.
                                if (ticketCheckings.get(i).getStatus() == 4) {
                                    toRecount.add(ticketCheckings.get(i));
                                } else if (ticketCheckings.get(i).getStatus() == 6) {
                                    haveRecount.add(ticketCheckings.get(i));
                                }
                            }
                        }
                        //更新UI
                        Message message = Message.obtain();
                        // The lists are filled before the message is sent, so the handler sees
                        // them complete.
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
     * Marks the selected tab in goldenrod with its divider shown and the other tab in black. An
     * empty list hides the ListView and shows llEmpty. The single adapter is created for the first
     * non-empty list shown; after that only its data is swapped and refreshed, so switching tabs
     * reuses it.
     */
    private void initView() {
        if (showTicketCheckingListType == 0) {//显示待复核
            tvToRecount.setTextColor(getResources().getColor(R.color.goldenrod));
            dividerToRecount.setVisibility(View.VISIBLE);
            tvHavRecount.setTextColor(getResources().getColor(R.color.black));
            dividerHaveRecount.setVisibility(View.GONE);
            if (toRecount == null || toRecount.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
                lvTicketChecking.setVisibility(View.GONE);
            }else {
                llEmpty.setVisibility(View.GONE);
                lvTicketChecking.setVisibility(View.VISIBLE);
                if (adapter == null ) {
                    adapter = new TicketCheckingListAdapter(TicketCheckingListActivity.this,toRecount);
                    lvTicketChecking.setAdapter(adapter);
                } else {
                    adapter.setTicketCheckings(toRecount);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {//显示已复核的票据
            tvToRecount.setTextColor(getResources().getColor(R.color.black));
            dividerToRecount.setVisibility(View.GONE);
            tvHavRecount.setTextColor(getResources().getColor(R.color.goldenrod));
            dividerHaveRecount.setVisibility(View.VISIBLE);
            if (haveRecount == null || haveRecount.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
                lvTicketChecking.setVisibility(View.GONE);
            } else {
                llEmpty.setVisibility(View.GONE);
                lvTicketChecking.setVisibility(View.VISIBLE);
                if (adapter == null ) {
                    adapter = new TicketCheckingListAdapter(TicketCheckingListActivity.this,haveRecount);
                    lvTicketChecking.setAdapter(adapter);
                } else {
                    adapter.setTicketCheckings(haveRecount);
                    adapter.notifyDataSetChanged();
                }
            }
        }

    }

    private void findViewById() {
        llReturn = (LinearLayout)findViewById(R.id.ll_return);
        tvToRecount = (TextView)findViewById(R.id.tv_to_recount);
        tvHavRecount = (TextView)findViewById(R.id.tv_have_recount);
        dividerToRecount = findViewById(R.id.divider_to_recount);
        dividerHaveRecount = findViewById(R.id.divider_have_recount);
        lvTicketChecking = (ListView)findViewById(R.id.lv_ticket_checking);
        llEmpty = (LinearLayout)findViewById(R.id.ll_empty);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvToRecount.setOnClickListener(this);
        tvHavRecount.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_to_recount://待复核
                // The list is re-rendered only on an actual switch, so tapping the tab already
                // shown does nothing.
                if (showTicketCheckingListType == 1){//非待复核
                    showTicketCheckingListType = 0;
                    initView();
                }
                break;
            case R.id.tv_have_recount://已复核
                if (showTicketCheckingListType == 0) {//非已复核
                    showTicketCheckingListType = 1;
                    initView();
                }
                break;
        }
    }

    //更新UI
    private final Handler uiHandler = new Handler() {
        // Runs on the main thread. Success renders the currently selected tab, an error shows the
        // service message, and both outcomes close the loading dialog.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(TicketCheckingListActivity.this,(String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
