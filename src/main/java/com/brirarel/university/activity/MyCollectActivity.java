/*
 * Lists the current member's collected items, fetched through MemberService.myCollect on a worker
 * thread while a progress dialog is shown. The callbacks post codes to uiHandler on the main
 * thread, which either builds the adapter through initView or shows an error Toast. A row's
 * more-action button opens a bottom menu and then a confirm dialog; confirming sends a request
 * through ActivityService for type 1 or NewsService for type 3. On success the item is removed
 * from the shared collectActivities list, which the adapter and every click listener index by
 * position. Tapping a row opens DetailsActivity only for type-1 items.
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
import com.brirarel.university.adapter.CollectActivityListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.CollectActivity;
import com.brirarel.university.service.ActivityService;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.service.NewsService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.CustomDialog;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends AppCompatActivity implements View.OnClickListener{
    private LinearLayout llReturn;
    private ListView lvActivities;
    private LinearLayout llEmpty;

    /**
     * Single list shared by the adapter, the row and button listeners and refresh; it is null
     * until myCollect succeeds.
     */
    private List<CollectActivity> collectActivities;
    /**
     * Created only when the loaded list is non-empty; refresh calls it when an item is removed.
     */
    private CollectActivityListAdapter collectActivityListAdapter;

    private MemberService memberService;
    private ActivityService activityService;
    private NewsService newsService;


    /**
     * One progress dialog is reused for the initial load and for every uncollect request, shown
     * before each request and dismissed by uiHandler or refresh.
     */
    private SweetAlertDialog sweetAlertDialog;

    /**
     * Codes posted from the loading and uncollecting threads to uiHandler. They only need to
     * differ from each other here.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    /**
     * Success code for an uncollect request; arg1 carries the item id and arg2 its type.
     */
    private static final int MSG_WHAT_UNCOLLECTED = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        memberService = new MemberService(this);
        activityService = new ActivityService(this);
        newsService = new NewsService(this);
        // The dialog is shown before loading starts and is dismissed in uiHandler once myCollect
        // reports back.
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("\u8bf7\u7a0d\u5019");
        sweetAlertDialog.show();
        findViewById();
        initData();
        setOnClickListener();
    }

    private void initData() {
        new Thread() {
            @Override
            public void run() {
                memberService.myCollect(new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                        // The list is assigned on the worker thread but read only by initView
                        // after the message reaches the main thread.
                        collectActivities = (List<CollectActivity>) result;
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_UPDATE_UI;
                        uiHandler.sendMessage(message);
                    }

                    @Override
                    public void onFail(String errMessage) {
                        Message message = Message.obtain();
                        message.what = MSG_WHAT_TOAST_ERROR;
                        message.obj = errMessage;
                        uiHandler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    private void initView() {
        if (collectActivities != null && collectActivities.size() > 0) {
            lvActivities.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
            collectActivityListAdapter = new CollectActivityListAdapter(MyCollectActivity.this, collectActivities);
            collectActivityListAdapter.setOnMemberClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button's tag is read as an Integer row position, which then indexes
                    // collectActivities.
                    Integer position = (Integer) view.getTag();
                    Intent intent = new Intent(MyCollectActivity.this, PersonalHomepageActivity.class);
                    intent.putExtra("memberId", (collectActivities.get(position)).getMemberId());
                    startActivity(intent);
                }
            });

            collectActivityListAdapter.setOnMoreActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Integer position = (Integer) view.getTag();
                    // Passes the id and type rather than the position, because refresh later finds
                    // the item again by both values.
                    showCancelCollectSelector(collectActivities.get(position).getId(),
                            collectActivities.get(position).getType());
                }
            });
            lvActivities.setAdapter(collectActivityListAdapter);
        } else {
            lvActivities.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }
    }

    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != msg) {
                switch (msg.what) {
                    case MSG_WHAT_UPDATE_UI: {
                        // initView runs before the dismiss, so the list or the empty view is
                        // already in place when the dialog closes.
                        initView();
                        sweetAlertDialog.dismiss();
                    }
                    break;
                    case MSG_WHAT_TOAST_ERROR: {
                        sweetAlertDialog.dismiss();
                        Toast.makeText(MyCollectActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                    case MSG_WHAT_UNCOLLECTED:
                        // arg1: 取消收藏的id, arg2: 类型
                        refresh(msg.arg1, msg.arg2);
                        break;
                    default:
                        break;
                }

            }

        }
    };

    private void setOnClickListener() {
        llReturn.setOnClickListener(this);
        lvActivities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                CollectActivity collectActivity = collectActivities.get(position);
                // Only type-1 rows open the details screen; taps on other types do nothing.
                if (collectActivity.getType() == 1) {
                    Intent intent = new Intent(MyCollectActivity.this, DetailsActivity.class);
                    intent.putExtra("activityId", collectActivity.getId());
                    startActivity(intent);
                }
            }
        });
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvActivities = (ListView) findViewById(R.id.lv_activities);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    @Override
    public void onClick(View view) {
        // Only ll_return is registered with this listener, and it closes the screen.
        switch (view.getId()) {
            case R.id.ll_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a bottom menu with one entry; choosing it closes the menu and opens the confirmation
     * dialog with the same id and type.
     */
    private void showCancelCollectSelector(final int activityId, final int type) {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("\u53d6\u6d88\u6536\u85cf");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1){
            @Override
            public void onClickMenuItem(View view, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                showConfirmCancelCollectDialog(activityId, type);
            }
        });

        menuItemList.add(menuItem1);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");

    }

    private void showConfirmCancelCollectDialog(final int activityId, final int type) {
        final CustomDialog customDialog = new CustomDialog(this,
                R.style.CustomDialog, true);
        customDialog.setContent("\u786e\u5b9a\u53d6\u6d88\u6536\u85cf?");
        customDialog.setOnConfirmClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                customDialog.dismiss();
                // Reuses the shared progress dialog, which refresh dismisses on success and
                // uiHandler's error branch dismisses on failure.
                sweetAlertDialog.show();
                // Collecting an already collected item toggles it off. 请求在子线程里发出(主线程上不能联网)，
                // 结果经uiHandler回到主线程
                new Thread() {
                    @Override
                    public void run() {
                        // 活动和新闻的取消收藏，结果一样交回主线程
                        HttpResultListener listener = new HttpResultListener() {
                            @Override
                            public void onSuccess(Object result) throws IOException, ClassNotFoundException {
                                // obtainMessage packs the id and type into arg1 and arg2, and
                                // refresh receives them unchanged.
                                uiHandler.obtainMessage(MSG_WHAT_UNCOLLECTED, activityId, type).sendToTarget();
                            }

                            @Override
                            public void onFail(String errMessage) {
                                // The error text goes into obj, as in the load path, so one
                                // handler case serves both failures.
                                uiHandler.obtainMessage(MSG_WHAT_TOAST_ERROR, errMessage).sendToTarget();
                            }
                        };
                        // Only types 1 and 3 map to a service call, each receiving the same
                        // listener.
                        if (type == 1) {
                            activityService.collectActivity(activityId, listener);
                        } else if (type == 3) {
                            newsService.collectNews(activityId, listener);
                        }
                    }
                }.start();
            }
        });

        customDialog.setOnCancelClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * Removes the rows with this id and type from the shared list, then hands the same list back to the
     * adapter. This keeps the positions used by the click listeners aligned with what is shown.
     */
    private void refresh(int activityId, int type) {
        // A row is removed only when both id and type match, so removing id 7 of type 3 keeps an
        // id-7 item of type 1.
        for (int i = 0; i < collectActivities.size(); i++) {
            if (collectActivities.get(i).getId() == activityId && collectActivities.get(i).getType() == type) {
                collectActivities.remove(i);
            }
        }
        collectActivityListAdapter.setActivities(collectActivities);
        // notifyDataSetChanged makes the ListView redraw from the shortened list; without it the
        // removed row would still be shown.
        collectActivityListAdapter.notifyDataSetChanged();
        sweetAlertDialog.dismiss();
    }

}
