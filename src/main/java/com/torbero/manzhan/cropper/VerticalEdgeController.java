package com.torbero.manzhan.cropper;

import android.graphics.Rect;

/**
 * This controller provides user interface logic for resizing the bounding rectangle using the left or right edges.
 */
class VerticalEdgeController extends CropEdgeController {

    /**
     * Instance Variables
     */
    private Edge edge;

    /**
     * Constructor
     */
    VerticalEdgeController( Edge initialEdge ) {
        // This controller owns no horizontal edge, so only the vertical one is passed up.
        super( null, initialEdge );

        edge = initialEdge;
    }

    @Override void adjustEdgesWithRatio( float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius ) {
        // Adjust the 'x' coordinate for the given width
        edge.adjustCoordinate( x, y, imageRect, snapRadius, targetAspectRatio );

        // Get the new ratio ( takes changes to 'x' into account )
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();

        // Height is rebuilt around the current centre from the new width. Example: top 50, bottom
        // 150 (height 100), new height 160 gives an adjustment of 30, so top becomes 20 and bottom
        // 180. The centre stays at 100.
        float newHeight = AspectRatioUtil.calculateHeight( left, right, targetAspectRatio );
        float oldHeight = bottom - top;
        float adjustment = ( newHeight - oldHeight ) / 2.0f;

        top -= adjustment;
        bottom += adjustment;

        Edge.TOP.setCoordinate( top );
        Edge.BOTTOM.setCoordinate( bottom );

        // Check if we now have a invalid rectangle
        if ( Edge.TOP.isOutsideMargin( imageRect, snapRadius ) && !edge.isNewRectangleOutOfBounds( Edge.TOP, imageRect, targetAspectRatio ) ) {
            float offset = Edge.TOP.snapToRect( imageRect );

            Edge.BOTTOM.offset( -offset );

            edge.adjustCoordinate( targetAspectRatio );
        }

        // Same handling mirrored for the bottom side.
        if ( Edge.BOTTOM.isOutsideMargin( imageRect, snapRadius ) && !edge.isNewRectangleOutOfBounds( Edge.BOTTOM, imageRect, targetAspectRatio ) ) {
            float offset = Edge.BOTTOM.snapToRect( imageRect );

            Edge.TOP.offset( -offset );

            edge.adjustCoordinate( targetAspectRatio );
        }
    }
}
