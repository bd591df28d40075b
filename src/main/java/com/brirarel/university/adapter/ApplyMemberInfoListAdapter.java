/*
 * Read-only list rows showing each applicant's name and mobile number, with one ticket name shared
 * by every row. Rows are recycled through a ViewHolder stored in the view's tag, so inflating and
 * findViewById happen only for new rows.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.ApplyMemberInfo;

import java.util.List;

/**
 * 报名信息列表适配器：只读地显示每个报名人的姓名、手机号和票种。
 */
public class ApplyMemberInfoListAdapter extends BaseAdapter {

    private Context context;
    private List<ApplyMemberInfo> applyMemberInfos;
    /**
     * One ticket name applies to all rows; the caller passes it in rather than it being read per
     * applicant.
     */
    private String chargeName;

    public ApplyMemberInfoListAdapter(Context context, List<ApplyMemberInfo> applyMemberInfos, String chargeName) {
        this.context = context;
        this.applyMemberInfos = applyMemberInfos;
        this.chargeName = chargeName;
    }

    public int getCount() {
        // 没有传入报名信息时什么也不显示
        return applyMemberInfos == null ? 0 : applyMemberInfos.size();
    }

    public Object getItem(int position) {
        // Unlike getCount, this method and getView assume the list is not null. The list view
        // calls them only for positions below getCount, which is 0 for a null list.
        return applyMemberInfos.get(position);
    }

    public long getItemId(int position) {
        return 0L;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ApplyMemberInfo applyMemberInfo = applyMemberInfos.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.apply_member_info_list_item, null);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvMobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHolder.tvChargeName = (TextView) convertView.findViewById(R.id.tv_charge_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each text is set only when it is non-empty; TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(applyMemberInfo.getName())) {
            viewHolder.tvName.setText(applyMemberInfo.getName());
        }
        if (!TextUtils.isEmpty(applyMemberInfo.getMobile())) {
            viewHolder.tvMobile.setText(applyMemberInfo.getMobile());
        }
        if (!TextUtils.isEmpty(chargeName)) {
            viewHolder.tvChargeName.setText(chargeName);
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
        private TextView tvMobile;
        private TextView tvChargeName;
    }
}
