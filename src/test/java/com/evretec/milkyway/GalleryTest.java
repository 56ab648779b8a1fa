/*
 * Robolectric tests that build the gallery screen fully and drive it as a user would. They count
 * cells, wait for the background thumbnail loads, tap a cell to start the detail screen and
 * long-press one to read its context menu. Each test gets a fresh gallery from startGallery, while
 * ImageLoader's cache lasts as long as the application, which the cache test relies on.
 */
package com.evretec.milkyway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The gallery starts, its thumbnails load, a tap opens the photo and a long press
 * offers wallpaper and share.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private Gallery90380 gallery;
    private RecyclerView grid;

    @Before
    public void startGallery() {
        // setup runs create, start and resume, so the grid is laid out and has child views.
        gallery = Robolectric.buildActivity(Gallery90380.class).setup().get();
        grid = gallery.findViewById(R.id.recycler);
    }

    private ImageView thumbnail(int position) {
        // A child's index equals its adapter position only while every cell is on screen, which
        // the first test checks.
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    public void startShowsTitleAndOneCellPerPhoto() {
        assertEquals("Milky Way", gallery.getSupportActionBar().getTitle());
        int photos = gallery.getResources().getStringArray(R.array.Gallery90380_photo_index_files).length;
        assertEquals(photos, grid.getAdapter().getItemCount());
        assertEquals(photos, grid.getChildCount());
    }

    @Test
    public void thumbnailsLoadInTheBackgroundAndComeFromTheCacheNextTime() throws Exception {
        StartApp.waitForThumbnails(grid);
        Drawable first = thumbnail(0).getDrawable();
        Drawable second = thumbnail(1).getDrawable();
        // Different widths show that the two cells received different photos, not one photo
        // repeated.
        assertNotEquals(first.getIntrinsicWidth(), second.getIntrinsicWidth());

        // A second gallery gets the cached photos at bind time, without waiting.
        Gallery90380 again = Robolectric.buildActivity(Gallery90380.class).setup().get();
        RecyclerView againGrid = again.findViewById(R.id.recycler);
        ImageView cached = againGrid.getChildAt(0).findViewById(R.id.thumbnail);
        // The same instance, not just an equal one: the second screen got the first screen's
        // cached drawable while binding, so no load is left pending and its tag is already null.
        assertSame(first, cached.getDrawable());
        assertNull(cached.getTag());
    }

    @Test
    public void callbackLeavesAViewThatWasBoundToAnotherPhoto() {
        ImageView view = new ImageView(gallery);
        view.setTag("Gallery90380/gallery_0/milkyway_2.jpg");
        // The callback's path differs from the tag, as it would for a recycled view.
        new ImageLoadCallback(view, "Gallery90380/gallery_0/milkyway_1.jpg")
                .onImageLoaded(new android.graphics.drawable.BitmapDrawable());
        assertNull(view.getDrawable());
        assertEquals("Gallery90380/gallery_0/milkyway_2.jpg", view.getTag());
    }

    @Test
    public void tapOpensThePhotoAndUpGoesBack() {
        grid.getChildAt(1).performClick();
        // The shadow records the intent instead of launching anything.
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery90380_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));

        // Building with the recorded intent makes getIntent return it, so the screen reads
        // position 1.
        Gallery90380_Content content =
                Robolectric.buildActivity(Gallery90380_Content.class, started).setup().get();
        Drawable photo = ((ImageView) content.findViewById(R.id.photo)).getDrawable();
        // These are the dimensions of the decoded asset for position 1.
        assertEquals(150, photo.getIntrinsicWidth());
        assertEquals(100, photo.getIntrinsicHeight());

        // The home id reaches AndromoActivity.onOptionsItemSelected, which calls onBackPressed and
        // finishes only the detail screen.
        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        // Builds cell 2's context menu the way a long press would, collecting the items into the
        // builder.
        grid.getChildAt(2).createContextMenu(menu);

        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        assertEquals(2, menu.size());
        MenuItem wallpaper = menu.getItem(0);
        MenuItem share = menu.getItem(1);
        assertEquals(1, wallpaper.getGroupId());
        // Both items use item id 2 and differ only by group id, so the handler must tell them
        // apart by group.
        assertEquals(2, wallpaper.getItemId());
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle());
    }
}
