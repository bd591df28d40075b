/*
 * Binds income records into bill rows of three text fields: name and fee type, apply time, and
 * amount. Each field is set on every bind, with empty text when data is missing, so recycled rows
 * start from clean text. The list is fixed at construction, since no setter is provided.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.InCome;
import com.brirarel.university.utils.Utils;

import java.text.MessageFormat;
import java.util.List;

/**
 * 我的账单列表适配器
 */
public class MyBillListAdapter extends BaseAdapter {

  private Context context;
  private List<InCome> inComes;

  public MyBillListAdapter(Context context, List<InCome> inComes) {
    this.context = context;
    this.inComes = inComes;
  }

  @Override
  public int getCount() {
    return inComes.size();
  }

  @Override
  public Object getItem(int position) {
    return inComes.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0; no per-item value is used as an id.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    InCome inCome = inComes.get(position);
    ViewHolder viewHolder;
    // No recycled row: inflate the bill layout and cache its three text views in a tagged holder.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = View.inflate(parent.getContext(), R.layout.my_bill_list_item, null);
      viewHolder.tvNameAndCharge = (TextView) convertView.findViewById(R.id.tv_name_and_charge);
      viewHolder.tvApplyTime = (TextView) convertView.findViewById(R.id.tv_apply_time);
      viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // Name and fee type are joined with a double hyphen only when both are present, so A and B
    // become A--B.
    if (!TextUtils.isEmpty(inCome.getApplyName()) && !TextUtils.isEmpty(inCome.getFreeType())) {
      viewHolder.tvNameAndCharge.setText(MessageFormat.format("{0}--{1}", inCome.getApplyName(), inCome.getFreeType()));
    } else {
      viewHolder.tvNameAndCharge.setText("");
    }

    // applyTime is milliseconds text (as BillDetailsActivity reads it), shown as month, day, hour and minute.
    if (!TextUtils.isEmpty(inCome.getApplyTime())) {
      viewHolder.tvApplyTime.setText(Utils.getDateToStringMMddHHmm(Long.valueOf(inCome.getApplyTime())));
    } else {
      viewHolder.tvApplyTime.setText("");
    }

    // The amount string is shown as given with a leading plus, so 12.5 becomes +12.5.
    if (!TextUtils.isEmpty(inCome.getMoney())) {
      viewHolder.tvMoney.setText(MessageFormat.format("+{0}", inCome.getMoney()));
    } else {
      viewHolder.tvMoney.setText("");
    }
    return convertView;
  }

  /**
   * Child views of one bill row, kept as the row's tag for reuse.
   */
  private class ViewHolder {
    private TextView tvNameAndCharge;
    private TextView tvApplyTime;
    private TextView tvMoney;
  }
}
