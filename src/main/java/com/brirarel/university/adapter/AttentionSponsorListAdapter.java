/*
 * Binds AttentionSponsor entries to rows showing avatar, name, introduction, activity and sign-up
 * counts, and a more-action button. Rows are recycled through a ViewHolder kept in the view's tag.
 * Each button is tagged with its row position so one shared listener, set through
 * setOnMoreActionClickListener, can read which row was tapped from the clicked view. getItemId
 * returns the sponsor's member id, and setSponsors swaps the backing list reference.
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
import com.brirarel.university.model.AttentionSponsor;
import com.brirarel.university.utils.GlideCircleTransform;

import java.text.MessageFormat;
import java.util.List;

public class AttentionSponsorListAdapter extends BaseAdapter {

    private Context context;
    private List<AttentionSponsor> sponsors;

    private View.OnClickListener onMoreActionClickListener;

    public AttentionSponsorListAdapter(Context context, List<AttentionSponsor> sponsors) {
        this.context = context;
        this.sponsors = sponsors;
    }

    public int getCount() {
        return this.sponsors.size();
    }

    public Object getItem(int position) {
        return this.sponsors.get(position);
    }

    public long getItemId(int position) {
        return this.sponsors.get(position).getMemberId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AttentionSponsor sponsor = sponsors.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.attention_sponsor_list_item, null);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvMoreAction = (TextView) convertView.findViewById(R.id.tv_more_action);
            viewHolder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_introduction);
            viewHolder.tvActivityCount = (TextView) convertView.findViewById(R.id.tv_activity_count);
            viewHolder.tvApplyCount = (TextView) convertView.findViewById(R.id.tv_apply_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (TextUtils.isEmpty(sponsor.getMemberAvatar())) {
            // An empty avatar shows the launcher icon set directly, without the circular crop used
            // for uploaded avatars.
            viewHolder.ivAvatar.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
        } else {
            Glide.with(context).load("http://www.media-host.example/Uploads/" + sponsor.getMemberAvatar())
                    .transform(new GlideCircleTransform(context, 10)).into(viewHolder.ivAvatar);
        }
        // Only a non-empty name is written; otherwise the TextView keeps its current text.
        if (!TextUtils.isEmpty(sponsor.getMemberName())) {
            viewHolder.tvName.setText(sponsor.getMemberName());
        }
        if (!TextUtils.isEmpty(sponsor.getIntroduction())) {
            viewHolder.tvIntroduction.setText(sponsor.getIntroduction());
        } else {
            // A blank introduction is replaced by this fixed placeholder line.
            viewHolder.tvIntroduction.setText("Ta组织活动太忙，还没腾出空写简介");
        }
        // If the counts are numeric, MessageFormat formats them as numbers, so 1200 can show as
        // 1,200场活动 in locales that group digits.
        viewHolder.tvActivityCount.setText(MessageFormat.format("{0}场活动", sponsor.getActivityCount()));
        viewHolder.tvApplyCount.setText(MessageFormat.format("{0}人报名", sponsor.getApplyCount()));
        // The position is stored on the button so the shared listener can call getTag() on the
        // clicked view to find the row.
        viewHolder.tvMoreAction.setTag(position);
        // The listener is attached only while binding, so rows bound before
        // setOnMoreActionClickListener is called get it only when they are bound again.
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
        private TextView tvIntroduction;
        private TextView tvActivityCount;
        private TextView tvApplyCount;
    }

    /**
     * Set this before the list is shown so every bound row gets the listener.
     */
    public void setOnMoreActionClickListener(View.OnClickListener onMoreActionClickListener) {
        this.onMoreActionClickListener = onMoreActionClickListener;
    }

    /**
     * Replaces the list reference only; the view reflects it after the next refresh.
     */
    public void setSponsors(List<AttentionSponsor> sponsors) {
        this.sponsors = sponsors;
    }
}
