/*
 * Binds home-page news items, either past-activity write-ups or news, into list rows, inflating a
 * row layout once and reusing it through a tagged holder. Each row shows an avatar or a launcher
 * icon, a poster or a grey logo, a title and a publish date. Avatars are circle-cropped. The date
 * text is parsed into a time value and reformatted to month and day. The last row gets its own
 * padding.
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
import com.brirarel.university.model.HomePageNews;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 首页热门活动动态（往期活动介绍或者新闻）列表适配器
 */
public class HomePagePastActivitiesNewsListAdapter extends BaseAdapter {

  private Context context;
  /**
   * Backing list that every callback indexes by position. The constructor parameter has a
   * different name, but this is the same list, held by reference.
   */
  private List<HomePageNews> activitiesNews;

  public HomePagePastActivitiesNewsListAdapter(Context context, List<HomePageNews> activities) {
    this.context = context;
    activitiesNews = activities;
  }

  @Override
  public int getCount() {
    return activitiesNews.size();
  }

  @Override
  public Object getItem(int position) {
    return activitiesNews.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is the news record's own id rather than its position.
    return activitiesNews.get(position).getId();
  }

  /**
   * Marked for API 21 because Context.getDrawable supplies the placeholder images.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    HomePageNews activityNews = activitiesNews.get(position);
    ViewHolder viewHolder;
    // No recycled row: inflate the news layout, cache its child views in a holder and attach the
    // holder as the tag for later reuse.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = View.inflate(parent.getContext(), R.layout.past_activities_news_list_item, null);
      viewHolder.ivMemberAvatar = (ImageView) convertView.findViewById(R.id.iv_member_avatar);
      viewHolder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_member_name);
      viewHolder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
      viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
      viewHolder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_add_time);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    if (TextUtils.isEmpty(activityNews.getMemberAvatar())) {
      viewHolder.ivMemberAvatar.setImageDrawable(context.getDrawable(R.mipmap.ic_launcher));
    } else {
      Glide.with(context)
        .load("http://www.campus-app.example/Uploads/" + activityNews.getMemberAvatar())
        .transform(new GlideCircleTransform(context, 10))
        .into(viewHolder.ivMemberAvatar);
    }

    if (!TextUtils.isEmpty(activityNews.getMemberName())) {
      viewHolder.tvMemberName.setText(activityNews.getMemberName());
    }

    // An empty poster name falls back to the grey logo. Otherwise the name is appended to the
    // uploads path and Glide loads it without a transform.
    if (TextUtils.isEmpty(activityNews.getNewsPoster())) {
      viewHolder.ivPoster.setImageDrawable(context.getDrawable(R.mipmap.logo_gray));
    } else {
      Glide.with(context)
        .load("http://www.campus-app.example/Uploads/" + activityNews.getNewsPoster())
        .into(viewHolder.ivPoster);
    }

    if (!TextUtils.isEmpty(activityNews.getNewsTitle())) {
      viewHolder.tvTitle.setText(activityNews.getNewsTitle());
    }

    if (!TextUtils.isEmpty(activityNews.getAddTime())) {
      // addTime goes through getStringToDate, the same converter applied to the current-date text,
      // and is then rendered as month and day with a publish suffix appended.
      String addTime = Utils.getDateToStringMMdd(Utils.getStringToDate(activityNews.getAddTime()));
      viewHolder.tvAddTime.setText(MessageFormat.format("{0} 发布", addTime));
      // Only the final row, position size - 1 (for example 4 in a five-item list), gets
      // padding_margin_small on the left and padding_margin_large at the bottom, with top and
      // right set to 0. This runs only when addTime is non-empty.
      if(position == activitiesNews.size() - 1){
        viewHolder.tvAddTime.setPadding((int)context.getResources().getDimension(R.dimen.padding_margin_small),0,0,(int)context.getResources().getDimension(R.dimen.padding_margin_large));
      }
    }

    return convertView;
  }


  /**
   * Swaps only the list reference; the caller triggers the redraw.
   */
  public void setActivities(List<HomePageNews> activitiesNews) {
    this.activitiesNews = activitiesNews;
  }

  private class ViewHolder {
    private ImageView ivMemberAvatar;
    private TextView tvMemberName;
    private ImageView ivPoster;
    private TextView tvTitle;
    private TextView tvAddTime;

  }
}
