/*
 * Adds the platform delete icon as the right compound drawable while the field is focused and not
 * empty, and treats a tap released over that area as clearing the text. Text changes and focus
 * changes both call updateDel, the only place the icon is set or removed.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button on the right, shown while it has focus and text.
 */
public class EditTextDel extends EditText {
    private final Drawable mDel;

    public EditTextDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDel = context.getResources().getDrawable(android.R.drawable.ic_delete);
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws each drawable at the bounds it already has.
        mDel.setBounds(0, 0, mDel.getIntrinsicWidth(), mDel.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDel();
            }
        });
    }

    private void updateDel() {
        Drawable[] d = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? mDel : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Called after super so isFocused() already reflects the new focus state.
        updateDel();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Compares by identity with mDel, so a right drawable set from XML is not treated as the
        // clear button. getTotalPaddingRight covers the icon plus the right padding, which makes
        // that strip the hit area.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mDel
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            // Clearing fires afterTextChanged, which removes the icon because the length is now 0.
            setText("");
            // Consumes the release, so it is not also handled as an ordinary tap.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
