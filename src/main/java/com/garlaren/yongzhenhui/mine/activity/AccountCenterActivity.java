/*
 * Shows the member's account summary and routes to the related screens. When the stored login flag
 * is set, loadData requests the summary with the member id and writes balance, frozen amount,
 * score and coupon count from the reply's content object into four text views; otherwise it opens
 * the login screen. onClick maps each tapped row to its destination activity through one shared
 * Intent, and the back icon closes this screen.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.activity.CouponCenterActivity;
import com.garlaren.yongzhenhui.mine.bean.AccountInfoBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 账户中心
 */
public class AccountCenterActivity extends BaseActivity {

    @ViewInject(R.id.tv_account_balance)
    private TextView tv_account_balance;

    @ViewInject(R.id.tv_frozen_amount)
    private TextView tv_frozen_amount;

    @ViewInject(R.id.tv_account_score)
    private TextView tv_account_score;

    @ViewInject(R.id.tv_account_coupon)
    private TextView tv_account_coupon;

    private final int REQUEST_CATEGORY_INFO = 1;

    private static final int CATEGORY_BALANCE = 1;
    private static final int CATEGORY_FROZON_AMOUT = 2;
    private static final int CATEGORY_SCORE = 3;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_account_center, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.mine_account);
        mBaseContent.addView(mainView);
        // loadData writes into the injected TextViews, so it must be called after injection.
        ViewUtils.inject(this);
        loadData();
    }

    @Override
    @OnClick({R.id.left_image, R.id.rl_mine_account_balance, R.id.rl_mine_frozen_amount,R.id.rl_mine_account_score,R.id.rl_mine_account_recharge,R.id.rl_mine_account_balance_get,R.id.rl_mine_account_coupon})
    public void onClick(View v) {
        // One Intent is created per click and only gets a target in the branches that start an
        // activity; the back branch finishes without using it.
        Intent intent = new Intent() ;
        switch (v.getId()) {
            case R.id.left_image:
                this.finish();
                break;
            case R.id.rl_mine_account_balance:
                intent.setClass(this, AccountBalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_frozen_amount:
                intent.setClass(this, AccountFrozenAmountActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_account_recharge:
                intent.setClass(this, AccountRechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_account_balance_get:
                intent.setClass(this, AccountWithdrawMoneyActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_account_score:
                intent.setClass(this, AccountScoreActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_mine_account_coupon:
                // The coupon row opens a screen from the firstpage package rather than from this
                // one.
                intent.setClass(this, CouponCenterActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void loadData(){
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(this);
        // Login state and member id both come from shared preferences; a missing member id becomes
        // 0 and is sent as "0".
        boolean mIsLogined = SharedPreferencesUtil.getInstance(this).getBoolean("isLogined", false);
        if (mIsLogined) {
            long memberId = spUtil.getLong("memberId", 0);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("member_id", memberId + "");
            HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_MEMBER_FIRST, map, new HttpUtil.StringResponseListener() {
                @Override
                public void getResponseJsonStr(String JsonStr) {
                    Gson gson = new Gson();
                    try {
                        JSONObject joResult = new JSONObject(JsonStr);
                        // This reply holds a single object, so the token describes AccountInfoBean
                        // itself rather than a list.
                        Type typeData = new TypeToken<AccountInfoBean>() {}.getType();
                        AccountInfoBean accountInfoBean = gson.fromJson(joResult.getString("content"), typeData);
                        // When content parses to null, the four views keep whatever text the
                        // layout gave them.
                        if (accountInfoBean != null) {
                            // Each numeric field is appended to an empty string so setText gets
                            // its text form rather than a number.
                            tv_account_balance.setText(accountInfoBean.zhanghuyue+"");
                            tv_frozen_amount.setText(accountInfoBean.dongjieyue+"");
                            tv_account_score.setText(accountInfoBean.jifen+"");
                            tv_account_coupon.setText(accountInfoBean.youhuiquan+"");
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }else{
            // The login screen opens on top without closing this one.
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
