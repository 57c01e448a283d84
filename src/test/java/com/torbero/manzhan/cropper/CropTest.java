package com.torbero.manzhan.cropper;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crop rectangle's arithmetic, through the controllers the crop view drives. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

	private static final Rect IMAGE = new Rect(0, 0, 400, 300);

	private static void crop(float left, float top, float right, float bottom) {
		Edge.LEFT.setCoordinate(left);
		Edge.TOP.setCoordinate(top);
		Edge.RIGHT.setCoordinate(right);
		Edge.BOTTOM.setCoordinate(bottom);
	}

	private static void assertCrop(float left, float top, float right, float bottom) {
		assertArrayEquals(new float[] {left, top, right, bottom}, new float[] {Edge.LEFT.getCoordinate(),
				Edge.TOP.getCoordinate(), Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate()}, 0.01f);
	}

	@Test
	public void freeDragMovesOnlyTheHeldEdgesInsideTheImageAndKeepsTheMinimum() {
		crop(50, 50, 350, 250);
		new VerticalEdgeController(Edge.RIGHT).adjustEdges(300, 10, IMAGE, 3);
		assertCrop(50, 50, 300, 250);
		// within the snap radius of the image's side, and past it
		new VerticalEdgeController(Edge.RIGHT).adjustEdges(398, 10, IMAGE, 3);
		assertCrop(50, 50, 400, 250);
		new VerticalEdgeController(Edge.LEFT).adjustEdges(-30, 10, IMAGE, 3);
		assertCrop(0, 50, 400, 250);
		// no narrower than MIN_CROP_LENGTH_PX
		new VerticalEdgeController(Edge.LEFT).adjustEdges(390, 10, IMAGE, 3);
		assertCrop(360, 50, 400, 250);
		new CornerController(Edge.TOP, Edge.LEFT).adjustEdges(100, 120, IMAGE, 3);
		assertCrop(100, 120, 400, 250);
		new HorizontalEdgeController(Edge.BOTTOM).adjustEdges(10, 130, IMAGE, 3);
		assertCrop(100, 120, 400, 160);
	}

	@Test
	public void fixedRatioDragKeepsTheRatioInsideTheImage() {
		// a side rebuilds the other axis around its centre
		crop(100, 100, 200, 200);
		new VerticalEdgeController(Edge.RIGHT).adjustEdgesWithRatio(260, 0, 1, IMAGE, 3);
		assertCrop(100, 70, 260, 230);
		crop(100, 100, 300, 200);
		new HorizontalEdgeController(Edge.BOTTOM).adjustEdgesWithRatio(0, 220, 2, IMAGE, 3);
		assertCrop(80, 100, 320, 220);
		// at 2:1 no narrower than twice the minimum, so the height keeps it too
		new VerticalEdgeController(Edge.RIGHT).adjustEdgesWithRatio(120, 0, 2, IMAGE, 3);
		assertCrop(80, 140, 160, 180);
		// rebuilt past the image's top: snapped onto it, the bottom moving along
		crop(100, 40, 200, 140);
		new VerticalEdgeController(Edge.RIGHT).adjustEdgesWithRatio(300, 0, 1, IMAGE, 3);
		assertCrop(100, 0, 300, 200);
		// a corner: the edge the touch leads with follows it, the other one keeps the square
		crop(100, 100, 200, 200);
		new CornerController(Edge.BOTTOM, Edge.RIGHT).adjustEdgesWithRatio(300, 220, 1, IMAGE, 3);
		assertCrop(100, 100, 300, 300);
		crop(200, 100, 300, 200);
		new CornerController(Edge.TOP, Edge.LEFT).adjustEdgesWithRatio(120, 90, 1, IMAGE, 3);
		assertCrop(120, 20, 300, 200);
		new CornerController(Edge.TOP, Edge.LEFT).adjustEdgesWithRatio(190, 40, 1, IMAGE, 3);
		assertCrop(140, 40, 300, 200);
		// the following edge would leave the image: it stops at its side, the leading one comes back
		crop(250, 100, 350, 200);
		new CornerController(Edge.BOTTOM, Edge.RIGHT).adjustEdgesWithRatio(380, 290, 1, IMAGE, 3);
		assertCrop(250, 100, 400, 250);
	}
}
