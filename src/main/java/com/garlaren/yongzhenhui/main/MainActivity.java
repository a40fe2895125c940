/*
 * Hosts the app's bottom-tab home screen. The injected RadioGroup drives onCheckedChange, which
 * sets up the shared title bar for the chosen tab and passes a cached fragment to switchFragment.
 * switchFragment hides the fragment on screen and adds or shows the next one. init must run after
 * view injection, and it puts the first-page fragment in place as the current one. A login result
 * in onActivityResult reopens the cart or personal-center tab, title-bar clicks are passed to the
 * current fragment, and the back key asks for confirmation before exiting.
 */
package com.garlaren.yongzhenhui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.YZHDialog;
import com.garlaren.yongzhenhui.firstpage.activity.GoodsSearchActivity;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.LogUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.OnRadioGroupCheckedChange;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.BadgeView;
import com.garlaren.yongzhenhui.widget.EditTextDel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Keys into mFragmentMap, one per tab, so each tab's fragment is created once and then reused.
	 */
	private final String TAG_FIRST_PAGE = "tagFirstPage";
	private final String TAG_CATEGORY = "tagCategory";
	private final String TAG_COMMUNITY = "tagCommunity";
	private final String TAG_CART = "tagCart";
	private final String TAG_MINE = "tagMine";
	/**
	 * Intent extra key read in addViewIntoContent, where its value is compared with the literal
	 * strings "cart", "category" and "firstpage".
	 */
	public static final String TAG_PAGE = "pageTag";
	public static final String PAGE_FIRST_PAGE = "pageFirstpage";
	public static final String PAGE_CATE = "pageCate";
	public static final String CLICK_CART = "clickCart";
	public static final String CLICK_MINE = "clickMine";
	private boolean isOpen = false;
	@ViewInject(R.id.main_tab)
	private RadioGroup mButtomTab;
	@ViewInject(R.id.main_first_page)
	private RadioButton mMainFirstpage;
	@ViewInject(R.id.main_category)
	private RadioButton mMainCategory;
	@ViewInject(R.id.main_cart)
	private RadioButton mMainCart;
	@ViewInject(R.id.main_mine)
	private RadioButton mMainMine;
	@ViewInject(R.id.main_content)
	private FrameLayout mMainContent;

	public RequestQueue mQueue;
	private FragmentManager mFragmentMrg;
	/**
	 * Fragment now visible in main_content; switchFragment hides it before showing another, and
	 * onClick passes title-bar clicks to it.
	 */
	private Fragment mCurrentFragment;
	/**
	 * Cache of tab fragments by TAG_* key; a lookup that misses creates the fragment and stores it
	 * here.
	 */
	private Map<String, Fragment> mFragmentMap;
	private float mScreenWidth;
	private View mainView;
	@ViewInject(R.id.et_firstpage)
	private EditTextDel mEtFirstPage;
	@ViewInject(R.id.ll_firstpage_head)
	private LinearLayout ll_firstpage_head;
	@ViewInject(R.id.right_view_zxing)
	private TextView right_view_zxing;
	private WifiInfo wifiInfo;
	private String wifiMac;
	/**
	 * Request code matched in onActivityResult; results with any other code are ignored there.
	 */
	public static final int REQUEST_LOGIN = 1001;
	private String resourceAct;
	/**
	 * Copy of the "isLogined" preference, read again when the cart or mine tab is picked and when
	 * a login result arrives.
	 */
	private boolean mIsLogined;

	@Override
	public void addViewIntoContent() {
		mainView = View.inflate(this, R.layout.activity_main, null);
		mBaseContent.addView(mainView);
		// Injection fills the @ViewInject fields that init uses next (ll_firstpage_head,
		// mEtFirstPage), so it has to run first.
		ViewUtils.inject(this);
		init();
		Intent intent = getIntent();
		if (intent != null) {
			resourceAct = intent.getStringExtra(TAG_PAGE);
			// Checking a tab button runs onCheckedChange, which switches to that tab's fragment;
			// the cart case also shows a back icon on the left.
			if ("cart".equals(resourceAct)) {
				mMainCart.setChecked(true);
				setLeftVisibility(View.VISIBLE);
				setLeftDrawable(R.drawable.back_selector);
			} else if ("category".equals(resourceAct)) {
				mMainCategory.setChecked(true);
			} else if ("firstpage".equals(resourceAct)) {
				mMainFirstpage.setChecked(true);
			}
		}
		setShowNetDefault(false);
	}

	private void getwifiInfo() {
		// Turns Wi-Fi on if it is off, then stores the BSSID of the current connection, which is
		// the MAC address of the joined access point.
		WifiManager mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (!mWifi.isWifiEnabled()) {
			mWifi.setWifiEnabled(true);
		}
		wifiInfo = mWifi.getConnectionInfo();
		wifiMac = wifiInfo.getBSSID();
	}

	private void init() {
		mFragmentMrg = getSupportFragmentManager();
		mFragmentMap = new HashMap<String, Fragment>();
		// The map was created on the line above, so this lookup misses and the branch runs on
		// every call.
		Fragment first = mFragmentMap.get(TAG_FIRST_PAGE);
		if (null == first) {
			setMiddleEditTextVisibility(View.GONE);
			Fragment firstPageFragment = new FirstPageFragment();
			setRightVisibility(View.GONE);
			ll_firstpage_head.setVisibility(View.VISIBLE);
			// With focus turned off, a tap does not open the keyboard but reaches onClick, which
			// opens GoodsSearchActivity.
			mEtFirstPage.setFocusable(false);
			mEtFirstPage.setFocusableInTouchMode(false);
			mFragmentMrg.beginTransaction()
					.add(R.id.main_content, firstPageFragment).commit();
			mFragmentMap.put(TAG_FIRST_PAGE, firstPageFragment);
			// Recording the first page as current gives switchFragment a fragment to hide on the
			// first tab change.
			mCurrentFragment = mFragmentMap.get(TAG_FIRST_PAGE);
			mFragmentMap.put(TAG_FIRST_PAGE, firstPageFragment);
		}
	}

	/**
	 * 切换当前显示的碎片，未添加的碎片先添加
	 */
	private void switchFragment(Fragment to) {
		// Fragments are hidden rather than replaced, so each keeps its view and state between tab
		// changes; asking for the fragment already shown does nothing.
		if (mCurrentFragment != to) {
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			// A fragment is added only the first time it is shown; later switches only show it
			// again.
			if (!to.isAdded()) {
				transaction.hide(mCurrentFragment)
						.add(R.id.main_content, to).commit();
			} else {
				transaction.hide(mCurrentFragment).show(to).commit();
			}
			mCurrentFragment = to;
		}
	}

	/**
	 * Child position in the tab RadioGroup of the last tab kept: 0 first page, 1 category, 3 cart,
	 * 4 mine; the community case checks the button at this position again.
	 */
	int index = 0;
	/**
	 * Tab strings that match the fromMain values onActivityResult compares: "tagFirstpage" and
	 * "tagCate" here, "tagCart" and "tagMine" in mClickPage.
	 */
	private String mTagPage = "";
	private String mClickPage = "";

	/**
	 * 底部标签切换：设置标题栏并显示对应的碎片
	 */
	@OnRadioGroupCheckedChange(R.id.main_tab)
	private void onCheckedChange(RadioGroup group, int checkId) {
		// Read before any case updates index, so this is the button of the previously kept tab.
		RadioButton lastCheckedButton = (RadioButton) group.getChildAt(index);
		// Each case sets up the title bar for its tab, gets or creates the cached fragment and
		// switches to it.
		switch (checkId) {
		case R.id.main_first_page:
			mTagPage = "tagFirstpage";
			mHeadLayout.setVisibility(View.VISIBLE);
			Fragment fragment = mFragmentMap.get(TAG_FIRST_PAGE);
			ll_firstpage_head.setVisibility(View.VISIBLE);
			setMiddleEditTextVisibility(View.GONE);
			setLeftVisibility(View.GONE);
			setRightVisibility(View.GONE);
			setTitleVisibility(View.GONE);
			if (null == fragment) {
				fragment = new FirstPageFragment();
				mFragmentMap.put(TAG_FIRST_PAGE, fragment);
			}
			index = 0;
			switchFragment(fragment);
			break;
		case R.id.main_category:
			mTagPage = "tagCate";
			mHeadLayout.setVisibility(View.VISIBLE);
			fragment = mFragmentMap.get(TAG_CATEGORY);
			ll_firstpage_head.setVisibility(View.GONE);
			setRightVisibility(View.GONE);
			setMiddleEditTextVisibility(View.GONE);
			setTitle(R.string.goods_category);
			if (null == fragment) {
				fragment = new CategoryFragment();
				mFragmentMap.put(TAG_CATEGORY, fragment);
			}
			index = 1;
			switchFragment(fragment);
			break;
		case R.id.main_community:
			mHeadLayout.setVisibility(View.VISIBLE);
			ll_firstpage_head.setVisibility(View.GONE);
			fragment = mFragmentMap.get(TAG_COMMUNITY);
			setRightVisibility(View.GONE);
			setLeftVisibility(View.GONE);
			setMiddleEditTextVisibility(View.GONE);
			setLeftDrawable(R.drawable.back_selector);
			setTitle(R.string.community);
			if (null == fragment) {
				fragment = new CommunityFragment();
				mFragmentMap.put(TAG_COMMUNITY, fragment);
			}
			// 社区尚未开放：保持当前页面并恢复上一个选中的标签
			fragment = mCurrentFragment;
			ToastUtil.showCenterToast(this, "社区正在研发中...", Toast.LENGTH_SHORT);
			lastCheckedButton.setChecked(true);
			// Passing the current fragment makes switchFragment do nothing, and index stays
			// unchanged, so every community tap goes back to the same earlier button.
			switchFragment(fragment);
			break;
		case R.id.main_cart:
			mClickPage = "tagCart";
			// Login state is read again on each cart or mine selection, and is false when the
			// preference is absent.
			mIsLogined = SharedPreferencesUtil.getInstance(this).getBoolean(
					"isLogined", false);
			setLeftVisibility(View.GONE);
			mHeadLayout.setVisibility(View.VISIBLE);
			fragment = mFragmentMap.get(TAG_CART);
			ll_firstpage_head.setVisibility(View.GONE);
			setRightVisibility(View.GONE);
			setMiddleEditTextVisibility(View.GONE);
			setRightTxt(R.string.edit_cart);
			// The title bar's right text button gets the cart's edit label and a white selector
			// background.
			mTvRight.setBackgroundDrawable(ResourcesUtil
					.getDrawable(R.drawable.btn_white_selector));
			setTitle(R.string.cart);
			if (null == fragment) {
				fragment = new CartFragment();
				mFragmentMap.put(TAG_CART, fragment);
			}
			index = 3;
			switchFragment(fragment);
			break;
		case R.id.main_mine:
			mClickPage = "tagMine";
			mIsLogined = SharedPreferencesUtil.getInstance(this).getBoolean(
					"isLogined", false);
			mHeadLayout.setVisibility(View.VISIBLE);
			fragment = mFragmentMap.get(TAG_MINE);
			ll_firstpage_head.setVisibility(View.GONE);
			setMiddleEditTextVisibility(View.GONE);
			setLeftVisibility(View.GONE);
			// The mine tab shows a settings icon on the right, and its clicks reach the fragment
			// through onClick.
			setRightDrawable(R.drawable.setting);
			setTitle(R.string.personal_center);
			if (null == fragment) {
				fragment = new MineFragment();
				mFragmentMap.put(TAG_MINE, fragment);
			}
			index = 4;
			switchFragment(fragment);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置购物车的个数
	 */
	private void getCartGoodsCount() {
		// memberId falls back to 0 when none is stored and is sent as text, so 42 becomes "42".
		long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", memberId + "");

		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CART_COUNT, map,
				new HttpUtil.StringResponseListener() {

					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						try {
							JSONObject joResult = new JSONObject(jsonStr);
							// The "content" field is read as a string and parsed by Gson into an
							// Integer, so content "3" puts a badge reading 3 on the cart tab.
							Type countTypeData = new TypeToken<Integer>() {
							}.getType();
							Integer goodsCount = gson.fromJson(
									joResult.getString("content"), countTypeData);
							showOrderCount(mMainCart, goodsCount);

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 在目标控件上显示数量角标
	 * 
	 * @param targetView
	 * @param count
	 */
	private void showOrderCount(View targetView, int count) {
		// A count of 0 adds no badge; any other count gets a new BadgeView on targetView, made
		// visible by toggle.
		if (count != 0) {
			BadgeView badge = new BadgeView(this, targetView);
			badge.setText("" + count);
			badge.setBadgePosition(2);
			badge.setTextColor(Color.WHITE);
			badge.setBadgeBackgroundColor(ResourcesUtil.getColor(R.color.pink_deep));
			badge.setTextSize(10);
			badge.toggle();
		}
	}

	@Override
	@OnClick({ R.id.left_image, R.id.right_image, R.id.right_view,
			R.id.et_firstpage })
	public void onClick(View v) {
		// Title-bar ids go to the current fragment's own onClick, and the cast requires that
		// fragment to be a BaseFragment.
		switch (v.getId()) {
		case R.id.left_image:
		case R.id.right_image:
		case R.id.right_view_zxing:
		case R.id.right_view:// 传递事件到activity下面的fragment中处理
			((BaseFragment) mCurrentFragment).onClick(v);
			break;
		case R.id.et_firstpage:// 搜索页面
			Intent intent = new Intent(this, GoodsSearchActivity.class);
			mTvTitle.setText("");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens a confirmation dialog and returns true so the activity does not
		// finish by itself; only the sure button calls clearExit, and cancel only dismisses the
		// dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			final YZHDialog dialog = new YZHDialog(this, R.string.exit,
					R.string.tip);
			dialog.setPositiveButton(R.string.cancel,
					new YZHDialog.DialogOnClickListener() {

						@Override
						public void onClick(String firstText, String secondText) {
							dialog.dismiss();
						}
					});
			dialog.setNegativeButton(R.string.sure,
					new YZHDialog.DialogOnClickListener() {

						@Override
						public void onClick(String firstText, String secondText) {
							clearExit();
							dialog.dismiss();
						}
					});
			dialog.show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only LoginActivity's reply (REQUEST_LOGIN) carries the "fromMain" extra read below.
		if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK && data != null) {
			// fromMain is compared below with the tab strings set in onCheckedChange.
			String fromMain = data.getStringExtra("fromMain");
			LogUtil.e("mIsLogined", mIsLogined + "");
			mIsLogined = SharedPreferencesUtil.getInstance(this).getBoolean(
					"isLogined", false);
			// Not logged in: go back to the first page or category tab named by fromMain; any
			// other value leaves the tabs unchanged.
			if (!mIsLogined) {
				LogUtil.e("Main--fromMain", fromMain);
				if (fromMain.equals("tagFirstpage")) {
					mMainFirstpage.setChecked(true);
				} else if (fromMain.equals("tagCate")) {
					mMainCategory.setChecked(true);
				}
			} else {
				LogUtil.e("Main--fromMain", fromMain);
				// Logged in: after checking the button, the cart and mine branches repeat the
				// title-bar and fragment set-up of the matching onCheckedChange cases.
				if (fromMain.equals("tagCart")) {
					mMainCart.setChecked(true);
					setLeftVisibility(View.GONE);
					mHeadLayout.setVisibility(View.VISIBLE);
					ll_firstpage_head.setVisibility(View.GONE);
					setRightVisibility(View.GONE);
					setMiddleEditTextVisibility(View.GONE);
					setRightTxt(R.string.edit_cart);
					mTvRight.setBackgroundDrawable(ResourcesUtil
							.getDrawable(R.drawable.btn_white_selector));
					setTitle(R.string.cart);
					Fragment fragment = mFragmentMap.get(TAG_CART);
					if (null == fragment) {
						fragment = new CartFragment();
						mFragmentMap.put(TAG_CART, fragment);
					}
					index = 3;
					switchFragment(fragment);

				} else if (fromMain.equals("tagMine")) {
					mMainMine.setChecked(true);
					mHeadLayout.setVisibility(View.VISIBLE);
					ll_firstpage_head.setVisibility(View.GONE);
					setMiddleEditTextVisibility(View.GONE);
					setLeftVisibility(View.GONE);
					setRightDrawable(R.drawable.setting);
					setTitle(R.string.personal_center);
					Fragment fragment = mFragmentMap.get(TAG_MINE);
					if (null == fragment) {
						fragment = new MineFragment();
						mFragmentMap.put(TAG_MINE, fragment);
					} else {
						// The page shown is built again, so it loads the member now logged in.
						mFragmentMrg.beginTransaction().detach(fragment).attach(fragment).commit();
					}
					index = 4;
					switchFragment(fragment);

				}
			}
		}
	}

	@Override
	protected void onResume() {
		// The push SDK is told of each resume and pause of this activity before the base class
		// handles it.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}

}
