/*
 * Shows a list of charge items, with each row either as editable fields plus a delete icon or as
 * read-only text. canModify picks the mode by comparing the item's freetype with the names list
 * given through setNames. Text watchers write every edit straight back into the ChargeItem held in
 * the shared list, so getChargeItems hands the caller the edited values with no save step.
 * Deleting a row removes it from that list, refreshes the adapter and re-measures the ListView
 * through Utils.setListViewHeight. addChargeItem only appends and leaves the refresh to the
 * caller.
 */
package com.brirarel.university.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.model.ChargeItem;
import com.brirarel.university.utils.Utils;

import java.util.List;

public class ChargeItemListAdapter extends BaseAdapter {

    private Context context;
    private List<ChargeItem> chargeItems;
    /**
     * freetype values of items that must stay read-only; null makes every row editable.
     */
    private List<String> names;
    /**
     * Kept so that a delete can recompute this ListView's height after the row is gone.
     */
    private ListView lvChargeItem;

    public ChargeItemListAdapter(Context context, List<ChargeItem> chargeItems, ListView lvChargeItem) {
        this.context = context;
        this.chargeItems = chargeItems;
        this.lvChargeItem = lvChargeItem;

    }

    public int getCount() {
        return chargeItems.size();
    }

    public Object getItem(int position) {
        return chargeItems.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0L;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChargeItem chargeItem = chargeItems.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated with a null parent, and its views are looked up once and stored
            // as the tag, so a recycled row skips findViewById.
            convertView = View.inflate(parent.getContext(), R.layout.charge_item, null);
            viewHolder.etChargeName = (EditText) convertView.findViewById(R.id.et_charge_name);
            viewHolder.tvChargeName = (TextView) convertView.findViewById(R.id.tv_charge_name);
            viewHolder.etChargeMoney = (EditText) convertView.findViewById(R.id.et_charge_money);
            viewHolder.tvChargeMoney = (TextView) convertView.findViewById(R.id.tv_charge_money);
            viewHolder.etMaxMember = (EditText) convertView.findViewById(R.id.et_max_member);
            viewHolder.tvMaxMember = (TextView) convertView.findViewById(R.id.tv_max_memmber);
            viewHolder.ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding the holder to the current item lets watchers added for an earlier item on this
        // reused row see the mismatch and stop writing.
        viewHolder.chargeItem = chargeItem;
        //根据每一项中的编辑框或文本是否编辑状态来确定编辑后的值的回显哪个控件，编辑后的值会覆盖编辑前的值。
        if (canModify(position)) {
            viewHolder.etChargeName.setVisibility(View.VISIBLE);
            viewHolder.etChargeMoney.setVisibility(View.VISIBLE);
            viewHolder.etMaxMember.setVisibility(View.VISIBLE);
            viewHolder.tvChargeName.setVisibility(View.GONE);
            viewHolder.tvChargeMoney.setVisibility(View.GONE);
            viewHolder.tvMaxMember.setVisibility(View.GONE);

            //回显的字段分别是name,money,maxMember，分别对应费用项名称，费用，限制人数。
            if (!TextUtils.isEmpty(chargeItem.getFreetype())) {
                viewHolder.etChargeName.setText(chargeItem.getFreetype());
            } else {
                viewHolder.etChargeName.setText("");
            }

            // A negative freemoney is shown as an empty field; 12.5 shows as "12.5" and 0 as
            // "0.0".
            if (chargeItem.getFreemoney() >= 0) {
                viewHolder.etChargeMoney.setText(String.valueOf(chargeItem.getFreemoney()));
            } else {
                viewHolder.etChargeMoney.setText("");
            }

            if (!TextUtils.isEmpty(chargeItem.getFreenum())) {
                viewHolder.etMaxMember.setText(chargeItem.getFreenum());
            } else {
                viewHolder.etMaxMember.setText("");
            }

            //添加文本监听器，每次ChargeItem的值发生改变，立即覆盖原值
            final ViewHolder holder = viewHolder;
            viewHolder.etChargeName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The identity check compares the holder's current item with the item captured
                    // when this watcher was added. On a reused row that now shows another item
                    // they differ, so the write is skipped.
                    if (holder.chargeItem == chargeItem) chargeItem.setFreetype(holder.etChargeName.getText().toString());
                }
            });

            viewHolder.etChargeMoney.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text, or a lone "." or "-" that is no number yet, leaves freemoney
                    // unchanged, so clearing the field keeps the last value that was typed.
                    if (holder.chargeItem == chargeItem && !TextUtils.isEmpty(holder.etChargeMoney.getText())) {
                        try {
                            // Parses with Float.valueOf, so "12.5" stores 12.5 and "1e2" stores
                            // 100.
                            chargeItem.setFreemoney(Float.valueOf(holder.etChargeMoney.getText().toString()));
                        } catch (NumberFormatException e) {
                            // 还不是金额（如只输入了"."），保留上次的金额
                        }
                    }
                }
            });

            viewHolder.etMaxMember.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // freenum is stored as raw text, empty string included, so clearing this field
                    // clears the stored limit, unlike the money field.
                    if (holder.chargeItem == chargeItem) chargeItem.setFreenum(holder.etMaxMember.getText().toString());
                }
            });


            // The delete icon is hidden only when this is the first row and the list holds exactly
            // one item, so the last remaining item cannot be deleted.
            if (position == 0 && getChargeItems().size() == 1) {
                viewHolder.ivDelete.setVisibility(View.GONE);
            } else {
                viewHolder.ivDelete.setVisibility(View.VISIBLE);
            }

            viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the item at this row's bound position from the shared list.
                    // notifyDataSetChanged then rebinds every row with its new position, and the
                    // ListView height is re-measured for one row fewer.
                    chargeItems.remove(position);
                    notifyDataSetChanged();
                    Utils.setListViewHeight(lvChargeItem);
                }
            });

        } else {
            viewHolder.tvChargeName.setVisibility(View.VISIBLE);
            viewHolder.tvChargeMoney.setVisibility(View.VISIBLE);
            viewHolder.tvMaxMember.setVisibility(View.VISIBLE);
            viewHolder.etChargeName.setVisibility(View.GONE);
            viewHolder.etChargeMoney.setVisibility(View.GONE);
            viewHolder.etMaxMember.setVisibility(View.GONE);
            viewHolder.ivDelete.setVisibility(View.GONE);

            // Read-only rows print the stored values as they are, so a negative freemoney shows
            // here as a number, while the edit branch blanks it.
            viewHolder.tvChargeName.setText(chargeItem.getFreetype());
            viewHolder.tvChargeMoney.setText(String.valueOf(chargeItem.getFreemoney()));
            viewHolder.tvMaxMember.setText(chargeItem.getFreenum());
        }

        return convertView;
    }

    /**
     * Caches one row's views, plus the item that row is currently bound to.
     */
    private class ViewHolder {
        private EditText etChargeName;
        private TextView tvChargeName;
        private EditText etChargeMoney;
        private TextView tvChargeMoney;
        private EditText etMaxMember;
        private TextView tvMaxMember;
        private ImageView ivDelete;
        private ChargeItem chargeItem; // 当前绑定的费用项：复用的行上旧的监听器不再写入别的费用项
    }

    public void addChargeItem(ChargeItem chargeItem) {
        // Appends at the end without notifying, so the new row appears only after the caller
        // refreshes the adapter.
        chargeItems.add(chargeItems.size(), chargeItem);
    }

    public List<ChargeItem> getChargeItems() {
        // Returns the live list the rows edit, so it already holds every typed value.
        return chargeItems;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }

    /**
     * Returns false only when names is non-null, the item's freetype is non-empty and it equals
     * one of the names. For example, with names ["A"] an item with freetype "A" is read-only,
     * while one with an empty freetype stays editable. This runs on every bind, so an editable row
     * whose typed name comes to equal an entry in names shows as read-only on the next redraw.
     */
    private boolean canModify(int position) {
        //names这个集合用来控制费用项的修改和删除。
        //如果names集合为空，则表示没有初始的费用项，可以对所有费用项进行修改和删除
        if (names == null) {
            return true;
        } else {
            //如果names不为空，则表示有初始的费用项，初始的费用项不能修改和删除，只能增加、修改、删除新费用项。
            for (int i = 0; i < names.size(); i++) {
                if (!TextUtils.isEmpty(chargeItems.get(position).getFreetype())) {
                    if (chargeItems.get(position).getFreetype().equals(names.get(i))) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
