/*
 * Lists activities a user can pick to manage, each row showing title, time, applicant count
 * against the number field, and a status label. getView reuses recycled rows through a ViewHolder
 * in the row tag. Status comes from comparing the start and end times with the value Utils derives
 * from the current date. An activity that has started and ended reads 已结束 in gray, one started but
 * not ended reads 报名中 in mazarine, and one not yet started reads 未开始 in gray. setActivities swaps
 * the list and needs a following notifyDataSetChanged.
 */
package com.brirarel.university.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.ActivityForManage;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class SelectForManageActivityListAdapter extends BaseAdapter {
    private Context context;
    private List<ActivityForManage> activities;

    public SelectForManageActivityListAdapter(Context context, List<ActivityForManage> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the activity ids.
        return activities.get(position).getId();
    }

    @TargetApi(Build.VERSION_CODES.N)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityForManage activity = activities.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.select_for_manage_activity_list_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvSartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            viewHolder.tvApplyCount = (TextView) convertView.findViewById(R.id.tv_apply_count);
            viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(activity.getTitle())) {
            viewHolder.tvTitle.setText(activity.getTitle());
        }
        if (!TextUtils.isEmpty(activity.getStartTime()) && !TextUtils.isEmpty(activity.getEndTime())) {
            // A start after the current value shows the start_time string with the formatted
            // start; otherwise the formatted end time is shown, followed by 结束.
            if (Long.parseLong(activity.getStartTime()) > Utils.getStringToDate(Utils.getCurrentDate())) {
                String startTime = Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime()));
                viewHolder.tvSartTime.setText(MessageFormat.format(context.getString(R.string.start_time), startTime));
            } else {
                String endTime = Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getEndTime()));
                viewHolder.tvSartTime.setText(MessageFormat.format("{0} 结束", endTime));
            }
        }
        // The apply count is written on every bind; with count 12 and number "50" the two views
        // read 12 and /50.
        viewHolder.tvApplyCount.setText(String.valueOf(activity.getApplyCount()));
        if (!TextUtils.isEmpty(activity.getNumber())) {
            viewHolder.tvNumber.setText(MessageFormat.format("/{0}", activity.getNumber()));
        }
        // This block parses both times without an emptiness check, so every record needs numeric
        // start and end times. A start equal to the current value counts as not started.
        if (Long.parseLong(activity.getStartTime()) < Utils.getStringToDate(Utils.getCurrentDate())) {
            // An end equal to the current value still counts as 报名中.
            if (Long.parseLong(activity.getEndTime()) < Utils.getStringToDate(Utils.getCurrentDate())) {
                viewHolder.tvStatus.setText("已结束");
                // The color is set in every branch because a recycled row may carry the previous
                // row's color.
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray));
            } else {
                viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.mazarine));
                viewHolder.tvStatus.setText("报名中");
            }
        } else {
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.tvStatus.setText("未开始");
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvTitle, tvSartTime, tvApplyCount, tvNumber, tvStatus;
    }

    /**
     * Replaces the backing list reference; call notifyDataSetChanged afterwards so the widget
     * rebinds.
     */
    public void setActivities(List<ActivityForManage> activities) {
        this.activities = activities;
    }
}
