/*
 * Lists the sponsors the signed-in member follows and lets the user open a sponsor's homepage or
 * unfollow one. Loading and unfollowing each run a MemberService call on a new thread. The result
 * comes back through uiHandler, which rebuilds the list, shows a toast or dismisses the wait
 * dialog on the main thread. The sponsors field is shared with the click handlers: list positions
 * and the more-action tag index into it, so it must match the adapter currently shown. After a
 * successful unfollow the whole list is fetched again rather than edited in place.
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
import com.brirarel.university.adapter.AttentionSponsorListAdapter;
import com.brirarel.university.common.HttpResultListener;
import com.brirarel.university.model.AttentionSponsor;
import com.brirarel.university.service.MemberService;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;
import com.brirarel.university.utils.customview.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注：我关注的主办方，可取消关注
 */
public class MyAttentionActivity extends AppCompatActivity {

    private LinearLayout llReturn;
    private ListView lvSponsors;
    private LinearLayout llEmpty;

    /**
     * Message codes for uiHandler; they only need to differ from each other within this activity.
     */
    private static final int MSG_WHAT_UPDATE_UI = 102;
    private static final int MSG_WHAT_TOAST_ERROR = 103;
    private static final int MSG_WHAT_CANCEL_ATTENTION = 104;

    private SweetAlertDialog sweetAlertDialog;
    private MemberService memberService;
    private List<AttentionSponsor> sponsors;

    /**
     * The cancel branch does not dismiss the dialog itself: initData shows it again, and the later
     * update or error message dismisses it.
     */
    private final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_UPDATE_UI:
                    initView();
                    sweetAlertDialog.dismiss();
                    break;
                case MSG_WHAT_CANCEL_ATTENTION:
                    Toast.makeText(MyAttentionActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    initData();
                    break;
                case MSG_WHAT_TOAST_ERROR:
                    sweetAlertDialog.dismiss();
                    Toast.makeText(MyAttentionActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        // The service, dialog and views are created before initData, because initData shows the
        // dialog and its result reaches initView, which needs llEmpty and lvSponsors.
        memberService = new MemberService(this);
        sweetAlertDialog = new SweetAlertDialog(this);
        sweetAlertDialog.setTitleText("请稍候");
        findViewById();
        initData();
        setOnClickListener();
    }

    private void findViewById() {
        llReturn = (LinearLayout) findViewById(R.id.ll_return);
        lvSponsors = (ListView) findViewById(R.id.lv_sponsors);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);
    }

    private void setOnClickListener() {
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lvSponsors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyAttentionActivity.this, PersonalHomepageActivity.class);
                // position comes straight from the ListView, which was filled from this same
                // sponsors list, so it picks the sponsor whose row was tapped.
                intent.putExtra("memberId", sponsors.get(position).getMemberId());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                memberService.myAttention(new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast without a check and is expected to be the list of
                        // followed sponsors. On failure, sponsors keeps its previous value.
                        sponsors = (List<AttentionSponsor>) result;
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
        // A null list and an empty list both show the empty placeholder and hide the ListView.
        if (sponsors != null && sponsors.size() > 0) {
            llEmpty.setVisibility(View.GONE);
            lvSponsors.setVisibility(View.VISIBLE);
            AttentionSponsorListAdapter adapter = new AttentionSponsorListAdapter(this, sponsors);
            adapter.setOnMoreActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped view's tag is read as the row position. For example, tag 2 picks
                    // the third sponsor, whose memberId is then offered for unfollowing.
                    showCancelAttentionSelector(sponsors.get((Integer) v.getTag()).getMemberId());
                }
            });
            lvSponsors.setAdapter(adapter);
        } else {
            llEmpty.setVisibility(View.VISIBLE);
            lvSponsors.setVisibility(View.GONE);
        }
    }

    private void showCancelAttentionSelector(final int memberId) {
        // Builds a one-item bottom menu; choosing the item closes the menu before the network call
        // starts.
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem menuItem = new MenuItem();
        menuItem.setText("取消关注");
        menuItem.setStyle(MenuItem.MenuItemStyle.COMMON);
        menuItem.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem) {
            @Override
            public void onClickMenuItem(View view, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                cancelAttention(memberId);
            }
        });
        menuItemList.add(menuItem);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * 已关注的再次关注即为取消，成功后重新加载列表
     */
    private void cancelAttention(final int memberId) {
        sweetAlertDialog.show();
        new Thread() {
            @Override
            public void run() {
                // Only success or failure matters here. The result object is ignored, and the
                // refreshed list comes from initData.
                memberService.attention(memberId, new HttpResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        uiHandler.sendEmptyMessage(MSG_WHAT_CANCEL_ATTENTION);
                    }

                    @Override
                    public void onFail(String message) {
                        uiHandler.sendMessage(Message.obtain(uiHandler, MSG_WHAT_TOAST_ERROR, message));
                    }
                });
            }
        }.start();
    }
}
