/*
 * Shows the orders returned by ActivityService.order as a list with five tabs: all orders, and
 * four groups picked by each order's apply status. onCreate reads the starting tab from the intent
 * and starts a background thread that fetches the orders. It also shows a wait dialog. The result
 * comes back through uiHandler, which runs initView on the main thread to build MyOrderListAdapter
 * and switch to the starting tab. Each filter tab gives the adapter a per-status list that is
 * filled from orders on first use and reused afterwards. Row taps open the activity details, and
 * row buttons open the member's homepage or the apply voucher.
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
import com.brirarel.university.adapter.MyOrderListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.ApplyVoucher;
import com.brirarel.university.model.Order;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * llEmpty takes the place of lvActivities whenever the list to show has no rows; every show
     * method and initView sets both visibilities together.
     */
    private LinearLayout llReturn, llEmpty;

    private TextView tvAll, tvObligation, tvToParticipateIn, tvRefund,
            tvCompleted;

    private ListView lvActivities;

    private MyOrderListAdapter adapter;

    /**
     * Replaced wholesale by the fetch result in onSuccess, so it can become null if the service
     * passes null; every reader here checks for null before use.
     */
    private List<Order> orders = new ArrayList<>();

    /**
     * The four filter lists act as caches: each is filled from orders the first time its tab is
     * shown and then reused, because the fill runs only while the list is still empty.
     */
    private List<Order> obligationActivities = new ArrayList<>();// 待付款
    private List<Order> toParticipateInActivities = new ArrayList<>();// 待参与
    private List<Order> refundActivities = new ArrayList<>(); // 退款
    private List<Order> completedActivities = new ArrayList<>();// 已完成

    private ActivityService activityService;

    /**
     * Set from the intent extra and then by each show method; onClick compares against it so that
     * a tap on the tab already shown does nothing.
     */
    private int showOrderStatus;// 显示的订单状态，0->全部；1->待付款；2->待参与；3->退款；4->已完成

    private static final int MSG_WHAT_UPDATE_UI = 102;// 更新UI
    private static final int MSG_WHAT_TOAST_ERROR = 103;// toast错误信息

    private SweetAlertDialog sweetAlertDialog;// 请等候

    /**
     * UI界面处理更新
     */
    private final Handler uiHandler = new Handler() {
        // Runs on the main thread, because the no-argument Handler is created while the activity
        // is constructed on that thread; this lets the worker thread in initData hand results to
        // code that touches views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    // initView closes the wait dialog itself, so only the error branch dismisses
                    // it here.
                    initView();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(MyOrderActivity.this, (String) msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order);
        activityService = new ActivityService(this);
        // Views must be looked up before setOnClickListener attaches listeners to them and before
        // initView later uses them.
        findViewById();
        getIntentData();
        initData();
        setOnClickListener();
        // The dialog is created after the fetch thread starts, but handleMessage only runs on the
        // main thread after onCreate returns, so sweetAlertDialog is set before either branch
        // calls dismiss.
        initSweetAlertDialog();
    }

    private void initSweetAlertDialog() {
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        sweetAlertDialog.show();
    }

    private void getIntentData() {
        // A value outside 1 to 4 makes initView show the full list without calling any show
        // method.
        showOrderStatus = getIntent().getIntExtra("showOrderStatus", 0);
    }

    /**
     * 获得数据
     */
    private void initData() {
        // The network call runs off the main thread; both callbacks only post a Message and leave
        // all view work to uiHandler.
        new Thread() {
            public void run() {
                activityService
                        .order(new HttpResultListener() {
                            @Override
                            public void onSuccess(Object result)
                                    throws IOException, ClassNotFoundException {
                                // Unchecked cast: the listener is expected to pass a List<Order>.
                                // A null result reaches initView, which then shows the empty view.
                                orders = (List<Order>) result;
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

            ;
        }.start();
    }

    /**
     * Runs on the main thread after a successful fetch. With orders present it builds a new
     * adapter over the full list and then, for a starting status of 1 to 4, switches to that tab's
     * filtered list. The row button listeners are attached here because the adapter does not exist
     * earlier. With no orders it shows llEmpty. Either way it closes the wait dialog.
     */
    private void initView() {
        if (orders != null && orders.size() > 0) {
            lvActivities.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter = new MyOrderListAdapter(this, orders);
            lvActivities.setAdapter(adapter);
            // For status 0 no show method runs, so refreshToolBar is not called here and the tab
            // colors stay as the layout sets them.
            if (showOrderStatus == 1) {
                showObligationActivities();
            } else if (showOrderStatus == 2) {
                showToParticipateInActivities();
            } else if (showOrderStatus == 3) {
                showRefundActivities();
            } else if (showOrderStatus == 4) {
                showCompletedActivities();
            }
            adapter.setOnMemberClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter stores the row position as the view's Integer tag, and it is
                    // used as an index into the list the adapter shows.
                    Integer position = (Integer) v.getTag();
                    Intent intent = new Intent(MyOrderActivity.this,
                            PersonalHomepageActivity.class);
                    intent.putExtra("memberId", ((Order) adapter.getItem(position))
                            .getMemberId());
                    startActivity(intent);
                }
            });

            adapter.setExamineVoucherClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Integer position = (Integer) v.getTag();

                    Order order = (Order) adapter.getItem(position);

                    // The order's fields are copied into an ApplyVoucher sent as an intent extra;
                    // putExtra only accepts such an object if ApplyVoucher is Serializable or
                    // Parcelable.
                    ApplyVoucher applyVoucher = new ApplyVoucher();
                    applyVoucher.setActicityId(order.getId());
                    applyVoucher.setActicityTitle(order.getTitle());
                    applyVoucher.setApplyId(order.getApplyId());
                    applyVoucher.setTicket(order.getTicket());
                    applyVoucher.setApplyStatus(order.getApplyStatus());
                    applyVoucher.setStartTime(order.getStartTime());
                    // Place is the city and the school joined by one space; for example, city "A"
                    // and school "B" give "A B".
                    applyVoucher.setPlace(order.getCity() + " "
                            + order.getSchool());
                    applyVoucher.setSponsorName(order.getMemberName());
                    applyVoucher.setSponsorMobile(order.getMemberMobile());
                    applyVoucher.setApplyName(order.getApplyName());
                    applyVoucher.setApplyMobile(order.getApplyMobile());
                    applyVoucher.setMoney(order.getMoney());

                    Intent intent = new Intent(MyOrderActivity.this,
                            ApplyVoucherActivity.class);

                    intent.putExtra("applyVoucher", applyVoucher);

                    startActivity(intent);
                }
            });
        } else {
            lvActivities.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
        sweetAlertDialog.dismiss();
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvObligation.setOnClickListener(this);
        tvToParticipateIn.setOnClickListener(this);
        tvRefund.setOnClickListener(this);
        tvCompleted.setOnClickListener(this);

        // getItemAtPosition goes through the list's adapter, so the activity id comes from the row
        // as shown under the current tab, not from orders at that index.
        lvActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(MyOrderActivity.this,
                        DetailsActivity.class);
                intent.putExtra("activityId",
                        ((Order) parent.getItemAtPosition(position)).getId());
                startActivity(intent);
            }
        });
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvObligation = (TextView) findViewById(R.id.tv_obligation);
        tvToParticipateIn = (TextView) findViewById(R.id.tv_to_participate_in);
        tvRefund = (TextView) findViewById(R.id.tv_refund);
        tvCompleted = (TextView) findViewById(R.id.tv_completed);
        lvActivities = (ListView) findViewById(R.id.lv_activities);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.tv_all:
                // Each tab case skips the call when that tab is already shown, so repeated taps
                // neither reset the adapter nor recolor the tabs.
                if (showOrderStatus != 0) {
                    showAllActivities();
                }
                break;
            case R.id.tv_obligation:
                if (showOrderStatus != 1) {
                    showObligationActivities();
                }
                break;
            case R.id.tv_to_participate_in:
                if (showOrderStatus != 2) {
                    showToParticipateInActivities();
                }
                break;
            case R.id.tv_refund:
                if (showOrderStatus != 3) {
                    showRefundActivities();
                }
                break;
            case R.id.tv_completed:
                if (showOrderStatus != 4) {
                    showCompletedActivities();
                }
                break;
        }
    }

    // 已完成的活动
    private void showCompletedActivities() {
        // Completed means apply status 6. The scan runs only while completedActivities is empty,
        // so a tab with no matching orders rescans orders on every visit, while a filled list is
        // reused as it is.
        showOrderStatus = 4;
        refreshToolBar();
        if (completedActivities.size() == 0 && orders != null
                && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getApplyStatus() == 6) {
                    completedActivities.add(orders.get(i));
                }
            }
        }
        if (completedActivities != null && completedActivities.size() > 0) {
            lvActivities.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            // setActivities changes the list the adapter shows, and notifyDataSetChanged is what
            // makes the ListView redraw with it.
            adapter.setActivities(completedActivities);
            adapter.notifyDataSetChanged();
        } else {
            lvActivities.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    // 退款活动
    private void showRefundActivities() {
        // The refund tab keeps orders with apply status 3 and follows the same fill-once rule as
        // the completed tab.
        showOrderStatus = 3;
        refreshToolBar();
        if (refundActivities.size() == 0 && orders != null && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getApplyStatus() == 3) {
                    refundActivities.add(orders.get(i));
                }
            }
        }
        if (refundActivities != null && refundActivities.size() > 0) {
            lvActivities.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.setActivities(refundActivities);
            adapter.notifyDataSetChanged();
        } else {
            lvActivities.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    // 待参与的活动
    private void showToParticipateInActivities() {
        // The to-participate tab keeps apply status 4, so here the tab number and the status code
        // differ: tab 2 maps to status 4.
        showOrderStatus = 2;
        refreshToolBar();
        if (toParticipateInActivities.size() == 0 && orders != null
                && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getApplyStatus() == 4) {
                    toParticipateInActivities.add(orders.get(i));
                }
            }
        }
        if (toParticipateInActivities != null
                && toParticipateInActivities.size() > 0) {
            lvActivities.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.setActivities(toParticipateInActivities);
            adapter.notifyDataSetChanged();
        } else {
            lvActivities.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    // 待付款的活动
    private void showObligationActivities() {
        // The awaiting-payment tab keeps apply status 1. For example, orders with statuses 1, 4,
        // 1, 6 give two rows here, one on tab 2, none on tab 3 and one on tab 4.
        showOrderStatus = 1;
        refreshToolBar();
        if (obligationActivities.size() == 0 && orders != null
                && orders.size() > 0) {
            for (int i = 0; i < orders.size(); i++) {
                if (orders.get(i).getApplyStatus() == 1) {
                    obligationActivities.add(orders.get(i));
                }
            }

        }
        if (obligationActivities != null && obligationActivities.size() > 0) {
            lvActivities.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.setActivities(obligationActivities);
            adapter.notifyDataSetChanged();
        } else {
            lvActivities.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    // 全部的活动
    private void showAllActivities() {
        // The all tab has no cache; it gives the adapter the fetched orders list itself.
        showOrderStatus = 0;
        refreshToolBar();
        if (orders != null && orders.size() > 0) {
            lvActivities.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            adapter.setActivities(orders);
            adapter.notifyDataSetChanged();
        } else {
            lvActivities.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    // 刷新toolbar
    private void refreshToolBar() {
        // Highlights the tab that matches showOrderStatus in mazarine and sets the other four to
        // black; a value outside 0 to 4 changes no color. Callers set showOrderStatus before
        // calling this.
        if (showOrderStatus == 0) {
            tvAll.setTextColor(getResources().getColor(R.color.mazarine)); // 全部
            tvObligation.setTextColor(getResources().getColor(R.color.black));// 待付款
            tvToParticipateIn.setTextColor(getResources().getColor(R.color.black));// 参与
            tvRefund.setTextColor(getResources().getColor(R.color.black));// 退款
            tvCompleted.setTextColor(getResources().getColor(R.color.black));// 完成
        } else if (showOrderStatus == 1) {
            tvAll.setTextColor(getResources().getColor(R.color.black)); // 全部
            tvObligation.setTextColor(getResources().getColor(R.color.mazarine));// 待付款
            tvToParticipateIn.setTextColor(getResources().getColor(R.color.black));// 参与
            tvRefund.setTextColor(getResources().getColor(R.color.black));// 退款
            tvCompleted.setTextColor(getResources().getColor(R.color.black));// 完成
        } else if (showOrderStatus == 2) {
            tvAll.setTextColor(getResources().getColor(R.color.black)); // 全部
            tvObligation.setTextColor(getResources().getColor(R.color.black));// 待付款
            tvToParticipateIn.setTextColor(getResources().getColor(R.color.mazarine));// 参与
            tvRefund.setTextColor(getResources().getColor(R.color.black));// 退款
            tvCompleted.setTextColor(getResources().getColor(R.color.black));// 完成
        } else if (showOrderStatus == 3) {
            tvAll.setTextColor(getResources().getColor(R.color.black)); // 全部
            tvObligation.setTextColor(getResources().getColor(R.color.black));// 待付款
            tvToParticipateIn.setTextColor(getResources().getColor(R.color.black));// 参与
            tvRefund.setTextColor(getResources().getColor(R.color.mazarine));// 退款
            tvCompleted.setTextColor(getResources().getColor(R.color.black));// 完成
        } else if (showOrderStatus == 4) {
            tvAll.setTextColor(getResources().getColor(R.color.black)); // 全部
            tvObligation.setTextColor(getResources().getColor(R.color.black));// 待付款
            tvToParticipateIn.setTextColor(getResources().getColor(R.color.black));// 参与
            tvRefund.setTextColor(getResources().getColor(R.color.black));// 退款
            tvCompleted.setTextColor(getResources().getColor(R.color.mazarine));// 完成
        }
    }
}
