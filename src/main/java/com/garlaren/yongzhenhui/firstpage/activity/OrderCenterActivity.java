/*
 * Shows the signed-in member's orders as a paged pull-to-refresh list and lets the member cancel
 * an order, confirm receipt of it or pay for it. loadData posts the member id, page number and an
 * optional orderflag filter to the order-list API, clears mList when the reply is for page 1,
 * appends the returned orders, then refreshes OrderAdapter. OrderAdapter maps each order's
 * orderflag to a status label and to a set of visible action buttons whose clicks call abortOrder,
 * confirmReceive or payOrder, and each of those reloads page 1 on success. The callbacks share
 * mOrderFlag, mCurrentPage and mPayWay, so mPayWay must be set before payOrder's reply arrives. A
 * new filter comes back from OrderFilterActivity through onActivityResult.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.cart.bean.WeixinPayBean;
import com.garlaren.yongzhenhui.consts.SystemConsts;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.ChooseParametersDialog;
import com.garlaren.yongzhenhui.mine.bean.OrderCenterBean;
import com.garlaren.yongzhenhui.payment.MD5;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.LogUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.pay.PayUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshBase;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCenterActivity extends BaseActivity {

	/**
	 * Intent extra key for the orderflag filter, read both from the launching intent and from the
	 * result returned by OrderFilterActivity.
	 */
	public static final String PAGE_TAG = "pageTag";
	/**
	 * Request code for OrderFilterActivity; onActivityResult acts only on this code.
	 */
	public static final int REQUEST_CODE = 100;
	/**
	 * orderflag value posted to URL_ORDER_ABORT to cancel an order; orderJudgeMachine shows "0" as
	 * the aborted label.
	 */
	private static final int ORDER_ABORT = 0;
	/**
	 * orderflag value posted to the same endpoint to confirm receipt; orderJudgeMachine shows "5"
	 * as the waiting-comment label.
	 */
	private static final int ORDER_CONFIRM = 5;
	/**
	 * When a reply reports this page, loadData clears mList before adding, so the list is replaced
	 * rather than extended.
	 */
	private static final int FIRST_PAGE = 1;
	@ViewInject(R.id.lv_order_center_list)
	private PullToRefreshListView mLvOrderCenterList;
	private OrderAdapter mOrderAdapter;
	/**
	 * Next page to request: pull-up increments it, while pull-down, a new filter and a successful
	 * order action reset it to FIRST_PAGE.
	 */
	private int mCurrentPage = FIRST_PAGE;
	/**
	 * The same list object is handed to OrderAdapter, so changing it here and calling
	 * notifyDataSetChanged is how the rows update.
	 */
	private ArrayList<OrderCenterBean.OrderBean> mList;
	/**
	 * Filled in payOrder's WeChat branch just before pay() runs; pay and sendPayReq read it
	 * directly, so they depend on that order.
	 */
	private WeixinPayBean mWeiXPayBean;
	private IWXAPI mApi;
	private PayReq req;
	/**
	 * Current orderflag filter; when empty or null no orderflag parameter is sent and all orders
	 * are listed.
	 */
	public String mOrderFlag = "";
	/**
	 * Payment method text chosen in the pay-way dialog; payOrder compares it with the alipay_en
	 * and wechat_pay_en strings to pick how the reply is parsed.
	 */
	public String mPayWay = "";

	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_order_center, null);
		setLeftDrawable(R.drawable.back_selector);
		setRightTxt(R.string.filter);
		mTvRight.setBackgroundResource(R.drawable.btn_white_selector);
		setTitle(R.string.order_center);
		mBaseContent.addView(mainView);
		// The view is inflated and added to mBaseContent before injection so the injected list
		// view is found, and init runs before loadData so mList and the adapter exist when the
		// reply arrives.
		ViewUtils.inject(this);
		init();
		loadData(mCurrentPage);
	}

	private void init()
	{
		mList = new ArrayList<>();
		// May be null when the launcher set no filter; loadData treats that like an empty filter.
		mOrderFlag = getIntent().getStringExtra(PAGE_TAG);
		addListener();
	}

	/**
	 * Reads login state and member id from shared preferences; when not logged in it only opens
	 * LoginActivity and sends no request.
	 */
	public void loadData(int currentPage )
	{
		long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0);
		boolean mIsLogined = SharedPreferencesUtil.getInstance(this).getBoolean("isLogined", false);
		if(mIsLogined) {
			HashMap<String, String> map = new HashMap<>();
			// The member id falls back to 0 when none is stored.
			map.put("member_id", memberId + "");
			map.put("currentPage", currentPage + "");
			if (!TextUtils.isEmpty(mOrderFlag)) {
				map.put("orderflag", mOrderFlag);
			}
			HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_ORDER_LIST, map, new HttpUtil.StringResponseListener() {
				@Override
				public void getResponseJsonStr(String jsonStr) {
					OrderCenterBean mOrderCenterBean;
					Gson gson = new Gson();
					try {
						JSONObject joResult = new JSONObject(jsonStr);
						Type listTypeData = new TypeToken<OrderCenterBean>() {
						}.getType();
						// The reply is a JSON object whose "content" string Gson parses into
						// OrderCenterBean; a JSONException or JsonSyntaxException is only printed,
						// leaving the list and the refresh indicator as they were.
						mOrderCenterBean = gson.fromJson(joResult.getString("content"), listTypeData);
						ArrayList<OrderCenterBean.OrderBean> orderBeans = mOrderCenterBean.list;
						// The reset follows the page the server reports, not the one requested: a
						// reply with currentPage 1 clears the list whatever page was asked for.
						if (mOrderCenterBean.currentPage == FIRST_PAGE) {
							mList.clear();
						}
						if (!(orderBeans.isEmpty()) && orderBeans.size() != 0) {
							mList.addAll(orderBeans);
						}
						// An empty page adds nothing but still notifies the adapter and ends the
						// refresh indicator.
						mOrderAdapter.notifyDataSetChanged();
						mLvOrderCenterList.onRefreshComplete();
						closeProgress();

					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new HttpUtil.StringErrorListener() {
				@Override
				public void getResponseJsonStr(String errorMessage) {
					// On a request error the pull indicator is stopped and a failed view is shown
					// whose retry reloads mCurrentPage, which after a pull-up is the already
					// incremented number.
					mLvOrderCenterList.onRefreshComplete();
					showFailedView(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loadData(mCurrentPage);
						}
					});
				}
			});
		}else
		{
			Intent loginIntent = new Intent(this,LoginActivity.class);
			startActivity(loginIntent);
		}

	}

	private void addListener()
	{
		mOrderAdapter= new OrderAdapter(this,mList);
		mLvOrderCenterList.setAdapter(mOrderAdapter);
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
		mLvOrderCenterList.setMode(PullToRefreshBase.Mode.BOTH);
		mLvOrderCenterList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mLvOrderCenterList.setRefreshing();
				mCurrentPage = FIRST_PAGE;
				loadData(mCurrentPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is advanced before the request and is not rolled back on failure, so a
				// retry asks for the same advanced page.
				mCurrentPage ++ ;
				loadData(mCurrentPage);
			}
		});
		mLvOrderCenterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				Intent intent = new Intent(OrderCenterActivity.this, OrderDetailActivity.class);
				// Opens the detail screen keyed by the order number under the "orderId" extra, the
				// same key the row title and check button use.
				OrderCenterBean.OrderBean orderBean = mList.get(position);
				intent.putExtra("orderId", orderBean.ordernumber);
				intent.putExtra("orderId",orderBean.ordernumber);
				startActivity(intent);
			}
		});
	}

	@Override
	@OnClick({R.id.left_image,R.id.right_view,R.id.tv_order_abort})
	public void onClick(View v ){
		// The back image closes the screen; the right view opens OrderFilterActivity for a result
		// under REQUEST_CODE.
		switch (v.getId()){
			case R.id.left_image:
				finish();
				break;
			case R.id.right_view:
				Intent intent = new Intent(this,OrderFilterActivity.class);
				startActivityForResult(intent,REQUEST_CODE);
				break;

		}
	}
	/**
	 * Posts the order number with orderflag ORDER_ABORT; on success the list is cleared and page 1
	 * reloaded, and on failure a centered toast is shown and the list is left unchanged.
	 */
	private void abortOrder(OrderCenterBean.OrderBean orderBean)
	{
		HashMap<String,String> map = new HashMap<>();
		map.put("ordernumber",orderBean.ordernumber);
		map.put("orderflag",ORDER_ABORT+"");
		HttpUtil.requestJsonStrSaveCookie(this,
				YZHApi.URL_ORDER_ABORT,
				map, new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						mList.clear();
						mCurrentPage = FIRST_PAGE;
						loadData(mCurrentPage);
						// Because the adapter shares mList, this notify shows the emptied list
						// until the asynchronous page-1 reply fills it again.
						mOrderAdapter.notifyDataSetChanged();
					}
				}, new HttpUtil.StringErrorListener() {
					@Override
					public void getResponseJsonStr(String errorMessage) {
						ToastUtil.showCenterToast(OrderCenterActivity.this, "未能取消订单", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Uses the same endpoint as abortOrder with orderflag ORDER_CONFIRM; on success it reloads
	 * page 1 without clearing first, so the old rows stay until the reply replaces them.
	 */
	private void confirmReceive(OrderCenterBean.OrderBean orderBean)
	{
		HashMap<String,String> map = new HashMap<>();
		map.put("ordernumber",orderBean.ordernumber);
		map.put("orderflag",ORDER_CONFIRM+"");
		HttpUtil.requestJsonStrSaveCookie(this,
				YZHApi.URL_ORDER_ABORT,
				map, new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						mCurrentPage = FIRST_PAGE;
						loadData(mCurrentPage);
					}
				}, new HttpUtil.StringErrorListener() {
					@Override
					public void getResponseJsonStr(String errorMessage) {
						ToastUtil.showCenterToast(OrderCenterActivity.this, "未能确认收货", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Posts the order number as order_id and mPayWay as payment; the reply's "content" is parsed
	 * as a JSON array into Object[], where Gson yields Double for numbers, String for strings and
	 * LinkedTreeMap for objects, and both branches depend on those types.
	 */
	private void payOrder(OrderCenterBean.OrderBean orderBean)
	{
		HashMap<String,String> map = new HashMap<>();
		map.put("order_id",orderBean.ordernumber);
		map.put("payment",mPayWay);
		HttpUtil.requestJsonStrSaveCookie(this,
				YZHApi.URL_ORDER_PAY,
				map, new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {

						Gson gson = new Gson();
						try {
							JSONObject joResult = new JSONObject(jsonStr);
							if (mPayWay.equals(ResourcesUtil.getString(R.string.alipay_en)))
							{
								Type listTypeData = new TypeToken<Object[]>() {
								}.getType();
								Object[] result = gson.fromJson(joResult.getString("content"), listTypeData);
								// When the first two elements are numbers they are rounded to
								// longs and passed as "dataTag" to OrderCommitResultActivity, so
								// [12.0, 3.0, "x"] gives {12, 3}.
								if (result[0] instanceof Double && result[1] instanceof Double)
								{
									long[] longResult = {Math.round((Double) result[0]),Math.round((Double) result[1])};
									Intent intent = new Intent(OrderCenterActivity.this,OrderCommitResultActivity.class);
									intent.putExtra("dataTag",longResult);
									startActivity(intent);
								}
								// A string in the last position is handed to PayUtil.alipay, whose
								// result callback logs it and reloads page 1.
								if (result[result.length - 1] instanceof String)
								{
									String stringResult = (String) result[result.length - 1];
									PayUtil.alipay(OrderCenterActivity.this, stringResult, new PayUtil.PayResultListener() {
										@Override
										public void onResult(String result) {
											LogUtil.e("--------------------", result);
											mCurrentPage = FIRST_PAGE;
											loadData(mCurrentPage);
										}
									});
								}
							}else if (mPayWay.equals(ResourcesUtil.getString(R.string.wechat_pay_en)))
							{
								Type listTypeData = new TypeToken<Object[]>() {
								}.getType();
								Object[] result = gson.fromJson(joResult.getString("content"), listTypeData);
								// The first element is cast to Double and becomes OrderId through
								// string concatenation, so 12345.0 gives "12345.0"; the last
								// element is a map whose keys are copied into mWeiXPayBean.
								double orderNo = (Double)result[0];
								LinkedTreeMap<String,String> stringResult = (LinkedTreeMap<String, String>) result[result.length - 1];
								mWeiXPayBean = new WeixinPayBean();
								mWeiXPayBean.AppId = stringResult.get("appId");
								mWeiXPayBean.PartnerId = stringResult.get("mchId");
								mWeiXPayBean.PrePayId = stringResult.get("prepayId");
								mWeiXPayBean.PackageValue = stringResult.get("packageValue");
								mWeiXPayBean.NonceStr = stringResult.get("nonceStr");
								mWeiXPayBean.TimeStamp = stringResult.get("timeStamp");
								mWeiXPayBean.Sign = stringResult.get("sign");
								mWeiXPayBean.OrderId = orderNo+"";
								pay();
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new HttpUtil.StringErrorListener() {
					@Override
					public void getResponseJsonStr(String errorMessage) {
						ToastUtil.showCenterToast(OrderCenterActivity.this, "未能支付", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * Creates the IWXAPI with the bean's AppId and registers it; sendPayReq then sends through
	 * this mApi, so it must run after this setup.
	 */
	public void pay() {
		mApi = WXAPIFactory.createWXAPI(this, mWeiXPayBean.AppId);
		mApi.registerApp(mWeiXPayBean.AppId);
		sendPayReq();
	}

	private void sendPayReq() {

		// appId and partnerId come from SystemConsts, prepayId and packageValue from mWeiXPayBean,
		// and the nonce and timestamp are generated fresh here.
		req = new PayReq();
		req.appId = SystemConsts.APP_ID;
		req.partnerId = SystemConsts.MCH_ID;
		req.prepayId = mWeiXPayBean.PrePayId;
		req.packageValue = mWeiXPayBean.PackageValue;
		req.nonceStr = genNonceStr();
		req.timeStamp = genTimeStamp();
		// The pairs are listed in ascending key order, and genAppSign joins them in list order, so
		// reordering them changes the signature.
		List<NameValuePair> packageParams = new LinkedList<>();
		packageParams.add(new BasicNameValuePair("appid", req.appId));
		packageParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		packageParams.add(new BasicNameValuePair("package", req.packageValue));
		packageParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		packageParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		packageParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		req.sign = genAppSign(packageParams);
		mApi.sendReq(req);
	}

	private boolean isSupport() {
		return mApi.getWXAppSupportAPI() >= 570425345;
	}

	/**
	 * Returns the MD5 helper's digest of the decimal text of a random int from 0 to 9999.
	 */
	private String genNonceStr() {
		return MD5.getMessageDigest(String.valueOf(new Random().nextInt(10000)).getBytes());
	}

	/**
	 * Unix time in whole seconds: 1700000000123 ms gives "1700000000".
	 */
	private String genTimeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * Maps orderflag "0" to "6" to a status label string and returns "" for any other value;
	 * orderType must not be null, because a switch on a null String throws NullPointerException.
	 */
	private String orderJudgeMachine(String orderType)
	{
		String orderTypeDesc="";
		switch (orderType)
		{
			case "0":
				orderTypeDesc = ResourcesUtil.getString(R.string.order_aborted);
				break;
			case "1":
				orderTypeDesc =ResourcesUtil.getString(R.string.order_waitting_pay);
				break;
			case "2":
				orderTypeDesc = ResourcesUtil.getString(R.string.order_waitting_undelivery);
				break;
			case "3":
				orderTypeDesc =ResourcesUtil.getString( R.string.order_waitting_deliveried);
				break;
			case "4":
				orderTypeDesc = ResourcesUtil.getString(R.string.order_waitting_optometry);
				break;
			case "5":
				orderTypeDesc =  ResourcesUtil.getString(R.string.order_waitting_comment);
				break;
			case "6":
				orderTypeDesc = ResourcesUtil.getString(R.string.order_accomplished);
				break;
		}
		return orderTypeDesc;
	}
	/**
	 * Joins each pair as "name=value&" in list order, appends "key=" plus PARTNER_KEY, and
	 * upper-cases the MD5 digest; pairs appid=A and noncestr=N give the input
	 * "appid=A&noncestr=N&key=" followed by the key.
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			if (i == params.size() - 1) {
				sb.append("");
			}
			sb.append('&');
		}
		sb.append("key=");
		sb.append(SystemConsts.PARTNER_KEY);
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		return appSign;
	}

	/**
	 * Only a RESULT_OK result carrying data changes anything: its flag replaces mOrderFlag (null
	 * means no filter), the list is cleared and page 1 reloaded, while a cancelled filter screen
	 * leaves the list as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case REQUEST_CODE:
				if (resultCode == RESULT_OK && data != null)
				{
					mOrderFlag = data.getStringExtra(PAGE_TAG);
					mList.clear();
					mCurrentPage = FIRST_PAGE;
					loadData(mCurrentPage);
				}
				break;
		}
	}
	/**
	 * One row per order in list, which addListener sets to mList; each row shows the order's
	 * fields and wires its action buttons to the outer activity's methods.
	 */
	private class OrderAdapter extends BasicAdapter<ArrayList<OrderCenterBean.OrderBean>> {

		public OrderAdapter(Context context, ArrayList<OrderCenterBean.OrderBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through convertView, which is why every listener is attached again
			// on each call.
			ViewHolder holder = ViewHolder.get(YZHApplication.applicationContext,convertView,parent, R.layout.item_order_center,position);
			final OrderCenterBean.OrderBean orderBean = list.get(position);
			holder.setText(R.id.tv_order_no,StringUtil.format(R.string.order_no,orderBean.ordernumber));
			holder.setText(R.id.tv_order_time,StringUtil.format(R.string.order_time,orderBean.ordertime));
			holder.setText(R.id.tv_order_state,orderBean.status);
			holder.setText(R.id.tv_order_pay,StringUtil.format(R.string.order_pay,orderBean.money+""));
			// This replaces the raw status set just above with the label that orderJudgeMachine
			// maps from orderflag.
			holder.setText(R.id.tv_order_state,orderJudgeMachine(orderBean.orderflag));
			final TextView tv_comment = (TextView) holder.getView(R.id.tv_comment);
			TextView tv_order_settle = (TextView) holder.getView(R.id.tv_order_settle);
			final TextView tv_order_abort = (TextView) holder.getView(R.id.tv_order_abort);
			TextView tv_order_check = (TextView) holder.getView(R.id.tv_order_check);
			TextView tv_confirm_receive = (TextView) holder.getView(R.id.tv_confirm_receive);
			RelativeLayout rl_order_title_item = (RelativeLayout) holder.getView(R.id.rl_order_title_item);
			String orderflag = orderBean.orderflag;
			// Each known flag picks which of the five buttons show: "1" and "3" show abort and
			// settle, "2" and "4" show check and abort, "5" and "6" show comment and check, and
			// "0" shows only check.
			if (!(TextUtils.isEmpty(orderflag)))
			{
				if (orderflag.equals("1")){
					tv_comment.setVisibility(View.GONE);
					tv_order_check.setVisibility(View.GONE);
					tv_confirm_receive.setVisibility(View.GONE);
					tv_order_abort.setVisibility(View.VISIBLE);
					tv_order_settle.setVisibility(View.VISIBLE);
				}else if (orderflag.equals("6")){
					tv_comment.setVisibility(View.VISIBLE);
					tv_order_check.setVisibility(View.VISIBLE);
					tv_confirm_receive.setVisibility(View.GONE);
					tv_order_settle.setVisibility(View.GONE);
					tv_order_abort.setVisibility(View.GONE);
				}else if (orderflag.equals("3")){
					tv_comment.setVisibility(View.GONE);
					tv_order_check.setVisibility(View.GONE);
					tv_confirm_receive.setVisibility(View.GONE);
					tv_order_abort.setVisibility(View.VISIBLE);
					tv_order_settle.setVisibility(View.VISIBLE);
				}else if (orderflag.equals("2")){
					tv_comment.setVisibility(View.GONE);
					tv_order_settle.setVisibility(View.GONE);
					tv_confirm_receive.setVisibility(View.GONE);
					tv_order_check.setVisibility(View.VISIBLE);
					tv_order_abort.setVisibility(View.VISIBLE);
				}else if (orderflag.equals("5")){
					tv_confirm_receive.setVisibility(View.GONE);
					tv_order_abort.setVisibility(View.GONE);
					tv_order_settle.setVisibility(View.GONE);
					tv_comment.setVisibility(View.VISIBLE);
					tv_order_check.setVisibility(View.VISIBLE);
				}else if (orderflag.equals("4")){
					tv_comment.setVisibility(View.GONE);
					tv_confirm_receive.setVisibility(View.GONE);
					tv_order_settle.setVisibility(View.GONE);
					tv_order_check.setVisibility(View.VISIBLE);
					tv_order_abort.setVisibility(View.VISIBLE);
				}else if (orderflag.equals("0"))
				{
					tv_comment.setVisibility(View.GONE);
					tv_confirm_receive.setVisibility(View.GONE);
					tv_order_abort.setVisibility(View.GONE);
					tv_order_settle.setVisibility(View.GONE);
					tv_order_check.setVisibility(View.VISIBLE);
				}
			}
			rl_order_title_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderCenterActivity.this,OrderDetailActivity.class);
					intent.putExtra("orderId",orderBean.ordernumber);
					startActivity(intent);
				}
			});
			tv_order_abort.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					abortOrder(orderBean);
				}
			});
			tv_order_settle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ChooseParametersDialog dialog = new ChooseParametersDialog(OrderCenterActivity.this);
					dialog.show();
					// The chosen text is stored in mPayWay before payOrder runs because payOrder's
					// reply handler reads it to choose its branch; an empty choice sends nothing.
					dialog.showPayWayDialog(new ChooseParametersDialog.OnItemClickListener() {
						@Override
						public void onItemClick(String itemText) {
							mPayWay = itemText;
							if (!(TextUtils.isEmpty(mPayWay)))
							{
								payOrder(orderBean);
							}
						}
					});

				}
			});
			tv_confirm_receive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirmReceive(orderBean);
				}
			});
			tv_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			tv_order_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderCenterActivity.this,OrderDetailActivity.class);
					intent.putExtra("orderId",orderBean.ordernumber);
					startActivity(intent);
				}
			});
			// Goods images are laid out in one row: the column count equals the image count and
			// the width is 200 px per image, so 3 images give 3 columns 600 px wide, and the
			// parent is asked not to intercept touches on the grid.
			ArrayList<String> picList = orderBean.picList;
			if (picList != null && picList.size() != 0 )
			{
				GridView sg_goods_container = (GridView) holder.getView(R.id.sg_goods_container);
				sg_goods_container.setNumColumns(picList.size());
				GoodsImgAdapter goodsImgAdapter = new GoodsImgAdapter(context, picList);
				int imgCount = goodsImgAdapter.getCount();
				LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(200 * imgCount, LinearLayout.LayoutParams.WRAP_CONTENT);
				sg_goods_container.setLayoutParams(params);
				sg_goods_container.setNumColumns(imgCount);
				sg_goods_container.getParent().requestDisallowInterceptTouchEvent(true);
				sg_goods_container.setAdapter(goodsImgAdapter);
			}
			return holder.getConvertView();
		}

		/**
		 * One cell per image URL, loaded into the cell's image view through ImageLoader.
		 */
		private class GoodsImgAdapter extends BasicAdapter<ArrayList<String>>{

			public GoodsImgAdapter(Context context, ArrayList<String> list) {
				super(context, list);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = ViewHolder.get(YZHApplication.applicationContext,convertView,parent,R.layout.item_order_goods_img,position);
				ImageView iv_goods_img = (ImageView) holder.getView(R.id.iv_goods_img);
				String imgUrl = list.get(position);
				ImageLoader.getInstance(OrderCenterActivity.this).displayImage(imgUrl,iv_goods_img);
				return holder.getConvertView();
			}
		}
	}
	

}
