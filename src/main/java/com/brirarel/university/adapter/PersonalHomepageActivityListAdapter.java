/*
 * Binds personal-homepage entries to rows that take one of two shapes, chosen by the entry's type.
 * Type 1 shows an activity block with start or end time, place and money. Any other type hides
 * that block and shows a single type label instead. Both shapes share the poster and title. Rows
 * are recycled through a ViewHolder kept as the row's tag, and the two LinearLayouts' visibility
 * is set on every bind so a recycled row switches shape to match its new entry.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirarel.university.R;
import com.brirarel.university.model.PersonalHomepageActivity;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 个人主页活动列表
 */
public class PersonalHomepageActivityListAdapter extends BaseAdapter {
    private Context context;
    private List<PersonalHomepageActivity> activities;

    public PersonalHomepageActivityListAdapter(Context context, List<PersonalHomepageActivity> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        // Count, item and id read whichever list was last set, so they change after setActivities.
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return activities.get(position).getId();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonalHomepageActivity activity = activities.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.personal_homepage_list_item, null);
            viewHolder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvSartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.llActivityInfo = (LinearLayout) convertView.findViewById(R.id.ll_activity_info);
            viewHolder.llType = (LinearLayout) convertView.findViewById(R.id.ll_type);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty poster shows the grey logo drawable directly. Otherwise the poster path is
        // appended to the Uploads base URL and loaded through Glide.
        if (TextUtils.isEmpty(activity.getPoster())) {
            viewHolder.ivPoster.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo_gray));
        } else {
            Glide.with(context).load("http://www.campus-site.example/Uploads/" + activity.getPoster()).into(viewHolder.ivPoster);
        }

        if (!TextUtils.isEmpty(activity.getTitle())) {
            viewHolder.tvTitle.setText(activity.getTitle());
        }

        // Only type 1 is treated as an activity with time, place and money. Every other type value
        // goes to the label branch.
        if (activity.getType() == 1) {
            viewHolder.llActivityInfo.setVisibility(View.VISIBLE);

            // Both times must be present and parse as longs. The start is compared with the
            // current date, which Utils turns into a string and back into a number. A start still
            // after now shows the start time in the R.string.start_time pattern. A start already
            // reached shows the end time followed by the ends label 结束.
            if (!TextUtils.isEmpty(activity.getStartTime()) && !TextUtils.isEmpty(activity.getEndTime())) {
                if (Long.valueOf(activity.getStartTime()) > Utils.getStringToDate(Utils.getCurrentDate())) {
                    String startTime = Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime()));
                    viewHolder.tvSartTime.setText(MessageFormat.format(context.getString(R.string.start_time), startTime));
                } else {
                    String entTime = Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getEndTime()));
                    viewHolder.tvSartTime.setText(MessageFormat.format("{0} 结束", entTime));
                }
            }

            if (!TextUtils.isEmpty(activity.getPlace())) {
                viewHolder.tvPlace.setText(activity.getPlace());
            }

            // Money is shown as returned, with no empty check or currency prefix.
            viewHolder.tvMoney.setText(activity.getMoney());

            viewHolder.llActivityInfo.setVisibility(View.VISIBLE);
            viewHolder.llType.setVisibility(View.GONE);
        } else {
            viewHolder.llActivityInfo.setVisibility(View.GONE);
            viewHolder.llType.setVisibility(View.VISIBLE);
            // Type 2 maps to the recruitment label 招聘, type 3 to the job-seeking label 求职 and type
            // 5 to the news label 新闻. Other types leave the label's current text.
            if (activity.getType() == 2) {
                viewHolder.tvType.setText("招聘");
            } else if (activity.getType() == 3) {
                viewHolder.tvType.setText("求职");
            } else if (activity.getType() == 5) {
                viewHolder.tvType.setText("新闻");
            }
        }

        return convertView;
    }

    /**
     * Replaces only the reference. Call notifyDataSetChanged so rows are rebound from the new
     * list.
     */
    public void setActivities(List<PersonalHomepageActivity> activities) {
        this.activities = activities;
    }

    private class ViewHolder {
        private ImageView ivPoster;
        private TextView tvTitle;
        private TextView tvSartTime;
        private TextView tvPlace;
        private TextView tvMoney;

        private LinearLayout llActivityInfo;   // 是活动时展开
        private LinearLayout llType;   // 不是活动时（比如：招聘或求职）展开
        private TextView tvType;
    }
}
