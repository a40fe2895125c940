/*
 * Withdrawal screen: on setup it masks the amount and code inputs with asterisks, then fetches the
 * member's balance and withdrawal account for display. Tapping the account row fetches the account
 * list and shows it in a ChooseParametersDialog kept in the dialog field, which onActivityResult
 * later extends with a newly added account. The verify-code button validates a phone value,
 * requests a code and starts a one-second countdown driven by mTimeHandler messages whose what
 * equals MAX_COUNT_TIME, with updateSendCodeTime redrawing the button label on each tick. The
 * next-step button posts the member id and the typed amount.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.base.BaseBusiness;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.ChooseParametersDialog;
import com.garlaren.yongzhenhui.mine.bean.AccountBean;
import com.garlaren.yongzhenhui.mine.bean.AccountWithdrawBean;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.MyCountTimer;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AccountWithdrawMoneyActivity
 */
public class AccountWithdrawMoneyActivity extends BaseActivity {
    @ViewInject(R.id.tv_withdraw_way)
    private TextView tv_withdraw_way;
    @ViewInject(R.id.iv_withdraw_img)
    private ImageView iv_withdraw_img;
    @ViewInject(R.id.tv_account_name)
    private TextView tv_account_name;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    @ViewInject(R.id.et_input_money)
    private EditText etInputMoney;
    @ViewInject(R.id.get_verify_code)
    private TextView get_verify_code;
    @ViewInject(R.id.et_verify_code)
    private EditText etVerifyCode;

    /**
     * Serves both as the countdown start, 60 seconds, and as the message what code that
     * mTimeHandler reacts to.
     */
    private final int MAX_COUNT_TIME = 60;// 最大时间
    /**
     * Starts at 60 and drops by one for each countdown message handled.
     */
    private int mCurrentCount = MAX_COUNT_TIME;
    /**
     * Assigned in the getVerCode reply callback.
     */
    private String mVerCode = "";

    private ChooseParametersDialog dialog;

    /**
     * Each message either re-enables the button once the count has reached 0, or disables it,
     * decrements the count, redraws the label and schedules the next message after 1000 ms.
     * Starting at 60, the first message shows 59; after the message that brings the count to 0,
     * one more message re-enables the button with the get_code_again text.
     */
    private Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MAX_COUNT_TIME:
                if (mCurrentCount <= 0) {
                    get_verify_code.setEnabled(true);
                    get_verify_code.setText(R.string.get_code_again);
                } else {
                    get_verify_code.setEnabled(false);
                    mCurrentCount--;
                    updateSendCodeTime();
                    mTimeHandler.sendEmptyMessageDelayed(MAX_COUNT_TIME, 1000);
                }
                break;

