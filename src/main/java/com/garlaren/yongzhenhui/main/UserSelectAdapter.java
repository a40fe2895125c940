/*
 * Adapter that shows each entry as one text view with its icon drawn above the label, pairing the
 * icon resource and the name at the same position. Both arrays are kept as given and must line up
 * by index.
 */
package com.garlaren.yongzhenhui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;

/**
 * 首页快捷入口：图标在上、文字在下
 */
public class UserSelectAdapter extends BaseAdapter {

	private Context mContext;
	private int[] mIcons;
	private String[] mNames;

	public UserSelectAdapter(Context context, int[] iconSelectors, String[] names) {
		mContext = context;
		mIcons = iconSelectors;
		mNames = names;
	}

	@Override
	public int getCount() {
		// The count comes from the names alone, so the icon array needs at least as many entries.
		return mNames.length;
	}

	@Override
	public Object getItem(int position) {
		return mNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; the item layout's root must be a TextView for both casts
		// to hold.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_user_select, parent, false);
		}
		cell.setText(mNames[position]);
		// The icon goes in the top compound slot at its own intrinsic size; 0 in the other slots
		// means no drawable.
		cell.setCompoundDrawablesWithIntrinsicBounds(0, mIcons[position], 0, 0);
		return cell;
	}
}
