/*
 * Builder that renders an HTML string into a TextView. from stores the HTML, clickable and
 * urlClick set the options, and into does the work. into parses the HTML with Html.fromHtml using
 * HtmlImageGetter, then replaces every URLSpan either with one that calls the listener or with
 * nothing.
 */
package com.brirarel.university.utils.richeditor.view;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 在 TextView 里显示 HTML：图片用 Glide 加载，可点击的链接交给 OnUrlClickListener。
 * 用法：RichText.from(html).clickable(true).urlClick(listener).into(textView)
 */
public class RichText {

    private String html;
    private boolean clickable;
    private OnUrlClickListener onUrlClickListener;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public RichText urlClick(OnUrlClickListener onUrlClickListener) {
        this.onUrlClickListener = onUrlClickListener;
        return this;
    }

    public void into(TextView textView) {
        SpannableStringBuilder text = new SpannableStringBuilder(
                Html.fromHtml(html, new HtmlImageGetter(textView), null));
        // Every link span is removed first; when clickable is false none is put back, so links
        // show as plain text and URLSpan's default click handling never runs.
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            if (clickable) {
                text.setSpan(new URLSpan(span.getURL()) {
                    @Override
                    public void onClick(View widget) {
                        // The listener's return value is ignored, so nothing further happens after
                        // the call either way.
                        onUrlClickListener.urlClicked(getURL());
                    }
                }, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        // LinkMovementMethod is what routes taps on the text to the spans' onClick.
        if (clickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
