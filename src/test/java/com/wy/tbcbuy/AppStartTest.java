/*
 * Starts the launcher activity against the backend the base class runs, waits until the home
 * screen's new and active lists and its hot layout all hold content, checks that the shown texts
 * include a product name, then draws the whole window into target/home.png.
 */
package com.wy.tbcbuy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.wy.tbcbuy.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** The start: TbcApplication and the launcher MainActivity show the home tab filled from the backend. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void launcherShowsHomeTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        final View root = root(main);
        final RecyclerView homeNew = root.findViewById(R.id.home_new);
        final RecyclerView homeActive = root.findViewById(R.id.home_active);
        final LinearLayout homeHot = root.findViewById(R.id.home_hot);
        // Polls by idling the main looper, because backend replies come on io threads and reach
        // the views only through posts to it; waitFor fails after 15 seconds.
        waitFor("home products", new Callable<Boolean>() {
            public Boolean call() {
                return itemCount(homeNew) > 0 && itemCount(homeActive) > 0 && homeHot.getChildCount() > 0;
            }
        });
        String shown = texts(root);
        System.out.println("Home screen shows:\n" + shown);
        assertTrue(shown, shown.contains("细木工板"));

        // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
        // render real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/home.png");
    }
}
