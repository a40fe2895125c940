/*
 * Binds a list to rows of the item_sold_order_detail layout for a ListView. Each row shows an
 * image loaded from the list element, which getView casts to String, plus a count label and a
 * handle button that opens ServiceAfterSaleApplyActivity. Rows are reused through a ViewHolder
 * stored in the view tag, so findViewById runs only when a row is first inflated. A single intent
 * field is shared by every row's click listener.
 */
package com.garlaren.yongzhenhui.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.mine.activity.ServiceAfterSaleApplyActivity;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;

import java.util.ArrayList;

public class SoldOrderDetailAdater<T> extends BaseAdapter {

	private Context mContext;
	private ArrayList<T> mList;
	
	//已申请
	private static final String ALREADY_APPLY = "已申请";
	//已处理
	private static final String ALREADY_HANDLE = "已处理";
	
	/**
	 * Keeps the caller's list reference rather than copying it, so getCount and getView read its
	 * current contents.
	 */
	public SoldOrderDetailAdater(Context context, ArrayList<T> list) {
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// With a null parent, the layout's root layout params are not applied to the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sold_order_detail, null);
			holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
			holder.tv_goods_desc = (TextView) convertView.findViewById(R.id.tv_goods_desc);
			holder.tv_goods_count = (TextView) convertView.findViewById(R.id.tv_goods_count);
			holder.tv_goods_handle = (TextView) convertView.findViewById(R.id.tv_goods_handle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A list element that is not a String throws ClassCastException here.
		ImageLoader.getInstance(mContext).displayImage((String) mList.get(position), holder.iv_goods_img);
		// The label shows the row index; for example, the third row reads 数量：2.
		holder.tv_goods_count.setText("数量：" + position);
		// The text checked is whatever the button already holds, from the layout or an earlier
		// bind, because this method never sets it. The pink style is only applied here and never
		// reset, so a recycled row keeps it.
		if (ALREADY_APPLY.equals(holder.tv_goods_handle.getText()) || ALREADY_HANDLE.equals(holder.tv_goods_handle.getText())){
			holder.tv_goods_handle.setBackgroundResource(R.drawable.common_pink_bg_corner);
			holder.tv_goods_handle.setTextColor(ResourcesUtil.getColor(R.color.pink_deep));
		}
		
		// Resetting the shared field means the next click creates a fresh Intent, and later clicks
		// reuse that one.
		intent = null;
		holder.tv_goods_handle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			     //点击处理按钮，跳转至商品售后申请界面
			    if(intent == null){
					intent = new Intent(mContext, ServiceAfterSaleApplyActivity.class);
				}
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_goods_img;
		TextView tv_goods_desc;
		TextView tv_goods_count;
		TextView tv_goods_handle;
	}

	private Intent intent;
}
