package com.garlaren.yongzhenhui.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BasicGridAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> list;

    public BasicGridAdapter(Context context, List<T> list) {
        mContext = context;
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
        return position;
    }
}
