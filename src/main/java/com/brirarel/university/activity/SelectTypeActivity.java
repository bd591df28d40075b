/*
 * Shows a chooser for what to publish. Each row either opens the matching publish screen or, for
 * part-time work, first opens a bottom sheet with a recruitment choice and a job-hunting choice.
 * Every path that opens a publish screen also finishes this activity, and the cancel icon only
 * finishes it.
 */
package com.brirarel.university.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirarel.university.R;
import com.brirarel.university.utils.BottomMenuFragment;
import com.brirarel.university.utils.MenuItem;
import com.brirarel.university.utils.MenuItemOnClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout llIssueActivity;
    private LinearLayout llIssuePartTimeJob;
    private ImageView ivCancel;
    private LinearLayout llIssueNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_type);

        findViewById();
        setOnClickListener();
    }

    /**
     * This activity is the single listener for all four views, and onClick tells them apart by
     * view id.
     */
    private void setOnClickListener() {
        llIssueActivity.setOnClickListener(this);
        llIssuePartTimeJob.setOnClickListener(this);
        llIssueNews.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
    }

    private void findViewById() {
        llIssueActivity = (LinearLayout) findViewById(R.id.ll_issue_activity);
        llIssuePartTimeJob = (LinearLayout) findViewById(R.id.ll_issue_part_time_job);
        llIssueNews = (LinearLayout) findViewById(R.id.ll_issue_news);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
    }

    @Override
    public void onClick(View v) {
        // Only the four views registered in setOnClickListener reach this switch; any other id
        // falls through with no action.
        switch (v.getId()) {
            case R.id.ll_issue_activity:
                goToIssueActivity();
                break;

            case R.id.ll_issue_news:
                goToIssueNews();
                break;

            case R.id.ll_issue_part_time_job:
                showPartTimeJobSelector();
                break;

            case R.id.iv_cancel:
                finish();
                break;
        }
    }

    /**
     * A new bottom sheet is built on every tap. Items appear in the order they are added to
     * menuItemList: recruitment first, job hunting second.
     */
    private void showPartTimeJobSelector() {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItemList = new ArrayList<>();

        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("招聘");
        menuItem1.setStyle(MenuItem.MenuItemStyle.COMMON);

        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("求职");
        // Each listener is given the sheet and its own item. A click dismisses the sheet first,
        // then starts the recruitment publish screen and finishes the chooser.
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                gotoIssueRecruitmentActivity();
            }

            private void gotoIssueRecruitmentActivity() {
                Intent intent = new Intent(SelectTypeActivity.this, IssueOrModifyRecruitmentActivity.class);
                startActivity(intent);
                // Because the chooser is finished, pressing back on the publish screen returns to
                // the screen below this one, not to the chooser.
                finish();
            }
        });

        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                bottomMenuFragment.dismiss();
                gotoIssueIssueJobHuntingActivity();
            }

            private void gotoIssueIssueJobHuntingActivity() {
                Intent intent = new Intent(SelectTypeActivity.this, IssueJobHuntingActivity.class);
                startActivity(intent);
                finish();
            }
        });

        menuItemList.add(menuItem1);
        menuItemList.add(menuItem2);

        bottomMenuFragment.setMenuItems(menuItemList);
        // The fixed tag identifies this sheet in the fragment manager.
        bottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Activity and news publishing open directly with no sub-menu. Like the sheet choices, they
     * finish the chooser after starting the next screen.
     */
    private void goToIssueActivity() {
        Intent intent = new Intent(this, IssueActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToIssueNews() {
        Intent intent = new Intent(this, IssueOrModifyNewsActivity.class);
        startActivity(intent);
        finish();
    }
}
