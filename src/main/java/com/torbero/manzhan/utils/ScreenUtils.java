/*
 * Reads display sizes in pixels: width or height from a context's resources, or both at once from
 * an activity's default display.
 */
package com.torbero.manzhan.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The activity's display size in pixels: {width, height}.
     */
    public static int[] initScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics fills the fresh metrics object in place. This needs an Activity for its
        // window manager, unlike the two Context-based getters above.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
