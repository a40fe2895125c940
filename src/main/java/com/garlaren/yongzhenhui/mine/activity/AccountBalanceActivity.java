/*
 * Lists the logged-in member's balance history: the login flag in shared preferences decides
 * between requesting the history and opening the login screen. The reply's content field is
 * deserialized into a list of AccountBalanceBean, which BalanceAdapter binds row by row into the
 * item_score layout, showing each entry's message, mtime, member_advance and money values.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.mine.bean.AccountBalanceBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 账户余额
 */
public class AccountBalanceActivity extends BaseActivity {

    @ViewInject(R.id.lv_balance_list)
    private ListView lv_balance_list;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_account_balance, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.balance_detail);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
        loadData();
    }

    private void loadData(){
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(this);
        // Both preference reads go through the same singleton helper; an absent isLogined flag
        // counts as logged out.
        boolean mIsLogined = SharedPreferencesUtil.getInstance(this).getBoolean("isLogined", false);
        if (mIsLogined){
            long memberId = spUtil.getLong("memberId", 0);
            HashMap<String,String> map = new HashMap<String,String>();
            map.put("member_id",memberId+"");
            // The reply is handled in this callback, so the list is filled only after the request
            // returns and shows no rows until then.
            HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_MEMBER_BALANCE,map,new HttpUtil.StringResponseListener() {
                @Override
                public void getResponseJsonStr(String JsonStr) {
                    Gson gson = new Gson();
                    try {
                        JSONObject joResult = new JSONObject(JsonStr);
                        // A TypeToken is needed because ArrayList's element type is erased at
                        // runtime; without it Gson could not build AccountBalanceBean items.
                        Type listTypeData = new TypeToken<ArrayList<AccountBalanceBean>>() {}.getType();
                        ArrayList<AccountBalanceBean> accountBalanceBeans = gson.fromJson(joResult.getString("content"), listTypeData);
                        // A null or empty list returns early and leaves the ListView without an
                        // adapter, so no rows appear.
                        if (accountBalanceBeans == null || accountBalanceBeans.isEmpty()|| accountBalanceBeans.size() == 0){
                            return;
                        }else{
                            BalanceAdapter balanceAdapter = new BalanceAdapter(AccountBalanceActivity.this, accountBalanceBeans);
                            lv_balance_list.setAdapter(balanceAdapter);
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }else{
            // This activity is left open beneath the login screen.
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }

    @Override
    @OnClick({R.id.left_image})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_image:
                finish();
                break;
        }
    }

    /**
     * Binds one AccountBalanceBean per row; list is the data handed to the constructor.
     */
    private class BalanceAdapter extends BasicAdapter<ArrayList<AccountBalanceBean>>{


        public BalanceAdapter(Context context, ArrayList<AccountBalanceBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are built with the application context and recycled through ViewHolder.get
            // using convertView and position.
            ViewHolder holder = ViewHolder.get(YZHApplication.applicationContext, convertView, parent, R.layout.item_score, position);
            AccountBalanceBean accountBalanceBean = list.get(position);
            holder.setText(R.id.tv_reason,accountBalanceBean.message);
            holder.setText(R.id.tv_date,accountBalanceBean.mtime);
            // Numeric fields are concatenated with an empty string so setText receives their text
            // form.
            holder.setText(R.id.tv_left,accountBalanceBean.member_advance+"");
            holder.setText(R.id.tv_change,accountBalanceBean.money+"");
            return holder.getConvertView();
        }
    }
}
