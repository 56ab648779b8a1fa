package com.evretec.milkyway;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not part of this project: it shows no ad and leaves the
 * content-ad area empty.
 */
public class AdLoader {
    public static void loadContentAd(Activity activity, LinearLayout contentAdLayout) {
    }
}
