/*
 * Holder for one bottom-menu entry; MenuItemAdapter reads its text and click listener to build
 * each row.
 */
package com.brirarel.university.utils;

/**
 * 底部菜单的一项：文字、样式和点击监听。
 */
public class MenuItem {

    public enum MenuItemStyle {
        COMMON
    }

    private String text;
    private MenuItemStyle style;
    /**
     * May stay null. The adapter sets it on the row either way, so a null clears any listener left
     * on a recycled row.
     */
    private MenuItemOnClickListener menuItemOnClickListener;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStyle(MenuItemStyle style) {
        this.style = style;
    }

    public MenuItemOnClickListener getMenuItemOnClickListener() {
        return menuItemOnClickListener;
    }

    public void setMenuItemOnClickListener(MenuItemOnClickListener menuItemOnClickListener) {
        this.menuItemOnClickListener = menuItemOnClickListener;
    }
}
