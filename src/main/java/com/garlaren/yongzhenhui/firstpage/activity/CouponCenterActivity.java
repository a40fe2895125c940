/*
 * Shows the logged-in member's coupons in a list. Once the layout is added and views are injected,
 * loadData reads the login flag from SharedPreferencesUtil. If the member is logged in, it posts
 * member_id to the coupon endpoint, parses the response's "content" array into AccountBalanceBean
 * items and binds them through CoupouAdapter. Otherwise it opens LoginActivity instead. The back
 * image closes the screen.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.mine.bean.AccountBalanceBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponCenterActivity extends BaseActivity {

	private CoupouAdapter mCoupouAdapter;
	@ViewInject(R.id.lv_coupou_list)
	private ListView lv_coupou_list;

	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_coupon_center, null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.coupon);
		mBaseContent.addView(mainView);
		// The response callback writes into lv_coupou_list, which this inject call fills in, so
		// loadData must come after it.
		ViewUtils.inject(this);

		loadData();

	}

	private void loadData() {

		final SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(this);
		boolean mIsLogined = SharedPreferencesUtil.getInstance(this).getBoolean("isLogined", false);
		if (mIsLogined) {
			// If no id was ever stored, the default 0 is sent as "0".
			final long memberId = spUtil.getLong("memberId", 0);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_id", memberId + "");
			HttpUtil.requestJsonStrSaveCookie(CouponCenterActivity.this, YZHApi.URL_MEMBER_COUPON, map, new HttpUtil.StringResponseListener() {

				@Override
				public void getResponseJsonStr(String jsonStr) {
					Gson gson = new Gson();
					JSONObject joResult;
					try {
						joResult = new JSONObject(jsonStr);
						Type listTypeData = new TypeToken<ArrayList<AccountBalanceBean>>() {
						}.getType();
						// The "content" value must itself be a JSON array of beans. Parse errors
						// are only printed, so no adapter is set and the list stays blank.
						ArrayList<AccountBalanceBean> accountBalanceBeans = gson.fromJson(joResult.getString("content"), listTypeData);

						int length = 0;
						if (!accountBalanceBeans.isEmpty()) {
							length = accountBalanceBeans.size();
						}
						// A new adapter is built for each response rather than refilling an
						// existing one.
						mCoupouAdapter = new CoupouAdapter(CouponCenterActivity.this, accountBalanceBeans);
						lv_coupou_list.setAdapter(mCoupouAdapter);

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			// No request is made in this branch, and this activity stays under the login screen.
			Intent loginIntent = new Intent(CouponCenterActivity.this, LoginActivity.class);
			startActivity(loginIntent);
		}

	}

	@Override
	@OnClick({ R.id.left_image, 2131296621 })
	public void onClick(View v) {
		// Only the back image has an action; any other clicked id falls through to default.
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter for the coupon list. Each row inflates item_coupou, shows the coupon's message and
	 * hides its ll_select part.
	 */
	class CoupouAdapter extends BasicAdapter<ArrayList<AccountBalanceBean>> {

		public CoupouAdapter(Context context, ArrayList<AccountBalanceBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder = ViewHolder.get(CouponCenterActivity.this, convertView, parent, R.layout.item_coupou, position);
			// This row part is hidden every time a row is bound, so a recycled row never shows it.
			holder.getView(R.id.ll_select).setVisibility(View.GONE);
			holder.setText(R.id.tv_activity_title, list.get(position).message);

			return holder.getConvertView();

		}
	}

}
