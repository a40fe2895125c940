/*
 * Lists shops around the device. loadData acts only on the REQUEST_TAG_SHOP tag: getShopData asks
 * YZHApplication for a location, stores latitude and longitude in the static SystemConsts fields,
 * and location() sends them to the shop list URL. The reply's 'content' array becomes the ShopBean
 * list behind a ShopAdapter. Tapping a row opens a YZHDialog with the shop's name, address, phone
 * and hours, where the address item opens PoiSearchActivity and the phone item places a call.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.consts.SystemConsts;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.YZHDialog;
import com.garlaren.yongzhenhui.firstpage.bean.ShopBean;
import com.garlaren.yongzhenhui.utils.DensityUtil;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultShopActivity extends BaseActivity {

	/**搜索关键字*/
	public static final String KEY_SEARCH_WORD = "keySearchWord";
	public static final String REQUEST_DATA = "requestData";
	/**
	 * Extra key whose value must equal REQUEST_TAG_SHOP for loadData to fetch anything.
	 */
	public static final String REQUEST_TAG = "requestTag";
	public static final String REQUEST_TAG_BRAND = "requestBrand";
	public static final String REQUEST_TAG_SHOP = "requestShop";
	public static final String REQUEST_TAG_SHOP_GOODS = "requestShopGoods";

    @ViewInject(R.id.lv_search_result)
    private ListView mLvSearchResult;
    @ViewInject(R.id.swipe_container)
    private SwipeRefreshLayout mSwipeContainer;
	/**
	 * This list is replaced on every response, also by a null or empty one that leaves the shown
	 * rows in place, so the item click reads the tapped row from the adapter.
	 */
	private ArrayList<ShopBean> shopBeans;
	/**
	 * Dialog item positions, matching the order of descArr in showDialog: address at 0, phone at
	 * 1, hours at 2.
	 */
	private final static int ADDR = 0;
	private final static int PHONE = 1;
	/**
	 * Index of the last tapped row, stored just before its dialog opens.
	 */
	private int mPosition = 0;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_search_result, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.shop_surrounding);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
        addListener();
	    loadData();
    }

	@Override
	@OnClick({R.id.left_image, R.id.right_image})
	public void onClick(View v){

		switch (v.getId()){
			case R.id.left_image:
				finish();
				break;
		}

	}

    private void addListener() {
        mSwipeContainer.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_green_light,
                android.R.color.holo_green_light, android.R.color.holo_green_light);

	    mSwipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh() {
			    // The pull reloads at once, with no delay or toast, and asks for a location again
			    // before the request.
			    loadData();
		    }
	    });

	    mLvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    ShopBean shopBean = (ShopBean) parent.getItemAtPosition(position);
			    mPosition = position;
			    showDialog(shopBean);
		    }
	    });
    }

	private void loadData() {
		String requestTag = getIntent().getStringExtra(REQUEST_TAG);

		//下移刷新进度圈并显示
		mSwipeContainer.setProgressViewOffset(false, 0, DensityUtil.dip2px(this, 24));
		mSwipeContainer.setRefreshing(true);

		// Any other tag sends no request.
		if (REQUEST_TAG_SHOP.equals(requestTag)){
			getShopData();
		}
	}

	private void getShopData() {

		// location() is called only inside this callback, after the statics are set, so each
		// request carries the coordinates of this callback.
		YZHApplication.getInstance().beginLocation(new YZHApplication.OnMyBDLocationListener() {
			@Override
			public void onMyBDLocation(BDLocation location) {
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				// Kept in shared statics, which location() reads back instead of taking them as
				// parameters.
				SystemConsts.Latitude = lat;
				SystemConsts.Longitude = lng;

				location();
			}
		});
	}

	private void location(){
		HashMap<String, String> map = new HashMap<String, String>();
		// String.valueOf gives plain decimal text, e.g. a latitude of 31.2 is sent as "31.2".
		map.put("lat", String.valueOf(SystemConsts.Latitude));
		map.put("lng", String.valueOf(SystemConsts.Longitude));

		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_FIRSTPAGE_SHOP_LIST,
				map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						try {
							JSONObject joResult = new JSONObject(jsonStr);
							// 'content' must be a JSON array of shops; getString hands its text to
							// Gson to build the list.
							Type listTypeData = new TypeToken<ArrayList<ShopBean>>
									() {}.getType();
							shopBeans = gson.fromJson(
									joResult.getString("content"),
									listTypeData);

							if (shopBeans != null && !shopBeans.isEmpty() && shopBeans.size() != 0){
								ShopAdapter shopAdapter = new ShopAdapter(SearchResultShopActivity.this, shopBeans);
								mLvSearchResult.setAdapter(shopAdapter);
							}
							// The spinner is stopped on success and on both parse errors below.
							mSwipeContainer.setRefreshing(false);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							mSwipeContainer.setRefreshing(false);
						} catch (JSONException e) {
							e.printStackTrace();
							mSwipeContainer.setRefreshing(false);
						}
					}
				}
		);
	}

	private void showDialog(ShopBean shopBean) {
		final String title     = shopBean.mingcheng;
		String[] descArr = new String[]{
				"详细地址：" + shopBean.addr,
				"联系电话：" + shopBean.tel,
				"营业时间：" + shopBean.yingyetime};
		// 营业时间一项不显示图标
		int[] images = new int[]{
				R.drawable.location,
				R.drawable.phone_call,
				0
		};

		SpannableStringBuilder builder = new SpannableStringBuilder(title);
		ForegroundColorSpan pinkSpan = new ForegroundColorSpan(ResourcesUtil.getColor(R.color.pink_deep));
		// The pink span covers the whole title, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps it
		// from spreading to text inserted at either edge.
		builder.setSpan(pinkSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		final YZHDialog mDialog = new YZHDialog(SearchResultShopActivity.this, builder, descArr,
				images,
				200);
		mDialog.setItemClickListener(new YZHDialog.DialogItemOnClick() {
			@Override
			public void onItemClick(int position, String text) {
				if (position == ADDR){
					// Both weidu and jingdu must be non-empty; the whole ShopBean goes along as
					// 'addrInfo', which putExtra accepts only as Serializable or Parcelable.
					if (!TextUtils.isEmpty(shopBean.weidu) && !TextUtils.isEmpty(shopBean.jingdu)){
						Intent intent = new Intent(SearchResultShopActivity.this, PoiSearchActivity.class);
						intent.putExtra("addrInfo", shopBean);
						startActivity(intent);
					} else{
						ToastUtil.showCenterToast(SearchResultShopActivity.this, "未获取到店铺地址信息", Toast.LENGTH_SHORT);
					}
				}

				if (PHONE == position){
					if (!TextUtils.isEmpty(text)){
						// text is the tapped row, e.g. "联系电话：12345"; splitting on the full-width
						// colon gives ["联系电话", "12345"] and the second part is dialed. With an
						// empty tel, "联系电话：" splits to one element, since trailing empty strings
						// are dropped, so the toast shows.
						String[] split = text.split("：");
						if (split != null && split.length >= 2){
							if (split[1] != null) {
								String phone = split[1];
								// ACTION_CALL places the call directly instead of opening the
								// dialer with the number filled in.
								Intent intent = new Intent(Intent.ACTION_CALL , Uri
										.parse("tel:" + phone));
								startActivity(intent);
							}
						} else{
							ToastUtil.showCenterToast(SearchResultShopActivity.this, "未获取到电话号码", Toast.LENGTH_SHORT);
						}
					} else{
						ToastUtil.showCenterToast(SearchResultShopActivity.this, "未获取到电话号码", Toast.LENGTH_SHORT);
					}
				}
			}
		});
		// The positive button only closes the dialog.
		mDialog.setPositiveButton(R.string.express_place_confirm, new YZHDialog.DialogOnClickListener() {
			@Override
			public void onClick(String firstText, String secondText) {
				mDialog.dismiss();
			}
		});

		mDialog.show();
		mDialog.setLineVisible();
	}

	/**
	 * Binds each ShopBean into item_own_place, passing address and phone through StringUtil.format
	 * with their label string resources.
	 */
	class ShopAdapter extends BasicAdapter<ArrayList<ShopBean>> {
		public ShopAdapter(Context context, ArrayList<ShopBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, convertView, parent, R
					.layout.item_own_place, position);
			ShopBean shopBean = list.get(position);
			holder.setText(R.id.tv_shop, shopBean.mingcheng);
			holder.setText(R.id.tv_address, StringUtil.format(R.string.shop_addr, shopBean.addr));
			holder.setText(R.id.tv_phone, StringUtil.format(R.string.contact_way, shopBean.tel));
			holder.setText(R.id.tv_distance, shopBean.distance);
			return holder.getConvertView();
		}

	}

}
