/*
 * Draws mCount dots mGap apart, centred in the view, with mCurrent highlighted. setViewPager wires
 * an internal listener that maps pager positions onto dot indexes, adds the caller's listener, and
 * moves the pager to a start page. A cyclic adapter starts near its middle, so the user can swipe
 * either way.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots for a cyclic pager: realCount dots, the one at position % realCount highlighted.
 */
public class PointIndicateView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius is 3 dp; centres are 12 dp apart.
     */
    private final float mRadius, mGap;
    private int mCount, mCurrent;
    private OnPageChangeListener mListener;
    private final ViewPager.OnPageChangeListener mPagerListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (mCount > 0) {
                // The modulo maps a large cyclic position to a dot: page 1003 with 5 dots lights
                // dot 3.
                mCurrent = position % mCount;
                invalidate();
            }
        }
    };

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public PointIndicateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mGap = 12 * density;
    }

    public void setViewPager(ViewPager pager, int realCount, int startIndex, boolean cycle,
            OnPageChangeListener listener) {
        // Both listeners are removed first, so calling setViewPager again on the same pager does
        // not register duplicates.
        pager.removeOnPageChangeListener(mPagerListener);
        pager.removeOnPageChangeListener(mListener);
        mCount = realCount;
        mCurrent = startIndex;
        mListener = listener;
        pager.addOnPageChangeListener(mPagerListener);
        pager.addOnPageChangeListener(listener);
        // The pager's adapter must already be set.
        int half = pager.getAdapter().getCount() / 2;
        // Takes a multiple of realCount at or below the middle, then adds startIndex, so page and
        // dot agree: with 1000 pages, 3 dots and start 1, this gives 500 - 2 + 1 = 499, and 499 %
        // 3 = 1.
        pager.setCurrentItem(cycle && realCount > 0 ? half - half % realCount + startIndex : startIndex, false);
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for one gap of width per dot and one gap of height, so 5 dots at density 2 want
        // 120x24 px.
        setMeasuredDimension(resolveSize((int) (mCount * mGap), widthMeasureSpec),
                resolveSize((int) (mGap), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The first and last centres are (mCount - 1) * mGap apart, and the row starts so that
        // span is centred.
        float x = (getWidth() - (mCount - 1) * mGap) / 2, y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            // Unselected dots are white at half alpha (0x80).
            mPaint.setColor(i == mCurrent ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x + i * mGap, y, mRadius, mPaint);
        }
    }
}
