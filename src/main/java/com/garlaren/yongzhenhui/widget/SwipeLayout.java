/*
 * Slides the front child horizontally through ViewDragHelper, between 0 and minus the back view's
 * width. Position changes feed updateState, which tracks CLOSED, OPEN or DRAGGING and reports
 * transitions to the listener. onLayout places the front view from that state, so fastOpen and
 * fastClose jump by setting it and requesting layout. Releases settle through smoothSlideViewTo,
 * advanced each frame by computeScroll.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Row that slides its front view (second child) left to uncover the back view (first child,
 * laid out at the right edge).
 */
public class SwipeLayout extends FrameLayout {
    /**
     * OPEN means the front view sits exactly at -backWidth and CLOSED exactly at 0; any other
     * offset is DRAGGING.
     */
    private static final int CLOSED = 0, OPEN = 1, DRAGGING = 2;
    private final ViewDragHelper mDragHelper;
    private View mBack, mFront;
    private int mState = CLOSED;
    private OnSwipeStateChangeListener mListener;

    public interface OnSwipeStateChangeListener {
        void onStartOpen(SwipeLayout swipeLayout);

        void onStartClose(SwipeLayout swipeLayout);

        void onOpen(SwipeLayout swipeLayout);

        void onClose(SwipeLayout swipeLayout);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the front view can be dragged; touches on the back view are never captured.
                return child == mFront;
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // Stops a scrolling parent, such as a list, from taking the gesture while the row
                // is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper start a horizontal drag even over clickable
                // children.
                return mBack.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Clamps between fully open and closed: with a 180 px back view, a left of -250
                // becomes -180 and +30 becomes 0.
                return Math.max(-mBack.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                updateState(left);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // A leftward fling opens and a rightward fling closes. With no velocity, the row
                // opens once past halfway: -100 with a 180 px back view opens, since -100 < -90.
                if (xvel < 0 || xvel == 0 && releasedChild.getLeft() < -mBack.getWidth() / 2) {
                    slideTo(-mBack.getWidth());
                } else {
                    slideTo(0);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child order is fixed: the back view first, then the front.
        mBack = getChildAt(0);
        mFront = getChildAt(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Back width comes from measurement, because the back view may not have been laid out yet.
        int width = right - left, backWidth = mBack.getMeasuredWidth();
        // Placing by mState keeps the row open or closed across relayouts; while DRAGGING it is
        // laid out closed.
        int x = mState == OPEN ? -backWidth : 0;
        mFront.layout(x, 0, x + width, mFront.getMeasuredHeight());
        // The back view is pinned to the right edge, under the front view, which is the later
        // child and draws on top.
        mBack.layout(width - backWidth, 0, width, mBack.getMeasuredHeight());
    }

    private void updateState(int left) {
        // Compares against the back view's laid-out width, the same bound the clamp uses.
        int state = left == 0 ? CLOSED : left == -mBack.getWidth() ? OPEN : DRAGGING;
        if (state == mState) return;
        int last = mState;
        mState = state;
        if (mListener == null) return;
        if (state == OPEN) {
            mListener.onOpen(this);
        } else if (state == CLOSED) {
            mListener.onClose(this);
        } else if (last == CLOSED) {
            mListener.onStartOpen(this);
        } else {
            mListener.onStartClose(this);
        }
    }

    private void slideTo(int left) {
        // smoothSlideViewTo returns true while movement remains, so a redraw is scheduled to drive
        // computeScroll.
        if (mDragHelper.smoothSlideViewTo(mFront, left, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle and schedules another until it is done; the moves reach
        // updateState through onViewPositionChanged.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void fastOpen() {
        // Sets the state directly without notifying the listener; the next layout places the front
        // view open.
        mState = OPEN;
        requestLayout();
    }

    public void fastClose() {
        mState = CLOSED;
        requestLayout();
    }

    public void smoothClose() {
        slideTo(0);
    }

    public void setOnSwipeStateChangeListener(OnSwipeStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The helper decides when to take over the gesture; until it does, children still receive
        // the touch.
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returns true so this layout keeps receiving the rest of the gesture and the helper sees
        // every move.
        return true;
    }
}
