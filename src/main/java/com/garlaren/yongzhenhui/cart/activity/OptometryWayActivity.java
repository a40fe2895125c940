/*
 * Lets the user choose how optometry data is supplied: their own record, a shop appointment or a
 * home appointment. Each choice launches the matching activity for a result under its own request
 * code. onActivityResult maps the returned code to an id and a type label, then finishes with
 * RESULT_OK carrying both, so a choice is only passed back once the child screen reports success.
 */
package com.garlaren.yongzhenhui.cart.activity;

import android.content.Intent;
import android.view.View;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OptometryCenterActivity;
import com.garlaren.yongzhenhui.firstpage.bean.OptometryBean;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

public class OptometryWayActivity extends BaseActivity{
	public static final String TAG_OPTOMETRY_WAY = "optometryWayTag";
	public static final String TAG_OPTOMETRY_UPLOAD = "optometryUploadTag";
	public static final String TAG_OPTOMETRY_SHOP = "optometryShopTag";
	public static final String TAG_OPTOMETRY_HOME = "optometryHomeTag";
	public static final String TAG_OPTOMETRY_WAY_TYPE = "optometryWayType";
	public static final int REQUEST_OPTOMETRY_UPLOAD = 1;
	public static final int REQUEST_OPTOMETRY_SHOP = 2;
	public static final int REQUEST_OPTOMETRY_HOME = 3;
	/**
	 * Used as the id for both appointment choices, which carry no record id.
	 */
	public static final int REQUEST_DEFAULT = -1;
	/**
	 * Id and label keep their last values between results; they start as 0 and the empty string.
	 */
	public int mOptometryId = 0;
	public String mOptometryType = "";
	
	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_optometry_way, null);
		
		mHeadLayout.setVisibility(View.VISIBLE);
		setLeftDrawable(R.drawable.back_selector);
		setTitle(R.string.optometry_way);
		mBaseContent.addView(mainView);
		
		ViewUtils.inject(this);
		loadData();
	}
	
	public void loadData(){
		
	}
	
	@Override
	@OnClick({R.id.left_image,R.id.ll_own,R.id.ll_appoinment_shop,R.id.ll_appoinment_home})
	public void onClick(View view){
		Intent intent = new Intent();
		
		switch (view.getId()) {
		case R.id.ll_own:
			//指定自己的验光单
			intent.setClass(this ,OptometryCenterActivity.class);
			startActivityForResult(intent, REQUEST_OPTOMETRY_UPLOAD);
			break;
		case R.id.ll_appoinment_shop:
			//到店验光
			intent.setClass(this, OptometryAppointmentShopActivity.class);
			startActivityForResult(intent, REQUEST_OPTOMETRY_SHOP);
			break;
		case R.id.ll_appoinment_home:
			//上门验光
			intent.setClass(this, OptometryAppointmentHomeActivity.class);
			startActivityForResult(intent, REQUEST_OPTOMETRY_HOME);
			break;
		case R.id.left_image:
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any result other than RESULT_OK leaves this screen open, so the user can choose again.
		if(RESULT_OK == resultCode){
			switch (requestCode) {
			case REQUEST_OPTOMETRY_UPLOAD:
				// With no data the id and label stay as they were, yet the screen still returns
				// RESULT_OK below.
				if(null != data){
					OptometryBean optometryBean = (OptometryBean)data.getSerializableExtra(TAG_OPTOMETRY_UPLOAD);
					// The record's optometry_id is cast to int before being stored.
					mOptometryId = (int)optometryBean.optometry_id;
					mOptometryType = ResourcesUtil.getString(R.string.optometry_own);
				}
				break;
			case REQUEST_OPTOMETRY_SHOP:
				mOptometryId = REQUEST_DEFAULT;
				mOptometryType = ResourcesUtil.getString(R.string.optometry_appoinment_shop);
				break;
			case REQUEST_OPTOMETRY_HOME:
				mOptometryId = REQUEST_DEFAULT;
				mOptometryType = ResourcesUtil.getString(R.string.optometry_appoinment_home);
				break;

			// An unknown request code still reaches the return below with the current id and
			// label.
			default:
				break;
			}
			
			Intent intent = new Intent();
			// The id is sent as a string, so a shop appointment gives "-1" and an own record with
			// id 42 gives "42".
			intent.putExtra(TAG_OPTOMETRY_WAY, mOptometryId+"");
			intent.putExtra(TAG_OPTOMETRY_WAY_TYPE, mOptometryType);
			setResult(RESULT_OK, intent);
			finish();
		}
		
	}
	
}
