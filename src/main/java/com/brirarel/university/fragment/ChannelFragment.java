/*
 * Shows a channel screen whose search bar, three shortcut links and ten category tiles each open
 * another activity. onCreateView inflates the layout, looks up every clickable view inside it and
 * registers the fragment itself as their one click listener, in that order. onClick then branches
 * on the clicked view's id: search, résumés and part-time jobs open their own activities with no
 * extras, while every activity category opens ListActivity with a category label passed as the
 * "type" extra.
 */
package com.brirarel.university.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.activity.ListActivity;
import com.brirarel.university.activity.PartTimeJobListActivity;
import com.brirarel.university.activity.ResumeListActivity;
import com.brirarel.university.activity.SearchActivity;

/**
 * 频道页面
 */

public class ChannelFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout; every lookup in findViewById searches inside it, so it must be
     * assigned before those lookups run.
     */
    private View channelFragment;
    /**
     * Each view below is kept as a field only so setOnClickListener can attach the fragment to it
     * after lookup.
     */
    private LinearLayout llSearch;
    private TextView tvFindActivity;
    private TextView tvFindPaetTimeJob;
    private TextView tvSeeResume;
    private LinearLayout llRecreationLife;
    private LinearLayout llLiteratureLecture;
    private LinearLayout llGameExercise;
    private LinearLayout llPublicinterestCharity;
    private LinearLayout llMettingExhibition;
    private LinearLayout llProfessionTrain;
    private LinearLayout llSYBInvest;
    private LinearLayout llParTimeJob;
    private LinearLayout llTourismOutdoor;
    private LinearLayout llAllActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is not attached here; returning it from onCreateView is what places it
        // on screen.
        channelFragment = inflater.inflate(R.layout.fragment_chennel, null);
        // Lookup has to come before listener registration, otherwise setOnClickListener would
        // dereference null fields.
        findViewById();
        setOnClickListener();
        return channelFragment;
    }

    /**
     * Each cast assumes the layout declares that id with a matching widget type; a missing id
     * gives null, and a different widget type fails the cast.
     */
    private void findViewById() {
        llSearch = (LinearLayout) channelFragment.findViewById(R.id.ll_search);
        tvFindActivity = (TextView) channelFragment.findViewById(R.id.tv_find_activity);
        tvFindPaetTimeJob = (TextView) channelFragment.findViewById(R.id.tv_find_part_time_job);
        tvSeeResume = (TextView) channelFragment.findViewById(R.id.tv_see_resume);
        llRecreationLife = (LinearLayout) channelFragment.findViewById(R.id.ll_recreation_life);
        llLiteratureLecture = (LinearLayout) channelFragment.findViewById(R.id.ll_literature_lecture);
        llGameExercise = (LinearLayout) channelFragment.findViewById(R.id.ll_game_exercise);
        llPublicinterestCharity = (LinearLayout) channelFragment.findViewById(R.id.ll_publicinterest_charity);
        llMettingExhibition = (LinearLayout) channelFragment.findViewById(R.id.ll_meeting_exhibition);
        llProfessionTrain = (LinearLayout) channelFragment.findViewById(R.id.ll_profession_train);
        llSYBInvest = (LinearLayout) channelFragment.findViewById(R.id.ll_syb_invest);
        llParTimeJob = (LinearLayout) channelFragment.findViewById(R.id.ll_part_time_job);
        llTourismOutdoor = (LinearLayout) channelFragment.findViewById(R.id.ll_tourism_outdoor);
        llAllActivity = (LinearLayout) channelFragment.findViewById(R.id.ll_all_activity);
    }

    /**
     * All fourteen views share this one listener, so adding a clickable view means registering it
     * here and adding a matching case in onClick.
     */
    private void setOnClickListener() {
        llSearch.setOnClickListener(this);
        tvFindActivity.setOnClickListener(this);
        tvFindPaetTimeJob.setOnClickListener(this);
        tvSeeResume.setOnClickListener(this);
        llRecreationLife.setOnClickListener(this);
        llLiteratureLecture.setOnClickListener(this);
        llGameExercise.setOnClickListener(this);
        llPublicinterestCharity.setOnClickListener(this);
        llMettingExhibition.setOnClickListener(this);
        llProfessionTrain.setOnClickListener(this);
        llSYBInvest.setOnClickListener(this);
        llParTimeJob.setOnClickListener(this);
        llTourismOutdoor.setOnClickListener(this);
        llAllActivity.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view registered above has a case here; a click from any other id matches no case
        // and does nothing.
        switch (v.getId()) {
            case R.id.ll_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_find_activity:
                // The shortcut link and the ll_all_activity tile further down both send this same
                // label, so both open the same list.
                gotoListActivity("全部活动");
                break;
            case R.id.tv_find_part_time_job:
                gotoPartTimeJobListAtivity();
                break;
            case R.id.tv_see_resume:
                gotoResumeListActvity();
                break;
            // Each category tile sends its own Chinese label as "type"; for example, tapping
            // ll_game_exercise calls gotoListActivity with "比赛与运动".
            case R.id.ll_recreation_life:
                gotoListActivity("娱乐与生活");
                break;
            case R.id.ll_literature_lecture:
                gotoListActivity("文艺与演讲");
                break;
            case R.id.ll_game_exercise:
                gotoListActivity("比赛与运动");
                break;
            case R.id.ll_publicinterest_charity:
                gotoListActivity("公益与慈善");
                break;
            case R.id.ll_meeting_exhibition:
                gotoListActivity("会议与展览");
                break;
            case R.id.ll_profession_train:
                gotoListActivity("职业与培训");
                break;
            case R.id.ll_syb_invest:
                gotoListActivity("创业与投资");
                break;
            // This tile shows a category list in ListActivity, whereas tv_find_part_time_job opens
            // PartTimeJobListActivity.
            case R.id.ll_part_time_job:
                gotoListActivity("兼职与招聘");
                break;
            case R.id.ll_tourism_outdoor:
                gotoListActivity("旅游与户外");
                break;
            case R.id.ll_all_activity:
                //活动筛选
                gotoListActivity("全部活动");
                break;
        }
    }

    /**
     * Opens the résumé list with no extras; nothing from this screen is carried over.
     */
    private void gotoResumeListActvity() {
        Intent intent = new Intent(getActivity(), ResumeListActivity.class);
        startActivity(intent);
    }

    private void gotoPartTimeJobListAtivity() {
        Intent intent = new Intent(getActivity(), PartTimeJobListActivity.class);
        startActivity(intent);
    }

    /**
     * The label is stored under the key "type", and this is the only value the fragment passes to
     * ListActivity.
     */
    private void gotoListActivity(String type) {
        Intent intent = new Intent(getActivity(), ListActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }
}
