/*
 * Feeds a list view with ticket-checking rows, each showing an avatar, name, free type and fee.
 * getView reuses recycled rows through a ViewHolder kept in the view's tag, loads avatars from the
 * image base URL with a circular Glide transform, and falls back to the launcher icon when there
 * is no avatar path. The list from the constructor or setTicketCheckings backs getCount, getItem
 * and getView directly.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirarel.university.R;
import com.brirarel.university.constant.URLConstant;
import com.brirarel.university.model.TicketChecking;
import com.brirarel.university.utils.GlideCircleTransform;

import java.text.MessageFormat;
import java.util.List;

public class TicketCheckingListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller, not copied; positions index it directly.
     */
    private List<TicketChecking> ticketCheckings;

    public TicketCheckingListAdapter(Context context, List<TicketChecking> ticketCheckings) {
        this.context = context;
        this.ticketCheckings = ticketCheckings;
    }

    @Override
    public int getCount() {
        return ticketCheckings.size();
    }

    @Override
    public Object getItem(int position) {
        return ticketCheckings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Context.getDrawable exists only from API 21, which this annotation declares.
     */
    @RequiresApi(api = 21)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketChecking ticketChecking = ticketCheckings.get(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.ticket_checking_list_item, null);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvFreeType = (TextView) convertView.findViewById(R.id.tv_free_type);
            viewHolder.tvFreeMoney = (TextView) convertView.findViewById(R.id.tv_free_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null or empty avatar path shows the launcher icon; otherwise the relative path is
        // appended to BASE_URL_IMAGE and Glide loads it into the ImageView asynchronously.
        if (TextUtils.isEmpty(ticketChecking.getAvatar())) {
            viewHolder.ivAvatar.setImageDrawable(context.getDrawable(R.mipmap.ic_launcher));
        } else {
            Glide.with(context)
                    .load(URLConstant.BASE_URL_IMAGE + ticketChecking.getAvatar())
                    .transform(new GlideCircleTransform(context, 10))
                    .into(viewHolder.ivAvatar);
        }

        if (!TextUtils.isEmpty(ticketChecking.getName())) {
            viewHolder.tvName.setText(ticketChecking.getName());
        }

        if (!TextUtils.isEmpty(ticketChecking.getFreeType())) {
            viewHolder.tvFreeType.setText(ticketChecking.getFreeType());
        }

        // Positive fees show as "¥ " plus the value, e.g. 20 gives "¥ 20"; zero or a negative
        // value shows the free label. The value is turned into a String first so MessageFormat
        // inserts it unchanged instead of applying locale number formatting such as grouping 1500
        // as 1,500.
        if (ticketChecking.getFreeMoney() > 0) {
            viewHolder.tvFreeMoney.setText(MessageFormat.format("¥ {0}", String.valueOf(ticketChecking.getFreeMoney())));
        } else {
            viewHolder.tvFreeMoney.setText("免费");
        }

        return convertView;
    }

    /**
     * Only swaps the list reference; rows change on screen only after notifyDataSetChanged is
     * called.
     */
    public void setTicketCheckings(List<TicketChecking> ticketCheckings) {
        this.ticketCheckings = ticketCheckings;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvFreeType;
        private TextView tvFreeMoney;
    }

}
