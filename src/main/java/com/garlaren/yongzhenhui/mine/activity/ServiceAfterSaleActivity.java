/*
 * Lists the member's after-sale orders in a pull-to-refresh list that loads page by page. init
 * binds an adapter to mList, then loadData posts member_id and currentPage and parses the
 * "content" object into GoodsAfterSaleBean. A reply whose own currentPage is 1 replaces mList, and
 * later pages are appended. Pulling down reloads page 1 and pulling up asks for the next page. Any
 * failure shows a retry view that starts again from page one.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.mine.adapter.SoldOrderDetailAdater;
import com.garlaren.yongzhenhui.mine.bean.GoodsAfterSaleBean;
import com.garlaren.yongzhenhui.mine.bean.GoodsAfterSaleBean.OrderAfterSaleBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.EditTextDel;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshBase;
import com.garlaren.yongzhenhui.widget.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 	售后服务
 */
public class ServiceAfterSaleActivity extends BaseActivity {
	private static final int FIRST_PAGE = 1;
	/**
	 * Shared by the refresh listeners and the retry handlers; it is only the page requested, while
	 * clearing follows the page number in the reply.
	 */
	private int mCurrentPage=FIRST_PAGE;
	private ArrayList<OrderAfterSaleBean>  mList;
	private SoldOrderAdapter mSoldOrderAdapter;
	@ViewInject(R.id.lv_service_after_sale)
	private PullToRefreshListView mLvServiceAfterSale;
	
	@ViewInject(R.id.et_service_after_sale)
	private EditTextDel mEtServiceAfterSale;
	
	@ViewInject(R.id.tv_service_after_sale)
	private TextView mTvServiceAfterSale;
	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_service_after_sale,
				null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.service_after_sale);
		mBaseContent.addView(mainView);
		ViewUtils.inject(this);
		init();
		loadData(mCurrentPage);
	}
	
	
	/**
	 * The adapter wraps mList itself, so loadData changes that list in place and only needs
	 * notifyDataSetChanged.
	 */
	private void init(){
		mList = new ArrayList<OrderAfterSaleBean>();
		mSoldOrderAdapter = new SoldOrderAdapter(this, mList);
		mLvServiceAfterSale.setAdapter(mSoldOrderAdapter);
		// 添加listener
		addCategoryListener();
	}
	
	/**
	 * For example, a page-1 reply with 10 orders clears mList and shows 10, and a page-2 reply
	 * with 5 more makes 15. A reply with an empty or missing list leaves mList as it was, but
	 * still ends the refresh and closes the progress.
	 */
	private void loadData(int currentPage){
		long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", memberId + "");
		map.put("currentPage", currentPage + "");
		HttpUtil.requestJsonStrSaveCookie(this,
				YZHApi.URL_ORDER_AFTER_SALE, map, new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						try {
							JSONObject joResult = new JSONObject(jsonStr);
							JSONObject joContent = joResult.getJSONObject("content");
							Type listTypeData = new TypeToken<GoodsAfterSaleBean>() {
							}.getType();
							GoodsAfterSaleBean goodsAfterSaleBean = 
							 gson.fromJson(joContent.toString(),	listTypeData);
							if (goodsAfterSaleBean!=null) {
								ArrayList<OrderAfterSaleBean> orderAfterSaleBeans = goodsAfterSaleBean.list;
								if (orderAfterSaleBeans == null
										|| orderAfterSaleBeans.size() == 0 ) {
								} else  {
									if (goodsAfterSaleBean.currentPage == FIRST_PAGE) {
										mList.clear();
									}
									mList.addAll(orderAfterSaleBeans);
									mSoldOrderAdapter.notifyDataSetChanged();
								}
							}
							mLvServiceAfterSale.onRefreshComplete();
							closeProgress();
						} catch (Exception e) {
							// On a parse error the refresh indicator stops, the list stays as it
							// was and the failed view offers a retry from the first page.
							mLvServiceAfterSale.setRefreshing(false);
							e.printStackTrace();
							showFailedView(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mCurrentPage = FIRST_PAGE;
									loadData(mCurrentPage);
								}
							});
						}
					}
				}, new HttpUtil.StringErrorListener() {
					// Network errors end the refresh and progress, then offer the same retry from
					// page one.
					@Override
					public void getResponseJsonStr(String jsonStr) {
						mLvServiceAfterSale.onRefreshComplete();
						closeProgress();
						showFailedView(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mCurrentPage = FIRST_PAGE;
								loadData(mCurrentPage);
							}
						});
					}
				});
	}
	/**
	 * Description: 给列表添加下拉刷新、上拉加载listener
	 */
	private void addCategoryListener() {
		// BOTH enables both gestures: pull down to refresh and pull up to load more.
		mLvServiceAfterSale.setMode(PullToRefreshBase.Mode.BOTH);
		mLvServiceAfterSale
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mLvServiceAfterSale.setRefreshing();
						mCurrentPage = FIRST_PAGE;
						loadData(mCurrentPage);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number goes up before the request, so the next call asks for
						// the following page.
						mCurrentPage++;
						loadData(mCurrentPage);
					}
				});
	}

	@Override
	@OnClick({ R.id.tv_service_after_sale,R.id.left_image,R.id.left_text})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_service_after_sale:
			// The submit button only shows the typed text as a toast; nothing is sent.
			ToastUtil.showCenterToast(this, mEtServiceAfterSale.getText(), Toast.LENGTH_SHORT);
			break;
		case R.id.left_image:
			finish();
			break;
			default:
		}
	}
	
	
	
	/**
	 * 
	 *  内部adapter
	*/
	private class SoldOrderAdapter extends BasicAdapter<ArrayList<OrderAfterSaleBean>> {

		public SoldOrderAdapter(Context context,
				ArrayList<OrderAfterSaleBean> list) {
			super(context, list);
		}

		/**
		 * ViewHolder.get reuses convertView when given one, which is why the picture-list adapter
		 * below is always reset. The order number is turned into text with +"" before formatting.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = ViewHolder
					.get(YZHApplication.applicationContext,
							convertView, parent,
							R.layout.item_sold_order, position);
			OrderAfterSaleBean orderAfterSaleBean = list.get(position);
			holder.setText(R.id.tv_order_no, StringUtil.format(
					R.string.order_number, orderAfterSaleBean.ordernumber + ""));
			holder.setText(R.id.tv_order_time, StringUtil.format(
					R.string.order_time, orderAfterSaleBean.ordertime));
			
			ArrayList<String> picList  =orderAfterSaleBean.picList;
			
			// The nested picture list gets an adapter only when the order has pictures; otherwise a
			// reused row drops the adapter of the order it showed before.
			if (picList != null
					&&picList.size()!=0) {
				SoldOrderDetailAdater<String> soldOrderDetailAdater = new SoldOrderDetailAdater<String>(
						context, picList);
				holder.setListView(R.id.lv_sold_order_detail, soldOrderDetailAdater);
			} else {
				holder.setListView(R.id.lv_sold_order_detail, null);
			}
			return holder.getConvertView();
		}
	}

}
