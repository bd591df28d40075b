/*
 * Binds recommended recruitment posts to text-only rows of recommend_recruitment_list_item,
 * reusing recycled rows through a ViewHolder stored in the row's tag. Title, salary and kind are
 * copied as text when present. The add time is shown as a formatted date after a label.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.RecommendRecruitment;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class RecommendRecruitmentListAdapter extends BaseAdapter {
    private Context context;
    private List<RecommendRecruitment> recruitments;

    public RecommendRecruitmentListAdapter(Context context, List<RecommendRecruitment> recruitments) {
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
        // Row ids are the recruitment ids.
        return recruitments.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendRecruitment recruitment = recruitments.get(position);
        ViewHolder viewHolder;
        // Only a fresh row is inflated; its four TextViews are looked up once and cached in the
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.recommend_recruitment_list_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvSalary = (TextView) convertView.findViewById(R.id.tv_salary);
            viewHolder.tvKind = (TextView) convertView.findViewById(R.id.tv_kind);
            viewHolder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_add_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(recruitment.getTitle())) {
            viewHolder.tvTitle.setText(recruitment.getTitle());
        }
        if (!TextUtils.isEmpty(recruitment.getSalary())) {
            viewHolder.tvSalary.setText(recruitment.getSalary());
        }
        if (!TextUtils.isEmpty(recruitment.getKind())) {
            viewHolder.tvKind.setText(recruitment.getKind());
        }
        if (!TextUtils.isEmpty(recruitment.getAddTime())) {
            // The add time is parsed as a long, formatted by getDateToStringYYYYMMdd and placed
            // after the 发布时间 label; a non-numeric value makes parseLong throw.
            viewHolder.tvAddTime.setText(MessageFormat.format("发布时间：{0}", Utils.getDateToStringYYYYMMdd(Long.parseLong(recruitment.getAddTime()))));
        }
        return convertView;
    }

    /**
     * Caches the four text views of one row so rebinding needs no findViewById.
     */
    private class ViewHolder {
        private TextView tvTitle, tvSalary, tvKind, tvAddTime;
    }
}
