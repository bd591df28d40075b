/*
 * Lists activities for the user's school, filtered by type, time and charge, and opens
 * DetailsActivity for a tapped row. The first type comes from the intent and the school from
 * shared preferences; time and charge start at their first option. initData shows a wait dialog
 * and runs ActivityService.activityList on a background thread. The listener stores the list in
 * activities and posts to uiHandler, which then calls initView on the main thread or shows the
 * failure in a toast. Each filter bar opens a popup of one option array; picking a different
 * option updates the field and its label, then calls initData again with all four filters.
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
import com.brirarel.university.adapter.SearchResultActivityListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.List;

public class ListActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Codes posted by the background listener and matched in uiHandler's switch.
     */
    private static final int MSG_WHAT_INIT_UI = 101;
    private static final int MSG_WHAT_TOAST_ERROR = 102;

    private ActivityService activityService;
    private SweetAlertDialog sweetAlertDialog;

    // 返回
    private LinearLayout llReturn;

    // 标题
    private TextView tvTitle;

    // 活动类型
    private LinearLayout llType;
    private TextView tvType;

    // 时间
    private LinearLayout llTime;
    private TextView tvTime;

    // 收费
    private LinearLayout llCharge;
    private TextView tvCharge;

    // 空
    private LinearLayout llEmpty;

    // 活动列表
    private ListView lvActivity;
    /**
     * Fully qualified because this activity class is itself named ListActivity, which would shadow
     * the model type. Written on the background thread, then read by initView on the main thread.
     */
    private List<com.brirarel.university.model.ListActivity> activities;
    /**
     * Created on the first non-empty load and reused afterwards; stays null while every load so
     * far has been empty or failed.
     */
    private SearchResultActivityListAdapter adapter;


    // 获取类型
    private String type = "全部活动";
    // 学校
    private String school;
    // 获取时间
    private String time = "不限";
    // 收费
    private String charge = "不限";

    /**
     * A popup row's position indexes this array directly, so the order here is the order on
     * screen; entry 0 equals the initial value of type.
     */
    private String[] allType = new String[] {
            "全部活动",
            "娱乐与生活",
            "文艺与演讲",
            "比赛与运动",
            "公益与慈善",
            "会议与展览",
            "职业与培训",
            "创业与投资",
            "兼职与招聘",
            "旅游与户外"
    };

    /**
     * Time options; entry 0 equals time's initial value, so the popup first highlights row 0, and
     * picking that row sends no request.
     */
    private String[] allTime = new String[] {
            "不限",
            "今天",
            "近一周",
            "近一月",
            "周末"
    };

    /**
     * Charge options, indexed the same way; entry 0 equals charge's initial value.
     */
    private String[] allCharge = new String[] {
            "不限",
            "收费",
            "免费"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        activityService = new ActivityService(this);
        // Falls back to the given default when no school is stored; the cast expects the stored
        // value to be a String.
        school = (String) SharedPreferencesUtils.getParam(this, "school", "商丘师范学院");

        // Must run before initData, so the first request and the title use the type passed in the
        // intent.
        getIntentData();

        findViewById();
        // The dialog is created once here and shown again on each initData call, so every filter
        // change reuses it.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");

        initData();

        setOnClickListener();
    }

    private void initData() {
        sweetAlertDialog.show();
        // Each call starts a new thread; activityList receives the filter values as they are when
        // the thread runs, and its result replaces activities as a whole.
        new Thread(){
            @Override
            public void run() {
                activityService.activityList(type, time, charge, school, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // Unchecked cast: the service is expected to deliver a list of the model
                        // type for this call.
                        activities = (List<com.brirarel.university.model.ListActivity>) result;

                        Message message = Message.obtain();
                        message.what = MSG_WHAT_INIT_UI;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String msg) {
                        Message errorMessage = Message.obtain();
                        errorMessage.what = MSG_WHAT_TOAST_ERROR;
                        errorMessage.obj = msg;
                        // The failure text travels in obj, and uiHandler casts it back to String
                        // for the toast.
                        uiHandler.sendMessage(errorMessage);
                    }
                });
            }
        }.start();
    }

    private void getIntentData() {
        // Replaces the default in type with the intent's "type" extra; getStringExtra gives null
        // when that extra is absent.
        type = getIntent().getStringExtra("type");
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);

        tvTitle = (TextView) findViewById(R.id.tv_title);

        llType = (LinearLayout) findViewById(R.id.ll_type);
        tvType = (TextView) findViewById(R.id.tv_type);

        llTime = (LinearLayout) findViewById(R.id.ll_time);
        tvTime = (TextView) findViewById(R.id.tv_time);

        llCharge = (LinearLayout) findViewById(R.id.ll_charge);
        tvCharge = (TextView) findViewById(R.id.tv_charge);

        lvActivity = (ListView) findViewById(R.id.lv_activity);

        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);

        llType.setOnClickListener(this);

        llTime.setOnClickListener(this);

        llCharge.setOnClickListener(this);

        lvActivity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ListActivity.this, DetailsActivity.class);
                // position indexes the list the adapter shows; activities may already hold a
                // reload the adapter has not been given yet.
                intent.putExtra("activityId", ((com.brirarel.university.model.ListActivity) parent.getItemAtPosition(position)).getId());
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // The title follows type, so choosing another type in the popup also changes the heading
        // once the reload arrives.
        tvTitle.setText(type);
        // A null or empty list shows the empty view and hides the ListView; the adapter, if there
        // is one, keeps its old rows.
        if (activities != null && activities.size() > 0) {
            llEmpty.setVisibility(View.GONE);
            lvActivity.setVisibility(View.VISIBLE);
            // The adapter is made only once; later loads give it the new list and call
            // notifyDataSetChanged, so the ListView redraws.
            if (adapter == null) {
                adapter = new SearchResultActivityListAdapter(this, activities);
                lvActivity.setAdapter(adapter);
            } else {
                adapter.setActivities(activities);
                adapter.notifyDataSetChanged();
            }
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            lvActivity.setVisibility(View.GONE);
        }
    }

    /**
     * Constructed on the main thread without a Looper, so handleMessage runs on the main looper;
     * both branches dismiss the wait dialog.
     */
    private final Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_WHAT_INIT_UI:
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    // On failure, the filter field and its label already show the new choice while
                    // the list keeps the previous results.
                    sweetAlertDialog.dismiss();
                    Toast.makeText(ListActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // One listener serves the back button and the three filter bars, and dispatches on the
        // clicked view's id.
        switch (v.getId()) {
            case R.id.ll_return: // 返回
                finish();
                break;
            case R.id.ll_type: // 选择分类
                showTypePopupWindow();
                break;
            case R.id.ll_time: // 选择时间
                showTimePopupWindow();
                break;
            case R.id.ll_charge: // 选择收费
                showChargePopupWindow();
                break;
        }
    }

    /**
     * The three popup methods differ only in their adapter, option array, filter field, label and
     * anchor view; each click inflates a new popup.
     */
    private void showTimePopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(ListActivity.this).inflate(
                R.layout.common_popup_window, null);

        ListView lvText = (ListView) contentView.findViewById(R.id.lv_text);
        ListActivity.TimeAdapter adapter = new ListActivity.TimeAdapter(ListActivity.this);
        lvText.setAdapter(adapter);

        // true makes the window focusable.
        final PopupWindow popupWindow = new PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        // The interceptor returns false, so it never consumes an event, and touches reach the
        // popup's list as usual.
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
                // Picking the current option only closes the popup. For example, with time at
                // allTime[0], tapping row 0 does nothing more. Tapping row 1 sets time to
                // allTime[1], updates tvTime and reloads with the new time and the unchanged type,
                // charge and school.
                if (!allTime[position].equals(time)) {
                    time = allTime[position];
                    tvTime.setText(time);
                    initData();
                }
            }
        });

        // 设置好参数之后再show
        popupWindow.showAsDropDown(llTime);
    }

    /**
     * Same flow as showTimePopupWindow for the type filter; a new type also changes the title
     * through initView.
     */
    private void showTypePopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(ListActivity.this).inflate(
                R.layout.common_popup_window, null);

        ListView lvText = (ListView) contentView.findViewById(R.id.lv_text);
        ListActivity.TypeAdapter adapter = new ListActivity.TypeAdapter(ListActivity.this);
        lvText.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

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
                // type may be null when the intent gave no extra; equals is called on the array
                // entry, so the check still works, and any pick then counts as a change.
                if (!allType[position].equals(type)) {
                    type = allType[position];
                    tvType.setText(type);
                    initData();
                }
            }
        });

        // 设置好参数之后再show
        popupWindow.showAsDropDown(llType);
    }

    /**
     * Same flow for the charge filter, anchored under llCharge.
     */
    private void showChargePopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(ListActivity.this).inflate(
                R.layout.common_popup_window, null);

        ListView lvText = (ListView) contentView.findViewById(R.id.lv_text);
        ListActivity.ChargeAdapter adapter = new ListActivity.ChargeAdapter(ListActivity.this);
        lvText.setAdapter(adapter);

        final PopupWindow popupWindow = new PopupWindow(
                contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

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
                if (!allCharge[position].equals(charge)) {
                    charge = allCharge[position];
                    tvCharge.setText(charge);
                    initData();
                }
            }
        });

        // 设置好参数之后再show
        popupWindow.showAsDropDown(llCharge);
    }

    /**
     * Row holder shared by all three option adapters; it is stored as the row view's tag, so a
     * recycled row skips findViewById.
     */
    public final class ViewHolder {
        public TextView text;
    }

    /**
     * 时间类型适配器
     */
    private class TimeAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public TimeAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per option, in array order; this lets the click handler index allTime by
            // position.
            return allTime.length;
        }

        @Override
        public Object getItem(int i) {
            return allTime[i];
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click handlers use only the position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // convertView is null for a new row; otherwise it is a recycled row whose tag already
            // holds its ViewHolder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popup_window_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(allTime[position]);
            // The row equal to the current filter is drawn in mazarine and the others in black.
            // The colour is set in both branches because a recycled row may still carry the other
            // colour.
            if (allTime[position].equals(time)) {
                holder.text.setTextColor(getResources().getColor(R.color.mazarine));
            } else {
                holder.text.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }
    }

    /**
     * 活动类型适配器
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
        public Object getItem(int i) {
            return allType[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popup_window_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(allType[position]);
            // Same highlight rule, compared against type; a null type matches no row, so every row
            // is black.
            if (allType[position].equals(type)) {
                holder.text.setTextColor(getResources().getColor(R.color.mazarine));
            } else {
                holder.text.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }
    }

    /**
     * 收费类型适配器
     */
    private class ChargeAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public ChargeAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // One row per charge option, in array order, as the charge click handler expects.
            return allCharge.length;
        }

        @Override
        public Object getItem(int i) {
            return allCharge[i];
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.popup_window_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(allCharge[position]);
            // Same highlight rule, compared against charge.
            if (allCharge[position].equals(charge)) {
                holder.text.setTextColor(getResources().getColor(R.color.mazarine));
            } else {
                holder.text.setTextColor(getResources().getColor(R.color.black));
            }
            return convertView;
        }
    }
}
