/*
 * EditText that reports a finger lift over its right or left compound drawable to a listener and
 * consumes that event. The right drawable is tested first, and only when its listener is set.
 * Lifts elsewhere, and all other touch actions, go to EditText's normal handling.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class EditTextClick extends EditText {
	
	public EditTextClick(Context context) {
		super(context);
	}

	public EditTextClick(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTextClick(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private DrawableLeftListener mLeftListener;
    private DrawableRightListener mRightListener;
	public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }
	public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }
    public interface DrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }
    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }

    /**
     * These index into getCompoundDrawables(), which returns drawables in left, top, right, bottom
     * order.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    @SuppressWarnings("deprecation")
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        	if (mRightListener != null) {
        		Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
        		// The hit area is the drawable's width measured in from the right edge. Example: a
        		// 300px-wide view with a 40px drawable accepts x values from 260 up.
        		if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
        			mRightListener.onDrawableRightClick(this);
        			result = true;
        			return result;
        		}
        	}
	        if (mLeftListener != null) {
	        	Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
	        	// The left hit area runs from x = 0 up to the drawable's bounds width.
	        	if (drawableLeft != null && event.getX() <= drawableLeft.getBounds().width()) {
	        		mLeftListener.onDrawableLeftClick(this);
	        		result = true;
	        		return result;
	        	}
	        }
	        
        // A lift that hit neither drawable falls through to here and then reaches EditText's own
        // handling.
        default:
            break;
        }

        result = super.onTouchEvent(event);
        return result;
    }
}
