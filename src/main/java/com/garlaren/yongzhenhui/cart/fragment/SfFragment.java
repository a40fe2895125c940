/*
 * Inflates layout_fragment_sf into the base fragment's container, binds click handlers by
 * annotation, and opens ExpressActivity when the settlement view is tapped, matching
 * NormalFragment's logic.
 */
package com.garlaren.yongzhenhui.cart.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.cart.activity.ExpressActivity;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

@SuppressLint("NewApi")
public class SfFragment extends BaseFragment implements View.OnClickListener {

	@Override
	public void addView() {
		View mainView = View.inflate(mActivity, R.layout.layout_fragment_sf, null);
		mContainer.addView(mainView);
		// Injection runs after the view is attached, since it binds the annotated click handler to
		// views inside mainView.
		ViewUtils.inject(this, mainView);
		loadData();
	}

	public void loadData() {
	}

	@Override
	@OnClick({ R.id.tv_cart_settlement, R.id.btn_check_logistics })
	public void onClick(View v) {
		// The logistics button is bound too but falls to the default branch, so a tap on it does
		// nothing.
		switch (v.getId()) {
		case R.id.tv_cart_settlement:
			// 提交订单
			boolean islogin = false;
			// islogin is fixed to false just above, so every settlement click starts
			// ExpressActivity.
			if (!islogin) {
				Intent intent = new Intent(mActivity, ExpressActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
