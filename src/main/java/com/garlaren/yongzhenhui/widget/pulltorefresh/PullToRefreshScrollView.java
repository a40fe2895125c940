/*
 * Supplies a ScrollView as the wrapped view and relays each of its scroll changes to one optional
 * listener, after the ScrollView's own handling.
 */
package com.garlaren.yongzhenhui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh ScrollView; its XML children go into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
    private onScrollChangedListener mScrollListener;

    public interface onScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // This anonymous ScrollView is made during the base constructor, but it reads
        // mScrollListener on every scroll, so a listener set later is still reached. Until then,
        // the null check skips the call.
        return new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                if (mScrollListener != null) {
                    mScrollListener.onScrollChanged(l, t, oldl, oldt);
                }
            }
        };
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    public void setOnScrollChangedListener(onScrollChangedListener listener) {
        mScrollListener = listener;
    }
}
