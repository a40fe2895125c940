/*
 * Measures and lays out children with one shared routine, flow, so the height reported in
 * onMeasure matches the positions set in onLayout. Children keep the sizes measureChildren gave
 * them, with a fixed gap between items in a row and between rows. Only a code constructor exists.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children left to right, wrapping to a new line when a row is full.
 */
public class FlowLayout extends ViewGroup {
    private final int mSpacing;

    public FlowLayout(Context context) {
        super(context);
        // A 10 dp gap, which is 20 px on a density-2 screen.
        mSpacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is always the spec's size, so the layout fills the width the parent offers.
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    /**
     * Places the children (when layout is true) and returns the height they need.
     */
    private int flow(int width, boolean layout) {
        int left = getPaddingLeft(), right = width - getPaddingRight();
        int x = left, y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // x > left keeps the first item on its row even when it is wider than the space, so an
            // oversize child never leaves an empty row.
            if (x > left && x + w > right) {
                x = left;
                // The next row starts below the tallest child of the current row, plus the gap.
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            if (layout) child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // With width 300, no padding, gap 20 and three 120x40 children: the second child ends at
        // 260, the third would end at 400 and wraps to y 60, and the height is 60 + 40 = 100.
        return y + lineHeight + getPaddingBottom();
    }
}
