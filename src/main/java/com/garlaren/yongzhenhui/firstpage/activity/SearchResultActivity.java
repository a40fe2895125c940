/*
 * Shows a pull-to-refresh list of goods fetched in one of three ways, picked by the REQUEST_TAG
 * intent extra: the goods of one shop, the results of a keyword search, or a brand list.
 * addViewIntoContent builds the screen and calls loadData, which also runs again one second after
 * each pull. loadData shows the spinner and hands off to one fetcher. Each fetcher posts a form
 * map through HttpUtil, parses the reply's 'content' part with Gson and, when the list has rows,
 * sets a new ContentGoodsAdapter and a click handler that opens GoodsDetailInfoActivity with the
 * tapped row's goods_id.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.category.activity.GoodsDetailInfoActivity;
import com.garlaren.yongzhenhui.category.bean.CategoryCenterBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.bean.BrandBean;
import com.garlaren.yongzhenhui.firstpage.bean.ShopBean;
import com.garlaren.yongzhenhui.firstpage.bean.ShopGoodsBean;
import com.garlaren.yongzhenhui.utils.DensityUtil;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：搜索结果
 */
@SuppressWarnings("all")
public class SearchResultActivity extends BaseActivity {

    /**
     * Sort value that all three requests send under the 'sort' key, always paired with ORDER_DESC
     * under 'order'.
     */
    private static final String GENERAL = "1";
	/**按价格排序*/
    private static final String PRICE = "2";
	/**按销量排序*/
    private static final String QUANTITY = "3";
	/**升序排列*/
    private static final String ORDER_ASC = "asc";
    private static final String ORDER_DESC = "desc";

	/**搜索关键字*/
	public static final String KEY_SEARCH_WORD = "keySearchWord";
	/**
	 * Intent extra key for the request argument: the shop id for the shop goods request and the
	 * keyword for the search request; the brand request does not read it.
	 */
	public static final String REQUEST_DATA = "requestData";
	/**
	 * Intent extra key whose value picks the request in loadData; it must equal one of the three
	 * tags below exactly, since equals is case-sensitive.
	 */
	public static final String REQUEST_TAG = "requestTag";
	public static final String REQUEST_TAG_BRAND = "requestBrand";
	public static final String REQUEST_TAG_SEARCH = "requestSearch";
	public static final String REQUEST_TAG_SHOP_GOODS = "requestShopGoods";

