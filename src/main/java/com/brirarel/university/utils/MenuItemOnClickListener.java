/*
 * Turns a view click into onClickMenuItem(view, item), where item is the MenuItem bound at
 * construction.
 */
package com.brirarel.university.utils;

import android.view.View;

/**
 * 底部菜单项的点击监听，点击时把构造时给的菜单项交给 onClickMenuItem。
 */
public abstract class MenuItemOnClickListener implements View.OnClickListener {

    /**
     * Bound once; every click hands over this same item.
     */
    private MenuItem menuItem;

    public MenuItemOnClickListener(BottomMenuFragment bottomMenuFragment, MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        onClickMenuItem(v, menuItem);
    }

    public abstract void onClickMenuItem(View v, MenuItem menuItem);
}
