/*
 * Shows the signed-in member's page: name, level, avatar, balance, coupon count and four
 * order-status counters, and sends each tap to the matching screen. addView inflates the layout
 * and binds the annotated fields, then loadData posts the stored member id, and on reply showMine
 * fills the views. onHiddenChanged repeats the load whenever the page is shown again. The login
 * flag "isLogined" is read from shared preferences on every load and every tap, so nothing here
 * caches it. Taps by signed-out users go to the login screen, and the avatar returned by the
 * profile screen is applied in onActivityResult.
 */
package com.garlaren.yongzhenhui.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseFragment;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.activity.CouponCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OptometryCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.MineAddressActivity;
import com.garlaren.yongzhenhui.mine.activity.MineAppointmentActivity;
import com.garlaren.yongzhenhui.mine.activity.MineContentActivity;
import com.garlaren.yongzhenhui.mine.activity.MineInviteCodeActivity;
import com.garlaren.yongzhenhui.mine.activity.MineOfficialWechatActivity;
import com.garlaren.yongzhenhui.mine.activity.MineServiceCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.MineUserDataActivity;
import com.garlaren.yongzhenhui.mine.activity.SettingActivity;
import com.garlaren.yongzhenhui.mine.bean.MineBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request code for the profile screen; its reply reaches this fragment's onActivityResult
	 * because that screen is started through the fragment and not through the activity.
	 */
	private static final int REQUEST_USER_DATA = 1;

	/**
	 * These fields are filled by ViewUtils.inject from the ids in their annotations and stay null
	 * until addView has run the injection.
	 */
	@ViewInject(R.id.iv_mine_logo)
	private ImageView mIvLogo;
	@ViewInject(R.id.tv_mine_username)
	private TextView mTvUsername;
	@ViewInject(R.id.tv_mine_level)
	private TextView mTvLevel;
	@ViewInject(R.id.tv_mine_balance)
	private TextView mTvBalance;
	@ViewInject(R.id.tv_mine_coupon_count)
	private TextView mTvCouponCount;
	@ViewInject(R.id.tv_mine_wait_pay)
	private TextView mTvWaitPay;
	@ViewInject(R.id.tv_mine_wait_optometry)
	private TextView mTvWaitOptometry;
	@ViewInject(R.id.tv_mine_wait_receive)
	private TextView mTvWaitReceive;
	@ViewInject(R.id.tv_mine_wait_comment)
	private TextView mTvWaitComment;

	@Override
	public void addView() {
		// Injection must come after the view is inflated and added, since it looks the ids up in
		// this view; loadData comes last because its reply writes into the injected fields.
		View view = View.inflate(mActivity, R.layout.layout_fragment_mine, null);
		mContainer.addView(view);
		ViewUtils.inject(this, view);
		loadData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 切回本页时刷新，在其他页登录后也能显示
		if (!hidden) {
			loadData();
		}
	}

	/**
	 * Reads the flag afresh each time, defaulting to false when it was never written.
	 */
	private boolean isLogined() {
		return SharedPreferencesUtil.getInstance(mActivity).getBoolean("isLogined", false);
	}

	/**
	 * Signed-out users get no request, so the views keep what the layout or the last load put
	 * there.
	 */
	private void loadData() {
		if (!isLogined()) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		// The id is sent as decimal text; if "memberId" was never stored, the default gives "0".
		map.put("member_id", SharedPreferencesUtil.getInstance(mActivity).getLong("memberId", 0) + "");
		// The SaveCookie form also keeps any session cookie the reply sets, as HttpUtil.post
		// shows.
		HttpUtil.requestJsonStrSaveCookie(mActivity, YZHApi.URL_MINE, map, new HttpUtil.StringResponseListener() {
			@Override
			public void getResponseJsonStr(String jsonStr) {
				try {
					// getString returns the "content" value as text for Gson to read; a missing
					// key throws JSONException and malformed content throws JsonSyntaxException,
					// and both are only logged, leaving the page unchanged.
					String content = new JSONObject(jsonStr).getString("content");
					MineBean mineBean = new Gson().fromJson(content, MineBean.class);
					if (mineBean != null) {
						showMine(mineBean);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Numeric fields are joined with "" to make text before setText, since an int passed straight
	 * to setText would be taken as a string resource id.
	 */
	private void showMine(MineBean bean) {
		mTvUsername.setText(bean.username);
		mTvLevel.setText(bean.memberlv);
		ImageLoader.getInstance(mActivity).displayImage(bean.headpic, mIvLogo);
		mTvBalance.setText(bean.advance + "");
		mTvCouponCount.setText(bean.couponcount + "");
		setCount(mTvWaitPay, R.string.order_waitting_pay, bean.daifukuancount);
		setCount(mTvWaitOptometry, R.string.order_waitting_optometry, bean.daijianguangcount);
		setCount(mTvWaitReceive, R.string.order_waitting_deliveried, bean.daishouhuocount);
		setCount(mTvWaitComment, R.string.order_waitting_comment, bean.daipingjiacount);
	}

	/**
	 * Puts the count above its label on two lines; for a count of 3 the text is "3", a line break,
	 * then the label string.
	 */
	private void setCount(TextView tv, int labelRes, int count) {
		tv.setText(count + "\n" + ResourcesUtil.getString(labelRes));
	}

	@Override
	@OnClick({ R.id.ll_mine_user, R.id.tv_mine_order, R.id.tv_mine_wait_pay, R.id.tv_mine_wait_optometry,
			R.id.tv_mine_wait_receive, R.id.tv_mine_wait_comment, R.id.ll_mine_account, R.id.ll_mine_coupon,
			R.id.tv_mine_content, R.id.tv_mine_appointment, R.id.tv_mine_optometry, R.id.tv_mine_address,
			R.id.tv_mine_invite_code, R.id.tv_mine_wechat, R.id.tv_mine_service })
	public void onClick(View v) {
		int id = v.getId();
		// 未登录时除设置、公众号、客服外都先登录，登录结果由MainActivity处理
		if (!isLogined() && id != R.id.right_image && id != R.id.tv_mine_wechat && id != R.id.tv_mine_service) {
			// Started through mActivity so that MainActivity.REQUEST_LOGIN is delivered to the
			// activity's onActivityResult; the return after it skips the normal navigation below.
			Intent login = new Intent(mActivity, LoginActivity.class);
			login.putExtra("fromMain", "tagMine");
			mActivity.startActivityForResult(login, MainActivity.REQUEST_LOGIN);
			return;
		}
		// One intent is filled per case and started once at the end; a case that needs a result
		// starts its screen itself and returns.
		Intent intent = new Intent();
		switch (id) {
		case R.id.right_image:
			intent.setClass(mActivity, SettingActivity.class);
			break;
		// The profile screen is the only target started for a result, so a changed avatar can be
		// shown without reloading the page.
		case R.id.ll_mine_user:
			intent.setClass(mActivity, MineUserDataActivity.class);
			startActivityForResult(intent, REQUEST_USER_DATA);
			return;
		case R.id.tv_mine_order:
			intent.setClass(mActivity, OrderCenterActivity.class);
			break;
		// The four counters open the same order center and differ only in the PAGE_TAG text they
		// pass; the plain order entry passes none.
		case R.id.tv_mine_wait_pay:
			intent.setClass(mActivity, OrderCenterActivity.class);
			intent.putExtra(OrderCenterActivity.PAGE_TAG, "1");
			break;
		case R.id.tv_mine_wait_optometry:
			intent.setClass(mActivity, OrderCenterActivity.class);
			intent.putExtra(OrderCenterActivity.PAGE_TAG, "4");
			break;
		case R.id.tv_mine_wait_receive:
			intent.setClass(mActivity, OrderCenterActivity.class);
			intent.putExtra(OrderCenterActivity.PAGE_TAG, "3");
			break;
		case R.id.tv_mine_wait_comment:
			intent.setClass(mActivity, OrderCenterActivity.class);
			intent.putExtra(OrderCenterActivity.PAGE_TAG, "5");
			break;
		case R.id.ll_mine_account:
			intent.setClass(mActivity, AccountCenterActivity.class);
			break;
		case R.id.ll_mine_coupon:
			intent.setClass(mActivity, CouponCenterActivity.class);
			break;
		case R.id.tv_mine_content:
			intent.setClass(mActivity, MineContentActivity.class);
			break;
		case R.id.tv_mine_appointment:
			intent.setClass(mActivity, MineAppointmentActivity.class);
			break;
		case R.id.tv_mine_optometry:
			intent.setClass(mActivity, OptometryCenterActivity.class);
			break;
		case R.id.tv_mine_address:
			intent.setClass(mActivity, MineAddressActivity.class);
			break;
		case R.id.tv_mine_invite_code:
			intent.setClass(mActivity, MineInviteCodeActivity.class);
			break;
		case R.id.tv_mine_wechat:
			intent.setClass(mActivity, MineOfficialWechatActivity.class);
			break;
		case R.id.tv_mine_service:
			intent.setClass(mActivity, MineServiceCenterActivity.class);
			break;
		// Any other id returns before startActivity, so the empty intent is never launched.
		default:
			return;
		}
		startActivity(intent);
	}

	/**
	 * Applies the avatar address returned under UPLOAD_LOGO_SUCCESS straight to the logo view; a
	 * cancelled reply or one with no data leaves the old image.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_USER_DATA && resultCode == Activity.RESULT_OK && data != null) {
			ImageLoader.getInstance(mActivity).displayImage(
					data.getStringExtra(MineUserDataActivity.UPLOAD_LOGO_SUCCESS), mIvLogo);
		}
	}
}
