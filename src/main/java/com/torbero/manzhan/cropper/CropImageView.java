/*
 * Layers an ImageView that shows a bitmap fitted and centred with a crop overlay, and cuts the
 * chosen area out of the bitmap. setImageBitmap clears the overlay's image rect and requests
 * layout, so that onLayout can hand the overlay the place where the drawable was drawn.
 * getCroppedImage maps the shared Edge coordinates back to bitmap pixels and clamps the result
 * inside the bitmap.
 */
package com.torbero.manzhan.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbero.manzhan.R;

/**
 * Shows a bitmap (ImageView_image) with the crop rectangle over it (CropOverlayView) and cuts
 * the bitmap to that rectangle.
 */
public class CropImageView extends FrameLayout {

    private ImageView imageView;
    private CropOverlayView cropOverlayView;
    private Bitmap bitmap;
    /**
     * Kept here as well as passed to the overlay, so getCroppedImage can apply the ratio even
     * before layout has given the overlay an image rect.
     */
    private boolean fixedAspectRatio = false;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.crop_image_view, this, true);
        imageView = (ImageView) findViewById(R.id.ImageView_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        cropOverlayView = (CropOverlayView) findViewById(R.id.CropOverlayView);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // the next layout places the crop rectangle on the new image
        cropOverlayView.setBitmapRect(null);
        requestLayout();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        fixedAspectRatio = fixAspectRatio;
        cropOverlayView.setFixedAspectRatio(fixAspectRatio);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        cropOverlayView.setAspectRatio(aspectRatioX, aspectRatioY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Rect rect = getBitmapRect();
        // A missing or empty rect is not passed on, so the overlay keeps its null place until the
        // drawable has a real size.
        if (rect != null && rect.width() > 0 && rect.height() > 0) {
            cropOverlayView.setBitmapRect(rect);
        }
    }

    /** Where the ImageView draws the bitmap, in the overlay's coordinates. */
    private Rect getBitmapRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF shown = new RectF(drawable.getBounds());
        // The image matrix holds the FIT_CENTER scale and centring within the padded area. The
        // offset then adds the ImageView's position and padding and subtracts the overlay's.
        // Example: with padding 10 and both views at left 0, the rect shifts 10 px right.
        imageView.getImageMatrix().mapRect(shown);
        shown.offset(imageView.getLeft() + imageView.getPaddingLeft() - cropOverlayView.getLeft(),
                imageView.getTop() + imageView.getPaddingTop() - cropOverlayView.getTop());
        return new Rect(Math.round(shown.left), Math.round(shown.top), Math.round(shown.right), Math.round(shown.bottom));
    }

    /**
     * The part of the bitmap under the crop rectangle. Before the view has been laid out that is
     * the whole bitmap, or with a fixed ratio its largest centred part of that ratio.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        Rect shown = cropOverlayView.getBitmapRect();
        RectF crop;
        if (shown == null) {
            crop = CropOverlayView.fitRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    fixedAspectRatio ? aspectRatioX / (float) aspectRatioY : 0f);
        } else {
            // Example: a 2000 px wide bitmap shown 500 px wide gives scaleX 4, so a left edge 50
            // px right of the shown left starts at bitmap pixel 200.
            float scaleX = bitmap.getWidth() / (float) shown.width();
            float scaleY = bitmap.getHeight() / (float) shown.height();
            crop = new RectF((Edge.LEFT.getCoordinate() - shown.left) * scaleX,
                    (Edge.TOP.getCoordinate() - shown.top) * scaleY,
                    (Edge.RIGHT.getCoordinate() - shown.left) * scaleX,
                    (Edge.BOTTOM.getCoordinate() - shown.top) * scaleY);
        }
        // x and y stay at least one pixel inside the bitmap, and width and height are capped by
        // what remains right of x and below y, so createBitmap always gets a region inside the
        // bitmap.
        int x = clamp(Math.round(crop.left), 0, bitmap.getWidth() - 1);
        int y = clamp(Math.round(crop.top), 0, bitmap.getHeight() - 1);
        int width = clamp(Math.round(crop.width()), 1, bitmap.getWidth() - x);
        int height = clamp(Math.round(crop.height()), 1, bitmap.getHeight() - y);
        if (fixedAspectRatio) {
            // rounding must not bend the ratio
            float ratio = aspectRatioX / (float) aspectRatioY;
            // Example: ratio 1.5 and width 301 give height 201, then width 302 if the bitmap has
            // room; each step is clamped again.
            height = clamp(Math.round(width / ratio), 1, bitmap.getHeight() - y);
            width = clamp(Math.round(height * ratio), 1, bitmap.getWidth() - x);
        }
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
