/*
 * Pages itself: a self-reposting Runnable advances the pager one page every 3 seconds once
 * startAutoScroll is called, and detaching from the window stops it.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that can turn to the next page on its own every few seconds.
 */
public class ScrollerViewPager extends ViewPager {
    private static final long INTERVAL = 3000;
    /**
     * Reposts itself on each run, so one startAutoScroll keeps it going until its callbacks are
     * removed.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                // Wraps from the last page to page 0: with 4 pages, page 3 goes to 0.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount());
            }
            // Reposted even with no adapter or no pages, so it keeps checking until pages appear.
            postDelayed(this, INTERVAL);
        }
    };

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing first keeps repeated calls from stacking several runners that would each
        // advance the page.
        removeCallbacks(mNext);
        postDelayed(mNext, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop when the view leaves the window; reattaching does not restart it.
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
