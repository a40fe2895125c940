/*
 * Shows the filterable parameters of one category and returns the user's picks to the caller.
 * loadData sends the category id from the dataTag extra to the parameters endpoint, parses the
 * JSON content into CategoryGoodsParamsBean items and fills the list through GoodsFilterAdapter.
 * Tapping a row opens ChooseParametersDialog with that parameter's value names, and each pick is
 * appended to filterList. Confirm joins filterList into one string returned under dataTag with
 * RESULT_OK.
 */
package com.garlaren.yongzhenhui.category.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.category.bean.CategoryGoodsParamsBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.ChooseParametersDialog;
import com.garlaren.yongzhenhui.dialog.ChooseParametersDialogBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends BaseActivity {


    @ViewInject(R.id.listview)
    private ListView listview;
    private ArrayList<CategoryGoodsParamsBean> categoryGoodsParamsBeans;
    private GoodsFilterAdapter mGoodsFilterAdapter;
    /**
     * Picks in click order, one string per pick; emptied by the clear button and concatenated on
     * confirm.
     */
    private ArrayList<String> filterList;

    public static final String DATA_TAG = "dataTag";

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_filter, null);
        mHeadLayout.setVisibility(View.VISIBLE);

        // 设置标题栏
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.filter);
        setRightTxt(R.string.confirm);
        mTvRight.setBackgroundResource(R.drawable.btn_white_selector);

        mBaseContent.addView(mainView);
        // Binding runs before loadData, whose response handler sets the adapter on listview.
        ViewUtils.inject(this);
        // init must run before any click, since the clear branch uses filterList without a null
        // check.
        init();
        loadData();
    }

    private void init() {
        filterList = new ArrayList<>();
    }



    @OnClick({R.id.left_image, R.id.tv_clear, R.id.right_view})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.tv_clear:
                // Redrawing runs getView again, which resets every row's defaultSpec and label to
                // 全部 to match the emptied filterList.
                if (mGoodsFilterAdapter != null) {
                    mGoodsFilterAdapter.notifyDataSetChanged();
                }
                //重置选择的内容
                filterList.clear();
                break;
            case R.id.right_view:
                // Entries are joined with no separator, so "1:a" and "3:b" give "1:a3:b"; with no
                // picks an empty string is still returned with RESULT_OK.
                String filterResult = "";
                if (filterList != null && filterList.size() != 0) {
                    for (String string : filterList) {
                        filterResult += string;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra(DATA_TAG, filterResult);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void loadData() {
        // The incoming dataTag extra carries the category id; the same key carries the filter
        // string on the way back.
        String cat_id = getIntent().getStringExtra(DATA_TAG);
        // A missing or empty id only shows a toast and sends no request, so the list stays without
        // rows.
        if (TextUtils.isEmpty(cat_id)) {
            ToastUtil.showCenterToast(this, "您要查看分类不存在", Toast.LENGTH_SHORT);
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("cat_id", cat_id);
            HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_CATEGORY_GOODS_PARAMS_SELECT, map, new HttpUtil.StringResponseListener() {
                @Override
                public void getResponseJsonStr(String jsonStr) {
                    Gson gson = new Gson();
                    try {
                        JSONObject joResult = new JSONObject(jsonStr);
                        // 要转换的类型
                        Type listTypeData = new TypeToken<ArrayList<CategoryGoodsParamsBean>>() {
                        }.getType();
                        // The content field is read as text and parsed by Gson into the parameter
                        // list, each entry holding a name and its value list.
                        categoryGoodsParamsBeans = gson.fromJson(joResult.getString("content"), listTypeData);
                        // Only a non-empty result gets an adapter; otherwise the list is left
                        // without rows.
                        if (!categoryGoodsParamsBeans.isEmpty() && categoryGoodsParamsBeans.size() != 0) {
                            mGoodsFilterAdapter = new GoodsFilterAdapter(FilterActivity.this, categoryGoodsParamsBeans);
                            listview.setAdapter(mGoodsFilterAdapter);
                        }
                    } catch (JsonSyntaxException e) {
                        // Parse failures are only printed, leaving the list as it was.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 弹出选择框
     */
    private void showDialog(String title, ArrayList<String> valueNames, final TextView textView, final int group) {
        ChooseParametersDialogBean chooseParametersDialogBean = new ChooseParametersDialogBean();
        // A parameter with an empty name or a null value list opens no dialog, and the bean built
        // above is dropped.
        if (TextUtils.isEmpty(title) || valueNames == null) {
            //没数据不能加载
        } else {
            chooseParametersDialogBean.Title = title;
            chooseParametersDialogBean.ChooseParameters = valueNames;
            // The dialog is shown first and then given the listener, the row's label view and the
            // filled bean.
            ChooseParametersDialog dialog = new ChooseParametersDialog(this);
            dialog.show();
            // For the row at position 2 and an item "1:red", the stored entry is "3:red"; itemText
            // needs a colon, since indexOf returns -1 without one and substring(-1) throws.
            dialog.setFilterDialog(new ChooseParametersDialog.OnItemFilterClickListener() {
                @Override
                public void onItemClick(String itemText) {
                    // Every pick is appended, so choosing the same item twice adds it twice. The
                    // dialog holds one group, so its "1:n" gets this row's group number.
                    filterList.add((group + 1) + itemText.substring(itemText.indexOf(':')));
                }
            }, textView,chooseParametersDialogBean);
        }
    }

    class GoodsFilterAdapter extends BasicAdapter<ArrayList<CategoryGoodsParamsBean>> {
        public GoodsFilterAdapter(Context context, ArrayList<CategoryGoodsParamsBean> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each bind sets the title, the label and a new click listener, so a reused row never
            // keeps another position's handler.
            ViewHolder holder = ViewHolder.get(FilterActivity.this, convertView, parent, R.layout.item_filter, position);
            final CategoryGoodsParamsBean categoryGoodsParamsBean = list.get(position);
            holder.setText(R.id.tv_title, categoryGoodsParamsBean.name);
            // Because defaultSpec is reset on every bind, a row's label returns to 全部 whenever it
            // is rebound, while filterList keeps earlier picks.
            categoryGoodsParamsBean.defaultSpec = "全部";
            final TextView tv_filter_result = (TextView) holder.getView(R.id.tv_filter_result);
            tv_filter_result.setText(categoryGoodsParamsBean.defaultSpec);
            RelativeLayout rl_params = (RelativeLayout) holder.getView(R.id.rl_params);
            rl_params.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //需要将CategoryGoodsParamsBean.GoodsDetailParamsBean.name为String的ArrayList
                    ArrayList<CategoryGoodsParamsBean.GoodsDetailParamsBean> goodsDetailParamsBeans = categoryGoodsParamsBean.goodstypepropsvalueModelList;
                    ArrayList<String> strList = new ArrayList<>();
                    for (CategoryGoodsParamsBean.GoodsDetailParamsBean goodsDetailParamsBean : goodsDetailParamsBeans) {
                        strList.add(goodsDetailParamsBean.name);
                    }
                    // position becomes the dialog's group, so the first row's picks are stored
                    // with group number 1.
                    showDialog(categoryGoodsParamsBean.name, strList, tv_filter_result, position);
                }
            });
            return holder.getConvertView();
        }
    }
}
