/*
 * Binds recommended journeys to rows of recommend_journey_list_item, reusing recycled rows through
 * a ViewHolder kept in the row's tag. Each bind loads a poster through Glide. It sets title, end
 * time and school only when the value is present. Charge is the one field read without an
 * emptiness check.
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
import com.brirarel.university.model.RecommedJourney;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class RecommendJourneyListAdapter extends BaseAdapter {
    private Context context;
    private List<RecommedJourney> journeys;

    public RecommendJourneyListAdapter(Context context, List<RecommedJourney> journeys) {
        this.context = context;
        this.journeys = journeys;
    }

    @Override
    public int getCount() {
        return journeys.size();
    }

    @Override
    public Object getItem(int position) {
        return journeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the journey ids.
        return journeys.get(position).getId();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommedJourney journey = journeys.get(position);
        ViewHolder viewHolder;
        // A new row is inflated once and its child views are cached in the holder; a recycled row
        // takes the cached holder from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.recommend_journey_list_item, null);
            viewHolder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
            viewHolder.tvSchool = (TextView) convertView.findViewById(R.id.tv_school);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches load through Glide, the empty case using an android.resource URI for a
        // bundled drawable, so each bind replaces whatever request the recycled ImageView had.
        if (TextUtils.isEmpty(journey.getPoster())){
            Glide.with(context)
                    .load("android.resource://com.brirarel.huodongba/drawable/default_image")
                    .into(viewHolder.ivPoster);
        } else {
            Glide.with(context)
                    .load("http://www.campus.example/Uploads/" + journey.getPoster())
                    .into(viewHolder.ivPoster);
        }
        if (!TextUtils.isEmpty(journey.getTitle())){
            viewHolder.tvTitle.setText(journey.getTitle());
        }
        if (!TextUtils.isEmpty(journey.getEndTime())){
            // The end time string is parsed as a long, formatted by getDateToStringMMddHHmm and
            // followed by 结束; a non-numeric value makes Long.valueOf throw.
            String endTime = Utils.getDateToStringMMddHHmm(Long.valueOf(journey.getEndTime()));
            viewHolder.tvEndTime.setText(MessageFormat.format("{0} 结束", endTime));
        }
        if (!TextUtils.isEmpty(journey.getSchool())){
            viewHolder.tvSchool.setText(journey.getSchool());
        }
        // A charge of 免费 is shown unchanged; any other charge is prefixed with ¥, so "15" becomes
        // ¥15.
        if (journey.getCharge().equals("免费")){
            viewHolder.tvMoney.setText(journey.getCharge());
        } else {
            viewHolder.tvMoney.setText(MessageFormat.format("{0}{1}", "¥", journey.getCharge()));
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivPoster;
        private TextView tvTitle, tvEndTime, tvSchool, tvMoney;
    }
}
