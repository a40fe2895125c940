/*
 * Shows a goods' picture-and-text detail in a WebView. After the layout is inflated and views are
 * injected, the goods id from the hosting GoodsDetailInfoActivity is posted to the picture-detail
 * endpoint. The intro markup found under "content" is wrapped into an HTML page and loaded from a
 * string. WebView callbacks open and close a progress indicator, and the fragment passes resume,
 * pause and destroy on to the WebView.
 */
package com.garlaren.yongzhenhui.category.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.category.activity.GoodsDetailInfoActivity;
import com.garlaren.yongzhenhui.category.bean.GoodsDetailBean;
import com.garlaren.yongzhenhui.category.bean.GoodsPictureDetailBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailsFragment extends BaseFragment implements
		View.OnClickListener {

	@ViewInject(R.id.lv_goods)
	private ListView mLvGoods;
	/**
	 * 商品详情
	 */
	@ViewInject(R.id.wv_webview)
	private WebView mWebView;

	@ViewInject(R.id.tv_cart_express)
	private TextView mTVCartExpress;

	@ViewInject(R.id.tv_cart_total)
	private TextView mTVCartTotal;
	@ViewInject(R.id.tv_cart_settlement)
	private TextView mTvCartSettlement;

	@Override
	public void addView() {
		// The layout is inflated without a parent and then attached to mContainer, which comes
		// from BaseFragment.
		View view = View.inflate(mActivity, R.layout.fragment_goods_details,
				null);
		mContainer.addView(view);

		// Injection has to happen before loadData, because the response callback ends in
		// setWebView, and that method uses mWebView.
		ViewUtils.inject(this, view);
		loadData();
	}

	/**
	 * When the activity has no goods, no request is sent at all; only a centred "not found" toast
	 * appears.
	 */
	public void loadData() {

		// The cast requires GoodsDetailInfoActivity as the host; any other activity throws
		// ClassCastException here.
		GoodsDetailInfoActivity activity = (GoodsDetailInfoActivity) getActivity();
		GoodsDetailBean goodsDetailBean = activity.getGoodsDetailBean();

		HashMap<String, String> map = new HashMap<String, String>();
		if (goodsDetailBean != null) {
			// The id is sent as its decimal text; for example, goods_id 1024 becomes "1024".
			map.put("goods_id", goodsDetailBean.goods_id + "");


			HttpUtil.requestJsonStrSaveCookie(mActivity,
					YZHApi.URL_CATEGORY_GOODS_PICTURE_DETAIL, map,
					new HttpUtil.StringResponseListener() {
						@Override
						public void getResponseJsonStr(String jsonStr) {
							Gson gson = new Gson();
							JSONObject joResult;
							try {
								// The body must be a JSON object with an object under "content".
								// Otherwise a JSONException is caught and only logged, and the
								// WebView stays empty.
								joResult = new JSONObject(jsonStr);

								joResult = joResult.getJSONObject("content");

								Type goodsDetailListTypeData = new TypeToken<GoodsPictureDetailBean>() {
								}.getType();

								// Gson fills only intro; any other keys under content are ignored.
								GoodsPictureDetailBean goodsPictureDetailBean = gson
										.fromJson(joResult.toString(),
												goodsDetailListTypeData);

								String reg = "^www*?#";

								Pattern pattern = Pattern.compile(reg);
								Matcher matcher = pattern.matcher(joResult
										.toString());
								if (matcher.find()) {
									goodsPictureDetailBean.intro = matcher
											.group();
								}

								// A null or empty intro makes setWebView return at once, leaving
								// the view blank.
								setWebView(goodsPictureDetailBean.intro);

							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		} else {
			ToastUtil.showCenterToast(mActivity, "未找到该商品", Toast.LENGTH_SHORT);
		}
	}


	@Override
	@OnClick({ R.id.tv_cart_express, R.id.tv_cart_settlement })
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.tv_cart_express:

			break;

		case R.id.tv_cart_settlement:

			break;
		default:
			break;
		}

	}

	/**
	 * Wraps intro in a page with zero body margin and adds width='1200px' to every <img tag, so
	 * <img src=a> becomes <img width='1200px' src=a>. The wide viewport and overview mode set
	 * below then zoom the page out to the width of the screen.
	 */
	private void setWebView(String intro) {

		if (TextUtils.isEmpty(intro))
			return;

		// html - p 标签
		String html = "<html><head><style type='text/css'>body{margin:0;width:auto;}</style></head><body>"
				+ intro.replace("<img", "<img width='1200px'")
				+ "</body></html>";

		WebSettings settings = mWebView.getSettings();
		settings.setUseWideViewPort(true);

		settings.setUseWideViewPort(true);

		settings.setUseWideViewPort(true);

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		settings.setLoadWithOverviewMode(true);

		settings.setJavaScriptEnabled(true);

		// The client is set before loading, so the first page's start and finish events reach
		// these callbacks.
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Progress opens on every page start, including links followed inside the view,
				// and closes on the matching finish.
				showProgress("", false);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				closeProgress();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Tapped links load inside this same WebView; returning true tells the WebView
				// that this code has handled the navigation.
				mWebView.loadUrl(url);
				return true;
			}

		});

		mWebView.loadData(html, "text/html", "UTF-8");

	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing the lifecycle on lets the WebView pause and resume its own processing together
		// with the fragment.
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After destroy the WebView can no longer be used, so nothing may call it once onDestroy
		// has run.
		mWebView.setVisibility(View.GONE);

		mWebView.destroy();
	}

	@Override
	public void onDetach() {
		// Sets the support Fragment's private mChildFragmentManager to null by reflection, before
		// the normal detach runs. This relies on that exact field name: if the field is missing,
		// the reflective error is rethrown unchecked and detaching fails.
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		super.onDetach();

	}

}
