package com.torbero.manzhan.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main pager: once a touch reaches it, its parents may not intercept the gesture, so its
 * swipes always page.
 */
public class UnInterceptViewPager extends ViewPager {

    public UnInterceptViewPager(Context context) {
        super(context);
    }

    public UnInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
