/*
 * Stacks a hidden status line above a view made by a subclass, and turns into a refresh a vertical
 * drag that starts where that view can scroll no further. Both touch callbacks feed the same
 * tracker. Once a drag counts as a pull, interception takes the gesture away from the wrapped
 * view, and a release past three touch slops shows the line and calls a listener. The line stays
 * until onRefreshComplete, and no new pull starts while a refresh runs.
 */
package com.garlaren.yongzhenhui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrollable view. Dragging down at its top (or up at its bottom) and releasing starts a
 * refresh, shown by a "刷新中..." line until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private final TextView mIndicator;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private float mDownY;
    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int mPull;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mIndicator = new TextView(context);
        mIndicator.setText("刷新中...");
        mIndicator.setGravity(Gravity.CENTER);
        mIndicator.setPadding(0, 20, 0, 20);
        mIndicator.setVisibility(GONE);
        // super.addView bypasses the override below, which would push the line into the wrapped
        // view. Index -1 appends, so the line comes first and sits above the view, even for a pull
        // up.
        super.addView(mIndicator, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The subclass gets the same attrs, so the wrapped view also picks up this view's XML id
        // and visibility. The next lines undo both, which leaves findViewById finding this
        // wrapper.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(NO_ID);
        // The wrapper's visibility is its own: the wrapped view stays visible inside it.
        mRefreshableView.setVisibility(VISIBLE);
        // Height 0 with weight 1 gives the wrapped view all the height the line leaves.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** Creates the wrapped view; attrs are the XML attributes of this view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** XML children go into the wrapped view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    /** Shows the indicator and calls the listener as for a pull down, unless already refreshing. */
    public final void setRefreshing() {
        if (!mRefreshing) {
            refresh(true);
        }
    }

    /** true as setRefreshing(); false ends the refresh. */
    public final void setRefreshing(boolean refreshing) {
        if (refreshing) {
            setRefreshing();
        } else {
            onRefreshComplete();
        }
    }

    public final void onRefreshComplete() {
        // This ends a refresh whether it came from a pull or from setRefreshing. When no refresh
        // is running, the only effect is hiding a line that is already hidden.
        mRefreshing = false;
        mIndicator.setVisibility(GONE);
    }

    private void refresh(boolean down) {
        mRefreshing = true;
        mIndicator.setVisibility(VISIBLE);
        // While a plain listener is set, the two-way listener is not called, even if both are set.
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (down) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }

    private boolean allows(int pull) {
        // BOTH allows either direction. Otherwise the sign picks which mode to compare with: under
        // PULL_FROM_END, a downward pull (1) is compared with PULL_FROM_START and refused.
        return mMode == Mode.BOTH || mMode == (pull > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
    }

    /** Tracks a pull; returns true while one is going on. */
    private boolean track(MotionEvent ev) {
        // This is measured from the last DOWN position; only MOVE and UP use it.
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = ev.getY();
            mPull = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            // The first MOVE that passes every check fixes the direction, and mPull keeps it for
            // the rest of the gesture.
            int pull = dy > 0 ? 1 : -1;
            if (mPull == 0 && !mRefreshing && Math.abs(dy) > mTouchSlop && allows(pull)
                    && !mRefreshableView.canScrollVertically(-pull)) {
                mPull = pull;
            }
            break;
        case MotionEvent.ACTION_UP:
            // dy times the direction is the distance travelled that way from the touch point. With
            // a slop of 16 px, a pull down released 40 px below the touch point does nothing and
            // one released 49 px below refreshes. A pull dragged back above the touch point gives
            // a negative product.
            if (mPull != 0 && dy * mPull > 3 * mTouchSlop) {
                refresh(mPull > 0);
            }
            mPull = 0;
            break;
        case MotionEvent.ACTION_CANCEL:
            mPull = 0;
            break;
        }
        // After UP or CANCEL this is always false, because mPull has just been reset.
        return mPull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This returns true from the first MOVE that starts a pull. The rest of the gesture then
        // goes to onTouchEvent, and the wrapped view gets a cancel.
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        // Always claiming the event keeps the gesture coming here when no child took the DOWN, so
        // track still sees MOVE and UP.
        return true;
    }
}
