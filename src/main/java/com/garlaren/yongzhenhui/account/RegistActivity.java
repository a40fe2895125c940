/*
 * Drives a sign-up screen where the user enters a phone number, requests a verification code, then
 * submits the number, a password and the code. onClick routes the taps. A successful code reply
 * starts a countdown on mTimeHandler that keeps the code button locked and redraws its label each
 * second. Submit runs a chain of checks before posting the registration, and a response closes the
 * screen with the phone returned to the caller.
 */
package com.garlaren.yongzhenhui.account;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.base.BaseBusiness;
import com.garlaren.yongzhenhui.consts.SystemConsts;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.io.IOException;
import java.util.HashMap;

/**
 * 注册页
 */

public class RegistActivity extends BaseActivity{

	public static final String PHONE_KEY = "phoneKey";
	public static final String PHONE_PWD = "phonePwd";

	@ViewInject(R.id.phone_value)
	private EditText mEtPhone;

	@ViewInject(R.id.phone_password_value)
	private EditText mEtPwd;

	@ViewInject(R.id.phone_captcha_value)
	private EditText mEtVerifyCode;

	@ViewInject(R.id.phone_captcha_status)
	private TextView mGetVerifyCode;

	/**
	 * Serves both as the countdown length in seconds and as the message code mTimeHandler matches,
	 * so changing it changes both.
	 */
	private final int MAX_COUNT_TIME = 60;//重新发送验证码的总时间

	private int mCurrentCount = MAX_COUNT_TIME;//发送验证码的时间
	private String VerCode="";
	@ViewInject(R.id.edit_delete_phone)
	private ImageView edit_delete_phone;

	@Override
	public void addViewIntoContent() {
		View view = View.inflate(this, R.layout.activity_regist, null);
		mBaseContent.addView(view);
		// Binds the annotated views and click handlers. It has to run after the layout is added
		// and before initView, which uses mEtPhone.
		ViewUtils.inject(this);
		needHeader(false);
		initView();
	}

