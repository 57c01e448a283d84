package com.torbero.manzhan.cropper;

import android.graphics.Rect;

/**
 * This controller provides user interface logic for resizing the bounding rectangle using the top or bottom edge.
 */
class HorizontalEdgeController extends CropEdgeController {

    /**
     * Instance Variables
     */
    private Edge edge;

    /**
     * Constructor
     */
    HorizontalEdgeController( Edge initialEdge ) {
        // This controller owns no vertical edge, so only the horizontal one is passed up.
        super( initialEdge, null );

        edge = initialEdge;
    }

    @Override void adjustEdgesWithRatio( float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius ) {
        // Adjust the 'y' coordinate for the given height
        edge.adjustCoordinate( x, y, imageRect, snapRadius, targetAspectRatio );

        // Get the new ratio ( takes changes to 'y' into account )
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // Width is rebuilt around the current centre from the new height. Example: left 100, right
        // 300 (width 200), new width 260 gives an adjustment of 30, so left becomes 70 and right
        // 330. The centre stays at 200.
        float newWidth = AspectRatioUtil.calculateWidth( top, bottom, targetAspectRatio );
        float oldWidth = right - left;
        float adjustment = ( newWidth - oldWidth ) / 2.0f;

        left -= adjustment;
        right += adjustment;

        Edge.LEFT.setCoordinate( left );
        Edge.RIGHT.setCoordinate( right );

        // Check if we now have a invalid rectangle
        if ( Edge.LEFT.isOutsideMargin( imageRect, snapRadius ) && !edge.isNewRectangleOutOfBounds( Edge.LEFT, imageRect, targetAspectRatio ) ) {
            float offset = Edge.LEFT.snapToRect( imageRect );

            Edge.RIGHT.offset( -offset );

            edge.adjustCoordinate( targetAspectRatio );
        }

        // Same handling mirrored for the right side.
        if ( Edge.RIGHT.isOutsideMargin( imageRect, snapRadius ) && !edge.isNewRectangleOutOfBounds( Edge.RIGHT, imageRect, targetAspectRatio ) ) {
            float offset = Edge.RIGHT.snapToRect( imageRect );

            Edge.LEFT.offset( -offset );

            edge.adjustCoordinate( targetAspectRatio );
        }
    }
}
