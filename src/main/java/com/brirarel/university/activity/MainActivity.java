/*
 * Hosts the app's bottom navigation. Four tabs swap a fragment into R.id.ll_main_fragment, and a
 * fifth button opens either type selection or login depending on login state. currentFragment (0
 * home, 1 channel, 2 journey, 3 myself) records the selected tab. refreshBottomTabBar reads it to
 * grey out the old tab before a show method highlights the new one. Every touch event is also
 * offered to the registered MyOnTouchListener objects before normal dispatch.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirarel.university.MyApplication;
import com.brirarel.university.R;
import com.brirarel.university.fragment.ChannelFragment;
import com.brirarel.university.fragment.HomePageFragment;
import com.brirarel.university.fragment.JourneyFragment;
import com.brirarel.university.fragment.MyselfFragment;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout llHomePage;
    private ImageView ivHomePage;
    private TextView tvHomePage;
    private LinearLayout llChannel;
    private ImageView ivChannel;
    private TextView tvChannel;
    private LinearLayout llIssue;
    private LinearLayout llJourney;
    private ImageView ivJourney;
    private TextView tvJourney;
    private LinearLayout llMyself;
    private ImageView ivMyself;
    private TextView tvMyself;
    /**
     * Starts at 0, so the first showHomePageFragment greys the home tab and then highlights it
     * again.
     */
    private int currentFragment;
    /**
     * 10 is only the initial capacity; the list grows as needed. Entries are called in list order
     * for every touch.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(10);
    private MyApplication myApplication;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        myApplication = new MyApplication(this);

        findViewById();
        setOnClickListener();

        initFragment();
    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // Home is the starting tab.
        showHomePageFragment();
    }

    private void findViewById() {
        llHomePage = (LinearLayout) findViewById(R.id.ll_home_page);
        ivHomePage = (ImageView) findViewById(R.id.iv_home_page);
        tvHomePage = (TextView) findViewById(R.id.tv_home_page);
        llChannel = (LinearLayout) findViewById(R.id.ll_channel);
        ivChannel = (ImageView) findViewById(R.id.iv_channel);
        tvChannel = (TextView) findViewById(R.id.tv_channel);
        llIssue = (LinearLayout) findViewById(R.id.ll_issue);
        llJourney = (LinearLayout) findViewById(R.id.ll_journey);
        ivJourney = (ImageView) findViewById(R.id.iv_journey);
        tvJourney = (TextView) findViewById(R.id.tv_journey);
        llMyself = (LinearLayout) findViewById(R.id.ll_myself);
        ivMyself = (ImageView) findViewById(R.id.iv_myself);
        tvMyself = (TextView) findViewById(R.id.tv_myself);
    }

    private void setOnClickListener() {
        llHomePage.setOnClickListener(this);
        llChannel.setOnClickListener(this);
        llIssue.setOnClickListener(this);
        llJourney.setOnClickListener(this);
        llMyself.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_home_page:
                // The guard avoids rebuilding the visible tab, since each show method replaces it
                // with a new fragment instance.
                if (currentFragment != 0) {
                    showHomePageFragment();
                }
                break;

            case R.id.ll_channel:
                if (currentFragment != 1) {
                    showChannelFragment();
                }
                break;

            case R.id.ll_issue:
                // Not a tab: currentFragment and the tab bar stay unchanged.
                gotoSelectActivityType();
                break;

            case R.id.ll_journey:
                if (currentFragment != 2) {
                    showJourneyFragment();
                }
                break;

            case R.id.ll_myself:
                if (currentFragment != 3) {
                    showMyselfFragment();
                }
                break;
        }

    }

    /**
     * 已登陆时跳转到类型选择页面，否则跳转到登陆页面
     */
    private void gotoSelectActivityType() {
        // LoginActivity is started without a result request, so the member it returns is not
        // received here; the login check simply runs again on the next tap.
        if (myApplication.hasLoggedOn()) {
            Intent intent = new Intent(this, SelectTypeActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 显示首页fragment
     */
    private void showHomePageFragment() {
        // Must run before currentFragment is updated, since it resets whichever tab the old value
        // names. Updating first would grey out the tab being selected.
        refreshBottomTabBar();
        ivHomePage.setImageDrawable(getResources().getDrawable(R.mipmap.home_selected));
        tvHomePage.setTextColor(getResources().getColor(R.color.mazarine));
        currentFragment = 0;
        // replace removes the previous fragment, so a tab's fragment is created fresh each time it
        // is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_fragment, new HomePageFragment(), null).commit();
    }

    /**
     * 显示频道fragment
     */
    private void showChannelFragment() {
        refreshBottomTabBar();
        ivChannel.setImageDrawable(getResources().getDrawable(R.mipmap.channel_selected));
        tvChannel.setTextColor(getResources().getColor(R.color.mazarine));
        currentFragment = 1;
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_fragment, new ChannelFragment(), null).commit();
    }

    /**
     * 显示行程fragment
     */
    private void showJourneyFragment() {
        refreshBottomTabBar();
        ivJourney.setImageDrawable(getResources().getDrawable(R.mipmap.journey_selected));
        tvJourney.setTextColor(getResources().getColor(R.color.mazarine));
        currentFragment = 2;
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_fragment, new JourneyFragment(), null).commit();
    }

    /**
     * 显示我的fragment
     */
    private void showMyselfFragment() {
        refreshBottomTabBar();
        ivMyself.setImageDrawable(getResources().getDrawable(R.mipmap.myself_selecte));
        tvMyself.setTextColor(getResources().getColor(R.color.mazarine));
        currentFragment = 3;
        getSupportFragmentManager().beginTransaction().replace(R.id.ll_main_fragment, new MyselfFragment(), null).commit();
    }

    /**
     * 刷新底部导航条
     */
    private void refreshBottomTabBar() {
        // A value outside 0 to 3 changes nothing.
        if (currentFragment == 0) {
            ivHomePage.setImageDrawable(getResources().getDrawable(R.mipmap.home_normal));
            tvHomePage.setTextColor(getResources().getColor(R.color.gray));
        } else if (currentFragment == 1) {
            ivChannel.setImageDrawable(getResources().getDrawable(R.mipmap.channel_normal));
            tvChannel.setTextColor(getResources().getColor(R.color.gray));
        } else if (currentFragment == 2) {
            ivJourney.setImageDrawable(getResources().getDrawable(R.mipmap.journey_normal));
            tvJourney.setTextColor(getResources().getColor(R.color.gray));
        } else if (currentFragment == 3) {
            ivMyself.setImageDrawable(getResources().getDrawable(R.mipmap.myself_normal));
            tvMyself.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Each listener sees the event first. Its boolean return is ignored, so it cannot stop the
        // event from reaching the views.
        for (MyOnTouchListener onTouchListener : onTouchListeners) {
            onTouchListener.onTouch(ev);
        }

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Callback type stored in onTouchListeners and invoked from dispatchTouchEvent with every raw
     * touch event of this activity.
     */
    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result on to FragmentActivity, which can route it to a fragment that started
        // the request.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
