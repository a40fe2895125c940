/*
 * Builds a bottom-anchored choice dialog whose body is filled by one of several setup methods:
 * tag-chip pickers for plain or filter parameters, a product spec picker with a quantity stepper,
 * payment-way pickers, and a withdraw-account list with swipe-to-delete rows. onCreate inflates
 * the shell and finds mLlRootContainer, and every setup method appends into that container, so a
 * setup method must run after the dialog has been created. Choices leave through the listener
 * interfaces at the end, or by writing straight into caller-supplied views. Many click handlers
 * then dismiss through thisDialog. The window height comes from the static sWindowType, which
 * every instance shares.
 */
package com.garlaren.yongzhenhui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.category.bean.GoodsDetailBean;
import com.garlaren.yongzhenhui.category.bean.GoodsDetailBean.ProductImage;
import com.garlaren.yongzhenhui.category.bean.GoodsSpecBean;
import com.garlaren.yongzhenhui.category.bean.GoodsSpecBean.SpecCategoryBean;
import com.garlaren.yongzhenhui.category.bean.GoodsSpecBean.SpecValueListBean;
import com.garlaren.yongzhenhui.category.bean.GoodsSpecBean.SpecValueModelBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.mine.activity.AccountAddActivity;
import com.garlaren.yongzhenhui.mine.bean.AccountBean;
import com.garlaren.yongzhenhui.utils.DensityUtil;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ScreenUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.uiutil.CommonUtil;
import com.garlaren.yongzhenhui.widget.AdapterListView;
import com.garlaren.yongzhenhui.widget.FlowLayout;
import com.garlaren.yongzhenhui.widget.SwipeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * 选择规格,参数
 */
public class ChooseParametersDialog extends Dialog {
	/**
	 * Request code passed to startActivityForResult when the add-account row is tapped; the owner
	 * activity gets 1 back as the request code in its result callback.
	 */
	private static final int REQUEST_ACCOUNT_TYPE = 1;
	/**
	 * Values accepted by setWindowType; onCreate maps 0 to half the screen height and 1 to
	 * wrap-content height.
	 */
	public static final int REQUEST_WINDOW_TYPE_HALF_SCREEN = 0;
	public static final int REQUEST_WINDOW_TYPE_WRAP_CONTENT = 1;
	/**
	 * Accounts shown by the withdraw-account dialog; this same list object is handed to
	 * AccountAdapter and appended to by addAccountItem.
	 */
	ArrayList<AccountBean> accountBeans;
	/**
	 * Self-reference so the anonymous listeners can call dismiss on the dialog.
	 */
	private ChooseParametersDialog thisDialog;
	/**
	 * Inner container of the spec picker layout; spec rows are added here, and chips are looked up
	 * in it by view id.
	 */
	private LinearLayout ll_root_container;
	/**
	 * The dialog's own root container, assigned only in onCreate; every setup method appends its
	 * content here.
	 */
	private LinearLayout mLlRootContainer;
	private OnItemClickListener mOnItemClickListener;
	private OnItemParamsClickListener onItemParamsClickListener;
	private OnItemFilterClickListener onItemFilterClickListener;
	private LinearLayout ll_select_withdraw_account;
	private TextView mCurrentView;
	private ImageView mIvCloseDialog;
	private TextView tv_confirm;
	private int currentItem = 0;
	private int currentSubItem = 0;
	private TextView specNum;
	/**
	 * Quantity chosen in the spec picker, kept between 1 and mSigleMaxQty by the stepper handlers
	 * and passed to the params listener on confirm.
	 */
	protected int mBuyNum = 1;
	protected int mSigleMaxQty = 10;
	private ImageView minusBtn;
	private ImageView plusBtn;
	/**
	 * Static, so a setWindowType call on any instance affects every dialog created afterwards; it
	 * is read only in onCreate, so it must be set before the dialog is shown.
	 */
	private static int sWindowType = REQUEST_WINDOW_TYPE_HALF_SCREEN;
	private AccountAdapter mAccountAdapter;
	private Activity mOwnerActivity;
	private Context context;
	/**
	 * Adapter positions of swipe rows that are currently open, read by getView so recycled rows
	 * open or close to match; cleared when the list starts a touch scroll.
	 */
	private ArrayList<Integer> openedItem = new ArrayList<Integer>();
	/**
	 * Open SwipeLayout instances, closed together when another row starts opening or the list is
	 * scrolled by touch.
	 */
	private ArrayList<SwipeLayout> swipeLayouts = new ArrayList<SwipeLayout>();

	private SparseArray<SparseArray<String>> specarrayMap;

	public ChooseParametersDialog(Context context) {
		super(context, R.style.common_dialog);
		// The owner activity is recorded only for an Activity context; with any other context
		// getOwnerActivity stays null and the add-account row ignores taps.
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		this.context = context;
		thisDialog = this;
	}

