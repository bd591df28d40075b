/*
 * Shows a short toast at the center of the screen instead of the default position; Gravity.CENTER
 * with zero offsets places it there.
 */
package com.brirarel.university.utils.customview;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 成功提示：屏幕中间弹出的 Toast。
 */
public class T {

    public static void showAnimSuccessToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
