/*
 * Shows a form for one receiving address (contact name, phone and address text) and submits it as
 * either a new address or a change to an existing one. The caller picks the mode through the
 * ADDRESS_TAG extra. In edit mode the caller also passes an AddrInfoBean, which fills the fields
 * and supplies the member and address ids. When confirm is pressed, the trimmed field values are
 * posted to the endpoint for that mode. Once the response listener runs, the activity returns
 * RESULT_OK with an AddrInfoBean holding the entered values and closes.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.mine.bean.AddrInfoBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.EditTextDel;

import java.util.HashMap;

/**
 * 地址编辑
 */
public class AddressEditActivity extends BaseActivity {

	/**
	 * These mode values are compared against ADDRESS_TAG, so they must stay equal to
	 * MineAddressActivity's ADD_ADDRESS and EDIT_ADDRESS, which that screen sends.
	 */
	public static final int ADD_ADDRESS = 1;
	public static final int EDIT_ADDRESS = 2;
	/**
	 * These are intent extra keys shared with MineAddressActivity: ADDRESS_TAG carries the mode,
	 * and ADDRINFOBEAN carries the address both into this screen and back out in the result.
	 */
	public static final String ADDRESS_TAG = "addressTag";
	public static final String ADDRINFOBEAN = "addrInfoBean";

	@ViewInject(R.id.et_username)
	private EditTextDel mEtUsername;
	@ViewInject(R.id.et_phone)
	private EditText mEtPhone;
	@ViewInject(R.id.et_address)
	private EditTextDel mEtAddress;

	@ViewInject(R.id.main_content)
	private LinearLayout mMainContent;
	/**
	 * This stays 0 when the caller sends no ADDRESS_TAG, and then the confirm button does nothing.
	 */
	private int addressTag = 0;
	/**
	 * This is set only in edit mode, and editAddress changes this same object and returns it.
	 */
	private AddrInfoBean addrInfoBean;

	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_address_edit, null);

		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.modify_contact);
		mBaseContent.addView(mainView);
		// init writes into the injected fields, so it is called only after ViewUtils.inject.
		ViewUtils.inject(this);
		init();

	}

	@OnClick({ R.id.left_image, R.id.btn_confirm })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.btn_confirm:
			// A tag that is neither 1 nor 2, such as the default 0, matches no branch.
			if (addressTag == ADD_ADDRESS) {
				addAddress();
			} else if (addressTag == EDIT_ADDRESS) {
				editAddress();
			}
			break;
		default:
			break;

		}
	}

	private void init() {
		Intent intent = getIntent();
		addressTag = getIntent().getIntExtra(ADDRESS_TAG, 0);
		switch (addressTag) {
		case ADD_ADDRESS:
			setTitle(R.string.address_add);
			break;
		case EDIT_ADDRESS:
			setTitle(R.string.address_edit);
			// The bean is read from the extras by key, and an empty name, mobile or addr leaves
			// its field unchanged.
			addrInfoBean = (AddrInfoBean) intent.getExtras().get(ADDRINFOBEAN);
			if (addrInfoBean != null) {
				if (!TextUtils.isEmpty(addrInfoBean.name)) {
					mEtUsername.setText(addrInfoBean.name);
				}
				if (!TextUtils.isEmpty(addrInfoBean.mobile)) {
					mEtPhone.setText(addrInfoBean.mobile);
				}
				if (!TextUtils.isEmpty(addrInfoBean.addr)) {
					mEtAddress.setText(addrInfoBean.addr);
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * 添加收货地址
	 */
	private void addAddress() {
		// The member id comes from shared preferences and is 0 when none was stored.
		long memberId = SharedPreferencesUtil.getInstance(AddressEditActivity.this).getLong("memberId", 0);
		final String name = mEtUsername.getText().toString().trim();
		final String mobile = mEtPhone.getText().toString().trim();
		final String addr = mEtAddress.getText().toString().trim();
		HashMap<String, String> map = new HashMap<>();
		map.put("member_id", memberId + "");
		map.put("addr", addr + "");
		map.put("mobile", mobile + "");
		map.put("name", name + "");
		// A separate bean is built from the same values to send back to the caller; no ids are set
		// on it here.
		final AddrInfoBean addrInfoBean = new AddrInfoBean();
		addrInfoBean.addr = addr;
		addrInfoBean.mobile = mobile;
		addrInfoBean.name = name;
		// The result is set only inside the response listener, so the screen stays open until that
		// listener is called.
		HttpUtil.requestJsonSaveCookie(this, YZHApi.URL_MINE_ADDRESS_ADD, map, new HttpUtil.ResponseListener() {
			@Override
			public void getResponseJsonObj(BaseBean baseBean) {
				Intent intent = new Intent();
				intent.putExtra(ADDRINFOBEAN, addrInfoBean);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 修改收货地址
	 */
	private void editAddress() {
		final String name = mEtUsername.getText().toString().trim();
		final String mobile = mEtPhone.getText().toString().trim();
		final String addr = mEtAddress.getText().toString().trim();
		// When the caller passed no bean, nothing is sent and the screen stays open.
		if (addrInfoBean != null) {
			HashMap<String, String> map = new HashMap<>();
			// Unlike addAddress, both ids come from the bean the caller passed, not from shared
			// preferences.
			map.put("member_id", addrInfoBean.member_id + "");
			map.put("addr_id", addrInfoBean.addr_id + "");
			map.put("addr", addr);
			map.put("mobile", mobile);
			map.put("name", name);

			// The caller's bean is updated before the request, so the result below carries the
			// edited values with the original ids.
			addrInfoBean.addr = addr;
			addrInfoBean.mobile = mobile;
			addrInfoBean.name = name;

			HttpUtil.requestJsonSaveCookie(this, YZHApi.URL_MINE_ADDRESS_MODIFY, map, new HttpUtil.ResponseListener() {
				@Override
				public void getResponseJsonObj(BaseBean baseBean) {
					Intent intent = new Intent();
					intent.putExtra(ADDRINFOBEAN, addrInfoBean);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
		}
	}
}
