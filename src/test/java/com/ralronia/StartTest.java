/*
 * Runs EntryActivity through Robolectric's setup (create, start, resume and visible) and checks
 * the loading screen: its text, and the position and size of the logo, footer logo, preload image
 * and text against the app's dimension resources. It then renders the whole decor view into a
 * bitmap, writes it as a PNG and ends the activity's life. Native graphics mode makes the drawing
 * produce real pixels.
 */
package com.ralronia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Job 1, and the start command: launches EntryActivity, prints the screen and writes a PNG of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherShowsLoadingScreen() throws Exception {
        ActivityController<EntryActivity> controller = Robolectric.buildActivity(EntryActivity.class).setup();
        Activity activity = controller.get();
        View screen = activity.getWindow().getDecorView();

        TextView text = activity.findViewById(R.id.textLoad);
        // The expected text is a fixed prefix, the app_name string and "...", so renaming the app
        // in resources changes it too.
        assertEquals("正在启动" + activity.getString(R.string.app_name) + "...", text.getText().toString());
        System.out.println("screen " + screen.getWidth() + "x" + screen.getHeight() + ", text \"" + text.getText()
                + "\" at top " + text.getTop());
        Resources res = activity.getResources();
        assertPlaced(activity, R.id.ld_logo, "logo", res.getDimension(R.dimen.logo_left), res.getDimension(R.dimen.logo_top),
                res.getDimension(R.dimen.logo_width), res.getDimension(R.dimen.logo_height));
        assertPlaced(activity, R.id.ld_logofoot, "footer logo", res.getDimension(R.dimen.logofoot_left),
                res.getDimension(R.dimen.logofoot_top), res.getDimension(R.dimen.logofoot_width),
                res.getDimension(R.dimen.logofoot_height));
        assertPlaced(activity, R.id.ld_preload, "preload image", res.getDimension(R.dimen.preload_left),
                res.getDimension(R.dimen.preload_top), res.getDimension(R.dimen.preload_width),
                res.getDimension(R.dimen.preload_height));
        // Dimensions are floats and view bounds are ints; the (int) casts expect truncation, so a
        // dimension of 120.7 px must land at 120.
        assertEquals((int) res.getDimension(R.dimen.textload_top), text.getTop());

        // The text blinks: draw the first, opaque frame of its blink.
        text.getAnimation().start();
        // Sized to the decor view as laid out; a zero width or height would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if the target directory does
        // not exist.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + png.getAbsolutePath());
        // Runs the engine's onDestroy and clears EntryActivity._instance before another test
        // builds a new activity.
        controller.pause().stop().destroy();
    }

    private static void assertPlaced(Activity activity, int id, String name, float left, float top, float width, float height) {
        View view = activity.findViewById(id);
        // Printed before the asserts so a failing run still shows where each view landed.
        System.out.println(name + " at " + view.getLeft() + "," + view.getTop() + " size " + view.getWidth() + "x" + view.getHeight());
        assertEquals((int) left, view.getLeft());
        assertEquals((int) top, view.getTop());
        assertEquals((int) width, view.getWidth());
        assertEquals((int) height, view.getHeight());
    }
}
