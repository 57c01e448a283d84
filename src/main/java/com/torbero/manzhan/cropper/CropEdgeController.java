package com.torbero.manzhan.cropper;

import android.graphics.Rect;

/**
 * This controller provides shared functionality for resizing the bounding rectangle according to the user's touch
 * events.
 * <p/>
 * (The vertical and horizontal subclasses manage one axis each. This allows us to perform aspect-ratio fixing when
 * resizing by one axis.)
 */
abstract class CropEdgeController {

    /**
     * Last argument passed to the edges when they are moved without a fixed aspect ratio.
     */
    private static final float DEFAULT_SCALE = 1.0F;

    /**
     * Instance Variables
     */
    private Edge horizontalEdge;
    private Edge verticalEdge;

    /**
     * One EdgePair is shared for the controller's lifetime. selectEdges rewrites its fields in
     * place, so any caller holding the pair sees the new primary and secondary.
     */
    private EdgePair activeEdges;

    /**
     * Constructor
     */
    CropEdgeController( Edge initialHorizontalEdge, Edge initialVerticalEdge ) {
        horizontalEdge = initialHorizontalEdge;
        verticalEdge = initialVerticalEdge;

        // Single-edge subclasses pass null for one axis, so this pair can hold a null edge.
        // adjustEdges checks for that.
        activeEdges = new EdgePair( horizontalEdge, verticalEdge );
    }

    /**
     * Move the corresponding edges by the given coordinates.
     */
    void adjustEdges( float x, float y, Rect imageRect, float snapRadius ) {
        EdgePair activeEdges = getActiveEdges();

        Edge primaryEdge = activeEdges.primary;
        Edge secondaryEdge = activeEdges.secondary;

        // Either edge can be null, depending on the axis the subclass leaves unset.
        if ( primaryEdge != null ) {
            primaryEdge.adjustCoordinate( x, y, imageRect, snapRadius, DEFAULT_SCALE );
        }

        if ( secondaryEdge != null ) {
            secondaryEdge.adjustCoordinate( x, y, imageRect, snapRadius, DEFAULT_SCALE );
        }
    }

    abstract void adjustEdgesWithRatio( float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius );

    /**
     * Get a wrapper holding the edges that are being manipulated.
     */
    EdgePair getActiveEdges() {
        return activeEdges;
    }

    /**
     * Chooses which edge leads: if the aspect ratio the touch would produce is greater than the target ratio, the
     * vertical edge becomes the primary one, otherwise the horizontal edge does.
     */
    EdgePair selectEdges( float x, float y, float targetAspectRatio ) {
        float potentialAspectRatio = computeAspectRatio( x, y );

        // A tie is not greater, so equal ratios make the horizontal edge primary.
        if ( potentialAspectRatio > targetAspectRatio ) {
            activeEdges.primary = verticalEdge;
            activeEdges.secondary = horizontalEdge;
        } else {
            activeEdges.primary = horizontalEdge;
            activeEdges.secondary = verticalEdge;
        }

        return activeEdges;
    }

    /**
     * Compute the potential aspect ratio for the given x, y coordinates.
     */
    private float computeAspectRatio( float x, float y ) {
        // Only the edge this controller drags takes the touch coordinate. Every other side keeps
        // its current position, and a null edge never matches.
        float left = ( verticalEdge == Edge.LEFT ) ? x : Edge.LEFT.getCoordinate();
        float top = ( horizontalEdge == Edge.TOP ) ? y : Edge.TOP.getCoordinate();
        float right = ( verticalEdge == Edge.RIGHT ) ? x : Edge.RIGHT.getCoordinate();
        float bottom = ( horizontalEdge == Edge.BOTTOM ) ? y : Edge.BOTTOM.getCoordinate();

        return AspectRatioUtil.calculateAspectRatio( left, top, right, bottom );
    }
}
