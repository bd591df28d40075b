/*
 * Binds each Order to a row showing the member who placed it, the order status, and the activity's
 * poster, title, start time, place and price, plus a view for checking the voucher. Rows are
 * recycled through a ViewHolder stored as the row's tag, and every field is rewritten on each
 * bind. Click handling comes from outside. The two setters store listeners, and getView tags the
 * clickable views with the row position and attaches whichever listeners are set. A listener finds
 * the tapped order by reading the clicked view's tag. setActivities swaps the backing list.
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
import com.brirarel.university.model.Order;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 活动订单列表的适配器
 */
public class MyOrderListAdapter extends BaseAdapter {
    private Context context;
    private List<Order> activities;
    /**
     * Optional. While this is null, the avatar block and name get no listener from getView.
     */
    private View.OnClickListener onMemberClickListener;
    private View.OnClickListener onExamineVoucherClickListener;

    public MyOrderListAdapter(Context context, List<Order> activities) {
        this.context = context;
        this.activities = activities;
    }

    @Override
    public int getCount() {
        // Reads whichever list was last passed to the constructor or to setActivities.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Order order = activities.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.my_order_list_item, null);
            viewHolder.llAvatar = (LinearLayout) convertView.findViewById(R.id.ll_avatar);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvSartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tvExamineVoucher = (TextView) convertView.findViewById(R.id.tv_examine_voucher);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty avatar falls back to the launcher icon, still cropped round, so a recycled row
        // never keeps the previous member's picture.
        if (TextUtils.isEmpty(order.getMemberAvatar())) {
            Glide.with(context).load(R.mipmap.ic_launcher)
                    .transform(new GlideCircleTransform(context, 10))
                    .into(viewHolder.ivAvatar);
        } else {
            Glide.with(context).load("http://www.campus-site.example/Uploads/" + order.getMemberAvatar())
                    .transform(new GlideCircleTransform(context, 10))
                    .into(viewHolder.ivAvatar);
        }

        if (!TextUtils.isEmpty(order.getMemberName())) {
            viewHolder.tvName.setText(order.getMemberName());
        } else {
            viewHolder.tvName.setText("");
        }

        // Status codes 1 to 6 map to fixed labels: awaiting payment, refunding, refunded, awaiting
        // ticket check, cancelled, completed. Any other code, 0 included, clears the label so text
        // from a recycled row is not left behind.
        if (order.getApplyStatus() == 1) {
            viewHolder.tvStatus.setText("待付款");
        } else if (order.getApplyStatus() == 2) {
            viewHolder.tvStatus.setText("退款中");
        } else if (order.getApplyStatus() == 3) {
            viewHolder.tvStatus.setText("已退款");
        } else if (order.getApplyStatus() == 4) {
            viewHolder.tvStatus.setText("待验票");
        } else if (order.getApplyStatus() == 5) {
            viewHolder.tvStatus.setText("已取消");
        } else if (order.getApplyStatus() == 6) {
            viewHolder.tvStatus.setText("已完成");
        } else {
            viewHolder.tvStatus.setText("");
        }

        // An empty poster shows the grey logo, after cancelling a load still pending for the
        // recycled row. Otherwise the poster path is appended to the Uploads base URL.
        if (TextUtils.isEmpty(order.getPoster())) {
            Glide.clear(viewHolder.ivPoster);
            viewHolder.ivPoster.setImageDrawable(context.getDrawable(R.mipmap.logo_gray));
        } else {
            Glide.with(context).load("http://www.campus-site.example/Uploads/" + order.getPoster()).into(viewHolder.ivPoster);
        }

        if (!TextUtils.isEmpty(order.getTitle())) {
            viewHolder.tvTitle.setText(order.getTitle());
        } else {
            viewHolder.tvTitle.setText("");
        }

        // The start time must parse as a long. It is formatted by Utils and then placed into the
        // R.string.start_time pattern.
        if (!TextUtils.isEmpty(order.getStartTime())) {
            String startTime = Utils.getDateToStringMMddHHmm(Long.valueOf(order.getStartTime()));
            viewHolder.tvSartTime.setText(MessageFormat.format(context.getString(R.string.start_time), startTime));
        } else {
            viewHolder.tvSartTime.setText("");
        }

        // The place needs both city and school. If either is empty the whole line is blanked
        // rather than half shown, so a city with no school shows nothing.
        if (!TextUtils.isEmpty(order.getCity()) && !TextUtils.isEmpty(order.getSchool())) {
            viewHolder.tvPlace.setText(order.getCity() + " " + order.getSchool());
        } else {
            viewHolder.tvPlace.setText("");
        }

        // Zero or a negative amount shows the free label 免费. String.valueOf keeps MessageFormat
        // from adding grouping separators, so a large amount shows as ¥ 1500, not ¥ 1,500.
        if (order.getMoney() > 0) {
            viewHolder.tvMoney.setText(MessageFormat.format("¥ {0}", String.valueOf(order.getMoney())));
        } else {
            viewHolder.tvMoney.setText("免费");
        }

        // The tag is reset on every bind because a recycled row's view still carries its old
        // position. The listener is attached only if it was set before this row was bound.
        viewHolder.tvExamineVoucher.setTag(position);
        if (onExamineVoucherClickListener != null) {
            viewHolder.tvExamineVoucher.setOnClickListener(onExamineVoucherClickListener);
        }

        // The avatar block and the name share the member listener and both carry the position, so
        // a tap on either reports the same row.
        viewHolder.llAvatar.setTag(position);
        viewHolder.tvName.setTag(position);
        if (onMemberClickListener != null) {
            viewHolder.llAvatar.setOnClickListener(onMemberClickListener);
            viewHolder.tvName.setOnClickListener(onMemberClickListener);
        }
        return convertView;
    }

    /**
     * Set this before the list binds its rows. Rows already bound get the listener only when they
     * are rebound.
     */
    public void setOnMemberClickListener(View.OnClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    public void setExamineVoucherClickListener(View.OnClickListener onExamineVoucherClickListener) {
        this.onExamineVoucherClickListener = onExamineVoucherClickListener;
    }

    /**
     * Replaces only the reference. Call notifyDataSetChanged afterwards so getCount and the rows
     * reflect the new list.
     */
    public void setActivities(List<Order> activities) {
        this.activities = activities;
    }

    private class ViewHolder {
        private LinearLayout llAvatar;
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvStatus;

        private ImageView ivPoster;
        private TextView tvTitle;
        private TextView tvSartTime;
        private TextView tvPlace;
        private TextView tvMoney;

        private TextView tvExamineVoucher;
    }
}
