/*
 * Loads the given path or URL into the image view through Glide; Banner calls it once for each
 * page it creates.
 */
package com.brirarel.university.utils.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 轮播图用 Glide 加载图片。
 */
public class GlideImageLoader {

    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
