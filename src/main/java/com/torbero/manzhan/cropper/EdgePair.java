package com.torbero.manzhan.cropper;

/**
 * The two edges a controller moves: the primary one follows the touch, the secondary one
 * follows the primary (or the touch, without a fixed aspect ratio). Either can be null.
 */
class EdgePair {

    Edge primary;
    Edge secondary;

    EdgePair(Edge edgeOne, Edge edgeTwo) {
        primary = edgeOne;
        secondary = edgeTwo;
    }
}
