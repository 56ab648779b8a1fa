/*
 * Process-wide photo loader. loadDrawable answers at once from an LruCache when it can; otherwise
 * it queues a decode on a two-thread pool, caches the result and posts the callback to the main
 * looper. Callers get null on a miss and must wait for ImageLoadCallback. Because the single
 * instance lives as long as its application, every screen shares the same cache.
 */
package com.evretec.milkyway;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes photos from the assets off the main thread and keeps them in a memory cache of an
 * eighth of the heap. The callback of a load runs on the main thread.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;
    private final Resources resources;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Capacity and sizeOf are both in bytes. For example, a 256 MiB heap limit gives 32 MiB, room
     * for about eight 1000×1000 ARGB_8888 bitmaps of 4,000,000 bytes each.
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        this.context = context;
        resources = context.getResources();
    }

    public static synchronized ImageLoader getInstance(Context context) {
        // One loader for the running application.
        if (instance == null || instance.context != context.getApplicationContext()) {
            // Only the application context is kept, so the loader never holds a screen; a
            // different application replaces the loader together with its cache.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached photo at assetPath, or null after starting its load; the callback gets
     * the photo once it is decoded.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }

        // Two misses for the same path before the first decode finishes start two decodes; the
        // later put replaces the earlier entry, and both callbacks run.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = resources.getAssets().open(assetPath)) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // An asset that does not decode is neither cached nor reported, so its
                    // callback never runs.
                    if (bitmap == null) {
                        return;
                    }
                    final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                    cache.put(assetPath, drawable);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(drawable);
                        }
                    });
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        });
        return null;
    }
}
