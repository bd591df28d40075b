/*
 * Renders the home screen against seeded backend data and reports what it shows. It loads the seed
 * file into the StubServer that the base class starts, opens MainActivity, and waits with settle
 * for the screen's worker threads. It then prints every visible non-empty text and saves a PNG of
 * the decor view.
 */
package com.brirarel.university;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirarel.university.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;

/**
 * The start (not a test; the normal run does not pick it up): the stand-in backend with the data of
 * stubs/server/seed.json, MainActivity under Robolectric; prints the texts on the home page and writes it to
 * target/start.png. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends StubServerTest {

    @Test
    public void start() throws IOException {
        server.store.load(Paths.get("stubs/server/seed.json"));
        System.out.println("替身后台：127.0.0.1:" + server.port());
        View screen = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        // settle must run before printing and drawing, so that data fetched on background threads
        // is already on screen.
        settle();
        print(screen);
        // The bitmap takes the decor view's laid-out size, which follows from the screen set in
        // the @Config qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("屏幕截图：" + png.getAbsolutePath());
    }

    /** The texts of the visible views, in screen order. */
    private static void print(View view) {
        // An invisible or gone view hides its whole subtree, so the recursion stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
