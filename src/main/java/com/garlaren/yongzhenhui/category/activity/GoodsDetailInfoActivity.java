/*
 * Shows one product's detail screen. addViewIntoContent sets up the views and calls loadData,
 * which fetches the product by the goods id from the launching Intent and parses the reply's
 * "content" object into goodsDetailBean. That callback then sets the follow CheckBox from
 * likeflag, builds the two-page vertical pager and requests the cart count. goodsDetailBean,
 * mNotFollowed and the cart fields are shared between the network callbacks and the click
 * handlers. Adding to the cart and following need the "isLogined" preference; without it those
 * taps open LoginActivity.
 */
package com.garlaren.yongzhenhui.category.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.category.bean.GoodsDetailBean;
import com.garlaren.yongzhenhui.category.fragment.GoodsDetailsInfoFragment;
import com.garlaren.yongzhenhui.category.fragment.GoodsInfoFragment;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.YZHDialog;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.BadgeView;
import com.garlaren.yongzhenhui.widget.VerticalViewPager;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品描述(包括商品详情和商品信息)
 */
public class GoodsDetailInfoActivity extends BaseActivity {

    /**
     * These three views are assigned nowhere in this class except through ViewUtils.inject(this)
     * in addViewIntoContent, so nothing may touch them before that call.
     */
    @ViewInject(R.id.verticalviewpager)
    public VerticalViewPager verticalviewpager;
    @ViewInject(R.id.content)
    public CheckBox content;
    @ViewInject(R.id.iv_cart)
    public ImageView iv_cart;

    private static final String PAGE_INFO = "infoPage";
    private static final String PAGE_DETAILS_INFO = "detailsInfoPage";
    /**
     * Obtained in init, which runs only after the detail response has been parsed.
     */
    private FragmentManager mFragmentMrg;
    public static final String TAG_GOODS_ID = "goodsId";
    private GoodsDetailBean goodsDetailBean;
    /**
     * Cache of pager fragments keyed by PAGE_INFO and PAGE_DETAILS_INFO; a new map is made on each
     * init call.
     */
    private HashMap<String, Fragment> fragments;
    /**
     * getCount returns FRAGMENT_TOTAL, so the pager has two pages: position 0 is the details page
     * and position 1 is the info page.
     */
    private static final int FRAGMENT_TOTAL = 2;
    private static final int FRAGMENT_DETAILS_INFO = 0;
    private static final int FRAGMENT_INFO = 1;

    /**
     * Compared with goodsDetailBean.likeflag when the detail response arrives.
     */
    private static final int TAG_UNCONTENT = 0; // 未收藏
    private static final int TAG_CONTENT = 1; // 已收藏
    /**
     * When true, the next follow tap sends an add request; when false, it sends a delete. Only the
     * load callback and the follow and unfollow callbacks change it.
     */
    private boolean mNotFollowed = true;
    /**
     * addCart sends buyNum and itemText as quantity and specarray. Until setCountAndSpecArr is
     * called they keep their initial values, so the quantity sent is 1.
     */
    private int buyNum = 1;
    /**
     * Last cart count shown; each successful getCartGoodsCount response overwrites it.
     */
    private int mTotalbuyNum = 0;
    private String itemText = "";
    /**
     * Badge anchored on iv_cart, so it can only be built after injection.
     */
    private BadgeView mBadge;

