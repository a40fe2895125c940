/*
 * Shows the logged-in member's saved eyeglass prescriptions and returns the one the user checks to
 * the caller. addViewIntoContent builds the header, binds the views and calls loadData. loadData
 * posts the stored member id, parses the "content" array into optometryBeans, and then calls
 * addListener, which builds a fresh OptometryAdapter over that list. The adapter's checkbox clicks
 * set mChosedOptometryBean, which onClick returns as the result when the right header view is
 * tapped. Deleting a row, or coming back from the add screen with RESULT_OK, runs loadData again,
 * which rebuilds the adapter.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.cart.activity.AddOptometryListActivity;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.bean.OptometryBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshBase;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p> Title: OptometryCenterActivity.java</p>
 * <p/>
 * <p> Description:处方单总览页面</p>
 */
public class OptometryCenterActivity extends BaseActivity {

    /**
     * Replaced with a new instance by addListener after every successful load, so it always wraps
     * the latest optometryBeans.
     */
    private OptometryAdapter mOptometryAdapter;

    /**
     * Filled by ViewUtils.inject from the id in the annotation, so it is only used after that call
     * in addViewIntoContent.
     */
    @ViewInject(R.id.iv_back_top)
    private ImageView iv_back_top;

    @ViewInject(R.id.ll_optometry)
    private LinearLayout mLlOptometry;

    /**
     * Pull-to-refresh list. loadData starts its spinner with setRefreshing, and both HTTP
     * callbacks end it with onRefreshComplete.
     */
    @ViewInject(R.id.lv_order_center_list)
    private PullToRefreshListView mLvOrderCenterList;

    /**
     * 处方单列表数据
     */
    private ArrayList<OptometryBean> optometryBeans;

