/*
 * Shows a message dialog with a confirm button and an optional cancel button. The setters store
 * the text, button labels and click listeners, and onCreate applies them. The platform runs
 * onCreate when the dialog is first shown, so the setters must be called before show(). The cancel
 * flag is fixed at construction and chooses between a two-button look and a confirm-only look.
 */
package com.brirarel.university.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirarel.university.R;

public class CustomDialog extends Dialog {
    private String content;
    private String leftButton;
    private String rightButton;
    private View.OnClickListener onConfirmClickListener;
    private View.OnClickListener onCancelClickListener;
    /**
     * Only the three-argument constructor assigns this; the single-argument one leaves it false
     * (confirm alone). onCreate reads it to decide the button layout.
     */
    private boolean showCnacelButton;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme, boolean showCnacelButton) {
        super(context, theme);

        this.showCnacelButton = showCnacelButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);

        WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width is the display width minus 150 pixels, so a 1080-pixel display gives a 930-pixel
        // dialog. Height is left as the attributes already had it.
        p.width = d.getWidth() - 150;
        getWindow().setAttributes(p);

        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        // Empty or null content leaves the text view at whatever visibility the layout gives it.
        if(!TextUtils.isEmpty(content)){
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(content);
        }

        TextView tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);

        // Null or empty labels keep the layout's own button text.
        if(!TextUtils.isEmpty(leftButton)) {
            tvCancel.setText(leftButton);
        }
        if(!TextUtils.isEmpty(rightButton)) {
            tvConfirm.setText(rightButton);
        }
        // Without a listener set, this code attaches no click handler to that button.
        if(onConfirmClickListener != null) {
            tvConfirm.setOnClickListener(onConfirmClickListener);
        }

        if(onCancelClickListener != null) {
            tvCancel.setOnClickListener(onCancelClickListener);
        }

        // With two buttons, confirm shows white text on mazarine. With confirm alone, the colors
        // swap to mazarine text on white.
        if(showCnacelButton) {
            tvCancel.setVisibility(View.VISIBLE);
            tvConfirm.setTextColor(getContext().getResources().getColor(R.color.white));
            tvConfirm.setBackgroundColor(getContext().getResources().getColor(R.color.mazarine));
        }else{
            tvCancel.setVisibility(View.GONE);
            tvConfirm.setTextColor(getContext().getResources().getColor(R.color.mazarine));
            tvConfirm.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setBottonText(String leftButton, String rightButton){
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    public void setOnConfirmClickListener(View.OnClickListener onConfirmClickListener){
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setOnCancelClickListener(View.OnClickListener onCancelClickListener){
        this.onCancelClickListener = onCancelClickListener;
    }
}
