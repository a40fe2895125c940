/*
 * Narrows BasicAdapter to List<T> and stores the same context a second time as mContext, next to
 * the inherited context field.
 */
package com.garlaren.yongzhenhui.base;

import android.content.Context;

import java.util.List;

/**
 * BasicAdapter typed on the element; its subclasses name the context mContext.
 */
public abstract class BasicGridAdapter<T> extends BasicAdapter<List<T>> {
    protected Context mContext;

    public BasicGridAdapter(Context context, List<T> list) {
        super(context, list);
        mContext = context;
    }
}
