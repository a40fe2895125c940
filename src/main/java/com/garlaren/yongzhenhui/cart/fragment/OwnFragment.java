/*
 * Collects a store and a pickup date for an order. The place row starts OwnPlaceActivity for a
 * result, and onActivityResult shows, stores and exposes the returned ShopBean. The time row opens
 * a day picker whose formatted date goes to the label, chosedTime and mOwnTime. Callers read the
 * choices through the two getters and the public mOwnPlace and mOwnTime fields.
 */
package com.garlaren.yongzhenhui.cart.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.cart.activity.OwnPlaceActivity;
import com.garlaren.yongzhenhui.firstpage.bean.ShopBean;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.datepicker.MzDataPicker;

import java.util.ArrayList;
import java.util.Calendar;

public class OwnFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * onActivityResult checks only the result code, not this request code.
	 */
	private static final int REQUEST_ADDRESS = 100;
	ArrayList<String> dateArr = null;

	private String chosedTime = "";
	@ViewInject(R.id.own_chosed_time)
	private TextView mTvOwnChosedTime;

	@ViewInject(R.id.tv_own_place)
	private TextView mTvOwnPlace;

	private ShopBean mShopBean;

	/** 已选择的门店 */
	public String mOwnPlace = "";
	/** 已选择的时间 */
	public String mOwnTime = "";

	@Override
	public void addView() {
		View mainView = View.inflate(mActivity, R.layout.layout_fragment_own, null);
		mContainer.addView(mainView);
		ViewUtils.inject(this, mainView);
		// The label's format gets an empty string, so it shows with no date until one is picked.
		mTvOwnChosedTime.setText(String.format(ResourcesUtil.getString(R.string.express_way_own_time), ""));
		loadData();
	}

	public void loadData() {
	}

	@Override
	@OnClick({ R.id.own_place, R.id.own_time })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.own_place:
			Intent intent = new Intent(mActivity, OwnPlaceActivity.class);
			startActivityForResult(intent, REQUEST_ADDRESS);
			break;
		case R.id.own_time:
			showExpressPicker();
			break;
		default:
			break;
		}
	}

	/** 点击自取--->门店时间 */
	private void showExpressPicker() {
		Calendar startCalendar = Calendar.getInstance();
		// The picker starts on today, with the month taken from Calendar.MONTH, which counts from
		// 0.
		MzDataPicker.showDayPicker(mActivity, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH),
				startCalendar.get(Calendar.DAY_OF_MONTH), new MzDataPicker.OnDayPickerListener() {
					@Override
					public void onResult(int year, int monthOfYear, int dayOfMonth) {
						// Month and day get a leading zero only below 10, so month 3 and day 12
						// give year-03-12.
						String choce_time = year + "-";
						if (monthOfYear < 10) {
							choce_time += "0" + monthOfYear;
						} else {
							choce_time += monthOfYear;
						}
						choce_time += "-";
						if (dayOfMonth < 10) {
							choce_time += "0" + dayOfMonth;
						} else {
							choce_time += dayOfMonth;
						}
						mTvOwnChosedTime.setText(
								String.format(ResourcesUtil.getString(R.string.express_way_own_time), choce_time));
						// 显示选择时接收门店的时间
						chosedTime = choce_time;
						// mOwnTime and chosedTime hold the same string; chosedTime is the one
						// copied into a store returned later.
						mOwnTime = chosedTime;
					}
				});
	}

	/**
	 * 启用自定义DataPicker
	 */
	private void showCustomDatePicker() {
		// Only the label changes here, showing the two picked values joined; chosedTime and
		// mOwnTime stay as they were.
		MzDataPicker.showExpressDatePicker(mActivity, ResourcesUtil.getStringArray(R.array.am_or_pm), 0, "选择送货日期",
				new MzDataPicker.OnCustomDataPickerListener() {
					@Override
					public void onResult(int leftIndex, String leftValue, int rightIndex, String rightValue) {
						mTvOwnChosedTime.setText(String.format(ResourcesUtil.getString(R.string.express_way_own_time),
								leftValue + rightValue));
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// 从门店列表界面返回.
				ShopBean curShopBean = (ShopBean) data.getSerializableExtra("dataTag");
				if (curShopBean != null) {
					mTvOwnPlace.setText(StringUtil.format(R.string.express_way_own_place, curShopBean.mingcheng));
					mShopBean = curShopBean;
					// 提交订单时需要的数据
					mOwnPlace = mShopBean.mingcheng;
					// 若有时间，则设置该时间
					if (!TextUtils.isEmpty(chosedTime)) {
						// The returned bean's yingyetime is overwritten only when a date already
						// exists; a date picked afterwards is not copied into it.
						mShopBean.yingyetime = chosedTime;
					}
				}
			}
		}
	}

	/**
	 * Null until a store comes back from OwnPlaceActivity.
	 */
	public ShopBean getOnShopBean() {
		return mShopBean;
	}

	/**
	 * Empty until a date is picked.
	 */
	public String getChosedTime() {
		return chosedTime;
	}

}
