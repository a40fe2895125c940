/*
 * Turns a horizontal ViewPager into a vertical one by handing it touch events whose x and y are
 * swapped and scaled, so its own horizontal paging logic reacts to vertical drags. A page
 * transformer moves every page from its horizontal slot to a vertical one. Interception swaps the
 * event back before children see it, and canScroll undoes the swap so a vertically scrollable
 * child can claim a drag first.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager turned on its side: pages are stacked and swiped vertically.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pager draws its edge effect on its left and right edges, and neither of those
        // matches a vertical swipe.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // This cancels the pager's own horizontal offset and moves the page down by the
                // same fraction of its height. At position 1, a page 1080 wide and 1920 high is
                // shifted 1080 left and 1920 down, which puts it right under the current page.
                page.setTranslationX(-position * page.getWidth());
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    /** Swaps the x and y of an event, scaled to this view's size. */
    private MotionEvent swap(MotionEvent ev) {
        float w = getWidth(), h = getHeight();
        // On a 1080 x 1920 view, a touch at (100, 960) becomes (540, about 177.8), so the pager
        // sees a vertical position as a horizontal one within its own width.
        ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swap(ev));
        // Swap back: if the pager does not intercept, this same event object goes on to the
        // children, and they need their real coordinates.
        swap(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swap(ev));
    }

    /** Lets a vertically scrollable child under the touch keep the drag. */
    @Override
    protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
        if (v == this) {
            int swappedX = x;
            // The pager passes its swapped coordinates, so the scaling is undone here and the hit
            // test below uses real positions; on a 1080 x 1920 view, 540 becomes 960 again.
            x = y * getWidth() / getHeight();
            y = swappedX * getHeight() / getWidth();
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                // Children are tried topmost first, and getX includes the transformer's
                // translation, so the hit test matches where each page is drawn.
                float cx = x + v.getScrollX() - child.getX(), cy = y + v.getScrollY() - child.getY();
                if (cx >= 0 && cx < child.getWidth() && cy >= 0 && cy < child.getHeight()
                        && canScroll(child, true, dy, (int) cx, (int) cy)) {
                    return true;
                }
            }
        }
        // dy is the vertical delta that the pager took for a horizontal one. A positive value
        // (finger moving down) asks whether the view can still scroll up.
        return checkV && v.canScrollVertically(-dy);
    }
}
