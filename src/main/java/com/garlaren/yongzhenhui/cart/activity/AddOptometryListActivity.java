/*
 * Lets the user fill in an optometry record: a type is picked first, then each right and left eye
 * value is picked from the lists that belong to that type, through a bottom-aligned
 * OptometryDialog. The lists come from JSON kept in mJsonStr, which is read from
 * OptometryParamsTable or, when that table is empty, fetched from the network, inserted into the
 * table and parsed again. Confirm posts every field plus the picture URL, and on reply returns an
 * OptometryBean to the caller with RESULT_OK. A picture is cropped in CropImageMainActivity and
 * uploaded on a background task, and the upload reply replaces mPicUrl.
 */
package com.garlaren.yongzhenhui.cart.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.cart.bean.OptometryParametersBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.OptometryDialog;
import com.garlaren.yongzhenhui.firstpage.bean.OptometryBean;
import com.garlaren.yongzhenhui.global.crop.CropImageMainActivity;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.db.DBHelper;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.volley.net.PostUploadRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOptometryListActivity extends BaseActivity {

	@ViewInject(R.id.tv_optometry_type)
	private TextView mTvOptometryType;
	@ViewInject(R.id.tv_r_sph)
	private TextView mTvRSph;
	@ViewInject(R.id.tv_l_sph)
	private TextView mTvLSph;
	@ViewInject(R.id.tv_r_cyl)
	private TextView mTvRCyl;
	@ViewInject(R.id.tv_l_cyl)
	private TextView mTvLCyl;
	@ViewInject(R.id.tv_r_axis)
	private TextView mTvRAxis;
	@ViewInject(R.id.tv_l_axis)
	private TextView mTvLAxis;
	@ViewInject(R.id.tv_r_add)
	private TextView mTvRAdd;
	@ViewInject(R.id.tv_l_add)
	private TextView mTvLAdd;
	@ViewInject(R.id.tv_r_pd)
	private TextView mTvRPd;
	@ViewInject(R.id.tv_l_pd)
	private TextView mTvLPd;
	@ViewInject(R.id.et_desc)
	private EditText et_desc;

	/**
	 * 验光参数字符串集合
	 */
	private String mJsonStr = "";
	/**
	 * Filled by getOptometryParams, one entry per optometry type; each entry carries a gtype and
	 * per-eye value arrays that onClick hands to the dialog.
	 */
	private ArrayList<OptometryParametersBean> optometryParametersBeans;
	/**
	 * Sent as "pic" on save; it stays "00" until an upload reply with response "success" calls
	 * setPicUrl.
	 */
	private String mPicUrl = DEFAULT_PARAM;
	private static final String DEFAULT_PARAM = "00";
	public static final String TAG_ADD_OPTOMETRY = "addOptometryTag";
	/**
	 * Set in getOptometryParams and later passed to DBHelper.onCreate in loadData's reply, so the
	 * table is created with the handle opened before the request was sent.
	 */
	private SQLiteDatabase db;

	/**
	 * 上传图片REQUEST码
	 */
	public static final int REQUEST_IMG = 100;

	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_add_optometry_list, null);
		mHeadLayout.setVisibility(View.VISIBLE);
		setRightTxt(R.string.clear);
		mTvRight.setBackgroundResource(R.drawable.btn_white_selector);
		setLeftDrawable(R.drawable.common_back);
		setTitle(R.string.add_optometry);
		mBaseContent.addView(mainView);
		ViewUtils.inject(this);
		getOptometryParams();
	}

	@OnClick({ R.id.left_image, R.id.right_view, R.id.rl_optometry_type, R.id.tv_r_sph, R.id.tv_r_cyl, R.id.tv_r_add,
			R.id.tv_r_axis, R.id.tv_r_pd, R.id.tv_l_pd, R.id.tv_l_add, R.id.tv_l_axis, R.id.tv_l_cyl, R.id.tv_l_sph,
			R.id.tv_confirm, R.id.tv_upload_img })
	@Override
	public void onClick(View v) {
		// A new dialog is built on every click, including back, confirm and clear, so no dialog
		// state carries over between clicks.
		final OptometryDialog dialog = new OptometryDialog(AddOptometryListActivity.this);
		Window window = dialog.getWindow();
		window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		// 验光类型集合
		String[] optometryType = new String[optometryParametersBeans.size()];
		// 初始化实体
		OptometryParametersBean optometryParameters = new OptometryParametersBean();

		/**
		 * 为了避免验光参数集合没有数据或null的情况现做如下处理
		 */
		if (!optometryParametersBeans.isEmpty() && optometryParametersBeans.size() != 0 && optometryType != null
				&& optometryType.length != 0) {
			/**
			 * 遍历后台的集合，为本地验光类型集合赋值
			 */
			for (int i = 0; i < optometryParametersBeans.size(); i++) {
				OptometryParametersBean optometryParametersBean = optometryParametersBeans.get(i);
				optometryType[i] = optometryParametersBean.gtype;
				/**
				 * 遍历时，可以判断哪个验光类型被选中，根据选中的验光类型给实体赋值，方便后面取单个验光类型的各验光参数数组
				 */
				if (mTvOptometryType.getText().equals(optometryType[i])) {
					optometryParameters = optometryParametersBean;
				}
			}
		}

		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.rl_optometry_type:
			setOptometryType(dialog, mTvOptometryType, R.string.optometry_type_select_desc, optometryType);
			break;
		case R.id.tv_r_sph:
			setOptometryParameter(dialog, mTvRSph, R.string.optometry_r, R.string.optometry_sph,
					optometryParameters.rightSphArray);
			break;
		case R.id.tv_r_cyl:
			setOptometryParameter(dialog, mTvRCyl, R.string.optometry_r, R.string.optometry_cyl,
					optometryParameters.rightCylArray);
			break;
		case R.id.tv_r_add:
			setOptometryParameter(dialog, mTvRAdd, R.string.optometry_r, R.string.optometry_add,
					optometryParameters.rightAddArray);
			break;
		case R.id.tv_r_axis:
			setOptometryParameter(dialog, mTvRAxis, R.string.optometry_r, R.string.optometry_axis,
					optometryParameters.rightAxisArray);
			break;
		case R.id.tv_r_pd:
			setOptometryParameter(dialog, mTvRPd, R.string.optometry_r, R.string.optometry_pd,
					optometryParameters.rightPDArray);
			break;
		case R.id.tv_l_pd:
			setOptometryParameter(dialog, mTvLPd, R.string.optometry_l, R.string.optometry_pd,
					optometryParameters.leftPDArray);
			break;
		case R.id.tv_l_axis:
			setOptometryParameter(dialog, mTvLAxis, R.string.optometry_l, R.string.optometry_axis,
					optometryParameters.leftAxisArray);
			break;
		case R.id.tv_l_cyl:
			setOptometryParameter(dialog, mTvLCyl, R.string.optometry_l, R.string.optometry_cyl,
					optometryParameters.leftCylArray);
			break;
		case R.id.tv_l_add:
			setOptometryParameter(dialog, mTvLAdd, R.string.optometry_l, R.string.optometry_add,
					optometryParameters.leftAddArray);
			break;
		case R.id.tv_l_sph:
			setOptometryParameter(dialog, mTvLSph, R.string.optometry_l, R.string.optometry_sph,
					optometryParameters.leftSphArray);
			break;
		case R.id.tv_confirm:
			saveOptometryParams();
			break;
		case R.id.tv_upload_img:
			// The crop result comes back in onActivityResult under REQUEST_IMG; the 200 width and
			// height extras are read by the crop screen.
			Intent i = new Intent(this, CropImageMainActivity.class);
			i.putExtra("width", 200);
			i.putExtra("height", 200);
			startActivityForResult(i, REQUEST_IMG);
			break;
		// Clear empties the ten value fields but keeps the chosen type, the description and
		// mPicUrl.
		case R.id.right_view:
			dialog.dismiss();
			mTvRSph.setText("");
			mTvLSph.setText("");
			mTvRCyl.setText("");
			mTvLCyl.setText("");
			mTvRAxis.setText("");
			mTvLAxis.setText("");
			mTvRPd.setText("");
			mTvLPd.setText("");
			mTvRAdd.setText("");
			mTvLAdd.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * 上传参数
	 */
	private void saveOptometryParams() {
		// Nothing is sent and no message is shown when no type is chosen; the value fields may
		// still be empty strings and are sent as they are.
		if (!TextUtils.isEmpty(mTvOptometryType.getText().toString())) {
			HashMap<String, String> map = new HashMap<String, String>();
			// memberId falls back to 0 when it is not stored, and is then sent as "0".
			long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0L);
			map.put("member_id", "" + memberId);
			map.put("gtype", mTvOptometryType.getText().toString().trim());
			map.put("leftSph", mTvLSph.getText().toString().trim());
			map.put("rightSph", mTvRSph.getText().toString().trim());
			map.put("leftPD", mTvLPd.getText().toString().trim());
			map.put("rightPD", mTvRPd.getText().toString().trim());
			map.put("leftCyl", mTvLCyl.getText().toString().trim());
			map.put("rightCyl", mTvRCyl.getText().toString().trim());
			map.put("leftAxis", mTvLAxis.getText().toString().trim());
			map.put("rightAxis", mTvRAxis.getText().toString().trim());
			map.put("leftAdd", mTvLAdd.getText().toString().trim());
			map.put("rightAdd", mTvRAdd.getText().toString().trim());
			map.put("desc", et_desc.getText().toString().trim());
			map.put("pic", mPicUrl);
			HttpUtil.requestJsonStrSaveCookie(AddOptometryListActivity.this, YZHApi.URL_OPT_SAVE, map,
					new HttpUtil.StringResponseListener() {
						@Override
						public void getResponseJsonStr(String jsonStr) {
							// The reply text is not read. The returned bean is rebuilt from the
							// screen's current field values and carries no picture URL.
							ToastUtil.showToast(AddOptometryListActivity.this, "上传成功", Toast.LENGTH_SHORT);
							// 实例化实体对象
							OptometryBean optometryBean = new OptometryBean();
							// 给实体对象赋值
							optometryBean.gtype = mTvOptometryType.getText().toString().trim();
							optometryBean.leftSph = mTvLSph.getText().toString().trim();
							optometryBean.rightSph = mTvRSph.getText().toString().trim();
							optometryBean.leftPD = mTvLPd.getText().toString().trim();
							optometryBean.rightPD = mTvRPd.getText().toString().trim();
							optometryBean.leftCyl = mTvLCyl.getText().toString().trim();
							optometryBean.rightCyl = mTvRCyl.getText().toString().trim();
							optometryBean.leftAxis = mTvLAxis.getText().toString().trim();
							optometryBean.rightAxis = mTvRAxis.getText().toString().trim();
							optometryBean.leftAdd = mTvLAdd.getText().toString().trim();
							optometryBean.rightAdd = mTvRAdd.getText().toString().trim();
							optometryBean.desc = et_desc.getText().toString().trim();
							// 用intent把结果返回给上一页面
							Intent intent = new Intent();
							// The caller gets the bean back under TAG_ADD_OPTOMETRY in its
							// onActivityResult data.
							intent.putExtra(TAG_ADD_OPTOMETRY, optometryBean);
							AddOptometryListActivity.this.setResult(RESULT_OK, intent);
							AddOptometryListActivity.this.finish();
						}
					});
		}
	}

	/**
	 * 设置验光Type
	 * 
	 * @param dialog
	 * @param view
	 * @param stringId
	 * @param optometryTypes
	 */
	private void setOptometryType(final OptometryDialog dialog, final TextView view, int stringId,
			String[] optometryTypes) {
		// The array is empty when no parameters have been loaded, which is shown as a connection
		// failure.
		if (optometryTypes != null && optometryTypes.length != 0) {
			dialog.show();
			dialog.setmTitleAndItem(ResourcesUtil.getString(stringId), optometryTypes,
					new OptometryDialog.OnItemClickListener() {
						@Override
						public void onItemClick(String item) {
							view.setText(item);
							dialog.dismiss();
						}
					});
		} else {
			ToastUtil.showToast(AddOptometryListActivity.this, R.string.connect_failuer_toast, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 设置验光参数
	 * 
	 * @param dialog
	 * @param view
	 * @param stringId1
	 * @param stringId2
	 * @param paramsArr
	 */
	private void setOptometryParameter(final OptometryDialog dialog, final TextView view, int stringId1,
			int stringId2, String[] paramsArr) {
		// A type must be chosen first, because the value lists come from that type's entry in
		// onClick.
		if (TextUtils.isEmpty(mTvOptometryType.getText())) {
			// 请先选择验光类型
			ToastUtil.showToast(AddOptometryListActivity.this, R.string.optometry_tip, Toast.LENGTH_SHORT);
		} else {
			dialog.show();
			// When the array is null, the dialog is still shown but its title and items are not
			// set here.
			if (paramsArr != null) {
				dialog.setmTitleAndItem(ResourcesUtil.getString(stringId1) + ResourcesUtil.getString(stringId2),
						paramsArr, new OptometryDialog.OnItemClickListener() {

							@Override
							public void onItemClick(String item) {
								view.setText(item);
								dialog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * 加载验光参数
	 */
	private void getOptometryParams() {
		// The list is reset on every call. On a first run the network reply calls this method
		// again, which rebuilds the list once mJsonStr holds the reply.
		optometryParametersBeans = new ArrayList<OptometryParametersBean>();
		/**
		 * 如果内存中数据为空，则从数据库缓存中拿
		 */
		if (TextUtils.isEmpty(mJsonStr)) {
			try {
				db = DBHelper.getInstance(this).getWritableDatabase();
				// Only the first row's OptometryJsonStr is used; any later rows are ignored.
				Cursor query = DBHelper.getInstance(this).query("SELECT * FROM OptometryParamsTable");
				if (query.moveToNext()) {
					int columnIndex = query.getColumnIndex("OptometryJsonStr");
					mJsonStr = query.getString(columnIndex);
				}
				/**
				 * 数据库也未存储数据，则从网络加载
				 */
				if (TextUtils.isEmpty(mJsonStr)) {
					// Until the reply arrives mJsonStr is empty, the parse below fails and the list
					// stays empty; the reply parses it again.
					loadData();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// mJsonStr must be a JSON object whose "content" field holds an array of parameter beans.
		// An empty mJsonStr makes the JSONObject constructor throw JSONException, which is caught,
		// and the list stays empty.
		Gson gson = new Gson();
		try {
			JSONObject joResult = new JSONObject(mJsonStr);
			Type listTypeData = new TypeToken<ArrayList<OptometryParametersBean>>() {
			}.getType();
			optometryParametersBeans = gson.fromJson(joResult.getString("content"), listTypeData);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The request carries an empty parameter map.
		HttpUtil.requestJsonStrSaveCookie(AddOptometryListActivity.this, YZHApi.URL_OPT_CHOOSE, map,
				new HttpUtil.StringResponseListener() {

					@Override
					public void getResponseJsonStr(String jsonStr) {
						// The response is kept in memory and in the database. Later openings of
						// this screen read it from the database instead of the network.
						mJsonStr = jsonStr;
						// 创建数据表
						DBHelper.getInstance(AddOptometryListActivity.this).onCreate(db);
						// 创建ContentValues
						ContentValues values = new ContentValues();
						values.put("OptometryJsonStr", mJsonStr);
						DBHelper.getInstance(AddOptometryListActivity.this).insertDb("OptometryParamsTable", values);
						// mJsonStr is now non-empty, so this call skips the cache and network
						// branch and only parses.
						getOptometryParams();
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = "";
		// Only a RESULT_OK result with data under REQUEST_IMG starts an upload; a cancel or any
		// other code does nothing.
		switch (resultCode) {
		case RESULT_OK:
			if (data == null) {
				return;
			}
			switch (requestCode) {
			case REQUEST_IMG:
				path = data.getStringExtra("cropImagePath");
				new AvatarUploadAsync().execute(path);
				break;
			default:
				break;
			}
			break;
		case RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	/**
	 * 设置Url
	 * 
	 * @param picUrl
	 */
	private void setPicUrl(String picUrl) {
		mPicUrl = picUrl;
	}

	// 修改用户数据
	private void updateUserData(String imgUrl) {
		// Posts imgUrl as "headpic" for the stored member id; the reply is ignored.
		long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0L);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("member_id", "" + memberId);
		map.put("headpic", "" + imgUrl);
		HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_MINE_PERSON_INFO_MODIFY, map,
				new HttpUtil.StringResponseListener() {
					@Override
					public void getResponseJsonStr(String jsonStr) {
					}
				});
	}

	/**
	 * 图片上传异步
	 */
	class AvatarUploadAsync extends AsyncTask<String, Integer, Void> {
		/**
		 * Holds the path given to the last execute call.
		 */
		String path = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ToastUtil.showCenterToast(AddOptometryListActivity.this, "图片上传中", Toast.LENGTH_SHORT);
		}

		@Override
		protected Void doInBackground(String... params) {
			path = params[0];
			// doInBackground returns as soon as the path is handed to HttpUtil.uploadImg, so
			// onPostExecute can run before the upload reply, and mPicUrl changes only inside this
			// listener.
			HttpUtil.uploadImg(path, new PostUploadRequest.LoadImgResponseListener() {

				@Override
				public void onResponse(String jsonStr) {
					if (!TextUtils.isEmpty(jsonStr)) {
						Gson gson = new Gson();
						// Parsed as a raw BaseBean. A "success" response stores getResult as the
						// picture URL sent by the next save; any other response leaves mPicUrl
						// unchanged.
						BaseBean<String> item = gson.fromJson(jsonStr, BaseBean.class);
						if (item.getResponse().equals("success")) {
							ToastUtil.showCenterToast(AddOptometryListActivity.this, "上传成功!", Toast.LENGTH_SHORT);
							setPicUrl(item.getResult());
						} else {
							ToastUtil.showCenterToast(AddOptometryListActivity.this, "上传失败!", Toast.LENGTH_SHORT);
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
