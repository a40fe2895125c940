/*
 * Builds the home screen: it inflates the layout, binds the annotated view fields, fills a fixed
 * grid of eight shortcut entries, then requests the home-page JSON and turns its "content" object
 * into a FirstPageBean that feeds the banner pager and the goods grid. Pull-to-refresh sends the
 * same request again, and a scroll listener fades the header bar in as the page moves. The scan
 * button opens a capture screen for a result, and that result comes back through onActivityResult
 * as a toast. Views are bound in addView before init runs, because init uses the bound fields.
 */
package com.garlaren.yongzhenhui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.category.activity.GoodsDetailInfoActivity;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.activity.CouponCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OptometryCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.SearchResultShopActivity;
import com.garlaren.yongzhenhui.firstpage.adapter.CommonProductShowAdapter;
import com.garlaren.yongzhenhui.firstpage.bean.BannerBean;
import com.garlaren.yongzhenhui.firstpage.bean.FirstPageBean;
import com.garlaren.yongzhenhui.mine.activity.AccountRechargeActivity;
import com.garlaren.yongzhenhui.mine.activity.MineAppointmentActivity;
import com.garlaren.yongzhenhui.mine.activity.MineContentActivity;
import com.garlaren.yongzhenhui.mine.activity.MipcaActivityCapture;
import com.garlaren.yongzhenhui.utils.BitmapOptions;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.NoScrollGridView;
import com.garlaren.yongzhenhui.widget.PointIndicateView;
import com.garlaren.yongzhenhui.widget.ScrollerViewPager;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshBase;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */

