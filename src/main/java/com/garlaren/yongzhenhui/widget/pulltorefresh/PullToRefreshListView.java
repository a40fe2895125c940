/*
 * Supplies a ListView as the wrapped view of the pull-to-refresh base, and passes adapter and
 * item-click setup straight to it.
 */
package com.garlaren.yongzhenhui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. It adds no header row, so item click positions index the adapter
 * directly.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list reads the wrapper's XML attributes, so list settings written on the wrapper
        // apply to it. The base then clears the id that the list also read.
        return new ListView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
