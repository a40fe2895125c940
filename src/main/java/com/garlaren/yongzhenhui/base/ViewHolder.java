/*
 * Caches the child views of one adapter row. get either inflates a new row and attaches a holder
 * to it through the row's tag, or returns the holder already stored in a reused row. getView looks
 * each id up once and then serves it from a SparseArray.
 */
package com.garlaren.yongzhenhui.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Adapter row holder, kept in the row's tag; child views are looked up once and cached.
 */
public class ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Inflated against the parent so it gets proper layout params, but not attached; the
        // adapter view adds it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent,
            int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A non-null convertView must have been made by this class, or the tag cast fails.
        return (ViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = mViews.get(id);
        // A missing id also stores null, so the lookup is repeated on later calls.
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        // The expected type is not checked here; a mismatch throws ClassCastException where the
        // caller assigns the result.
        return (V) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder setText(int id, String text) {
        TextView tv = getView(id);
        tv.setText(text);
        // Returns this so that several setText calls can be chained.
        return this;
    }

    public String getText(int id) {
        TextView tv = getView(id);
        return tv.getText().toString();
    }

    public void setBtnOnClick(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    public void setImgOnClick(int id, View.OnClickListener listener) {
        setBtnOnClick(id, listener);
    }

    public void setListView(int id, BaseAdapter adapter) {
        ListView lv = getView(id);
        lv.setAdapter(adapter);
    }
}
