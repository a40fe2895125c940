/*
 * Shows a logged-in member's shopping cart as a list where items can be selected, re-quantified,
 * deleted, moved to favourites or sent to settlement. loadData reads the login flag from shared
 * preferences, fetches the cart over HTTP, marks every row selected and installs GoodsAdapter.
 * Selection is kept in isSelectedMap, keyed by list position. The select-all box, the row
 * checkboxes, quantity changes, deletes and moves all end in setCartBottom, which rebuilds
 * mChosenCartBeans through checkChosedMap and recomputes obj_idents, the total and the item count.
 * isSelectedMap and mChosenCartBeans are only created in the logged-in branch of loadData, so the
 * handlers that touch them depend on that load having run first.
 */
package com.garlaren.yongzhenhui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.cart.activity.SettlementCenterActivity;
import com.garlaren.yongzhenhui.cart.bean.CartBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.NumberUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfCartFragment extends BaseFragment implements View.OnClickListener {

	// 是否登录
	private boolean mIsLogined;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout ll_bottom;

	// 内容为空时提示布局
	@ViewInject(R.id.fl_cart_bottom)
	private FrameLayout fl_cart_bottom;
	@ViewInject(R.id.tv_cart_tip)
	private TextView tv_cart_tip;

	/**
	 * 用于判断购物车编辑状态
	 */
	@ViewInject(R.id.rl_complish_cart)
	private RelativeLayout rl_complish_cart;
	@ViewInject(R.id.rl_edit_cart)
	private RelativeLayout rl_edit_cart;
	@ViewInject(R.id.right_view)
	private TextView mTvRightView;
	@ViewInject(R.id.tv_cart_total)
	private TextView mTVCartTotal;
	@ViewInject(R.id.tv_cart_express)
	private TextView mTVCartExpress;
	@ViewInject(R.id.tv_cart_settlement)
	private TextView mTvCartSettlement;
	@ViewInject(R.id.tv_cart_total)
	private TextView tv_cart_total;
	@ViewInject(R.id.tv_cart_express)
	private TextView tv_cart_express;
	@ViewInject(R.id.tv_cart_settlement)
	private TextView tv_cart_settlement;
	@ViewInject(R.id.select_all_goods)
	private CheckBox select_all_goods;
	@ViewInject(R.id.ll_login_tip)
	private LinearLayout ll_login_tip;
	@ViewInject(R.id.lv_goods)
	private ListView mLvGoods;

	@ViewInject(R.id.bottom)
	private View bottom;
	private GoodsAdapter mGoodsAdapter;
	private boolean isEditStatement = false;

	/**
	 * Maps each position 0..n-1 of cartBeans to whether that row is selected. Removing rows shifts
	 * positions, so the delete and move paths clear the map and rewrite it rather than editing
	 * single keys.
	 */
	private LinkedHashMap<Integer, Boolean> isSelectedMap;
	/**
	 * 用于选择的商品去结算 LinkedHashSet防止被选商品重复保存
	 */
	private LinkedHashSet<CartBean> mChosenCartBeans;
	// 默认是全选状态
	private boolean isSelectAll = true;
	/**
	 * Cart items parsed from the "content" field of the cart response, in list order; positions in
	 * isSelectedMap index into this list.
	 */
	private ArrayList<CartBean> cartBeans;
	/**
	 * Upper bound for the plus button; a quantity never goes past 10 through the row controls.
	 */
	protected int mSigleMaxQty = 10;

	@Override
	public void addView() {
		// ViewUtils.inject must run after the layout is added, so the annotated fields are bound
		// before addListener and loadData use them.
		View view = View.inflate(mActivity,
				R.layout.layout_fragment_cart, null);
		mContainer.addView(view);
		ViewUtils.inject(this, view);
		addListener();
		loadData();

	}

	/**
	 * 清空购物车
	 */
	private void clearCart() {
		// Empties the selection map, the chosen set and the cart list, each only if it exists and
		// has entries; no view is refreshed here.
		if (isSelectedMap != null && isSelectedMap.size() != 0) {
			isSelectedMap.clear();
		}
		if (mChosenCartBeans != null && mChosenCartBeans.size() != 0) {
			mChosenCartBeans.clear();
		}
		if (cartBeans != null && cartBeans.size() != 0) {
			cartBeans.clear();
		}
	}

	/**
	 * Writes the same flag for every current position, e.g. three items give keys 0, 1 and 2. Keys
	 * at or above the list size are not removed, which is why callers that shrink the list clear
	 * the map first.
	 */
	private void setDefaultState(boolean isSelected) {
		if (cartBeans == null || cartBeans.size() == 0) {
			return;
		}
		for (int i = 0; i < cartBeans.size(); i++) {
			isSelectedMap.put(i, isSelected);
		}
	}

	private void addListener() {
		tv_cart_tip.setVisibility(View.GONE);

		// 全选的点击事件
		select_all_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox has already toggled when this runs; the flag takes its new state.
				isSelectAll = select_all_goods.isChecked();
				select_all_goods.setChecked(isSelectAll);
				// Every row takes the box's new state, then setCartBottom brings the chosen set,
				// obj_idents and totals in line with it.
				setDefaultState(isSelectAll);
				// setCartBottom reads cartBeans.size(), so nothing past this point may run before
				// a cart has been fetched.
				if (cartBeans == null) {
					return;
				}
				setCartBottom();
				if (cartBeans == null || cartBeans.size() == 0) {
					return;
				}
				mGoodsAdapter.notifyDataSetChanged();
			}
		});

	}

	public void loadData() {
		// 判断是否登录
		SharedPreferencesUtil spUtil = SharedPreferencesUtil
				.getInstance(mActivity);
		// The stored login flag picks between loading the cart and showing the login prompt.
		mIsLogined = spUtil.getBoolean("isLogined", false);
		if (mIsLogined) {
			fl_cart_bottom.setVisibility(View.VISIBLE);
			ll_login_tip.setVisibility(View.GONE);
			tv_cart_tip.setVisibility(View.GONE);
			// Fresh collections on each load, so selections from an earlier load never carry over
			// to the new list.
			isSelectedMap = new LinkedHashMap<Integer, Boolean>();
			mChosenCartBeans = new LinkedHashSet<CartBean>();
			select_all_goods.setChecked(isSelectAll);
			// A missing member id is sent as 0.
			long memberId = spUtil.getLong("memberId", 0);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_id", memberId + "");
			// 获取购物车信息接口
			HttpUtil.requestJsonStrSaveCookie(mActivity, YZHApi.URL_CART_C, map,
					new HttpUtil.StringResponseListener() {

						@Override
						public void getResponseJsonStr(String jsonStr) {
							Gson gson = new Gson();
							try {
								JSONObject joResult = new JSONObject(jsonStr);
								// A TypeToken is needed because a generic list type is erased at
								// runtime and Gson could not otherwise know the element type.
								Type listTypeData = new TypeToken<ArrayList<CartBean>>() {
								}.getType();
								cartBeans = gson.fromJson(
										joResult.getString("content"),
										listTypeData);
								if (cartBeans.size() == 0) {
									ToastUtil.showCenterToast(mActivity,
											"您还未添加商品到购物车", Toast.LENGTH_SHORT);
								}
								// With an empty cart this returns before an adapter is made, so an
								// existing mGoodsAdapter keeps whatever list it already had.
								if (cartBeans.isEmpty() || cartBeans == null
										|| cartBeans.size() == 0) {
									select_all_goods.setChecked(false);
									return;
								}

								// New data starts with every row selected, matching the default
								// isSelectAll of true.
								setDefaultState(true);
								mGoodsAdapter = new GoodsAdapter(mActivity,
										cartBeans);
								mLvGoods.setAdapter(mGoodsAdapter);

								setCartBottom();
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		} else {
			fl_cart_bottom.setVisibility(View.GONE);
			ll_login_tip.setVisibility(View.VISIBLE);
		}

	}

	@Override
	@OnClick({ 2131296819, 2131296622, 2131296619, 2131296816, 2131296808,
			2131296818, 2131296813 })
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; ids not handled here fall through to default
		// and do nothing.
		switch (v.getId()) {

		case R.id.left_image:
			mActivity.finish();
			break;

		case R.id.right_view:
			// Each tap toggles edit mode: in edit mode the delete/move bar shows and the right
			// text reads "finish", otherwise the totals bar shows again.
			isEditStatement = !isEditStatement;
			if (isEditStatement) {
				((MainActivity) mActivity).setRightTxt(R.string.finish);
				rl_complish_cart.setVisibility(View.GONE);
				rl_edit_cart.setVisibility(View.VISIBLE);
			} else {
				((MainActivity) mActivity).setRightTxt(R.string.edit_cart);
				rl_complish_cart.setVisibility(View.VISIBLE);
				rl_edit_cart.setVisibility(View.GONE);
			}
			break;

		// 删除操作
		case R.id.tv_delete: {
			deleteCart();
		}
			break;
		// 移至收藏操作
		case R.id.tv_put_in_content: {
			putInContent();
		}
			break;

		case R.id.tv_login: {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			startActivity(intent);
		}
			break;

		case R.id.tv_cart_settlement: {
			Intent intent = new Intent(mActivity, SettlementCenterActivity.class);
			// Settlement opens only while at least one item is chosen; the comma-joined idents go
			// along as the "objIdents" extra and the result comes back in onActivityResult.
			if (!TextUtils.isEmpty(obj_idents)) {
				intent.putExtra("objIdents", obj_idents);
				startActivityForResult(intent,REQUEST_SETTLEMENT);
			}else {
				ToastUtil.showCenterToast(mActivity, "亲，请带上您的宝贝儿们~", Toast.LENGTH_SHORT);
			}
		}
			break;
		default:
			break;
		}
	}


	/**
	 * Comma-joined obj_ident values of the chosen items, e.g. "101,102". It is assigned only in
	 * setCartBottom, and is empty while no item is chosen. Delete, move-to-favourites and
	 * settlement do nothing useful while it is empty.
	 */
	private String obj_idents = "";

	/**
	 * Brings mChosenCartBeans in line with isSelectedMap. Selected positions are added and
	 * unselected ones removed, and the set stops the same item from being stored twice.
	 */
	private void checkChosedMap() {
		// Walks positions 0..map size-1 and reads cartBeans at the same index, so the map must not
		// hold more keys than the list has items. Example: map {0:true, 1:false} with the set
		// holding item 1 leaves the set holding only item 0.
		if (isSelectedMap == null || isSelectedMap.size() == 0) {
			return;
		}
		for (int i = 0; i < isSelectedMap.size(); i++) {
			if (cartBeans == null || cartBeans.size() == 0) {
				continue;
			}
			CartBean cartBean = cartBeans.get(i);
			if (isSelectedMap != null && isSelectedMap.size() != 0) {
				if (isSelectedMap.get(i) != null && isSelectedMap.get(i)) {
					mChosenCartBeans.add(cartBean);
				} else {
					if (mChosenCartBeans.contains(cartBean)) {
						mChosenCartBeans.remove(cartBean);
					}
				}
			}
		}
	}

	private void deleteCart() {
		// Sends member_id and the chosen obj_idents to the delete endpoint; the local list changes
		// only inside the response callback.
		if (!TextUtils.isEmpty(obj_idents)) {
			long memberId = SharedPreferencesUtil.getInstance(mActivity)
					.getLong("memberId", 0);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_id", memberId + "");
			map.put("obj_idents", obj_idents);
			HttpUtil.requestJsonSaveCookie(mActivity, YZHApi.URL_CART_D, map,
					new HttpUtil.ResponseListener() {

						@Override
						public void getResponseJsonObj(BaseBean baseBean) {
							// 从后往前删除，避免下标错位
							for (int i = cartBeans.size() - 1; i >= 0; i--) {
								// Example: with positions 1 and 3 of four selected, 3 is removed
								// first and then 1, leaving the old items 0 and 2.
								if (Boolean.TRUE.equals(isSelectedMap.get(i))) {
									cartBeans.remove(i);
								}
							}
							// Positions have shifted, so the chosen set and the map are cleared
							// and every remaining row is reset to unselected; setCartBottom then
							// resets obj_idents to empty.
							mChosenCartBeans.clear();
							isSelectedMap.clear();
							setDefaultState(false);
							mGoodsAdapter.notifyDataSetChanged();
							setCartBottom();
						}
					});
		}
	}

	/**
	 * Same flow as deleteCart, but the idents go to the move endpoint as "gnotify_ids"; with no
	 * idents it shows a prompt instead.
	 */
	private void putInContent() {
		if (!TextUtils.isEmpty(obj_idents)) {
			long memberId = SharedPreferencesUtil.getInstance(mActivity)
					.getLong("memberId", 0);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("member_id", memberId + "");
			map.put("gnotify_ids", obj_idents);
			// Returns without a request or a message when the chosen set is empty even though
			// obj_idents is not.
			if (mChosenCartBeans == null || mChosenCartBeans.size() == 0) {
				return;
			}
			HttpUtil.requestJsonSaveCookie(mActivity, YZHApi.URL_CONTENT_TO_CART, map,
					new HttpUtil.ResponseListener() {
						@Override
						public void getResponseJsonObj(BaseBean baseBean) {
							// 从后往前删除，避免下标错位
							for (int i = cartBeans.size() - 1; i >= 0; i--) {
								if (Boolean.TRUE.equals(isSelectedMap.get(i))) {
									cartBeans.remove(i);
								}
							}
							mChosenCartBeans.clear();
							isSelectedMap.clear();
							setDefaultState(false);
							mGoodsAdapter.notifyDataSetChanged();
							setCartBottom();

						}
					});
		}else{
			ToastUtil.showCenterToast(mActivity, "请选择商品", Toast.LENGTH_SHORT);
		}


	}

	/**
	 * Sends the new quantity for one item; the row text and the stored quantity change only once
	 * the server responds.
	 */
	private void updateCart(final CartBean cartBean, final int number,
			final TextView specNum) {
		long memberId = SharedPreferencesUtil.getInstance(mActivity).getLong(
				"memberId", 0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", memberId + "");
		map.put("obj_ident", cartBean.obj_ident);
		map.put("quantity", number + "");
		HttpUtil.requestJsonSaveCookie(mActivity, YZHApi.URL_CART_U, map,
				new HttpUtil.ResponseListener() {
					@Override
					public void getResponseJsonObj(BaseBean baseBean) {
						specNum.setText(number + "");
						cartBean.quantity = number;
						// The changed item joins the chosen set, matching the row being marked
						// selected before this request was sent.
						mChosenCartBeans.add(cartBean);
						setCartBottom();
					}
				});
	}

	private void setCartBottom() {
		tv_cart_tip.setVisibility(View.GONE);
		// Runs first so the chosen set reflects the current map before idents and totals are read
		// from it.
		checkChosedMap();
		String total = "0.00";
		String expressFee = "0.00";
		int buyTotalCount = 0;
		String chosedObjIdents = "";
		// obj_idents is reset to empty and rebuilt only when items are chosen, so it is never left
		// holding idents of items no longer selected.
		obj_idents = chosedObjIdents;
		ArrayList<CartBean> chosedCartBeans = new ArrayList<CartBean>();
		// An empty cart hides the bottom bar and shows the empty tip instead of totals.
		if (cartBeans.size() == 0) {
			select_all_goods.setChecked(false);
			((MainActivity) mActivity).setRightTxt(R.string.finish);
			fl_cart_bottom.setVisibility(View.GONE);
			tv_cart_tip.setVisibility(View.VISIBLE);
			
		}
		
		if (mChosenCartBeans != null && mChosenCartBeans.size() != 0) {
			chosedCartBeans.addAll(mChosenCartBeans);

			// Joins idents in the set's insertion order, e.g. items 101 then 102 give "101,102".
			for (int j = 0; j < chosedCartBeans.size(); j++) {// 用于提交订单时
				CartBean cartBean = chosedCartBeans.get(j);
				if (j == 0) {
					chosedObjIdents = cartBean.obj_ident + "";
				} else {
					chosedObjIdents += "," + cartBean.obj_ident;
				}
			}
			obj_idents = chosedObjIdents;
			if (mChosenCartBeans.size() != 0) {
				for (CartBean cartBean : mChosenCartBeans) {
					// Each chosen item adds unitprice times quantity through NumberUtil's string
					// arithmetic at two decimals; for example 12.50×2 and 3.00×1 give a total of
					// 28.00 and a count of 3.
					total = NumberUtil.strAdd(total, NumberUtil.strMul2(cartBean.unitprice, cartBean.quantity+"", 2), 2);
					// 选中商品的总数目
					buyTotalCount += cartBean.quantity;
				}
			}
		}
		

		// Select-all is checked only when the chosen set has as many items as the cart list.
		if (mChosenCartBeans.size() == cartBeans.size()) {
			select_all_goods.setChecked(true);
		} else {
			select_all_goods.setChecked(false);
		}
		
		// 设置UI
		tv_cart_total.setText(StringUtil.format(R.string.price_str_1, total));
		// The express fee is fixed at 0.00 in this method.
		tv_cart_express.setText(String.format(
				ResourcesUtil.getString(R.string.express_fee), expressFee));
		tv_cart_settlement.setText(StringUtil.format(R.string.settle,
				buyTotalCount));
	}

	/**
	 * Builds one cart row per item and wires its selection checkbox and quantity buttons to the
	 * fragment's shared selection state.
	 */
	class GoodsAdapter extends BasicAdapter<ArrayList<CartBean>> {
		int mBuyNum = 1;

		public GoodsAdapter(Context context, ArrayList<CartBean> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(mActivity, convertView, parent,
					R.layout.item_cart_goods, position);
			final CartBean cartBean = list.get(position);
			holder.setText(R.id.tv_goods_desc, cartBean.title);
			holder.setText(R.id.tv_goods_price,
					StringUtil.format(R.string.price_str_1, cartBean.unitprice));
			holder.setText(R.id.tv_spec_num, (int) cartBean.quantity + "");
			ImageView iv_goods_img = holder
					.getView(R.id.iv_goods_img);
			ImageLoader.getInstance(context).displayImage(cartBean.pic, iv_goods_img);
			final CheckBox select_one_goods = holder
					.getView(R.id.select_one_goods);
			// Rows are recycled, so the position is stored on the checkbox and read back when it
			// is clicked.
			select_one_goods.setTag(position);
			select_one_goods.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tagPosition = (Integer) select_one_goods.getTag();
					// Flips the stored selection for the tapped row; the map must already hold
					// that position, as set by setDefaultState.
					if (isSelectedMap.get(tagPosition)) {
						isSelectedMap.put(tagPosition, false);
					} else {
						isSelectedMap.put(tagPosition, true);
					}
					int count = 0;
					// Unchecks select-all at the first unselected position; setCartBottom then
					// sets the box again from the chosen set.
					for (int i = 0; i < isSelectedMap.size(); i++) {
						if (!isSelectedMap.get(i)) {
							select_all_goods.setChecked(false);
							break;
						} else {
							count += 1;
							if (count == isSelectedMap.size() - 1) {
								select_all_goods.setChecked(true);
							}
						}

					}
					setCartBottom();
				}
			});

			final ImageView minusBtn = holder
					.getView(R.id.iv_spec_minus_btn);
			final ImageView plusBtn = holder
					.getView(R.id.iv_spec_plus_btn);
			final TextView specNum = holder.getView(R.id.tv_spec_num);
			holder.setImgOnClick(R.id.iv_spec_minus_btn,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Starts from the stored quantity. At 1 or less the value stays
							// unchanged and minus is disabled; otherwise e.g. 3 becomes 2 and both
							// buttons stay enabled.
							int num = (int) cartBean.quantity;
							if (num <= 1) {
								minusBtn.setEnabled(false);
								plusBtn.setEnabled(true);
							} else {
								--num;
								if (num == 1) {
									minusBtn.setEnabled(false);
								} else {
									minusBtn.setEnabled(true);
								}
								if (num >= mSigleMaxQty) {
									plusBtn.setEnabled(false);
								} else {
									plusBtn.setEnabled(true);
								}
							}

							// Changing a quantity also selects the row, so the item is counted in
							// the totals.
							isSelectedMap.put(position, true);
							notifyDataSetChanged();
							int count = 0;
							for (int i = 0; i < isSelectedMap.size(); i++) {
								if (!isSelectedMap.get(i)) {
									select_all_goods.setChecked(false);
									break;
								} else {
									count += 1;
									if (count == isSelectedMap.size() - 1) {
										select_all_goods.setChecked(true);
									}
								}

							}
							// The request goes out even when the quantity did not change, e.g. a
							// tap on minus at 1 sends 1 again.
							updateCart(cartBean, num, specNum);
						}
					});
			holder.setImgOnClick(R.id.iv_spec_plus_btn,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Example: 3 becomes 4; 9 becomes 10 and disables plus; at 10 the
							// value stays 10.
							int num = (int) cartBean.quantity;
							if (num < mSigleMaxQty) {
								++num;
								if (num == mSigleMaxQty) {
									plusBtn.setEnabled(false);
								} else {
									plusBtn.setEnabled(true);
								}
								if (num > 1) {
									minusBtn.setEnabled(true);
								} else {
									minusBtn.setEnabled(false);
								}
							} else {
								plusBtn.setEnabled(false);
								minusBtn.setEnabled(true);
							}
							isSelectedMap.put(position, true);
							notifyDataSetChanged();
							int count = 0;
							for (int i = 0; i < isSelectedMap.size(); i++) {
								if (!isSelectedMap.get(i)) {
									select_all_goods.setChecked(false);
									break;
								} else {
									count += 1;
									if (count == isSelectedMap.size() - 1) {
										select_all_goods.setChecked(true);
									}
								}

							}
							updateCart(cartBean, num, specNum);
						}
					});

			// Before a logged-in load the map does not exist, so rows show unchecked.
			if (isSelectedMap != null) {
				select_one_goods.setChecked(isSelectedMap.get(position));
			} else {
				select_one_goods.setChecked(false);
			}
			return holder.getConvertView();
		}
	}
	/**
	 * Request code that ties the settlement result back to this fragment.
	 */
	private static final int REQUEST_SETTLEMENT = 100;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful settlement result refreshes the list and recomputes the bottom bar.
		if (requestCode == REQUEST_SETTLEMENT && resultCode == Activity.RESULT_OK) {
			mGoodsAdapter.notifyDataSetChanged();
			setCartBottom();
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
}