    @ViewInject(R.id.lv_search_result)
    private ListView mLvSearchResult;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeContainer;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_search_result, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.search_result);
        mBaseContent.addView(mainView);
        // The layout is attached to the content before injection, and addListener and loadData run
        // after it, because both use the @ViewInject fields.
        ViewUtils.inject(this);
        addListener();
	    loadData();
    }

	@Override
	@OnClick({R.id.left_image, R.id.right_image})
	public void onClick(View v){

		// Only the left image has a case, so it closes the screen and a tap on the right image
		// does nothing.
		switch (v.getId()){
			case R.id.left_image:
				finish();
				break;
		}

	}

    private void addListener() {
        // The same colour is passed four times, so the spinner keeps one colour through its whole
        // cycle.
        mSwipeContainer.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_green_light);
	    mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A Handler made here posts to the UI thread's looper, so loadData runs there 1000
				// ms after the pull, while the toast below shows at once, before that reload
				// starts.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadData();
					}
				}, 1000);

                ToastUtil.showCenterToast(SearchResultActivity.this, "更新完成", Toast.LENGTH_SHORT);
            }
		});
    }

	private void loadData() {
		String requestTag = getIntent().getStringExtra(REQUEST_TAG);

		//下移刷新进度圈并显示
		mSwipeContainer.setProgressViewOffset(false, 0, DensityUtil.dip2px(this, 24));
		mSwipeContainer.setRefreshing(true);

		// A request is sent only on an exact tag match; a missing or other tag sends nothing and
		// leaves the current rows.
		if (REQUEST_TAG_BRAND.equals(requestTag)){
			getBrandData();
		} else if (REQUEST_TAG_SEARCH.equals(requestTag)){
			getSearchData();
		} else if (REQUEST_TAG_SHOP_GOODS.equals(requestTag)){
			getShopGoodsData();
		}
	}

	private void getShopGoodsData(){
		HashMap<String, String> map = new HashMap<String, String>();
		// The shop id comes from REQUEST_DATA, and only page 1 is asked for, in the default sort,
		// descending.
		map.put("op_id", getIntent().getStringExtra(REQUEST_DATA));
		map.put("currentPage", "1");
		map.put("sort", GENERAL);
		map.put("order", ORDER_DESC);

		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_FIRSTPAGE_SHOP_GOODS,
				map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						try {
							// The reply must be an object whose 'content' is itself an object;
							// anything else throws JSONException, which is only printed.
							JSONObject joResult = new JSONObject(jsonStr).getJSONObject("content");
							Type listTypeData = new TypeToken<ShopGoodsBean>
									() {}.getType();

							ShopGoodsBean shopGoodsBean = gson.fromJson(joResult.toString(), listTypeData);
							// A null bean or an empty list keeps the current adapter, so the rows
							// from the last good reply stay on screen.
							if (shopGoodsBean != null){
								final ArrayList<CategoryCenterBean.CategoryGoodsBean> list
										= shopGoodsBean.list;
								if (list != null && list.size() != 0){
									ContentGoodsAdapter contentGoodsAdapter
											= new ContentGoodsAdapter(SearchResultActivity.this, list);
									mLvSearchResult.setAdapter(contentGoodsAdapter);
									// The listener captures this reply's list, so each tap indexes
									// the same list the new adapter shows.
									mLvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener
											() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int positioin, long id) {
											Intent goodsDetailInfo = new Intent(SearchResultActivity.this, GoodsDetailInfoActivity.class);
											// goods_id is turned into text by appending an empty
											// string, so GoodsDetailInfoActivity receives it under
											// 'goodsId' as a String, e.g. 1024 becomes "1024".
											goodsDetailInfo.putExtra("goodsId", list.get(positioin).goods_id + "");
											startActivity(goodsDetailInfo);
										}
									});
								}
							}
							// Reached only when both parses succeed; the catch blocks below print
							// the error and do nothing more.
							mSwipeContainer.setRefreshing(false);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

	private void getSearchData(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sort", GENERAL);
		map.put("order", ORDER_DESC);
		// Unlike the shop goods request, no currentPage is sent; the keyword is taken from
		// REQUEST_DATA.
		map.put("searchword", getIntent().getStringExtra(REQUEST_DATA));

		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_FIRSTPAGE_SEARCH,
				map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						try {
							JSONObject joResult = new JSONObject(jsonStr);
							Type listTypeData = new TypeToken<CategoryCenterBean>
									() {}.getType();
							// getString returns 'content' as JSON text whether it holds an object
							// or a string, and Gson parses that text into a CategoryCenterBean.
							CategoryCenterBean categoryCenterBean = gson.fromJson(
									joResult.getString("content"),
									listTypeData);

							// Same handling as the shop goods reply: a null bean or empty list
							// keeps the rows already shown.
							if (categoryCenterBean != null){
								final ArrayList<CategoryCenterBean.CategoryGoodsBean> list
										= categoryCenterBean.list;
								if (list != null && list.size() != 0){
									ContentGoodsAdapter contentGoodsAdapter
											= new ContentGoodsAdapter(SearchResultActivity.this, list);
									mLvSearchResult.setAdapter(contentGoodsAdapter);
									mLvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener
											() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int positioin, long id) {
											Intent goodsDetailInfo = new Intent(SearchResultActivity.this, GoodsDetailInfoActivity.class);
											goodsDetailInfo.putExtra("goodsId", list.get(positioin).goods_id + "");
											startActivity(goodsDetailInfo);
										}
									});
								}
							}
							mSwipeContainer.setRefreshing(false);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

	private void getBrandData() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Brand id and page are fixed values, so every brand request asks for brand 1, page 0,
		// whatever the intent carries.
		map.put("brand_id", "1");
		map.put("currentPage", "0");
		map.put("sort", GENERAL);
		map.put("order", ORDER_DESC);

		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CATEGORY_BRAND_LIST,
				map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						try {
							// 'content' must be an object here; it is turned back into text so
							// Gson can read it as a BrandBean.
							JSONObject joResult = new JSONObject(jsonStr).getJSONObject("content");
							Type listTypeData = new TypeToken<BrandBean>
									() {}.getType();

							BrandBean brandBean = gson.fromJson(joResult.toString(), listTypeData);
							if (brandBean != null){
								final ArrayList<CategoryCenterBean.CategoryGoodsBean> list
										= brandBean.list;
								if (list != null && list.size() != 0){
									ContentGoodsAdapter contentGoodsAdapter
											= new ContentGoodsAdapter(SearchResultActivity.this, list);
									mLvSearchResult.setAdapter(contentGoodsAdapter);
									mLvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener
											() {
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int positioin, long id) {
											Intent goodsDetailInfo = new Intent(SearchResultActivity.this, GoodsDetailInfoActivity.class);
											goodsDetailInfo.putExtra("goodsId", list.get(positioin).goods_id + "");
											startActivity(goodsDetailInfo);
										}
									});
								}
							}
							mSwipeContainer.setRefreshing(false);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
		);
	}

	/**
	 * Binds one CategoryGoodsBean per row into item_category_goods; all three fetchers use it,
	 * since each reply yields a list of the same bean type.
	 */
	private class ContentGoodsAdapter extends BasicAdapter<ArrayList<CategoryCenterBean.CategoryGoodsBean>> {
		public ContentGoodsAdapter(Context context, ArrayList<CategoryCenterBean.CategoryGoodsBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(SearchResultActivity.this, convertView,
					parent, R.layout.item_category_goods, position);
			CategoryCenterBean.CategoryGoodsBean categoryGoodsBean = list.get(position);
			// The image is loaded by URL-like field pic into the goods image view through the
			// shared ImageLoader instance.
			ImageLoader.getInstance(SearchResultActivity.this).displayImage(categoryGoodsBean.pic,
					(ImageView) holder.getView(R.id.fl_goods_img));
			holder.setText(R.id.tv_goods_desc, categoryGoodsBean.name);
			// Price and buy_count are each placed into a format string from resources, so the text
			// around the number is set in the string resource.
			holder.setText(R.id.tv_goods_price, String.format(ResourcesUtil.getString
					(R.string.price_str_1), categoryGoodsBean.price));
			holder.setText(R.id.tv_goods_quantity, String.format
					(ResourcesUtil.getString(R.string.goods_quantity), categoryGoodsBean.buy_count));
			// INVISIBLE rather than GONE keeps the marker's space, so rows line up whether
			// saleflag is 1 or not.
			holder.getView(R.id.tv_goods_is_selling).setVisibility(categoryGoodsBean.saleflag == 1 ? View.VISIBLE : View.INVISIBLE);
			return holder.getConvertView();
		}
	}

    /**
     * Binds mingcheng, addr, distance and yingyetime of each ShopBean to the four text views of
     * item_shop_info.
     */
    class BrandAdapter extends BasicAdapter<ArrayList<ShopBean>> {

        public BrandAdapter(Context context, ArrayList<ShopBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_shop_info, position);
            ShopBean shopBean = list.get(position);
            holder.setText(R.id.tv_shop_name, shopBean.mingcheng);
            holder.setText(R.id.tv_shop_addr, shopBean.addr);
            holder.setText(R.id.tv_shop_distance, shopBean.distance);
            holder.setText(R.id.tv_shop_time, shopBean.yingyetime);
            return holder.getConvertView();
        }
    }

	/**
	 * Same binding as BrandAdapter, into the same item_shop_info layout.
	 */
	class SearchResultAdapter extends BasicAdapter<ArrayList<ShopBean>> {

		public SearchResultAdapter(Context context, ArrayList<ShopBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_shop_info, position);
			ShopBean shopBean = list.get(position);
			holder.setText(R.id.tv_shop_name, shopBean.mingcheng);
			holder.setText(R.id.tv_shop_addr, shopBean.addr);
			holder.setText(R.id.tv_shop_distance, shopBean.distance);
			holder.setText(R.id.tv_shop_time, shopBean.yingyetime);
			return holder.getConvertView();
		}
	}

}
