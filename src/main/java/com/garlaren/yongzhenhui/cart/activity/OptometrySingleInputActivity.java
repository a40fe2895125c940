/*
 * A single-field input screen that shows either a phone/contact field or an address field, chosen
 * by the page tag extra, and hands the entered value back to its caller. The phone icon opens the
 * system contact picker, and onActivityResult copies the picked contact's name and a phone number
 * into the contact and phoneNum fields. It then fills the visible field with one of them,
 * depending on the page tag. The address icon asks the application for a location string and
 * writes it into the address field. Confirm returns the result as a plain SINGLE_RESULT extra and
 * also inside a bundle under CONTACT_INFO that holds both contact and phone.
 */
package com.garlaren.yongzhenhui.cart.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.YZHApplication;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.EditTextClick;

public class OptometrySingleInputActivity extends BaseActivity{
	public static final String SINGLE_PHONE = "phone";
	public static final String SINGLE_CONTACT = "contact";
	public static final String SINGLE_ADDRESS = "address";
	public static final String SINGLE_TAG_PAGE = "pageTag";
	public static final String SINGLE_RESULT = "result";
	@ViewInject(R.id.ll_appointment_address)
	private LinearLayout ll_appointment_address;
	@ViewInject(R.id.ll_appointment_phone)
	private LinearLayout ll_appointment_phone;
	@ViewInject(R.id.et_appointment_address)
	private EditText et_appointment_address;
	@ViewInject(R.id.et_appointment_address_detail)
	private EditTextClick et_appointment_address_detail;
	@ViewInject(R.id.et_appointment_phone)
	private EditText et_appointment_phone;
	/**
	 * Set once in init from the launching intent, and read again on confirm and after a contact
	 * pick; a missing or unknown tag matches no branch, so the layout's own visibility stays in
	 * place.
	 */
	private String mPageTage;
	/**
	 * contact and phoneNum start empty, may be filled by a contact pick, and are overwritten on
	 * confirm only for the matching page; both always go into the returned bundle.
	 */
	private String contact = "";
	private String phoneNum = "";
	public static final String CONTACT_INFO = "contactInfo";
	@Override
	public void addViewIntoContent() {
		View mainView = View.inflate(this, R.layout.activity_optometry_single_input, null);
		mBaseContent.addView(mainView);
		setRightTxt(R.string.confirm);
		mTvRight.setBackgroundDrawable(ResourcesUtil.getDrawable(R.drawable.btn_white_selector));
		setLeftDrawable(R.drawable.common_back);
		// Injection must come before init, because init reads the injected views to set their
		// visibility.
		ViewUtils.inject(this, mainView);
		init();
		addListener();
	}
		
	private void init() {
		mPageTage = getIntent().getStringExtra(SINGLE_TAG_PAGE);
		// The contact and phone pages show the same views and title; they differ only in what a
		// contact pick writes into the field and which bundle key the result overrides.
		if(SINGLE_CONTACT.equals(mPageTage)){
			ll_appointment_phone.setVisibility(View.VISIBLE);
			setTitle(R.string.optometry_phone);
			ll_appointment_address.setVisibility(View.GONE);
			et_appointment_address_detail.setVisibility(View.GONE);			
		}else if(SINGLE_ADDRESS.equals(mPageTage)){
			ll_appointment_phone.setVisibility(View.GONE);
			ll_appointment_address.setVisibility(View.VISIBLE);
			et_appointment_address_detail.setVisibility(View.VISIBLE);
			setTitle(R.string.optometry_address);
		}else if(SINGLE_PHONE.equals(mPageTage)){
			ll_appointment_phone.setVisibility(View.VISIBLE);
			setTitle(R.string.optometry_phone);
			ll_appointment_address.setVisibility(View.GONE);
			et_appointment_address_detail.setVisibility(View.GONE);		
		}
	}

	private void addListener() {
		
	}

	@Override
	@OnClick({R.id.right_view,R.id.left_image,R.id.iv_phone,R.id.iv_address})
	public void onClick(View v){
		switch(v.getId()){
		case R.id.iv_phone:
			getTel();
			break;
		case R.id.iv_address:
			setLocation();
			break;
		case R.id.left_image:
			finish();
			break;
		case R.id.right_view:
			String result = new String();
			// The phone field's trimmed text is taken on any page when it is non-empty; on the
			// address page the next check replaces it.
			if(!TextUtils.isEmpty(et_appointment_phone.getText().toString())){
				result = et_appointment_phone.getText().toString().trim();
			}
			// only the address page returns the address text as result
			if(et_appointment_address != null && et_appointment_address_detail != null && SINGLE_ADDRESS.equals(mPageTage)){
				// The two address parts are joined with no separator, so "A Road" and "No. 5" give
				// "A RoadNo. 5".
				result = et_appointment_address.getText().toString().trim()+et_appointment_address_detail.getText().toString().trim();
			}
			
			Intent intent = new Intent();
			intent.putExtra(OptometrySingleInputActivity.SINGLE_RESULT, result);
			Bundle bundle = new Bundle();
			// The callers read only the bundle, so the typed text goes there too.
			if(SINGLE_CONTACT.equals(mPageTage)){
				contact = result;
			}else if(SINGLE_PHONE.equals(mPageTage)){
				phoneNum = result;
			}
			bundle.putString(SINGLE_CONTACT, contact);
			bundle.putString(SINGLE_PHONE, phoneNum);
			intent.putExtra(CONTACT_INFO, bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
	
	/**
	 * 获取用户位置信息
	 */
	private void setLocation(){
		// A non-empty location replaces the address field text; an empty one only shows a toast
		// and leaves the field unchanged.
		YZHApplication.getInstance().beginLocation(new YZHApplication.OnLocationListener() {
			@Override
			public void onLocation(String location) {
				if (!TextUtils.isEmpty(location))
				{
					et_appointment_address.setText(location);
				}
				else
				{
					ToastUtil.showCenterToast(
							YZHApplication.applicationContext,
							ResourcesUtil
							.getString(R.string.setting_locatioin_by_user), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * <获取手机联系人>
	 */
	public void getTel() {
		// Request code 0 is never checked; onActivityResult reacts to the result code alone.
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI), 0);
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns a code other than RESULT_OK and leaves every field unchanged.
		if (RESULT_OK == resultCode) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			// Only the first row of the picked contact is read, for its display name and its id.
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			contact = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			// The contact id is concatenated into the selection, so this matches every phone row
			// whose CONTACT_ID equals it.
			Cursor phone = contentResolver.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, 
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
					+ " = " + contactId, null, null);
			
			// Each row overwrites phoneNum, so for a contact with two numbers the second is kept;
			// with no rows phoneNum keeps its previous value.
			while (phone.moveToNext()) {
				phoneNum = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			}
			
			// contact and phoneNum are already updated at this point even when the field is left
			// untouched here.
			if(TextUtils.isEmpty(contact) || TextUtils.isEmpty(phoneNum)){
				return;
			}else{
				// The contact page shows the name and the phone page shows the number in the same
				// field; the address page shows neither.
				if(SINGLE_CONTACT.equals(mPageTage)){
					et_appointment_phone.setText(contact+"");
				}else if(SINGLE_PHONE.equals(mPageTage)){
					et_appointment_phone.setText(phoneNum+"");
				}
			}
		}
	}
}
