/*
 * Shows two tabbed pages, the feedback form and the feedback record list, in a ViewPager linked to
 * a TabPageIndicator, with the base header hidden. addViewIntoContent adds and injects the layout,
 * then loadData builds the fragment cache and the adapter. The adapter looks up each page in fm by
 * key and creates its fragment only on the first request, while titles gives both the page count
 * and the tab labels.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.mine.fragment.FeedbackRecorderFragment;
import com.garlaren.yongzhenhui.mine.fragment.UserFeedbackFragment;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.pageindicator.TabPageIndicator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈界面
 * 
 * 
 */
public class ServiceFeedbackActivity extends BaseActivity {

    @ViewInject(R.id.indicator)
    private TabPageIndicator mIndicator;
    @ViewInject(R.id.pager)
    private ViewPager mPager;
    private FragmentManager mFragmentMrg;
    private Fragment mCurrentFragment;

    public static final String PAGE_ADVICE_FEEDBACK = "adviceFeedback";
    public static final String PAGE_FEEDBACK_RECORDER = "feedbackRecorder";
    public final static int TAG_ADVICE_FEEDBACK = 0;
    public final static int TAG_FEEDBACK_RECORDER = 1;
    private String[] titles = {"意见反馈", "反馈记录"};

    /**
     * Page fragments keyed by PAGE_ADVICE_FEEDBACK and PAGE_FEEDBACK_RECORDER, so repeated getItem
     * calls for one position return the same instance.
     */
    private Map<String, Fragment> fm;
    private List<String> mDatas = Arrays.asList(titles);

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_service_feedback, null);
        needHeader(false);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
        
        loadData();
    }
    
    private void loadData() {
        mFragmentMrg = getSupportFragmentManager();
        // Created before setAdapter, since the adapter's getItem reads this map.
        fm = new HashMap<String, Fragment>();
        mPager.setAdapter(new FeedbackPagerAdapter(mFragmentMrg));
        // Linked once the pager has its adapter; index 0 selects the feedback form first.
        mIndicator.setViewPager(mPager,0);
    }

    @Override
    @OnClick({2131296418, 2131296621, 2131296405, 2131296499, 2131296502})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.share:
                YZHApplication.showShare(ServiceFeedbackActivity.this);
                break;
        }
    }
    
    class FeedbackPagerAdapter extends FragmentPagerAdapter {
        public FeedbackPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 and 1 replace this placeholder with the cached or new page; getCount
            // limits the pager to those two positions.
            Fragment temp = new Fragment();
            switch (position) {
            // 意见反馈
                case TAG_ADVICE_FEEDBACK:
                    temp = fm.get(PAGE_ADVICE_FEEDBACK);
                    if (temp == null) {
                        temp = new UserFeedbackFragment();
                        fm.put(PAGE_ADVICE_FEEDBACK, temp);
                    }
                    break;
                // 反馈记录
                case TAG_FEEDBACK_RECORDER:
                    temp = fm.get(PAGE_FEEDBACK_RECORDER);
                    if (temp == null) {
                        temp = new FeedbackRecorderFragment();
                        fm.put(PAGE_FEEDBACK_RECORDER, temp);
                    }
                    break;
            }
            return temp;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range, e.g. position 3 maps to titles[1], 反馈记录.
            return titles[position % titles.length];
        }

        @Override
        public int getCount() {
            // Two pages, matching TAG_ADVICE_FEEDBACK (0) and TAG_FEEDBACK_RECORDER (1).
            return titles.length;
        }
    }

}
