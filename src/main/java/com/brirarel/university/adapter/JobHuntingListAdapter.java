/*
 * Binds the user's job-hunting entries into list rows showing a name, a kind, a creation date and
 * a more-operations button. The button is tagged with its row position and, if a listener was set,
 * given the one shared listener, so the handler can tell which entry was tapped. setJobHuntings
 * swaps the backing list and setOnMoreOperationClickListener must come before binding.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.JobHunting;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 求职列表适配器
 */
public class JobHuntingListAdapter extends BaseAdapter {

  private Context context;
  private List<JobHunting> jobHuntings;
  /**
   * Shared handler for every row's more-operations button; while it is null, no handler is
   * attached.
   */
  private View.OnClickListener onMoreOperationClickListener;

  public JobHuntingListAdapter(Context context, List<JobHunting> jobHuntings) {
    this.context = context;
    this.jobHuntings = jobHuntings;
  }

  @Override
  public int getCount() {
    return jobHuntings.size();
  }

  @Override
  public Object getItem(int position) {
    return jobHuntings.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The row id is the entry's own id.
    return jobHuntings.get(position).getId();
  }

  /**
   * Annotated for API 24 (N), a higher floor than the other adapters' API 21.
   */
  @RequiresApi(api = Build.VERSION_CODES.N)
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    JobHunting jobHunting = jobHuntings.get(position);
    ViewHolder viewHolder;
    if (convertView == null) {
      viewHolder = new ViewHolder();
      // The layout's tv_apply_time view is held here as tvAddTime and receives the creation date.
      convertView = View.inflate(parent.getContext(), R.layout.my_part_time_job_list_item, null);
      viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
      viewHolder.tvKind = (TextView) convertView.findViewById(R.id.tv_kind);
      viewHolder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
      viewHolder.tvMoreOperation = (TextView) convertView.findViewById(R.id.tv_more_operation);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    if (!TextUtils.isEmpty(jobHunting.getName())) {
      viewHolder.tvTitle.setText(jobHunting.getName());
    }

    if (!TextUtils.isEmpty(jobHunting.getKind())) {
      viewHolder.tvKind.setText(jobHunting.getKind());
    }

    if (!TextUtils.isEmpty(jobHunting.getAddTime())) {
      // addTime is numeric time text. Long.valueOf turns it into a number, and the result is shown
      // as year, month and day after the creation label.
      String addTime = Utils.getDateToStringYYYYMMdd(Long.valueOf(jobHunting.getAddTime()));
      viewHolder.tvAddTime.setText(MessageFormat.format("创建时间：{0}", addTime));
    }

    // The position tag lets the shared listener resolve the tapped entry as jobHuntings.get(tag);
    // it is refreshed on each bind.
    viewHolder.tvMoreOperation.setTag(position);
    if (onMoreOperationClickListener != null) {
      viewHolder.tvMoreOperation.setOnClickListener(onMoreOperationClickListener);
    }

    return convertView;
  }


  /**
   * Replaces the list reference only; the caller must trigger the redraw.
   */
  public void setJobHuntings(List<JobHunting> jobHuntings) {
    this.jobHuntings = jobHuntings;
  }

  public void setOnMoreOperationClickListener(View.OnClickListener onMoreOperationClickListener) {
    this.onMoreOperationClickListener = onMoreOperationClickListener;
  }

  private class ViewHolder {
    private TextView tvTitle;
    private TextView tvKind;
    private TextView tvAddTime;
    private TextView tvMoreOperation;
  }
}
