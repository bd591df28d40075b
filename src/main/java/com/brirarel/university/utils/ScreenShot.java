/*
 * Captures the activity's decor view into a bitmap, crops off the status bar plus a caller-given
 * top and bottom height, and writes the rest as a JPEG into the given directory. A toast tells the
 * user whether it worked, and all of it runs on the calling thread.
 */
package com.brirarel.university.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 截屏：保存当前页面去掉状态栏、顶部栏和底部栏后的部分
 */
public class ScreenShot {

    public static void shoot(Activity activity, int topHeight, int bottomHeight, String path, String filename) {
        View view = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        // The visible frame's top is the status bar offset; adding topHeight gives the first row
        // kept, e.g. 24 + 48 = 72.
        view.getWindowVisibleDisplayFrame(frame);
        int top = frame.top + topHeight;
        try {
            Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(screen));
            // The kept height is the full height minus the rows above top and the bottomHeight
            // rows; if that comes out zero or negative, createBitmap throws and the catch shows
            // the failure toast.
            Bitmap bitmap = Bitmap.createBitmap(screen, 0, top, screen.getWidth(), screen.getHeight() - top - bottomHeight);
            new File(path).mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(path, filename))) {
                // Quality 100 is the highest JPEG setting; try-with-resources closes the stream
                // even when compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            Toast.makeText(activity, "已保存到" + path, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
