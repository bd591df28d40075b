/*
 * Lists the discussions of one activity and lets the member post a new discussion or reply to one.
 * onCreate reads activityId and memberId from the Intent, binds the list to an adapter over
 * activityDiscusses, and wires the return bar, the row taps and the new-discussion button. Row
 * taps and the adapter's praise button store the chosen item in activityDiscussForOperation, which
 * the bottom menu reads when building a reply. Confirming the menu builds a DiscussRequestModel
 * and sends it from a background thread through ActivityService.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.adapter.DiscussListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.Discuss;
import com.brirarel.university.requestmodel.DiscussRequestModel;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.Utils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscussListActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llReturn;
    private TextView tvTitle, tvIDiscuss;
    private ListView lvDiscuss;
    private DiscussListAdapter discussListAdapter;
    private int activityId, memberId;
    /**
     * The same list instance is handed to the adapter, so the rows reflect its contents after
     * notifyDataSetChanged.
     */
    private List<Discuss> activityDiscusses = new ArrayList<>();
    /**
     * The item the next reply targets. It is set only by row taps and praise clicks.
     */
    private Discuss activityDiscussForOperation;
    private ActivityService activityService;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_list);
        myApplication = new MyApplication(this);
        activityService = new ActivityService(this);
        initData();
        findViewById();
        initView();
        setOnClickListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Intent intent = getIntent();
        // Both ids default to 0 when the extra is missing.
        activityId = intent.getIntExtra("activityId", 0);
        memberId = intent.getIntExtra("memberId", 0);
    }

    /**
     * 绑定控件
     */
    private void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvDiscuss = (ListView) findViewById(R.id.lv_discuss);
        tvIDiscuss = (TextView) findViewById(R.id.tv_i_discuss);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Must be bound before setOnClickListener registers the return listener on it.
        llReturn = (LinearLayout) findViewById(R.id.ll_return);

        // The title shows the count at creation time, e.g. "讨论(3)" for three items. Nothing in
        // this class updates it later.
        tvTitle.setText(MessageFormat.format("讨论({0})", activityDiscusses.size()));
        discussListAdapter = new DiscussListAdapter(this, activityDiscusses);
        discussListAdapter.setItemCount(activityDiscusses.size());
        // The adapter gets the memberId from the Intent, while posted discussions use the id from
        // MyApplication.
        discussListAdapter.setMemberId(memberId);
        discussListAdapter.setoOnPraiseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The praise button's tag carries the row position. It is unboxed from Integer and
                // used as an index into activityDiscusses.
                int position = (int) v.getTag();
                activityDiscussForOperation = activityDiscusses.get(position);
                discussListAdapter.setDiscusses(activityDiscusses);
                discussListAdapter.notifyDataSetChanged();
            }
        });
        lvDiscuss.setAdapter(discussListAdapter);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        lvDiscuss.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row is the reply target.
                activityDiscussForOperation = activityDiscusses.get(position);
                showDiscussBottomMenu(true);
            }
        });
        // This button opens the menu in new-discussion mode, with no reply target.
        tvIDiscuss.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_i_discuss:
                showDiscussBottomMenu(false);
                break;
        }
    }

    /**
     * 显示底部选择框 param replyFlag true回复底部选择框 false讨论底部选择框
     */
    private void showDiscussBottomMenu(boolean replyFlag) {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        bottomMenuFragment.setShowDiscussBottomMenu(true);
        // replyFlag true means replying to activityDiscussForOperation, which a tapped row or the
        // praise listener sets. The reply name is shown only when that field is non-null.
        if (activityDiscussForOperation != null && replyFlag)
            bottomMenuFragment.setReplyFlagAndName(true, activityDiscussForOperation.getName());
        bottomMenuFragment.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String discuss = bottomMenuFragment.getInputDiscuss();
                if (TextUtils.isEmpty(discuss))
                    showCustomDialog("请输入讨论内容");
                else {
                    DiscussRequestModel discussRequestModel = new DiscussRequestModel();
                    discussRequestModel.setId(activityId);
                    discussRequestModel.setMemberId(myApplication.getMemberId());
                    // The add time is the current date string from Utils, converted by
                    // Utils.getStringToDate and sent as text.
                    discussRequestModel.setAddTime(String.valueOf(Utils.getStringToDate(Utils.getCurrentDate())));
                    // replyFlag is an effectively final parameter, so the listener can read it.
                    // Reply mode needs activityDiscussForOperation to be set, and the row tap sets
                    // it before opening the menu.
                    if (replyFlag) {
                        discussRequestModel.setPid(activityDiscussForOperation.getId());
                        // A reply's path extends the parent's path with the parent id and a comma:
                        // a parent with path "0," and id 12 gives "0,12,". A top-level post uses
                        // parent id 0 and path "0,".
                        discussRequestModel.setPath(activityDiscussForOperation.getPath() + activityDiscussForOperation.getId() + ",");
                        discussRequestModel.setReplyName(activityDiscussForOperation.getName());
                    } else {
                        discussRequestModel.setPid(0);
                        discussRequestModel.setPath("0,");
                    }
                    discussRequestModel.setContent(discuss);
                    // discussActivity returns right away because the request runs on its own
                    // thread, so the adapter refresh and dismiss below do not wait for it.
                    discussActivity(discussRequestModel);
                    discussListAdapter.setDiscusses(activityDiscusses);
                    discussListAdapter.notifyDataSetChanged();
                    bottomMenuFragment.dismiss();
                }
            }
        });
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 讨论活动
     */
    private void discussActivity(final DiscussRequestModel discussRequestModel) {
        // The request runs off the main thread, where Android refuses network calls. Any result
        // is ignored on success, and failures go to the listener's default onFail.
        new Thread() {
            public void run() {
                activityService.discussActivity(discussRequestModel, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object object) throws IOException {

                    }

                    @Override
                    public void onFail(String msg) {
                        super.onFail(msg);
                    }
                });
            }
        }.start();
    }

    /**
     * 显示自定义Dialog
     */
    private void showCustomDialog(String content) {
        // This dialog only reports missing input. Confirming it dismisses the dialog, and the
        // bottom menu is not dismissed.
        final CustomDialog customDialog = new CustomDialog(this, R.style.CustomDialog, false);
        customDialog.setContent(content);
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }
}
