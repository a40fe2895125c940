/*
 * Shows the signed-in member's profile and sends each edit to the server. On start, loadData posts
 * the stored "memberId" to the profile endpoint, parses its "content" object into PersonInfoBean
 * and fills the text views and the avatar. Tapping a row opens a crop screen, a single-input
 * screen or a date picker, and the answers come back through onActivityResult or the picker
 * callback. Each change is posted to the modify endpoint by updateUserData or updateUserSex, and
 * their callbacks update the matching view. A new avatar is first uploaded by AvatarUploadAsync,
 * then its returned URL is saved as "headpic" and handed back as this activity's result.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.global.crop.CropImageMainActivity;
import com.garlaren.yongzhenhui.global.crop.ImageViewActivity;
import com.garlaren.yongzhenhui.mine.bean.PersonInfoBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.TimeUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.bitmap.DisplayImageOptions;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.view.CircleImageView;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.volley.net.PostUploadRequest;
import com.garlaren.yongzhenhui.widget.datepicker.MzDataPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料列表。包括头像，用户名，昵称等
 * 
 */
public class MineUserDataActivity extends BaseActivity {
	/**
	 * Extra key under which the new avatar URL is returned to the caller through setResult.
	 */
	public static final String UPLOAD_LOGO_SUCCESS="uploadLogoSuccess";
	/**
	 * Sex codes sent to the server: "0" when neither label below matches, "1" for female, "2" for
	 * male.
	 */
	public static final String TAG_SEX_SECRET = "0";
	public static final String TAG_MALE = "2";
	public static final String TAG_FEMALE = "1";
	/**
	 * Display labels that updateUserSex matches to turn the chosen text into one of the codes
	 * above.
	 */
	public static final String SINGLE_MALE_ = "男";
	public static final String SINGLE_FEMALE_ = "女";
	/**
	 * Field names for the modify request, also passed as "pageTag" so SingleInputActivity knows
	 * which value it edits.
	 */
	public static final String SINGLE_BIRTHDAY = "birthday";
	public static final String SINGLE_SEX_TYPE = "sex";
	public static final String SINGLE_INVITATION_CODE = "invitationcode";
	public static final String SINGLE_NICKNAME = "nickname";

	@ViewInject(R.id.tv_username)
	private TextView mTvUsername;

	@ViewInject(R.id.iv_personal_logo)
	private CircleImageView mIvLogo;

	// 昵称
	@ViewInject(R.id.tv_nickname)
	private TextView mTvNickname;
	@ViewInject(R.id.tv_address)
	private TextView mTvAddress;
	@ViewInject(R.id.tv_account_security)
	private TextView mTvAccountSecurity;
	@ViewInject(R.id.tv_invitation_code)
	private TextView mTvInvitationCode;
	@ViewInject(R.id.tv_birthday)
	private TextView mTvBirthday;
	@ViewInject(R.id.tv_sex)
	private TextView mTvSex;
	/**
	 * Request codes that let onActivityResult tell which sub-screen has returned.
	 */
	private final int REQUEST_LOGO = 200;
	private final int REQUEST_INVITATION_CODE = 201;
	private final int REQUEST_NICK_NAME = 202;
	private final int REQUEST_MORE = 203;
	private final int REQUEST_SEX = 204;

	/**
	 * ViewUtils.inject runs after the layout is added and before loadData, because the load
	 * callback writes into the injected views.
	 */
	@Override
	public void addViewIntoContent() {
		View mainView = View
				.inflate(this, R.layout.activity_mine_user_data, null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.mine_user_data);
		mBaseContent.addView(mainView);
		ViewUtils.inject(this);
		loadData();
	}

