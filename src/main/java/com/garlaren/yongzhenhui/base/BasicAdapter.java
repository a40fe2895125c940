/*
 * Adapter base that keeps a context and the backing list and derives the count and items from that
 * list; subclasses supply only getView. The list must be non-null, since getCount calls size on
 * it.
 */
package com.garlaren.yongzhenhui.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Typed on the whole list, so list.get(i) in a subclass gives the element type.
 */
public abstract class BasicAdapter<T extends List<?>> extends BaseAdapter {
    protected Context context;
    protected T list;

    public BasicAdapter(Context context, T list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when the list order changes.
        return position;
    }
}
