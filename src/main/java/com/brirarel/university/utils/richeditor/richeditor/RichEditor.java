/*
 * A multi-line EditText whose content is styled text read from and written back as HTML. setHtml
 * parses HTML into spans through Html.fromHtml, with HtmlImageGetter loading the images. The
 * toolbar methods (setBold, setUnderline, setTextColor, setHeading, insertImage) add or remove
 * spans on the current selection. Every text edit passes through the TextWatcher, which trims
 * heading spans to one line and then calls notifyTextChange. notifyTextChange rebuilds the whole
 * HTML line by line with getHtml and appendRun and hands it to the listener, so the listener
 * always gets the full document, never a diff.
 */
package com.brirarel.university.utils.richeditor.richeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;

import com.brirarel.university.utils.richeditor.view.HtmlImageGetter;

/**
 * 富文本编辑框：加粗、下划线、标题字号（整行，写成 <h2>…<h5>）、文字颜色（<font color>）和图片
 * （<img src="..." alt="...">）。内容以 HTML 读写，每次改动都把 HTML 交给 OnTextChangeListener。
 */
public class RichEditor extends EditText {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /** 与 android.text.Html 解析 <h1>…<h6> 用的字号倍数相同，读回的标题能认出来 */
    private static final float[] HEADING_SIZES = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
    /**
     * Selectors passed to toggleStyle, isStyle and newStyle; any value other than BOLD is treated
     * as underline.
     */
    private static final int BOLD = 0;
    private static final int UNDERLINE = 1;

