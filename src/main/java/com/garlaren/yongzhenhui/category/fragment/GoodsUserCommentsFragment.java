/*
 * Shows a list of goods user comments in a TopUpListView. addView inflates the layout, injects the
 * views and inflates a footer holding a loading view. It then fills list with placeholder rows and
 * attaches the footer and the adapter. loadMoreData shows a progress dialog and, two seconds later
 * on the handler, appends more rows. It then hides the footer's loading view, refreshes the
 * adapter, closes the dialog and shows a toast. The settlement button opens ExpressActivity.
 */
package com.garlaren.yongzhenhui.category.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.base.BasicAdapter;
import com.garlaren.yongzhenhui.base.ViewHolder;
import com.garlaren.yongzhenhui.cart.activity.ExpressActivity;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.TopUpListView;

import java.util.ArrayList;

/**
 * 商品用户评论列表
 *
 */
public class GoodsUserCommentsFragment extends BaseFragment implements View.OnClickListener {
	
	@ViewInject(R.id.lv_goods)
	private TopUpListView mLvGoods;

	private GoodsAdapter adapter;
	private View footView;
	private ArrayList<String> list;
	private static final int FIRST_POSITION = 0;
	/**
	 * Bound to the looper of the thread that constructs the fragment; the delayed task in
	 * loadMoreData runs there.
	 */
	private Handler handler = new Handler();
	private RelativeLayout loading;
	
	private String[] descs = { ResourcesUtil.getString(R.string.user_option1), ResourcesUtil.getString(R.string.user_option2),
			ResourcesUtil.getString(R.string.user_option3), ResourcesUtil.getString(R.string.user_option4), ResourcesUtil.getString(R.string.user_option5),
			ResourcesUtil.getString(R.string.user_option6), ResourcesUtil.getString(R.string.user_option7), ResourcesUtil.getString(R.string.user_option8),
			ResourcesUtil.getString(R.string.user_option9) };
	private int icon[] = { R.drawable.user_option1, R.drawable.user_option2, R.drawable.user_option3,R.drawable.user_option4,
			R.drawable.user_option5, R.drawable.user_option6, R.drawable.user_option7, R.drawable.user_option8, R.drawable.user_option9, };
	private String txtsArray[] = {ResourcesUtil.getString(R.string.user_option12),ResourcesUtil.getString(R.string.user_option12),
			ResourcesUtil.getString(R.string.user_option12),ResourcesUtil.getString(R.string.user_option12),ResourcesUtil.getString(R.string.user_option12),
			ResourcesUtil.getString(R.string.user_option12),ResourcesUtil.getString(R.string.user_option12)};

	@Override
	public void addView() {
		View view = View.inflate(mActivity, R.layout.fragment_goods_user_comments , null);
		mContainer.addView(view);
		ViewUtils.inject(this, view);//view注解
		footView = View.inflate(mActivity, R.layout.footer, null);
		// Kept so the delayed load can hide the footer's loading view once rows arrive.
		loading = (RelativeLayout) footView.findViewById(R.id.loading);
		initData();
		loadData();
	}

	

	private void initData() {
		list=new ArrayList<String>();
		// Runs for i = 1 to 19, giving 19 rows whose text ends in 1 through 19.
		for (int i = 1; i < 20; i++) {
			list.add(ResourcesUtil.getString(R.string.user_option12)+i);
		}
	}

	public void loadData() {
		adapter = new GoodsAdapter(mActivity, list);
		// The footer is added before setAdapter, as older ListView versions require.
		mLvGoods.addFooterView(footView);
		mLvGoods.setAdapter(adapter);
	}

	@OnClick(value = { R.id.tv_goods_buy_now,R.id.tv_cart_settlement })
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_cart_settlement:
			// FIRST_POSITION is the constant 0, so this test always passes and a settlement click
			// always starts ExpressActivity; tv_goods_buy_now reaches the default branch and does
			// nothing.
			if (FIRST_POSITION == 0) {
				intent = new Intent(mActivity, ExpressActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	class GoodsAdapter extends BasicAdapter<ArrayList<String>> {
		
		public GoodsAdapter(Context context, ArrayList<String> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row comes from item_user_comment through ViewHolder.get, which is given
			// convertView and the position; its description text is the list entry at that
			// position.
			ViewHolder holder = ViewHolder.get(mActivity, convertView, parent, R.layout.item_user_comment, position);
			holder.setText(R.id.tv_goods_desc, list.get(position));
			return holder.getConvertView();
		}
		
	}

	/**
	 * 加载数据
	 */
	protected void loadMoreData() {
		showProgressDialog("aaa", true);
		// The work is delayed by 2000 ms, so the dialog stays up for at least that long.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				load();
				// The footer's loading view is hidden once the new rows are in, and the adapter
				// refresh then shows them.
				loading.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				// The progress dialog closes once the new rows are in.
				closeProgressDialog();
				ToastUtil.showCenterToast(mActivity, "加载完成", Toast.LENGTH_SHORT);
			}
		}, 2000);
	}
	protected void load() {
		// Numbering continues from the adapter's count: if getCount returns 19, count is 20 and
		// the loop adds rows ending in 20 through 39.
		int count = adapter.getCount() + 1;
		for (int i = count; i < count + 20; i++) {
			list.add(ResourcesUtil.getString(R.string.user_option12)+i);
		}
	}
	

}
