/*
 * Builds list rows for collected items, and draws type codes 1, 2 and 3 as activity, vote and news
 * rows. Every row shows the member avatar, name and title. Activity rows also show a poster, a
 * start time, a place and a status worked out by comparing the start and end timestamps with the
 * current time. Images load through Glide from the upload path plus the stored file name. The
 * avatar, name and more-action views carry the row position as a tag, so one shared listener set
 * through the setters can tell which item was clicked.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirarel.university.R;
import com.brirarel.university.model.CollectActivity;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class CollectActivityListAdapter extends BaseAdapter {
    private Context context;
    private List<CollectActivity> activities;
    /**
     * Shared by the avatar block and the name text of every row.
     */
    private View.OnClickListener onMemberClickListener;
    /**
     * Shared by every row's more-action view, which it can identify by its position tag.
     */
    private View.OnClickListener onMoreActionClickListener;

    public CollectActivityListAdapter(Context context, List<CollectActivity> activities) {
        this.context = context;
        this.activities = activities;
    }

    public int getCount() {
        return activities.size();
    }

    public Object getItem(int position) {
        return activities.get(position);
    }

    /**
     * Uses the item's own id.
     */
    public long getItemId(int position) {
        return activities.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CollectActivity activity = activities.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.collect_activity_list_item, null);
            viewHolder.llAvatar = (LinearLayout) convertView.findViewById(R.id.ll_avatar);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvMoreAction = (TextView) convertView.findViewById(R.id.tv_more_action);
            viewHolder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvSartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            viewHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // With no stored avatar the launcher icon is shown instead.
        if (TextUtils.isEmpty(activity.getMemberAvatar())) {
            // 复用的行上尚未完成的加载先取消，免得它随后盖住默认图片
            Glide.clear(viewHolder.ivAvatar);
            viewHolder.ivAvatar.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
        } else {
            // Glide ties each load to the target view, so a new load on a reused row replaces that
            // view's earlier request; avatars pass through GlideCircleTransform with 10 as its
            // argument.
            Glide.with(context)
                    .load("http://www.campus-portal.example/Uploads/" +
                            activity.getMemberAvatar())
                    .transform(new GlideCircleTransform(context, 10))
                    .into(viewHolder.ivAvatar);
        }
        if (!TextUtils.isEmpty(activity.getMemberName())) {
            viewHolder.tvName.setText(activity.getMemberName());
        } else {
            viewHolder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(activity.getTitle())) {
            viewHolder.tvTitle.setText(activity.getTitle());
        } else {
            viewHolder.tvTitle.setText("");
        }

        // Type 1 makes the activity-only views visible again, because type 2 and 3 rows hide them
        // and rows are reused.
        if (activity.getType() == 1) {
            viewHolder.tvStatus.setVisibility(View.VISIBLE);
            viewHolder.ivPoster.setVisibility(View.VISIBLE);
            viewHolder.tvSartTime.setVisibility(View.VISIBLE);
            viewHolder.tvPlace.setVisibility(View.VISIBLE);

            viewHolder.tvType.setText("活动");

            if (TextUtils.isEmpty(activity.getPoster())) {
                Glide.clear(viewHolder.ivPoster);
                viewHolder.ivPoster.setImageDrawable(context.getResources().getDrawable(R.mipmap.logo_gray));
            } else {
                Glide.with(context)
                        .load("http://www.campus-portal.example/Uploads/" +
                                activity.getPoster())
                        .into(viewHolder.ivPoster);
            }
            if (!TextUtils.isEmpty(activity.getStartTime())) {
                // startTime holds a long timestamp as a string; Utils.getDateToStringMMddHHmm
                // formats it, and "开始" is appended after a space.
                viewHolder.tvSartTime.setText(MessageFormat.format("{0} 开始",
                        Utils.getDateToStringMMddHHmm(Long.valueOf(activity.getStartTime()))));
            } else {
                viewHolder.tvSartTime.setText("");
            }

            if (!TextUtils.isEmpty(activity.getPlace())) {
                viewHolder.tvPlace.setText(activity.getPlace());
            } else {
                viewHolder.tvPlace.setText("");
            }

            // If the start is before now and the end is also before now, the item has ended. If
            // the start is before now but the end isn't (or is missing), it is in progress.
            // Otherwise, or with no start time, it hasn't started.
            if (!TextUtils.isEmpty(activity.getStartTime()) && Long.parseLong(activity.getStartTime()) < Utils.getStringToDate(Utils.getCurrentDate())) {
                if (!TextUtils.isEmpty(activity.getEndTime()) && Long.parseLong(activity.getEndTime()) < Utils.getStringToDate(Utils.getCurrentDate())) {
                    viewHolder.tvStatus.setText("已结束");
                } else {
                    viewHolder.tvStatus.setText("进行中");
                }

            } else {
                viewHolder.tvStatus.setText("未开始");
            }
        } else if (activity.getType() == 2) {
            viewHolder.tvStatus.setVisibility(View.GONE);
            viewHolder.ivPoster.setVisibility(View.GONE);
            viewHolder.tvSartTime.setVisibility(View.GONE);
            // Place becomes INVISIBLE rather than GONE, so it keeps its space in the layout while
            // the other activity views collapse.
            viewHolder.tvPlace.setVisibility(View.INVISIBLE);

            viewHolder.tvType.setText("投票");
        } else if (activity.getType() == 3) {
            viewHolder.tvStatus.setVisibility(View.GONE);
            viewHolder.ivPoster.setVisibility(View.GONE);
            viewHolder.tvSartTime.setVisibility(View.GONE);
            viewHolder.tvPlace.setVisibility(View.INVISIBLE);

            viewHolder.tvType.setText("新闻");
        }

        // The shared listener reads this tag back to learn which position was clicked.
        viewHolder.llAvatar.setTag(position);
        viewHolder.tvName.setTag(position);
        // Listeners are attached only once they are set, and a setter called after rows exist
        // takes effect as those rows are rebound.
        if (onMemberClickListener != null) {
            viewHolder.llAvatar.setOnClickListener(onMemberClickListener);
            viewHolder.tvName.setOnClickListener(onMemberClickListener);
        }

        viewHolder.tvMoreAction.setTag(position);
        if (onMoreActionClickListener != null) {
            viewHolder.tvMoreAction.setOnClickListener(onMoreActionClickListener);
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llAvatar;
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvMoreAction;
        private ImageView ivPoster;
        private TextView tvTitle;
        private TextView tvSartTime;
        private TextView tvPlace;
        private TextView tvType;
        private TextView tvStatus;
    }

    public void setOnMemberClickListener(View.OnClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    public void setOnMoreActionClickListener(View.OnClickListener onMoreActionClickListener) {
        this.onMoreActionClickListener = onMoreActionClickListener;
    }

    /**
     * Replaces the list that getCount and getView read; the caller refreshes the adapter to
     * redraw.
     */
    public void setActivities(List<CollectActivity> activities) {
        this.activities = activities;
    }

}
