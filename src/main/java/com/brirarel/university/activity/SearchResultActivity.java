/*
 * Shows the activities that match a search text passed in through the intent, limited to the
 * school stored in shared preferences. onCreate binds the views, reads the text, shows a waiting
 * dialog and starts a worker thread that calls ActivityService.search. The listener stores the
 * returned list in a field and posts a message to uiHandler, which runs on the main thread, fills
 * the list or shows the empty layout, and dismisses the dialog. Tapping an entry opens
 * DetailsActivity with that entry's id, and both header buttons close the screen.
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
import com.brirarel.university.adapter.SearchResultActivityListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.ListActivity;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.List;

public class SearchResultActivity extends AppCompatActivity implements View.OnClickListener{

    // 数据
    private String content;
    /**
     * Written on the worker thread when the search succeeds, and read on the main thread only
     * after uiHandler receives the update message.
     */
    private List<ListActivity> activities;
    private ActivityService activityService;
    private SweetAlertDialog sweetAlertDialog;
    // 设定消息
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    // 控件
    private LinearLayout llReturn;
    private LinearLayout llSearch;
    private TextView tvSearchContent;
    private ListView lvActivity;
    private LinearLayout llEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        // Created before initData, because the worker thread started there calls it.
        activityService = new ActivityService(this);
        // Views must be bound before initView or setOnClickListener uses them.
        findViewById();
        // Must run before initData, since the worker thread sends content to the search.
        getIntentData();
        initData();
        setOnClickListener();
    }

    private void getIntentData() {
        content = getIntent().getStringExtra("content");
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        tvSearchContent = (TextView) findViewById(R.id.tv_scarch_content);
        lvActivity = (ListView) findViewById(R.id.lv_activity);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    /**
     * 初始化从网络获取的数据
     */
    private void initData() {
            // 显示正在请求网络对话框
            sweetAlertDialog = new SweetAlertDialog(this);
            sweetAlertDialog.setTitleText("请稍候");
            sweetAlertDialog.show();
            // Falls back to the default school name when no "school" preference is stored; the
            // value is read on the main thread and captured as final for the worker.
            final String school = (String) SharedPreferencesUtils.getParam(this,"school",
                    "商丘师范学院");
            // 开启子线程访问网络获取数据
            new Thread(){
                @Override
                public void run() {
                    // 根据内容查找相关的活动
                    activityService.search(content, school, new HttpResultListener() {
                        @Override
                        public void onSuccess(Object data) throws IOException, ClassNotFoundException {
                            // 访问成功
                            activities = (List<ListActivity>) data;
                            // 更新Ui
                            Message msg = Message.obtain();
                            msg.what = MSG_WHAT_UPDATE_UI;
                            uiHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFail(String errorMsg) {
                            // 访问出现问题
                            Message msg = Message.obtain();
                            msg.what = MSG_WHAT_TOAST_ERROR;
                            // The error text rides in obj and is shown as a toast by the handler.
                            msg.obj = errorMsg;
                            uiHandler.sendMessage(msg);
                        }
                    });
                }
            }.start();
    }

    private void initView() {
        tvSearchContent.setText(content);
        // A null result and an empty list are treated the same: the empty layout shows and the
        // list is hidden.
        if(activities == null || activities.size() == 0){
            // 没有搜索到相应的内容
            llEmpty.setVisibility(View.VISIBLE);
            lvActivity.setVisibility(View.GONE);
        }else{
            llEmpty.setVisibility(View.GONE);
            lvActivity.setVisibility(View.VISIBLE);
            // The adapter is given the same list object that the item click handler indexes into.
            SearchResultActivityListAdapter adapter = new SearchResultActivityListAdapter(
                    this, activities
            );
            lvActivity.setAdapter(adapter);
        }
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        lvActivity.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(SearchResultActivity.this,
                                DetailsActivity.class);
                        // position matches an index in activities because the adapter was built
                        // from this list, and the list is only visible when activities is
                        // non-empty.
                        intent.putExtra("activityId", activities.get(position).getId());
                        startActivity(intent);
                    }
                }
        );
    }

    @Override
    public void onClick(View v) {
        // The return and search buttons both just finish this screen, going back to whatever
        // screen started it.
        switch (v.getId()){
            case R.id.ll_return:
            case R.id.ll_search:
                finish();
                break;
        }
    }

    /**
     * Created with the activity instance on the main thread, so it handles messages there and
     * every view change from a network result happens on the UI thread.
     */
    private final Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_WHAT_UPDATE_UI:
                    initView();
                    // The dialog is dismissed in both branches, so it never stays up after a
                    // result or an error.
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    // 弹出网络异常
                    sweetAlertDialog.dismiss();
                    Toast.makeText(SearchResultActivity.this, (String)msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
