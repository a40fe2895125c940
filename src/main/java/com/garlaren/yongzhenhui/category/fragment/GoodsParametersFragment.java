/*
 * Shows a product's parameter list as key/value rows. On view creation it asks the host
 * GoodsDetailInfoActivity for the loaded goods detail, posts that detail's goods_id to the
 * parameters endpoint, parses the "content" array into GoodsParametersBean objects and puts them
 * in the list through ParametersAdapter. With no suitable host or no detail yet, nothing is
 * requested and the list stays empty.
 */
package com.garlaren.yongzhenhui.category.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.category.activity.GoodsDetailInfoActivity;
import com.garlaren.yongzhenhui.category.bean.GoodsDetailBean;
import com.garlaren.yongzhenhui.category.bean.GoodsParametersBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品参数
 */
public class GoodsParametersFragment extends BaseFragment {

	@ViewInject(R.id.lv_goods_parameters)
	private ListView mLvParameters;

	@Override
	public void addView() {
		View view = View.inflate(mActivity, R.layout.fragment_goods_parameters, null);
		mContainer.addView(view);
		// Injects against the inflated view, because a fragment has no window of its own to
		// search.
		ViewUtils.inject(this, view);
		// Runs once each time the view is created.
		loadData();
	}

	private void loadData() {
		// 商品页未加载完或不在GoodsDetailInfoActivity中时不请求
		if (!(getActivity() instanceof GoodsDetailInfoActivity)) {
			return;
		}
		GoodsDetailBean goodsDetailBean = ((GoodsDetailInfoActivity) getActivity()).getGoodsDetailBean();
		if (goodsDetailBean == null) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// Appending "" turns the numeric id into a string, since the map holds only strings.
		map.put("goods_id", goodsDetailBean.goods_id + "");
		HttpUtil.requestJsonStrSaveCookie(mActivity, YZHApi.URL_CATEGORY_GOODS_PARAMS, map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						try {
							String content = new JSONObject(jsonStr).getString("content");
							// The TypeToken keeps the generic element type, which a plain
							// ArrayList.class would lose; a "content" of JSON null yields null,
							// which the check below skips.
							ArrayList<GoodsParametersBean> params = new Gson().fromJson(content,
									new TypeToken<ArrayList<GoodsParametersBean>>() {
									}.getType());
							if (params != null) {
								mLvParameters.setAdapter(new ParametersAdapter(mActivity, params));
							}
						} catch (JsonSyntaxException e) {
							// Parse errors are only printed, and the list is left without an
							// adapter.
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private class ParametersAdapter extends BasicAdapter<ArrayList<GoodsParametersBean>> {

		public ParametersAdapter(Context context, ArrayList<GoodsParametersBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses or inflates an item_goods_parameters row; the holder caches its two text
			// views for later binds.
			ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_goods_parameters, position);
			GoodsParametersBean bean = list.get(position);
			holder.setText(R.id.tv_param_key, bean.paramkey);
			holder.setText(R.id.tv_param_value, bean.paramvalue);
			return holder.getConvertView();
		}
	}
}
