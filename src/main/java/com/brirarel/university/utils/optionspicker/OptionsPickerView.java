/*
 * Runs a bottom-anchored dialog with up to three side-by-side ListViews whose contents cascade.
 * Column 0 lists the first-level names, column 1 the children of the chosen first item, and column
 * 2 the children of the chosen second item. The selected array is the single source of truth:
 * clicks and setSelectOptions write it, and refresh rebuilds the columns from a given index onward
 * so the dependent columns always match. setPicker must be called before show, and the confirm
 * listener set before the user taps confirm.
 */
package com.brirarel.university.utils.optionspicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirarel.university.R;
import com.brirarel.university.utils.timepicker.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项选择器：底部弹出，至多三列联动的列表（后一列随前一列的选中项变化），
 * 点“确定”把各列选中的位置交给监听器
 */
public class OptionsPickerView {
    /**
     * Protected so a subclass such as CityPicker can style the dialog and its title bar after
     * construction.
     */
    protected Dialog dialog;
    protected TextView tvTitle;
    protected TextView tvCancel;
    protected TextView tvConfirm;
    private ListView[] lists = new ListView[3];
    /**
     * Holds one chosen row per column; the later columns reset to 0 whenever an earlier one
     * changes, so the indices stay valid for the current child lists.
     */
    private int[] selected = new int[3];
    private ArrayList<ProvinceBean> options1Items;
    private ArrayList<ArrayList<String>> options2Items;
    private ArrayList<ArrayList<ArrayList<String>>> options3Items;
    /**
     * Read inside each row's getView, so a change to this or to textColor or itemPadding takes
     * effect at the next refresh.
     */
    protected float textSize = 18;
    protected int textColor = Color.BLACK;
    /**
     * Vertical row padding in dp, converted per row with the display density.
     */
    protected int itemPadding = 10;
    private OnOptionsSelectListener onOptionsSelectListener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public OptionsPickerView(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.setContentView(R.layout.picker_options);
        // A transparent window background lets the layout's own background show; bottom gravity
        // with match-parent width makes a full-width sheet at the screen's foot.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    private void initView() {
        tvTitle = (TextView) dialog.findViewById(R.id.tv_picker_title);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_picker_cancel);
        tvConfirm = (TextView) dialog.findViewById(R.id.tv_picker_confirm);
        lists[0] = (ListView) dialog.findViewById(R.id.lv_picker_1);
        lists[1] = (ListView) dialog.findViewById(R.id.lv_picker_2);
        lists[2] = (ListView) dialog.findViewById(R.id.lv_picker_3);

        for (int i = 0; i < lists.length; i++) {
            // Captured per iteration so each listener knows which column it serves.
            final int column = i;
            // Single choice mode lets setItemChecked mark one row as activated.
            lists[i].setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            lists[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 选中一项后，后面的列换成它下属的项，从第一项选起
                    selected[column] = position;
                    for (int j = column + 1; j < selected.length; j++) {
                        selected[j] = 0;
                    }
                    // A click in the last column calls refresh(3), which does nothing because the
                    // loop starts past the end.
                    refresh(column + 1);
                }
            });
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over positions, not items; callers look the values up in their own lists.
                onOptionsSelectListener.onOptionsSelect(selected[0], selected[1], selected[2]);
                dialog.dismiss();
            }
        });
    }

    /**
     * 后两列为 null 时不显示；各列总是联动的（linkage 不起作用）
     */
    public void setPicker(ArrayList<ProvinceBean> options1Items, ArrayList<ArrayList<String>> options2Items,
                          ArrayList<ArrayList<ArrayList<String>>> options3Items, boolean linkage) {
        // Only references are stored, so changes made to the lists later show at the next refresh.
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    // 列表不循环，此设置不起作用
    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        // The indices must be in range for the lists given to setPicker, because refresh uses them
        // unchecked to pick both child lists and rows.
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener onOptionsSelectListener) {
        this.onOptionsSelectListener = onOptionsSelectListener;
    }

    public void show() {
        // Every column is rebuilt from selected before showing, so the dialog reflects
        // setSelectOptions and any choices left from an earlier showing.
        refresh(0);
        dialog.show();
    }

    // 从第 from 列起重新填入各列的项
    private void refresh(int from) {
        for (int column = from; column < lists.length; column++) {
            List<String> items = getItems(column);
            // A null list hides the column instead of giving it an adapter.
            if (items == null) {
                lists[column].setVisibility(View.GONE);
                continue;
            }
            lists[column].setAdapter(getAdapter(items));
            // Checking highlights the row, and setSelection scrolls it into view.
            lists[column].setItemChecked(selected[column], true);
            lists[column].setSelection(selected[column]);
        }
    }

    private List<String> getItems(int column) {
        if (column == 0) {
            List<String> items = new ArrayList<>();
            // The names are rebuilt from the beans every time column 0 is refreshed.
            for (ProvinceBean bean : options1Items) {
                items.add(bean.getPickerViewText());
            }
            return items;
        }
        if (column == 1) {
            // Column 1 shows the children of the chosen first item, e.g. selected[0] = 2 shows
            // options2Items.get(2).
            return options2Items == null ? null : options2Items.get(selected[0]);
        }
        // Column 2 goes two levels down, e.g. selected {2, 1} shows options3Items.get(2).get(1).
        return options3Items == null ? null : options3Items.get(selected[0]).get(selected[1]);
    }

    private ArrayAdapter<String> getAdapter(List<String> items) {
        // This layout draws its activated state as a highlight, and setItemChecked in single
        // choice mode turns that state on.
        return new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_list_item_activated_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // itemPadding is in dp; e.g. 10 at density 3 gives 30 px above and below the text.
                int padding = (int) (itemPadding * getContext().getResources().getDisplayMetrics().density);
                textView.setPadding(0, padding, 0, padding);
                // Clearing the minimum height lets the padding alone decide the row height.
                textView.setMinHeight(0);
                textView.setGravity(Gravity.CENTER);
                // setTextSize with a single argument uses sp units.
                textView.setTextSize(textSize);
                textView.setTextColor(textColor);
                return textView;
            }
        };
    }
}
