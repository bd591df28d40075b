/*
 * Lists applications to a recruitment, one row per applicant, from recruitment_apply_list_item.
 * getView fills avatar, member name, applicant name, mobile and apply time, reusing recycled rows
 * through the ViewHolder in the row tag. The avatar area and the member name both carry the row
 * position as their tag and share the one listener passed to setOnMemberClickListener, so that
 * listener can call getTag() to find the tapped applicant. Rows bound before the listener is set
 * receive it only when they are bound again.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.brirarel.university.R;
import com.brirarel.university.model.RecruitmentApply;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;

import java.util.List;

public class RecruitmentmentApplyListAdapter extends BaseAdapter {
    private Context context;
    private List<RecruitmentApply> recruitmentApplies;
    /**
     * Shared by the avatar container and name view of every row; while null, getView attaches
     * nothing.
     */
    private View.OnClickListener onMemberClickListener;

    public RecruitmentmentApplyListAdapter(Context context, List<RecruitmentApply> recruitmentApplies) {
        this.context = context;
        this.recruitmentApplies = recruitmentApplies;
    }

    @Override
    public int getCount() {
        return recruitmentApplies.size();
    }

    @Override
    public Object getItem(int position) {
        return recruitmentApplies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the applicant's member id rather than a list position.
        return recruitmentApplies.get(position).getMemberId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecruitmentApply recruitmentApply = recruitmentApplies.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.recruitment_apply_list_item, null);
            viewHolder.llAvatar = (LinearLayout) convertView.findViewById(R.id.ll_avatar);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvApplyName = (TextView) convertView.findViewById(R.id.tv_apply_name);
            viewHolder.tvApplyMobile = (TextView) convertView.findViewById(R.id.tv_apply_mobile);
            viewHolder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (TextUtils.isEmpty(recruitmentApply.getMemberAvatar())) {
            // With no avatar path the launcher icon is shown, loaded through
            // Resources.getDrawable, which unlike Context.getDrawable needs no API 21 annotation.
            viewHolder.ivAvatar.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_launcher));
        } else {
            // A non-empty avatar path is appended to the uploads base address and drawn through
            // GlideCircleTransform.
            Glide.with(context)
                    .load("http://www.campus.example/Uploads/" + recruitmentApply.getMemberAvatar())
                    .transform(new BitmapTransformation[]{new GlideCircleTransform(context, 10)})
                    .into(viewHolder.ivAvatar);
        }
        if (!TextUtils.isEmpty(recruitmentApply.getMemberName())) {
            viewHolder.tvName.setText(recruitmentApply.getMemberName());
        }
        if (!TextUtils.isEmpty(recruitmentApply.getApplyName())) {
            viewHolder.tvApplyName.setText(recruitmentApply.getApplyName());
        }
        if (!TextUtils.isEmpty(recruitmentApply.getApplyMobile())) {
            viewHolder.tvApplyMobile.setText(recruitmentApply.getApplyMobile());
        }
        if (!TextUtils.isEmpty(recruitmentApply.getApplyTime())) {
            // The apply time is parsed with Long.valueOf and formatted by Utils.getDateToString; a
            // non-numeric value makes it throw.
            viewHolder.tvApplyTime.setText(Utils.getDateToString(Long.valueOf(recruitmentApply.getApplyTime())));
        }
        // Tags are rewritten on every bind because a recycled row may now show a different
        // applicant; a listener reading the tag gets the current position, which getItem turns
        // into the RecruitmentApply.
        viewHolder.llAvatar.setTag(position);
        viewHolder.tvName.setTag(position);
        if (onMemberClickListener != null) {
            viewHolder.llAvatar.setOnClickListener(onMemberClickListener);
            viewHolder.tvName.setOnClickListener(onMemberClickListener);
        }
        return convertView;
    }

    public void setOnMemberClickListener(View.OnClickListener onMemberClickListener) {
        this.onMemberClickListener = onMemberClickListener;
    }

    private class ViewHolder {
        private LinearLayout llAvatar;
        private ImageView ivAvatar;
        private TextView tvName, tvApplyName, tvApplyMobile, tvApplyTime;
    }
}