    /**
     * loadData must come after ViewUtils.inject, because its first step calls setRefreshing on the
     * injected list view.
     */
    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_order_center, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setRightTxt(R.string.accomplished);//完成
        mTvRight.setBackgroundResource(R.drawable.btn_white_selector);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.optometry_center);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
        mLlOptometry.setVisibility(View.VISIBLE);//添加新配镜处方的列表页
        iv_back_top.setVisibility(View.GONE);
        loadData();
    }

    /**
     * 添加listView的监事件，保证listView已经加载
     */
    private void addListener() {
        // Runs from loadData's success callback, so this listener is set again on every load. The
        // adapter is rebuilt from the newly parsed list, which also resets every row to unchecked,
        // so nothing stays chosen.
        mLvOrderCenterList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        mOptometryAdapter = new OptometryAdapter(this, optometryBeans);
        mLvOrderCenterList.setAdapter(mOptometryAdapter);
        mChosedOptometryBean = null;

    }

    /**
     * Fetches the prescription list for the member id kept in SharedPreferences; the id defaults
     * to 0 when none is stored. For example, an id of 42 is sent as {"member_id": "42"}. If the
     * login flag is false, no request is made and the login screen opens instead.
     */
    public void loadData() {
        mLvOrderCenterList.setRefreshing();
        long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0);
        boolean mIsLogined = SharedPreferencesUtil.getInstance(this).getBoolean("isLogined", false);
        if (mIsLogined) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("member_id", String.valueOf(memberId));
            HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_OPT_CENTER, map, new HttpUtil.StringResponseListener() {
                @Override
                public void getResponseJsonStr(String jsonStr) {
                    Gson gson = new Gson();
                    try {
                        // The response is expected to be an object whose "content" field is the
                        // JSON text of the list. A missing key makes getString throw the
                        // JSONException handled below.
                        JSONObject joResult = new JSONObject(jsonStr);
                        Type listTypeData = new TypeToken<ArrayList<OptometryBean>>() {
                        }.getType();
                        // Gson needs the TypeToken to know the element type, so each array entry
                        // is built as an OptometryBean rather than as a generic map.
                        optometryBeans = gson.fromJson(joResult.getString("content"), listTypeData);
                        mLvOrderCenterList.onRefreshComplete();
                        // Runs only after parsing succeeds, so the new adapter and the selection
                        // reset always match the list just parsed.
                        addListener();
                    } catch (JsonSyntaxException e) {
                        // Parse failures are only logged. optometryBeans and the current adapter
                        // keep their earlier contents.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new HttpUtil.StringErrorListener() {
                @Override
                public void getResponseJsonStr(String errorMessage) {
                    // Network error: the spinner stops and the failed view is shown. Tapping it
                    // calls loadData again.
                    mLvOrderCenterList.onRefreshComplete();
                    showFailedView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                }
            });
        } else {
            // When the member is not logged in, the login screen is started on top of this one.
            // The list request is not sent.
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }

    /**
     * The annotation binds the back image, the add-prescription link and the right header view to
     * this handler.
     */
    @OnClick({R.id.left_image, R.id.tv_add_optometry_list, R.id.right_view})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.tv_add_optometry_list://点击"添加新配镜处方单"的新页面跳转
                Intent intent = new Intent(this, AddOptometryListActivity.class);
                // Request code 1 is matched in onActivityResult, which reloads the list once the
                // add screen returns RESULT_OK with data.
                startActivityForResult(intent, OptometryCenterActivity.REQUEST_ADD_OPTOMETRY);
                break;
            case R.id.right_view:
                // mChosedOptometryBean is set or cleared by the adapter's checkbox clicks and
                // reset to null by addListener on each reload. Passing it to putExtra needs
                // OptometryBean to be Serializable or Parcelable. The caller reads it under the
                // key "optometryUploadTag".
                if (null != mChosedOptometryBean) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("optometryUploadTag", mChosedOptometryBean);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } else {
                    // With nothing checked, a centred toast is shown and the screen stays open.
                    ToastUtil.showCenterToast(this, "请选择验光单", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * 删除新配镜处方单
     *
     * @param optometryBean
     */
    private void deleteOptometry(OptometryBean optometryBean) {
        // A null bean is ignored and no request is sent.
        if (optometryBean != null) {
            long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0);
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("member_id", String.valueOf(memberId));
            // The server identifies the record by member id and optometry_id together.
            map.put("optometry_id", String.valueOf(optometryBean.optometry_id));
            HttpUtil.requestJsonSaveCookie(this, YZHApi.URL_OPT_DELETE, map, new HttpUtil.ResponseListener() {
                @Override
                public void getResponseJsonObj(BaseBean baseBean) {
                    // On success the list is fetched again. That reply arrives later and replaces
                    // the adapter, so the deleted row goes away only then.
                    loadData();
                    mOptometryAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private static final int REQUEST_ADD_OPTOMETRY = 1;

    private OptometryBean mChosedOptometryBean;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without an Intent, leaves the list as it is.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ADD_OPTOMETRY:
                // The list is fetched again, so the new prescription shows as the server holds it,
                // with its id and date.
                loadData();
                break;
        }
    }

    /**
     * Row adapter for the prescription list. It keeps its own per-position check state, because
     * recycled rows cannot hold it.
     */
    private class OptometryAdapter extends BasicAdapter<ArrayList<OptometryBean>> {

        /**
         * Row position → checked. After any click that checks a row, at most one entry is true,
         * because setDefaultState first sets every entry to false.
         */
        private HashMap<Integer, Boolean> isSelectedMap = new HashMap<Integer, Boolean>();

        public OptometryAdapter(Context context, ArrayList<OptometryBean> list) {
            super(context, list);
            setDefaultState();
        }

        /**
         * 设置默认选择项，默认全部不选中
         */
        private void setDefaultState() {
            // A null or empty list leaves the map empty. getView then skips setChecked.
            if (list == null || list.size() == 0) {
                return;
            }
            for (int i = 0; i < list.size(); i++) {
                isSelectedMap.put(i, false);
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = ViewHolder.get(context, convertView, parent, R.layout.item_optometry_center, position);
            OptometryBean optometryBean = list.get(position);
            holder.setText(R.id.tv_optometry_type, StringUtil.format(R.string.optometry_type_select, optometryBean.gtype));
            if (null != optometryBean) {
                holder.setText(R.id.tv_optometry_date, StringUtil.format(R.string.optometry_date, optometryBean.last_time));
                holder.setText(R.id.tv_r_sph, optometryBean.rightSph);
                holder.setText(R.id.tv_l_sph, optometryBean.leftSph);
                holder.setText(R.id.tv_r_pd, optometryBean.rightPD);
                holder.setText(R.id.tv_l_pd, optometryBean.leftPD);
                holder.setText(R.id.tv_r_cyl, optometryBean.rightCyl);
                holder.setText(R.id.tv_l_cyl, optometryBean.leftCyl);
                holder.setText(R.id.tv_r_axis, optometryBean.rightAxis);
                holder.setText(R.id.tv_l_axis, optometryBean.leftAxis);
                holder.setText(R.id.tv_r_add, optometryBean.rightAdd);
                holder.setText(R.id.tv_l_add, optometryBean.leftAdd);
                holder.setText(R.id.tv_optometry_remarks, StringUtil.format(R.string.remark, optometryBean.desc));
            }
            CheckBox tv_optometry_choose = (CheckBox) holder.getView(R.id.tv_optometry_choose);
            //监听CheckBox并根据原来的状态来设置新的状态
            tv_optometry_choose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Trace: row 2 is checked and tapped again, so it becomes false and the choice
                    // is cleared. If row 0 is tapped instead, every row is reset, row 0 becomes
                    // true, mChosedOptometryBean becomes list.get(0), and the redraw unticks row
                    // 2.
                    if (Boolean.TRUE.equals(isSelectedMap.get(position))) {
                        isSelectedMap.put(position, false);
                        mChosedOptometryBean = null;
                    } else {
                        setDefaultState();
                        isSelectedMap.put(position, true);
                        mChosedOptometryBean = list.get(position);
                        notifyDataSetChanged();
                    }
                }
            });
            //设置CheckBox的选中状态
            if (isSelectedMap == null || isSelectedMap.size() == 0) {
            } else {
                // Set on every bind, because a recycled CheckBox would otherwise keep the tick
                // from the row it last showed.
                tv_optometry_choose.setChecked(Boolean.TRUE.equals(isSelectedMap.get(position)));
            }
            holder.setBtnOnClick(R.id.tv_optometry_delete, new View.OnClickListener() {//"删除新配镜处方单"控键的点击事件
                @Override
                public void onClick(View v) {
                    // Deletes the bean of the row this view was bound to. The list refreshes once
                    // the delete request succeeds.
                    deleteOptometry(optometryBean);
                }
            });
            holder.setBtnOnClick(R.id.tv_optometry_attachment, new View.OnClickListener() {//"上传附件"控键的点击事件
                @Override
                public void onClick(View v) {

                }
            });
            return holder.getConvertView();
        }
    }

}
