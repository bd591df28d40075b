/*
 * Binds each Recruitment the user applied to into a row with title, kind, apply time and a
 * more-operations view. Rows are recycled through a ViewHolder kept as the row's tag. The
 * more-operations view carries its row position as a tag and gets the listener stored by
 * setOnMoreOperationClickListener, so the handler reads that tag to find the Recruitment in the
 * list. Title, kind and apply time are written only when non-empty.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.Recruitment;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 我参与的招聘或兼职的适配器
 */
public class ParticipateInRecruitmentListAdapter extends BaseAdapter {
    private Context context;
    private List<Recruitment> partTimes;
    private View.OnClickListener onMoreOperationClickListener;

    public ParticipateInRecruitmentListAdapter(Context context, List<Recruitment> partTimes){
        this.context = context;
        this.partTimes = partTimes;
    }
    @Override
    public int getCount() {
        // Reads whichever list was last given to the constructor or to setPartTimes.
        return partTimes.size();
    }

    @Override
    public Object getItem(int position) {
        return partTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return partTimes.get(position).getId();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Recruitment partTime = partTimes.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.my_part_time_job_list_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvKind = (TextView) convertView.findViewById(R.id.tv_kind);
            viewHolder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
            viewHolder.tvMoreOperation = (TextView) convertView.findViewById(R.id.tv_more_operation);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(partTime.getTitle())) {
            viewHolder.tvTitle.setText(partTime.getTitle());
        }

        if (!TextUtils.isEmpty(partTime.getKind())) {
            viewHolder.tvKind.setText(partTime.getKind());
        }

        // The apply time must parse as a long. It is formatted with Utils.getDateToString, a
        // different formatter from the MMddHHmm one the other adapters use, and prefixed with the
        // apply-time label 报名时间.
        if (!TextUtils.isEmpty(partTime.getApplyTime())) {
            viewHolder.tvApplyTime.setText(MessageFormat.format("报名时间：{0}", Utils.getDateToString(Long.valueOf(partTime.getApplyTime()))));
        }

        // The position is re-tagged on every bind because a recycled view still holds its previous
        // one. The listener must be set before a row is bound to be attached to it.
        viewHolder.tvMoreOperation.setTag(position);
        if (onMoreOperationClickListener != null) {
            viewHolder.tvMoreOperation.setOnClickListener(onMoreOperationClickListener);
        }

        return convertView;
    }

    /**
     * Replaces only the reference. Call notifyDataSetChanged afterwards so getCount and the rows
     * follow the new list.
     */
    public void setPartTimes(List<Recruitment> partTimes) {
        this.partTimes = partTimes;
    }

    public void setOnMoreOperationClickListener(View.OnClickListener onMoreOperationClickListener) {
        this.onMoreOperationClickListener = onMoreOperationClickListener;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvKind;
        private TextView tvApplyTime;
        private TextView tvMoreOperation;
    }
}
