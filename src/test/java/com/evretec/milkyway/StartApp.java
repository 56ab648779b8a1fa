/*
 * Runnable check that the app starts. It finds the launcher activity through the package manager,
 * builds it, waits for the thumbnails, then prints the title, the cell count and each visible
 * cell's load state. waitForThumbnails is shared with GalleryTest and relies on ImageLoadCallback
 * clearing each thumbnail's tag.
 */
package com.evretec.milkyway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: opens the app's launcher screen in Robolectric, lets the thumbnails load and
 * prints what the screen shows. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher is looked up rather than named, so the check follows whichever screen is
        // declared as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        waitForThumbnails(grid);

        // Assumes the launcher is an AppCompatActivity with an action bar.
        System.out.println("title: " + ((android.support.v7.app.AppCompatActivity) activity)
                .getSupportActionBar().getTitle());
        System.out.println("cells: " + grid.getAdapter().getItemCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("cell " + i + ": "
                    + (thumbnail.getDrawable() != null ? "photo loaded" : "no photo"));
        }
    }

    /**
     * Runs the main looper until every cell's thumbnail has its photo (its tag cleared), for at
     * most five seconds.
     */
    static void waitForThumbnails(RecyclerView grid) throws InterruptedException {
        for (int tries = 0; tries < 500; tries++) {
            // Posted ImageLoader callbacks run only when Robolectric's paused main looper is idled
            // here; without this the tags would never clear.
            shadowOf(Looper.getMainLooper()).idle();
            boolean loaded = true;
            for (int i = 0; i < grid.getChildCount(); i++) {
                // &= keeps the result false once any cell is still waiting, while every cell is
                // still checked.
                loaded &= grid.getChildAt(i).findViewById(R.id.thumbnail).getTag() == null;
            }
            if (loaded) {
                return;
            }
            // Gives the pool threads time to decode. After 500 tries the method returns silently,
            // and the caller's assertions report the failure.
            Thread.sleep(10);
        }
    }
}
