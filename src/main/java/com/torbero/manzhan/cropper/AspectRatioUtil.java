package com.torbero.manzhan.cropper;

/**
 * Arithmetic of a rectangle with a given aspect ratio (width / height).
 */
class AspectRatioUtil {

    private AspectRatioUtil() {
    }

    /** width / height of the rectangle. */
    static float calculateAspectRatio(float left, float top, float right, float bottom) {
        return (right - left) / (bottom - top);
    }

    /** Width that goes with the height between top and bottom. */
    static float calculateWidth(float top, float bottom, float targetAspectRatio) {
        return (bottom - top) * targetAspectRatio;
    }

    /** Height that goes with the width between left and right. */
    static float calculateHeight(float left, float right, float targetAspectRatio) {
        return (right - left) / targetAspectRatio;
    }

    static float calculateLeft(float top, float right, float bottom, float targetAspectRatio) {
        return right - calculateWidth(top, bottom, targetAspectRatio);
    }

    static float calculateTop(float left, float right, float bottom, float targetAspectRatio) {
        return bottom - calculateHeight(left, right, targetAspectRatio);
    }

    static float calculateRight(float left, float top, float bottom, float targetAspectRatio) {
        return left + calculateWidth(top, bottom, targetAspectRatio);
    }

    static float calculateBottom(float left, float top, float right, float targetAspectRatio) {
        return top + calculateHeight(left, right, targetAspectRatio);
    }
}
