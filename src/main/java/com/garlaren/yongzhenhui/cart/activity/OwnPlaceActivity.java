/*
 * Lists shops near the device so the user can pick one as a pickup place. On entry it requests a
 * location fix, stores latitude and longitude in SystemConsts, posts them to the shop-list
 * endpoint and parses the response's "content" array into shopBeans, which back the list adapter.
 * Tapping a row records its position and opens a dialog with the shop's address, phone and opening
 * hours. In that dialog the address row opens map search, the phone row places a call, and confirm
 * returns the chosen ShopBean under DATA_TAG.
 */
package com.garlaren.yongzhenhui.cart.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.garlaren.yongzhenhui.firstpage.activity.PoiSearchActivity;
import com.garlaren.yongzhenhui.firstpage.bean.ShopBean;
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

public class OwnPlaceActivity extends BaseActivity{
	@ViewInject(R.id.lv_own_place)
	private ListView mLvOwnPlace;
	/**
	 * Index of the last tapped row; the dialog's confirm button reads shopBeans at this index.
	 */
	private int mPosition = 0;
	public static final String DATA_TAG = "dataTag";
	private YZHDialog mDialog;

	/**
	 * ADDR and PHONE are the indexes of the address and phone entries in showDialog's descArr; the
	 * hours entry at index 2 has no action.
	 */
	private static final int ADDR = 0;
	private static final int PHONE = 1;
	
	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_own_place, null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.express_own_place);
		mBaseContent.addView(mainView);
		
		ViewUtils.inject(this);
		getShopData();
	}
	
	private void getShopData()
	{
		//定位
		YZHApplication.getInstance().beginLocation(new YZHApplication.OnMyBDLocationListener() {
			@Override
			public void onMyBDLocation(BDLocation location) {
				// The coordinates go into the shared SystemConsts fields before location() runs,
				// because location() reads them from there rather than from this callback.
				double lat = location.getLatitude();
				double lng = location.getLongitude();
				SystemConsts.Latitude = lat;
				SystemConsts.Longitude = lng;
				// The shop request is sent only after a fix arrives, so without a location
				// callback the list stays empty.
				location();
			}
		});
	}	
	
	private void location(){
		HashMap<String, String> map = new HashMap<String, String>();
		// Coordinates are sent as decimal strings built by string concatenation.
		map.put("lat", SystemConsts.Latitude+"");
		map.put("lng", SystemConsts.Longitude+"");
		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_FIRSTPAGE_SHOP_LIST, map,
				new HttpUtil.StringResponseListener() {
					
					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						try {
							JSONObject joResult = new JSONObject(jsonStr);
							Type listTypeData = new TypeToken<ArrayList<ShopBean>>() {}.getType();
							// The "content" field is parsed as a list of ShopBean; malformed JSON
							// or a missing key is caught and only printed, leaving the list as it
							// was.
							shopBeans = gson.fromJson(joResult.getString("content"),listTypeData);
							// An empty list sets no adapter, so the list view stays blank.
							if(shopBeans.isEmpty() || shopBeans.size() == 0){
							}else{
								PlacesAdapter placesAdapter = new PlacesAdapter(OwnPlaceActivity.this, shopBeans);
								mLvOwnPlace.setAdapter(placesAdapter);
								mLvOwnPlace.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1, int position,
											long arg3) {
										// The row position is used directly as the index into
										// shopBeans.
										ShopBean shopBean = shopBeans.get(position);
										mPosition = position;
										showDialog(shopBean);
									}
								});
							}
						}catch(JsonSyntaxException e){
							e.printStackTrace();
						}catch(JSONException e){
							e.printStackTrace();
						}
					}
		});
	}	
	
	@Override
	@OnClick({R.id.left_image,R.id.right_view})
	public void onClick(View view){
		switch(view.getId()){
		case R.id.left_image:
			finish();
			break;
		}
	}
	
	/**
	 * Shared by the adapter, the row click and the confirm button; each response replaces it.
	 */
	private ArrayList<ShopBean> shopBeans;
	
	/**
	 * Each row shows the shop name, the formatted address, the phone and the distance string from
	 * the ShopBean.
	 */
	class PlacesAdapter extends BasicAdapter<ArrayList<ShopBean>>{

		public PlacesAdapter(Context context,ArrayList<ShopBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(OwnPlaceActivity.this, convertView, parent, R.layout.item_own_place, position);
			ShopBean shopBean = list.get(position);
			holder.setText(R.id.tv_shop, shopBean.mingcheng);
			holder.setText(R.id.tv_address, StringUtil.format(R.string.shop_addr, shopBean.addr));
			holder.setText(R.id.tv_phone, StringUtil.format(R.string.contact_way, shopBean.tel));
			holder.setText(R.id.tv_distance, shopBean.distance);
			
			return holder.getConvertView();
		}
		
	}
	
	/**
	 * 显示Dialog（地点信息、联系电话）
	 * @param shopBean
	 */
	private void showDialog(final ShopBean shopBean){
		String title = shopBean.mingcheng;
		// The order must match ADDR and PHONE; the phone entry's label ends in a full-width colon,
		// which the click handler splits on.
		String[] descArr = {"详细地址："+shopBean.addr, "联系电话："+shopBean.tel,"营业时间："+shopBean.yingyetime};
		// The hours row gets 0 instead of a drawable id.
		int[] images = new int[]{R.drawable.location, R.drawable.phone_call, 0};
		SpannableStringBuilder builder = new SpannableStringBuilder(title);  
        ForegroundColorSpan pinkSpan = new ForegroundColorSpan(ResourcesUtil.getColor(R.color.pink_deep));  
        // The whole title is coloured deep pink.
        builder.setSpan(pinkSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mDialog = new YZHDialog(this,builder,descArr, images, 200);
		mDialog.setItemClickListener(new YZHDialog.DialogItemOnClick() {
			
			@Override
			public void onItemClick(int position,String descStr) {
				if(ADDR == position){
					// Map search needs both weidu and jingdu; if either is empty only a toast is
					// shown.
					if(TextUtils.isEmpty(shopBean.weidu) || TextUtils.isEmpty(shopBean.jingdu)){
						ToastUtil.showCenterToast(OwnPlaceActivity.this, "未获取到店铺地址信息", Toast.LENGTH_SHORT);
						return;
					}
					Intent intent = new Intent(OwnPlaceActivity.this,PoiSearchActivity.class);
					intent.putExtra("addrInfo", shopBean);
					startActivity(intent);
				}else if(PHONE == position){ 
					if(TextUtils.isEmpty(descStr)){
						ToastUtil.showCenterToast(OwnPlaceActivity.this, "未获取到电话号码", Toast.LENGTH_SHORT);
						return;
					}
					// Splitting the phone entry on the full-width colon leaves the label at index
					// 0 and the number at index 1; an empty tel gives one part, because split
					// drops trailing empty strings, so the toast below shows.
					String[] descStrSplit = descStr.split("：");
					if(descStrSplit == null || descStrSplit.length < 2){
						ToastUtil.showCenterToast(OwnPlaceActivity.this, "未获取到电话号码", Toast.LENGTH_SHORT);
						return;
					}
					String phoneNum = descStrSplit[1];
					if(null != phoneNum){
						// ACTION_CALL places the call directly instead of opening the dialer.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNum));
						startActivity(intent);
					}
				}
			}
		}); 
		mDialog.setPositiveButton(R.string.confirm, new YZHDialog.DialogOnClickListener() {
			
			@Override
			public void onClick(String contentPositive, String contentNegative) {
				Intent intent = new Intent();
				// mPosition was set to this shop's row just before the dialog opened, so this is
				// the same ShopBean that was tapped.
				intent.putExtra(DATA_TAG, shopBeans.get(mPosition));
				setResult(RESULT_OK, intent);
				mDialog.dismiss();
				finish();
			}
		});
		mDialog.setNegativeButton(R.string.cancel, new YZHDialog.DialogOnClickListener() {
			
			@Override
			public void onClick(String contentPositive, String contentNegative) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
		mDialog.setLineVisible();
	}
	
}
