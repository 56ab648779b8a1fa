/*
 * Fixed store switch whose isWallpaperDisabled always returns false, leaving wallpaper actions
 * enabled.
 */
package com.evretec.milkyway;

/**
 * Switches of the store that this build is made for.
 */
public class MarketIntentHelper {
    /**
     * This build's store allows setting the wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
