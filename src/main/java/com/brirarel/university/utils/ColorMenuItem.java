/*
 * Holds one picker entry: the color int handed back to callers and the drawable drawn for it in
 * the grid. BottomMenuFragment creates 24 of these and reads getColor by grid position.
 */
package com.brirarel.university.utils;

import android.graphics.drawable.Drawable;

public class ColorMenuItem {
    private int color;
    private Drawable colorImage;

    public ColorMenuItem(int color, Drawable colorImage) {
        this.color = color;
        this.colorImage = colorImage;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Drawable getColorImage() {
        return colorImage;
    }

    public void setColorImage(Drawable colorImage) {
        this.colorImage = colorImage;
    }
}
