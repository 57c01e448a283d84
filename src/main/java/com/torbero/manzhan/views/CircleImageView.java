/*
 * Reads the border attributes once when constructed. It rebuilds the border's gradient shader on
 * each size change, and on each draw clips the image to a circle inside the border and then
 * strokes the ring. borderPaint is shared between the steps: onSizeChanged sets its shader and
 * onDraw sets its colour and width.
 */
package com.torbero.manzhan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbero.manzhan.R;

/**
 * ImageView that shows its image clipped to a circle, with an optional ring around it:
 * border_width wide, in border_color, or a gradient from border_start to border_end when either
 * of those is given.
 */
public class CircleImageView extends ImageView {

    /**
     * Kept as a field and reset on each draw, so onDraw allocates no new path.
     */
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth = 0;
    private int borderColor = Color.WHITE;
    private int borderStart = 0;
    /**
     * A value of 0 means unset for the gradient ends, so a gradient needs at least one non-zero
     * colour. Two fully transparent ends fall back to the solid borderColor.
     */
    private int borderEnd = 0;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, borderWidth);
        borderColor = a.getColor(R.styleable.CircleImageView_border_color, borderColor);
        borderStart = a.getColor(R.styleable.CircleImageView_border_start, borderStart);
        borderEnd = a.getColor(R.styleable.CircleImageView_border_end, borderEnd);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs from the top-left to the bottom-right corner, so it depends on the
        // size and is rebuilt here instead of in the constructor.
        if (borderStart != 0 || borderEnd != 0) {
            borderPaint.setShader(new LinearGradient(0, 0, w, h, borderStart, borderEnd, Shader.TileMode.CLAMP));
        } else {
            borderPaint.setShader(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float cx = w / 2f;
        float cy = h / 2f;
        float radius = Math.min(w, h) / 2f;

        clipPath.reset();
        // The clip circle shrinks by the whole border width, so the image ends where the ring's
        // inner edge begins.
        clipPath.addCircle(cx, cy, radius - borderWidth, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);

        if (borderWidth > 0) {
            // When a gradient shader is set, it supplies the ring's colours in place of
            // borderColor.
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its circle, so the radius moves in by half a width. For a 100
            // px view with a 4 px border, radius 48 covers 46 to 50, meeting the clip circle at
            // 46.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
