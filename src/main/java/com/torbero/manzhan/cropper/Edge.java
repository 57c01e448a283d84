package com.torbero.manzhan.cropper;

import android.graphics.Rect;

/**
 * The four sides of the crop rectangle, in the overlay's coordinates. There is one crop
 * rectangle at a time, so the coordinates live here.
 */
public enum Edge {

    LEFT, TOP, RIGHT, BOTTOM;

    /** Smallest width and height the crop rectangle may get. */
    public static final int MIN_CROP_LENGTH_PX = 40;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    /** Moves the edge by distance. */
    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.getCoordinate() - LEFT.getCoordinate();
    }

    public static float getHeight() {
        return BOTTOM.getCoordinate() - TOP.getCoordinate();
    }

    /**
     * Moves the edge to the touch (x for LEFT/RIGHT, y for TOP/BOTTOM). It stays inside imageRect,
     * snaps to the image's side within snapRadius, and keeps the crop at least MIN_CROP_LENGTH_PX
     * long on this axis and, with aspectRatio applied, on the other one too.
     */
    void adjustCoordinate(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
        float minWidth = Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX * aspectRatio);
        float minHeight = Math.max(MIN_CROP_LENGTH_PX, MIN_CROP_LENGTH_PX / aspectRatio);
        switch (this) {
            case LEFT:
                coordinate = (x - imageRect.left < snapRadius) ? imageRect.left
                        : Math.min(x, RIGHT.coordinate - minWidth);
                coordinate = Math.max(coordinate, imageRect.left);
                break;
            case TOP:
                coordinate = (y - imageRect.top < snapRadius) ? imageRect.top
                        : Math.min(y, BOTTOM.coordinate - minHeight);
                coordinate = Math.max(coordinate, imageRect.top);
                break;
            case RIGHT:
                coordinate = (imageRect.right - x < snapRadius) ? imageRect.right
                        : Math.max(x, LEFT.coordinate + minWidth);
                coordinate = Math.min(coordinate, imageRect.right);
                break;
            case BOTTOM:
                coordinate = (imageRect.bottom - y < snapRadius) ? imageRect.bottom
                        : Math.max(y, TOP.coordinate + minHeight);
                coordinate = Math.min(coordinate, imageRect.bottom);
                break;
        }
    }

    /** Places the edge so the rectangle gets aspectRatio, the other three edges staying put. */
    void adjustCoordinate(float aspectRatio) {
        float left = LEFT.coordinate;
        float top = TOP.coordinate;
        float right = RIGHT.coordinate;
        float bottom = BOTTOM.coordinate;
        switch (this) {
            case LEFT:
                coordinate = AspectRatioUtil.calculateLeft(top, right, bottom, aspectRatio);
                break;
            case TOP:
                coordinate = AspectRatioUtil.calculateTop(left, right, bottom, aspectRatio);
                break;
            case RIGHT:
                coordinate = AspectRatioUtil.calculateRight(left, top, bottom, aspectRatio);
                break;
            case BOTTOM:
                coordinate = AspectRatioUtil.calculateBottom(left, top, right, aspectRatio);
                break;
        }
    }

    /**
     * Whether the edge is closer than margin to its side of the image, or past it: the band where
     * it gets snapped onto that side.
     */
    boolean isOutsideMargin(Rect rect, float margin) {
        switch (this) {
            case LEFT:
                return coordinate - rect.left < margin;
            case TOP:
                return coordinate - rect.top < margin;
            case RIGHT:
                return rect.right - coordinate < margin;
            default:
                return rect.bottom - coordinate < margin;
        }
    }

    /**
     * Whether the rectangle would leave imageRect if edge were snapped onto its side (its opposite
     * edge moving along by the same amount) and this edge were then placed for aspectRatio.
     */
    boolean isNewRectangleOutOfBounds(Edge edge, Rect imageRect, float aspectRatio) {
        float left = LEFT.coordinate;
        float top = TOP.coordinate;
        float right = RIGHT.coordinate;
        float bottom = BOTTOM.coordinate;
        switch (edge) {
            case LEFT:
                right += imageRect.left - left;
                left = imageRect.left;
                break;
            case TOP:
                bottom += imageRect.top - top;
                top = imageRect.top;
                break;
            case RIGHT:
                left += imageRect.right - right;
                right = imageRect.right;
                break;
            case BOTTOM:
                top += imageRect.bottom - bottom;
                bottom = imageRect.bottom;
                break;
        }
        switch (this) {
            case LEFT:
                left = AspectRatioUtil.calculateLeft(top, right, bottom, aspectRatio);
                break;
            case TOP:
                top = AspectRatioUtil.calculateTop(left, right, bottom, aspectRatio);
                break;
            case RIGHT:
                right = AspectRatioUtil.calculateRight(left, top, bottom, aspectRatio);
                break;
            case BOTTOM:
                bottom = AspectRatioUtil.calculateBottom(left, top, right, aspectRatio);
                break;
        }
        return isOutOfBounds(left, top, right, bottom, imageRect);
    }

    /**
     * Puts the edge onto its side of rect. Returns how far it was from there (old minus new
     * coordinate), so offsetting the opposite edge by the negative keeps the size.
     */
    float snapToRect(Rect rect) {
        float old = coordinate;
        switch (this) {
            case LEFT:
                coordinate = rect.left;
                break;
            case TOP:
                coordinate = rect.top;
                break;
            case RIGHT:
                coordinate = rect.right;
                break;
            case BOTTOM:
                coordinate = rect.bottom;
                break;
        }
        return old - coordinate;
    }

    /** Whether the rectangle sticks out of rect by more than half a pixel. */
    static boolean isOutOfBounds(float left, float top, float right, float bottom, Rect rect) {
        return left < rect.left - 0.5f || top < rect.top - 0.5f
                || right > rect.right + 0.5f || bottom > rect.bottom + 0.5f;
    }
}
