/*
 * Single-method callback that RichText calls with the URL of a tapped link.
 */
package com.brirarel.university.utils.richeditor.view;

/**
 * 富文本里的链接被点击时调用，返回是否已处理。
 */
public interface OnUrlClickListener {

    boolean urlClicked(String url);
}