public class FirstPageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code sent with the scan intent and matched again in onActivityResult, so that only
     * the capture screen's result is handled there.
     */
    private static final int SCANNING_REQUEST_CODE = 1;
    @ViewInject(R.id.product_banner)
    private ScrollerViewPager mScrollPager;

    @ViewInject(R.id.pull_scroll)
    private PullToRefreshScrollView mScrollView;

    @ViewInject(R.id.user_select)
    private GridView mUserSelect;

    @ViewInject(R.id.goods_select)
    private NoScrollGridView mGoodsSelect;

    @ViewInject(R.id.product_banner_point)
    private PointIndicateView mPointIndicateView;

    private PullToRefreshScrollView.onScrollChangedListener mListener;

    /**
     * Scroll distance in pixels over which the header goes from clear to opaque; any offset at or
     * past this value uses the solid colour.
     */
    private int mTitleBarHeight = ResourcesUtil.getDimensionPixelOffset(R.dimen.px90);

    private int mBgColor = ResourcesUtil.getColor(R.color.common_btn_red_text);
    /**
     * These values are grid positions, so they must follow the order of the icons array in
     * setSelect and of the user_select_names resource array; reordering one without the others
     * sends taps to the wrong screen.
     */
    private final int ITEM_USER_ATTENTION = 0;
    private final int ITEM_USER_ORDER = 1;
    private final int ITEM_USER_OPTOMETRY_LIST =2;
    private final int ITEM_USER_COUPON = 3;
    private final int ITEM_USER_SIGN = 4;
    private final int ITEM_USER_RECHARGE = 5;
    private final int ITEM_USER_APPOINTMENT = 6;
    private final int ITEM_USER_SURROUNDING = 7;

    @Override
    public void addView() {

        // Inflated with no parent and then attached to mContainer, which comes from BaseFragment.
        View view = View.inflate(getActivity(), R.layout.layout_fragment_first_page, null);
        mContainer.addView(view);
        // Must run before init, because setSelect, the scroll listener and the refresh listener
        // all touch fields that only get their views here.
        ViewUtils.inject(this, view);
        init();
    }

    private void init() {

        setSelect();
        loadData();
        // With null the method does nothing, so the banner stays empty until loadData's response
        // supplies real data.
        setScrollPager(null);
        // Only the new vertical offset t is passed on; the horizontal and old values are ignored.
        mListener = new PullToRefreshScrollView.onScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                handleScrollChanged(t);
            }
        };
        mScrollView.setOnScrollChangedListener(mListener);
        // A pull runs the same request as the first load; the error callback also calls
        // onRefreshComplete, so a failed request still ends the refresh.
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData();
            }
        });
    }

    private void handleScrollChanged(int offsetY) {

        // Negative offsets, as during an overscroll pull, are skipped, so the header keeps
        // whatever colour it last had.
        if (offsetY >= 0) {
            if (offsetY < mTitleBarHeight) {
                // The multiply happens in int before the float division. For example, if
                // mTitleBarHeight were 90 and offsetY 45, alpha is 11475 / 90 = 127.5, which
                // becomes 127 in the cast, giving a half-transparent red of RGB 240, 5, 0.
                float alpha = (float) (offsetY * 255) / mTitleBarHeight;
                mActivity.findViewById(R.id.ll_firstpage_head).setBackgroundColor(Color.argb((int) alpha, 240, 5, 0));
            } else {
                mActivity.findViewById(R.id.ll_firstpage_head).setBackgroundColor(mBgColor);
            }
        }
    }

    private void loadData() {

        // The home-page request sends no parameters.
        HashMap<String, String> map = new HashMap<String, String>();
        HttpUtil.requestJsonStrSaveCookie(mActivity, YZHApi.URL_FIRSTPAGE, map, new HttpUtil.StringResponseListener() {
            @Override
            public void getResponseJsonStr(String jsonStr) {

                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // The payload must sit under a "content" object; if that is missing, or Gson
                    // cannot map it, the catch blocks only print the stack trace and the pager and
                    // grid keep their earlier content.
                    JSONObject joResult = jsonObject.getJSONObject("content");
                    Type firstPageTypeData = new TypeToken<FirstPageBean>() {
                    }.getType();
                    // The org.json object is turned back into a string so that Gson can bind it to
                    // FirstPageBean.
                    FirstPageBean firstPageBean = gson.fromJson(joResult.toString(), firstPageTypeData);
                    if(firstPageBean != null){
                        setGoodsPicture(firstPageBean);
                        setScrollPager(firstPageBean);
                    }

                    mScrollView.onRefreshComplete();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new HttpUtil.StringErrorListener() {
            @Override
            public void getResponseJsonStr(String errorMessage) {

                mScrollView.onRefreshComplete();
            }
        });
    }

    private void setGoodsPicture(final FirstPageBean firstPageBean) {

        if(firstPageBean != null){
            // When the list is null or empty, no new adapter is set, so the grid keeps any items
            // from an earlier load.
            final ArrayList<FirstPageBean.SalesGoodsBean> salesGoodsModelList = firstPageBean.salesGoodsModelList;
            if(salesGoodsModelList != null && salesGoodsModelList.size() != 0){
                GoodsAdapter goodsAdapter = new GoodsAdapter(mActivity, salesGoodsModelList);
                mGoodsSelect.setAdapter(goodsAdapter);
                mGoodsSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                        // The position i indexes the same list that the adapter was built from, so
                        // the tapped cell maps to its goods entry; the id is sent as a string
                        // extra named "goodsId".
                        FirstPageBean.SalesGoodsBean salesGoodsBean = salesGoodsModelList.get(i);
                        Intent intent = new Intent(mActivity, GoodsDetailInfoActivity.class);
                        intent.putExtra("goodsId", salesGoodsBean.goods_id +"");
                        startActivity(intent);
                    }
                });
            }
        }

    }

    private void setSelect() {

        // Icon order defines the grid positions that mUserSelectListener switches on.
        int[] icons = {R.drawable.user_attention_selector, R.drawable.user_order_selector,
                R.drawable.user_optometry_list_selector,R.drawable.user_coupon_selector,R.drawable.user_sign_selector,
        R.drawable.user_recharge_selector,R.drawable.user_appointment_selector,R.drawable.user_surrounding_selector};

        // Display names come from resources and are matched to the icons by position.
        String user_select[] = getResources().getStringArray(R.array.user_select_names);

        UserSelectAdapter userSelectAdapter = new UserSelectAdapter(getActivity(), icons, user_select);
        mUserSelect.setAdapter(userSelectAdapter);
        mUserSelect.setOnItemClickListener(mUserSelectListener);
    }

    private AdapterView.OnItemClickListener mUserSelectListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            // One intent is reused, and each case sets its own target class. The sign case starts
            // no screen but sends a request. Any position outside 0 to 7 does nothing.
            Intent intent = new Intent();
            switch (i){
                case ITEM_USER_ATTENTION:
                    intent.setClass(mActivity, MineContentActivity.class);
                    startActivity(intent);
                    break;
                case ITEM_USER_ORDER:
                    intent.setClass(mActivity, OrderCenterActivity.class);
                    startActivity(intent);
                    break;
                case ITEM_USER_OPTOMETRY_LIST:
                    intent.setClass(mActivity, OptometryCenterActivity.class);
                    startActivity(intent);
                    break;
                case ITEM_USER_COUPON:
                    intent.setClass(mActivity, CouponCenterActivity.class);
                    startActivity(intent);
                    break;
                case ITEM_USER_SIGN:
                    sign();
                    break;
                case ITEM_USER_RECHARGE:
                    intent.setClass(mActivity, AccountRechargeActivity.class);
                    startActivity(intent);
                    break;
                case ITEM_USER_APPOINTMENT:
                    intent.setClass(mActivity, MineAppointmentActivity.class);
                    startActivity(intent);
                    break;
                case ITEM_USER_SURROUNDING:
                    intent.setClass(mActivity, SearchResultShopActivity.class);
                    // The shop search screen gets a "requestTag" extra so it can tell which kind
                    // of search was asked for.
                    intent.putExtra("requestTag","requestShop");
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };

    @OnClick(R.id.right_view)
    @Override
    public void onClick(View view) {

        // Only a view with id right_view_zxing opens the scanner; any other id falls to default
        // and does nothing.
        switch (view.getId()){
            case R.id.right_view_zxing:
                Intent intent = new Intent();
                intent.setClass(mActivity, MipcaActivityCapture.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes Android drop any activities above an existing
                // capture activity in the task instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, SCANNING_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case SCANNING_REQUEST_CODE:
                // A null intent, as when the capture screen returns without data, skips the toast;
                // resultCode is not checked, so any returned data is shown.
                if (data == null) {
                    break;
                }
                Bundle bundle = data.getExtras();
                // The scanned text is read from the "result" extra of the returned bundle.
                String scanResult = bundle.getString("result");
                ToastUtil.showCenterToast(mActivity, scanResult, Toast.LENGTH_SHORT);
                break;
            default:
                break;

        }
    }

    private void setScrollPager(FirstPageBean firstPageBean) {

        if(firstPageBean != null){
            List<String> imgList = new ArrayList<String>();
            // A null ad list is treated as empty, which gives the pager zero pages and the
            // indicator a count of 0.
            List<BannerBean> bannerList = firstPageBean.adModelList != null ? firstPageBean.adModelList : new ArrayList<BannerBean>();
            for(BannerBean bannerBean : bannerList){
                imgList.add(bannerBean.pic);
            }
            // Each load replaces the pager adapter, so refreshed banner pictures appear at once;
            // the picture URLs are passed in the same order as the ad list.
            mScrollPager.setAdapter(new CommonProductShowAdapter(mActivity, imgList, BitmapOptions.DEFAULT_USER_BANNER));
            //指示器
            mPointIndicateView.setViewPager(mScrollPager, imgList.size(),
                    0, true, new PointIndicateView.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }

                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                        }
                    });
            // Auto-scrolling starts only after the new adapter and indicator are in place.
            mScrollPager.startAutoScroll();
        }

    }

    /**
     * Grid adapter for the sale goods; context and list come from BasicAdapter, and ViewHolder.get
     * reuses convertView when one is given.
     */
    class GoodsAdapter extends BasicAdapter<ArrayList<FirstPageBean.SalesGoodsBean>> {

        public GoodsAdapter(Context context, ArrayList<FirstPageBean.SalesGoodsBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = ViewHolder.get(context, convertView,
                    parent, R.layout.item_firstpage_picture, position);

            FirstPageBean.SalesGoodsBean salesGoodsBean = list.get(position);

            ImageView iv_goods_img = holder.getView(R.id.iv_goods_img);
            // Binding happens only when the bean exists, has a non-empty picture URL and the
            // layout holds the image view; otherwise none of the picture, name, price or count are
            // set for that row.
            if(salesGoodsBean != null && !TextUtils.isEmpty(salesGoodsBean.pic) && iv_goods_img != null){
                ImageLoader.getInstance(mActivity).displayImage(salesGoodsBean.pic, iv_goods_img);
                holder.setText(R.id.tv_goods_desc, salesGoodsBean.name);
                // Price and bought count are placed into the format strings price_str_1 and
                // goods_quantity taken from resources.
                holder.setText(R.id.tv_goods_price, String.format(ResourcesUtil.getString(R.string.price_str_1), salesGoodsBean.price));
                holder.setText(R.id.tv_goods_quantity, String.format(ResourcesUtil.getString(R.string.goods_quantity), salesGoodsBean.buy_count));
            }

            return holder.getConvertView();
        }
    }

    private void sign() {

        HashMap<String, String> map = new HashMap<String, String>();
        // If no member id is stored, 0 is used; the id is sent as the string parameter
        // "member_id".
        long memberId = SharedPreferencesUtil.getInstance(mActivity).getLong("memberId", 0);
        map.put("member_id", memberId +"");
        // The sign-in response is received but not read, so the user gets no feedback from this
        // call.
        HttpUtil.requestJsonStrSaveCookie(mActivity, YZHApi.URL_FIRSTPAGE_SIGN, map, new HttpUtil.StringResponseListener() {
            @Override
            public void getResponseJsonStr(String jsonStr) {


            }
        });
    }

    /**
     * Sets the grid height to the sum of its cells' measured heights plus one px20 gap between
     * each pair of cells. For example, three cells of 200 px with a 20 px gap give 600 + 20 × 2 =
     * 640 px. It expects a GoodsAdapter on the grid and returns early when none is set.
     */
    public void setListViewHeightBasedOnChildren(NoScrollGridView listView) {
        GoodsAdapter listAdapter = (GoodsAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            // Each cell is built fresh with no convertView and measured with measure(0, 0), which
            // is unspecified width and height, so each cell reports its natural size.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //20为间隔
        params.height = (int)(totalHeight + ResourcesUtil.getDimension(R.dimen.px20) * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

}
