/*
 * Shows the signed-in member's own activities and a list of recommended ones, or a login prompt
 * when nobody is signed in. initData checks the login state, then fetches both lists on a worker
 * thread, sending the school stored in SharedPreferences. The result is kept in the journey field
 * and rendered by initView on the main thread via uiHandler. That field is shared with the item
 * click listeners and the voucher button, which index into its lists by row position. Returning
 * from LoginActivity with RESULT_OK reruns initData, and the voucher button fetches the activity
 * details to open the apply voucher.
 */
package com.brirarel.university.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.activity.ApplyVoucherActivity;
import com.brirarel.university.activity.DetailsActivity;
import com.brirarel.university.activity.LoginActivity;
import com.brirarel.university.adapter.JourneyListAdapter;
import com.brirarel.university.adapter.RecommendJourneyListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.ApplyVoucher;
import com.brirarel.university.responsemodel.JourneyResponseModel;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.utils.SharedPreferencesUtils;
import com.brirarel.university.utils.Utils;
import com.brirarel.university.utils.customview.SweetAlertDialog;

/**
 * 旅程：我报名的活动和推荐的活动，未登录时先登录
 */
public class JourneyFragment extends Fragment implements View.OnClickListener {

    private View journeyFragment;
    private LinearLayout llLogin;
    private TextView tvLogin;
    private LinearLayout llJourney;
    private ListView lvJourney;
    private LinearLayout llJourneyEmpty;
    private ListView lvRecommendJourney;
    private LinearLayout llRecommendJourneyEmpty;

    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    private static final int MSG_WHAT_SHOW_VOUCHER = 104;
    private static final int REQUEST_CODE_LOGIN = 100;
    private SweetAlertDialog sweetAlertDialog;
    private ActivityService activityService;
    private MyApplication myApplication;
    private JourneyResponseModel journey;

    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed before the switch so every outcome, including errors, closes
            // the wait dialog shown by initData or showApplyVoucher.
            sweetAlertDialog.dismiss();
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    initView();
                    break;
                case MSG_WHAT_SHOW_VOUCHER:
                    Intent intent = new Intent(getActivity(), ApplyVoucherActivity.class);
                    intent.putExtra("applyVoucher", (ApplyVoucher) msg.obj);
                    startActivity(intent);
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        journeyFragment = inflater.inflate(R.layout.fragment_journey, null);
        // Helpers and views are set up before initData, which may show the dialog and toggle
        // llLogin and llJourney straight away.
        myApplication = new MyApplication(getActivity());
        activityService = new ActivityService(getActivity());
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        sweetAlertDialog.setTitleText("请稍候");
        findViewById();
        setOnClickListener();
        initData();
        return journeyFragment;
    }

    private void findViewById() {
        llLogin = (LinearLayout) journeyFragment.findViewById(R.id.ll_login);
        tvLogin = (TextView) journeyFragment.findViewById(R.id.tv_login);
        llJourney = (LinearLayout) journeyFragment.findViewById(R.id.ll_journey);
        lvJourney = (ListView) journeyFragment.findViewById(R.id.lv_journey);
        llJourneyEmpty = (LinearLayout) journeyFragment.findViewById(R.id.ll_journey_empty);
        lvRecommendJourney = (ListView) journeyFragment.findViewById(R.id.lv_recommend_journey);
        llRecommendJourneyEmpty = (LinearLayout) journeyFragment.findViewById(R.id.ll_recommend_journey_empty);
    }

    private void setOnClickListener() {
        tvLogin.setOnClickListener(this);
        lvJourney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one to journey.getJourneys(), so the position picks the activity
                // whose details to open.
                gotoDetailsActivity(journey.getJourneys().get(position).getId());
            }
        });
        lvRecommendJourney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                gotoDetailsActivity(journey.getRecommendJourneys().get(position).getId());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // The login result comes back in onActivityResult under REQUEST_CODE_LOGIN.
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), REQUEST_CODE_LOGIN);
                break;
        }
    }

    /**
     * 未登录时只显示登录入口，登录后加载我的旅程
     */
    private void initData() {
        // When signed out, the method returns without making any request, so journey stays null
        // and initView is never reached.
        if (!myApplication.hasLoggedOn()) {
            llLogin.setVisibility(View.VISIBLE);
            llJourney.setVisibility(View.GONE);
            return;
        }
        llLogin.setVisibility(View.GONE);
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                // The school saved under "school" in SharedPreferences is sent with the request,
                // falling back to a fixed school name when none is saved.
                activityService.journey((String) SharedPreferencesUtils.getParam(getActivity(), "school", "商丘师范学院"), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // journey is written on the worker thread and read by initView after the
                        // handler message, so the lists are in place before any row can be tapped.
                        journey = (JourneyResponseModel) result;
                        uiHandler.sendEmptyMessage(MSG_WHAT_UPDATE_UI);
                    }

                    @Override
                    public void onFail(String message) {
                        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_WHAT_TOAST_ERROR, message));
                    }
                });
            }
        }.start();
    }

    private void initView() {
        // Each list is shown only when it is non-null and non-empty; otherwise its own empty
        // placeholder appears. The two lists are decided independently, so one can be empty while
        // the other shows rows.
        llJourney.setVisibility(View.VISIBLE);
        if (journey.getJourneys() != null && journey.getJourneys().size() > 0) {
            lvJourney.setVisibility(View.VISIBLE);
            llJourneyEmpty.setVisibility(View.GONE);
            JourneyListAdapter journeyListAdapter = new JourneyListAdapter(getActivity(), journey.getJourneys());
            journeyListAdapter.setOnExamineApplyVoucherClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped button's tag is read as the row position; for example, tag 0
                    // takes the first journey's activity id.
                    showApplyVoucher(journey.getJourneys().get((Integer) v.getTag()).getId());
                }
            });
            lvJourney.setAdapter(journeyListAdapter);
            Utils.setListViewHeight(lvJourney);
        } else {
            lvJourney.setVisibility(View.GONE);
            llJourneyEmpty.setVisibility(View.VISIBLE);
        }
        if (journey.getRecommendJourneys() != null && journey.getRecommendJourneys().size() > 0) {
            lvRecommendJourney.setVisibility(View.VISIBLE);
            llRecommendJourneyEmpty.setVisibility(View.GONE);
            lvRecommendJourney.setAdapter(new RecommendJourneyListAdapter(getActivity(), journey.getRecommendJourneys()));
            Utils.setListViewHeight(lvRecommendJourney);
        } else {
            lvRecommendJourney.setVisibility(View.GONE);
            llRecommendJourneyEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 报名凭证在活动详情中返回（当前会员的票）
     */
    private void showApplyVoucher(final int activityId) {
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                // The voucher comes from the activity details for the current member id, so a
                // failed details call shows the error toast instead of opening a screen.
                activityService.activity(activityId, myApplication.getMemberId(), new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // result is expected to be the model DetailsActivity. The full name is
                        // needed because the simple name here refers to the activity class
                        // imported above.
                        ApplyVoucher applyVoucher = ((com.brirarel.university.model.DetailsActivity) result).getApplyVoucher();
                        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_WHAT_SHOW_VOUCHER, applyVoucher));
                    }

                    @Override
                    public void onFail(String message) {
                        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_WHAT_TOAST_ERROR, message));
                    }
                });
            }
        }.start();
    }

    private void gotoDetailsActivity(int activityId) {
        Intent intent = new Intent(getActivity(), DetailsActivity.class);
        // The details screen gets only the activity id, passed as activityId.
        intent.putExtra("activityId", activityId);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login request reloads; a cancelled login leaves the
        // login prompt showing.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_LOGIN) {
            initData();
        }
    }
}
