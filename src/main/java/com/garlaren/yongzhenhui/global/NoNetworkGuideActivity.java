/*
 * Inflates the no-network layout into the base content area, sets the header title and back icon,
 * and closes itself when the left header image is tapped.
 */
package com.garlaren.yongzhenhui.global;

import android.view.View;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

/**
 * 无网络页面引导
 */
public class NoNetworkGuideActivity extends BaseActivity {
	
	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_no_network, null);
		ViewUtils.inject(this);
		mBaseContent.addView(mainView);
		setTitle(R.string.no_network_title);
		setLeftDrawable(R.drawable.back_selector);
	}
	
	@Override
	@OnClick(R.id.left_image)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_image:
				finish();
				break;
			default:
				break;
		}
	}
}