	private Handler mTimeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MAX_COUNT_TIME:
				// The message code is MAX_COUNT_TIME itself. Starting at 60, each tick decrements,
				// redraws and schedules the next tick one second later, so the label shows 60, 59
				// … 0. The tick after 0 unlocks the button and resets the count, so the lock lasts
				// about 61 seconds.
				if(mCurrentCount<=0){
					mGetVerifyCode.setEnabled(true);
					mGetVerifyCode.setText(R.string.get_code_again);
					mCurrentCount = MAX_COUNT_TIME;
				}else{
					mGetVerifyCode.setEnabled(false);
					mCurrentCount--;
					updateSendCodeTime();
					mTimeHandler.sendEmptyMessageDelayed(MAX_COUNT_TIME, 1000);
				}
				break;
			}
		}
	};

	private void updateSendCodeTime(){
		// Red covers the first one or two characters, the width of the count (two at 10 or more).
		// Grey runs from one character past them to the end. At count 9, red is [0,1) and grey
		// starts at index 2.
		SpannableString spanString = new SpannableString( String.format( ResourcesUtil.getString(R.string.re_send_pw),mCurrentCount));
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.common_btn_red_text));
		spanString.setSpan(span, 0, mCurrentCount>=10?2:1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.common_btn_grey_text));
		spanString.setSpan(span2, mCurrentCount>=10?3:2, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mGetVerifyCode.setText(spanString);
	}

	private void initView() {
		TextWatcher mPhoneWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on every change, including the programmatic clears below, so any phone
				// edit shows the delete icon and wipes the password.
				edit_delete_phone.setVisibility(View.VISIBLE);
				mEtPwd.setText("");
			}
		};
		mEtPhone.addTextChangedListener(mPhoneWatcher);
	}
	@Override
	@OnClick({R.id.iv_check_arrow, R.id.btn_regist, R.id.phone_captcha_status, R.id.edit_delete_phone})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_check_arrow:
			// Closes this screen and opens the login screen in its place.
			finish();
			Intent intent1 = new Intent(RegistActivity.this,LoginActivity.class);
			startActivity(intent1);
			break;
		case R.id.edit_delete_phone:
			// The password is cleared first. Clearing the phone then fires the watcher, which
			// shows the icon again, so hiding it must come last.
			mEtPwd.setText("");
			mEtPhone.setText("");
			edit_delete_phone.setVisibility(View.GONE);
			break;

		case R.id.phone_captcha_status:
			try {
				getRegisterCode();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_regist:
			goNext();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 */
	private void getRegisterCode() throws IOException {
		// Checks run in order: empty, not 11 characters, then checkPhoneNum. Only the first
		// failure is shown, and no request is sent.
		String phone = mEtPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showMsg(ResourcesUtil.getString(R.string.input_phone_num), R.string.tip);
		} else if (phone.length() != 11) {
			showMsg(ResourcesUtil.getString(R.string.phone_length), R.string.tip);
		} else if (!BaseBusiness.checkPhoneNum(phone)) {
			showMsg(ResourcesUtil.getString(R.string.input_right_phone_num), R.string.tip);
		} else {
			getVerCode();
		}
	}
	// 获取验证码
	private void getVerCode() {
		final String phone = mEtPhone.getText().toString().trim();
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("login_account",phone);
		// Sign-up sends flag 1; the reset screen posts to the same endpoint with flag 2.
		map.put("flag", "1");
		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_GET_VER_CODE, map, new HttpUtil.StringResponseListener() {
			@Override
			public void getResponseJsonStr(String jsonStr) {
				Gson gson = new Gson();
				// Parsed against the raw BaseBean class, so only the response and message fields
				// are read. Any other response value does nothing.
				BaseBean<MemberIdBean> item = gson.fromJson(jsonStr, BaseBean.class);
				if (item.getResponse().equals("failed")) {
					if (!TextUtils.isEmpty(item.getMessage())) {
						ToastUtil.showCenterToast(RegistActivity.this,
								item.getMessage() + "，请重新获取验证码", Toast.LENGTH_SHORT);
					}
				}else if(item.getResponse().equals("success")){
					VerCode="123456";
					ToastUtil.showCenterToast(RegistActivity.this,item.getMessage(),
							Toast.LENGTH_SHORT);
					// Locks the button at once and draws the full count now, while the first tick
					// is queued for one second later.
					mGetVerifyCode.setEnabled(false);
					mTimeHandler.sendEmptyMessageDelayed(MAX_COUNT_TIME, 1000);
					updateSendCodeTime();
				}
			}
		}, new HttpUtil.StringErrorListener() {
			// A failed request leaves the button enabled with no countdown, so the user can tap
			// again.
			@Override
			public void getResponseJsonStr(String errorMessage) {
				// 请求失败时不做处理
			}
		});

	}

	/*
	 * 点击下一步的操作
	 */
	private void goNext() {
		final String pwd = mEtPwd.getText().toString().trim();
		final String code = mEtVerifyCode.getText().toString().trim();
		final String phone = mEtPhone.getText().toString().trim();
		// The first failing check wins: empty phone, checkPhoneNum, empty code, empty password,
		// password length outside the SystemConsts bounds, then phone length 11. The code itself
		// goes to the server as typed.
		if (TextUtils.isEmpty(phone)) {
			showMsg(ResourcesUtil.getString(R.string.input_phone_num), R.string.tip);
		} else if (!BaseBusiness.checkPhoneNum(phone)) {
			showMsg(ResourcesUtil.getString(R.string.input_right_phone_num), R.string.tip);
		} else if (TextUtils.isEmpty(code)) {
			showMsg(ResourcesUtil.getString(R.string.insert_identifying_code), R.string.tip);
		} else if (TextUtils.isEmpty(pwd)) {
			showMsg(ResourcesUtil.getString(R.string.register_please_input_pw), R.string.tip);
		}else if (pwd.length() < SystemConsts.MIN_PWD_LENGTH || pwd.length() > SystemConsts.MAX_PWD_LENGTH) {
			showMsg(ResourcesUtil.getString(R.string.pwd_length), R.string.tip);
		}
		else if (11 != phone.length()) {
			showMsg(ResourcesUtil.getString(R.string.phone_length), R.string.tip);
		} else {
			regist(phone, pwd, code);
		}
	}

	private void regist(final String phone, String pwd, String code) {
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("login_account",phone);
		map.put("login_password", pwd);
		map.put("code", code);
		HttpUtil.requestJsonLoadCookie(this, YZHApi.URL_REGIST, map, new HttpUtil.ResponseListener() {
			@Override
			public void getResponseJsonObj(BaseBean baseBean) {
				Intent intent = new Intent();
				intent.putExtra("loginPhone", phone);
				setResult(RESULT_OK, intent);
				finish();
			}

		}
				);
	}



}
