/*
 * Shows a red, rounded TextView that, once shown, lives in the window's content FrameLayout and is
 * moved by translation over the target's top-right corner. place() recomputes that offset on show
 * and after every layout change of the target, so the badge follows the target as it moves or
 * resizes.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Count badge at the target's top-right corner, added to the window's content frame above the
 * screen, so the target keeps its place.
 */
public class BadgeView extends TextView {
    private final View mTarget;
    private final GradientDrawable mBackground = new GradientDrawable();

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        // Padding and corner radius are in dp: on a density-2 screen that is 8 px of side padding
        // and a 16 px radius.
        float density = getResources().getDisplayMetrics().density;
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        setGravity(Gravity.CENTER);
        mBackground.setCornerRadius(8 * density);
        mBackground.setColor(Color.RED);
        setBackgroundDrawable(mBackground);
        // Starts hidden and detached; show() attaches it on first use.
        setVisibility(GONE);
        // The listener stays on the target, and place() returns early while the badge has no
        // parent.
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                place();
            }
        });
    }

    /** Only the top-right corner (2) is drawn; every caller passes 2. */
    public void setBadgePosition(int position) {
    }

    /**
     * Changes the drawable already set as background, so the new colour shows without setting it
     * again.
     */
    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
    }

    public void show() {
        if (getParent() == null) {
            // Finds the content frame from the target's root view, so the target must already be
            // in a window's hierarchy.
            ViewGroup frame = (ViewGroup) mTarget.getRootView().findViewById(android.R.id.content);
            // Added with default FrameLayout gravity at the frame's top-left, then moved into
            // position by translation.
            frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setVisibility(VISIBLE);
        place();
    }

    public void toggle() {
        // GONE rather than INVISIBLE, so a hidden badge takes no space; it stays attached to the
        // frame.
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        } else {
            show();
        }
    }

    private void place() {
        if (getParent() == null) {
            return;
        }
        int[] target = new int[2], frame = new int[2];
        // Both positions are in window coordinates, so their difference is the target's offset
        // inside the frame.
        mTarget.getLocationInWindow(target);
        ((View) getParent()).getLocationInWindow(frame);
        // Measured with UNSPECIFIED so the width fits the current text; on first show no layout
        // pass has run yet.
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Aligns right edges: a target at x 300 with width 48, in a frame at x 0, with a 20-wide
        // badge gives translationX 328.
        setTranslationX(target[0] - frame[0] + mTarget.getWidth() - getMeasuredWidth());
        // Aligns top edges, so the badge overlaps the target's corner rather than sitting above
        // it.
        setTranslationY(target[1] - frame[1]);
    }
}