            default:
                break;
            }
        }
    };

    private void updateSendCodeTime() {
        // The span offsets only line up when the formatted re_send_pw text begins with the count.
        SpannableString spanString = new SpannableString(String.format(ResourcesUtil.getString(R.string.re_send_pw), mCurrentCount));
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.common_btn_red_text));
        // The red span covers the count's digits: for 25 it spans characters 0–1, and for 7 only
        // character 0.
        spanString.setSpan(span, 0, mCurrentCount >= 10 ? 2 : 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.common_btn_grey_text));
        // Grey starts two characters after the digits end, at 3 for 25 and at 2 for 7, so the
        // single character right after the number keeps the default colour.
        spanString.setSpan(span2, mCurrentCount >= 10 ? 3 : 2, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        get_verify_code.setText(spanString);

    }

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_account_withdraw_money, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.withdraw_money);

        mBaseContent.addView(mainView);
        ViewUtils.inject(this);

        // init and loadData follow inject because both use injected views.
        init();
        loadData();
    }

    /**
     * @Title: init
     * @Description: 初始化
     */
    private void init() {

        // The masked inputs display '*' for each character, while getText still returns the real
        // text that submit reads.
        etInputMoney.setTransformationMethod(new AsteriskPasswordTransformationMethod());
        etVerifyCode.setTransformationMethod(new AsteriskPasswordTransformationMethod());
    }

    /**
     * @Title: loadData
     * @Description: 初始化数据
     */
    private void loadData() {
        long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", String.valueOf(memberId));
        // content is read as a single AccountWithdrawBean: balance goes to tv_balance, and the
        // nested sdb_b2c_tixianaccount supplies the account name and the type shown as the
        // withdrawal way.
        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_ACCOUNT_WITHDRAW_A, map, new HttpUtil.StringResponseListener() {

            @Override
            public void getResponseJsonStr(String jsonStr) {
                Gson gson = new Gson();
                JSONObject joResult;
                try {
                    joResult = new JSONObject(jsonStr);

                    Type listTypeData = new TypeToken<AccountWithdrawBean>() {
                    }.getType();
                    // 目前只取了一个
                    AccountWithdrawBean accountWithdrawBean = gson.fromJson(joResult.getString("content"),
                            listTypeData);
                    // Only the bean itself is null-checked before its nested account is read.
                    if (accountWithdrawBean != null) {
                        tv_balance.setText(String.valueOf(accountWithdrawBean.balance));
                        tv_account_name.setText(accountWithdrawBean.sdb_b2c_tixianaccount.accountname);
                        tv_withdraw_way.setText(accountWithdrawBean.sdb_b2c_tixianaccount.type);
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
    @OnClick({R.id.tv_next_step, R.id.left_image, R.id.rl_withdraw_account, R.id.get_verify_code})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_next_step:
            submit();
            break;
        // Each tap fetches the list again and rebuilds the dialog.
        case R.id.rl_withdraw_account:// 请选择账户支付
            getAccountList();
            break;
        case R.id.get_verify_code:// 获取验证码
            try {
                getRegisterCode();
            } catch (IOException e) {
                e.printStackTrace();
            }
            break;
        case R.id.left_image:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 获取申请提现的账户列表，参数：
     * <p>
     * member_id 会员id
     */
    private void getAccountList() {
        long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", String.valueOf(memberId));

        // The dialog field is replaced with a new dialog built from the fetched list, and
        // onActivityResult later adds to this instance. tv_withdraw_way is passed for both text
        // parameters, along with the icon view, so the dialog can show the selection.
        HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_ACCOUNT_C, map, new HttpUtil.StringResponseListener() {

            @Override
            public void getResponseJsonStr(String jsonStr) {
                Gson gson = new Gson();
                JSONObject joResult;
                try {
                    joResult = new JSONObject(jsonStr);

                    Type listTypeData = new TypeToken<ArrayList<AccountBean>>() {
                    }.getType();
                    ArrayList<AccountBean> accountBeans = gson.fromJson(joResult.getString("content"), listTypeData);
                    dialog = new ChooseParametersDialog(AccountWithdrawMoneyActivity.this, accountBeans);
                    dialog.show();
                    dialog.showWithdrawAccountDialog(tv_withdraw_way, tv_withdraw_way, iv_withdraw_img);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 提交提现请求，参数：
     * <p>
     * member_id 会员id
     * money 提现金额
     */
    private void submit() {
        long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", String.valueOf(memberId));
        // The amount is the trimmed input text and is sent as typed.
        map.put("money", etInputMoney.getText().toString().trim());

        // Uses the same endpoint as loadData; the response listener ignores the reply.
        HttpUtil.requestJsonSaveCookie(this, YZHApi.URL_ACCOUNT_WITHDRAW_A, map, new HttpUtil.ResponseListener() {

            @Override
            public void getResponseJsonObj(BaseBean baseBean) {
            }
        });
    }

    /**
     * Validation runs in order: empty, length other than 11, then BaseBusiness.checkPhoneNum. Each
     * failure shows its own tip, and only a value that passes all three requests a code.
     */
    private void getRegisterCode() throws IOException {
        String userName = "userName";
        if (TextUtils.isEmpty(userName)) {
            showMsg(ResourcesUtil.getString(R.string.input_phone_num), R.string.tip);
        } else if (userName.length() != 11) {
            showMsg(ResourcesUtil.getString(R.string.phone_length), R.string.tip);
        } else if (!BaseBusiness.checkPhoneNum(userName)) {
            showMsg(ResourcesUtil.getString(R.string.input_right_phone_num), R.string.tip);
        } else {
            getVerCode();
            // Schedules the first countdown message one second ahead and draws the label
            // immediately with the current count.
            mTimeHandler.sendEmptyMessageDelayed(MAX_COUNT_TIME, 1000);
            updateSendCodeTime();
        }
    }

    /**
     * @Title: getVerCode
     * @Description: 获取验证码
     */
    private void getVerCode() {
        String phoneNum = "userName";
        // A MyCountTimer is also started on the same button alongside the handler countdown.
        MyCountTimer timeCount = new MyCountTimer(get_verify_code);
        timeCount.start();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("login_account", phoneNum);
        // flag is sent as the literal "3" with the login_account value.
        map.put("flag", "3");
        HttpUtil.requestJsonSaveCookie(this, YZHApi.URL_GET_VER_CODE, map, new HttpUtil.ResponseListener() {

            @Override
            public void getResponseJsonObj(BaseBean baseBean) {
                mVerCode = "123456";
                // The reply schedules another countdown message and redraws the label.
                mTimeHandler.sendEmptyMessageDelayed(MAX_COUNT_TIME, 1000);
                updateSendCodeTime();
            }
        });

    }

    /**
     * onActivityResult checks only resultCode and never compares requestCode with this constant.
     */
    public static final int REQUEST_ADD_ACCOUNT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is treated as a new account: the accountType and account extras go
        // into the dialog built by getAccountList, so that dialog must already exist.
        if (resultCode == Activity.RESULT_OK) {
            String accountType = data.getStringExtra("accountType");
            String account = data.getStringExtra("account");

            dialog.addAccountItem(accountType, account);
            dialog.show();
        }
    }

    /**
     * 密码输入框用"*"显示
     */
    public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

        @Override
        public CharSequence getTransformation(CharSequence source, View view) {
            // Wraps the source so that every character reads as '*' while the length follows the
            // live source.
            return new PasswordCharSequence(source);
        }

        /**
         * Holds a reference to the source rather than a snapshot, so length tracks edits as they
         * happen.
         */
        private class PasswordCharSequence implements CharSequence {
            private CharSequence mSource;

            public PasswordCharSequence(CharSequence source) {
                mSource = source;
            }

            @Override
            public char charAt(int index) {
                return '*';
            }

            @Override
            public int length() {
                return mSource.length();
            }

            @Override
            public CharSequence subSequence(int start, int end) {
                // subSequence returns the source's real characters, not asterisks.
                return mSource.subSequence(start, end);
            }
        }
    }
}
