/*
 * Reads the context's display metrics to give the screen width and to turn dp into whole pixels.
 */
package com.torbero.manzhan.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to pixels, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
        // 1.5 is 4.5, plus 0.5 is 5.0, and the cast gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
