/*
 * Drives a password-reset screen that takes a phone number, requests a verification code, and
 * submits the number with a new password and the code. An optional phoneNumKey extra fills
 * mPhoneNum, which is used to build a masked display string and is later passed to the login
 * screen by the local showMsg dialog. The code button validates the phone and, after a successful
 * reply, runs the same one-second countdown on mTimeHandler as sign-up. Submit validates every
 * field and posts the reset, and a response ends the screen, returning the phone and new password
 * to the caller.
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
import com.garlaren.yongzhenhui.dialog.YZHDialog;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.util.HashMap;

/**
 * 忘记密码页
 */
public class ResetPwActivity extends BaseActivity implements View.OnClickListener {

	private final int MAX_COUNT_TIME = 60;
	private int mCurrentCount = MAX_COUNT_TIME;//发送验证码的时间

	@ViewInject(R.id.phone_value)
	private TextView mPhone;

	@ViewInject(R.id.phone_captcha_status)
	private TextView mGetVerifyCode;

	@ViewInject(R.id.phone_password_value)
	private EditText mEtPwd;

	@ViewInject(R.id.phone_captcha_value)
	private EditText mEtCode;

	@ViewInject(R.id.reset_pw_submit)
	private TextView mConfirmSubmit;

	/**
	 * Phone passed in through the phoneNumKey extra; it stays empty when the extra is absent.
	 */
	private String mPhoneNum = "";

	private boolean mPwHidden = true;
	@ViewInject(R.id.edit_delete_phone)
	private ImageView edit_delete_phone;
	private String VerCode="";

