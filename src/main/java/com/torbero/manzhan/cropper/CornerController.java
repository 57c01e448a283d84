package com.torbero.manzhan.cropper;

import android.graphics.Rect;

/**
 * Resizes the crop rectangle by a corner: one horizontal and one vertical edge.
 */
class CornerController extends CropEdgeController {

    CornerController(Edge horizontalEdge, Edge verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }

    @Override
    void adjustEdgesWithRatio(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius) {
        // The edge that leads follows the touch, the other one is placed for the ratio.
        EdgePair activeEdges = selectEdges(x, y, targetAspectRatio);
        Edge primaryEdge = activeEdges.primary;
        Edge secondaryEdge = activeEdges.secondary;

        primaryEdge.adjustCoordinate(x, y, imageRect, snapRadius, targetAspectRatio);
        secondaryEdge.adjustCoordinate(targetAspectRatio);

        // If that pushed the other edge out of the image, it stops at the image's side and the
        // leading edge is pulled back to keep the ratio.
        if (secondaryEdge.isOutsideMargin(imageRect, 0)) {
            secondaryEdge.snapToRect(imageRect);
            primaryEdge.adjustCoordinate(targetAspectRatio);
        }
    }
}
