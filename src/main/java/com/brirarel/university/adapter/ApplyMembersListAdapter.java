/*
 * Binds ApplyMember entries to list rows showing a round avatar, name and a formatted time. Rows
 * are recycled through a ViewHolder held in the view's tag. getItemId returns the member's id, and
 * an empty avatar path falls back to a bundled default image loaded through the same circular
 * transform.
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
import com.brirarel.university.model.ApplyMember;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;

import java.util.List;

public class ApplyMembersListAdapter extends BaseAdapter {

    private Context context;
    private List<ApplyMember> applyMembers;

    public ApplyMembersListAdapter(Context context, List<ApplyMember> applyMembers) {
        this.context = context;
        this.applyMembers = applyMembers;
    }

    public int getCount() {
        return this.applyMembers.size();
    }

    public Object getItem(int position) {
        return this.applyMembers.get(position);
    }

    public long getItemId(int position) {
        return this.applyMembers.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyMember member = applyMembers.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.apply_member_list_item, null);
            viewHolder.ivMemberAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Name and time are written only when non-empty; otherwise the row keeps the text it
        // already shows.
        if (!TextUtils.isEmpty(member.getName())) {
            viewHolder.tvMemberName.setText(member.getName());
        }
        if (!TextUtils.isEmpty(member.getTime())) {
            // The time is a numeric string parsed with Long.valueOf and shown as month, day, hour
            // and minute; a non-numeric value throws NumberFormatException.
            viewHolder.tvTime.setText(Utils.getDateToStringMMddHHmm(Long.valueOf(member.getTime())));
        }
        // Both branches go through Glide with the same round transform, so default and uploaded
        // avatars look alike; the fallback is a resource URI rather than a network path.
        if (TextUtils.isEmpty(member.getAvatar())) {
            Glide.with(context).load("android.resource://com.brirarel.huodongba/drawable/default_image").transform(new GlideCircleTransform(context, 10)).into(viewHolder.ivMemberAvatar);
        } else {
            Glide.with(context).load("http://www.media-host.example/Uploads/" + member.getAvatar()).transform(new GlideCircleTransform(context, 10)).into(viewHolder.ivMemberAvatar);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivMemberAvatar;
        private TextView tvMemberName;
        private TextView tvTime;
    }
}
