/*
 * Clips the image to a rounded rectangle with fixed 5 dp corners, rebuilding the path only when
 * the size changes.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {
    private final Path mPath = new Path();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float radius = 5 * getResources().getDisplayMetrics().density;
        mPath.reset();
        // The path covers the whole view, so padding lies inside the rounded area.
        mPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is applied before super.onDraw, so the image is drawn inside the rounded path.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
