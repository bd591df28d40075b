/*
 * Binds ApplyMember entries to grid cells, each showing a round avatar and the member's name.
 * Cells are recycled through a ViewHolder held in the view's tag, so lookups happen once per
 * inflated cell. getItemId returns the member's own id.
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

import java.util.List;

public class ApplyMembersGridViewAdapter extends BaseAdapter {

    private Context context;
    private List<ApplyMember> applyMembers;

    public ApplyMembersGridViewAdapter(Context context, List<ApplyMember> applyMembers) {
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
            convertView = View.inflate(parent.getContext(), R.layout.member_apply_list_item, null);
            viewHolder.ivMemberAvatar = (ImageView) convertView.findViewById(R.id.iv_member_avatar);
            viewHolder.tvMemberName = (TextView) convertView.findViewById(R.id.tv_member_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only a non-empty name is written; otherwise the TextView keeps whatever text it already
        // holds.
        if (!TextUtils.isEmpty(member.getName())) {
            viewHolder.tvMemberName.setText(member.getName());
        }
        // The avatar is always requested, with the stored path appended to the uploads base and
        // cropped round; an empty path still produces a request to the bare base.
        Glide.with(context).load("http://www.media-host.example/Uploads/" + member.getAvatar()).transform(new GlideCircleTransform(context, 10)).into(viewHolder.ivMemberAvatar);
        return convertView;
    }

    private class ViewHolder {
        private ImageView ivMemberAvatar;
        private TextView tvMemberName;
    }
}
