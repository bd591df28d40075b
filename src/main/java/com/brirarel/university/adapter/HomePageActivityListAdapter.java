/*
 * Backs a list widget with home-page activity records, building one row per activity from an
 * inflated layout whose child views are cached in a holder. Each row shows an avatar or a launcher
 * icon, a poster or a grey logo, the title, a time label, a city-and-school place line and a
 * charge. Avatars are circle-cropped. The time label depends on whether the start still lies after
 * the current moment. setActivities replaces the backing list, but the adapter never notifies the
 * widget itself.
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
import com.brirarel.university.model.HomePageActivity;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class HomePageActivityListAdapter extends BaseAdapter {

  private Context context;
  /**
   * Backing list that every adapter callback reads by position. It is held by reference, so
   * changes made to it elsewhere appear on the next redraw.
   */
  private List<HomePageActivity> activities;

  public HomePageActivityListAdapter(Context context, List<HomePageActivity> activities) {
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
    // The row id comes from the activity's own id rather than its position, so ids stay tied to
    // records when the list changes.
    return activities.get(position).getId();
  }

  /**
   * Marked for API 21 because Context.getDrawable, used here for the placeholder images, needs it.
   */
  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    HomePageActivity activity = activities.get(position);
    ViewHolder viewHolder;
    // A null convertView means no recycled row is available. Inflate a fresh row and keep its
    // child views in a holder stored as the view's tag, so reused rows skip the findViewById
    // lookups.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = View.inflate(parent.getContext(), R.layout.activity_list_item, null);
      viewHolder.ivMemberAvatar = (ImageView) convertView.findViewById(R.id.iv_member_avatar);
      viewHolder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_member_name);
      viewHolder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
      viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
      viewHolder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
      viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
      viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    if (TextUtils.isEmpty(activity.getMemberAvatar())) {
      viewHolder.ivMemberAvatar.setImageDrawable(context.getDrawable(R.mipmap.ic_launcher));
    } else {
      // A non-empty avatar name is appended to the uploads base path, and Glide loads it through a
      // circular transform.
      Glide.with(context)
        .load("http://www.campus-app.example/Uploads/" + activity.getMemberAvatar())
        .transform(new GlideCircleTransform(context, 10))
        .into(viewHolder.ivMemberAvatar);
    }

    if (!TextUtils.isEmpty(activity.getMemberName())) {
      viewHolder.tvMemberName.setText(activity.getMemberName());
    }

    if (TextUtils.isEmpty(activity.getActivityPoster())) {
      viewHolder.ivPoster.setImageDrawable(context.getDrawable(R.mipmap.logo_gray));
    } else {
      Glide.with(context)
        .load("http://www.campus-app.example/Uploads/" + activity.getActivityPoster())
        .into(viewHolder.ivPoster);
    }

    if (!TextUtils.isEmpty(activity.getActivityTitle())) {
      viewHolder.tvTitle.setText(activity.getActivityTitle());
    }

    if (!TextUtils.isEmpty(activity.getStartTime()) && !TextUtils.isEmpty(activity.getEndTime())) {
      // Both times are numeric strings compared in the same unit as the current date text
      // converted back by getStringToDate. If the start is later, for example 1,700,000,000,000
      // against 1,600,000,000,000, the start is shown through the start_time format. Otherwise the
      // end time is shown with an end suffix.
      if (Long.parseLong(activity.getStartTime()) > Utils.getStringToDate(Utils.getCurrentDate())) {
        String startTime = Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime()));
        viewHolder.tvStartTime.setText(MessageFormat.format(context.getString(R.string.start_time), startTime));
      } else {
        String endTime = Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getEndTime()));
        viewHolder.tvStartTime.setText(MessageFormat.format("{0} 结束", endTime));
      }
    }

    // The place line is filled only when both city and school are present; the city_school format
    // receives city as {0} and school as {1}.
    if (!TextUtils.isEmpty(activity.getCity()) && !TextUtils.isEmpty(activity.getSchool())) {
      viewHolder.tvPlace.setText(MessageFormat.format(context.getString(R.string.city_school), activity.getCity(), activity.getSchool()));
    }

    // A charge equal to the fixed literal is shown unchanged. Any other value gets the U+00A5
    // currency sign in front, so 20 becomes ¥20.
    if (activity.getCharge().equals("免费")) {
      viewHolder.tvMoney.setText(activity.getCharge());
    } else {
      viewHolder.tvMoney.setText(MessageFormat.format("{0}{1}", "\u00A5", activity.getCharge()));
    }
    return convertView;
  }


  /**
   * Swaps only the list reference. The widget draws from the new list once notifyDataSetChanged is
   * called.
   */
  public void setActivities(List<HomePageActivity> activities) {
    this.activities = activities;
  }

  /**
   * Child views of one row, stored as that row's tag so a recycled row is bound without new
   * lookups.
   */
  private class ViewHolder {
    private ImageView ivMemberAvatar;
    private TextView tvMemberName;
    private ImageView ivPoster;
    private TextView tvTitle;
    private TextView tvStartTime;
    private TextView tvPlace;
    private TextView tvMoney;
  }
}
