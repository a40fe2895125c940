/*
 * Builds every app dialog from one layout. The main constructor shows an optional title and an
 * optional column of item rows, and can dock the window to the bottom; the other constructors turn
 * resource ids or a message into those arguments. Buttons stay hidden until setPositiveButton or
 * setNegativeButton gives them text and a listener, and item taps go to whatever listener is set
 * when the tap happens.
 */
package com.garlaren.yongzhenhui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;

/**
 * The app's dialog: a title with either a message or a list of items, and up to two buttons.
 * Buttons and items do not close it; their listeners do.
 */
public class YZHDialog extends Dialog {
    private final Button mBtnPositive;
    private final Button mBtnNegative;
    /**
     * Read on each item tap, so it may be set after the dialog is built or shown; while it is
     * null, taps do nothing.
     */
    private DialogItemOnClick mItemClickListener;

    public interface DialogOnClickListener {
        void onClick(String firstText, String secondText);
    }

    public interface DialogItemOnClick {
        void onItemClick(int position, String itemText);
    }

    public YZHDialog(Context context, int contentRes, int titleRes) {
        // Resolves the message resource and defers to the string-message constructor.
        this(context, context.getString(contentRes), titleRes);
    }

    public YZHDialog(Context context, String content, int titleRes) {
        // A titleRes of 0 means no title; items are null, so only the message area is shown.
        this(context, titleRes == 0 ? null : context.getString(titleRes), null, null, 0);
        TextView tvContent = (TextView) findViewById(R.id.dialog_yzh_content);
        tvContent.setText(content);
        tvContent.setVisibility(View.VISIBLE);
    }

    public YZHDialog(Context context, int titleRes, int itemsRes, int[] icons, int type) {
        // Items come from a string-array resource, whose length decides how many rows appear.
        this(context, titleRes == 0 ? null : context.getString(titleRes),
                context.getResources().getStringArray(itemsRes), icons, type);
    }

    /**
     * @param icons drawable per item, 0 for none; may be null
     * @param type 201 shows the dialog as a sheet at the bottom of the screen
     */
    public YZHDialog(Context context, CharSequence title, final String[] items, int[] icons,
            int type) {
        super(context);
        // Must run before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yzh);
        mBtnPositive = (Button) findViewById(R.id.dialog_yzh_positive);
        mBtnNegative = (Button) findViewById(R.id.dialog_yzh_negative);
        if (title != null) {
            TextView tvTitle = (TextView) findViewById(R.id.dialog_yzh_title);
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        }
        if (items != null) {
            LinearLayout llItems = (LinearLayout) findViewById(R.id.dialog_yzh_items);
            for (int i = 0; i < items.length; i++) {
                TextView tvItem = (TextView) getLayoutInflater().inflate(R.layout.dialog_yzh_item,
                        llItems, false);
                tvItem.setText(items[i]);
                // When icons is given, it is indexed alongside the items, so it needs at least as
                // many entries as there are items.
                if (icons != null && icons[i] != 0) {
                    tvItem.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
                }
                // Copied to a final local so that each row's listener keeps its own index.
                final int position = i;
                tvItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onItemClick(position, items[position]);
                        }
                    }
                });
                llItems.addView(tvItem);
            }
        }
        if (type == 201) {
            // Only type 201 changes the window, giving bottom gravity and full width with wrapped
            // height; any other value leaves the default placement.
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPositiveButton(int textRes, DialogOnClickListener listener) {
        setButton(mBtnPositive, textRes, listener);
    }

    public void setNegativeButton(int textRes, DialogOnClickListener listener) {
        setButton(mBtnNegative, textRes, listener);
    }

    private void setButton(Button button, int textRes, final DialogOnClickListener listener) {
        // The button becomes visible only here, so a button that is never set stays hidden.
        button.setText(textRes);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener is bound to one button, but it always receives both current
                // labels, positive first.
                listener.onClick(mBtnPositive.getText().toString(),
                        mBtnNegative.getText().toString());
            }
        });
    }

    public void setItemClickListener(DialogItemOnClick listener) {
        mItemClickListener = listener;
    }

    /** Shows the line between the items and the buttons. */
    public void setLineVisible() {
        findViewById(R.id.dialog_yzh_line).setVisibility(View.VISIBLE);
    }
}
