/*
 * Feeds a list view with recruitment rows for a manager to pick from, each showing title, kind,
 * posting time, applicant count and place. The list given to the constructor or to setRecruitments
 * is read directly by getCount, getItem, getItemId and getView, so its size and order define the
 * rows. getView reuses recycled row views through a ViewHolder stored as the view's tag, so the
 * five findViewById lookups run only when a row is first inflated.
 */
package com.brirarel.university.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.RecruitmentForManage;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class SelectForManageRecruitmentListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The adapter keeps the caller's list reference without copying it, and position arguments
     * index it directly, so they must lie between 0 and size-1.
     */
    private List<RecruitmentForManage> recruitments;

    public SelectForManageRecruitmentListAdapter(Context context, List<RecruitmentForManage> recruitments) {
        this.context = context;
        this.recruitments = recruitments;
    }

    @Override
    public int getCount() {
        return recruitments.size();
    }

    @Override
    public Object getItem(int position) {
        return recruitments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the record's own id, so an id stays tied to its recruitment rather
        // than to its position.
        return recruitments.get(position).getId();
    }

    @TargetApi(24)
    @RequiresApi(api = 21)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecruitmentForManage recruitment = recruitments.get(position);
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are cached in a ViewHolder tag; otherwise the tag set here is read back.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.select_for_manage_recruitment_list_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvKind = (TextView) convertView.findViewById(R.id.tv_kind);
            viewHolder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_add_time);
            viewHolder.tvApplyCount = (TextView) convertView.findViewById(R.id.tv_apply_count);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(recruitment.getTitle())) {
            viewHolder.tvTitle.setText(recruitment.getTitle());
        }

        if (!TextUtils.isEmpty(recruitment.getKind())) {
            viewHolder.tvKind.setText(recruitment.getKind());
        }

        if (!TextUtils.isEmpty(recruitment.getAddTime())) {
            // addTime is held as text and parsed with Long.valueOf before formatting, so it must
            // hold a plain integer; non-numeric text throws NumberFormatException.
            viewHolder.tvAddTime.setText(MessageFormat.format("发布时间：{0} ", Utils.getDateToStringMMddHHmm(Long.valueOf(recruitment.getAddTime()))));
        }

        // Set on every call with no empty check, so a count of 0 shows as "0".
        viewHolder.tvApplyCount.setText(String.valueOf(recruitment.getApplyCount()));

        if (!TextUtils.isEmpty(recruitment.getProvince()) && !TextUtils.isEmpty(recruitment.getCity())) {
            // Both province and city must be non-empty; equal names show once, otherwise province
            // A and city B show as "A  B" with two spaces.
            if (recruitment.getProvince().equals(recruitment.getCity())) {
                viewHolder.tvPlace.setText(recruitment.getProvince());
            } else {
                viewHolder.tvPlace.setText(recruitment.getProvince() + "  " + recruitment.getCity());
            }
        }

        return convertView;
    }

    /**
     * Only replaces the list reference; the list view redraws only after the caller calls
     * notifyDataSetChanged.
     */
    public void setRecruitments(List<RecruitmentForManage> recruitments) {
        this.recruitments = recruitments;
    }

    /**
     * Holds a row's child views so rebinding a recycled row skips findViewById.
     */
    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvKind;
        private TextView tvAddTime;
        private TextView tvApplyCount;
        private TextView tvPlace;
    }

}
