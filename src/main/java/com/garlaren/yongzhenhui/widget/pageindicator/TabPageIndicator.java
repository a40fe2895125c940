/*
 * Builds one equally wide text tab per page of a ViewPager inside a horizontally scrollable row,
 * and keeps the tab highlight in step with the pager in both directions. Clicking a tab sets the
 * pager's page, and a page change reported by the pager recolours the tabs. setViewPager must be
 * called after the pager has its adapter, because the tab count and titles are read from it at
 * that moment.
 */
package com.garlaren.yongzhenhui.widget.pageindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;

/**
 * Row of tabs, one per pager page, titled by the adapter's getPageTitle.
 */
public class TabPageIndicator extends HorizontalScrollView {
    private final LinearLayout mTabs;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // This makes the tab row at least as wide as this view, so tabs with zero width and weight
        // 1 share the full width.
        setFillViewport(true);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager pager, int initialPosition) {
        // Clearing first lets setViewPager be called again without doubling the tabs.
        mTabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            // The anonymous listener needs a final copy of the loop index.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // select is also called directly because ViewPager reports no page change when the page
        // set is already the current one, for example position 0 on a fresh pager.
        pager.setCurrentItem(initialPosition);
        select(initialPosition);
    }

    private void select(int position) {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            // The selected state lets state-based backgrounds follow the highlight, but the text
            // colour is set by hand: pink_deep for the current tab and gray for the rest.
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? getResources().getColor(R.color.pink_deep) : Color.GRAY);
        }
    }
}
