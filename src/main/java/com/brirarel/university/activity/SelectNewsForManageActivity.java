/*
 * Lists the news items that MemberService.myNews returns. Tapping one opens it in
 * ManageNewsActivity, and a long press deletes it after confirmation. The waiting dialog is
 * created and shown in onCreate before the worker thread starts. Worker threads never touch views:
 * loading and deletion results come back as messages to uiHandler, which updates the list,
 * dismisses the dialog and shows a toast. A successful delete carries the list position in its
 * message, so the item can be dropped from news and the adapter refreshed.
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
import com.brirarel.university.adapter.SelectForManageNewsListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.NewsForManage;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.service.NewsService;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.List;

public class SelectNewsForManageActivity extends AppCompatActivity {

    // 提示框
    private SweetAlertDialog sweetAlertDialog;
    // 控件
    private LinearLayout llReturn;
    private ListView lvNews;
    private LinearLayout llEmpty;
    // Service
    private MemberService memberService;
    private NewsService newsService;
    // 数据
    private List<NewsForManage> news;
    // 适配器
    private SelectForManageNewsListAdapter adapter;

    // 消息
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    /**
     * Carries the deleted item's list position in obj, as an Integer.
     */
    private static final int MSG_WHAT_DELETE_NEWS = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_news_for_manage);
        memberService = new MemberService(this);
        newsService = new NewsService(this);
        // The dialog is set up and shown before initData starts loading, so it is visible for the
        // whole load until uiHandler dismisses it.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        findViewById();
        initData();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvNews = (ListView) findViewById(R.id.lv_news);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    /**
     * 初始化从网络上获取的数据
     */
    private void initData() {
        // 进行异步访问网络
        new Thread(){
            @Override
            public void run() {
                // Runs on the worker thread; each callback only posts a message for uiHandler.
                memberService.myNews(new HttpResultListener() {
                    @Override
                    public void onSuccess(Object data) throws IOException, ClassNotFoundException {
                        // Unchecked cast; a null result is handled by initView as an empty list.
                        news = (List<NewsForManage>) data;
                        // 更新页面UI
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
     * 初始化显示在界面中的
     */
    private void initView() {
        // A null or empty result hides the list and shows the empty layout instead.
        if(news == null || news.size() == 0){
            lvNews.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }else{
            lvNews.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            // 加载适配器
            adapter = new SelectForManageNewsListAdapter(this, news);
            lvNews.setAdapter(adapter);
        }
    }


    /**
     * 设置监听器
     */
    private void setOnClickListener() {

        // Going back only finishes this screen; nothing here is saved.
        llReturn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        lvNews.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(SelectNewsForManageActivity.this,
                                ManageNewsActivity.class);
                        // 传递信息
                        intent.putExtra("newsForManage", news.get(position));
                        startActivity(intent);
                    }
                }
        );
        lvNews.setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Any item can be offered for deletion, and the long press is always
                        // consumed by returning true.
                        showConfirmDeleteDialog(position);
                        return true;
                    }
                }
        );


    }

    /**
     * 弹出确认删除新闻的对话框
     * @param position 新闻在列表中的位置
     */
    private void showConfirmDeleteDialog(final int position){
        // Declared final so the button listeners below can dismiss it.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, true);
        customDialog.setContent("新闻删除后，将不可恢复。您确定继续删除吗？");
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
                        // 创建一个子线程，然后进行网络请求，删除新闻
                        new Thread(){
                            @Override
                            public void run() {
                                // The id is read on the worker thread from the item at the
                                // captured position.
                                newsService.deleteNews(news.get(position).getId(),
                                        new HttpResultListener() {
                                            @Override
                                            public void onSuccess(Object data) throws IOException, ClassNotFoundException {
                                                Message msg = Message.obtain();
                                                msg.what = MSG_WHAT_DELETE_NEWS;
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

    /**
     * 消息处理器
     */
    private final Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_WHAT_UPDATE_UI:
                    // 初始化页面
                    initView();
                    // 取消进度显示
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    // 关闭弹框
                    sweetAlertDialog.dismiss();
                    // 弹出吐司
                    Toast.makeText(SelectNewsForManageActivity.this, (String)msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case MSG_WHAT_DELETE_NEWS:
                    // 删除成功，从列表中把该项移除
                    news.remove(news.get(((int) msg.obj)));
                    // 重新加载页面
                    adapter.setNews(news);
                    adapter.notifyDataSetChanged();
                    // 取消进度条显示
                    sweetAlertDialog.dismiss();
                    // 显示删除成功的吐司
                    Toast.makeText(SelectNewsForManageActivity.this, "删除成功",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
