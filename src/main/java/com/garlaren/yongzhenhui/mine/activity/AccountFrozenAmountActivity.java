/*
 * Shows the member's frozen amount in one text field. addViewIntoContent sets up the header with a
 * back button and title, adds the layout and binds the field, then calls loadData. loadData posts
 * the stored member id and writes the dongjieyue value of the reply into the field. A signed-out
 * user is sent to the login screen instead and no request is made; the back button ends the
 * activity.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.mine.bean.AccountInfoBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 冻结金额
 */
public class AccountFrozenAmountActivity extends BaseActivity {

    @ViewInject(R.id.tv_frozen_amount)
    private TextView tv_frozen_amount;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_account_frozen_amount, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.account_frozen_amount);
        mBaseContent.addView(mainView);
        // Injection runs after the layout is added to mBaseContent, since the annotated id is
        // looked up among the activity's views.
        ViewUtils.inject(this);
        loadData();
    }

    private void loadData() {
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(this);
        // Without the login flag the login screen opens on top; this activity stays underneath
        // with no amount loaded.
        if (!spUtil.getBoolean("isLogined", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        HashMap<String, String> map = new HashMap<String, String>();
        // The member id is sent as decimal text, "0" when none was stored.
        map.put("member_id", spUtil.getLong("memberId", 0) + "");
        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_MEMBER_FIRST, map, new HttpUtil.StringResponseListener() {
            @Override
            public void getResponseJsonStr(String jsonStr) {
                try {
                    // The amount comes from the bean parsed out of the reply's "content" value; a
                    // missing key or malformed content is only logged and the text stays
                    // unchanged.
                    String content = new JSONObject(jsonStr).getString("content");
                    AccountInfoBean accountInfoBean = new Gson().fromJson(content, AccountInfoBean.class);
                    if (accountInfoBean != null) {
                        // Appending "" turns the value into text whatever its type.
                        tv_frozen_amount.setText(accountInfoBean.dongjieyue + "");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    @OnClick({R.id.left_image})
    public void onClick(View v) {
        if (v.getId() == R.id.left_image) {
            finish();
        }
    }
}
