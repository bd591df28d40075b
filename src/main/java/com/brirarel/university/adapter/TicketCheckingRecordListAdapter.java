/*
 * Feeds a list view with ticket-checking record rows, each showing a poster, a title and the
 * counts of tickets still to check and already checked. Rows are recycled through a ViewHolder
 * kept in the view's tag, and posters load with Glide from the image base URL, with the launcher
 * icon when no poster path is set. The list passed to the constructor is the only data source.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brirarel.university.R;
import com.brirarel.university.constant.URLConstant;
import com.brirarel.university.model.TicketCheckingRecord;

import java.text.MessageFormat;
import java.util.List;

public class TicketCheckingRecordListAdapter extends BaseAdapter {

    private Context context;
    private List<TicketCheckingRecord> ticketCheckingRecords;

    public TicketCheckingRecordListAdapter(Context context, List<TicketCheckingRecord> ticketCheckingRecords) {
        this.context = context;
        this.ticketCheckingRecords = ticketCheckingRecords;
    }

    @Override
    public int getCount() {
        return ticketCheckingRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return ticketCheckingRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the record's own id rather than its position.
        return ticketCheckingRecords.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketCheckingRecord ticketCheckingRecord = ticketCheckingRecords.get(position);
        ViewHolder viewHolder;
        // Inflates and caches child views only when no recycled row is passed in; otherwise reuses
        // the cached ViewHolder.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.ticket_checking_record_list_item, null);
            viewHolder.ivPoster = (ImageView) convertView.findViewById(R.id.iv_poster);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvTicketCount = (TextView) convertView.findViewById(R.id.tv_ticket_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty poster path shows the launcher icon through Resources.getDrawable, which needs
        // no API 21 annotation.
        if (TextUtils.isEmpty(ticketCheckingRecord.getPoster())) {
            viewHolder.ivPoster.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
        } else {
            Glide.with(context)
                    .load(URLConstant.BASE_URL_IMAGE + ticketCheckingRecord.getPoster())
                    .into(viewHolder.ivPoster);
        }

        if (!TextUtils.isEmpty(ticketCheckingRecord.getTitle())) {
            viewHolder.tvTitle.setText(ticketCheckingRecord.getTitle());
        }

        // Both counts are written on every call, filling {0} with the pending count and {1} with
        // the checked count.
        viewHolder.tvTicketCount.setText(MessageFormat.format("待验票{0}人   已验票{1}人", ticketCheckingRecord.getToRecount(), ticketCheckingRecord.getHaveRecount()));

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivPoster;
        private TextView tvTitle;
        private TextView tvTicketCount;
    }

}
