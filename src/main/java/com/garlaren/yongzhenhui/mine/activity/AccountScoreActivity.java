/*
 * Shows the logged-in member's points history. On layout setup it posts the member id to the
 * points endpoint, parses the reply's content field as a list of ScoreBean, and binds that list to
 * the list view through ScoreAdapter. When the stored isLogined flag is false it starts
 * LoginActivity instead and sets no adapter. In onClick only the back button acts.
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
import com.garlaren.yongzhenhui.mine.bean.ScoreBean;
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
 * @ClassName: AccountScoreActivity
 */
public class AccountScoreActivity extends BaseActivity {
    @ViewInject(R.id.lv_score_list)
    private ListView mLvScoreList;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_account_score, null);

        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.score_detail);

        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
        // loadData runs after injection because its callback writes to mLvScoreList.
        loadData();
    }

    /**
     * @Title: loadData
     * @Description: 获取数据
     */
    private void loadData() {
        SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(this);
        // Login state and member id both come from SharedPreferencesUtil; login defaults to false
        // and memberId to 0.
        boolean mIsLogined = SharedPreferencesUtil.getInstance(this).getBoolean("isLogined", false);
        if (mIsLogined) {
            long memberId = spUtil.getLong("memberId", 0);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("member_id", String.valueOf(memberId));
            HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_MEMBER_POINT, map, new HttpUtil.StringResponseListener() {

                @Override
                public void getResponseJsonStr(String jsonStr) {
                    Gson gson = new Gson();
                    JSONObject joResult;
                    try {
                        joResult = new JSONObject(jsonStr);

                        Type listTypeData = new TypeToken<ArrayList<ScoreBean>>() {
                        }.getType();
                        // Gson turns the content string into the list; a malformed string throws
                        // JsonSyntaxException, and a missing content field throws JSONException,
                        // and both are only printed.
                        ArrayList<ScoreBean> scoreBeans = gson.fromJson(joResult.getString("content"), listTypeData);
                        // The adapter is set only for a non-null, non-empty list, so an empty
                        // history leaves the list view with no adapter at all.
                        if (scoreBeans != null && !scoreBeans.isEmpty() && scoreBeans.size() != 0) {
                            ScoreAdapter scoreAdapter = new ScoreAdapter(AccountScoreActivity.this, scoreBeans);
                            mLvScoreList.setAdapter(scoreAdapter);
                        }

                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {// 未登录转到登录界面
            // Login starts without finishing this screen, and this class calls loadData only from
            // addViewIntoContent.
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);

        }

    }

    @Override
    @OnClick({R.id.left_image, R.id.right_text})
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.left_image:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * BasicAdapter keeps the given list as list, and getView reads one ScoreBean per row from it.
     */
    private class ScoreAdapter extends BasicAdapter<ArrayList<ScoreBean>> {

        public ScoreAdapter(Context context, ArrayList<ScoreBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ViewHolder.get either reuses convertView or inflates item_score with the application
            // context. Each row shows the reason and addtime text, and the numeric point and
            // change_point are converted with String.valueOf.
            ViewHolder holder = ViewHolder.get(YZHApplication.applicationContext, convertView, parent, R.layout.item_score, position);
            ScoreBean scoreBean = list.get(position);
            holder.setText(R.id.tv_reason, scoreBean.reason);
            holder.setText(R.id.tv_date, scoreBean.addtime);
            holder.setText(R.id.tv_left, String.valueOf(scoreBean.point));
            holder.setText(R.id.tv_change, String.valueOf(scoreBean.change_point));
            return holder.getConvertView();
        }
    }
}
