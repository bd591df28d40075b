/*
 * Binds ActivityApplyManage entries to rows showing apply time, status label, round avatar,
 * applicant name, ticket combination and total price. Each row's child views are found once and
 * cached in a ViewHolder kept in the row's tag, then reused when the ListView recycles the row.
 * Every field is rewritten on each bind, with empty values cleared, so a recycled row shows
 * nothing left over from its previous entry. setActivities only swaps the backing list reference
 * and does not refresh the view itself.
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
import com.brirarel.university.model.ActivityApplyManage;
import com.brirarel.university.utils.GlideCircleTransform;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

public class ActivityApplyManageListAdapter extends BaseAdapter {

    private Context context;
    private List<ActivityApplyManage> orders;

    public ActivityApplyManageListAdapter(Context context, List<ActivityApplyManage> orders) {
        this.context = context;
        this.orders = orders;
    }

    public int getCount() {
        return this.orders.size();
    }

    public Object getItem(int position) {
        return this.orders.get(position);
    }

    /**
     * Always 0, so item ids do not identify rows.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ActivityApplyManage activityApplyManage = orders.get(position);
        ViewHolder viewHolder = null;
        // A row is inflated and its views looked up only when there is no recycled view; otherwise
        // the cached holder is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.activity_apply_manage_list_item, null);
            viewHolder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            viewHolder.tvApplyName = (TextView) convertView.findViewById(R.id.tv_apply_name);
            viewHolder.tvChargeName = (TextView) convertView.findViewById(R.id.tv_charge_name);
            viewHolder.tvChargeMoney = (TextView) convertView.findViewById(R.id.tv_charge_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        /** 申请时间 */
        if (!TextUtils.isEmpty(activityApplyManage.getApplyTime())) {
            // The apply time is a numeric string parsed with Long.valueOf before formatting as
            // month and day; a non-numeric value throws NumberFormatException.
            viewHolder.tvApplyTime.setText(Utils.getDateToStringMMdd(Long.valueOf(activityApplyManage.getApplyTime())));
        } else {
            viewHolder.tvApplyTime.setText("");
        }
        /** 申请状态 */
        if (activityApplyManage.getApplyStatus() == 1) {
            viewHolder.tvStatus.setText("待付款");
        } else if (activityApplyManage.getApplyStatus() == 2) {
            viewHolder.tvStatus.setText("退款中");
        } else if (activityApplyManage.getApplyStatus() == 3) {
            viewHolder.tvStatus.setText("已退款");
        } else if (activityApplyManage.getApplyStatus() == 4) {
            viewHolder.tvStatus.setText("待验票");
        } else if (activityApplyManage.getApplyStatus() == 5) {
            viewHolder.tvStatus.setText("已取消");
        } else if (activityApplyManage.getApplyStatus() == 6) {
            viewHolder.tvStatus.setText("已完成");
        } else {
            viewHolder.tvStatus.setText("");
        }
        /** 头像 */
        if (TextUtils.isEmpty(activityApplyManage.getMemberAvatar())) {
            // 复用的行上尚未完成的头像加载先取消，免得它随后盖住默认头像
            Glide.clear(viewHolder.ivAvatar);
            viewHolder.ivAvatar.setImageDrawable(context.getResources().getDrawable(R.mipmap.empty));
        } else {
            // The stored avatar path is appended to the uploads base and cropped to a circle by
            // GlideCircleTransform.
            Glide.with(context).load("http://www.media-host.example/Uploads/" + activityApplyManage.getMemberAvatar()).transform(new GlideCircleTransform(context, 10)).into(viewHolder.ivAvatar);
        }
        /** 报名来源 */
        if (!TextUtils.isEmpty(activityApplyManage.getApplyName())) {
            viewHolder.tvApplyName.setText(activityApplyManage.getApplyName());
        } else {
            viewHolder.tvApplyName.setText("");
        }
        /** 票种组合 */
        if (!TextUtils.isEmpty(activityApplyManage.getChargeName())) {
            viewHolder.tvChargeName.setText(activityApplyManage.getChargeName());
        } else {
            viewHolder.tvChargeName.setText("");
        }
        /** 总价格 */
        viewHolder.tvChargeMoney.setText(MessageFormat.format("¥{0}", activityApplyManage.getChargeMoney() + ""));
        return convertView;
    }

    private class ViewHolder {
        /** 申请时间 */
        private TextView tvApplyTime;
        /** 状态 */
        private TextView tvStatus;
        /** 头像 */
        private ImageView ivAvatar;
        /** 申请人 */
        private TextView tvApplyName;
        /** 票种组合 */
        private TextView tvChargeName;
        /** 总价格 */
        private TextView tvChargeMoney;
    }


    /**
     * Replaces the list reference only; getCount and getView read the new list after the view is
     * next refreshed.
     */
    public void setActivities(List<ActivityApplyManage> orders) {
        this.orders = orders;
    }
}