    /**
     * Returns null until the detail response has been parsed successfully.
     */
    public GoodsDetailBean getGoodsDetailBean() {
        return goodsDetailBean;
    }

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_goods_detail_info, null);

        mBaseContent.addView(mainView);
        setLeftDrawable(R.drawable.common_back);
        setTitle(R.string.goods_detail_info);
        needHeader(true);
        // Injection must come before the BadgeView, which anchors on iv_cart, and before loadData,
        // whose callback writes to content.
        ViewUtils.inject(this);
        mBadge = new BadgeView(this, iv_cart);
        // Asynchronous; the pager is not built here but in the response callback.
        loadData();
    }

    /**
     * Called from the detail callback, so the adapter's getItem sees a loaded goodsDetailBean.
     */
    private void init() {
        mFragmentMrg = getSupportFragmentManager();
        fragments = new HashMap<String, Fragment>();
        GoodsDetailAdapter goodsDetailAdapter = new GoodsDetailAdapter(mFragmentMrg);
        verticalviewpager.setAdapter(goodsDetailAdapter);

    }

    /**
     * Keeps one fragment per page in fragments, so repeated getItem calls for a position return the same
     * instance.
     */
    class GoodsDetailAdapter extends FragmentPagerAdapter {

        public GoodsDetailAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            // Both cases replace this instance. It would only be returned for a position other
            // than 0 or 1, which getCount excludes.
            Fragment fragment = new Fragment();
            switch (position) {
                case FRAGMENT_DETAILS_INFO:
                    fragment = fragments.get(PAGE_DETAILS_INFO);
                    if (fragment == null) {
                        // The fragment gets the bean once, when it is built. Because it is then
                        // cached, later getItem calls return it with that same bean.
                        fragment = new GoodsDetailsInfoFragment(goodsDetailBean);
                        fragments.put(PAGE_DETAILS_INFO, fragment);
                    }
                    break;

                case FRAGMENT_INFO:
                    fragment = fragments.get(PAGE_INFO);
                    if (fragment == null) {
                        fragment = new GoodsInfoFragment();

                        fragments.put(PAGE_INFO, fragment);
                    }
                    break;

            }

            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are just the position as text, e.g. page 1 gives "1".
            return "" + position;
        }

        @Override
        public int getCount() {
            return FRAGMENT_TOTAL;
        }

    }

    private void loadData() {
        // If the Intent lacks this extra, goodsId is null and goes into the request map as null.
        String goodsId = getIntent().getStringExtra(TAG_GOODS_ID);
        HashMap<String, String> map = new HashMap<>();
        map.put("goods_id", goodsId);
        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CATEGORY_GOODS_DETAIL, map,
                new HttpUtil.StringResponseListener() {


                    @Override
                    public void getResponseJsonStr(String jsonStr) {
                        Gson gson = new Gson();
                        JSONObject joResult;
                        try {
                            // Only the nested "content" object is parsed. If it is missing or not
                            // an object, a JSONException is thrown and caught below, so the pager
                            // is never built.
                            joResult = new JSONObject(jsonStr).getJSONObject("content");

                            Type goodsDetailListTypeData = new TypeToken<GoodsDetailBean>() {
                            }.getType();
                            // A field whose type does not match the bean throws
                            // JsonSyntaxException here, before any view is touched.
                            goodsDetailBean = gson.fromJson(joResult.toString(),
                                    goodsDetailListTypeData);
                            // A likeflag other than 0 or 1 leaves the box and mNotFollowed at their
                            // defaults (mNotFollowed true).
                            if(TAG_CONTENT == goodsDetailBean.likeflag) {
                                mNotFollowed = false;
                                content.setChecked(true);
                                content.setText("已关注");
                            }else if(TAG_UNCONTENT == goodsDetailBean.likeflag) {
                                content.setChecked(false);
                                content.setText("加入关注");
                                mNotFollowed = true;
                            }
                            // Runs after goodsDetailBean is set, so the details fragment is built
                            // with the loaded bean.
                            init();
                            // The first cart count request comes only after a successful parse;
                            // onResume may also request one.
                            getCartGoodsCount();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Does nothing unless "isLogined" is true. memberId defaults to 0 when no member id is stored.
     */
    private void getCartGoodsCount() {
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(this);
        long memberId = spUtil.getLong("memberId", 0);
        boolean mIsLogined = spUtil.getBoolean("isLogined", false);
        if (mIsLogined) {
            HashMap<String, String> map = new HashMap<>();
            map.put("member_id", memberId + "");
            HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CART_COUNT, map,
                    new HttpUtil.StringResponseListener() {

                        @Override
                        public void getResponseJsonStr(String jsonStr) {
                            Gson gson = new Gson();
                            JSONObject joResult;
                            try {
                                joResult = new JSONObject(jsonStr);

                                Type listTypeData = new TypeToken<Integer>() {
                                }.getType();
                                // The "content" value is read as a string and parsed by Gson as an
                                // Integer. For example {"content":3} gives "3", and then 3.
                                Integer goodsCount = gson.fromJson(joResult.getString("content"),
                                        listTypeData);
                                mTotalbuyNum = goodsCount.intValue();
                                // A count of 0 reaches showOrderCount, which then leaves the badge
                                // unchanged.
                                showOrderCount(mTotalbuyNum);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        }
    }

    @Override
    @OnClick({R.id.left_image, R.id.share, R.id.put_in_cart, R.id.content, R.id.iv_cart,
            R.id.top_buy})
    public void onClick(View v) {
        Intent intent = new Intent();
        // The login flag is reread from preferences on every click, so a login made in
        // LoginActivity is seen at once.
        boolean mIsLogined = SharedPreferencesUtil.getInstance(GoodsDetailInfoActivity.this).getBoolean(
                "isLogined", false);
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.share:
                YZHApplication.showShare(this);
                break;
            case R.id.put_in_cart:
                // Not logged in: LoginActivity opens instead, and the cart is not changed.
                if (mIsLogined) {
                    addCart();
                } else {
                    intent.setClass(GoodsDetailInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.content:
                if (mIsLogined) {
                    // The action follows mNotFollowed, not isChecked(). The CheckBox toggles its own
                    // check on tap, and the responses update only its text and mNotFollowed.
                    if (mNotFollowed) {
                        addContent();
                    } else {
                        delContent(goodsDetailBean);
                    }
                } else {
                    intent.setClass(GoodsDetailInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        boolean mIsLogined = SharedPreferencesUtil.getInstance(GoodsDetailInfoActivity.this).getBoolean(
                "isLogined", false);
        // Refreshes the badge on each resume when logged in, e.g. after coming back from
        // LoginActivity.
        if (mIsLogined) {
            getCartGoodsCount();
        }
        super.onResume();
    }

    private void showOrderCount(int count) {
        // Nonzero counts restyle and show the badge. For 0 nothing is called, so a badge shown
        // earlier keeps its old number.
        if (count != 0) {
            mBadge.setText(count + "");
            mBadge.setBadgePosition(2);
            mBadge.setTextColor(Color.WHITE);
            mBadge.setBadgeBackgroundColor(ResourcesUtil.getColor(R.color.bg_blue));
            mBadge.setTextSize(8f);
            mBadge.show();
        }

    }

    /** 加入关注 */
    private void addContent() {
        // goods_id is taken from goodsDetailBean, so a tap before it is loaded does nothing.
        if (goodsDetailBean == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        long memberId = SharedPreferencesUtil.getInstance(GoodsDetailInfoActivity.this).getLong(
                "memberId", 0);
        map.put("member_id", memberId + "");
        // The member id and goods id are sent as decimal strings built by string concatenation.
        map.put("goods_id", goodsDetailBean.goods_id + "");

        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CONTENT_A, map,
                new HttpUtil.StringResponseListener() {

                    @Override
                    public void getResponseJsonStr(String jsonStr) {
                        // Only the text and the flag change here; the CheckBox's checked state was
                        // already toggled by the tap itself.
                        content.setText("已关注");
                        ToastUtil.showCenterToast(GoodsDetailInfoActivity.this, "已添加关注", Toast.LENGTH_SHORT);
                        mNotFollowed = false;
                    }
                }, new HttpUtil.StringErrorListener() {

                    @Override
                    public void getResponseJsonStr(String errorMessage) {
                        ToastUtil.showCenterToast(GoodsDetailInfoActivity.this, "未添加到关注", Toast.LENGTH_SHORT);
                        // After a failed add, mNotFollowed stays true, so the next tap tries the add
                        // again.
                        mNotFollowed = true;
                    }
                });

    }

    /** 删除关注 */
    private void delContent(GoodsDetailBean goodsDetailBean) {
        // This method has no null check. It runs only when mNotFollowed is false, which is set
        // only after a bean loaded with likeflag 1 or after an addContent that passed its null
        // check. The parameter hides the field of the same name.
        long memberId = SharedPreferencesUtil.getInstance(GoodsDetailInfoActivity.this).getLong(
                "memberId", 0);
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", memberId + "");
        // The follow record is deleted by gnotify_ids from the loaded bean, not by goods id.
        map.put("gnotify_ids", goodsDetailBean.gnotify_ids + "");

        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CONTENT_D, map,
                new HttpUtil.StringResponseListener() {

                    @Override
                    public void getResponseJsonStr(String jsonStr) {
                        // As with the add, only the text and the flag follow the response.
                        content.setText("加入关注");
                        ToastUtil.showCenterToast(GoodsDetailInfoActivity.this, "已删除关注", Toast.LENGTH_SHORT);
                        mNotFollowed = true;
                    }
                }, new HttpUtil.StringErrorListener() {

                    @Override
                    public void getResponseJsonStr(String errorMessage) {
                        ToastUtil.showCenterToast(GoodsDetailInfoActivity.this, "未删除关注", Toast.LENGTH_SHORT);
                        // After a failed delete, mNotFollowed stays false, so the next tap tries the
                        // delete again.
                        mNotFollowed = false;
                    }
                });
    }

    /**
     * Shows a toast and then a dialog. The positive button opens MainActivity with pageTag "cart";
     * the negative button only dismisses. The dialog is final so both listeners can dismiss it.
     */
    private void showCartDialog() {
        ToastUtil.showCenterToast(GoodsDetailInfoActivity.this, "已加入购物车", Toast.LENGTH_SHORT);
        final YZHDialog dialog = new YZHDialog(this, R.string.already_put_in_car, R.string.tip);
        dialog.setPositiveButton(R.string.already_put_in_car_settle, new YZHDialog.DialogOnClickListener() {

            @Override
            public void onClick(String firstText, String secondText) {
                dialog.dismiss();
                Intent intent = new Intent(GoodsDetailInfoActivity.this, MainActivity.class);
                intent.putExtra("pageTag", "cart");
                startActivity(intent);
            }
        });
        dialog.setNegativeButton(R.string.already_put_in_car_go_on, new YZHDialog.DialogOnClickListener() {

            @Override
            public void onClick(String firstText, String secondText) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void addCart() {
        // As in addContent, a tap before goodsDetailBean is loaded does nothing.
        if (goodsDetailBean == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        long memberId = SharedPreferencesUtil.getInstance(GoodsDetailInfoActivity.this).getLong(
                "memberId", 0);
        map.put("member_id", memberId + "");
        map.put("goods_id", goodsDetailBean.goods_id + "");
        // Sends the quantity and spec last given to setCountAndSpecArr.
        map.put("quantity", buyNum + "");
        map.put("specarray", itemText);
        // Bumped before the request, e.g. 3 becomes 5 when buyNum is 2. The success path's
        // getCartGoodsCount then replaces it with the server's count.
        mTotalbuyNum += buyNum;
        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CART_A, map,
                new HttpUtil.StringResponseListener() {

                    @Override
                    public void getResponseJsonStr(String jsonStr) {
                        // Refetches the count so the badge shows the server total, then shows the
                        // dialog.
                        getCartGoodsCount();
                        showCartDialog();

                    }
                }, new HttpUtil.StringErrorListener() {

                    @Override
                    public void getResponseJsonStr(String errorMessage) {
                        ToastUtil.showCenterToast(GoodsDetailInfoActivity.this, "未添加到购物车", Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Only the next addCart reads these values; nothing is sent when they are set.
     */
    public void setCountAndSpecArr(String itemText, int buyNum) {
        this.itemText = itemText;
        this.buyNum = buyNum;
    }
}
