/*
 * Shows the member's followed goods in a grid where each item has a checkbox, and lets the
 * selection be deleted or added to the cart. loadData fetches the list into contentBeans and
 * builds ContentGoodsAdapter, whose constructor resets isSelectedMap to one false entry per
 * position. delContent and putInCart both call checkChosedMap first, which turns the checked
 * positions into chosedContentBeans and a comma-joined id string in obj_ident. A successful delete
 * removes those beans locally and rebuilds the selection map. A successful cart request clears all
 * checks and offers a dialog that leads to the cart page.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.category.activity.GoodsDetailInfoActivity;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.YZHDialog;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.mine.bean.ContentBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注页面
 */
public class MineContentActivity extends BaseActivity {

	@ViewInject(R.id.gv_content_goods)
	private GridView mGvContentGoods;
	private ContentGoodsAdapter mContentGoodsAdapter;
	/**
	 * Selection state keyed by list position, 0 to size-1, empty until the adapter constructor
	 * fills it with every entry false. selectAll and checkChosedMap rely on the keys being exactly
	 * these contiguous positions.
	 */
	private LinkedHashMap<Integer, Boolean> isSelectedMap = new LinkedHashMap<Integer, Boolean>();

	private static final int TAG_SOLD_FALSE = 0;
	/**
	 * getView compares ContentBean.flag only with this value: 1 shows the on-sale label with a
	 * pink background, any other value, 0 included, shows the sold-out label with a black one.
	 */
	private static final int TAG_SOLD_TRUE = 1;

