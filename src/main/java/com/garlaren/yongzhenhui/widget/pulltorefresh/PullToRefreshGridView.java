/*
 * Supplies a GridView as the wrapped view of the pull-to-refresh base, and passes adapter and
 * item-click setup straight to it.
 */
package com.garlaren.yongzhenhui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Pull-to-refresh GridView; takes the GridView attributes (numColumns...) from its own XML.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // The base constructor calls this before this class's constructor body runs, and the grid
        // reads the wrapper's XML attributes.
        return new GridView(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }
}
