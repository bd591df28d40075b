/*
 * Fetches a list of Fans from MemberService on a background thread and shows it either in a list
 * or in an empty-state layout. onCreate binds the views, starts the fetch and then wires the
 * listeners. The fetch callbacks store the result in fanses and post a message to uiHandler, which
 * rebuilds the view and dismisses the wait dialog on the main thread. Item clicks read fanses by
 * position, so they rely on the list having been loaded first.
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
import com.brirarel.university.adapter.MyFansListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Fans;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.List;

public class MyFansActivity extends AppCompatActivity {

    private LinearLayout llReturn;
    private ListView lvFans;
    private LinearLayout llEmpty;

    /**
     * These message codes tell uiHandler which callback fired, so the fetch thread never touches
     * views itself.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    private SweetAlertDialog sweetAlertDialog;

    private MemberService memberService;
    /**
     * Written by the success callback on the fetch thread and read by initView and the item click;
     * it stays null until a fetch succeeds.
     */
    private List<Fans> fanses;
    /**
     * A Handler built with no looper argument binds to the thread that creates it, here the main
     * thread during activity construction. The update case fills the list before dismissing the
     * dialog. The error case shows the failure text carried in msg.obj.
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
                    Toast.makeText(MyFansActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        memberService = new MemberService(this);

        // Views must be bound before setOnClickListener uses them; initData only starts a thread,
        // so its result arrives later through uiHandler.
        findViewById();
        initData();
        setOnClickListener();

    }

    private void setOnClickListener() {
        lvFans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyFansActivity.this, PersonalHomepageActivity.class);
                // position indexes fanses directly because the adapter in initView is built from
                // this same list.
                intent.putExtra("memberId", fanses.get(position).getId());
                startActivity(intent);
            }
        });

        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // The dialog is shown before the request starts and is dismissed by uiHandler in both the
        // success and failure cases.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                memberService.myFans(new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // Unchecked cast: the success result is taken to be a List of Fans.
                        fanses = (List<Fans>) result;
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
        // A null list and an empty list are handled the same way, hiding the list and showing
        // llEmpty.
        if(fanses != null && fanses.size() > 0){
            llEmpty.setVisibility(View.GONE);
            lvFans.setVisibility(View.VISIBLE);
            MyFansListAdapter adapter = new MyFansListAdapter(this, fanses);
            lvFans.setAdapter(adapter);
        }else{
            llEmpty.setVisibility(View.VISIBLE);
            lvFans.setVisibility(View.GONE);
        }
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvFans = (ListView) findViewById(R.id.lv_fans);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }
}
