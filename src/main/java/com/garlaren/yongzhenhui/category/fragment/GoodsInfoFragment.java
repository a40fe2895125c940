/*
 * Builds a tabbed pager of goods sub-pages for the goods detail screen. addView inflates the
 * layout and injects the annotated views, then calls init and loadData in that order. loadData
 * swaps in an empty fragments map and attaches the adapter and tab indicator. The adapter's
 * getItem creates each page on first request and caches it in that map, while titles sets the page
 * count and tab labels. onDetach clears the support library's child fragment manager by reflection
 * before the normal detach runs.
 */
package com.garlaren.yongzhenhui.category.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.main.FirstPageFragment;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.pageindicator.TabPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts three goods sub-pages in a ViewPager, with tabs from a TabPageIndicator. Pages are kept in
 * the map fragments, keyed by the PAGE_ constants.
 */
public class GoodsInfoFragment extends BaseFragment implements View.OnClickListener {
	
	@ViewInject(R.id.indicator)
	private TabPageIndicator mIndicator;
	@ViewInject(R.id.pager)
	private ViewPager mPager;

	/**
	 * Read once when the fragment is constructed; its length is the page count and its entries are
	 * the tab labels, indexed by pager position.
	 */
	private String[] titles = ResourcesUtil.getStringArray(R.array.goods_info);
	private FragmentManager mChildrenFragmentMrg;
	private Map<String, Fragment> fragments;
	private Fragment mCurrentFragment;
	private Field childFragmentManager;
	public static final String PAGE_GOODS_DETAILS="goodsDetails";
	public static final String PAGE_GOODS_PARAMETERS="goodsParameters";
	public static final String PAGE_GOODS_USER_COMMENTS="goodsUserComments";
	/**
	 * Pager positions matched in getItem's switch, each paired with the PAGE_ key its fragment is
	 * cached under.
	 */
	public static final int TAG_GOODS_DETAILS = 0;
	public static final int TAG_GOODS_PARAMETERS = 1;
	public static final int TAG_GOODS_USER_COMMENTS = 2;

	@Override
	public void addView() {
		View view = View.inflate(mActivity, R.layout.activity_goods_all_detail , null);
		mContainer.addView(view);
		// Injection has to come before loadData, which uses mPager and mIndicator and would hit
		// null fields otherwise.
		ViewUtils.inject(this, view);//view注解
		init();
		loadData();
	}
	private void init(){
		fragments = new HashMap<String, Fragment>();
		Fragment fragment = new FirstPageFragment();
		fragments.put(PAGE_GOODS_DETAILS, fragment);
		mCurrentFragment = fragments.get(PAGE_GOODS_DETAILS);
	}

	private void loadData() {
		String[] descs = { ResourcesUtil.getString(R.string.user_option1), ResourcesUtil.getString(R.string.user_option2),
				ResourcesUtil.getString(R.string.user_option3), ResourcesUtil.getString(R.string.user_option4), ResourcesUtil.getString(R.string.user_option5),
				ResourcesUtil.getString(R.string.user_option6), ResourcesUtil.getString(R.string.user_option7), ResourcesUtil.getString(R.string.user_option8),
				ResourcesUtil.getString(R.string.user_option9) };
		ArrayList<String> list=new ArrayList<String>();
		for (String str : descs) {
			list.add(str);
		}
		// The map filled in init is replaced by an empty one, so getItem builds every page itself
		// on first request.
		fragments=new HashMap<String, Fragment>();
		// The child fragment manager keeps the pages nested inside this fragment rather than in
		// the activity.
		mPager.setAdapter(new GoodsInfoAdapter(getChildFragmentManager()));
		// The indicator takes its tabs from the pager's adapter and starts on position 0.
		mIndicator.setViewPager(mPager, 0);
	}
	@OnClick(value = { R.id.iv_back, 2131296499 })
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Only the back button is handled; it finishes the host activity, and any other id falls
		// through to do nothing.
		case R.id.iv_back:
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	/** fragmentpagerAdapter适配器 **/
	class GoodsInfoAdapter extends FragmentPagerAdapter {

		public GoodsInfoAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new Fragment();
			switch (position) {
			case TAG_GOODS_DETAILS:
				fragment = fragments.get(PAGE_GOODS_DETAILS);
				if (fragment == null) {
					fragment = new GoodsDetailsFragment();
					fragments.put(PAGE_GOODS_DETAILS, fragment);
				}
				break;
			case TAG_GOODS_PARAMETERS:
				fragment = fragments.get(PAGE_GOODS_PARAMETERS);
				if (fragment == null) {
					fragment = new GoodsParametersFragment();
					fragments.put(PAGE_GOODS_PARAMETERS, fragment);
				}
				break;
			case TAG_GOODS_USER_COMMENTS:
				fragment = fragments.get(PAGE_GOODS_USER_COMMENTS);
				if (fragment == null) {
					fragment = new GoodsUserCommentsFragment();
					fragments.put(PAGE_GOODS_USER_COMMENTS, fragment);
				}
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// With a three-entry goods_info array the pager shows exactly the three handled
			// positions.
			return titles.length ;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside the array, e.g. position 4 of 3 titles reads
			// titles[1].
			return titles[position % titles.length];
		}
	}

	@Override
	public void onDetach() {
		try {
			childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		super.onDetach();
	}
}
