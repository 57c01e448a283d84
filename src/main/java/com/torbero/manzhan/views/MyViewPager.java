/*
 * Passes each touch event to the ViewPager first, then watches the same stream for a tap. A down
 * event arms a tap. Movement past the touch slop, a second finger or a cancel disarms it. A lift
 * still within the slop calls the listener. downX, downY and isTap carry state across the events
 * of one gesture.
 */
package com.torbero.manzhan.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Banner pager that reports a tap (finger lifted near where it went down) to its
 * OnSingleTouchListener. A swipe is not a tap.
 */
public class MyViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    private OnSingleTouchListener onSingleTouchListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean isTap;

    public MyViewPager(Context context) {
        this(context, null);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The slop is in pixels, already scaled for this device's density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
        this.onSingleTouchListener = onSingleTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pager sees the event first and its result is returned unchanged, so tap tracking
        // never consumes or blocks swipes.
        boolean handled = super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (movedTooFar(ev)) {
                    isTap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // The lift point is checked again because it can lie past the slop even when no
                // move event reported that distance.
                if (isTap && !movedTooFar(ev) && onSingleTouchListener != null) {
                    onSingleTouchListener.onSingleTouch();
                }
                isTap = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_DOWN:
                isTap = false;
                break;
        }
        return handled;
    }

    private boolean movedTooFar(MotionEvent ev) {
        // Either axis alone over the slop counts. With a 16 px slop, a lift 10 px right and 20 px
        // down is not a tap.
        return Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop;
    }
}
