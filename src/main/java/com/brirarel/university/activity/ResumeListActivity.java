/*
 * Shows a list of resumes filtered by job category and by the user's saved city. A background
 * thread asks JobHuntingService for the list, and the callback stores it in partTimeJobs and posts
 * a message to uiHandler, which redraws the screen on the UI thread. The field type is the single
 * shared filter: it goes into the request, sets the title, and decides which category tab is drawn
 * highlighted. Tapping a different tab resets the old tab's colour, switches type, highlights the
 * new tab and loads again. Tapping a row opens JobHuntingDetailsActivity for that entry.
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
import com.brirarel.university.adapter.PartTimeJobListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.PartTimeJob;
import com.brirarel.university.service.JobHuntingService;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.List;

/**
 * 简历列表
 */
public class ResumeListActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout llReturn;          // 返回按钮

    private JobHuntingService jobHuntingService;
    /**
     * Null until the first successful load. The network callback writes it and initView and the
     * row click read it, so the row click depends on it being the same list the adapter is
     * showing.
     */
    private List<PartTimeJob> partTimeJobs = null;
    private PartTimeJobListAdapter adapter;
    /**
     * Current category filter. "全部" means no filter and shows the generic title. The strings used
     * in onClick and refreshTitleBar must match each other exactly, or the old tab is never reset
     * to black.
     */
    private String type = "全部";             // 默认全部

    private TextView tvTitle;
    private TextView tvAll;                 // 全部
    private TextView tvTutor;               // 家教
    private TextView tvDisposableWoker;     // 临时工
    private TextView tvProtocol;            // 礼仪
    private TextView tvPractice;            // 实习
    private TextView tvProject;             // 设计
    private TextView tvSendOrders;          // 派单
    private TextView tvModel;               // 模特
    private TextView tvService;             // 客服
    private TextView tvTranslate;           // 翻译
    private TextView tvClerk;               // 文员
    private TextView tvMarket;              // 销售
    private TextView tvPromotion;           // 促销
    private TextView tvShow;                // 演出
    private TextView tvOther;               // 其他

    private ListView lvResume;
    private LinearLayout llEmpty;

    private SweetAlertDialog sweetAlertDialog;
    /**
     * Read once in onCreate and sent with every request, so a city change made elsewhere takes
     * effect only when the activity is created again.
     */
    private String city;                         // 城市

    /**
     * The two codes only have to differ from each other, because the handler tells replies apart
     * by them.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    /**
     * Built with the no-argument constructor on the thread that creates the activity, which is the
     * main thread, so handleMessage can touch views even though the data arrives on a worker
     * thread.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    // Views are refreshed before the waiting dialog is closed, so the user never
                    // sees the old list without the dialog over it.
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    // msg.obj carries the failure text passed to onFail.
                    Toast.makeText(ResumeListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_list);

        jobHuntingService = new JobHuntingService(this);

        // Falls back to "商丘" when no city has been stored under the "city" key.
        city = (String) SharedPreferencesUtils.getParam(this, "city", "商丘");

        // The views must be looked up before initData, because its reply ends up in initView, and
        // before listeners are attached. initData only starts a thread, so the reply always comes
        // after onCreate returns.
        findViewById();
        initData();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvTutor = (TextView) findViewById(R.id.tv_tutor);
        tvDisposableWoker = (TextView) findViewById(R.id.tv_disposable_worker);
        tvProtocol = (TextView) findViewById(R.id.tv_protocol);
        tvPractice = (TextView) findViewById(R.id.tv_practice);
        tvProject = (TextView) findViewById(R.id.tv_project);
        tvSendOrders = (TextView) findViewById(R.id.tv_send_orders);
        tvModel = (TextView) findViewById(R.id.tv_model);
        tvService = (TextView) findViewById(R.id.tv_service);
        tvTranslate = (TextView) findViewById(R.id.tv_translate);
        tvClerk = (TextView) findViewById(R.id.tv_clerk);
        tvMarket = (TextView) findViewById(R.id.tv_market);
        tvPromotion = (TextView) findViewById(R.id.tv_promotion);
        tvShow = (TextView) findViewById(R.id.tv_show);
        tvOther = (TextView) findViewById(R.id.tv_other);

        lvResume = (ListView) findViewById(R.id.lv_resume);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    // 拉取简历列表数据
    private void initData() {
        // Each call builds and shows a new dialog and overwrites the field, so the handler
        // dismisses the most recently created one.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
        // The request runs off the UI thread. The callback does not touch any views; it only
        // stores the result or the error and hands over to uiHandler.
        new Thread() {
            @Override
            public void run() {
                // type and city are read when run() executes, so the request uses whatever
                // category was selected just before initData was called.
                jobHuntingService.resumebList(type, city, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // Unchecked cast: the service must hand back a List of PartTimeJob or a
                        // ClassCastException is thrown here on the worker thread.
                        partTimeJobs = (List<PartTimeJob>) result;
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

    // 初始化View
    private void initView() {
        // "全部" shows the generic title "简历"; any other category shows its own name as the title.
        if (type.equals("全部")) {
            tvTitle.setText("简历");
        } else {
            tvTitle.setText(type);
        }

        // A failed or empty load shows the empty placeholder and hides the list. A null list and a
        // list with zero entries are handled the same way.
        if (partTimeJobs == null || partTimeJobs.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            lvResume.setVisibility(View.GONE);
        } else {
            llEmpty.setVisibility(View.GONE);
            lvResume.setVisibility(View.VISIBLE);

            // The adapter is created on the first non-empty load. Later loads give it the new list
            // and notify it, so the ListView keeps the same adapter.
            if (adapter == null) {
                adapter = new PartTimeJobListAdapter(this, partTimeJobs);
                lvResume.setAdapter(adapter);
            } else {
                adapter.setPartTimeJobs(partTimeJobs);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Every tab and the back button share this activity as their listener, and onClick tells them
     * apart by view id.
     */
    public void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvTutor.setOnClickListener(this);
        tvDisposableWoker.setOnClickListener(this);
        tvProtocol.setOnClickListener(this);
        tvPractice.setOnClickListener(this);
        tvProject.setOnClickListener(this);
        tvSendOrders.setOnClickListener(this);
        tvModel.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvTranslate.setOnClickListener(this);
        tvClerk.setOnClickListener(this);
        tvMarket.setOnClickListener(this);
        tvPromotion.setOnClickListener(this);
        tvShow.setOnClickListener(this);
        tvOther.setOnClickListener(this);

        lvResume.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ResumeListActivity.this, JobHuntingDetailsActivity.class);
                // position indexes partTimeJobs, the same list handed to the adapter, and the
                // entry's id goes to the detail screen under "jobHuntingId".
                intent.putExtra("jobHuntingId", partTimeJobs.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every category case follows the same steps. For example, with type "家教", tapping 礼仪
        // turns tvTutor black, sets type to "礼仪", colours tvProtocol mazarine and reloads with
        // "礼仪".
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_all:
                // Tapping the tab that is already selected does nothing, so it neither reloads nor
                // changes colours.
                if (!type.equals("全部")) {
                    // This must run while type still holds the old category, because
                    // refreshTitleBar picks the tab to blacken from type.
                    refreshTitleBar();
                    type = "全部";
                    tvAll.setTextColor(getResources().getColor(R.color.mazarine));
                    // Reloads with the new type. partTimeJobs is replaced only when the reply
                    // arrives.
                    initData();
                }
                break;
            case R.id.tv_tutor:
                if (!type.equals("家教")) {
                    refreshTitleBar();
                    type = "家教";
                    tvTutor.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_disposable_worker:
                if (!type.equals("临时工")) {
                    refreshTitleBar();
                    type = "临时工";
                    tvDisposableWoker.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_protocol:
                if (!type.equals("礼仪")) {
                    refreshTitleBar();
                    type = "礼仪";
                    tvProtocol.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_practice:
                if (!type.equals("实习")) {
                    refreshTitleBar();
                    type = "实习";
                    tvPractice.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_project:
                if (!type.equals("设计")) {
                    refreshTitleBar();
                    type = "设计";
                    tvProject.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_send_orders:
                if (!type.equals("派单")) {
                    refreshTitleBar();
                    type = "派单";
                    tvSendOrders.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_model:
                if (!type.equals("模特")) {
                    refreshTitleBar();
                    type = "模特";
                    tvModel.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_service:
                if (!type.equals("客服")) {
                    refreshTitleBar();
                    type = "客服";
                    tvService.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_translate:
                if (!type.equals("翻译")) {
                    refreshTitleBar();
                    type = "翻译";
                    tvTranslate.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_clerk:
                if (!type.equals("文员")) {
                    refreshTitleBar();
                    type = "文员";
                    tvClerk.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_market:
                if (!type.equals("销售")) {
                    refreshTitleBar();
                    type = "销售";
                    tvMarket.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_promotion:
                if (!type.equals("促销")) {
                    refreshTitleBar();
                    type = "促销";
                    tvPromotion.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_show:
                if (!type.equals("演出")) {
                    refreshTitleBar();
                    type = "演出";
                    tvShow.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
            case R.id.tv_other:
                if (!type.equals("其他")) {
                    refreshTitleBar();
                    type = "其他";
                    tvOther.setTextColor(getResources().getColor(R.color.mazarine));
                    initData();
                }
                break;
        }
    }

    // 刷新titlebar
    private void refreshTitleBar() {
        // Turns only the tab of the current type back to black; the caller then highlights the new
        // tab. For example, with type "演出" only tvShow changes.
        if (type.equals("全部")) {
            tvAll.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("家教")) {
            tvTutor.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("临时工")) {
            tvDisposableWoker.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("礼仪")) {
            tvProtocol.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("实习")) {
            tvPractice.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("设计")) {
            tvProject.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("派单")) {
            tvSendOrders.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("模特")) {
            tvModel.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("客服")) {
            tvService.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("翻译")) {
            tvTranslate.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("文员")) {
            tvClerk.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("销售")) {
            tvMarket.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("促销")) {
            tvPromotion.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("演出")) {
            tvShow.setTextColor(getResources().getColor(R.color.black));
        } else if (type.equals("其他")) {
            // A type that matches none of the branches changes no colour.
            tvOther.setTextColor(getResources().getColor(R.color.black));
        }
    }
}
