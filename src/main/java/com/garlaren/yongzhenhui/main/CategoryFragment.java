/*
 * Shows the shop's category screen: a grid of product categories and a grid of recommended brands,
 * both filled from one JSON request. addView inflates the layout, binds the annotated views,
 * starts the first load and wires pull-to-refresh, which repeats the same load. The response
 * callback parses two lists with Gson, builds an adapter for each non-empty list and sets click
 * handlers. Each handler opens CategoryCenterActivity with a "pageTag" string and a "dataTag"
 * bundle saying whether a brand id or a category is being browsed.
 */
package com.garlaren.yongzhenhui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.BasicGridAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.category.activity.CategoryCenterActivity;
import com.garlaren.yongzhenhui.category.bean.CategoryBean;
import com.garlaren.yongzhenhui.category.bean.CommendBrandBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.DensityUtil;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.NoScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends BaseFragment implements View.OnClickListener {

	private CommendBrandAdapter mCommendBrandAdapter;

	@ViewInject(R.id.category_show)
	private NoScrollGridView mGvCategoryShow;
	@ViewInject(R.id.commend_brand)
	private NoScrollGridView mGvCommendBrand;
	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeContainer;
	private CategoryAdapter mCategoryAdapter;
	/**
	 * Local category pictures, reused in turn by position: position 4 gives 4 % 3 = 1, so
	 * cat_pic1.
	 */
	private int[] cat_pics = new int[] { R.drawable.cat_pic0, R.drawable.cat_pic1, R.drawable.cat_pic2 };

	/**
	 * The layout must be added and injected before loadData and addListener, because both use the
	 * injected views and would see null fields otherwise.
	 */
	public void addView() {
		View view = View.inflate(mActivity, R.layout.layout_fragment_category, null);
		mContainer.addView(view);
		ViewUtils.inject(this, view);
		loadData();
		addListener();
	}

	private void addListener() {
		// 添加刷新容器颜色
		mSwipeContainer.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
		// 增加刷新样式监听
		mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The indicator is cleared here, and loadData turns it back on at its own offset,
				// so the refresh shows only one spinner.
				mSwipeContainer.setRefreshing(false);
				loadData();
			}
		});
	}

	private void loadData() {
		// 设置刷新按钮的位置
		mSwipeContainer.setProgressViewOffset(false, 0, DensityUtil.dip2px(mActivity, 24));
		mSwipeContainer.setRefreshing(true);
		HashMap<String, String> map = new HashMap<String, String>();
		// The category request takes no parameters, so an empty map is sent.
		HttpUtil.requestJsonStrSaveCookie(mActivity, YZHApi.URL_CATEGORY, map, new HttpUtil.StringResponseListener() {
			@Override
			public void getResponseJsonStr(String jsonStr) {
				// The spinner is stopped before parsing, so it also stops when the JSON turns out
				// to be invalid.
				mSwipeContainer.setRefreshing(false);
				Gson gson = new Gson();
				JSONObject joResult;
				try {
					// Expects a "content" object holding "goodsCatModelList" and "brandModelList";
					// each is read as a string and then parsed by Gson.
					joResult = new JSONObject(jsonStr).getJSONObject("content");
					Type categoryListTypeData = new TypeToken<ArrayList<CategoryBean>>() {
					}.getType();
					Type commendBrandListTypeData = new TypeToken<ArrayList<CommendBrandBean>>() {
					}.getType();
					final ArrayList<CategoryBean> categoryBeans = gson.fromJson(joResult.getString("goodsCatModelList"), categoryListTypeData);
					final ArrayList<CommendBrandBean> commendBrandBeans = gson.fromJson(joResult.getString("brandModelList"), commendBrandListTypeData);
					// A header entry is put at index 0, so server brand i ends up at position i +
					// 1. The adapter and the click handler both depend on this shift.
					if (!commendBrandBeans.isEmpty() && commendBrandBeans.size() != 0) {
					  // 加入推荐品牌模块
						CommendBrandBean commendBrandBean = new CommendBrandBean();
						commendBrandBean.brand_url="drawable://2130837527";
						commendBrandBean.brand_name="推荐品牌";
						commendBrandBeans.add(0, commendBrandBean);
						mCommendBrandAdapter = new CommendBrandAdapter(mActivity, commendBrandBeans);
						mGvCommendBrand.setAdapter(mCommendBrandAdapter);
						mGvCommendBrand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Position 0 is the header entry and opens nothing. The other
								// positions index the same list, header included, so no offset is
								// needed.
								if (position != 0) {
									// 进入分类详情页面,品牌搜索
									CommendBrandBean commendBrandBean = commendBrandBeans.get(position);
									Intent intent = new Intent(mActivity, CategoryCenterActivity.class);
									intent.putExtra("pageTag", "brand_id");
									Bundle bundle = new Bundle();
									// The brand id is sent as a String under the same key that
									// pageTag names.
									bundle.putSerializable("brand_id", commendBrandBean.brand_id + "");
									intent.putExtra("dataTag", bundle);
									startActivity(intent);
								}
							}
						});
					}
					if (!categoryBeans.isEmpty() && categoryBeans.size() != 0) {
						mCategoryAdapter = new CategoryAdapter(mActivity, categoryBeans);
						mGvCategoryShow.setAdapter(mCategoryAdapter);
						mGvCategoryShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
								// 进入分类详情页面,分类搜索
								Intent intent = new Intent(mActivity, CategoryCenterActivity.class);
								intent.putExtra("pageTag", "cat_id");
								Bundle bundle = new Bundle();
								// Sends the whole CategoryBean rather than just an id, so the
								// target screen gets the name and the rest of the fields.
								bundle.putSerializable("cat_id", categoryBeans.get(position));
								intent.putExtra("dataTag", bundle);
								startActivity(intent);
							}
						});
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 分类列表适配器
	class CategoryAdapter extends BasicGridAdapter<CategoryBean> {

		public CategoryAdapter(Context context, ArrayList<CategoryBean> list) {
			super(context, list);
		}

		/**
		 * Loads no remote image: the picture comes from cat_pics by position and the label from
		 * cat_name.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(mContext, convertView, parent,
					R.layout.layout_category_select, position);
			CategoryBean categoryBean = list.get(position);
			ImageView select_category=holder.getView(R.id.select_category);
			// 本地图片
			select_category.setImageResource(cat_pics[position % cat_pics.length]);
			holder.setText(R.id.select_category_des, categoryBean.cat_name);
			return holder.getConvertView();
		}

	}

	// 品牌推荐适配器
	class CommendBrandAdapter extends BasicAdapter<ArrayList<CommendBrandBean>> {

		public CommendBrandAdapter(Context context,
				ArrayList<CommendBrandBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The header entry at position 0 uses a text layout with a fixed background, so its
			// brand_url is never loaded. Other positions use the image layout.
			if (position==0) {
				holder = ViewHolder.get(context, convertView, parent,
						R.layout.item_textview, position);
				TextView tv = holder.getView(R.id.tv_commend_brand_des);
				tv.setBackgroundResource(R.drawable.brand_commend);
			} else {
				holder = ViewHolder.get(context, convertView, parent,
						R.layout.item_image, position);
				CommendBrandBean commendBrandBean = list.get(position);
				ImageView iv_commend_brand = holder.getView(R.id.iv_commend_brand);
				// Skips the image load when the bean is missing, the URL is empty or the layout
				// has no image view, so the cell keeps its previous content.
				if (commendBrandBean!=null&&!TextUtils.isEmpty(commendBrandBean.brand_url) && iv_commend_brand!=null) {
					ImageLoader.getInstance(mActivity).displayImage(commendBrandBean.brand_url, iv_commend_brand);
				}
			}
			return holder.getConvertView();
		}

	}

}
