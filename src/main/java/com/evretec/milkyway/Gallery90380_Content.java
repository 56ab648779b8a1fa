/*
 * Photo detail screen: the index_position extra selects a name from the Gallery90380_photo_files
 * array, and that asset under Gallery90380/gallery_0/ is decoded on the main thread into the photo
 * view. The base class's onCreate sets the layout and toolbar first, so the title and the view
 * lookup here must follow super.onCreate.
 */
package com.evretec.milkyway;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Detail screen: shows the photo at the index_position extra. Up goes back to the gallery.
 */
public class Gallery90380_Content extends AndromoActivity {
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return new AndromoActivity.ParentChecker().isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery90380_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Detail";
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery90380_activity_title);

        // A missing extra gives 0, the first photo, and position 1 opens the second name. An index
        // outside the array throws out of onCreate, since only IOException is caught.
        final int position = getIntent().getIntExtra("index_position", 0);
        final String[] photoNames = getResources().getStringArray(R.array.Gallery90380_photo_files);
        final ImageView photo = findViewById(R.id.photo);
        try (InputStream in = getAssets().open("Gallery90380/gallery_0/" + photoNames[position])) {
            photo.setImageDrawable(Drawable.createFromStream(in, photoNames[position]));
        } catch (IOException exception) {
            exception.printStackTrace();
        }
    }
}