	/**
	 * Comma-joined gnotify_id values of the checked beans, rebuilt on every checkChosedMap call;
	 * empty means nothing is selected.
	 */
	private String obj_ident = "";
	/**
	 * The list from the latest successful load; positions in isSelectedMap index into it.
	 */
	private ArrayList<ContentBean> contentBeans;
	/**
	 * Beans checked at the last checkChosedMap call; the delete callback removes exactly these
	 * from contentBeans.
	 */
	private ArrayList<ContentBean> chosedContentBeans;

	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_mine_content, null);
		mHeadLayout.setVisibility(View.VISIBLE);

		// 设置抬头部分内容
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.mine_content);

		mBaseContent.addView(mainView);
		// Views are injected before loadData so the callback can set the grid's adapter.
		ViewUtils.inject(this);
		loadData();
	}

	public void loadData() {
		long memberId = SharedPreferencesUtil.getInstance(this).getLong(
				"memberId", 0);
		boolean mIsLogined = SharedPreferencesUtil.getInstance(this)
				.getBoolean("isLogined", false);

		if (mIsLogined) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_id", memberId + "");
			HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CONTENT_C, map,
					new HttpUtil.StringResponseListener() {

						@Override
						public void getResponseJsonStr(String jsonStr) {
							Gson gson = new Gson();
							try {
								JSONObject joResult = new JSONObject(jsonStr);

								Type listTypeData = new TypeToken<ArrayList<ContentBean>>() {
								}.getType();
								contentBeans = gson.fromJson(
										joResult.getString("content"),
										listTypeData);

								// A null or empty reply creates no adapter, so the grid and
								// isSelectedMap keep whatever they held before.
								if (contentBeans != null && contentBeans.size() != 0) {
									mContentGoodsAdapter = new ContentGoodsAdapter(
											MineContentActivity.this,
											contentBeans);
									mGvContentGoods.setAdapter(mContentGoodsAdapter);
									// The click reads contentBeans at click time and sends
									// goods_id as text under "goodsId".
									mGvContentGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int positioin,
												long id) {

											Intent intent = new Intent(
													MineContentActivity.this,
													GoodsDetailInfoActivity.class);

											intent.putExtra("goodsId",
													contentBeans.get(positioin).goods_id + "");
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
		} else {

			Intent loginIntent = new Intent(this, LoginActivity.class);
			startActivity(loginIntent);
		}
	}

	@Override
	@OnClick({ R.id.left_image, R.id.tv_select_all, R.id.tv_abort_select, R.id.tv_del, R.id.tv_put_in_cart, R.id.tv_buy })
	public void onClick(View v) {
		// tv_select_all and tv_abort_select both go through selectAll, with true and false.
		switch (v.getId()) {
		case R.id.tv_select_all:
			selectAll(true);
			break;
		case R.id.tv_abort_select:
			selectAll(false);
			break;
		case R.id.tv_del:
			delContent();
			break;
		case R.id.tv_put_in_cart:
			putInCart();
			break;
		case R.id.left_image:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 全选
	 * 
	 * @param isSelectAll
	 */
	private void selectAll(boolean isSelectAll) {
		// Keys are rewritten for positions 0 to size-1; when the map is empty, the loop never runs
		// and the adapter is not touched.
		for (int i = 0; i < isSelectedMap.size(); i++) {
			isSelectedMap.put(i, isSelectAll);
			mContentGoodsAdapter.notifyDataSetChanged();
		}
	}

	private class ContentGoodsAdapter extends
			BasicAdapter<ArrayList<ContentBean>> {

		public ContentGoodsAdapter(Context context, ArrayList<ContentBean> list) {
			super(context, list);
			// Each new adapter starts a fresh map; for 3 goods setDefault yields {0=false,
			// 1=false, 2=false}.
			isSelectedMap = new LinkedHashMap<Integer, Boolean>();
			setDefault();
		}

		private void setDefault() {
			for (int i = 0; i < list.size(); i++) {
				isSelectedMap.put(i, false);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder = ViewHolder.get(MineContentActivity.this,
					convertView, parent, R.layout.item_content_goods, position);

			ContentBean contentBean = list.get(position);
			ImageView iv_goods_img = holder.getView(R.id.fl_goods_img);
			// The picture is loaded by URL from contentBean.pic into the row's image view.
			ImageLoader.getInstance(context).displayImage(contentBean.pic, iv_goods_img);
			holder.setText(R.id.tv_goods_desc, contentBean.title);
			// The price is shown as the raw number text with no currency formatting.
			holder.setText(R.id.tv_goods_price, contentBean.unitprice + "");

			TextView tv_goods_is_selling = holder
					.getView(R.id.tv_goods_is_selling);

			if (TAG_SOLD_TRUE != contentBean.flag) {
				tv_goods_is_selling.setText("已售罄");
				tv_goods_is_selling.setBackgroundDrawable(ResourcesUtil
						.getDrawable(R.drawable.btn_black_selector));
			} else {
				tv_goods_is_selling.setText("在售");
				tv_goods_is_selling.setBackgroundDrawable(ResourcesUtil
						.getDrawable(R.drawable.btn_pink_bg_selector));
			}
			

			final CheckBox tv_is_chosed = holder.getView(R.id.tv_is_chosed);
			// The listener is set on every bind, so it always toggles the map entry for the
			// position this view shows now.
			tv_is_chosed.setOnClickListener(new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isSelectedMap.get(position)) {
						isSelectedMap.put(position, false);
					} else {
						isSelectedMap.put(position, true);
						notifyDataSetChanged();
					}
				}
			});
			
			// This is set after the listener because setChecked does not fire an OnClickListener;
			// it makes recycled views show this position's own state.
			tv_is_chosed.setChecked(isSelectedMap.get(position));
			return holder.getConvertView();
		}
	}

	/**
	 * Positions are walked from 0 upward, so the selected beans and their ids keep list order,
	 * e.g. checked positions 0 and 2 with gnotify_id 11 and 37 give "11,37".
	 */
	private void checkChosedMap() {
		// The reset keeps ids from an earlier call from being sent again when nothing is checked
		// now.
		obj_ident = "";
		if (isSelectedMap != null && isSelectedMap.size() != 0) {
			
			chosedContentBeans = new ArrayList<ContentBean>();
			
			for (int i = 0; i < isSelectedMap.size(); i++) {
				if (isSelectedMap.get(i)) {
					
					if (contentBeans != null && !contentBeans.isEmpty()) {
						// Index i is used directly, which relies on the map keys matching the
						// current positions in contentBeans.
						ContentBean contentBean = contentBeans.get(i);
						chosedContentBeans.add(contentBean);
					}else {
						ToastUtil.showCenterToast(this,
								"亲，赶快添加关注吧～", Toast.LENGTH_SHORT);
					}
				}
			}
			
			if (chosedContentBeans != null && chosedContentBeans.size() != 0) {
				
				// 拼接所选关注的id, 以逗号分隔
				for (int i = 0; i < chosedContentBeans.size(); i++) {
					
					ContentBean contentBean = chosedContentBeans.get(i);
					
					// The first id is written alone and each later one gets a leading comma, so
					// the string has no trailing separator.
					if (i == 0) {
						obj_ident = contentBean.gnotify_id + "";
					}else {
						obj_ident = obj_ident + "," + contentBean.gnotify_id;
					}
				}
			}
		}
	}

	/**
	 * With nothing checked the user gets a toast asking to choose goods; the request is sent only
	 * when ids exist and contentBeans is non-empty.
	 */
	private void putInCart() {
		checkChosedMap();
		if (!TextUtils.isEmpty(obj_ident)) {
			long memberId = SharedPreferencesUtil.getInstance(this).getLong(
					"memberId", 0);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_id", memberId + "");
			map.put("gnotify_ids", obj_ident);
			if (contentBeans != null && contentBeans.size() != 0) {
				HttpUtil.requestJsonSaveCookie(this,
						YZHApi.URL_CONTENT_TO_CART, map,
						new HttpUtil.ResponseListener() {

							@Override
							public void getResponseJsonObj(BaseBean baseBean) {
								/**
								 * 加入购物车成功, 提示是否进入购物车
								 */
								for (int i = 0; i < isSelectedMap.size(); i++) {
									isSelectedMap.put(i, false);
								}
								mContentGoodsAdapter.notifyDataSetChanged();
								
								showCartDialog();
							}
						});
			}

		} else {
			ToastUtil.showCenterToast(this,
					"请选择商品", Toast.LENGTH_SHORT);
		}

	}

	/**
	 * The positive button opens MainActivity with pageTag "cart"; the negative button only closes
	 * the dialog.
	 */
	private void showCartDialog() {
		ToastUtil.showCenterToast(MineContentActivity.this,
				"已加入购物车", Toast.LENGTH_SHORT);

		final YZHDialog dialog = new YZHDialog(MineContentActivity.this,
				R.string.already_put_in_car, R.string.tip);
		dialog.setPositiveButton(R.string.already_put_in_car_settle,
				new YZHDialog.DialogOnClickListener() {

					@Override
					public void onClick(String firstText, String secondText) {
						dialog.dismiss();

						Intent intent = new Intent(MineContentActivity.this,
								MainActivity.class);
						intent.putExtra("pageTag", "cart");
						startActivity(intent);
					}
				});

		dialog.setNegativeButton(R.string.already_put_in_car_go_on,
				new YZHDialog.DialogOnClickListener() {

					@Override
					public void onClick(String firstText, String secondText) {
						dialog.dismiss();

					}
				});

		dialog.show();
	}

	/**
	 * Sends the same id string as putInCart to the delete endpoint; with nothing checked it only
	 * shows a toast.
	 */
	private void delContent() {
		checkChosedMap();
		if (!TextUtils.isEmpty(obj_ident)) {
			long memberId = SharedPreferencesUtil.getInstance(this).getLong(
					"memberId", 0);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_id", memberId + "");
			map.put("gnotify_ids", obj_ident);
			if (contentBeans != null && contentBeans.size() != 0) {
				HttpUtil.requestJsonSaveCookie(this, YZHApi.URL_CONTENT_D, map,
						new HttpUtil.ResponseListener() {

							@Override
							public void getResponseJsonObj(BaseBean baseBean) {
								// The chosen beans are the same objects taken from contentBeans,
								// so removeAll matches and drops them.
								contentBeans.removeAll(chosedContentBeans);
								// 重新对应剩余商品的选中状态
								isSelectedMap.clear();
								for (int i = 0; i < contentBeans.size(); i++) {
									isSelectedMap.put(i, false);
								}
								mContentGoodsAdapter.notifyDataSetChanged();
								ToastUtil.showCenterToast(MineContentActivity.this,
										"已取消关注", Toast.LENGTH_SHORT);
							}
						});
			}
			
		}else {
			ToastUtil.showCenterToast(MineContentActivity.this,
					"亲，请先选择商品再删除～", Toast.LENGTH_SHORT);
		}
	}
}
