package com.torbero.manzhan.utils;

/**
 * Screen size in pixels, filled in by BaseActivity.
 */
public class ShareConfig {
    public static int screenWidth;
    public static int screenHeight;
}