    private OnTextChangeListener onTextChangeListener;

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.TOP);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 标题只管一行：在标题行里回车后，新行不再是标题
                for (RelativeSizeSpan span : s.getSpans(0, s.length(), RelativeSizeSpan.class)) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    while (start < end && s.charAt(start) == '\n') {
                        start++;
                    }
                    int newline = TextUtils.indexOf(s, '\n', start);
                    if (newline < 0 || newline > end) {
                        newline = end;
                    }
                    // A span that was empty from the start, as setHeading leaves on an empty line,
                    // is kept so that text typed there becomes the heading; a non-empty span that
                    // covered only newlines is dropped.
                    if (start == newline && s.getSpanStart(span) < end) {
                        s.removeSpan(span);
                    } else if (start != s.getSpanStart(span) || newline != end) {
                        s.setSpan(span, start, newline, s.getSpanFlags(span));
                    }
                }
                // Runs after every text edit, including the setText inside setHtml, so the
                // listener also receives the HTML that was just loaded.
                notifyTextChange();
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public void setHtml(String html) {
        // 把 alt 放进 src 的值里带进 ImageSpan，图片地址由 HtmlImageGetter 取引号前的部分
        html = html.replaceAll("src=\"([^\"]*)\"\\s+alt=\"([^\"]*)\"", "src=\"$1&quot; alt=&quot;$2\"");
        setText(Html.fromHtml(html, new HtmlImageGetter(this), null));
    }

    public void setEditorHeight(int height) {
        // The height is given in dp and multiplied by the screen density to get pixels, e.g. 200
        // at density 2.0 gives a 400 px minimum.
        setMinHeight((int) (height * getResources().getDisplayMetrics().density));
    }

    public void setEditorFontSize(int px) {
        // The size is taken as raw pixels, with no scaling for density or font scale.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setEditorFontColor(int color) {
        // Calls super because setTextColor is overridden in this class to colour the selection
        // instead of the whole view.
        super.setTextColor(color);
    }

    public void setPlaceholder(String placeholder) {
        setHint(placeholder);
    }

    public void setBold() {
        toggleStyle(BOLD);
    }

    public void setUnderline() {
        toggleStyle(UNDERLINE);
    }

    /** 选中文字（无选中时为光标后输入的文字）的颜色 */
    @Override
    public void setTextColor(int color) {
        // Span changes do not fire the TextWatcher, so the listener is notified here directly.
        // With no selection, setSpan places an empty INCLUSIVE span that text typed next takes on.
        setSpan(new ForegroundColorSpan(color), getSelectionStart(), getSelectionEnd());
        notifyTextChange();
    }

    /** 光标所在各行设为第 level 级标题 */
    public void setHeading(int level) {
        Editable text = getText();
        // start is the first character of the line holding the selection start: the backward
        // search begins at the character before the cursor, and a result of -1 gives 0. E.g. in
        // "ab\ncd" with the cursor at 4, start is 3 and end falls back to the length 5.
        int start = TextUtils.lastIndexOf(text, '\n', getSelectionStart() - 1) + 1;
        int end = TextUtils.indexOf(text, '\n', getSelectionEnd());
        if (end < 0) {
            end = text.length();
        }
        // Heading spans already on these lines are removed first, so a line carries only one
        // level.
        for (RelativeSizeSpan span : text.getSpans(start, end, RelativeSizeSpan.class)) {
            text.removeSpan(span);
        }
        // level must be 1 to 6, since it indexes HEADING_SIZES, and headingLevel maps the size
        // back through the same table. INCLUSIVE_INCLUSIVE lets text typed at either edge,
        // including a newline, join the heading; the TextWatcher then trims the span back to one
        // line.
        text.setSpan(new RelativeSizeSpan(HEADING_SIZES[level - 1]), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        notifyTextChange();
    }

    public void insertImage(String url, String alt) {
        // U+FFFC is the object-replacement character that carries the ImageSpan, one per image.
        // The span source embeds alt in the same form setHtml builds. Replacing the text fires the
        // TextWatcher, so the listener is notified without an explicit call.
        SpannableString image = new SpannableString("\uFFFC");
        image.setSpan(new ImageSpan(new HtmlImageGetter(this).getDrawable(url), url + "\" alt=\"" + alt),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getText().replace(getSelectionStart(), getSelectionEnd(), image);
    }

    /**
     * If a matching span overlaps the selection, the style is removed from the selected part only
     * and any parts outside it are re-created as new spans; otherwise the style is applied to the
     * whole selection. E.g. with bold over 0..10 and selection 3..6, bold ends up on 0..3 and
     * 6..10. With a bare cursor, a surrounding bold span is split at the cursor, so text typed
     * there is not bold.
     */
    private void toggleStyle(int style) {
        Editable text = getText();
        int start = getSelectionStart();
        int end = getSelectionEnd();
        boolean had = false;
        for (Object span : text.getSpans(start, end, Object.class)) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // With a real selection, spans that only touch its edges are skipped, so a styled
            // neighbouring word doesn't count as already styled.
            if (!isStyle(span, style) || (start < end && (spanEnd <= start || spanStart >= end))) {
                continue;
            }
            // 去掉选中部分的样式，选区外的部分保留
            had = true;
            text.removeSpan(span);
            if (spanStart < start) {
                text.setSpan(newStyle(style), spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (spanEnd > end) {
                text.setSpan(newStyle(style), end, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (!had) {
            setSpan(newStyle(style), start, end);
        }
        notifyTextChange();
    }

    private void setSpan(Object span, int start, int end) {
        // 没有选中文字时放一个空的样式，接着输入的文字会带上它
        getText().setSpan(span, start, end, start == end ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    private static boolean isStyle(Object span, int style) {
        if (style == BOLD) {
            return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
        }
        return span instanceof UnderlineSpan;
    }

    private static Object newStyle(int style) {
        return style == BOLD ? new StyleSpan(Typeface.BOLD) : new UnderlineSpan();
    }

    private void notifyTextChange() {
        if (onTextChangeListener != null) {
            onTextChangeListener.onTextChange(getHtml());
        }
    }

    /**
     * Splits the text at '\n' and writes each line either as an <hN> block or as inline runs, with
     * <br> between lines. The <= bound makes the loop also visit the empty line after a trailing
     * newline.
     */
    private String getHtml() {
        Editable text = getText();
        StringBuilder out = new StringBuilder();
        int lineStart = 0;
        int previousLevel = 0;
        boolean previousEmpty = false;
        while (lineStart <= text.length()) {
            int lineEnd = TextUtils.indexOf(text, '\n', lineStart);
            if (lineEnd < 0) {
                lineEnd = text.length();
            }
            if (lineStart == lineEnd && previousLevel > 0) {
                // 标题后的一个空行是 Html.fromHtml 给标题留的段距，不写进 HTML（否则每读写一次多一行）
                previousLevel = -1;
                lineStart = lineEnd + 1;
                continue;
            }
            int level = headingLevel(text, lineStart, lineEnd);
            // 标题是块元素，前后自带换行；只在两个普通行之间或空行后面写 <br>
            if (lineStart > 0 && (level == 0 && previousLevel == 0 || previousEmpty)) {
                out.append("<br>");
            }
            if (level > 0) {
                out.append("<h").append(level).append('>');
            }
            int runStart = lineStart;
            while (runStart < lineEnd) {
                // nextSpanTransition cuts the line at every span start or end, so within each run
                // the set of spans does not change and appendRun can style the run as one piece.
                int runEnd = text.nextSpanTransition(runStart, lineEnd, Object.class);
                appendRun(out, text, runStart, runEnd);
                runStart = runEnd;
            }
            if (level > 0) {
                out.append("</h").append(level).append('>');
            }
            previousLevel = level;
            previousEmpty = lineStart == lineEnd;
            lineStart = lineEnd + 1;
        }
        return out.toString();
    }

    /**
     * Empty lines return 0, so a zero-width heading span on an empty line is never written.
     * Otherwise the first RelativeSizeSpan whose factor exactly equals a table entry gives the
     * 1-based level, e.g. 1.3f gives 3; factors not in the table leave the line plain.
     */
    private static int headingLevel(Editable text, int start, int end) {
        if (start >= end) {
            return 0;
        }
        for (RelativeSizeSpan span : text.getSpans(start, end, RelativeSizeSpan.class)) {
            for (int i = 0; i < HEADING_SIZES.length; i++) {
                if (span.getSizeChange() == HEADING_SIZES[i]) {
                    return i + 1;
                }
            }
        }
        return 0;
    }

    /**
     * If the run holds an image, only its first ImageSpan is written and the run's U+FFFC
     * character is dropped. Otherwise the spans covering the run are collected, tags are opened in
     * the order link, font, b, u, and the closing tags are built in reverse by inserting each one
     * at the front, so they nest, e.g. <a><font><b>x</b></font></a>.
     */
    private static void appendRun(StringBuilder out, Editable text, int start, int end) {
        ImageSpan[] images = text.getSpans(start, end, ImageSpan.class);
        if (images.length > 0) {
            // ImageSpan 的 source 里已带着 alt
            out.append("<img src=\"").append(images[0].getSource()).append("\">");
            return;
        }
        boolean bold = false;
        boolean underline = false;
        ForegroundColorSpan color = null;
        URLSpan link = null;
        for (Object span : text.getSpans(start, end, Object.class)) {
            // 光标处的空样式和输入法的临时下划线不写进 HTML
            if (text.getSpanStart(span) == text.getSpanEnd(span) || (text.getSpanFlags(span) & Spanned.SPAN_COMPOSING) != 0) {
                continue;
            }
            bold |= isStyle(span, BOLD);
            underline |= isStyle(span, UNDERLINE);
            if (span instanceof ForegroundColorSpan) {
                color = (ForegroundColorSpan) span;
            } else if (span instanceof URLSpan) {
                link = (URLSpan) span;
            }
        }
        StringBuilder close = new StringBuilder();
        if (link != null) {
            out.append("<a href=\"").append(link.getURL()).append("\">");
            close.insert(0, "</a>");
        }
        if (color != null) {
            // The alpha byte is masked off and the RGB value printed as six hex digits, e.g.
            // 0xFFFF0000 gives #FF0000.
            out.append(String.format("<font color=\"#%06X\">", color.getForegroundColor() & 0xFFFFFF));
            close.insert(0, "</font>");
        }
        if (bold) {
            out.append("<b>");
            close.insert(0, "</b>");
        }
        if (underline) {
            out.append("<u>");
            close.insert(0, "</u>");
        }
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);
            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c == ' ' && (i == 0 || text.charAt(i - 1) == ' ' || text.charAt(i - 1) == '\n')) {
                out.append("&nbsp;");
            } else {
                out.append(c);
            }
        }
        out.append(close);
    }
}
