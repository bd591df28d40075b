/*
 * Feeds a list with one row per MenuItem, inflated from bottom_menu_item, whose root is cast to
 * TextView. Each row shows the item's text and handles clicks with that item's listener.
 */
package com.brirarel.university.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirarel.university.R;

import java.util.List;

/**
 * 底部菜单的列表，每行一个菜单项。
 */
public class MenuItemAdapter extends BaseAdapter {

    private Context context;
    private List<MenuItem> menuItems;

    public MenuItemAdapter(Context context, List<MenuItem> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return menuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every property must be reset below for the item now at this
        // position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.bottom_menu_item, parent, false);
        }
        MenuItem menuItem = menuItems.get(position);
        TextView tvMenuItem = (TextView) convertView;
        tvMenuItem.setText(menuItem.getText());
        // Set even when null, because a recycled row may still hold the listener of the item it
        // showed before.
        tvMenuItem.setOnClickListener(menuItem.getMenuItemOnClickListener());
        return convertView;
    }
}
