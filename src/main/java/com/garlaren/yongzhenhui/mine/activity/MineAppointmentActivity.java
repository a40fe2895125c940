/*
 * Shows the logged-in member's appointments in a list and lets each row open its order, dial the
 * store or cancel the appointment. loadData reads the login flag and memberId from shared
 * preferences, posts member_id to the appointments endpoint, parses the reply's "content" array
 * with Gson and binds the result through AppointmentAdapter. Each row's cancel button calls
 * cancelAppointment, which posts the appointment id to the delete endpoint and calls loadData
 * again when the reply arrives. When the login flag is false, loadData opens LoginActivity and
 * sends no request.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.activity.GoodsSearchActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderDetailActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderFilterActivity;
import com.garlaren.yongzhenhui.mine.bean.MineAppointmentBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约页面
 */
public class MineAppointmentActivity extends BaseActivity {

	@ViewInject(R.id.lv_appointment_list)
	private ListView mLvAppointmentList;
	private AppointmentAdapter mAppointmentAdapter;

	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_mine_appointment,
				null);
		mHeadLayout.setVisibility(View.VISIBLE);

		// 设置抬头部分内容
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.mine_appointment);

		mBaseContent.addView(mainView);
		// Injection runs after the layout has been added to mBaseContent and before loadData,
		// whose response callback writes to mLvAppointmentList.
		ViewUtils.inject(this);
		loadData();
	}

	public void loadData() {
		// An unset memberId falls back to 0 and is still sent; only the login flag decides whether
		// a request is made.
		long memberId = SharedPreferencesUtil.getInstance(this).getLong(
				"memberId", 0);
		boolean mIsLogined = SharedPreferencesUtil.getInstance(this)
				.getBoolean("isLogined", false);

		if (mIsLogined) {
			
			HashMap<String, String> map = new HashMap<String, String>();
			// The long is turned into its decimal text, e.g. 42 becomes "42", because the request
			// map holds strings.
			map.put("member_id", memberId + "");
			HttpUtil.requestJsonStrSaveCookie(this,
					YZHApi.URL_APPOINTMENTS_CENTER, map,
					new HttpUtil.StringResponseListener() {

						@Override
						public void getResponseJsonStr(String jsonStr) {
							Gson gson = new Gson();
							
							try {
								JSONObject joResult = new JSONObject(jsonStr);
								
								// The anonymous TypeToken subclass keeps the generic element type,
								// which Gson needs to build MineAppointmentBean items rather than
								// plain maps.
								Type listTypeData = new TypeToken<ArrayList<MineAppointmentBean>>() {}
								.getType();

								// getString throws JSONException when "content" is missing, so the
								// list keeps its previous adapter.
								ArrayList<MineAppointmentBean> mineAppointmentBeans = gson.fromJson(
										joResult.getString("content"),
										listTypeData);
								
								// Each load replaces mAppointmentAdapter with a new one, also when the
								// list is empty.
								mAppointmentAdapter = new AppointmentAdapter(
										MineAppointmentActivity.this,
										mineAppointmentBeans);
								mLvAppointmentList.setAdapter(mAppointmentAdapter);
								
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {

			// This activity stays on the back stack under the login screen.
			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	@Override
	@OnClick({ R.id.left_image, R.id.middle_view, R.id.right_image })
	public void onClick(View v) {
		// The header's back image closes the page, the right image opens the order filter and the
		// middle view opens goods search.
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.right_image:
			Intent intent = new Intent(this, OrderFilterActivity.class);
			startActivity(intent);
			break;
		case R.id.middle_view:

			Intent mainIntent = new Intent(this, GoodsSearchActivity.class);
			startActivity(mainIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Binds one MineAppointmentBean to each item_appointment row, reading beans from the list
	 * passed to the constructor.
	 */
	private class AppointmentAdapter extends
			BasicAdapter<ArrayList<MineAppointmentBean>> {

		public AppointmentAdapter(Context context,
				ArrayList<MineAppointmentBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder = ViewHolder.get(
					YZHApplication.applicationContext, convertView, parent,
					R.layout.item_appointment, position);

			// Held final so every click listener below acts on this row's bean, not on whichever
			// bean a recycled view shows later.
			final MineAppointmentBean mineAppointmentBean = list.get(position);

			holder.setText(
					R.id.tv_appointment_type,
					StringUtil.format(R.string.appointment_type,
							mineAppointmentBean.type));
			holder.setText(
					R.id.tv_appointment_no,
					StringUtil.format(R.string.appointment_no,
							mineAppointmentBean.ordernumber));
			holder.setText(
					R.id.tv_appointment_date,
					StringUtil.format(R.string.appointment_date,
							mineAppointmentBean.appointmentstime));
			holder.setText(
					R.id.tv_order_date,
					StringUtil.format(R.string.appointment_order_date,
							mineAppointmentBean.ordertime));
			holder.setText(
					R.id.tv_contact_person,
					StringUtil.format(R.string.appointment_contact_person,
							mineAppointmentBean.linkman));
			// The phone numbers are shown without a label string, unlike the other fields.
			holder.setText(R.id.tv_contact_phone, mineAppointmentBean.linkmobile);
			holder.setText(
					R.id.tv_shop_name,
					StringUtil.format(R.string.appointment_shop_name,
							mineAppointmentBean.storename));
			holder.setText(
					R.id.tv_shop_address,
					StringUtil.format(R.string.appointment_shop_address,
							mineAppointmentBean.storeaddress));
			// The phone button below reads the number back from this view rather than from the
			// bean.
			holder.setText(R.id.tv_service_phone, mineAppointmentBean.storephone);
			
			holder.setBtnOnClick(R.id.tv_check_order, new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MineAppointmentActivity.this, OrderDetailActivity.class);
					// The appointment's ordernumber is passed under the "orderId" key.
					intent.putExtra("orderId", mineAppointmentBean.ordernumber);
					startActivity(intent);
				}
			});
			
			holder.setImgOnClick(R.id.iv_set_location, new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			
			holder.setImgOnClick(R.id.iv_phone, new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hyphens are stripped before building the tel: URI, e.g. "0755-1234" becomes
					// "07551234"; ACTION_CALL dials straight away instead of opening the dialer.
					String phone = holder.getText(R.id.tv_service_phone).replace("-", "");
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:"
									+ phone));
					startActivity(intent);
				}
			});
			
			holder.setBtnOnClick(R.id.tv_abort_order, new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelAppointment(mineAppointmentBean);
				}
			});

			return holder.getConvertView();
		}

	}

	/**
	 * A null bean is ignored; otherwise the member and appointment ids are posted, and the list is
	 * rebuilt from the server once the reply comes back.
	 */
	private void cancelAppointment(MineAppointmentBean mineAppointmentBean) {
		if (mineAppointmentBean != null) {
			long memberId = SharedPreferencesUtil.getInstance(
					MineAppointmentActivity.this).getLong("memberId", 0);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_id", memberId + "");
			// appointmentsid is turned into text for the string-valued request map.
			map.put("appointmentsid", mineAppointmentBean.appointmentsid +"");
			HttpUtil.requestJsonSaveCookie(MineAppointmentActivity.this,
					YZHApi.URL_APPOINTMENTS_DELETE, map,
					new HttpUtil.ResponseListener() {

						@Override
						public void getResponseJsonObj(BaseBean baseBean) {
					loadData();
					mAppointmentAdapter.notifyDataSetChanged();

						}
					});
		}
	}
}
