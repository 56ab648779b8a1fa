/*
 * Delivers a decoded photo to its view only while the view's tag still equals the requested path,
 * so a recycled view now bound elsewhere keeps its new photo; the tag is then cleared.
 */
package com.evretec.milkyway;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded photo into its ImageView, unless the view has since been bound to another path.
 */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String path;

    public ImageLoadCallback(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    /**
     * Runs on the main thread. The tag names the path that the view waits for; it is cleared once
     * the photo is set.
     */
    public void onImageLoaded(BitmapDrawable drawable) {
        if (path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
