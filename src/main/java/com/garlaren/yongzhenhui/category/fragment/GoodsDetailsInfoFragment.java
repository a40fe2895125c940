/*
 * Shows a goods' introduction: name, price, struck-through market price, an on-sale mark and an
 * image banner, and lets the user share the goods or pick spec parameters. addView inflates and
 * injects the views before loadData posts the goods id and fills them from the parsed response.
 * Tapping the parameters row fetches spec data and opens a ChooseParametersDialog; the chosen spec
 * text and quantity go back to the host GoodsDetailInfoActivity. The goods bean passed at
 * construction is the only source of the id for both requests.
 */
package com.garlaren.yongzhenhui.category.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.category.activity.GoodsDetailInfoActivity;
import com.garlaren.yongzhenhui.category.bean.GoodsDetailBean;
import com.garlaren.yongzhenhui.category.bean.GoodsSpecBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.ChooseParametersDialog;
import com.garlaren.yongzhenhui.firstpage.adapter.CommonProductShowAdapter;
import com.garlaren.yongzhenhui.utils.BitmapOptions;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.PointIndicateView;
import com.garlaren.yongzhenhui.widget.ScrollerViewPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品介绍
 */
public class GoodsDetailsInfoFragment extends BaseFragment implements View.OnClickListener {


	@ViewInject(R.id.tv_goods_price)
	private TextView tv_goods_price;
	@ViewInject(R.id.tv_goods_desc)
	private TextView tv_goods_desc;
	@ViewInject(R.id.tv_goods_market_price)
	private TextView tv_goods_market_price;
	@ViewInject(R.id.tv_goods_on_sales)
	private TextView tv_goods_on_sales;
	@ViewInject(R.id.product_banner_point)
	private PointIndicateView product_banner_point;
	@ViewInject(R.id.product_banner)
	private ScrollerViewPager product_banner;
    @ViewInject(R.id.share)
    private TextView share;
	@ViewInject(R.id.tv_goods_parameters)
	private TextView tv_goods_parameters;
	@ViewInject(R.id.tv_goods_parameters_check_detail)
	private TextView tv_goods_parameters_check_detail;
	@ViewInject(R.id.content)
	private TextView content;
	@ViewInject(R.id.put_in_cart)
	private TextView put_in_cart;

	private GoodsDetailBean goodsDetailBean;

	/**
	 * With this constructor goodsDetailBean stays null, so loadData sends nothing and getParams
	 * throws NullPointerException when the parameters row is tapped. Android uses this constructor
	 * when it recreates the fragment.
	 */
	public GoodsDetailsInfoFragment(){
	}

	/**
	 * This bean supplies goods_id for every request; later responses never replace it.
	 */
	public GoodsDetailsInfoFragment(GoodsDetailBean goodsDetailBean) {
		super();
		this.goodsDetailBean = goodsDetailBean;
	}


	@Override
	public void addView() {
		View view = View.inflate(mActivity, R.layout.fragment_goods_detail_info,
				null);

		mContainer.addView(view);

		// Views must be injected before loadData, because its callback writes into them.
		ViewUtils.inject(this, view);

		loadData();
	}

