/*
 * Collects contact, phone, date, address and a note for a home-visit optometry appointment and
 * submits them to the appointment save endpoint. Tapping a field opens
 * OptometrySingleInputActivity or a day picker, and onActivityResult writes returned values back
 * into the fields according to the request code. A successful save returns RESULT_OK with
 * optometryWayTag 3 and finishes.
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
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.datepicker.MzDataPicker;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 功能:上门预约
 */
public class OptometryAppointmentHomeActivity extends BaseActivity {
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
    private static final int APPOINTMENT_TYPE_HOME = 1; //上门预约type类型值
    /**
     * Request codes for OptometrySingleInputActivity; onActivityResult uses them to decide which
     * fields the returned data fills.
     */
    private static final int CONTACT = 1; //联系人回调值
    private static final int PHONE = 11; //联系电话回调值
    private static final int ADDRESS = 2; //地址回调值

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(OptometryAppointmentHomeActivity.this, R.layout.activity_optometry_appointment_home, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.optometry_appoinment_home);
        mBaseContent.addView(mainView);
        ViewUtils.inject(OptometryAppointmentHomeActivity.this);
        loadData();
    }

    /**
     * Called from addViewIntoContent after view injection; it has no body, so nothing is loaded.
     */
    public void loadData () {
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
                Intent contactInfoIntent = new Intent(OptometryAppointmentHomeActivity.this, OptometrySingleInputActivity.class);
                // pageTag tells the shared input screen which value to collect; the same screen
                // serves contact, phone and address.
                contactInfoIntent.putExtra("pageTag", "contact");
                startActivityForResult(contactInfoIntent, CONTACT);
                break;
            case R.id.et_phone:
                Intent contactPhoneIntent = new Intent(OptometryAppointmentHomeActivity.this, OptometrySingleInputActivity.class);
                contactPhoneIntent.putExtra("pageTag", "phone");
                startActivityForResult(contactPhoneIntent, PHONE);
                break;
            case R.id.et_time:
                //选择上门时间
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                MzDataPicker.showDayPicker(OptometryAppointmentHomeActivity.this, year, month, day + 1, new MzDataPicker.OnDayPickerListener() {
                    @Override
                    public void onResult(int year, int month, int day) {
                        // Joined with hyphens and no zero padding, and sent unchanged as
                        // appointmentstime.
                        et_time.setText(year + "-" + month + "-" + day);
                    }
                });
                break;
            case R.id.et_address:
                Intent addressIntent = new Intent(OptometryAppointmentHomeActivity.this, OptometrySingleInputActivity.class);
                addressIntent.putExtra("pageTag", "address");
                startActivityForResult(addressIntent, ADDRESS);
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
        // Member id saved in preferences, or 0 when none is stored.
        long member_id = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0L);
        HashMap<String, String> parms = new HashMap<>();
        parms.put("member_id", member_id+"");
        parms.put("type", APPOINTMENT_TYPE_HOME + "");
        // Each field is sent as its current text, whether empty or not.
        parms.put("appointmentstime", et_time.getText().toString());
        parms.put("linkman", et_contact.getText().toString());
        parms.put("linkmobile", et_phone.getText().toString());
        parms.put("address", et_address.getText().toString());
        parms.put("message", et_message.getText().toString());
        parms.put("storeid", storeId+"");

        HttpUtil.requestJsonSaveCookie(OptometryAppointmentHomeActivity.this, YZHApi.URL_APPOINTMENTS_SAVE, parms, new HttpUtil.ResponseListener() {
            @Override
            public void getResponseJsonObj(BaseBean baseBean) {
                // Once the request responds, returns optometryWayTag 3 with RESULT_OK and closes
                // the screen.
                Intent intent = new Intent();
                intent.putExtra("optometryWayTag",3);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or a missing intent leave the fields untouched.
        if (resultCode == RESULT_OK && data != null) {
            String result = data.getStringExtra("result");
            // Contact and phone come from the contactInfo bundle and the address from the plain
            // result extra; the bundle is read before the request code is checked.
            Bundle bundle = data.getBundleExtra("contactInfo");
            String contact = bundle.getString("contact");
            String phoneNum = bundle.getString("phone");
            switch (requestCode) {
                // Both the contact and phone requests fill both fields, each only when its
                // returned value is non-empty, so an empty value keeps the current text.
                case CONTACT://联系人
                    if(!TextUtils.isEmpty(phoneNum))  //联系方式
                    {
                        et_phone.setText(phoneNum);
                    }
                    if(!TextUtils.isEmpty(contact))
                    {
                        et_contact.setText(contact);  //联系人
                    }
                    break;
                case PHONE:
                    if(!TextUtils.isEmpty(contact))  //联系人
                    {
                        et_contact.setText(contact);
                    }
                    if(!TextUtils.isEmpty(phoneNum))  //联系电话
                    {
                        et_phone.setText(phoneNum);
                    }
                    break;
                case ADDRESS:   //地址
                    // The address text is replaced with whatever result holds.
                    et_address.setText(result);
                    break;
            }
        }
    }
}