	public ChooseParametersDialog(Context context,
			ArrayList<AccountBean> accountBeans) {
		// Same as the single-argument constructor, plus the account list used by
		// showWithdrawAccountDialog; passing null leaves that list without an adapter.
		super(context, R.style.common_dialog);
		if (context instanceof Activity) {
			setOwnerActivity((Activity) context);
		}
		this.context = context;
		thisDialog = this;
		this.accountBeans = accountBeans;
	}

	public void setWindowType(int type) {
		// Values other than the two constants are ignored, keeping the previous static choice.
		switch (type) {
		case REQUEST_WINDOW_TYPE_HALF_SCREEN:
			sWindowType = REQUEST_WINDOW_TYPE_HALF_SCREEN;
			break;
		case REQUEST_WINDOW_TYPE_WRAP_CONTENT:
			sWindowType = REQUEST_WINDOW_TYPE_WRAP_CONTENT;
			break;
		default:
			break;
		}
	}

	public void setDialog(final OnItemClickListener onItemClickListener,
			ChooseParametersDialogBean... datas) {
		// Builds one titled chip row per bean in mLlRootContainer; tapping a chip hands its text
		// to onItemClickListener, turns it white and dismisses. Needs the dialog already created,
		// since mLlRootContainer is found in onCreate.
		int length = datas.length;

		for (int i = 0; i < length; i++) {
			View view = new View(this.context);
			view = View.inflate(context, R.layout.item_choose_parameters, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_choose_title);
			FrameLayout flContainer = (FrameLayout) view
					.findViewById(R.id.fl_choose_container);
			ChooseParametersDialogBean chooseParametersDialogBean = datas[i];
			final FlowLayout flowLayout = new FlowLayout(this.context);
			flowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			flowLayout.setPadding(10, 10, 10, 10);

			// Each bean gets its own inflated view, titled with its Title. Each chip is a fixed
			// 40×40 dp.
			tvTitle.setText(chooseParametersDialogBean.Title);
			final ArrayList<String> chooseParameters = chooseParametersDialogBean.ChooseParameters;
			// Chips are created inside a Runnable given to CommonUtil.runOnUIThread and added to
			// flowLayout, which the code below attaches to the row.
			CommonUtil.runOnUIThread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < chooseParameters.size(); i++) {
						final TextView textView = new TextView(
								ChooseParametersDialog.this.context);
						textView.setGravity(Gravity.CENTER);
						textView.setSingleLine(true);

						textView.setText(chooseParameters.get(i));
						textView.setTextColor(ResourcesUtil.getColor(R.color.filter_color_selector));
						textView.setBackgroundResource(R.drawable.filter_bg_selector);
						textView.setPadding(0, 2, 0, 2);
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								onItemClickListener.onItemClick(textView
										.getText().toString());
								textView.setTextColor(Color.WHITE);
								thisDialog.dismiss();
							}
						});
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(DensityUtil.dip2px(ChooseParametersDialog.this.context, 40), DensityUtil.dip2px(ChooseParametersDialog.this.context, 40));
						flowLayout.addView(textView, params);
					}
				}
			});

			// FrameLayout params with bottom gravity replace the generic params set earlier,
			// because the flow layout becomes a child of flContainer.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
			flowLayout.setLayoutParams(params);
			flContainer.addView(flowLayout);
			if (view != null) {
				// Rows span the full width here; the TextView-based overloads use wrap-content
				// width.
				LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(paramsView);
				mLlRootContainer.addView(view);
			}
		}

	}

	/**
	 * 选择参数，选中后写入TextView
	 *
	 * @param text
	 *            选择后改变的TextView
	 * @param datas
	 *            要显示的参数
	 */
	public void setDialog(final TextView text, ChooseParametersDialogBean... datas) {
		int length = datas.length;

		for (int i = 0; i < length; i++) {
			View view = new View(this.context);
			view = View.inflate(this.context, R.layout.item_choose_parameters, null);
			TextView tvTitle = (TextView) view.findViewById(R.id.tv_choose_title);
			FrameLayout flContainer = (FrameLayout) view.findViewById(R.id.fl_choose_container);
			ChooseParametersDialogBean chooseParametersDialogBean = datas[i];
			final FlowLayout flowLayout = new FlowLayout(this.context);
			flowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			flowLayout.setPadding(10, 10, 10, 10);

			// Each bean gets its own inflated view, titled with its Title.
			tvTitle.setText(chooseParametersDialogBean.Title);
			final ArrayList<String> chooseParameters = chooseParametersDialogBean.ChooseParameters;
			CommonUtil.runOnUIThread(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < chooseParameters.size(); i++) {
						final TextView textView = new TextView(ChooseParametersDialog.this.context);
						textView.setGravity(Gravity.CENTER);
						textView.setSingleLine(true);

						textView.setText(chooseParameters.get(i));
						textView.setTextColor(Color.GRAY);
						textView.setTextColor(ResourcesUtil
								.getColor(R.color.filter_color_selector));
						textView.setBackgroundResource(R.drawable.filter_bg_selector);
						textView.setPadding(0, 2, 0, 2);
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								textView.setTextColor(Color.WHITE);
								// The chosen text is copied into the caller's TextView before
								// dismissing; no listener is told.
								text.setText(textView.getText().toString());
								thisDialog.dismiss();
							}
						});
						// Unlike the listener overload, chips keep their natural size because
						// addView gets no layout params.
						flowLayout.addView(textView);
					}
				}
			});

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
			flowLayout.setLayoutParams(params);
			flContainer.addView(flowLayout);

			if (view != null) {
				LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(paramsView);
				mLlRootContainer.addView(view);
			}
		}

	}

	/**
	 * 商品筛选
	 * @param text 存放Filter Item内容的TextView
	 *
	 * @param datas 被筛选内容
	 */
	public void setFilterDialog(final OnItemFilterClickListener onItemFilterClickListener, final TextView text, ChooseParametersDialogBean... datas) {
		// The listener is kept in the field and also captured by each chip's click handler.
		this.onItemFilterClickListener = onItemFilterClickListener;
		int length = datas.length;

		for (int i = 0; i < length; i++) {
			View view = new View(this.context);
			view = View.inflate(context, R.layout.item_choose_parameters, null);
			final TextView tvTitle = (TextView) view.findViewById(R.id.tv_choose_title);
			FrameLayout flContainer = (FrameLayout) view.findViewById(R.id.fl_choose_container);
			ChooseParametersDialogBean chooseParametersDialogBean = datas[i];
			final FlowLayout flowLayout = new FlowLayout(this.context);
			flowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			flowLayout.setPadding(10, 10, 10, 10);

			tvTitle.setText(chooseParametersDialogBean.Title);
			// The group index is stored on the title so the chip runnable can read it back when
			// building tags.
			tvTitle.setTag(i);
			final ArrayList<String> chooseParameters = chooseParametersDialogBean.ChooseParameters;
			CommonUtil.runOnUIThread(new Runnable() {

				@Override
				public void run() {
					for (int j = 0; j < chooseParameters.size(); j++) {
						final TextView textView = new TextView(ChooseParametersDialog.this.context);
						textView.setGravity(Gravity.CENTER);
						textView.setSingleLine(true);

						textView.setText(chooseParameters.get(j));
						textView.setTextColor(Color.GRAY);
						textView.setTextColor(ResourcesUtil
								.getColor(R.color.filter_color_selector));
						textView.setBackgroundResource(R.drawable.filter_bg_selector);
						textView.setPadding(0, 2, 0, 2);
						// Tag is the 1-based group and chip positions joined by a colon: the third
						// chip of the second bean (i = 1, j = 2) gets "2:3", which is the string
						// the filter listener receives.
						textView.setTag(((Integer) tvTitle.getTag() + 1) + ":" + (j + 1));
						textView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								textView.setTextColor(Color.WHITE);
								text.setText(textView.getText().toString());
								onItemFilterClickListener.onItemClick(textView.getTag() + "");
								thisDialog.dismiss();
							}
						});
						flowLayout.addView(textView);
					}
				}
			});

			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
			flowLayout.setLayoutParams(params);
			flContainer.addView(flowLayout);

			if (view != null) {
				LinearLayout.LayoutParams paramsView = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(paramsView);
				mLlRootContainer.addView(view);
			}
		}
	}

	/**
	 * 商品参数dialog
	 *
	 */
	public void setGoodsParametersDetailDialog(GoodsDetailBean goodsDetailBean, GoodsSpecBean goodsSpecBean, final OnItemParamsClickListener onItemParamsClickListener) {
		// Builds the product spec picker: a header with image, name and price, one chip row per
		// spec category, a quantity stepper and a confirm button, all in one inflated view
		// appended to mLlRootContainer.
		this.onItemParamsClickListener = onItemParamsClickListener;
		// One SparseArray per spec row, in row order; row i stores its choice under key i, which
		// is how the confirm handler reads it back by position.
		final ArrayList<SparseArray<String>> sparseList = new ArrayList<SparseArray<String>>();

		View view = new View(context);
		view = View.inflate(this.context,
				R.layout.item_goods_parameters_detail_dialog, null);
		minusBtn = (ImageView) view.findViewById(R.id.iv_spec_minus_btn);
		plusBtn = (ImageView) view.findViewById(R.id.iv_spec_plus_btn);
		specNum = (TextView) view.findViewById(R.id.tv_spec_num);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		mIvCloseDialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
		// addListener uses minusBtn, plusBtn, specNum and mIvCloseDialog, so it runs only after
		// all four have been found.
		addListener();

		ll_root_container = (LinearLayout) view.findViewById(R.id.ll_root_container);
		ImageView iv_goods_img = (ImageView) view.findViewById(R.id.iv_goods_img);
		TextView tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
		tv_goods_name.setText(goodsDetailBean.name);
		TextView tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
		tv_goods_price.setText(goodsDetailBean.price + "");
		ArrayList<ProductImage> goodspicModelList = goodsDetailBean.goodspicModelList;
		// Only the first product image is shown, and only when its pic URL is non-empty.
		if (goodspicModelList != null && goodspicModelList.size() != 0) {
			ProductImage productImage = goodspicModelList.get(0);
			if (productImage != null) {
				if (!TextUtils.isEmpty(productImage.pic)) {
					ImageLoader imageLoader = ImageLoader.getInstance(context);
					imageLoader.displayImage(productImage.pic, iv_goods_img);

				}
			}
		}

		ArrayList<SpecCategoryBean> specModelList = goodsSpecBean.specModelList;
		final ArrayList<SpecValueListBean> specvalueListModelList = goodsSpecBean.specvalueListModelList;
		if (specModelList == null || specModelList.size() == 0) {
		} else {// 前端展示规格值时用到的map
			final HashMap<Integer, ArrayList<SpecValueModelBean>> hashMap = new HashMap<Integer, ArrayList<SpecValueModelBean>>();
			// One TreeSet of values per spec row, used on click to tell the clicked value's own
			// row from the other rows.
			final ArrayList<TreeSet> rowValueSets = new ArrayList<TreeSet>();

			for (int i = 0; i < specModelList.size(); i++) {
				// Copy of the loop index captured by the click handler; it shadows the currentItem
				// field.
				final int currentItem = i;
				// Holds the currently selected chip of this row under key i, starting with a
				// placeholder TextView so the first click has a view to reset.
				final SparseArray<TextView> textViewMap = new SparseArray<>();
				textViewMap.put(i, new TextView(context));

				final SparseArray<String> sparseArray = new SparseArray<String>();
				sparseArray.put(i, new String());
				sparseList.add(sparseArray);

				View containerView = new View(this.context);
				containerView = View.inflate(context, R.layout.item_goods_parameters_container_view, null);
				TextView tvTitle = (TextView) containerView.findViewById(R.id.tv_choose_title);
				FrameLayout flContainer = (FrameLayout) containerView.findViewById(R.id.fl_choose_container);

				SpecCategoryBean specCategoryBean = specModelList.get(i);

				tvTitle.setText(specCategoryBean.spec_name);

				final FlowLayout flowLayout = new FlowLayout(context);
				flowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				flowLayout.setPadding(10, 10, 10, 10);

				// The TreeSet keeps the row's values unique and ordered by SpecValueModelBean's
				// own ordering, so a value that appears in several combinations becomes one chip.
				final TreeSet<SpecValueModelBean> treeSet = new TreeSet<>();
				if (specvalueListModelList == null || specvalueListModelList.size() == 0) {
				} else {
					// Scans every combination in specvalueListModelList and keeps the values whose
					// spec_id matches this category.
					for (int j = 0; j < specvalueListModelList.size(); j++) {
						SpecValueListBean specValueListBean = specvalueListModelList.get(j);
						ArrayList<SpecValueModelBean> specvalueModelList = specValueListBean.specvalueModelList;
						for (int k = 0; k < specvalueModelList.size(); k++) {
							SpecValueModelBean specValueModelBean = specvalueModelList.get(k);
							if ((specCategoryBean.spec_id) == (specValueModelBean.spec_id)) {
								treeSet.add(specValueModelBean);
							}
						}
					}

					// Added once per row, so index j in rowValueSets matches the spec row j.
					rowValueSets.add(treeSet);

					// For each distinct value, hashMap gets the values that share a combination
					// with it, minus the value itself. Example: combinations (Red, S) and (Blue,
					// M) give Red → [S] and M → [Blue].
					for (final SpecValueModelBean specValueModelBeanTreeSet : treeSet) {
						ArrayList<SpecValueModelBean> arrayList = new ArrayList<>();
						for (int j = 0; j < specvalueListModelList.size(); j++) {
							SpecValueListBean specValueListBean = specvalueListModelList.get(j);
							ArrayList<SpecValueModelBean> specvalueModelList = specValueListBean.specvalueModelList;
							for (int k = 0; k < specvalueModelList.size(); k++) {
								SpecValueModelBean specValueModelBean = specvalueModelList.get(k);
								if (specValueModelBeanTreeSet.spec_value_id == specValueModelBean.spec_value_id) {
									arrayList.addAll(specvalueModelList);
									// The same list object is put each time, so later matching
									// combinations keep adding to the stored entry.
									hashMap.put(specValueModelBean.spec_value_id, arrayList);
								}
								if (arrayList.contains(specValueModelBeanTreeSet)) {
									arrayList.remove(specValueModelBeanTreeSet);
								}
							}
						}
						CommonUtil.runOnUIThread(new Runnable() {

							@Override
							public void run() {

								final TextView textView = new TextView(ChooseParametersDialog.this.context);
								textView.setGravity(Gravity.CENTER);
								textView.setSingleLine(true);

								textView.setText(specValueModelBeanTreeSet.spec_value);
								textView.setTextColor(ResourcesUtil
										.getColor(R.color.filter_color_selector));
								textView.setBackgroundResource(R.drawable.filter_bg_selector);
								textView.setPadding(0, 2, 0, 2);
								// The view id is the spec_value_id, which lets the click handler
								// find any chip in ll_root_container by value id; this relies on
								// value ids being distinct across rows.
								textView.setId(specValueModelBeanTreeSet.spec_value_id);
								textView.setTag(specValueModelBeanTreeSet);
								// Activated marks a chip as selectable; the click handler clears
								// it for values that cannot combine with the current choice.
								textView.setActivated(true);

								flowLayout.addView(textView);

								textView.setOnClickListener(new View.OnClickListener() {
									@SuppressLint("NewApi")
									@Override
									public void onClick(View v) {
										if (textView.isActivated()) {
											// The previous selection in this row is restored to
											// the unselected style before the new chip is
											// recorded.
											if (textViewMap.get(currentItem) != null) {
												(textViewMap.get(currentItem)).setTextColor(ResourcesUtil
														.getColor(R.color.filter_color_selector));
												(textViewMap.get(currentItem)).setBackgroundResource(R.drawable.pink_unselected_selector);
											}
											textViewMap.put(currentItem, textView);

											SpecValueModelBean tag = (SpecValueModelBean) textView.getTag();
											ArrayList<SpecValueModelBean> arrayList = hashMap.get(tag.spec_value_id);
											// Every value that shares a combination with the
											// clicked one is reactivated, undoing greying left by
											// an earlier choice.
											for (SpecValueModelBean specValueModelBeanOne : arrayList) {
												TextView valueView = (TextView) ll_root_container.findViewById(specValueModelBeanOne.spec_value_id);
												if (!valueView.isActivated()) {
													valueView.setActivated(true);
													valueView.setTextColor(ResourcesUtil
															.getColor(R.color.filter_color_selector));
													valueView.setBackgroundResource(R.drawable.filter_bg_selector);
												}
											}
											// In the clicked value's own row only the clicked chip
											// gets the selected style; in every other row, values
											// missing from the compatible list are greyed and
											// deactivated. With the example above, clicking Red
											// greys M and leaves S selectable.
											for (int j = 0; j < rowValueSets
													.size(); j++) {
												@SuppressWarnings("unchecked")
												TreeSet<SpecValueModelBean> treeSetData = rowValueSets.get(j);
												if (treeSetData.contains(tag)) {

													textView.setTextColor(Color.WHITE);
													textView.setBackgroundResource(R.drawable.pink_selected_selector);
												} else {
													for (SpecValueModelBean specValueModelBeanOther : treeSetData) {
														if (!arrayList.contains(specValueModelBeanOther)) {
															TextView valueView = (TextView) ll_root_container.findViewById(specValueModelBeanOther.spec_value_id);
															valueView.setActivated(false);
															valueView.setTextColor(ResourcesUtil
																	.getColor(R.color.grey_light_font));
															valueView.setBackgroundResource(R.drawable.common_grey_bg_corner);
														}
													}
												}

											}
											// Stores this row's choice as spec_id:spec_value_id,
											// for example "1:11" for value 11 of spec 1.
											sparseArray.put(currentItem, tag.spec_id + ":" + tag.spec_value_id);

										} else {
											// Greyed (inactive) chips only show this toast and
											// change nothing.
											ToastUtil
													.showCenterToast(
															context,
															"当前属性产品库存为0，无法选择。",
															Toast.LENGTH_SHORT);
										}

									}
								});
							}
						});
					}

				}

				// The flow layout is attached top-aligned inside the row's frame.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
				flowLayout.setLayoutParams(params);
				flContainer.addView(flowLayout);

				LinearLayout.LayoutParams paramsContainerView = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Layout params are reapplied to ll_root_container for each row before the row
				// view is appended to it.
				ll_root_container.setLayoutParams(paramsContainerView);
				ll_root_container.addView(containerView);

			}
		}

		// Joins each row's stored entry in row order, comma-separated with none after the last
		// (for example "1:11,2:21"), and passes it with mBuyNum to the listener; the dialog stays
		// open.
		tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String result = "";
				int length = sparseList.size();

				int count = 0;
				for (SparseArray<String> item : sparseList) {
					// count equals the row index, matching the key each row stored its choice
					// under.
					if (item.get(count) != null) {
						if (count < length - 1) {
							result += item.get(count) + ",";
						} else if (count == length - 1) {
							result += item.get(count);
						}
					}
					count++;
				}

				onItemParamsClickListener.onItemClick(result, mBuyNum);
			}
		});

		// Needs onCreate to have run, since mLlRootContainer is found there.
		mLlRootContainer.addView(view);
	}

	public void addListener() {

		// Wires the close icon and the quantity stepper; callers must find these views first, as
		// setGoodsParametersDetailDialog does.
		mIvCloseDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisDialog.dismiss();
			}
		});

		minusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Minus never goes below 1: from 2 it drops to 1 and disables itself, and at 1 it
				// only updates the enabled states. Plus is re-enabled while the count is below
				// mSigleMaxQty.
				int num = mBuyNum;
				if (num <= 1) {
					v.setEnabled(false);
					plusBtn.setEnabled(true);
				} else {
					mBuyNum--;
					if (mBuyNum == 1) {
						v.setEnabled(false);
					} else {
						v.setEnabled(true);
					}
					if (mBuyNum >= mSigleMaxQty) {
						plusBtn.setEnabled(false);
					} else {
						plusBtn.setEnabled(true);
					}
				}
				// The count is redrawn on every click, even when it did not change.
				specNum.setText("" + mBuyNum);
			}
		});

		plusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plus stops at mSigleMaxQty: with the limit of 10, going from 9 to 10 disables
				// plus, and a click at 10 changes only the enabled states.
				int num = mBuyNum;
				if (num < mSigleMaxQty) {
					mBuyNum++;
					if (mBuyNum == mSigleMaxQty) {
						plusBtn.setEnabled(false);
					} else {
						plusBtn.setEnabled(true);
					}
					if (mBuyNum > 1) {
						minusBtn.setEnabled(true);
					} else {
						minusBtn.setEnabled(false);
					}
				} else {
					plusBtn.setEnabled(false);
					minusBtn.setEnabled(true);
				}
				specNum.setText("" + mBuyNum);
			}
		});
	}

	private ColorStateList createColorStateList(int normal, int pressed,
			int focused, int unable) {
		// Builds a ColorStateList from parallel arrays in which the first matching state set wins.
		// The order therefore runs from pressed+enabled down to the empty set, which matches any
		// state and acts as the default. For a view that is enabled but neither pressed nor
		// focused, index 2 applies and the normal colour is used.
		int[] colors = new int[] { pressed, focused, normal, focused, unable,
				normal };
		int[][] states = new int[6][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused };
		states[2] = new int[] { android.R.attr.state_enabled };
		states[3] = new int[] { android.R.attr.state_focused };
		states[4] = new int[] { android.R.attr.state_window_focused };
		states[5] = new int[] {};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	public static StateListDrawable newSelector(Context context, int idNormal,
			int idPressed, int idFocused, int idUnable) {
		// Uses the same state order as createColorStateList, but for drawables; an id of -1 leaves
		// that state's drawable null. A disabled, unfocused view in a focused window falls through
		// to the state_window_focused entry and shows the unable drawable.
		StateListDrawable bg = new StateListDrawable();
		Drawable normal = idNormal == -1 ? null : context.getResources()
				.getDrawable(idNormal);
		Drawable pressed = idPressed == -1 ? null : context.getResources()
				.getDrawable(idPressed);
		Drawable focused = idFocused == -1 ? null : context.getResources()
				.getDrawable(idFocused);
		Drawable unable = idUnable == -1 ? null : context.getResources()
				.getDrawable(idUnable);
		bg.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled,
				android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_enabled }, normal);
		bg.addState(new int[] { android.R.attr.state_focused }, focused);
		bg.addState(new int[] { android.R.attr.state_window_focused }, unable);
		bg.addState(new int[] {}, normal);
		return bg;
	}

	/**
	 * 选择支付方式Dialog
	 *
	 * @param payWay
	 *            显示支付方式的TextView
	 * @param payImg
	 *            显示支付方式LOGO的ImageView
	 */
	public void showPayWayDialog(final TextView payWay, final ImageView payImg, final OnItemFilterClickListener onItemFilterClickListener) {
		// Fills the caller's text and logo views and reports "alipay" or "weixin" to the listener;
		// only the Alipay option checks that its view is enabled.
		View view = new View(this.context);
		view = View.inflate(this.context, R.layout.item_pay_way, null);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		TextView tv_alipay = (TextView) view.findViewById(R.id.tv_alipay);
		TextView tv_wepay = (TextView) view.findViewById(R.id.tv_wepay);

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisDialog.dismiss();
			}
		});

		tv_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isEnabled()) {
					thisDialog.dismiss();
					payWay.setText(R.string.alipay);
					payImg.setBackgroundResource(R.drawable.alipay);
					onItemFilterClickListener.onItemClick("alipay");
				}
			}
		});

		tv_wepay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisDialog.dismiss();
				payWay.setText(R.string.wechat_pay);
				payImg.setBackgroundResource(R.drawable.wepay);
				onItemFilterClickListener.onItemClick("weixin");
			}
		});

		mLlRootContainer.addView(view);
	}

	/**
	 * 选择支付方式Dialog
	 *
	 * @param payWay
	 *            显示支付方式的TextView
	 * @param payImg
	 *            显示支付方式LOGO的ImageView
	 */
	public void showPayTypeDialog(final TextView payWay, final ImageView payImg) {
		// Offers the same two options from the item_pay_type layout; the choice reaches the caller
		// only through the passed views, and no listener is called.
		View view = new View(this.context);
		view = View.inflate(this.context, R.layout.item_pay_type, null);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		TextView tv_alipay = (TextView) view.findViewById(R.id.tv_alipay);
		TextView tv_wepay = (TextView) view.findViewById(R.id.tv_wepay);

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisDialog.dismiss();
			}
		});

		tv_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isEnabled()) {
					thisDialog.dismiss();
					payWay.setText(R.string.alipay);
					payImg.setBackgroundResource(R.drawable.alipay);
				}
			}
		});

		tv_wepay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisDialog.dismiss();
				payWay.setText(R.string.wechat_pay);
				payImg.setBackgroundResource(R.drawable.wepay);
			}
		});

		mLlRootContainer.addView(view);
	}

	/**
	 * 选择提现账号Dialog
	 *
	 * @param payWay
	 *            显示提现方式的TextView
	 * @param payAccount
	 *            显示提现账号的TextView
	 * @param payImg
	 *            显示提现方式LOGO的ImageView
	 */
	public void showWithdrawAccountDialog(final TextView payWay,
			final TextView payAccount, final ImageView payImg) {
		// Captured once here and used by the add-account row, which needs an Activity to start
		// AccountAddActivity for a result.
		mOwnerActivity = getOwnerActivity();
		View view = new View(this.context);
		view = View.inflate(this.context, R.layout.item_withdraw_account,
				ll_select_withdraw_account);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		final AdapterListView lv_accounts = (AdapterListView) view
				.findViewById(R.id.lv_accounts);

		// With a null list no adapter is set. addAccountItem then has no adapter to notify.
		if (accountBeans == null) {
		} else {
			mAccountAdapter = new AccountAdapter(this.context, accountBeans);
			lv_accounts.setAdapter(mAccountAdapter);
		}


		// A touch scroll closes every open swipe row and forgets the open positions, so rows
		// redrawn afterwards stay closed.
		lv_accounts.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					openedItem.clear();
					for (SwipeLayout swipeLayout : swipeLayouts) {
						swipeLayout.smoothClose();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

			}
		});

		RelativeLayout rl_add_account = (RelativeLayout) view
				.findViewById(R.id.rl_add_account);
		// Opens the add-account screen for a result and dismisses; with no owner activity the tap
		// is ignored. addAccountItem can later append the new account to this list.
		rl_add_account.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOwnerActivity != null) {
					Intent intent = new Intent(mOwnerActivity,
							AccountAddActivity.class);
					mOwnerActivity.startActivityForResult(intent,
							REQUEST_ACCOUNT_TYPE);
					thisDialog.dismiss();
				}
			}
		});

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisDialog.dismiss();
			}
		});

		mLlRootContainer.addView(view);
	}

	/**
	 * 选择支付方式Dialog
	 *
	 */
	public void showPayWayDialog(final OnItemClickListener onItemClickListener) {
		// Reports the localized English-name string of each option to an OnItemClickListener
		// instead of updating views.
		View view = new View(this.context);
		view = View.inflate(this.context, R.layout.item_pay_way, null);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		TextView tv_alipay = (TextView) view.findViewById(R.id.tv_alipay);
		TextView tv_wepay = (TextView) view.findViewById(R.id.tv_wepay);

		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				thisDialog.dismiss();
			}
		});

		tv_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isEnabled()) {
					onItemClickListener.onItemClick(ResourcesUtil
									.getString(R.string.alipay_en));
					thisDialog.dismiss();
				}
			}
		});

		tv_wepay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClickListener.onItemClick(ResourcesUtil
						.getString(R.string.wechat_pay_en));
				thisDialog.dismiss();
			}
		});

		mLlRootContainer.addView(view);
	}

	/**
	 * Requires accountBeans and mAccountAdapter to be non-null. In practice this means
	 * showWithdrawAccountDialog ran with a list. accountType is compared against the
	 * display labels that getView writes back into the beans.
	 */
	public void addAccountItem(String accountType, String account) {

		// Shows the dialog again first, since the add-account tap dismissed it; the new bean then
		// goes into the shared list and the adapter is told to redraw.
		thisDialog.show();
		AccountBean accountBean = new AccountBean();
		accountBean.type = accountType;
		accountBean.accountname = account;
		accountBeans.add(accountBean);
		mAccountAdapter.notifyDataSetChanged();
		View view = View.inflate(mOwnerActivity, R.layout.item_account,
				ll_select_withdraw_account);
		TextView tv_pay_way = (TextView) view.findViewById(R.id.tv_pay_way);
		// Only the two display labels are matched; any other type leaves the inflated label unset.
		if ("支付宝".equals(accountType)) {
			tv_pay_way.setText(ResourcesUtil.getString(R.string.type_alipay_account) + account);
		} else if ("微信支付".equals(accountType)) {
			tv_pay_way.setText(ResourcesUtil.getString(R.string.type_wepay_account) + account);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Creates the shell layout and finds mLlRootContainer, which every setup method appends
		// to, so those methods only work once show or create has run.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choose_parameters_dialog);
		mLlRootContainer = (LinearLayout) findViewById(R.id.ll_root_container);

		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();

		// The dialog takes the full display width and is anchored to the bottom; its height
		// follows sWindowType. For example, a 1920-pixel-high screen gives a 960-pixel dialog in
		// half-screen mode.
		int width = dialogWindow.getWindowManager().getDefaultDisplay()
				.getWidth();

		params.width = width;
		dialogWindow.setGravity(Gravity.BOTTOM);
		switch (sWindowType) {
		case REQUEST_WINDOW_TYPE_HALF_SCREEN:
			dialogWindow.setLayout(width,
					ScreenUtil.getScreenHeight(this.context) / 2);
			break;
		case REQUEST_WINDOW_TYPE_WRAP_CONTENT:
			dialogWindow.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		default:
			break;
		}
		// The area behind the dialog is dimmed at 0.6.
		params.dimAmount = 0.6f;
		dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialogWindow.setAttributes(params);
	}

	/**
	 * Lists accounts with a single-choice checkbox, swipe-to-reveal delete, and a server delete
	 * call for each row.
	 */
	class AccountAdapter extends BasicAdapter<ArrayList<AccountBean>> {
		/**
		 * Checked state by position; only positions that existed when setFalse last ran have
		 * entries, so newer rows read null and keep the checkbox's current state.
		 */
		private SparseArray<Boolean> isSelectMap = new SparseArray<>();

		public AccountAdapter(Context context, ArrayList<AccountBean> list) {
			super(context, list);
			setFalse();
		}

		/**
		 * Resets every current position to unchecked; it runs before each toggle, which makes the
		 * selection single-choice.
		 */
		private void setFalse() {
			for (int i = 0; i < list.size(); i++) {
				isSelectMap.put(i, false);
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = ViewHolder.get(context, convertView, parent,
					R.layout.adapter_list, position);

			final AccountBean accountBean = list.get(position);

			// The bean's type code is replaced by its display label in place, so the rewrite
			// happens once and later calls see the label.
			if (accountBean.type.equals("alipay")) {
				accountBean.type = "支付宝";
			} else if (accountBean.type.equals("wepay")) {
				accountBean.type = "微信支付";
			}

			holder.setText(R.id.tv_pay_way,
					accountBean.type + "：" + accountBean.accountname);

			final CheckBox cb_choose = (CheckBox) holder.getView(R.id.cb_choose);
			cb_choose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setFalse();
					// After setFalse the stored value is false, so the clicked row always ends up
					// checked: clicking row 1 of three gives false, true, false, and clicking it
					// again keeps it checked.
					isSelectMap.put(position, !isSelectMap.get(position));
					notifyDataSetChanged();
				}
			});

			if (isSelectMap.get(position) != null) {
				cb_choose.setChecked(isSelectMap.get(position));
			}

			holder.setBtnOnClick(R.id.tv_delete, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delete sends member_id (0 if none is stored) and account_id; the row at this
					// position is removed only in the response callback, after which the list
					// redraws.
					long memberId = SharedPreferencesUtil.getInstance(context).
									getLong("memberId", 0);

					HashMap<String, String> map = new HashMap<>();
					map.put("member_id", memberId + "");
					map.put("account_id", accountBean.account_id + "");
					HttpUtil.requestJsonSaveCookie(context, YZHApi.URL_ACCOUNT_D,
							map, new HttpUtil.ResponseListener() {
								@Override
								public void getResponseJsonObj(BaseBean obj) {
									list.remove(position);
									notifyDataSetChanged();
								}
							});
				}
			});

            SwipeLayout swipeLayout = (SwipeLayout) holder.getView(R.id.swipeLayout);
            // Recycled views are snapped to this position's stored open state without animation.
            if(openedItem.contains(position)) {
                swipeLayout.fastOpen();
            } else {
                swipeLayout.fastClose();
            }

            swipeLayout.setOnSwipeStateChangeListener(new SwipeLayout.OnSwipeStateChangeListener() {
                @Override
                public void onStartOpen(SwipeLayout swipeLayout) {
                    // Starting to open one row smoothly closes every row recorded as open.
                    for (SwipeLayout swipeLayoutTemp : swipeLayouts) {
                        swipeLayoutTemp.smoothClose();
                    }
                }

                @Override
                public void onStartClose(SwipeLayout swipeLayout) {

                }

                @Override
                public void onOpen(SwipeLayout swipeLayout) {
                    openedItem.add(position);
                    swipeLayouts.add(swipeLayout);
                }

                @Override
                public void onClose(SwipeLayout swipeLayout) {
                    // The Integer cast makes remove drop the matching value rather than the
                    // element at index position.
                    openedItem.remove((Integer)position);
                    swipeLayouts.remove(swipeLayout);
                }
            });

			return holder.getConvertView();
		}
	}

	/**
	 * Receives the chosen chip text or a payment option string.
	 */
	public interface OnItemClickListener {
		void onItemClick(String currentText);
	}

	/**
	 * Receives the joined spec string and the chosen quantity.
	 */
	public interface OnItemParamsClickListener {
		void onItemClick(String currentText, int specNum);
	}

	/**
	 * Receives the "group:chip" tag from the filter dialog, or the payment code from
	 * showPayWayDialog.
	 */
	public interface OnItemFilterClickListener {
		void onItemClick(String categoryIdAndItem);
	}
}