	private void loadData() {
		// A missing id reads as 0, and the request is still sent with member_id "0".
		long memberId = SharedPreferencesUtil.getInstance(this).getLong(
				"memberId", 0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", memberId + "");
		HttpUtil.requestJsonStrSaveCookie(this,
				YZHApi.URL_MINE_PERSON_INFO, map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						Gson gson = new Gson();
						JSONObject joResult;
						try {
							joResult = new JSONObject(jsonStr);
							//拿到content内容
							Type typeData = new TypeToken<PersonInfoBean>() {
							}.getType();
							PersonInfoBean personInfoBean = gson.fromJson(joResult.getString("content"), typeData);
							// Each field is applied only when non-empty, so blank server values
							// leave the layout's default text in place.
							if(!TextUtils.isEmpty(personInfoBean.username)){
								mTvUsername.setText(personInfoBean.username);
							}
							if(!TextUtils.isEmpty(personInfoBean.nickname)){
								mTvNickname.setText(personInfoBean.nickname);
							}
							if(!TextUtils.isEmpty(personInfoBean.sex)){
								mTvSex.setText(personInfoBean.sex);
							}
							if(!TextUtils.isEmpty(personInfoBean.birthday)){
								mTvBirthday.setText(personInfoBean.birthday);
							}
							if(!TextUtils.isEmpty(personInfoBean.headpic)){
								ImageLoader mImageLoader = ImageLoader.getInstance(MineUserDataActivity.this);
								mImageLoader.displayImage(personInfoBean.headpic, mIvLogo);
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	
	@Override
	@OnClick({ 2131296619, 2131296621, 2131296623, 2131296460, 2131296463,
		2131296464, 2131296466, 2131296468, 2131296470, 2131296472,
		2131296476, 2131296474, 2131296476 })
	public void onClick(View v) {
		// This Intent is reused by most cases through setClass; the avatar case replaces it with
		// one built for the crop screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		// 头像
		case R.id.rl_personal_logo_content:
			intent = new Intent(this, CropImageMainActivity.class);
			// Asks the crop screen for a 200 by 200 result; the cropped file path returns under
			// REQUEST_LOGO.
			intent.putExtra("width", 200);
			intent.putExtra("height", 200);
			startActivityForResult(intent, REQUEST_LOGO);
			break;
		//昵称
		case R.id.rl_nickname_content:
			intent.setClass(this, SingleInputActivity.class);
			intent.putExtra("pageTag", SINGLE_NICKNAME);
			intent.putExtra("singleHint", getString(R.string.nick_name_change));
			intent.putExtra("singleTitle",getString(R.string.nick_name_change));
			// Prefills the current nickname; the input is capped at 15 characters and the reply is
			// handled under REQUEST_NICK_NAME.
			intent.putExtra("singleText", mTvNickname.getText().toString().trim()+"");
			intent.putExtra("singleMaxLength", 15);
			startActivityForResult(intent, REQUEST_NICK_NAME);
			break;
		//性别
		case R.id.rl_sex_content:
			intent.setClass(this, SingleInputActivity.class);
			intent.putExtra("pageTag", SINGLE_SEX_TYPE);
			intent.putExtra("singleTitle",getString(R.string.sex_change));
			// Passes the displayed label, not the code; the chosen label comes back and
			// updateUserSex converts it.
			intent.putExtra("singleText", mTvSex.getText().toString().trim() );
			startActivityForResult(intent, REQUEST_SEX);
			break;
		//生日
		case R.id.rl_birthday_content:
			String birthday = mTvBirthday.getText().toString();
		if (TextUtils.isEmpty(birthday)) {
			birthday = new Date().toString();
		}
		// The picker always opens on today's date. The picked date is sent as a "year-month-day"
		// string, and mTvBirthday changes only when the server replies.
		Calendar calendar = Calendar.getInstance();
		int yearBrithday = calendar.get(Calendar.YEAR);
		int monthOfYear =  calendar.get(Calendar.MONTH);;
		int dayOfMonth =calendar.get(Calendar.DAY_OF_MONTH);;
		MzDataPicker.showDayPicker(MineUserDataActivity.this,
				yearBrithday, monthOfYear, dayOfMonth,
				new MzDataPicker.OnDayPickerListener() {
					@Override
					public void onResult(int year, int monthOfYear,
							int dayOfMonth) {
						updateUserData(SINGLE_BIRTHDAY, year + "-"
								+ monthOfYear + "-" + dayOfMonth, mTvBirthday);
					}
				});
			break;
		//地址管理
		case R.id.rl_address_content:
			intent.setClass(this,MineAddressActivity.class);
			startActivity(intent);
			break;
		// 账号安全
		case R.id.rl_account_security_content:
			intent.setClass(this,ChangePasswordActivity.class);
			startActivity(intent);
			break;
		// 邀请码
		case R.id.rl_invitation_code_content:
			intent.setClass(this, SingleInputActivity.class);
			intent.putExtra("pageTag", SINGLE_INVITATION_CODE);
			intent.putExtra("singleHint", getString(R.string.invitation_code) );
			intent.putExtra("singleTitle",getString(R.string.invitation_code));
			intent.putExtra("singleMaxLength", 15);
			startActivityForResult(intent, REQUEST_INVITATION_CODE);
			break;

		case R.id.tv_exit_account:
			// Logout opens the login screen with a "fromSetting" marker. It then stores memberId 0
			// and isLogined false, so later requests that read the id send "0".
			clearExit();
			intent.setClass(this, LoginActivity.class);
			intent.putExtra("fromPage", "fromSetting");
			startActivity(intent);
			SharedPreferencesUtil.getInstance(this).putLong("memberId", 0);
			SharedPreferencesUtil.getInstance(this).putBoolean("isLogined",false);
			break;
		case R.id.left_image:
			finish();
			break;
		default:
			break;
		}
	}

	
	

	/**
	 * Date picker whose callback both posts the birthday and sets mTvBirthday at once, without
	 * waiting for the server reply.
	 */
	private void showTimePicker() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(TimeUtil.strToMillis(""));
		MzDataPicker.showDayPicker(MineUserDataActivity.this,
				calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				new MzDataPicker.OnDayPickerListener() {
					@Override
					public void onResult(int year, int 
							monthOfYear, int dayOfMonth) {
						updateUserData(SINGLE_BIRTHDAY, year + "-"
								+ monthOfYear + "-" + dayOfMonth, mTvBirthday);
						mTvBirthday.setText(year + "-"
								+ monthOfYear + "-" + dayOfMonth);
					}
				});

	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result with data is handled here; a cancel leaves every field unchanged.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			// 头像
			case REQUEST_LOGO:
				String path = data.getStringExtra("cropImagePath");
				// The crop path is uploaded off the UI thread; the view changes only after the
				// upload and the modify request both reply.
				new AvatarUploadAsync().execute(path);
				break;
				
			//邀请码	
			case REQUEST_INVITATION_CODE:
				String invitationCode = data
						.getStringExtra("singleInputResult");
				// The invitation code only updates mTvInvitationCode; no request is sent for it.
				if (!TextUtils.isEmpty(invitationCode)) {
					mTvInvitationCode.setText(invitationCode);
				}
				break;
			//昵称	
			case REQUEST_NICK_NAME:
				String nickName = data
						.getStringExtra("singleInputResult");
				updateUserData(SINGLE_NICKNAME,nickName,mTvNickname);
				break;
			case REQUEST_SEX:
				String sex = data
						.getStringExtra("singleInputResult");
				updateUserSex(SINGLE_SEX_TYPE,sex,mTvSex);
				break;
			default:
				break;

			}
		}
		// Separate from the switch: when the crop screen returns RESULT_LOOK with no data, an
		// image viewer opens with an empty path list.
		if (requestCode == REQUEST_LOGO && resultCode == CropImageMainActivity.RESULT_LOOK && data == null) {
			Intent intent = new Intent(this, ImageViewActivity.class);
			intent.putExtra("imagePathKey",
					new ArrayList<String>());
			startActivity(intent);
		}
	}
	
	/**
	 * Posts member_id plus one named field. The callback runs for any reply text without reading
	 * it, and sets targetView only when value is non-empty. A null value is sent as the text
	 * "null" because of the string concatenation.
	 */
	private void updateUserData(String requestStr , final String value,final TextView targetView ) {
		long memberId = SharedPreferencesUtil.getInstance(this).getLong(
				"memberId", 0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", memberId + "");
		map.put(requestStr, value+"");
		HttpUtil.requestJsonStrSaveCookie(this,
				YZHApi.URL_MINE_PERSON_INFO_MODIFY, map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						//显示view 
						if (!TextUtils.isEmpty(value)) {
							targetView.setText(value);
						}
					}
				});
	}
	
