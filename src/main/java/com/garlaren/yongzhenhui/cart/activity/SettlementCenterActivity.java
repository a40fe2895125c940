/*
 * Runs the checkout screen: it loads the unpaid order's goods, address, wallet balance and points
 * from the server, lets the user pick address, delivery, optometry choice and payment method
 * through child activities, and submits the order. Money is held as decimal strings in mTotal,
 * mExpressFee and mGoodsAndExpTotal, which are updated by setCartBottom, the points checkbox and
 * the delivery result. submit checks the choices in a fixed order and passes a parameter map to
 * submitOrder, which branches on mPayWay. The wallet opens the result screen directly, Alipay goes
 * through PayUtil, and WeChat fills a WeixinPayBean and sends a signed PayReq through the WeChat
 * SDK.
 */
package com.garlaren.yongzhenhui.cart.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.cart.bean.ExpressBean;
import com.garlaren.yongzhenhui.cart.bean.WeixinPayBean;
import com.garlaren.yongzhenhui.consts.SystemConsts;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.activity.OrderCommitResultActivity;
import com.garlaren.yongzhenhui.firstpage.bean.ShopBean;
import com.garlaren.yongzhenhui.mine.activity.MineAddressActivity;
import com.garlaren.yongzhenhui.mine.bean.AddrInfoBean;
import com.garlaren.yongzhenhui.mine.bean.SettlementBean;
import com.garlaren.yongzhenhui.payment.MD5;
import com.garlaren.yongzhenhui.payment.Util;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.LogUtil;
import com.garlaren.yongzhenhui.utils.NumberUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.pay.PayUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.AdapterListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 结算中心搭建
 */
public class SettlementCenterActivity extends BaseActivity {

	@ViewInject(R.id.tv_cart_total)
	private TextView tv_cart_total;
	@ViewInject(R.id.tv_cart_express)
	private TextView tv_cart_express;
	@ViewInject(R.id.lv_goods_detail)
	private AdapterListView mLvGoodsDetail;
	@ViewInject(R.id.cb_use_score)
	private CheckBox cb_use_score;// 是否使用积分
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;
	@ViewInject(R.id.tv_distribution_way)
	private TextView tv_distribution_way;// 配送方式
	@ViewInject(R.id.tv_express_fee)
	private TextView tv_express_fee;
	@ViewInject(R.id.tv_left_info)
	private TextView mTvLeftInfo;
	@ViewInject(R.id.tv_right_info)
	private TextView mTvRightInfo;
	@ViewInject(R.id.ll_order_detail_optometry)
	private RelativeLayout rl_order_detail_optometry;
	@ViewInject(R.id.tv_recevier_phone)
	private TextView mTvRecevierPhone;
	@ViewInject(R.id.tv_choose_optometry_way)
	private TextView tv_choose_optometry_way;
	@ViewInject(R.id.tv_express_desc)
	private TextView tv_express_desc;
	@ViewInject(R.id.tv_order_receiver_info)
	private TextView mTvOrderReceiverInfo;// 收件人信息
	@ViewInject(R.id.tv_order_receiver_address)
	private TextView mTvOrderReceiverAddress;// 收件人地址
	private TextView mTvOrderLogisiticsDate;// 物流时间
	@ViewInject(R.id.tv_order_date)
	private TextView mTvOrderDate;// 下单时间
	@ViewInject(R.id.tv_order_no)
	private TextView mTvOrderNo;// 订单号
	@ViewInject(R.id.tv_order_score)
	private TextView mTvOrderScore;// 可用的积分
	@ViewInject(R.id.rb_alipay)
	private RadioButton rb_alipay;// 支付宝
	@ViewInject(R.id.rb_wepay)
	private RadioButton rb_wepay;// 微信支付
	@ViewInject(R.id.rb_mybag)
	private RadioButton rb_mybag;// 钱包
	@ViewInject(R.id.tv_order_optometry_pd)
	private TextView mTvOrderOptometryPd;// 所选验光单处理
	/**
	 * Request codes passed to startActivityForResult in onClick and matched again in
	 * onActivityResult; COUPON has no case there, so a returned coupon is ignored.
	 */
	private static final int ADDRESS = 1;
	private static final int EXPRESS = 2;
	private static final int OPTOMETRY = 3;
	private static final int COUPON = 4;
	/**
	 * Every NumberUtil call here rounds to two places, so sums like 19.9 + 5 are shown as 24.90.
	 */
	private static final int SCALE = 2;// 金额保留的小数位数
	/**
	 * UNUSED and USED are the values sent as pointsuseflag in submit.
	 */
	private static final int UNUSED = 0;
	private static final int USED = 1;
	/**
	 * These three strings are sent as the payment parameter and compared against mPayWay in
	 * submitOrder to choose the payment branch.
	 */
	private static final String BALANCE = "moneyadvance";// 钱包
	private static final String ALIPAY = "alipay";// 支付宝
	private static final String WECHATPAY = "weixin";// 微信
	private AddrInfoBean mAddressBean;// 收货地址
	private ExpressBean mExpressBean;// 配送方式
	private String mExpressFee;// 运费
	private String mTotal;// 总费用
	private String mGoodsAndExpTotal;// 运费+商品价钱
	private ShopBean mShopBean;
	public static final String OBJ_IDENTS = "objIdents";
	/**
	 * Filled from the OBJ_IDENTS intent extra in loadData; submit refuses to continue while it is
	 * empty.
	 */
	private String objIdents = "";
	/**
	 * Points divided by 100 at two places, e.g. 1234 points become 12.34; it stays null until
	 * loadData succeeds, and the points checkbox checks for that.
	 */
	private BigDecimal mScoreForMoney;// 积分可兑换的钱
	private int mIsUseScore = 0; // 使用积分的校验
	/**
	 * "-1" and -1 are sent unchanged when no optometry record or appointment is chosen; submit
	 * treats mAppointmentsId == -1 together with an empty mOptometryType as "nothing chosen".
	 */
	private String mOptometryId = "-1"; // 所使用的验光单号
	private int mAppointmentsId = -1; // 所使用的预约单号
	/**
	 * Stays empty until one of the three payment radio buttons is checked, and submit blocks on
	 * empty.
	 */
	private String mPayWay = "";// 支付方式
	public String mOptometryType = "";

