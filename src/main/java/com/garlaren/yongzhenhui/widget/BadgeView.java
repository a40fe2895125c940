package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Count badge drawn in the overlay of the target's parent, so the target keeps its place.
 * Positions: 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right.
 */
public class BadgeView extends TextView {
    private final View mTarget;
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mPosition = 2;

    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        float density = getResources().getDisplayMetrics().density;
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        setGravity(Gravity.CENTER);
        mBackground.setCornerRadius(8 * density);
        mBackground.setColor(Color.RED);
        setBackground(mBackground);
        setVisibility(GONE);
        // An overlay child gets no layout params, and TextView.setText needs them once laid out.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                place();
            }
        });
    }

    public void setBadgePosition(int position) {
        mPosition = position;
    }

    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
    }

    public void show() {
        if (getParent() == null) {
            ((ViewGroup) mTarget.getParent()).getOverlay().add(this);
        }
        setVisibility(VISIBLE);
        place();
    }

    public void toggle() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        } else {
            show();
        }
    }

    private void place() {
        measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int x = mPosition % 2 == 0 ? mTarget.getRight() - w : mTarget.getLeft();
        int y = mPosition > 2 ? mTarget.getBottom() - h : mTarget.getTop();
        layout(x, y, x + w, y + h);
    }
}