	@Override
	public void addViewIntoContent() {
		View view = View.inflate(this, R.layout.activity_forget_pw, null);
		needHeader(false);
		mBaseContent.addView(view);
		ViewUtils.inject(this);
		setLeftVisibility(View.VISIBLE);
		setTitle(R.string.reset_pw);

		Intent intent = getIntent();
		if(intent!=null && intent.hasExtra("phoneNumKey")){
			mPhoneNum = getIntent().getStringExtra("phoneNumKey");
		}

		String showNum = mPhoneNum;
		// Masks characters 3 to 6, so 13812345678 becomes 138****5678. Numbers shorter than 7 are
		// kept as they are, since delete(3,7) needs seven characters.
		if(!TextUtils.isEmpty(mPhoneNum) && mPhoneNum.length() >= 7){
			StringBuffer sb = new StringBuffer(mPhoneNum);
			sb.delete(3,7);
			sb.insert(3, "****");
			showNum = sb.toString();
		}
		// The note gets the small description colour, and the masked number after the space gets
		// the bold one. len marks the boundary between them.
		String note = ResourcesUtil.getString(R.string.verify_code_to_user_note);
		int len = note.length();
		SpannableString spanString = new SpannableString(note+" "+showNum);
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.common_bold_des_text));
		spanString.setSpan(span, len, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.common_small_des_text));
		spanString.setSpan(span2, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		initView();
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
				// Fires on every change, including the clear from the delete icon, so any edit
				// shows the icon and wipes the password.
				edit_delete_phone.setVisibility(View.VISIBLE);
				mEtPwd.setText("");
			}
		};
		mPhone.addTextChangedListener(mPhoneWatcher);
	}
	private Handler mTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MAX_COUNT_TIME:
					// The message code is MAX_COUNT_TIME itself. Counting 60 down to 0 redraws the
					// label each second. The tick after 0 re-enables the button and resets the
					// count, so it stays locked about 61 seconds.
					if (mCurrentCount <= 0) {
						mGetVerifyCode.setEnabled(true);
						mGetVerifyCode.setText(R.string.get_code_again);
						mCurrentCount = MAX_COUNT_TIME;
					} else {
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
	@OnClick({R.id.iv_check_arrow,  R.id.reset_pw_submit, R.id.phone_captcha_status, R.id.edit_delete_phone})
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_check_arrow:
				// Here the back arrow only closes the screen and does not start the login screen.
				finish();
				break;
			case R.id.phone_captcha_status:
				getRegisterCode();

				break;
			case R.id.reset_pw_submit:
				resetSubmit();
				break;
			case R.id.edit_delete_phone:
				// The password is cleared before the phone because clearing the phone fires the
				// watcher, which shows the icon. Hiding it last leaves it gone.
				mEtPwd.setText("");
				mPhone.setText("");
				edit_delete_phone.setVisibility(View.GONE);
				break;
				default:
					break;
			}
	}

	private void getRegisterCode() {
		// Stops at the first failed check (empty, not 11 characters, checkPhoneNum) and then sends
		// no request.
		String phone = mPhone.getText().toString().trim();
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
		final String phone = mPhone.getText().toString().trim();
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("login_account",phone);
		// Same endpoint as sign-up, but with flag 2 instead of 1.
		map.put("flag", "2");
		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_GET_VER_CODE, map, new HttpUtil.StringResponseListener() {
			@Override
			public void getResponseJsonStr(String jsonStr) {
				Gson gson = new Gson();
				// Parsed as the raw BaseBean class, and only response and message are read. A
				// response value other than failed or success does nothing.
				BaseBean<MemberIdBean> item = gson.fromJson(jsonStr, BaseBean.class);
				if (item.getResponse().equals("failed")) {
					if (!TextUtils.isEmpty(item.getMessage())) {
						ToastUtil.showCenterToast(ResetPwActivity.this,
								item.getMessage() + "，请重新获取验证码", Toast.LENGTH_SHORT);
					}
				}else if(item.getResponse().equals("success")){
					ToastUtil.showCenterToast(ResetPwActivity.this,item.getMessage(),
							Toast.LENGTH_SHORT);
					// Locks the button and draws the full count now, while the first tick is
					// queued one second later.
					mGetVerifyCode.setEnabled(false);
					mTimeHandler.sendEmptyMessageDelayed(MAX_COUNT_TIME, 1000);
					updateSendCodeTime();
				}
			}
		}, new HttpUtil.StringErrorListener() {
			// A failed request leaves the button enabled with no countdown.
			@Override
			public void getResponseJsonStr(String errorMessage) {
				// 请求失败时不做处理
			}
		});

	}

	private void resetSubmit(){
		String phone = mPhone.getText().toString().trim();
		final String pwd = mEtPwd.getText().toString().trim();
		final String code = mEtCode.getText().toString().trim();
		// Checks run in order: empty phone, checkPhoneNum, empty code, empty password, password
		// length within the SystemConsts bounds, then 11 characters. Only the first failure is
		// reported.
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
			// 验证码交由服务端校验
			resetPwd(phone, pwd, code);
		}

	}
	private void resetPwd(final String phone, final String pwd, String code) {
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("login_account",phone);
		map.put("login_password", pwd);
		map.put("code", code);
		HttpUtil.requestJsonLoadCookie(this, YZHApi.URL_RESET_PWD, map, new HttpUtil.ResponseListener() {
			@Override
			public void getResponseJsonObj(BaseBean baseBean) {
				// Returns the phone and new password under loginPhone and lastPwd as a RESULT_OK
				// result, then closes.
				Intent intent = new Intent();
				intent.putExtra("loginPhone", phone);
				intent.putExtra("lastPwd", pwd);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
		);
	}

	/**
	 * Shows a tip dialog. When cancelable is false, its confirm button opens the login screen with
	 * mPhoneNum, if non-empty, under loginPhone and closes this screen. In both cases the dialog
	 * is then dismissed.
	 */
	private void showMsg(String msg,final boolean cancelable) {
		final YZHDialog dialog = new YZHDialog(this, msg, R.string.tip);
		dialog.setCancelable(cancelable);
		dialog.setNegativeButton(R.string.sure, new YZHDialog.DialogOnClickListener() {

			@Override
			public void onClick(String firstText, String secondText) {
				if(!cancelable){
					Intent intent = new Intent(ResetPwActivity.this,LoginActivity.class);
					if(!TextUtils.isEmpty(mPhoneNum)){
						intent.putExtra("loginPhone", mPhoneNum);
					}
					startActivity(intent);
					finish();
				}

				dialog.cancel();
			}
		});
		dialog.show();
	}
}