	// 微信支付
	private static final int MSG_UNI_ORDER = 1;
	/**
	 * Holds the map decoded from the unified-order XML reply, written only by mHandler.
	 */
	private Map<String, String> resultunifiedorder;
	private WeixinPayBean mWeiXPayBean;

	@Override
	public void addViewIntoContent() {
		View view = View.inflate(this, R.layout.activity_order_detail_confirm,
				null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.order_settlement_center);
		mBaseContent.addView(view);
		// Injection runs before init, addListener and loadData because all three use the annotated
		// views; init must also come before loadData, since setCartBottom adds onto mTotal.
		ViewUtils.inject(this);
		init();
		addListener();
		loadData();
	}

	private void init() {
		// Totals start as "0.00" so the later strAdd and strSub calls always get a parseable
		// number.
		mTotal = "0.00";
		mExpressFee = "0.00";
		mGoodsAndExpTotal = "0.00";
	}

	private void addListener() {
		// Unchecked before the listener is attached, so no callback fires and mTotal is not
		// changed at setup.
		cb_use_score.setChecked(false);
		rb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each listener unchecks the other two, so only one option stays checked and
				// mPayWay follows the last one checked; unchecking never clears mPayWay.
				if (isChecked) {
					rb_wepay.setChecked(false);
					rb_mybag.setChecked(false);
					mPayWay = ALIPAY;
				}
			}
		});
		rb_wepay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rb_alipay.setChecked(false);
					rb_mybag.setChecked(false);
					mPayWay = WECHATPAY;
				}
			}
		});
		rb_mybag.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rb_wepay.setChecked(false);
					rb_alipay.setChecked(false);
					mPayWay = BALANCE;
				}
			}
		});
		mLvGoodsDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		cb_use_score
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Toggling adjusts mTotal in place: with mTotal 120.00 and 15.00 worth of
						// points, checking gives 105.00 and unchecking restores 120.00; before
						// loadData has set mScoreForMoney, only the flag changes.
						mIsUseScore = isChecked ? USED : UNUSED;
						if (null != mScoreForMoney) {
							if (isChecked) {
								mTotal = NumberUtil
										.strSub(mTotal,
												mScoreForMoney.toString(),
												SCALE);
							} else {
								mTotal = NumberUtil.strAdd(mTotal,
										mScoreForMoney.toString(), SCALE);
							}
						}
						// The express fee is added only for display and is not stored into mTotal,
						// e.g. 105.00 + 10.00 is shown as 115.00.
						tv_cart_total.setText(StringUtil.format(
								R.string.order_total_fee, NumberUtil.strAdd(mTotal, mExpressFee, SCALE)));
					}
				});
	}

	private void loadData() {
		// memberId falls back to 0 when nothing is stored, and that value is sent as is.
		objIdents = getIntent().getStringExtra(OBJ_IDENTS);
		long memberId = SharedPreferencesUtil.getInstance(this).getLong(
				"memberId", 0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", memberId + "");
		map.put("obj_idents", objIdents);
		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_ORDER_UNPAY, map,
				new HttpUtil.StringResponseListener() {

					private SettlementBean settlementBean;

					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						JSONObject joResult;
						try {
							// The reply must be a JSON object whose "content" string holds the
							// SettlementBean JSON; parse errors are only printed, which leaves the
							// screen empty.
							joResult = new JSONObject(jsonStr);
							Type listTypeData = new TypeToken<SettlementBean>() {
							}.getType();
							settlementBean = gson.fromJson(
									joResult.getString("content"), listTypeData);
							if (settlementBean != null) {
								mAddressBean = settlementBean.memberAddressModel;
								// Only the flag values 1 and 0 change visibility; any other value
								// keeps the layout's default.
								if (settlementBean.needoptometryflag == 1) {
									rl_order_detail_optometry
											.setVisibility(View.VISIBLE);
								} else if (settlementBean.needoptometryflag == 0) {
									rl_order_detail_optometry
											.setVisibility(View.GONE);
								}
								tv_balance
										.setText(StringUtil.format(
												R.string.balance,
												settlementBean.advance));
								if (settlementBean.memberAddressModel != null) {
									mTvOrderReceiverInfo
											.setText(settlementBean.memberAddressModel.name);
									mTvOrderReceiverAddress
											.setText(settlementBean.memberAddressModel.addr);
									mTvRecevierPhone
											.setText(settlementBean.memberAddressModel.mobile);
								}
								// The points' money value is computed once here and later added to
								// or subtracted from mTotal by the points checkbox.
								mScoreForMoney = NumberUtil.div(
										settlementBean.points + "", "100",
										SCALE);
								mTvOrderScore.setText(StringUtil.format(
										R.string.order_score,
										settlementBean.points + "",
										mScoreForMoney.toString()));
								ArrayList<SettlementBean.GoodsBean> goodsBeans = settlementBean.bOrderGoodModelList;
								ContentGoodsAdapter goodsAdapter = new ContentGoodsAdapter(
										SettlementCenterActivity.this,
										goodsBeans);
								mLvGoodsDetail.setAdapter(goodsAdapter);
								// Adds this order's goods onto mTotal; loadData runs once per
								// screen, so the sum is not counted twice.
								setCartBottom(goodsBeans);
							} else {
								// With no bean, the address is cleared, so submit will stop at
								// "choose address".
								mAddressBean = null;
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void setCartBottom(
			ArrayList<SettlementBean.GoodsBean> goodsBeans) {
		// mTotal grows by price × quantity for each line, e.g. 19.90×2 and 5.00×1 give 0.00 +
		// 39.80 + 5.00 = 44.80; a null or empty list leaves mTotal unchanged.
		if (null != goodsBeans && goodsBeans.size() != 0) {
			for (SettlementBean.GoodsBean goodsBean : goodsBeans) {
				mTotal = NumberUtil.strAdd(mTotal, NumberUtil.strMul2(
						goodsBean.price + "", goodsBean.quantity + "", SCALE),
						SCALE);
			}
		}
		tv_cart_total
				.setText(StringUtil.format(R.string.price_str_1, mTotal));
	}

	@OnClick({ 2131296619, 2131296621, 2131296517, 2131296519, 2131296522,
			2131296526, 2131296544 })
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Each picker is opened for a result, and its request code decides how onActivityResult
		// reads the returned extras.
		switch (v.getId()) {
		case R.id.rl_recevier:
			intent.setClass(this, MineAddressActivity.class);
			startActivityForResult(intent, ADDRESS);
			break;
		case R.id.rl_distribution_way:
			intent.setClass(this, ExpressActivity.class);
			startActivityForResult(intent, EXPRESS);
			break;
		case R.id.ll_order_detail_optometry:
			intent.setClass(this, OptometryWayActivity.class);
			startActivityForResult(intent, OPTOMETRY);
			break;
		case R.id.rl_coupon:
			intent.setClass(this, CouponActivity.class);
			startActivityForResult(intent, COUPON);
			break;
		case R.id.tv_commit_order:
			submit();
			break;
		case R.id.left_image:
			finish();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// Checks run in a fixed order (goods, address, delivery, optometry, payment), and the
		// first missing choice shows its toast and stops.
		if (TextUtils.isEmpty(objIdents)) {
			ToastUtil.showCenterToast(this, "请选择商品", Toast.LENGTH_SHORT);
			return;
		} else {

			long memberId = SharedPreferencesUtil.getInstance(this).getLong(
					"memberId", 0);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_id", memberId + "");
			map.put("obj_idents", objIdents);
			if (null == mAddressBean) {
				ToastUtil.showCenterToast(this, "请选择收货地址", Toast.LENGTH_SHORT);
				return;
			} else if (mExpressBean == null
					|| TextUtils.isEmpty(mExpressBean.dt_name)) {
				ToastUtil.showCenterToast(this, "请选择配送方式", Toast.LENGTH_SHORT);
				return;
			} else if (rl_order_detail_optometry.getVisibility() == View.VISIBLE
					&& TextUtils.isEmpty(mOptometryType) && mAppointmentsId == -1) {
				ToastUtil.showCenterToast(this, "请选择验光方式", Toast.LENGTH_SHORT);
				return;
			} else if (TextUtils.isEmpty(mPayWay)) {
				ToastUtil.showCenterToast(this, "请选择支付方式", Toast.LENGTH_SHORT);
				return;
			}
			// dt_id 为 -1 表示自提
			if (-1 == mExpressBean.dt_id) {
				if (null != mShopBean) {
					map.put("sincetime", mShopBean.yingyetime);
					map.put("sinceplace", mShopBean.qym_id);
				} else {
					ToastUtil.showCenterToast(this, "请选择自提时间和地点", Toast.LENGTH_SHORT);
					return;
				}
			}
			map.put("dt_id", mExpressBean.dt_id + "");
			map.put("dt_name", mExpressBean.dt_name);
			map.put("pointsuseflag", mIsUseScore + "");
			// No coupon value is ever sent; coupon_id is always "-1".
			map.put("coupon_id", "-1");
			map.put("addr_id", mAddressBean.addr_id + "");
			map.put("payment", mPayWay);
			map.put("optometry_id", mOptometryId + "");
			map.put("appointmentsid", mAppointmentsId + "");

			submitOrder(map);
		}
	}

	private void submitOrder(HashMap<String, String> map) {
		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_ORDER_SETTLE, map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						try {
							final JSONObject joResult = new JSONObject(jsonStr);
							// The shape of "content" depends on the payment method, so the parse
							// type is chosen from mPayWay.
							if (mPayWay.equals(BALANCE)) {// 钱包支付
								// Wallet payment is settled by the server, so its id array goes
								// straight to the result screen under the "dataTag" key.
								Type listTypeData = new TypeToken<long[]>() {
								}.getType();
								long[] result = gson.fromJson(
										joResult.getString("content"),
										listTypeData);
								Intent intent = new Intent(
										SettlementCenterActivity.this,
										OrderCommitResultActivity.class);
								intent.putExtra("dataTag", result);
								startActivity(intent);
							} else if (mPayWay.equals(ALIPAY)) {// 支付宝支付
								// Gson reads untyped JSON numbers as Double, which is why the
								// first two ids are tested as Double and then rounded to long.
								Type listTypeData = new TypeToken<Object[]>() {
								}.getType();
								Object[] result = gson.fromJson(
										joResult.getString("content"),
										listTypeData);
								// The content must be a non-empty array. For a one-element array
								// the first two checks cannot both hold, so result[1] is never
								// read; if the shape doesn't match, nothing happens.
								if (result[result.length - 1] instanceof String
										&& result[0] instanceof Double
										&& result[1] instanceof Double) {
									final long[] longResult = {
											Math.round((Double) result[0]),
											Math.round((Double) result[1]) };
									String stringResult = (String) result[result.length - 1];
									PayUtil.alipay(SettlementCenterActivity.this, stringResult,
											new PayUtil.PayResultListener() {

												@Override
												public void onResult(
														String result) {
													// The result screen opens and this activity finishes
													// whatever the Alipay result string is.
													Intent intent = new Intent(
															SettlementCenterActivity.this,
															OrderCommitResultActivity.class);
													intent.putExtra("dataTag",
															longResult);
													startActivity(intent);
													finish();
												}
											});
								}
							} else if (mPayWay.equals(WECHATPAY)) {// 微信支付
								Type listTypeData = new TypeToken<Object[]>() {
								}.getType();
								Object[] result = gson.fromJson(
										joResult.getString("content"),
										listTypeData);
								// The first element is the order number as a Double, so turning it
								// into a string gives decimal form, e.g. 12345 becomes "12345.0".
								double orderNo = (Double) result[0];
								// Gson turns a JSON object inside an Object[] into a
								// LinkedTreeMap, and its keys are copied into the bean below.
								LinkedTreeMap<String, String> stringResult = (LinkedTreeMap) result[result.length - 1];
								mWeiXPayBean = new WeixinPayBean();
								mWeiXPayBean.AppId = stringResult.get("appId");
								mWeiXPayBean.PartnerId = stringResult
										.get("mchId");
								mWeiXPayBean.PrePayId = stringResult
										.get("prepayId");
								mWeiXPayBean.PackageValue = stringResult
										.get("packageValue");
								mWeiXPayBean.NonceStr = stringResult
										.get("nonceStr");
								mWeiXPayBean.TimeStamp = stringResult
										.get("timeStamp");
								mWeiXPayBean.Sign = stringResult.get("sign");
								mWeiXPayBean.OrderId = orderNo + "";
								genPayReq();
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
						ToastUtil.showCenterToast(SettlementCenterActivity.this,
								"诶哟，未知错误", 0);
					}
				});
	}

	private void genPayReq() {
		pay();
	}

	public void pay() {
		// The API object is created and registered with the app id sent by the server before
		// sendPayReq uses it.
		mApi = WXAPIFactory.createWXAPI(this, mWeiXPayBean.AppId);
		mApi.registerApp(mWeiXPayBean.AppId);
		sendPayReq();

	}

	private IWXAPI mApi;
	private PayReq req;

	private void sendPayReq() {

		req = new PayReq();
		// The prepay id and package come from the server bean; the nonce and timestamp are made
		// fresh on the device and are covered by the signature computed below.
		req.appId = SystemConsts.APP_ID;
		req.partnerId = SystemConsts.MCH_ID;
		req.prepayId = mWeiXPayBean.PrePayId;
		req.packageValue = mWeiXPayBean.PackageValue;
		req.nonceStr = genNonceStr();
		req.timeStamp = genTimeStamp();

		// The pairs are added in ascending name order, and genAppSign keeps list order, so any new
		// parameter must be inserted in its sorted place.
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", req.appId));
		params.add(new BasicNameValuePair("noncestr", req.nonceStr));
		params.add(new BasicNameValuePair("package", req.packageValue));
		params.add(new BasicNameValuePair("partnerid", req.partnerId));
		params.add(new BasicNameValuePair("prepayid", req.prepayId));
		params.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(params);

		mApi.sendReq(req);
	}

	private boolean isSupport() {
		int wxSdkVersion = mApi.getWXAppSupportAPI();

		return wxSdkVersion >= 0x22000001;
	}

	private String genNonceStr() {
		// The nonce is the MD5 hex of a random integer from 0 to 9999, written in decimal.
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000))
				.getBytes());
	}

	private String genTimeStamp() {
		// Unix time in whole seconds, e.g. 1700000000123 ms becomes "1700000000".
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/**
	 * 生成签名
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Builds "name=value&" for each pair in list order, then appends "key=" and the partner
		// key, e.g. "appid=A&noncestr=N&…&timestamp=T&key=K", and returns the upper-case MD5 hex
		// of that string.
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

		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		return appSign;
	}

	private class GetPrepayIdTask extends
			AsyncTask<Void, Void, Map<String, String>> {

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			// The dialog opens on the UI thread before the background post and is dismissed in
			// onPostExecute.
			dialog = ProgressDialog.show(SettlementCenterActivity.this,
					getString(R.string.tip),
					getString(R.string.getting_prepayid));
		}

		@Override
		protected void onPostExecute(Map<String, String> result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			Message msg = Message.obtain();
			msg.what = MSG_UNI_ORDER;
			msg.obj = result;
			// The decoded map, which may be null, is handed to mHandler so the prepay id is
			// handled on the thread that owns the handler.
			mHandler.sendMessage(msg);

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Map<String, String> doInBackground(Void... params) {

			String url = String
					.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
			String entity = genProductArgs();

			LogUtil.e("entity", entity);

			// Sends the XML from genProductArgs to WeChat's unified-order endpoint and decodes the
			// XML reply into a flat map.
			byte[] buf = Util.httpPost(url, entity);

			String content = new String(buf);
			LogUtil.e("content", content);
			Map<String, String> xml = decodeXml(content);

			return xml;
		}
	}

	/**
	 * 生成建立交易操作的 各个参数
	 */
	private String genProductArgs() {
		StringBuffer xml = new StringBuffer();

		try {
			String nonceStr = genNonceStr();

			xml.append("</xml>");
			// Pairs are added in ascending name order, and the signature is computed from the
			// pairs added before "sign".
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams.add(new BasicNameValuePair("appid", mWeiXPayBean.AppId));
			packageParams.add(new BasicNameValuePair("body", "weixin"));
			packageParams.add(new BasicNameValuePair("mch_id",
					mWeiXPayBean.PartnerId));
			packageParams.add(new BasicNameValuePair("nonce_str", nonceStr));
			packageParams
					.add(new BasicNameValuePair("notify_url",
							"http://203.0.113.10:8380/ShopService/order/returnUrl.do"));
			packageParams.add(new BasicNameValuePair("out_trade_no",
					mWeiXPayBean.OrderId));
			mWeiXPayBean.Sign = genAppSign(packageParams);
			packageParams.add(new BasicNameValuePair("sign", mWeiXPayBean.Sign));
			packageParams.add(new BasicNameValuePair("spbill_create_ip",
					"127.0.0.1"));
			packageParams.add(new BasicNameValuePair("total_fee", "2"));
			packageParams.add(new BasicNameValuePair("trade_type", "APP"));

			String xmlstring = toXml(packageParams);

			return xmlstring;

		} catch (Exception e) {
			Log.e(TAG, "genProductArgs fail, ex = " + e.getMessage());
			// Any failure while building the request is logged and gives null.
			return null;
		}

	}

	private String toXml(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for (int i = 0; i < params.size(); i++) {
			// Each pair becomes <name>value</name> inside one <xml> root, e.g. ("appid","A") gives
			// "<xml><appid>A</appid></xml>"; values are appended as they are.
			sb.append("<" + params.get(i).getName() + ">");

			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
		}
		sb.append("</xml>");

		return sb.toString();
	}

	public Map<String, String> decodeXml(String content) {

		try {
			Map<String, String> xml = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			// Walks the events of a flat document: each start tag except the root "xml" stores its
			// text under the tag name, and a repeated tag keeps its last value.
			while (event != XmlPullParser.END_DOCUMENT) {

				String nodeName = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:

					if (!"xml".equals(nodeName)) {
						xml.put(nodeName, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				event = parser.next();
			}

			return xml;
		} catch (Exception e) {
		}
		return null;

	}

	/**
	 * The handler is created with the activity, so it runs on the thread that built the activity.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UNI_ORDER:
				resultunifiedorder = (Map<String, String>) msg.obj;
				// Only a reply with prepay_id moves on to the SDK request; a null map or a missing
				// id shows a failure toast.
				if (resultunifiedorder != null
						&& resultunifiedorder.get("prepay_id") != null) {
					LogUtil.e("信息", "预支付交易会话标识" +resultunifiedorder.get("prepay_id"));
					mWeiXPayBean.PrePayId = resultunifiedorder.get("prepay_id");
					genPayReq();
				} else {
					ToastUtil.showCenterToast(mCurrentActivity, "微信支付失败", Toast.LENGTH_SHORT);
				}
				break;

			default:
				break;
			}
		}

	};

	private void payOrder(long ordernumber) {
		// 调用支付宝的接口
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", ordernumber + "");
		map.put("payment", mPayWay);
		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_ORDER_PAY, map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						JSONObject joResult;
						try {
							joResult = new JSONObject(jsonStr);
							final String result = joResult.getString("content");
							PayUtil.alipay(SettlementCenterActivity.this,
									result, new PayUtil.PayResultListener() {

										@Override
										public void onResult(String result) {
										}
									});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new HttpUtil.StringErrorListener() {
					@Override
					public void getResponseJsonStr(String errorMessage) {
						ToastUtil.showCenterToast(SettlementCenterActivity.this,
								"未能支付", 0);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers or ones that return no data leave the current choices as they are.
		if (resultCode == RESULT_OK && null != data) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case ADDRESS:
				mAddressBean = (AddrInfoBean) bundle
						.getSerializable("chosedBean");
				if (null != mAddressBean) {
					mTvOrderReceiverInfo
							.setText(StringUtil.format(
									R.string.order_receiver_info,
									mAddressBean.name));
					mTvRecevierPhone.setText(mAddressBean.mobile);
					mTvOrderReceiverAddress.setText(StringUtil.format(
							R.string.order_receiver_address,
							mAddressBean.addr));
				}
				break;
			case EXPRESS:
				mExpressBean = (ExpressBean) bundle
						.getSerializable("chosedBean");
				// The delivery picker also returns the self-pickup shop under "addressBean", which
				// submit needs when dt_id is -1.
				mShopBean = (ShopBean) bundle.getSerializable("addressBean");
				if (null != mExpressBean) {
					tv_distribution_way.setText(mExpressBean.dt_name);
					mExpressFee = "0.00";
					mExpressFee = mExpressBean.firstprice + "";
					mGoodsAndExpTotal = mTotal;
					if (!TextUtils.isEmpty(mExpressFee)) {
						tv_express_fee.setText(StringUtil.format(
								R.string.price_str_1, mExpressFee));
						tv_cart_express.setText(String.format(
								ResourcesUtil.getString(R.string.express_fee),
								mExpressFee));
						// mTotal does not include the fee; the sum is kept separately, e.g. 44.80
						// + 10 gives 54.80.
						mGoodsAndExpTotal = NumberUtil.strAdd(mTotal,
								mExpressFee, SCALE);
						tv_cart_total.setText(StringUtil.format(
								R.string.price_str_1, mGoodsAndExpTotal));
					}
					if (TextUtils.isEmpty(mExpressFee)) {
						tv_express_desc.setText(StringUtil.format(
								R.string.order_express_desc, "免邮"));
					} else {
						tv_express_desc.setText(StringUtil.format(
								R.string.order_express_desc,
								mExpressBean.dt_name));
					}
				}
				break;
			case OPTOMETRY:
				// mOptometryId takes whatever the picker returns, including null, and submit sends
				// it as the optometry id.
				mOptometryId = data.getStringExtra("optometryWayTag");
				mOptometryType = data.getStringExtra("optometryWayType");
				if (!TextUtils.isEmpty(mOptometryType)) {
					tv_choose_optometry_way.setText(mOptometryType);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 内容商品适配器
	 */
	private class ContentGoodsAdapter extends
			BasicAdapter<ArrayList<SettlementBean.GoodsBean>> {

		public ContentGoodsAdapter(Context context,
				ArrayList<SettlementBean.GoodsBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// ViewHolder.get reuses convertView when it can, and each row shows the item's
			// picture, title, unit price and quantity.
			ViewHolder holder = ViewHolder.get(SettlementCenterActivity.this,
					convertView, parent, R.layout.item_goods_detail, position);
			SettlementBean.GoodsBean goodsBean = list.get(position);
			ImageLoader.getInstance(SettlementCenterActivity.this).displayImage(
					goodsBean.pic, (ImageView) holder.getView(R.id.iv_goods_img));
			holder.setText(R.id.tv_goods_desc, goodsBean.title);
			holder.setText(R.id.tv_goods_price,
					StringUtil.format(R.string.price_str_1, goodsBean.price + ""));
			holder.setText(R.id.tv_goods_amount,
					StringUtil.format(R.string.goods_amount, goodsBean.quantity + ""));
			return holder.getConvertView();
		}

	}

}
