/*
 * Shows activity search results as ListActivity records, in the same row layout as the recommended
 * activity list. getView reuses recycled rows through a ViewHolder in the row tag, then fills
 * poster, title, time, school and fee. setActivities swaps the backing list; the caller must then
 * call notifyDataSetChanged for the widget to redraw with the new results.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirarel.university.R;
import com.brirarel.university.model.ListActivity;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class SearchResultActivityListAdapter extends BaseAdapter {
    private Context context;
    private List<ListActivity> activities;

    public SearchResultActivityListAdapter(Context context, List<ListActivity> activities) {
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

    /**
     * API 21 is needed for Context.getDrawable in the placeholder branch.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListActivity activity = activities.get(position);
        SearchResultActivityListAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SearchResultActivityListAdapter.ViewHolder();
            // Inflates recommend_activity_list_item, so the view ids match those of the
            // recommended activity rows.
            convertView = View.inflate(parent.getContext(), R.layout.recommend_activity_list_item, null);
            viewHolder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvSartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchResultActivityListAdapter.ViewHolder) convertView.getTag();
        }
        if (TextUtils.isEmpty(activity.getPoster())) {
            viewHolder.ivPoster.setImageDrawable(context.getDrawable(R.mipmap.logo_gray));
        } else {
            // The poster path is appended to the uploads base address.
            Glide.with(context)
                    .load("http://www.campus.example/Uploads/" + activity.getPoster())
                    .into(viewHolder.ivPoster);
        }
        if (!TextUtils.isEmpty(activity.getTitle())) {
            viewHolder.tvTitle.setText(activity.getTitle());
        }
        if (!TextUtils.isEmpty(activity.getStartTime()) && !TextUtils.isEmpty(activity.getEndTime())) {
            // Both times must be present and parse as longs. If the start lies after the value
            // Utils derives from the current date, the start_time string shows the formatted
            // start; otherwise the formatted end time is shown, followed by 结束.
            if (Long.valueOf(activity.getStartTime()) > Utils.getStringToDate(Utils.getCurrentDate())) {
                String startTime = Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime()));
                viewHolder.tvSartTime.setText(MessageFormat.format(context.getString(R.string.start_time), startTime));
            } else {
                String endTime = Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getEndTime()));
                viewHolder.tvSartTime.setText(MessageFormat.format("{0} 结束", endTime));
            }
        }
        if (!TextUtils.isEmpty(activity.getSchool())) {
            // The place view shows the record's school.
            viewHolder.tvPlace.setText(activity.getSchool());
        }
        // A charge of 免费 is shown unchanged; any other charge gets ¥ and a space, so "10" becomes
        // ¥ 10.
        if (activity.getCharge().equals("免费")) {
            viewHolder.tvMoney.setText(activity.getCharge());
        } else {
            viewHolder.tvMoney.setText(MessageFormat.format("¥ {0}", activity.getCharge()));
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivPoster;
        private TextView tvTitle, tvSartTime, tvPlace, tvMoney;
    }

    /**
     * Replaces the list by reference; getCount and getView read the new list from the next layout
     * pass on.
     */
    public void setActivities(List<ListActivity> activities) {
        this.activities = activities;
    }
}