	/**
	 * Saves the uploaded avatar URL as "headpic". On reply it shows that URL in the logo view and
	 * sets RESULT_OK with the URL under UPLOAD_LOGO_SUCCESS, so the caller can refresh.
	 */
	private void updateUserData(final String imgUrl) {
		long memberId = SharedPreferencesUtil.getInstance(this).getLong(
				"memberId", 0);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", memberId + "");
		map.put("headpic", imgUrl+"");
		HttpUtil.requestJsonStrSaveCookie(this,
				YZHApi.URL_MINE_PERSON_INFO_MODIFY, map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						ImageLoader mImageLoader = ImageLoader.getInstance(MineUserDataActivity.this);
						mImageLoader.displayImage(imgUrl, mIvLogo);
						Intent intent = new Intent();
						intent.putExtra(UPLOAD_LOGO_SUCCESS, imgUrl);
						setResult(RESULT_OK, intent);
					}
				});
		
	}
	
	/**
	 * Converts the label to a code before posting, for example "女" becomes "1", "男" becomes "2"
	 * and anything else, null included, becomes "0". The view is then given the label, not the
	 * code.
	 */
	private void updateUserSex(String requestStr , final String sex ,final TextView targetView ) {
		long memberId = SharedPreferencesUtil.getInstance(this).getLong(
				"memberId", 0);
		String value;
		if(SINGLE_FEMALE_.equals(sex)){
			value = TAG_FEMALE;
		}else if (SINGLE_MALE_.equals(sex)) {
			value = TAG_MALE;
		}else{
			value = TAG_SEX_SECRET;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", memberId + "");
		map.put(requestStr, value+"");
		HttpUtil.requestJsonStrSaveCookie(this,
				YZHApi.URL_MINE_PERSON_INFO_MODIFY, map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
						//显示view 
						if (!TextUtils.isEmpty(sex)) {
							targetView.setText(sex);
						}
					}
				});
	}

	
	/**
	 * The toast shows in onPreExecute on the UI thread. doInBackground only hands the file to
	 * HttpUtil.uploadImg and returns, so the result is handled in the upload listener and
	 * onPostExecute has nothing to do.
	 */
	class AvatarUploadAsync extends AsyncTask<String, Integer, Void> {
		String path= "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ToastUtil.showCenterToast(MineUserDataActivity.this, "头像上传中",
					Toast.LENGTH_SHORT);
		}

		@Override
		protected Void doInBackground(String... params) {
			 // The path is kept in a field so the failure branch can show the local file again.
			 path = params[0];
			HttpUtil.uploadImg(path, new PostUploadRequest.LoadImgResponseListener() {
				@Override
				public void onResponse(String jsonStr) {
					// An empty reply is ignored with no toast. Only a response of "success" leads
					// to saving the returned result as the new avatar URL.
					if (!TextUtils.isEmpty(jsonStr)) {
						Gson gson = new Gson();
						BaseBean<String> item = gson.fromJson(jsonStr,
								BaseBean.class);
						if (item.getResponse().equals("success")) {
							ToastUtil.showCenterToast(
									MineUserDataActivity.this, "上传成功!",
									Toast.LENGTH_SHORT);
							updateUserData(item.getResult());
						} else {
							ToastUtil.showCenterToast(
									MineUserDataActivity.this, "上传失败!",
									Toast.LENGTH_SHORT);
							ImageLoader mImageLoader = ImageLoader
									.getInstance(MineUserDataActivity.this);
							mImageLoader.displayImage("file:///"+path, mIvLogo, new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.log_text)
							.showImageOnFail(R.drawable.log_text)
							.cacheInMemory(false)
							.cacheOnDisc(false).build());
						}
					}
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
}
