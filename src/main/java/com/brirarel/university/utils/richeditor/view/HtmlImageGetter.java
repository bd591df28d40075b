/*
 * Supplies drawables for <img> tags to Html.fromHtml and to RichEditor.insertImage. Each call at
 * once returns a LevelListDrawable that shows a square placeholder at level 0, and starts an
 * asynchronous Glide bitmap load. When the bitmap arrives it is added as level 1, the bounds are
 * scaled to fit the view, and the TextView's text is set again so layout uses the new size.
 */
package com.brirarel.university.utils.richeditor.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 富文本里的 <img>：先占位，Glide 加载完后换成图片（宽度不超过 TextView）并刷新文字。
 * src 里带着 alt 时（RichEditor 为保留 alt 这样做）只取引号前的地址。
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private TextView textView;

    public HtmlImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        final LevelListDrawable drawable = new LevelListDrawable();
        // The placeholder side is 100 dp, e.g. 200 px at density 2.0.
        int size = (int) (100 * textView.getResources().getDisplayMetrics().density);
        drawable.addLevel(0, 0, new ColorDrawable(0xFFDCDCDC));
        drawable.setBounds(0, 0, size, size);
        // Splitting at the first double quote drops an embedded alt, e.g. a.png" alt="cat loads
        // a.png; a source without quotes is used whole. The load is started with the application
        // context.
        Glide.with(textView.getContext().getApplicationContext()).load(source.split("\"")[0]).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The width is capped at the view's content width, falling back to the
                        // screen width before the view has been laid out, and the height keeps the
                        // aspect ratio. E.g. a 1600x800 bitmap in a 1000 px wide content area gets
                        // bounds 1000x500.
                        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                        if (maxWidth <= 0) {
                            maxWidth = textView.getResources().getDisplayMetrics().widthPixels;
                        }
                        int width = Math.min(maxWidth, bitmap.getWidth());
                        drawable.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
                        drawable.setBounds(0, 0, width, width * bitmap.getHeight() / bitmap.getWidth());
                        drawable.setLevel(1);
                        // 重设文字让排版按新尺寸重算，编辑框的光标留在原处
                        CharSequence text = textView.getText();
                        int start = Selection.getSelectionStart(text);
                        int end = Selection.getSelectionEnd(text);
                        textView.setText(text);
                        // The selection start is -1 when the text has no selection, as in a plain
                        // TextView, so the cursor is only restored in an editor.
                        if (start >= 0) {
                            Selection.setSelection((Spannable) textView.getText(), start, end);
                        }
                    }
                });
        return drawable;
    }
}
