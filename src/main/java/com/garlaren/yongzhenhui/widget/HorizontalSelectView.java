/*
 * Horizontally scrolling strip that turns each BaseAdapter item into a fixed-width view, one
 * screen width divided by the column count, and adds them to view_content in groups of up to
 * mRowCount views. Any change to rows, columns, the adapter or its data rebuilds every item view
 * from scratch through initItem. The adapter must implement DataSetObserverAdapter, as
 * HorizontalAdapter does, so that its notifyDataSetChanged reaches dataChange here. Scroll offsets
 * are forwarded to an optional listener.
 */
package com.garlaren.yongzhenhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshScrollView;

public class HorizontalSelectView extends HorizontalScrollView implements CanInScrollviewListViewDataNotify {
	private BaseAdapter mAdapter;
	private onItemClickListener mItemClickListener;
	private LinearLayout mViewContent;
	private int mRowCount = 1, mColumn = 5;
	private float mItemWidth;
	private PullToRefreshScrollView.onScrollChangedListener mScrollChangeListener;
	
	public void setOnScrollChangedListener(PullToRefreshScrollView.onScrollChangedListener l) {
		mScrollChangeListener = l;
	}

	public HorizontalSelectView(Context context) {
		super(context);
		init();
	}

	public HorizontalSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		// Uses the default of five columns until setColumnCount changes it.
		mItemWidth = ResourcesUtil.getScreenWidth() / mColumn;
		// This must run before initItem, which fills the mViewContent found in this inflated
		// layout.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_horizontalview, this);
		mViewContent = (LinearLayout) findViewById(R.id.view_content);
	}
	
	private void initItem() {
		// Nothing is built until an adapter exists, so setRowCount and setColumnCount only store
		// their values before setAdapter.
		if (mAdapter != null) {
			mViewContent.removeAllViews();
			// One params object is shared by all item views, so each gets the same width and the
			// parent's height.
			ViewGroup.LayoutParams params = new FrameLayout.LayoutParams((int) mItemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			int total = mAdapter.getCount(), remainder = total % mRowCount,
				totalCount = total / mRowCount;
			// Rounds the group count up. Example: 7 items with 2 rows give 7 / 2 = 3, plus 1 for
			// the remainder, so 4 groups, and the last group holds only position 6.
			if (remainder != 0) totalCount++;
			
			for (int r = 0; r < totalCount; r++) {
				LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_horizontal_item, null);
				for (int x = 0, pos; x < mRowCount; x++) {
					pos = mRowCount * r + x;
					if (pos < total) {
						// Passing a null convertView means the adapter builds a new view on every
						// rebuild.
						View view = mAdapter.getView(pos, null, this);
						view.setLayoutParams(params);
						// Copies pos into a final local because the listener reads it later, after
						// the loop variable has moved on.
						final int clickPos = pos;
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mItemClickListener != null)
									mItemClickListener.onItemClick(clickPos);
							}
						});
						item.addView(view);
					}
				}
				if (item.getChildCount() > 0) {
					mViewContent.addView(item);
				}
			}
		}
	}
	
	public final void setRowCount(int row) {
		mRowCount = row;
		initItem();
	}
	
	public final void setColumnCount(int column) {
		mColumn = column;
		mItemWidth = ResourcesUtil.getScreenWidth() / mColumn;
		initItem();
	}
	
	public final float getColumnWidth() {
		return mItemWidth;
	}
	
	public final int getColumnCount() {
		return mColumn;
	}
	
	public final void setAdapter(BaseAdapter adapter) {
		// The next line casts the adapter to DataSetObserverAdapter, so an adapter that does not
		// implement it throws ClassCastException. Registering this view lets the adapter's data
		// changes trigger a rebuild.
		mAdapter = adapter;
		((DataSetObserverAdapter) mAdapter).setDataSetObserver(this);
		initItem();
	}
	
	public final void setOnItemClickListener(onItemClickListener listener) {
		mItemClickListener = listener;
	}
	
	public interface onItemClickListener {
		void onItemClick(int pos);
	}
	
	public interface DataSetObserverAdapter {
		public void setDataSetObserver(CanInScrollviewListViewDataNotify observer);
	}
	
	public static abstract class HorizontalAdapter extends BaseAdapter implements DataSetObserverAdapter {
		private CanInScrollviewListViewDataNotify mDataSetObserver;

		@Override
		public void setDataSetObserver(CanInScrollviewListViewDataNotify dataSetObserver) {
			mDataSetObserver = dataSetObserver;
		}
		
		/**
		 * This replaces BaseAdapter's notification instead of extending it. Only the single
		 * registered observer is told, and it rebuilds everything.
		 */
		@Override
		public void notifyDataSetChanged() {
			if (mDataSetObserver != null) {
				mDataSetObserver.dataChange();
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollChangeListener != null) {
			mScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	public void dataChange() {
		initItem();
	}
}
