/*
 * Collects an account number, holder name and payment type, posts them with the stored member id,
 * and on success hands the entered account and type label back to the caller through setResult
 * before closing. Two text watchers show a clear icon for each field once it is edited, and
 * tapping a clear icon empties its field. The payment type is picked through
 * ChooseParametersDialog, which writes into tv_pay_way and iv_pay_img; the confirm click later
 * reads that label back and maps it to a request code.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.ChooseParametersDialog;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.util.HashMap;

public class AccountAddActivity extends BaseActivity {



    @ViewInject(R.id.iv_pay_img)
    private ImageView iv_pay_img;

    @ViewInject(R.id.et_account_input)
    private EditText et_account_input;

    @ViewInject(R.id.et_account_name_input)
    private EditText et_account_name_input;

    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;

    @ViewInject(R.id.reg_del)
    private ImageView reg_del;

    @ViewInject(R.id.reg_del_input)
    private ImageView reg_del_input;

    /**
     * Keys of the result extras; a caller reading this activity's result must use these names for
     * the type label and the account text.
     */
    public static final String TAG_ACCOUNT_TYPE = "accountType";
    public static final String TAG_ACCOUNT= "account";

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this,R.layout.activity_account_add, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        this.setLeftDrawable(R.drawable.back_selector);
        this.setTitle(R.string.add_account);
        this.setRightTxt(R.string.confirm);
        mTvRight.setBackgroundResource(R.drawable.btn_white_selector);
        mBaseContent.addView(mainView);
        // init attaches watchers to the injected EditText fields, which are only set by this
        // injection, so it has to run afterwards.
        ViewUtils.inject(this);
        init();
        loadData();
    }



    private void init(){

        et_account_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The clear icon is hidden just before each change and shown again in
                // onTextChanged, so after any edit it ends up visible, even one that leaves the
                // field empty.
                reg_del.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                reg_del.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        et_account_name_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                reg_del_input.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                reg_del_input.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void loadData(){



    }

    @Override
    @OnClick({R.id.left_image,R.id.right_view,R.id.rl_account_type,R.id.reg_del,R.id.reg_del_input})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_del:
                // Setting empty text fires the watcher above, so the clear icon stays visible
                // after clearing.
                et_account_input.setText("");
                break;

            case R.id.reg_del_input:
                et_account_name_input.setText("");
                break;
            case R.id.left_image:
                this.finish();
                break;
            case R.id.right_view:
                String account = et_account_input.getText().toString().trim();
                String accountName = et_account_name_input.getText().toString().trim();
                String type = tv_pay_way.getText().toString().trim();
                // Only the two labels tested here become the request codes "alipay" and "weixin";
                // any other label text is sent as it stands.
                if("支付宝".equals(type)){
                    type = "alipay";
                }else if("微信支付".equals(type)){
                    type = "weixin";
                }
                addAccount(account,accountName,type);
                break;
            case R.id.rl_account_type:
                ChooseParametersDialog dialog = new ChooseParametersDialog(this);
                dialog.show();
                // The dialog is shown first and then given the label and image to update, so the
                // user's choice lands directly in tv_pay_way and iv_pay_img.
                dialog.showPayTypeDialog(tv_pay_way,iv_pay_img);
                break;
        }
    }

    private void addAccount(final String account,String accountName,String type) {

        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(this);
        // Falls back to 0 when no member id is stored, so the request then carries member_id "0".
        long memberId = sp.getLong("memberId", 0);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("member_id", memberId+"");
        params.put("account", account);
        params.put("accountname", accountName);
        params.put("type", type);
        HttpUtil.requestJsonSaveCookie(this, YZHApi.URL_ACCOUNT_A, params, new HttpUtil.ResponseListener() {
            // 请求成功后回调
            @Override
            public void getResponseJsonObj(BaseBean baseBean) {
                // The result is rebuilt from the fields rather than the request values, so the
                // type extra holds the shown label: a label sent as "weixin" comes back as the
                // label text itself.
                Intent intent = new Intent();
                intent.putExtra(TAG_ACCOUNT,et_account_input.getText().toString().trim());
                intent.putExtra(TAG_ACCOUNT_TYPE,tv_pay_way.getText().toString().trim());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }


    /**
     * Masks text in a view by returning '*' for every character while keeping the real length; a
     * six-character source displays as six asterisks.
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            return new PasswordCharSequence(source);
        }

        private class PasswordCharSequence implements CharSequence {

            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source; // Store char sequence
            }

            @Override
            public char charAt(int index) {
                return '*'; // This is the important part
            }

            @Override
            public int length() {
                return mSource.length(); // Return default
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // Unlike charAt, a subsequence is taken from the real source, so callers using it
                // get the unmasked characters.
                return mSource.subSequence(start, end); // Return default
            }
        }
    }

}
