/*
 * Shows a product description as a tabbed ViewPager. The tab titles come from the goods_info
 * string array, and GoodsInfoAdapter creates each tab's fragment once and keeps it in the
 * fragments map. addViewIntoContent hides the header, injects the views and calls loadData.
 * loadData makes the map, attaches the adapter and binds the TabPageIndicator starting at tab 0.
 */
package com.garlaren.yongzhenhui.category.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.category.fragment.GoodsDetailsFragment;
import com.garlaren.yongzhenhui.category.fragment.GoodsParametersFragment;
import com.garlaren.yongzhenhui.category.fragment.GoodsUserCommentsFragment;
import com.garlaren.yongzhenhui.main.FirstPageFragment;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.pageindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品描述(包括商品详情、商品参数和用户评价)
 */
public class GoodsInfoActivity extends BaseActivity {

    @ViewInject(R.id.indicator)
    private TabPageIndicator mIndicator;
    @ViewInject(R.id.pager)
    private ViewPager mPager;
    private Map<String, Fragment> fragments;
    private FragmentManager mFragmentMrg;

    /**
     * The page count and tab titles both come from this array, so it, not the three TAG constants,
     * decides how many pages exist.
     */
    private String[] titles = ResourcesUtil.getStringArray(R.array.goods_info);
    private List<String> mDatas = Arrays.asList(titles);
    /**
     * Pager positions handled by getItem: 0 is details, 1 is parameters and 2 is user comments.
     */
    public static final int TAG_GOODS_DETAILS = 0;
    public static final int TAG_GOODS_PARAMETERS = 1;
    public static final int TAG_GOODS_USER_COMMENTS = 2;
    /**
     * Keys into fragments, one per tab, so each tab's fragment is built at most once per map.
     */
    public static final String PAGE_GOODS_DETAILS = "goodsDetails";
    public static final String PAGE_GOODS_PARAMETERS = "goodsParameters";
    public static final String PAGE_GOODS_USER_COMMENTS = "goodsUserComments";
    private Fragment mCurrentFragment;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_goods_all_detail, null);
        needHeader(false);
        mBaseContent.addView(mainView);
        // Must run before loadData, which uses mPager and mIndicator.
        ViewUtils.inject(this);
        loadData();
    }

    private void init() {
        mFragmentMrg = getSupportFragmentManager();
        fragments = new HashMap<String, Fragment>();
        FirstPageFragment fragment = new FirstPageFragment();
        mFragmentMrg.beginTransaction().add(R.id.main_content, fragment).commit();
        fragments.put(PAGE_GOODS_DETAILS, fragment);
        mCurrentFragment = fragments.get(PAGE_GOODS_DETAILS);
    }

    /**
     * Keeps one fragment per page key in fragments. Positions beyond the three TAG constants return a
     * blank Fragment.
     */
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
                    if (null == fragment) {
                        // Built lazily on the first request for this position, then served from
                        // the map.
                        fragment = new GoodsDetailsFragment();
                        fragments.put(PAGE_GOODS_DETAILS, fragment);
                    }
                    break;

                case TAG_GOODS_PARAMETERS:
                    fragment = fragments.get(PAGE_GOODS_PARAMETERS);
                    if (null == fragment) {
                        fragment = new GoodsParametersFragment();
                        fragments.put(PAGE_GOODS_PARAMETERS, fragment);
                    }
                    break;

                case TAG_GOODS_USER_COMMENTS:
                    fragment = fragments.get(PAGE_GOODS_USER_COMMENTS);
                    if (null == fragment) {
                        fragment = new GoodsUserCommentsFragment();
                        fragments.put(PAGE_GOODS_USER_COMMENTS, fragment);
                    }
                    break;
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside the array, e.g. position 4 with three titles gives
            // titles[1].
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            // Follows the array length; positions at 3 or above get the blank Fragment from
            // getItem.
            return titles.length;
        }
    }

    private void loadData() {
        String[] arrString = {ResourcesUtil.getString(R.string.user_option1),
                ResourcesUtil.getString(R.string.user_option2),
                ResourcesUtil.getString(R.string.user_option3),
                ResourcesUtil.getString(R.string.user_option4),
                ResourcesUtil.getString(R.string.user_option5),
                ResourcesUtil.getString(R.string.user_option6),
                ResourcesUtil.getString(R.string.user_option7),
                ResourcesUtil.getString(R.string.user_option8),
                ResourcesUtil.getString(R.string.user_option9)};
        ArrayList<String> list = new ArrayList<String>();

        for (String str : arrString) {
            list.add(str);
        }
        // The adapter is given this manager and hosts the tab fragments through it.
        mFragmentMrg = getSupportFragmentManager();
        // fragments must exist before the adapter is attached, because getItem reads and fills it.
        fragments = new HashMap<String, Fragment>();
        mPager.setAdapter(new GoodsInfoAdapter(mFragmentMrg));

        // Binds the tab strip to the pager with tab 0 selected.
        mIndicator.setViewPager(mPager, 0);
    }

    @Override
    @OnClick({2131296418, 2131296621, 2131296405, 2131296406, 2131296407, 2131296499, 2131296502})
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.share:
                YZHApplication.showShare(this);
                break;
            case R.id.content:
                // Shows a toast only; no request is sent and no follow state is kept.
                ToastUtil.showCenterToast(GoodsInfoActivity.this, "已加入关注", Toast.LENGTH_SHORT);
                break;

            default:
                break;
        }
    }

}
