/*
 * Draws an ImageView clipped to a rounded rectangle that covers the whole view. Inside that clip
 * it paints an optional fill beneath the image and an optional tint over it. Radius and both
 * colours are read from XML at construction; setBgColor changes the fill later and redraws.
 */
package com.torbero.manzhan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbero.manzhan.R;

/**
 * ImageView with rounded corners (radius). bg_color (or setBgColor) fills the rounded area behind
 * the image, so a row shows a colour while its picture loads; mask_color is laid over the image.
 */
public class RoundCornerImageView extends ImageView {

    /**
     * Reused rather than allocated in onDraw, and rebuilt from the current size on every draw.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;
    /**
     * A colour of 0 means that layer is not drawn at all, for both this field and maskColor.
     */
    private int bgColor = 0;
    private int maskColor = 0;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default of 6 dp in pixels, for example 12 px at density 2, used when the radius
        // attribute is absent.
        radius = 6 * context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView, defStyle, 0);
        radius = a.getDimension(R.styleable.RoundCornerImageView_radius, radius);
        bgColor = a.getColor(R.styleable.RoundCornerImageView_bg_color, bgColor);
        maskColor = a.getColor(R.styleable.RoundCornerImageView_mask_color, maskColor);
        a.recycle();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The clip stays inside this save/restoreToCount pair, so it does not outlive this draw.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        if (bgColor != 0) {
            canvas.drawColor(bgColor);
        }
        // The image is drawn between the two fills. The background shows only where the image is
        // transparent or absent, and the mask covers the image.
        super.onDraw(canvas);
        if (maskColor != 0) {
            canvas.drawColor(maskColor);
        }
        canvas.restoreToCount(save);
    }
}