	/**
	 * 设置商品图片轮播
	 * @param productImages
	 */
	private void setBanner(ArrayList<GoodsDetailBean.ProductImage> productImages) {

		// Makes one banner slide per image, in list order; for example, three images give a
		// three-entry list, three indicator points and a pager that starts at page 0.
		List<String> bannerList = new ArrayList<String>();

		for (int i = 0; i < productImages.size(); i++) {

			GoodsDetailBean.ProductImage productImage =  productImages.get(i);

			bannerList.add(productImage.pic);
		}

		// 设置广告页
		product_banner.setAdapter(new CommonProductShowAdapter(mActivity,
				bannerList, BitmapOptions.DEFAULT_USER_BANNER));
		// The indicator gets the same number of points as there are slides; all of its listener
		// callbacks do nothing.
		product_banner_point.setViewPager(product_banner, bannerList.size(), 0,
				true, new PointIndicateView.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
					}

					@Override
					public void onPageScrolled(int position,
											   float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}

				});
		// Auto-scroll starts only after the adapter and the indicator are in place.
		product_banner.startAutoScroll();

	}

	/**
	 * 获得商品详情
	 */
	private void loadData() {

		// Requests the goods detail by id and, on success, writes the parsed values straight into
		// the injected views inside the response callback.
		HashMap<String, String> map = new HashMap<String, String>();

		if (goodsDetailBean != null){
			map.put("goods_id", goodsDetailBean.goods_id + "");


            HttpUtil.requestJsonStrSaveCookie(mActivity, YZHApi.URL_CATEGORY_GOODS_DETAIL, map,
					new HttpUtil.StringResponseListener() {
                        @Override
                        public void getResponseJsonStr(String jsonStr) {
                            Gson gson = new Gson();
                            JSONObject joResult;
                            try {
                                joResult = new JSONObject(jsonStr);

                                joResult = joResult.getJSONObject("content");

                                Type goodsDetailListTypeData = new TypeToken<GoodsDetailBean>() {
                                }.getType();

								// This local bean shadows the field. The field keeps the
								// constructor's bean, which getParams and showDialog go on using.
								GoodsDetailBean goodsDetailBean = gson
										.fromJson(joResult.toString(),
												goodsDetailListTypeData);
								tv_goods_desc.setText(goodsDetailBean.name);
								// Prices are ints formatted through string resources; for example,
								// price 99 becomes "99" and is passed into price_str_1.
								tv_goods_price
										.setText(String.format(ResourcesUtil
												.getString(R.string.price_str_1),
												goodsDetailBean.price + ""));
								tv_goods_market_price
										.setText(String.format(ResourcesUtil
												.getString(R.string.price_str_2),
												goodsDetailBean.mktprice + ""));

								// setFlags replaces all paint flags with strike-through alone,
								// which draws a line across the market price.
								tv_goods_market_price.getPaint()
										.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

								// Only saleflag 1 shows the label; INVISIBLE keeps the label's
								// space in the layout.
								tv_goods_on_sales
										.setVisibility(goodsDetailBean.saleflag==1 ? View.VISIBLE
												: View.INVISIBLE);

								// goodspicModelList must be present: if the list is missing,
								// isEmpty throws a NullPointerException that neither catch block
								// handles. An empty list leaves the banner unset.
								if  ( !goodsDetailBean.goodspicModelList.isEmpty() && goodsDetailBean.goodspicModelList.size() !=0)
										setBanner(goodsDetailBean.goodspicModelList);

                            } catch (JsonSyntaxException e) {
                                // Malformed JSON, or a missing content object, is only logged, and
                                // the views keep their layout defaults.
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
		}
	}


    /**
     * Share goes to YZHApplication.showShare; the parameters row starts the spec request.
     */
    @OnClick({R.id.share,R.id.rl_goods_parameters})
    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            //商品分享
            case R.id.share: {

                YZHApplication.showShare(mActivity);

                break;
            }
            case R.id.rl_goods_parameters: {
				getParams();
                break;
            }
            default:
                break;
        }
    }

	/**
	 * Reads goods_id from the field bean, so it needs the constructor that takes a goods bean.
	 * Unlike loadData, it reads content with getString and passes it to Gson as text.
	 */
	private void getParams() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("goods_id", goodsDetailBean.goods_id + "");
		HttpUtil.requestJsonStrSaveCookie(mActivity, YZHApi.URL_CATEGORY_GOODS_PARAMS_SPEC, map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						JSONObject joResult;
						try {
							joResult = new JSONObject(jsonStr);

							Type listTypeData = new TypeToken<GoodsSpecBean>() {
							}.getType();

							GoodsSpecBean goodsSpecBean = gson.fromJson(joResult.getString("content"),
								listTypeData);

							// The dialog is built only after a response parses; on a JSON error
							// nothing opens.
							showDialog(goodsSpecBean);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}



	/**
	 * Shows the dialog first and then gives it the goods and spec data. When an item is chosen,
	 * the spec text and quantity go to the host activity, which must be GoodsDetailInfoActivity
	 * for the cast, and the dialog closes.
	 */
	private void showDialog(GoodsSpecBean goodsSpecBean) {
		final ChooseParametersDialog dialog = new ChooseParametersDialog(mActivity);
		dialog.setWindowType(ChooseParametersDialog.REQUEST_WINDOW_TYPE_WRAP_CONTENT);
		dialog.show();
		dialog.setGoodsParametersDetailDialog(goodsDetailBean, goodsSpecBean, new ChooseParametersDialog.OnItemParamsClickListener() {
			@Override
			public void onItemClick(String itemText, int buyNum) {
				((GoodsDetailInfoActivity)mActivity).setCountAndSpecArr(itemText, buyNum);
                dialog.dismiss();
			}
		});
	}

}
