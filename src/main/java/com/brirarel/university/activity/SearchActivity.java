/*
 * Search page: loads a list of hot keywords in the background and shows them as tappable labels,
 * and keeps a recent-search history as a JSON string list in SharedPreferences under
 * "recentSearch". A typed query, a hot keyword and a history row all go through searchActivity. It
 * moves the term to the front of the history, saves the history, redraws the history list and
 * opens SearchResultActivity with the term. The history list field is shared by the adapter, the
 * row click handler and saveToSP, and initRecentSearch replaces it each time it runs.
 */
package com.brirarel.university.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirarel.university.R;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.service.MainService;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;
import com.brirarel.university.utils.serach.FlowLayout;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used to inflate one label per hot keyword into flHotKeywords.
     */
    private LayoutInflater mInflater;
    private FlowLayout flHotKeywords;
    private LinearLayout llReturn;          // 返回按钮
    private EditText etContent;             // 搜索
    private TextView tvSearch;              // 搜索
    private LinearLayout llRecentSearch;    // 最近搜索
    private ListView lvRecentSearch;
    private TextView tvClearRecentSearch;   // 清除历史搜索记录

    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    private SweetAlertDialog sweetAlertDialog;

    private MainService mainService;
    /**
     * Set by the network callback on the worker thread and read by initView on the UI thread after
     * the message arrives.
     */
    private List<String> hotKeyords;
    /**
     * The adapter reads this field directly rather than a copy, so reassigning it and calling
     * notifyDataSetChanged is enough to show the new history.
     */
    private List<String> recentSearch = null;
    private RecentSearchAdapter recentSearchAdapter = null;

    /**
     * Created on the main thread, so the handler runs its work on the main thread.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 离开页面后才到的回复不再碰已销毁页面的等待框和控件
            if (isDestroyed()) {
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    // Recent searches are loaded in onCreate; initView shows them again after the
                    // hot keywords.
                    if (hotKeyords != null && hotKeyords.size() > 0) {
                        initView();
                    }
                    // The dialog is closed even when the keyword list is empty or null and nothing
                    // is drawn.
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(SearchActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_activity);
        mainService = new MainService(this);

        // Views must be found before initRecentSearch, which sets visibility and the adapter on
        // them. Running it here also makes recentSearch non-null before any search can happen.
        findViewById();
        initRecentSearch();

        // The dialog must exist before initData, which shows it straight away.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        initData();

        setOnClickListener();
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tvClearRecentSearch.setOnClickListener(this);

        lvRecentSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position matches the index in recentSearch because the adapter draws rows
                // straight from that list.
                searchActivity(recentSearch.get(position));
            }
        });
    }

    private void findViewById() {
        mInflater = LayoutInflater.from(this);
        flHotKeywords = (FlowLayout) findViewById(R.id.fl_hot_keywords);
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        etContent = (EditText) findViewById(R.id.et_content);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        llRecentSearch = (LinearLayout) findViewById(R.id.ll_recent_search);
        lvRecentSearch = (ListView) findViewById(R.id.lv_recent_search);
        tvClearRecentSearch = (TextView) findViewById(R.id.tv_clear_recent_search);
    }

    private void initData() {
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                mainService.hotKeywords(new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // Unchecked cast: the service must return a List of String for initView to
                        // work.
                        hotKeyords = (List<String>) result;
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
        // flHotKeywords is not cleared first, so each call appends labels. initData is only called
        // from onCreate, so this runs at most once.
        for (int i = 0; i < hotKeyords.size(); i++) {
            // Passing the parent with attachToRoot false gives the label the FlowLayout's layout
            // params without adding it, and addView below adds it.
            final TextView tvHotKeyword = (TextView) mInflater.inflate(R.layout.hot_keywords, flHotKeywords, false);
            tvHotKeyword.setText(hotKeyords.get(i));
            tvHotKeyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the label's own text, so each label searches for the keyword
                    // it shows.
                    searchActivity(tvHotKeyword.getText().toString());
                }
            });
            flHotKeywords.addView(tvHotKeyword);
        }

        initRecentSearch();
    }

    // 初始化最近搜索
    private void initRecentSearch() {
        // Starts from an empty list, so an empty stored value or a cleared history leaves
        // recentSearch empty rather than null.
        recentSearch = new ArrayList<>();
        // An empty string means there is no history; the clear button writes the same value.
        String recentSearchJson = (String) SharedPreferencesUtils.getParam(this, "recentSearch", "");
        if (!TextUtils.isEmpty(recentSearchJson)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // Parses the stored JSON array back into a list of strings in saved order, newest
            // first.
            recentSearch = gson.fromJson(recentSearchJson, type);
            if (recentSearch != null && recentSearch.size() > 0) {
                llRecentSearch.setVisibility(View.VISIBLE);

                // The adapter is built the first time there is history. Later calls only notify
                // it, because it already reads the newly assigned field.
                if (recentSearchAdapter == null) {
                    recentSearchAdapter = new RecentSearchAdapter(this);
                    lvRecentSearch.setAdapter(recentSearchAdapter);
                } else {
                    recentSearchAdapter.notifyDataSetChanged();
                }
                // 重置listView高度
                Utils.setListViewHeight(lvRecentSearch);
            } else {
                llRecentSearch.setVisibility(View.GONE);
            }
        } else {
            llRecentSearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_search:
                // An empty query shows a prompt and neither saves anything nor opens the results
                // page.
                if (TextUtils.isEmpty(etContent.getText().toString())) {
                    Toast.makeText(SearchActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    searchActivity(etContent.getText().toString());
                }
                break;
            case R.id.tv_clear_recent_search:
                // Writing an empty string makes the next initRecentSearch see no history, so the
                // section is hidden and recentSearch becomes an empty list.
                SharedPreferencesUtils.setParam(this, "recentSearch", "");
                initRecentSearch();
                break;

        }
    }

    private void searchActivity(String content) {
        // The history is saved and redrawn before the results page opens, so the new term is
        // already first in the list when the user comes back.
        saveToSP(content);

        initRecentSearch();

        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("content", content);
        startActivity(intent);
    }

    // 保存搜索记录
    private void saveToSP(String content) {
        // recentSearch is still null only when initRecentSearch has not run (onCreate runs it). In
        // that case the term is saved on its own and replaces any history already stored.
        if (recentSearch == null) {
            recentSearch = new ArrayList<>();
            recentSearch.add(content);
        } else {
            // Removes the existing copy of the term before it is re-added. For example,
            // ["a","b","c"] with "b": "b" is removed at index 1, leaving ["a","c"], and then
            // inserted first, giving ["b","a","c"].
            for (int i = 0; i < recentSearch.size(); i++) {
                if (recentSearch.get(i).equals(content)) {
                    recentSearch.remove(i);
                }
            }
            // Newest term first. Nothing here limits how long the list grows.
            recentSearch.add(0, content);
        }

        Gson gson = new Gson();
        String json = gson.toJson(recentSearch);
        // The whole list is written back as one JSON string, replacing what was stored before.
        SharedPreferencesUtils.setParam(this, "recentSearch", json);
    }

    /**
     * Holds the row's TextView so a recycled row does not have to look it up again.
     */
    public final class ViewHolder {
        public TextView text;
    }

    /**
     * Reads the outer recentSearch field on every call, so getCount and getView always reflect the
     * list currently assigned.
     */
    private class RecentSearchAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public RecentSearchAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return recentSearch.size();
        }

        @Override
        public Object getItem(int position) {
            return recentSearch.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers go by position, as the row click handler does.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when the ListView has no view to reuse; otherwise
            // the holder stored in its tag is used.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.recent_search_item, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(recentSearch.get(position));

            return convertView;
        }
    }
}
