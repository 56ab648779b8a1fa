/*
 * Resolves the theme's windowBackground, following references, and returns it as an ARGB int only
 * when it ends in a colour value; a drawable or an unresolved attribute yields white.
 */
package com.evretec.milkyway;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Reads colours from the current theme.
 */
public class ColorResolver {
    /**
     * The theme's window background colour, or white when the background is not a plain colour.
     */
    public static int resolveWindowColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return Color.WHITE;
    }
}
