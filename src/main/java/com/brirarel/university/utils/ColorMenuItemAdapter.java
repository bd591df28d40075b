/*
 * Feeds a grid with one cell per ColorMenuItem, each showing that item's color image. Positions
 * double as item ids, and the list is read live, so it must not be null.
 */
package com.brirarel.university.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brirarel.university.R;

import java.util.List;

/**
 * 文字颜色菜单的网格，每格一个颜色块。
 */
public class ColorMenuItemAdapter extends BaseAdapter {

    private Context context;
    private List<ColorMenuItem> colors;

    public ColorMenuItemAdapter(Context context, List<ColorMenuItem> colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is and only its drawable is replaced; the cast below
        // needs the root of bottom_menu_color_item to be an ImageView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bottom_menu_color_item, parent, false);
        }
        ((ImageView) convertView).setImageDrawable(colors.get(position).getColorImage());
        return convertView;
    }
}
