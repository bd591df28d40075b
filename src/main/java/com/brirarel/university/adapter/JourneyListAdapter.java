/*
 * Binds the day's journey entries into rows showing a numbered label, a poster, a title, an end
 * time, a place line and a voucher-check button. Posters always go through Glide, using a bundled
 * drawable URI when the journey has no poster name. Each text field is set on every bind, with
 * empty text when data is missing. The voucher button carries the row position as a tag for the
 * shared listener.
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
import com.brirarel.university.model.Journey;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 今日行程列表适配器
 */
public class JourneyListAdapter extends BaseAdapter {

  private Context context;
  private List<Journey> journeys;
  /**
   * Shared handler for every row's voucher-check button; while it is null, no handler is attached.
   */
  private View.OnClickListener onExamineApplyVoucherClickListener;

  public JourneyListAdapter(Context context, List<Journey> journeys) {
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
    // The row id is the journey's own id.
    return journeys.get(position).getId();
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Journey journey = journeys.get(position);
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      // No recycled row: inflate the journey layout and cache its six child views in a tagged
      // holder.
      convertView = View.inflate(parent.getContext(), R.layout.journey_list_item, null);
      viewHolder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
      viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
      viewHolder.tvEndTime = (TextView) convertView.findViewById(R.id.tv_end_time);
      viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
      viewHolder.tvExamineApplyVoucher = (TextView) convertView.findViewById(R.id.tv_examine_apply_voucher);
      viewHolder.tvPosition = (TextView) convertView.findViewById(R.id.tv_position);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // The label number is 1-based, so position 0 shows 1 and position 2 shows 3.
    viewHolder.tvPosition.setText(MessageFormat.format("今日行程{0}", String.valueOf(position+1)));

    // Without a poster name, Glide loads a drawable through an android.resource URI instead of a
    // network path.
    if (TextUtils.isEmpty(journey.getPoster())) {
      Glide.with(context)
        .load("android.resource://com.brirarel.huodongba/drawable/default_image")
        .into(viewHolder.ivPoster);
    } else {
      Glide.with(context)
        .load("http://www.campus-app.example/Uploads/" + journey.getPoster())
        .into(viewHolder.ivPoster);
    }

    // Each text field is cleared when its data is missing, so a recycled row does not keep the
    // previous journey's text.
    if (!TextUtils.isEmpty(journey.getTitle())) {
      viewHolder.tvTitle.setText(journey.getTitle());
    } else {
      viewHolder.tvTitle.setText("");
    }

    if (!TextUtils.isEmpty(journey.getEndTime())) {
      // The end time is numeric text converted with Long.valueOf and shown as month, day, hour and
      // minute with an end suffix.
      String endTime = Utils.getDateToStringMMddHHmm(Long.valueOf(journey.getEndTime()));
      viewHolder.tvEndTime.setText(MessageFormat.format("{0}结束", endTime));
    } else {
      viewHolder.tvEndTime.setText("");
    }
    // The place line needs both city and school; city_school receives city as {0} and school as
    // {1}.
    if (!TextUtils.isEmpty(journey.getCity()) && !TextUtils.isEmpty(journey.getSchool())) {
      viewHolder.tvPlace.setText(MessageFormat.format(context.getString(R.string.city_school), journey.getCity(), journey.getSchool()));
    } else {
      viewHolder.tvPlace.setText("");
    }

    // The position tag lets the shared listener find the journey as journeys.get(tag); it is
    // refreshed on every bind.
    viewHolder.tvExamineApplyVoucher.setTag(position);
    if (onExamineApplyVoucherClickListener != null) {
      viewHolder.tvExamineApplyVoucher.setOnClickListener(onExamineApplyVoucherClickListener);
    }

    return convertView;
  }

  public void setOnExamineApplyVoucherClickListener(View.OnClickListener onExamineApplyVoucherClickListener) {
    this.onExamineApplyVoucherClickListener = onExamineApplyVoucherClickListener;
  }

  /**
   * Replaces the list reference only; the caller must trigger the redraw.
   */
  public void setJourneys(List<Journey> journeys) {
    this.journeys = journeys;
  }

  private class ViewHolder {
    private ImageView ivPoster;
    private TextView tvTitle;
    private TextView tvEndTime;
    private TextView tvPlace;
    private TextView tvExamineApplyVoucher, tvPosition;

  }
}
