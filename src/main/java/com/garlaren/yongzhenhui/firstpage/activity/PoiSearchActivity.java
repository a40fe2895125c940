/*
 * Shows one shop's position on a Baidu map, taken from a ShopBean passed in the launching intent
 * under ADDR_INFO. init reads the bean and checks that the coordinate strings weidu and jingdu are
 * present. If they are, drawMap centres the map on the shop at zoom 15 and adds a marker;
 * otherwise a toast is shown and no marker is drawn. Tapping the marker opens an info window with
 * the shop name, and tapping that window hides it. The MapView receives the activity's resume,
 * pause and destroy calls so it follows the screen's lifecycle.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.firstpage.bean.ShopBean;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

/**
 * 在地图上显示店铺位置
 */
public class PoiSearchActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in addViewIntoContent, so the lifecycle methods below depend on
	 * that injection having run.
	 */
	@ViewInject(R.id.bmapView)
	private MapView mMapView;
	private PoiSearch mPoiSearch = null;
	private BaiduMap mBaiduMap = null;
	// 地图标记覆盖物
	private Marker mMarkerA;
	/**
	 * Marker icon created only in drawMap; it stays null when no coordinates arrived, which is why
	 * onDestroy checks it before recycling.
	 */
	private BitmapDescriptor bdA;
	/**
	 * Intent extra key under which callers must put a Serializable ShopBean.
	 */
	public static final String ADDR_INFO = "addrInfo";

	/**
	 * The map view and search are torn down before super.onDestroy; the marker bitmap is released
	 * afterwards.
	 */
	@Override
	protected void onDestroy() {
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		mMapView.onDestroy();
		super.onDestroy();
		if (bdA != null) {
			bdA.recycle();
		}

	}

	/**
	 * MapView needs the activity's resume and pause forwarded so its rendering starts and stops
	 * with the screen.
	 */
	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void addViewIntoContent() {
		// 绑定布局文件
		View mainView = View.inflate(this, R.layout.activity_poisearch, null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.shop_addr_info);
		mBaseContent.addView(mainView);// 绑定布局文件后，绑定注解
		ViewUtils.inject(this);
		init();
	}

	/**
	 * A missing bean and missing coordinates give the same toast, leaving the map at its default
	 * view with no marker.
	 */
	private void init() {
		ShopBean shopBean = (ShopBean) getIntent()
				.getSerializableExtra(ADDR_INFO);
		if (shopBean != null) {
			if (!TextUtils.isEmpty(shopBean.weidu)
					&& !TextUtils.isEmpty(shopBean.jingdu)) {
				drawMap(shopBean);
			} else {
				ToastUtil.showCenterToast(this, "未获取经纬度信息",Toast.LENGTH_SHORT);
			}
		} else {
			ToastUtil.showCenterToast(this, "未获取经纬度信息",Toast.LENGTH_SHORT);
		}
	}

	private void drawMap(final ShopBean shopBean) {
		// 初始化地图
		mBaiduMap = mMapView.getMap();
		// Only emptiness is checked in init, so a non-numeric coordinate string makes
		// Double.valueOf throw NumberFormatException here.
		final LatLng llA = new LatLng(Double.valueOf(shopBean.weidu),
				Double.valueOf(shopBean.jingdu));
		
		// 构建地图状态
		LatLngBounds bounds = new LatLngBounds.Builder().include(llA).build();
		MapStatus mMapStatus = new MapStatus.Builder().zoom(15).build();
		// 改变地图状态
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// Zoom is applied first and the centre in a second update, so the map ends at zoom 15
		// centred on the shop.
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mMapStatusUpdate = MapStatusUpdateFactory.newLatLng(bounds.getCenter());
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 添加marker覆盖物
		bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA)
				.zIndex(9).draggable(true);
		mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
		ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
		//marker点击事件监听
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			// Each tap builds a fresh button image; returning true marks the click as handled by
			// this listener.
			@Override
			public boolean onMarkerClick(Marker marker) {
				Button button = new Button(getApplicationContext());
				button.setGravity(Gravity.CENTER);
				button.setBackgroundResource(R.drawable.popup);
				// With an empty name the button keeps no text and a toast explains why, but the
				// window is still shown.
				if (!TextUtils.isEmpty(shopBean.mingcheng)) {
					button.setText(shopBean.mingcheng);
				} else {
					ToastUtil.showCenterToast(PoiSearchActivity.this, "未能获取店名",Toast.LENGTH_SHORT);
				}
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						mBaiduMap.hideInfoWindow();
					}
				};
				// The window is anchored at the marker's current position, offset by -47 on the y
				// axis.
				LatLng ll = mMarkerA.getPosition();
				InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory
						.fromView(button), ll, -47, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}
		});
	}

	@OnClick(R.id.left_image)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		}
	}

}
