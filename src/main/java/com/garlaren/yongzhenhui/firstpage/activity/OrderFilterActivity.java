/*
 * Shows a screen of order categories; tapping one hands a numeric category code back to the
 * calling screen as an activity result and closes this one. The intent built in onClick only
 * carries that code back under the key pageTag; it is never started from here.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.content.Intent;
import android.view.View;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

/**
 * 订单筛选
 */
public class OrderFilterActivity extends BaseActivity {

	@Override
	public void addViewIntoContent() {
		// 绑定布局文件
		View mainView = View.inflate(this, R.layout.activity_order_filter, null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.order_filter);
		mBaseContent.addView(mainView);// 绑定布局文件后，绑定注解
		ViewUtils.inject(this);
		loadData();
	}

	public void loadData() {
	}

	@OnClick({ R.id.lv_order_waitting_pay, R.id.lv_order_waitting_delivery,
			R.id.lv_order_waitting_optometry, R.id.lv_order_waitting_comment,
			R.id.lv_order_accomplished, R.id.lv_order_aborted,R.id.left_image })
	@Override
	public void onClick(View v) {
		String pageTag="";
		// The intent only transports the extra to the caller through setResult;
		// OrderCenterActivity is not launched from this screen.
		Intent intent=new Intent(this,OrderCenterActivity.class);
		switch (v.getId()) {
		case R.id.lv_order_waitting_pay:
			pageTag="1";
			break;
		case R.id.lv_order_waitting_delivery:
			pageTag="2";
			break;
		case R.id.lv_order_waitting_optometry:
			pageTag="4";
			break;
		case R.id.lv_order_waitting_comment:
			pageTag="5";
			break;
		case R.id.lv_order_accomplished:
			pageTag="6";
			break;
		case R.id.lv_order_aborted:
			pageTag="0";
			break;
		case R.id.left_image:
			finish();
			break;
		}
		// Every handled click, the back image included, reaches this point, so the caller always
		// receives RESULT_OK with the chosen tag under pageTag.
		intent.putExtra("pageTag",pageTag);
		setResult(RESULT_OK,intent);
		finish();
	}
}
