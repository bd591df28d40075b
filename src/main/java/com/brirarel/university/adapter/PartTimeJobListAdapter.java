/*
 * Binds each PartTimeJob to a text-only row with title, publish time, place and kind. getView
 * reuses recycled rows through a ViewHolder kept as the row's tag. It sets all four fields on
 * every bind and blanks the title, time and place when their data is empty. setPartTimeJobs swaps
 * the backing list without notifying the view, so callers redraw with notifyDataSetChanged.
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
import com.brirarel.university.model.PartTimeJob;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 兼职列表页面的适配器
 */
public class PartTimeJobListAdapter extends BaseAdapter {
    private Context context;
    private List<PartTimeJob> partTimeJobs;

    public PartTimeJobListAdapter(Context context, List<PartTimeJob> partTimeJobs){
        this.context = context;
        this.partTimeJobs = partTimeJobs;
    }

    @Override
    public int getCount() {
        // Count, item and id all read the current list, so they follow any list swapped in through
        // setPartTimeJobs.
        return partTimeJobs.size();
    }

    @Override
    public Object getItem(int position) {
        return partTimeJobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return partTimeJobs.get(position).getId();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartTimeJob partTimeJob = partTimeJobs.get(position);
        ViewHolder viewHolder;

        // Only a freshly inflated row looks up its views. A recycled row takes them from its tag,
        // so a convertView must come from this adapter.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.part_time_job_list_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
            viewHolder.tvAddTime = (TextView) convertView.findViewById(R.id.tv_add_time);
            viewHolder.tvKind = (TextView) convertView.findViewById(R.id.tv_kind);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(partTimeJob.getTitle())) {
            viewHolder.tvTitle.setText(partTimeJob.getTitle());
        } else {
            viewHolder.tvTitle.setText("");
        }

        // The add time must be a numeric string for Long.valueOf. It is formatted by
        // Utils.getDateToStringMMddHHmm and prefixed with the publish-time label 发布时间.
        if (!TextUtils.isEmpty(partTimeJob.getAddTime())) {
            viewHolder.tvAddTime.setText(MessageFormat.format("发布时间：{0}", Utils.getDateToStringMMddHHmm(Long.valueOf(partTimeJob.getAddTime()))));
        } else {
            viewHolder.tvAddTime.setText("");
        }

        // Place is shown only when province, city and place are all non-empty. Provinces for which
        // Utils.isMunicipalities is true are put in front. Fields are separated by two spaces.
        if (!TextUtils.isEmpty(partTimeJob.getProvince()) && !TextUtils.isEmpty(partTimeJob.getCity()) && !TextUtils.isEmpty(partTimeJob.getPlace())) {
            // For example, with province P, city C and place L, the text is "P  C  L" when
            // Utils.isMunicipalities(P) is true, and "C  L" otherwise.
            if (Utils.isMunicipalities(partTimeJob.getProvince())){
                viewHolder.tvPlace.setText(partTimeJob.getProvince() + "  " + partTimeJob.getCity() + "  " + partTimeJob.getPlace());
            } else {
                viewHolder.tvPlace.setText(partTimeJob.getCity() + "  " + partTimeJob.getPlace());
            }
        } else {
            viewHolder.tvPlace.setText("");
        }

        // Kind is set without an empty check. TextView shows null as empty text, so a recycled row
        // never keeps the old kind.
        viewHolder.tvKind.setText(partTimeJob.getKind());
        return convertView;
    }

    /**
     * Replaces only the reference. Call notifyDataSetChanged so the list re-reads the count and
     * rebinds rows.
     */
    public void setPartTimeJobs(List<PartTimeJob> partTimeJobs) {
        this.partTimeJobs = partTimeJobs;
    }

    private class ViewHolder {
        private TextView tvTitle;
        private TextView tvPlace;
        private TextView tvAddTime;
        private TextView tvKind;
    }
}
