/*
 * Shows the available charges as tiles, one per Charge. A charge whose number is a numeric limit
 * that applyCount has reached is drawn as sold out, with a dashed border, gray text and a sold-out
 * badge. Any other charge is highlighted when its index equals the selection stored by setPosition
 * and drawn plain otherwise. setPosition only stores the index, so the highlight moves on the next
 * redraw.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.Charge;

import java.text.MessageFormat;
import java.util.List;

public class ChargeListAdapter extends BaseAdapter {

    private Context context;
    private List<Charge> charges;

    /**
     * Index of the selected tile, starting at 0, so the first tile is highlighted until
     * setPosition changes it; the getView parameter shares the name, hence this.position there.
     */
    private int position = 0;

    public ChargeListAdapter(Context context, List<Charge> charges) {
        this.context = context;
        this.charges = charges;
    }

    public int getCount() {
        return charges.size();
    }

    public Object getItem(int position) {
        return charges.get(position);
    }

    public long getItemId(int position) {
        // Uses the charge's own id, unlike a constant id.
        return charges.get(position).getId();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        Charge charge = charges.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(parent.getContext(), R.layout.charge_list_item, null);
            viewHolder.llCharge = (LinearLayout) convertView.findViewById(R.id.ll_charge);
            viewHolder.tvChargeName = (TextView) convertView.findViewById(R.id.tv_charge_name);
            viewHolder.tvSoldOut = (TextView) convertView.findViewById(R.id.tv_sold_out);
            viewHolder.tvChargeMoney = (TextView) convertView.findViewById(R.id.tv_charge_money);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!TextUtils.isEmpty(charge.getType())) {
            viewHolder.tvChargeName.setText(charge.getType());
        }
        // Zero or negative money shows the free label; otherwise the text is "¥" followed by
        // String.valueOf of the money.
        if (charge.getMoney() > 0) {
            viewHolder.tvChargeMoney.setText(MessageFormat.format("{0}{1}", "¥", String.valueOf(charge.getMoney())));
        } else {
            viewHolder.tvChargeMoney.setText("免费");
        }

        // The no-limit marker skips the check. Any other number is parsed as an int, and the tile
        // is sold out when the places left are zero or below: number "50" with applyCount 50
        // leaves 0 and is sold out, while applyCount 49 leaves 1 and is available.
        if (!charge.getNumber().equals("不限制人数") &&
                (Integer.valueOf(charge.getNumber()) - charge.getApplyCount() <= 0)) {
            viewHolder.llCharge.setBackground(context.getResources().getDrawable(R.drawable.shape_dashed));
            viewHolder.tvChargeName.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.tvChargeMoney.setTextColor(context.getResources().getColor(R.color.gray));
            viewHolder.tvSoldOut.setVisibility(View.VISIBLE);

            // Sold-out tiles give the name small horizontal and smaller vertical padding from the
            // dimension resources.
            viewHolder.tvChargeName.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.padding_margin_small),
                    context.getResources().getDimensionPixelOffset(R.dimen.padding_margin_smaller),
                    context.getResources().getDimensionPixelOffset(R.dimen.padding_margin_small),
                    context.getResources().getDimensionPixelOffset(R.dimen.padding_margin_smaller));
        } else {

            // The selection highlight applies only to available tiles; a sold-out tile at the
            // selected index still draws as sold out.
            if (position == this.position) {
                viewHolder.llCharge.setBackground(context.getResources().getDrawable(R.drawable.shape_mazarine));
            } else {
                viewHolder.llCharge.setBackground(context.getResources().getDrawable(R.drawable.shape_gainsboro));
            }
            // Colors and badge visibility are set again here because a recycled row may still
            // carry the sold-out style.
            viewHolder.tvChargeName.setTextColor(context.getResources().getColor(R.color.black));
            viewHolder.tvChargeMoney.setTextColor(context.getResources().getColor(R.color.goldenrod));
            viewHolder.tvSoldOut.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llCharge;
        private TextView tvChargeName;
        private TextView tvSoldOut;
        private TextView tvChargeMoney;
    }

    /**
     * Stores the selected index that getView compares each row's position with.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
