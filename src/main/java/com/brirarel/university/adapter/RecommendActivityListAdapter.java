/*
 * Binds recommended Activity records to rows of recommend_activity_list_item. getView reuses a
 * recycled row through the ViewHolder kept in the row's tag, then fills poster, title, time, place
 * and fee from the record at that position. On each bind every text field is written, with an
 * empty string when the value is missing, so a recycled row never keeps text from its previous
 * item. The list is held by reference, so its current size and order decide what is shown.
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
import com.brirarel.university.model.Activity;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class RecommendActivityListAdapter extends BaseAdapter {
    private Context context;
    private List<Activity> activities;

    public RecommendActivityListAdapter(Context context, List<Activity> activities) {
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
        // The row id is the activity's own id, not its position.
        return activities.get(position).getId();
    }

    /**
     * API 21 is required because Context.getDrawable, used for the gray placeholder, was added in
     * Lollipop.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = activities.get(position);
        RecommendActivityListAdapter.ViewHolder viewHolder;
        // Only a fresh row is inflated and searched with findViewById; the holder stored by setTag
        // spares later binds those lookups.
        if (convertView == null) {
            viewHolder = new RecommendActivityListAdapter.ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.recommend_activity_list_item, null);
            viewHolder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RecommendActivityListAdapter.ViewHolder) convertView.getTag();
        }
        if (TextUtils.isEmpty(activity.getActivityPoster())) {
            // 复用的行上尚未完成的海报加载先取消，免得它随后盖住默认图片
            Glide.clear(viewHolder.ivPoster);
            viewHolder.ivPoster.setImageDrawable(context.getDrawable(R.mipmap.logo_gray));
        } else {
            // The poster field is a relative path appended to the uploads base address.
            Glide.with(context)
                    .load("http://www.campus.example/Uploads/" + activity.getActivityPoster())
                    .into(viewHolder.ivPoster);
        }
        if (!TextUtils.isEmpty(activity.getActivityTitle())) {
            viewHolder.tvTitle.setText(activity.getActivityTitle());
        } else {
            viewHolder.tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(activity.getStartTime()) && !TextUtils.isEmpty(activity.getEndTime())) {
            // The start time is parsed and compared with the value Utils derives from the current
            // date. A later start shows the start_time string filled with the formatted start;
            // otherwise the formatted end time is shown, followed by 结束. A non-numeric start makes
            // parseLong throw.
            if (Long.parseLong(activity.getStartTime()) > Utils.getStringToDate(Utils.getCurrentDate())) {
                String startTime = Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime()));
                viewHolder.tvTime.setText(MessageFormat.format(context.getString(R.string.start_time), startTime));
            } else {
                String endTime = Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getEndTime()));
                viewHolder.tvTime.setText(MessageFormat.format("{0} 结束", endTime));
            }
        } else {
            viewHolder.tvTime.setText("");
        }
        if (!TextUtils.isEmpty(activity.getPlace())) {
            viewHolder.tvPlace.setText(activity.getPlace());
        } else {
            viewHolder.tvPlace.setText("");
        }
        // A charge equal to 免费 is shown as is; any other value gets a yuan sign, so "20" displays
        // as ¥20.
        if (activity.getCharge().equals("免费")) {
            viewHolder.tvMoney.setText(activity.getCharge());
        } else {
            viewHolder.tvMoney.setText(MessageFormat.format("¥{0}", activity.getCharge()));
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivPoster;
        private TextView tvTitle, tvTime, tvPlace, tvMoney;
    }
}
