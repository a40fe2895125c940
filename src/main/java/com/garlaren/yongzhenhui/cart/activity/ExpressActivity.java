/*
 * Lets the user pick a delivery method for a cart order and returns the choice to the caller as an
 * activity result. addViewIntoContent inflates the layout, injects views and calls loadData.
 * loadData fetches the method list, appends a self-pickup entry and builds one selectable chip per
 * method inside a FlowLayout. Tapping a chip stores its ExpressBean in mExpressBean and adds,
 * shows or hides the OwnFragment pickup panel. The confirm button reads that selection and, for
 * self-pickup, the shop and time chosen in OwnFragment, then sets RESULT_OK and finishes.
 */
package com.garlaren.yongzhenhui.cart.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.cart.bean.ExpressBean;
import com.garlaren.yongzhenhui.cart.fragment.NormalFragment;
import com.garlaren.yongzhenhui.cart.fragment.OwnFragment;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.bean.ShopBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.uiutil.CommonUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.FlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:配送方式
 */
public class ExpressActivity extends BaseActivity {
    /**
     * Intent extra key for the chosen pickup ShopBean; it is set only when the self-pickup entry
     * is confirmed.
     */
    public static final String SHOP_BEAN = "addressBean";
    /**
     * Intent extra key for the selected ExpressBean; it is set on every confirm that returns
     * RESULT_OK.
     */
    public static final String CHOSED_BEAN = "chosedBean";
    @ViewInject(R.id.express_container)
    private FrameLayout mExpressContainer;
    @ViewInject(R.id.tv_express_confirm)
    private TextView mTvExpressConfirm;
    private FragmentManager mFragmentMrg;
    private static final String TAG_EXPRESS_NORMAL = "tagExpressNormal";
    private static final String TAG_EXPRESS_SF = "tagExpressSf";
    private static final String TAG_EXPRESS_OWN = "tagExpressOwn";
    /**
     * Fragment currently shown in the express container; switchFragment hides it before showing
     * another, then replaces it.
     */
    private Fragment mCurrentFragment;
    /**
     * Fragments keyed by the TAG_ constants; init registers only the normal one.
     */
    private Map<String, Fragment> mFragmentMap;
    @ViewInject(R.id.fl_choose_container)
    private FrameLayout fl_choose_container;
    /**
     * Pickup panel, created anew in each loadData response. Chip taps add it on first use and then
     * show or hide it; confirm reads the shop and time from it.
     */
    private OwnFragment ownFragment;
    /**
     * Chip tapped last, kept so the next tap can restore its unselected look before highlighting
     * the new one.
     */
    private TextView mCurrentView;
    /**
     * Method of the chip tapped last; it stays null until a chip is tapped, and confirm does
     * nothing while it is null.
     */
    private ExpressBean mExpressBean;
    private ShopBean mShopBean;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_cart_express, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.express_way);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
        loadData();
    }

    /**
     * Adds a NormalFragment to the express container and makes it current, since switchFragment
     * hides mCurrentFragment and needs it non-null.
     */
    public void init() {
        mFragmentMrg = getSupportFragmentManager();
        mFragmentMap = new HashMap<String, Fragment>();
        Fragment normalFragment = new NormalFragment();
        mFragmentMrg.beginTransaction().add(R.id.express_container,normalFragment).commit();
        mFragmentMap.put(TAG_EXPRESS_NORMAL, normalFragment);
        mCurrentFragment = mFragmentMap.get(TAG_EXPRESS_NORMAL);
    }
    /**
     * Posts an empty parameter map to the express endpoint and parses the "content" field of the
     * response as a list of ExpressBean. Malformed JSON or content is caught and only printed, and
     * a null list returns early; either way the choice area stays empty.
     */
    private void loadData() {
        HashMap<String, String> map = new HashMap<>();
        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_ORDER_EXPRESS, map, new HttpUtil.StringResponseListener() {
            @Override
            public void getResponseJsonStr(String jsonStr) {
                Gson gson = new Gson();
                ownFragment = new OwnFragment();
                try {
                    JSONObject joResult = new JSONObject(jsonStr);
                    Type listTypeData = new TypeToken<ArrayList<ExpressBean>>() {
                    }.getType();
                    ArrayList<ExpressBean> expressBeans = gson.fromJson(joResult.getString("content"), listTypeData);
                    if (expressBeans == null) {
                        return;
                    }
                    // Appends a self-pickup option marked by dt_id -1, the value the click handler
                    // and confirm test for. With two methods from the server, three chips result,
                    // with self-pickup last.
                    ExpressBean bean = new ExpressBean();
                    bean.dt_id = -1;
                    bean.dt_name = "上门自提";
                    expressBeans.add(bean);
                    FlowLayout flowLayout = new FlowLayout(ExpressActivity.this);
                    flowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    flowLayout.setPadding(10, 10, 10, 10);
                    // Chips are created and added to the flow layout inside the Runnable handed to
                    // CommonUtil.runOnUIThread.
                    CommonUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < expressBeans.size(); i++) {
                                final TextView textView = new TextView(ExpressActivity.this);
                                textView.setGravity(Gravity.CENTER);
                                textView.setSingleLine(true);
                                textView.setText(expressBeans.get(i).dt_name);
                                textView.setTextSize(ResourcesUtil.getDimension(R.dimen.font_14px));
                                textView.setTextColor(ResourcesUtil.getColor(R.color.filter_color_selector));
                                textView.setBackgroundResource(R.drawable.filter_bg_selector);
                                textView.setPadding(0, 2, 0, 2);
                                // The bean is stored on the view tag so the click handler can
                                // recover which method this chip stands for.
                                textView.setTag(expressBeans.get(i));
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Restores the previously selected chip to the unselected
                                        // color and background, so at most one chip looks
                                        // selected.
                                        if (mCurrentView != null) {
                                            mCurrentView.setTextColor(ResourcesUtil.getColor(R.color.filter_color_selector));
                                            mCurrentView.setBackgroundResource(R.drawable.pink_unselected_selector);
                                        }
                                        mCurrentView = textView;
                                        mExpressBean = (ExpressBean) textView.getTag();
                                        // Self-pickup adds OwnFragment to the container the first
                                        // time and only shows it afterwards, so the same instance
                                        // is reused when switching back.
                                        if (mExpressBean.dt_id == -1) {
                                            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                            if (!ownFragment.isAdded()) {
                                                fragmentTransaction.add(R.id.express_container, ownFragment);
                                            } else {
                                                fragmentTransaction.show(ownFragment);
                                            }
                                            fragmentTransaction.commit();
                                        } else {
                                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                            // Any other method hides the pickup panel.
                                            if (ownFragment != null) {
                                                transaction.hide(ownFragment).commit();
                                            }

                                        }
                                        // Highlighting runs last, so the tapped chip ends up white
                                        // on the selected background even when it is the same chip
                                        // that was just reset.
                                        textView.setTextColor(Color.WHITE);
                                        textView.setBackgroundResource(R.drawable.pink_selected_selector);
                                    }
                                });
                                flowLayout.addView(textView);
                            }
                        }
                    });
                    // Replaces the earlier plain layout params with FrameLayout params, so the
                    // strip is full width and vertically centred in fl_choose_container.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
                    flowLayout.setLayoutParams(layoutParams);
                    fl_choose_container.addView(flowLayout);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * fragment的切换
     *
     * @param toFragment
     */
    private void switchFragment(Fragment toFragment) {
        // Does nothing when the target is already current. Otherwise it hides the current
        // fragment, then adds the target on first use or shows it later, so each fragment is added
        // only once.
        if (mCurrentFragment != toFragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!toFragment.isAdded()) {
                transaction.hide(mCurrentFragment).add(R.id.express_container, toFragment).commit();
            } else {
                transaction.hide(mCurrentFragment).show(toFragment).commit();
            }
            mCurrentFragment = toFragment;
        }
    }

    @OnClick({R.id.left_image, R.id.tv_express_confirm})
    @Override
    public void onClick(View v) {
        // Built up front and filled only on the confirm paths that return a result.
        Intent data = new Intent();
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
           case R.id.right_image:
                // Forwards the click to the fragment currently shown; that fragment must be a
                // BaseFragment for the cast to succeed.
                BaseFragment fragment= (BaseFragment) mCurrentFragment;
                fragment.onClick(v);
                break;
            case R.id.tv_express_confirm:
                // If no chip has been tapped yet, the confirm tap is ignored without a message.
                if (mExpressBean != null) {
                    if (mExpressBean.dt_id == -1) {
                        // Self-pickup needs a shop bean from OwnFragment, and the chosen time is
                        // written onto it. The name (mingcheng) is checked before the time
                        // (yingyetime); each empty value shows its own toast and keeps the screen
                        // open.
                        if (ownFragment != null && ownFragment.getOnShopBean() != null) {
                            mShopBean = ownFragment.getOnShopBean();
                            mShopBean.yingyetime = ownFragment.getChosedTime();
                            if (TextUtils.isEmpty(mShopBean.mingcheng)) {
                                ToastUtil.showCenterToast(ExpressActivity.this, "请选择自提地点", Toast.LENGTH_SHORT);
                                return;
                            }
                            if (TextUtils.isEmpty(mShopBean.yingyetime)) {
                                ToastUtil.showCenterToast(ExpressActivity.this, "请选择自提时间", Toast.LENGTH_SHORT);
                                return;
                            }
                            data.putExtra(SHOP_BEAN, mShopBean);
                            data.putExtra(CHOSED_BEAN, mExpressBean);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            // Reached when the pickup panel has no shop bean yet.
                            ToastUtil.showCenterToast(ExpressActivity.this, "请选择自提地点或自提时间", Toast.LENGTH_SHORT);
                        }
                    } else {
                        // Other methods need no extra data, so only the method bean is returned.
                        data.putExtra(CHOSED_BEAN, mExpressBean);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
        }
    }
}
