/*
 * Wraps ProgressDialog so a tap outside does not close it, and maps setTitleText onto the dialog's
 * message text.
 */
package com.brirarel.university.utils.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * “请稍候”进度框，服务请求期间显示
 */
public class SweetAlertDialog extends ProgressDialog {

    public SweetAlertDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(String text) {
        setMessage(text);
    }
}
