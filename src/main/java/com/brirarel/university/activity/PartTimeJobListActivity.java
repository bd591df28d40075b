/*
 * Lists part-time jobs filtered by type, kind and a city read from shared preferences, fetching
 * them on a background thread through RecruitmentService. initData shows a wait dialog and starts
 * the request. On success the listener stores the list in partTimeJobs and posts to uiHandler,
 * whose initView shows either the list or an empty layout and sets the title. The type and kind
 * buttons open drop-down popups backed by TypeAdapter and KindAdapter, which highlight the current
 * choice. Picking a different value updates the filter and fetches again. Tapping a job opens
 * RecruitmentDetailsActivity with that job's id.
 */
package com.brirarel.university.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.R;
import com.brirarel.university.adapter.PartTimeJobListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.PartTimeJob;
import com.brirarel.university.service.RecruitmentService;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.List;

public class PartTimeJobListActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;

    private RecruitmentService recruitmentService;
    /**
     * Replaced on each successful fetch and read by both initView and the list item click handler.
     */
    private List<PartTimeJob> partTimeJobs;
    /**
     * Read once in onCreate; later fetches reuse it and only type and kind change.
     */
    private String city;

    private SweetAlertDialog sweetAlertDialog;

    private LinearLayout llReturn;
    private TextView tvTitle;
    private LinearLayout llType;
    private TextView tvType;
    private LinearLayout llKind;
    private TextView tvKind;
    private ListView lvPartTimeJob;
    private LinearLayout llEmpty;

    /**
     * Both filters start at the first entry of their arrays, which initView also uses as the "no
     * filter" title test.
     */
    private String type = "不限";
    private String kind = "不限";


    private PartTimeJobListAdapter adapter;

    /**
     * A popup row's position indexes these arrays directly, so the adapters' counts and the click
     * handlers depend on their order.
     */
    private String[] allType = new String[]{"不限", "短期兼职", "暑假兼职", "寒假兼职", "周末兼职", "长期兼职"};
    private String[] allKind = new String[]{"不限", "家教", "临时工", "礼仪", "实习", "设计", "派单", "模特", "客服", "翻译",
            "文员", "销售", "促销", "演出", "其他"};

    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    // initView runs before the dialog is dismissed, so the list or empty view is
                    // already in place when the dialog goes away.
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(PartTimeJobListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_time_job_list);
        recruitmentService = new RecruitmentService(this);
        // Uses the given default city when no "city" value is stored.
        city = (String) SharedPreferencesUtils.getParam(PartTimeJobListActivity.this, "city", "商丘");
        findViewById();
        // Must be created before initData, which shows it straight away.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        initData();
        setOnClickListener();
    }

    private void initData() {
        // Shown on the main thread before the worker starts; uiHandler dismisses it on both
        // outcomes.
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                // type and kind are read when the worker runs, so the filter set just before
                // initData is the one sent.
                recruitmentService.partTimeJobList(type, kind, city, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // Stored from the worker thread; the UI reads it only after
                        // MSG_WHAT_UPDATE_UI reaches the main thread.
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

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        llType = (LinearLayout) findViewById(R.id.ll_type);
        tvType = (TextView) findViewById(R.id.tv_type);
        llKind = (LinearLayout) findViewById(R.id.ll_kind);
        tvKind = (TextView) findViewById(R.id.tv_kind);
        lvPartTimeJob = (ListView) findViewById(R.id.lv_part_time_job);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        llType.setOnClickListener(this);
        llKind.setOnClickListener(this);
        lvPartTimeJob.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PartTimeJobListActivity.this,RecruitmentDetailsActivity.class);
                // position maps straight into partTimeJobs, the same list last given to the
                // adapter.
                intent.putExtra("recruitmentId", partTimeJobs.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // With the type filter at its first entry, the title shows a generic label; otherwise it
        // shows the chosen type, e.g. choosing allType[4] makes that string the title.
        if (this.type.equals("不限")){
            tvTitle.setText("兼职");
        }else {
            tvTitle.setText(this.type);
        }
        // A null list, before any successful fetch, and an empty list both show llEmpty and hide
        // the ListView.
        if (partTimeJobs != null && partTimeJobs.size() > 0) {
            llEmpty.setVisibility(View.GONE);
            lvPartTimeJob.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty result; later results swap its list
            // and call notifyDataSetChanged instead of setting a new adapter.
            if (adapter == null) {
                adapter = new PartTimeJobListAdapter(this, partTimeJobs);
                lvPartTimeJob.setAdapter(adapter);
            } else {
                adapter.setPartTimeJobs(partTimeJobs);
                adapter.notifyDataSetChanged();
            }
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            lvPartTimeJob.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_type:
                showTypePopupWindow();
                break;
            case R.id.ll_kind:
                showKindPopupWindow();
                break;
        }
    }

    /**
     * A fresh popup and KindAdapter are built on each open, so the highlight matches kind at the
     * moment it opens.
     */
    private void showKindPopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_popup_window, null);
        ListView lvText = (ListView) contentView.findViewById(R.id.lv_text);
        KindAdapter adapter = new KindAdapter(this);
        lvText.setAdapter(adapter);
        // Full width and content height; the final true makes the popup focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));
        lvText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Choosing the value already selected only closes the popup and skips a refetch.
                if (!allKind[position].equals(kind)) {
                    kind = allKind[position];
                    tvKind.setText(kind);
                    initData();
                }

            }
        });
        // Opens anchored below the kind button.
        popupWindow.showAsDropDown(llKind);
    }

    /**
     * Same construction as the kind popup, but over allType and anchored to llType.
     */
    private void showTypePopupWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.common_popup_window, null);
        ListView lvText = (ListView) contentView.findViewById(R.id.lv_text);
        TypeAdapter adapter = new TypeAdapter(this);
        lvText.setAdapter(adapter);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_shape));
        lvText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                // Only a changed type updates the label and refetches; the title changes later in
                // initView, after the fetch succeeds.
                if (!allType[position].equals(type)) {
                    type = allType[position];
                    tvType.setText(type);
                    initData();
                }
            }
        });
        popupWindow.showAsDropDown(llType);
    }

    /**
     * Cached in each row's tag so a recycled row can reuse its TextView without calling
     * findViewById again.
     */
    public final class ViewHolder {
        public TextView text;
    }

    /**
     * Reads the outer allType and type fields directly, so it always reflects the activity's
     * current state.
     */
    private class TypeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public TypeAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return allType.length;
        }

        @Override
        public Object getItem(int position) {
            return allType[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handlers rely on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is offered; otherwise its holder is
            // taken from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popup_window_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(allType[position]);
            // The row equal to the current type gets the mazarine colour. Other rows are set back
            // to black, which a recycled row needs so it does not keep an old highlight.
            if (allType[position].equals(type)) {
                holder.text.setTextColor(getResources().getColor(R.color.mazarine));
            } else {
                holder.text.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }

    }

    /**
     * Mirrors TypeAdapter over allKind and kind.
     */
    private class KindAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public KindAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return allKind.length;
        }

        @Override
        public Object getItem(int position) {
            return allKind[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popup_window_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(allKind[position]);
            // Highlights the current kind, and resets recycled rows to black, just as TypeAdapter
            // does.
            if (allKind[position].equals(kind)) {
                holder.text.setTextColor(getResources().getColor(R.color.mazarine));
            } else {
                holder.text.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }

    }
}
