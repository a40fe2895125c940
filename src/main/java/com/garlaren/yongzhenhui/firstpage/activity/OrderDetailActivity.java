/*
 * Loads one order's full detail and shows it. loadData sends the order number from the ORDER_NO
 * extra and the stored member id, then parses the response's "content" into an OrderDetailBean.
 * From that bean it fills the order, receiver, per-eye prescription and fee text views, and gives
 * the goods list to ContentGoodsAdapter. A parse error or a network error shows the failed view,
 * and tapping it runs loadData again.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.bean.OrderDetailBean;
import com.garlaren.yongzhenhui.mine.bean.SettlementBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.AdapterListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * <p>
 * Title: OrderDetailActivity.java
 * </p>
 * <p/>
 * <p>
 * Description:订单详细页面
 * </p>
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * The key string is "orderId", but the value is the order number, which loadData sends as
     * "ordernumber".
     */
    public static final String ORDER_NO = "orderId";
    /**
     * 订单信息收件人信息
     */
    @ViewInject(R.id.tv_order_no)
    private TextView mTvOrderNo;
    @ViewInject(R.id.tv_order_date)
    private TextView mTvOrderDate;
    @ViewInject(R.id.tv_order_receiver_info)
    private TextView mTvOrderReceiverInfo;
    @ViewInject(R.id.tv_recevier_phone)
    private TextView mTvRecevierPhone;
    @ViewInject(R.id.tv_order_receiver_address)
    private TextView mTvOrderReceiverAddress;
    @ViewInject(R.id.tv_receiver_express)
    private TextView mTvReceiverExpress;

    /**
     * 左右眼验光单信息
     */
    @ViewInject(R.id.tv_order_optometry_pd)
    private TextView mTvOrderOptometryPd;

    @ViewInject(R.id.tv_left_info)
    private TextView mTvLeftInfo;

    @ViewInject(R.id.tv_right_info)
    private TextView mTvRightInfo;

    @ViewInject(R.id.tv_total_fee)
    private TextView mTvTotalFee;

    /**
     * 费用信息
     */
    @ViewInject(R.id.tv_express_fee)
    private TextView mTvExpressFee;
    @ViewInject(R.id.tv_goods_amout_total)
    private TextView mTvGoodsAmoutTotal;

    /**
     * 商品信息
     */
    @ViewInject(R.id.lv_goods_detail)
    private AdapterListView mLvGoodsDetail;

    /**
     * Taken from the parsed order's bOrderGoodModelList and handed to ContentGoodsAdapter.
     */
    private ArrayList<SettlementBean.GoodsBean> goodsBeans;

    @Override
    public void addViewIntoContent() {
        // The layout is added to mBaseContent before ViewUtils.inject, and loadData runs last
        // because its success callback writes to the injected views.
        View mainView = View.inflate(this, R.layout.activity_order_detail, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.order_details_title);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
        loadData();
    }

    private void loadData() {
        String orderNo = getIntent().getStringExtra(ORDER_NO);
        // getStringExtra gives null when the extra is absent, and that null is put into the map as
        // is. The member id defaults to 0.
        long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0);
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", String.valueOf(memberId));
        map.put("ordernumber", orderNo);
        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_ORDER_DETAIL, map, new HttpUtil.StringResponseListener() {
            @Override
            public void getResponseJsonStr(String jsonStr) {
                Gson gson = new Gson();
                try {
                    JSONObject joResult = new JSONObject(jsonStr);
                    // The token names a single OrderDetailBean, because "content" holds one object
                    // here rather than an array.
                    Type listTypeData = new TypeToken<OrderDetailBean>() {
                    }.getType();
                    OrderDetailBean orderDetailBean = gson.fromJson(joResult.getString("content"), listTypeData);
                    // A null bean, for example from a "content" of "null", changes no view and
                    // shows no message.
                    if (orderDetailBean != null) {
                        goodsBeans = orderDetailBean.bOrderGoodModelList;
                        // The + "" turns each numeric field into text before it is passed to the
                        // format string.
                        mTvOrderNo.setText(StringUtil.format(R.string.order_details_no, orderDetailBean.ordernumber + ""));
                        mTvOrderDate.setText(StringUtil.format(R.string.order_details_date, orderDetailBean.createtime));
                        mTvOrderReceiverInfo.setText(StringUtil.format(R.string.order_receiver_info, orderDetailBean.ship_name));
                        mTvRecevierPhone.setText(orderDetailBean.ship_tel);
                        mTvOrderReceiverAddress.setText(StringUtil.format(R.string.order_receiver_address, orderDetailBean.ship_addr));
                        mTvReceiverExpress.setText(orderDetailBean.shipping);
                        OrderDetailBean.OptometryBean optometryModel = orderDetailBean.optometryModel;
                        // Without a prescription, both eye lines keep their layout text.
                        if (optometryModel != null) {
                            // Both eyes use the same format string with the fields in one order:
                            // sph, PD, cyl, axis, add.
                            mTvLeftInfo.setText(StringUtil.format(R.string.order_optometry_info, optometryModel.leftSph, optometryModel.leftPD, optometryModel.leftCyl,
                                    optometryModel.leftAxis, optometryModel.leftAdd));
                            mTvRightInfo.setText(StringUtil.format(R.string.order_optometry_info, optometryModel.rightSph, optometryModel.rightPD, optometryModel.rightCyl,
                                    optometryModel.rightAxis, optometryModel.rightAdd));
                        }
                        mTvTotalFee.setText(StringUtil.format(R.string.order_total_fee, orderDetailBean.totalprice + ""));
                        mTvExpressFee.setText(StringUtil.format(R.string.order_detail_express_desc, orderDetailBean.sendprice + ""));
                        mTvGoodsAmoutTotal.setText(StringUtil.format(R.string.order_goods_amout_total, orderDetailBean.totalcount + ""));

                        // An empty or missing goods list shows a toast and sets no adapter, so the
                        // goods area stays empty.
                        if (goodsBeans == null || goodsBeans.size() == 0) {
                            ToastUtil.showCenterToast(OrderDetailActivity.this, "商品数量为空", Toast.LENGTH_SHORT);
                        } else {
                            ContentGoodsAdapter goodsAdapter = new ContentGoodsAdapter(OrderDetailActivity.this, goodsBeans);
                            mLvGoodsDetail.setAdapter(goodsAdapter);
                            mLvGoodsDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int positioin, long id) {
                                }
                            });
                        }


                    }
                } catch (Exception e) {
                    // Any exception from parsing or from filling the views ends up here. The toast
                    // and failed view both come from this one handler.
                    ToastUtil.showCenterToast(OrderDetailActivity.this, "数据加载异常", Toast.LENGTH_SHORT);
                    showFailedView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }, new HttpUtil.StringErrorListener() {
            @Override
            public void getResponseJsonStr(String errorMessage) {
                // The progress indicator is closed before the retry view is shown.
                closeProgress();
                showFailedView(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });
    }

    @OnClick(R.id.left_image)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
        }
    }

    /**
     * Binds one SettlementBean.GoodsBean per row: image, title, price and quantity.
     */
    private class ContentGoodsAdapter extends BasicAdapter<ArrayList<SettlementBean.GoodsBean>> {

        public ContentGoodsAdapter(Context context, ArrayList<SettlementBean.GoodsBean> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The ViewHolder reuses convertView when one is given, so each bind must set every
            // field of the row.
            ViewHolder holder = ViewHolder.get(OrderDetailActivity.this, convertView, parent,
                    R.layout.item_goods_detail, position);
            final SettlementBean.GoodsBean goodsBean = list.get(position);
            ImageView iv_goods_img = (ImageView) holder.getView(R.id.iv_goods_img);
            // The image is loaded from the URL in goodsBean.pic into the reused ImageView.
            ImageLoader.getInstance(context).displayImage(goodsBean.pic, iv_goods_img);
            holder.setText(R.id.tv_goods_desc, goodsBean.title);
            holder.setText(R.id.tv_goods_price, goodsBean.price + "");
            // The quantity is turned into text and placed in the goods_amount format string.
            holder.setText(R.id.tv_goods_amount, StringUtil.format(R.string.goods_amount, goodsBean.quantity + ""));

            return holder.getConvertView();
        }
    }
}
