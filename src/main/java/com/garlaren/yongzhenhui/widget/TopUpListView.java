/*
 * Each gesture starts with the parent barred from intercepting touches. On each move, the offset
 * from the down point decides whether to lift that bar. Events the list keeps return true, so it
 * stays the touch target.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 嵌套在父滚动控件中的listview，在顶部下拉或横向滑动时把触摸事件交还给父控件
 */
public class TopUpListView extends ListView{

	public TopUpListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public TopUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopUpListView(Context context) {
		super(context);
	}
	
	private int startX,startY;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
        switch (ev.getAction()) { 
        // Stores the down point that each later move is measured against.
        case MotionEvent.ACTION_DOWN:
    		startX = (int) ev.getX();
    		startY = (int) ev.getY();
    		getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
        	int endX = (int) ev.getX();
        	int endY = (int) ev.getY();
        	int distanceX = endX - startX;
        	int distanceY = endY - startY;
        	// A downward, mostly vertical drag hands the gesture back only when the first row is
        	// shown with its top at 0. With an empty list this never happens.
        	if (distanceY>0 && Math.abs(distanceX)<Math.abs(distanceY)) {
        		View childView = getChildAt(0);
        		if (childView!=null && getFirstVisiblePosition()==0 && childView.getTop()==0) {
        			getParent().requestDisallowInterceptTouchEvent(false);
        			// Returning false here skips ListView's own handling of this move and leaves
        			// the parent free to intercept the following events.
        			return result;
        		}
			} else if (Math.abs(distanceX) > Math.abs(distanceY)) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return result;
			}
        	break;
        }
        super.onTouchEvent(ev);
		// Always returns true, so later events of the gesture keep arriving here whatever ListView
		// itself returned.
		return true; 
	}
}
