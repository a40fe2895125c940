/*
 * Fragment that requests a member's feedback list and offers an adapter for CartBean rows. addView
 * inflates fragment_feedback_recorder into mContainer, injects the annotated views, then calls
 * initData and loadData in that order. loadData posts the stored member id to the feedback url,
 * and its callback parses the reply as a JSONObject, printing any parse exception. FeedBackAdapter
 * renders each CartBean with its title, formatted price, quantity and image. The settlement button
 * opens ExpressActivity.
 */
package com.garlaren.yongzhenhui.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.cart.activity.ExpressActivity;
import com.garlaren.yongzhenhui.cart.bean.CartBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈记录
 *  
 */
public class FeedbackRecorderFragment extends BaseFragment implements View.OnClickListener{

	@ViewInject(R.id.lv_comments)
	private ListView lv_comments;

	@Override
	public void addView() {
		View view = View.inflate(mActivity, R.layout.fragment_feedback_recorder, null);
		mContainer.addView(view);
		// Injection has to follow inflation, because it binds the annotated fields and click
		// handlers to views inside this inflated layout.
		ViewUtils.inject(this, view);
		
	    initData();
	    loadData();
		
	}

	private void initData() {
		
	}
	
	public void loadData(){
		HashMap<String, String> params = new HashMap<String, String>();
		// When no memberId preference is stored, the value defaults to 0 and is still sent as the
		// string "0".
		long memberId = SharedPreferencesUtil.getInstance(mActivity)
				.getLong("memberId", 0);
		params.put("member_id", memberId+"");
		// The request goes through HttpUtil with cookie saving, and the reply text arrives in
		// getResponseJsonStr.
		HttpUtil.requestJsonStrSaveCookie(mActivity, YZHApi.URL_FEEDBACK, params, new HttpUtil.StringResponseListener() {
			
			@Override
			public void getResponseJsonStr(String jsonStr) {
				Gson gson = new Gson();
				try {
					// new JSONObject throws JSONException on text that is not a JSON object, and
					// the catch below prints it. The TypeToken captures ArrayList<CartBean> as a
					// runtime Type that Gson can use.
					JSONObject jsonObject = new JSONObject(jsonStr);
					Type arrayType = new TypeToken<ArrayList<CartBean>>() {
					}.getType();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	class FeedBackAdapter extends BasicAdapter<ArrayList<CartBean>>{
		public FeedBackAdapter(Context context, ArrayList<CartBean> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows use the item_cart_goods layout. The price text comes from the price_str_1
			// format resource applied to unitprice, and the quantity is turned into text by string
			// concatenation.
			ViewHolder vh = ViewHolder.get(mActivity, convertView, parent, R.layout.item_cart_goods, position);
			CartBean bean = list.get(position);
			vh.setText(R.id.tv_goods_desc, bean.title);
			vh.setText(R.id.tv_goods_price, StringUtil.format(R.string.price_str_1, bean.unitprice)); 
			vh.setText(R.id.tv_spec_num, bean.quantity+"");
			ImageView imageView = (ImageView) vh.getView(R.id.iv_goods_img);
			ImageLoader.getInstance(context).displayImage(bean.pic, imageView);
			return vh.getConvertView();
		}
	}

	@OnClick({R.id.tv_cart_settlement,R.id.tv_btn_return})
	@Override
	public void onClick(View v) {
		boolean flag = true;
		switch (v.getId()) {
		case R.id.tv_cart_settlement:
			if(flag){
				Intent intent = new Intent(mActivity, ExpressActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		
	}

	

}
