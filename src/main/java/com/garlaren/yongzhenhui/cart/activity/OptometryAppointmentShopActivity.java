/*
 * Collects contact, phone, date, store and a note for an in-store optometry appointment and
 * submits them to the appointment save endpoint. Contact and phone come from
 * OptometrySingleInputActivity, the store from OwnPlaceActivity and the date from a day picker.
 * Each value is written into its field in onActivityResult or the picker callback. A successful
 * save returns RESULT_OK with optometryWayTag 2 and finishes.
 */
package com.garlaren.yongzhenhui.cart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.bean.ShopBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.datepicker.MzDataPicker;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 功能:选择门店预约
 */
public class OptometryAppointmentShopActivity extends BaseActivity {
    @ViewInject(R.id.et_contact)
    private EditText et_contact;//联系人
    @ViewInject(R.id.et_phone)
    private EditText et_phone;//联系电话
    @ViewInject(R.id.et_time)
    private EditText et_time;//选择时间
    @ViewInject(R.id.et_address)
    private EditText et_address;//地址
    @ViewInject(R.id.et_message)
    private EditText et_message;//备注
    /**
     * Sent as storeid with every appointment; nothing in this class changes it.
     */
    private int storeId = 0;//验光预约加盟店ID 固定为0
    /**
     * Value sent as the type parameter in the save request.
     */
    private static final int APPOINTMENT_TYPE_SHOP = 1; //门店预约type类型值
    /**
     * Request codes for OptometrySingleInputActivity; both fill the contact and phone fields from
     * the returned bundle.
     */
    private static final int CONTACT = 1; //联系人回调值
    private static final int PHONE = 11; //联系电话回调值
    private static final int ADDRESS = 2; //地址回调值
    /**
     * Request code for OwnPlaceActivity, whose result carries the chosen store as a ShopBean under
     * dataTag.
     */
    private static final int REQUEST_ADDRESS = 100;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(OptometryAppointmentShopActivity.this, R.layout.activity_optometry_appointment_shop, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.optometry_appoinment_shop);
        mBaseContent.addView(mainView);
        ViewUtils.inject(OptometryAppointmentShopActivity.this);
        init();
    }

    /**
     * Called from addViewIntoContent after view injection; it has no body.
     */
    public void init() {

    }

    @OnClick({R.id.left_image, R.id.tv_confirm, R.id.et_contact, R.id.et_phone, R.id.et_time, R.id.et_address})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.et_contact:
                //填写联系方式
                Intent contactInfoIntent = new Intent(OptometryAppointmentShopActivity.this, OptometrySingleInputActivity.class);
                contactInfoIntent.putExtra("pageTag", "contact");
                startActivityForResult(contactInfoIntent, CONTACT);
                break;
            case R.id.et_phone:
                Intent contactPhoneIntent = new Intent(OptometryAppointmentShopActivity.this, OptometrySingleInputActivity.class);
                contactPhoneIntent.putExtra("pageTag", "phone");
                startActivityForResult(contactPhoneIntent, PHONE);
                break;
            case R.id.et_time:
                //选择预约时间
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Opens on the current year and zero-based month with the day one past today. The
                // callback writes year-month-day joined with hyphens and no zero padding.
                MzDataPicker.showDayPicker(OptometryAppointmentShopActivity.this, year, month, day + 1, new MzDataPicker.OnDayPickerListener() {
                    @Override
                    public void onResult(int year, int month, int day) {
                        et_time.setText(year + "-" + month + "-" + day);
                    }
                });
                break;
            case R.id.et_address:
                // The address field is filled from a chosen store rather than typed text.
                Intent addressIntent = new Intent(OptometryAppointmentShopActivity.this, OwnPlaceActivity.class);
                startActivityForResult(addressIntent, REQUEST_ADDRESS);
                break;
            case R.id.tv_confirm: //提交预约
                saveAppointmens();
                break;
        }
    }

    /**
     * 保存预约
     */
    private void saveAppointmens() {
        // Member id from preferences, or 0 when none is stored; every field is sent as its current
        // text, whether empty or not.
        long member_id = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0L);
        HashMap<String, String> parms = new HashMap<>();
        parms.put("member_id", member_id + "");
        parms.put("type", APPOINTMENT_TYPE_SHOP + "");
        parms.put("appointmentstime", et_time.getText().toString());
        parms.put("linkman", et_contact.getText().toString());
        parms.put("linkmobile", et_phone.getText().toString());
        parms.put("address", et_address.getText().toString());
        parms.put("message", et_message.getText().toString());
        parms.put("storeid", storeId + "");

        HttpUtil.requestJsonSaveCookie(OptometryAppointmentShopActivity.this, YZHApi.URL_APPOINTMENTS_SAVE, parms, new HttpUtil.ResponseListener() {
            @Override
            public void getResponseJsonObj(BaseBean baseBean) {
                // Once the request responds, returns optometryWayTag 2 with RESULT_OK and closes
                // the screen.
                Intent intent = new Intent();
                intent.putExtra("optometryWayTag", 2);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Defaults to empty strings, so a result without the contactInfo bundle, such as the
            // store pick, leaves contact and phone empty instead of null.
            String contact="";
            String phoneNum="";
            Bundle bundle = data.getBundleExtra("contactInfo");
            if (bundle != null) {
                 contact = bundle.getString("contact");
                 phoneNum = bundle.getString("phone");
            }
            // Store chosen in OwnPlaceActivity; it may be null, so it is checked before use.
            ShopBean result = (ShopBean) data.getSerializableExtra("dataTag");
            switch (requestCode) {
                case CONTACT://联系人
                    // Both contact requests fill both fields, each only when its returned value is
                    // non-empty.
                    if (!TextUtils.isEmpty(phoneNum))  //联系方式
                    {
                        et_phone.setText(phoneNum);
                    }
                    if (!TextUtils.isEmpty(contact)) {
                        et_contact.setText(contact);  //联系人
                    }
                    break;
                case PHONE:
                    if (!TextUtils.isEmpty(contact))  //联系人
                    {
                        et_contact.setText(contact);
                    }
                    if (!TextUtils.isEmpty(phoneNum))  //联系电话
                    {
                        et_phone.setText(phoneNum);
                    }
                    break;
                case REQUEST_ADDRESS:
                    // Only the store name (mingcheng) is shown, and no other ShopBean data is kept
                    // here.
                    if(result!=null) {
                        et_address.setText(result.mingcheng);
                    }
                    break;
            }
        }
    }
}
