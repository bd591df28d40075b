/*
 * Binds each Fans record to a list row showing a round avatar, the fan's name, how many of my
 * activities they joined, and when they followed. getView uses the view-holder pattern. The first
 * call for a row inflates fans_list_item, caches its child views in a ViewHolder and stores that
 * holder as the row's tag. Later calls for a recycled row read the holder back and overwrite every
 * field, setting empty text where data is missing, so nothing from the previous item is left. The
 * constructor keeps the given list by reference.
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
import com.brirarel.university.model.Fans;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 我的粉丝列表的适配器
 */
public class MyFansListAdapter extends BaseAdapter {
    private Context context;
    private List<Fans> fanses;

    public MyFansListAdapter(Context context, List<Fans> fanses){
        this.context = context;
        this.fanses = fanses;
    }
    @Override
    public int getCount() {
        // Count, item and id all index the same list, so a position must lie within 0 to size-1.
        return fanses.size();
    }

    @Override
    public Object getItem(int position) {
        return fanses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return fanses.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Fans fans = fanses.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.fans_list_item, null);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            viewHolder.tvAttentionTime = (TextView) convertView.findViewById(R.id.tv_attention_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A non-empty avatar is a path appended to the Uploads base URL. An empty one loads the
        // bundled default_image resource instead. Both branches go through Glide with the same
        // round transform, so a recycled ImageView always gets a new load.
        if (!TextUtils.isEmpty(fans.getAvatar())) {
            Glide.with(context)
                    .load("http://www.campus-site.example/Uploads/" + fans.getAvatar())
                    .transform(new GlideCircleTransform(context, 10))
                    .into(viewHolder.ivAvatar);
        } else {
            Glide.with(context)
                    .load("android.resource://com.brirarel.huodongba/drawable/default_image")
                    .transform(new GlideCircleTransform(context, 10))
                    .into(viewHolder.ivAvatar);
        }

        if (!TextUtils.isEmpty(fans.getName())) {
            viewHolder.tvName.setText(fans.getName());
        } else {
            viewHolder.tvName.setText("");
        }

        // String.valueOf hands the count to MessageFormat as plain text. A number would get locale
        // grouping, so 1234 would show as 1,234.
        viewHolder.tvCount.setText(MessageFormat.format("参与了{0}场我的活动", String.valueOf(fans.getCount())));

        // The attention time is held as a string and must parse as a long, or Long.valueOf throws
        // NumberFormatException. The parsed value is then formatted by
        // Utils.getDateToStringMMddHHmm.
        if (!TextUtils.isEmpty(fans.getAttentionTime())) {
            viewHolder.tvAttentionTime.setText(Utils.getDateToStringMMddHHmm(Long.valueOf(fans.getAttentionTime())));
        } else {
            viewHolder.tvAttentionTime.setText("");
        }
        return convertView;
    }

    /**
     * Holds the four child views, found once per inflated row so findViewById is not repeated on
     * every rebind.
     */
    private class ViewHolder {
        private ImageView ivAvatar;
        private TextView tvName;
        private TextView tvCount;
        private TextView tvAttentionTime;
    }
}
