/*
 * Keeps the crop rectangle in the four static Edge coordinates, which CropImageView and the
 * controllers share, draws it over the image and edits it from touch events. A changed image rect,
 * a new fixed-ratio flag or a new ratio each resets the rectangle through initCropWindow. A touch
 * down picks a corner controller, a side controller or a whole-rectangle move, and each later move
 * applies that choice until up or cancel.
 */
package com.torbero.manzhan.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the crop rectangle over the image and lets the finger change it: a corner or a side
 * near the touch is dragged through a controller, a touch inside moves the whole rectangle.
 * The rectangle never leaves the image rect (the bitmap's place in this view).
 */
public class CropOverlayView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint surroundingPaint = new Paint();

    /**
     * Converted from dp at construction so they scale with screen density. handleRadius is how
     * near a touch must come to a side to grab it; snapRadius is handed on to the edges;
     * cornerLength is the drawn handle length.
     */
    private final float handleRadius;
    private final float snapRadius;
    private final float cornerLength;

    /**
     * Null until CropImageView reports the bitmap's place. While null, nothing is drawn, touches
     * are refused and initCropWindow leaves the edges alone.
     */
    private Rect bitmapRect;
    private boolean fixedAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    private CropEdgeController pressedController;
    private boolean movingWhole;
    private float touchOffsetX;
    private float touchOffsetY;
    private float lastX;
    private float lastY;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = dp(24);
        snapRadius = dp(3);
        cornerLength = dp(16);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(2));
        borderPaint.setColor(0xAAFFFFFF);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(dp(4));
        cornerPaint.setColor(0xFFFFFFFF);
        surroundingPaint.setColor(0xB0000000);
    }

    /** The bitmap's place in this view. A new place resets the crop rectangle to fit it. */
    public void setBitmapRect(Rect rect) {
        // An equal rect returns early, so repeated layouts with the same place keep the user's
        // crop rectangle instead of resetting it.
        if (rect == null ? bitmapRect == null : rect.equals(bitmapRect)) {
            return;
        }
        // A copy is stored, so later changes to the caller's Rect do not move the image bounds
        // here.
        bitmapRect = rect == null ? null : new Rect(rect);
        initCropWindow();
    }

    public Rect getBitmapRect() {
        return bitmapRect;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        initCropWindow();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        initCropWindow();
    }

    private float getTargetAspectRatio() {
        // The float cast keeps the fraction that integer division would drop. Example: 16 by 9
        // gives about 1.78.
        return aspectRatioX / (float) aspectRatioY;
    }

    /** The whole image, or with a fixed ratio the largest centred rectangle of that ratio. */
    private void initCropWindow() {
        if (bitmapRect == null) {
            return;
        }
        // A ratio of 0 makes fitRect return the whole image rect, so without a fixed ratio the
        // crop starts as the full image.
        RectF crop = fitRect(new RectF(bitmapRect), fixedAspectRatio ? getTargetAspectRatio() : 0f);
        Edge.LEFT.setCoordinate(crop.left);
        Edge.TOP.setCoordinate(crop.top);
        Edge.RIGHT.setCoordinate(crop.right);
        Edge.BOTTOM.setCoordinate(crop.bottom);
        invalidate();
    }

    /** Largest rectangle of aspectRatio centred in bounds; bounds itself when aspectRatio is 0. */
    static RectF fitRect(RectF bounds, float aspectRatio) {
        if (aspectRatio <= 0f) {
            return new RectF(bounds);
        }
        // Example: bounds 400 by 200 with ratio 1 are wider than the ratio, so width becomes 200
        // and left is centre 200 minus 100. Bounds 200 by 400 take the other branch and get height
        // 200, centred vertically.
        if (bounds.width() / bounds.height() > aspectRatio) {
            float width = bounds.height() * aspectRatio;
            float left = bounds.centerX() - width / 2f;
            return new RectF(left, bounds.top, left + width, bounds.bottom);
        }
        float height = bounds.width() / aspectRatio;
        float top = bounds.centerY() - height / 2f;
        return new RectF(bounds.left, top, bounds.right, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmapRect == null) {
            return;
        }
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // darken the image outside the crop rectangle
        canvas.drawRect(bitmapRect.left, bitmapRect.top, bitmapRect.right, top, surroundingPaint);
        canvas.drawRect(bitmapRect.left, bottom, bitmapRect.right, bitmapRect.bottom, surroundingPaint);
        // The top and bottom bands span the full image width, while the side bands only span from
        // top to bottom, so no area is darkened twice.
        canvas.drawRect(bitmapRect.left, top, left, bottom, surroundingPaint);
        canvas.drawRect(right, top, bitmapRect.right, bottom, surroundingPaint);

        canvas.drawRect(left, top, right, bottom, borderPaint);

        // corner handles
        canvas.drawLine(left, top, left + cornerLength, top, cornerPaint);
        canvas.drawLine(left, top, left, top + cornerLength, cornerPaint);
        canvas.drawLine(right, top, right - cornerLength, top, cornerPaint);
        canvas.drawLine(right, top, right, top + cornerLength, cornerPaint);
        canvas.drawLine(left, bottom, left + cornerLength, bottom, cornerPaint);
        canvas.drawLine(left, bottom, left, bottom - cornerLength, cornerPaint);
        canvas.drawLine(right, bottom, right - cornerLength, bottom, cornerPaint);
        canvas.drawLine(right, bottom, right, bottom - cornerLength, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or without an image lets the touch go to other views.
        if (!isEnabled() || bitmapRect == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getParent() != null) {
                    // Once a drag moves, the parent is asked not to intercept, so a scrolling
                    // container does not take the gesture; up and cancel give that back.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                onActionMove(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                pressedController = null;
                movingWhole = false;
                invalidate();
                return true;
        }
        return false;
    }

    /** Picks what the touch holds: a corner, a side, or (inside) the whole rectangle. */
    private void onActionDown(float x, float y) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        Edge vertical = null;
        Edge horizontal = null;
        // A side is near only within handleRadius of it, and only while the touch lies alongside
        // the rectangle widened by handleRadius. When both opposite sides qualify, the closer one
        // wins, with ties going to left or top.
        if (y > top - handleRadius && y < bottom + handleRadius) {
            float toLeft = Math.abs(x - left);
            float toRight = Math.abs(x - right);
            if (Math.min(toLeft, toRight) <= handleRadius) {
                vertical = toLeft <= toRight ? Edge.LEFT : Edge.RIGHT;
            }
        }
        if (x > left - handleRadius && x < right + handleRadius) {
            float toTop = Math.abs(y - top);
            float toBottom = Math.abs(y - bottom);
            if (Math.min(toTop, toBottom) <= handleRadius) {
                horizontal = toTop <= toBottom ? Edge.TOP : Edge.BOTTOM;
            }
        }

        pressedController = null;
        movingWhole = false;
        // Near both a horizontal and a vertical side means a corner. A touch inside but within
        // handleRadius of a side grabs that side, so movingWhole applies only deeper inside.
        // Example: handle 24 px, rectangle 0 to 200, touch at x 100, y 10 grabs TOP.
        if (horizontal != null && vertical != null) {
            pressedController = new CornerController(horizontal, vertical);
        } else if (horizontal != null) {
            pressedController = new HorizontalEdgeController(horizontal);
        } else if (vertical != null) {
            pressedController = new VerticalEdgeController(vertical);
        } else if (x > left && x < right && y > top && y < bottom) {
            movingWhole = true;
        }
        // the held edges keep their distance to the finger, so they don't jump to it
        touchOffsetX = vertical != null ? vertical.getCoordinate() - x : 0f;
        // Example: grabbing RIGHT at 300 with the finger at 290 stores offset 10, so a move to 350
        // puts the edge at 360.
        touchOffsetY = horizontal != null ? horizontal.getCoordinate() - y : 0f;
        lastX = x;
        lastY = y;
        invalidate();
    }

    private void onActionMove(float x, float y) {
        if (pressedController != null) {
            float edgeX = x + touchOffsetX;
            float edgeY = y + touchOffsetY;
            if (fixedAspectRatio) {
                // The coordinates are saved before the controller runs, because the out-of-bounds
                // check only happens afterwards.
                float left = Edge.LEFT.getCoordinate();
                float top = Edge.TOP.getCoordinate();
                float right = Edge.RIGHT.getCoordinate();
                float bottom = Edge.BOTTOM.getCoordinate();
                pressedController.adjustEdgesWithRatio(edgeX, edgeY, getTargetAspectRatio(), bitmapRect, snapRadius);
                // isOutOfBounds allows half a pixel of slack, so a result within that slack is
                // kept and clamped rather than undone.
                if (Edge.isOutOfBounds(Edge.LEFT.getCoordinate(), Edge.TOP.getCoordinate(),
                        Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate(), bitmapRect)) {
                    // no room for that size at this ratio: keep the rectangle as it was
                    Edge.LEFT.setCoordinate(left);
                    Edge.TOP.setCoordinate(top);
                    Edge.RIGHT.setCoordinate(right);
                    Edge.BOTTOM.setCoordinate(bottom);
                } else {
                    clampToBitmapRect();
                }
            } else {
                // Without a ratio, no restore or clamp follows here; adjustEdges gets bitmapRect
                // and snapRadius to work with.
                pressedController.adjustEdges(edgeX, edgeY, bitmapRect, snapRadius);
            }
            invalidate();
        } else if (movingWhole) {
            float dx = x - lastX;
            float dy = y - lastY;
            // dx and dy are limited so no edge passes its image side. Example: LEFT at 5 with the
            // image starting at 0 and a drag of -20 gives dx -5, so the rectangle stops flush.
            dx = Math.max(dx, bitmapRect.left - Edge.LEFT.getCoordinate());
            dx = Math.min(dx, bitmapRect.right - Edge.RIGHT.getCoordinate());
            dy = Math.max(dy, bitmapRect.top - Edge.TOP.getCoordinate());
            dy = Math.min(dy, bitmapRect.bottom - Edge.BOTTOM.getCoordinate());
            Edge.LEFT.offset(dx);
            Edge.RIGHT.offset(dx);
            Edge.TOP.offset(dy);
            Edge.BOTTOM.offset(dy);
            // These update only while moving the whole rectangle, so each move applies just the
            // step since the previous event.
            lastX = x;
            lastY = y;
            invalidate();
        }
    }

    /** Takes back the fraction of a pixel that rounding may have put outside the image. */
    private void clampToBitmapRect() {
        Edge.LEFT.setCoordinate(Math.max(Edge.LEFT.getCoordinate(), bitmapRect.left));
        Edge.TOP.setCoordinate(Math.max(Edge.TOP.getCoordinate(), bitmapRect.top));
        Edge.RIGHT.setCoordinate(Math.min(Edge.RIGHT.getCoordinate(), bitmapRect.right));
        Edge.BOTTOM.setCoordinate(Math.min(Edge.BOTTOM.getCoordinate(), bitmapRect.bottom));
    }

    private float dp(float value) {
        // Converts density-independent pixels to pixels with the current display metrics.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
