/*
 * Shows the account-centre recharge screen: a list of nine option strings read from string
 * resources, one per row. loadData copies those strings into an ArrayList and gives it to
 * ContentGoodsAdapter, which fills each item_goods_detail row's tv_goods_desc with the string at
 * that position. The back image closes the screen.
 */
package com.garlaren.yongzhenhui.firstpage.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.AdapterListView;

import java.util.ArrayList;

/**
 * 账户中心-充值
 */
public class RechargeActivity extends BaseActivity {
	@ViewInject(R.id.tv_left_info)
	private TextView mTvLeftInfo;
	@ViewInject(R.id.tv_right_info)
	private TextView mTvRightInfo;
	@ViewInject(R.id.tv_order_optometry_pd)
	private TextView mTvOrderOptometryPd;
	@ViewInject(R.id.tv_recevier_phone)
	private TextView mTvRecevierPhone;
	@ViewInject(R.id.tv_order_receiver_address)
	private TextView mTvOrderReceiverAddress;
	@ViewInject(R.id.tv_order_no)
	private TextView mTvOrderNo;
	@ViewInject(R.id.tv_order_date)
	private TextView mTvOrderDate;
	@ViewInject(R.id.tv_order_receiver_info)
	private TextView mTvOrderReceiverInfo;
	@ViewInject(R.id.lv_goods_detail)
	private AdapterListView mLvGoodsDetail;

	@Override
	public void addViewIntoContent() {
		// 绑定布局文件
		View mainView = View.inflate(this, R.layout.activity_account_recharge,
				null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.mine_content);
		mBaseContent.addView(mainView);// 绑定布局文件后，绑定注解
		ViewUtils.inject(this);

		loadData();
	}

	/**
	 * Row i shows strs[i], so the list order follows user_option1 through user_option9.
	 */
	private void loadData() {
		String strs[] = { ResourcesUtil.getString(R.string.user_option1),
				ResourcesUtil.getString(R.string.user_option2),
				ResourcesUtil.getString(R.string.user_option3),
				ResourcesUtil.getString(R.string.user_option4),
				ResourcesUtil.getString(R.string.user_option5),
				ResourcesUtil.getString(R.string.user_option6),
				ResourcesUtil.getString(R.string.user_option7),
				ResourcesUtil.getString(R.string.user_option8),
				ResourcesUtil.getString(R.string.user_option9)
		};
		// The adapter is typed on ArrayList<String>, so the array is copied into one here.
		ArrayList<String> list=new ArrayList<String>();
		for(String str:strs){
			list.add(str);
		}
		ContentGoodsAdapter contentGoodsAdapter=new ContentGoodsAdapter(this,list);
		mLvGoodsDetail.setAdapter(contentGoodsAdapter);
		mLvGoodsDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int positioin, long id) {

			}
		});

	}

	/**
	 * Reads rows from the list field it inherits from BasicAdapter, which the constructor fills
	 * through super.
	 */
	private class ContentGoodsAdapter extends BasicAdapter<ArrayList<String>> {

		public ContentGoodsAdapter(Context context, ArrayList<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is passed to ViewHolder.get so a row view can be reused; the list
			// displays whatever view the holder returns.
			ViewHolder holder = ViewHolder.get(RechargeActivity.this,
					convertView, parent, R.layout.item_goods_detail, position);
			holder.setText(R.id.tv_goods_desc, list.get(position));
			return holder.getConvertView();
		}

	}

	/**
	 * Besides left_image, four numeric ids are registered for clicks; none matches a case below,
	 * so tapping them does nothing.
	 */
	@OnClick({ R.id.left_image, 2131296621, 2131296438, 2131296499, 2131296502 })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		}
	}

}
