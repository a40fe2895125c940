/*
 * Shows a coupon list filled with three fixed sample titles, one title per row in
 * tv_activity_title. Back and confirm both only close the screen.
 */
package com.garlaren.yongzhenhui.cart.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.util.ArrayList;

public class CouponActivity extends BaseActivity {
	@ViewInject(R.id.lv_coupou_list)
	private ListView lv_coupou_list;
	private CoupouAdapter mCoupouAdapter;

	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_cart_coupon, null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.cart_coupon);
		mBaseContent.addView(mainView);
		ViewUtils.inject(this);
		loadData();
	}

	/**
	 * 测试数据
	 */
	public void loadData() {
		// Three identical sample titles, so the list shows three rows.
		String[] str = { "国庆送大礼", "国庆送大礼", "国庆送大礼" };
		ArrayList<String> listCoupou = new ArrayList<String>();
		for (String string : str) {
			listCoupou.add(string);
		}
		lv_coupou_list.setAdapter(new CoupouAdapter(this, listCoupou));
		mCoupouAdapter = new CoupouAdapter(this, listCoupou);
		// The adapter kept in mCoupouAdapter is the one attached to the list.
		lv_coupou_list.setAdapter(mCoupouAdapter);
	}

	/**
	 * right_view is bound here but falls to default and does nothing.
	 */
	@OnClick({ R.id.left_image, R.id.right_view, R.id.tv_coupou_confirm })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.tv_coupou_confirm:
			finish();
			break;
		default:
			break;
		}
	}

	class CoupouAdapter extends BasicAdapter<ArrayList<String>> {

		public CoupouAdapter(Context context, ArrayList<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView and the row layout are passed to ViewHolder.get, and the holder's
			// convert view is returned as the row.
			ViewHolder holder = ViewHolder.get(CouponActivity.this, convertView, parent, R.layout.item_coupou, position);
			holder.setText(R.id.tv_activity_title, list.get(position));
			return holder.getConvertView();
		}
	}

}
