/*
 * Collects a phone number and password, posts them to the login endpoint and, when the server
 * answers "success", stores the logged-in flag and the member id in shared preferences. The
 * register and reset-password screens are started for a result, and the phone (and new password)
 * they return are written back into the fields. On success the screen either reopens MainActivity
 * or hands a "fromMain" tag back to its caller, then finishes.
 */
package com.garlaren.yongzhenhui.account;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页。成功后保存登录状态，并把启动时的"fromMain"原样返回给MainActivity
 */
public class LoginActivity extends BaseActivity {

	/**
	 * Request codes that tell onActivityResult which screen answered; only REQUEST_RESET_PW also
	 * restores a password.
	 */
	private static final int REQUEST_REGIST = 1;
	private static final int REQUEST_RESET_PW = 2;

	@ViewInject(R.id.phone_value)
	private EditText mEtPhone;

	@ViewInject(R.id.phone_password_value)
	private EditText mEtPwd;

	@Override
	public void addViewIntoContent() {
		// The layout must be in mBaseContent before ViewUtils.inject runs, so that the annotated
		// fields can be found in the window.
		View view = View.inflate(this, R.layout.activity_login, null);
		mBaseContent.addView(view);
		ViewUtils.inject(this);
		needHeader(false);
		// A caller may prefill the phone field through the "loginPhone" extra; without it the
		// field keeps what the layout gives it.
		String phone = getIntent().getStringExtra("loginPhone");
		if (phone != null) {
			mEtPhone.setText(phone);
		}
	}

	@Override
	@OnClick({ R.id.iv_check_arrow, R.id.btn_login, R.id.tv_regist, R.id.tv_forget_pw })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_check_arrow:
			// The arrow closes the screen without setting a result.
			finish();
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_regist:
			startActivityForResult(new Intent(this, RegistActivity.class), REQUEST_REGIST);
			break;
		case R.id.tv_forget_pw:
			Intent intent = new Intent(this, ResetPwActivity.class);
			// Passes the currently typed, trimmed phone so the reset screen can start with it; it
			// may be empty.
			intent.putExtra("phoneNumKey", mEtPhone.getText().toString().trim());
			startActivityForResult(intent, REQUEST_RESET_PW);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册或重置密码成功后回填手机号（重置还回填新密码）
		if (resultCode == RESULT_OK && data != null) {
			// If the extra is absent, getStringExtra gives null and the phone field is cleared.
			mEtPhone.setText(data.getStringExtra("loginPhone"));
			if (requestCode == REQUEST_RESET_PW) {
				mEtPwd.setText(data.getStringExtra("lastPwd"));
			}
		}
	}

	private void login() {
		String phone = mEtPhone.getText().toString().trim();
		String pwd = mEtPwd.getText().toString().trim();
		// The checks run on trimmed text in this order, so an empty phone is reported before an
		// empty password, and neither case sends a request.
		if (TextUtils.isEmpty(phone)) {
			showMsg(ResourcesUtil.getString(R.string.input_phone_num), R.string.tip);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			showMsg(ResourcesUtil.getString(R.string.register_please_input_pw), R.string.tip);
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("login_account", phone);
		map.put("login_password", pwd);
		// The listener receives the raw response body; any response value other than "success"
		// shows the server's message as a toast and stops there.
		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_LOGIN, map, new HttpUtil.StringResponseListener() {
			@Override
			public void getResponseJsonStr(String jsonStr) {
				try {
					JSONObject joResult = new JSONObject(jsonStr);
					if (!"success".equals(joResult.optString("response"))) {
						ToastUtil.showCenterToast(LoginActivity.this, joResult.optString("message"), Toast.LENGTH_SHORT);
						return;
					}
					// "content" must be a JSON object holding member_id; a missing key or
					// unparsable content lands in the catch blocks below, which only print the
					// trace, so the user sees no message.
					MemberIdBean bean = new Gson().fromJson(joResult.getString("content"), MemberIdBean.class);
					loginSuccess(bean.member_id);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void loginSuccess(long memberId) {
		SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance(this);
		// These two keys hold the login state; memberId comes straight from the parsed content.
		spUtil.putBoolean("isLogined", true);
		spUtil.putLong("memberId", memberId);
		// 退出登录后再登录时已没有其他页面，重新打开主页
		if ("fromSetting".equals(getIntent().getStringExtra("fromPage"))) {
			startActivity(new Intent(this, MainActivity.class));
		} else {
			// An absent "fromMain" becomes "tagFirstpage", so the caller always gets a non-null
			// tag together with RESULT_OK.
			String fromMain = getIntent().getStringExtra("fromMain");
			Intent intent = new Intent();
			intent.putExtra("fromMain", fromMain == null ? "tagFirstpage" : fromMain);
			setResult(RESULT_OK, intent);
		}
		// Runs on both branches, so the login screen does not stay open after a successful login.
		finish();
	}
}
