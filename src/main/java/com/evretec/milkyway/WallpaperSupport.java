/*
 * Constant switches for the wallpaper flow: both queries always return false and showFallback does
 * nothing, so callers never force a chooser or open a fallback screen.
 */
package com.evretec.milkyway;

import android.app.Activity;

/**
 * How this build sets a wallpaper: no chooser is forced, and there is no fallback screen, so the
 * app writes the wallpaper itself when no app takes the "set as" chooser.
 */
public class WallpaperSupport {
    public static boolean isChooserRequired() {
        return false;
    }

    public static boolean hasFallback() {
        return false;
    }

    /**
     * Only called when hasFallback() is true, which this build never is.
     */
    public static void showFallback(Activity activity) {
    }
}
