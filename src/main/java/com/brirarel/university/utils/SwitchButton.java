/*
 * Draws a pill-shaped toggle whose knob sits at the right end on a theme-colored track when
 * checked, and at the left on a gray track when not. Every click flips the state through
 * performClick and redraws. The size defaults to 48 by 28 dp unless the layout asks for something
 * else.
 */
package com.brirarel.university.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirarel.university.R;

/**
 * 开关按钮：点击切换开关状态；不可点击时不切换。
 */
public class SwitchButton extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets the framework route taps to performClick, which is where the
        // toggling happens.
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // invalidate schedules onDraw, so the knob moves to match the new state.
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state flips before super runs, so an attached click listener already sees the new
        // value.
        setChecked(!checked);
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the preferred size unless the spec is EXACTLY or a smaller AT_MOST;
        // e.g. at density 2 the default is 96 by 56 px.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // The radius is half the height, which makes the track ends fully round and lets the knob
        // fill the height.
        float r = h / 2;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(getResources().getColor(checked ? R.color.themeColor : R.color.gainsboro));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(getResources().getColor(R.color.white));
        // The knob center sits r in from the left or right edge; r - 3 leaves a 3 px ring of track
        // color around it.
        canvas.drawCircle(checked ? getWidth() - r : r, r, r - 3, paint);
    }
}
