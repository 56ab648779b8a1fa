package android.app.wallpaper;

/**
 * Host fix, not part of the app: Robolectric 4.18.1's WallpaperManager shadow names this API 36
 * class in its methods, and the SDK 35 framework that the tests run on lacks it, so
 * WallpaperManager could not load. Nothing calls it.
 */
public final class WallpaperDescription {
}
