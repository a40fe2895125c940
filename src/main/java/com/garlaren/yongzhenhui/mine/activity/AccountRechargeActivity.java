/*
 * Collects a recharge amount and a payment channel, posts them to the member recharge endpoint,
 * and hands the returned content to either PayUtil.alipay or the WeChat Pay SDK. Control runs from
 * onClick to chargeMoney and then to the server callback. On the weixin branch the callback fills
 * mWeiXPayBean, pay creates and registers the IWXAPI held in mApi, and sendPayReq builds a PayReq
 * signed by genAppSign over a fresh nonce and timestamp. mPayWay is shared state: the dialog
 * listener sets it to the item text, and chargeMoney overwrites it with alipay or weixin when the
 * shown label matches a string resource.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.cart.bean.WeixinPayBean;
import com.garlaren.yongzhenhui.consts.SystemConsts;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.dialog.ChooseParametersDialog;
import com.garlaren.yongzhenhui.payment.MD5;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.LogUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.pay.PayUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: AccountRechargeActivity
 */
public class AccountRechargeActivity extends BaseActivity {

    /**
     * tv_pay_way and iv_pay_img are handed to the pay-way dialog to display the choice;
     * chargeMoney later reads tv_pay_way's text back to derive the payflag.
     */
    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(R.id.iv_pay_img)
    private ImageView iv_pay_img;
    /**
     * Holds the recharge amount that chargeMoney trims and sends as chargemoney.
     */
    @ViewInject(R.id.phone_password_value)
    private TextView phone_password_value;

    /**
     * 充值金额
     */
    private String mChargeMoney = "";
    /**
     * 支付方式
     */
    private String mPayWay = "";

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_account_recharge, null);

        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.account_recharge);

        mBaseContent.addView(mainView);
        // Injection runs after the layout is added to mBaseContent, so the @ViewInject fields and
        // @OnClick ids resolve against views that are now in the window.
        ViewUtils.inject(this);

    }

    @Override
    @OnClick({R.id.rl_recharge_account, R.id.left_image, R.id.tv_next_step})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_recharge_account:// 请选择充值账户
            ChooseParametersDialog dialog_payway = new ChooseParametersDialog(AccountRechargeActivity.this);
            dialog_payway.show();
            // The listener stores the raw item text in mPayWay; chargeMoney may replace it with a
            // payflag code when the displayed label matches alipay or wechat_pay.
            dialog_payway.showPayWayDialog(tv_pay_way, iv_pay_img, new ChooseParametersDialog.OnItemFilterClickListener() {

                @Override
                public void onItemClick(String itemText) {
                    // 记录所选支付方式
                    mPayWay = itemText;
                }
            });

            break;
        case R.id.tv_next_step:// 下一步
            chargeMoney();

            break;
        case R.id.left_image:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 充值，参数：
     * <p>
     * member_id 会员id
     * payflag 支付方式,alipay代表支付宝支付,weixin代表微信支付
     * chargemoney 充值金额
     */
    private void chargeMoney() {

        // memberId falls back to 0 when nothing is stored, and that 0 is still sent as member_id.
        long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0);

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("member_id", String.valueOf(memberId));
        mChargeMoney = phone_password_value.getText().toString().trim();
        String payAccount = tv_pay_way.getText().toString().trim();
        // Maps the displayed label to a payflag, alipay or weixin; any other label leaves mPayWay
        // as the dialog last set it.
        if (payAccount != null) {
            if (payAccount.equals(ResourcesUtil.getString(R.string.alipay))) {
                mPayWay = "alipay";
            } else if (payAccount.equals(ResourcesUtil.getString(R.string.wechat_pay))) {
                mPayWay = "weixin";
            }
        }
        // Checks run in order, channel first and then amount; only emptiness of the amount is
        // tested, so any non-empty text is sent as chargemoney.
        if (TextUtils.isEmpty(mPayWay)) {
            ToastUtil.showCenterToast(this, "请选择支付账户", Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(mChargeMoney)) {
            ToastUtil.showCenterToast(this, "请输入充值金额", Toast.LENGTH_SHORT);
        } else {
            map.put("payflag", mPayWay);
            map.put("chargemoney", mChargeMoney);

            // The request is asynchronous: the success listener reads the content field of the
            // JSON reply and branches on mPayWay, while the error listener only shows a failure
            // toast.
            HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_MEMBER_RECHARGE, map, new HttpUtil.StringResponseListener() {

                @Override
                public void getResponseJsonStr(String jsonStr) {
                    LogUtil.e("---------", jsonStr);
                    Gson gson = new Gson();
                    JSONObject joResult;
                    try {
                        joResult = new JSONObject(jsonStr);
                        // getString throws JSONException when content is absent; the catch below
                        // only prints it, so no payment starts.
                        String content = joResult.getString("content");
                        if (mPayWay.equals("alipay")) {
                            // Alipay path: the content string is passed unchanged to
                            // PayUtil.alipay.
                            PayUtil.alipay(AccountRechargeActivity.this, content, new PayUtil.PayResultListener() {

                                @Override
                                public void onResult(String resultStatus) {

                                }
                            });
                        } else if (mPayWay.equals("weixin")) {
                            // WeChat path: content is parsed as a JSON array and only its last
                            // element is read. For a two-element array, result.length - 1 is 1, so
                            // the second object supplies appId, prepayId and packageValue through
                            // the LinkedTreeMap Gson builds for it.
                            Type listTypeData = new TypeToken<Object[]>() {
                            }.getType();
                            Object[] result = gson.fromJson(content, listTypeData);
                            LinkedTreeMap<String, String> stringResult = (LinkedTreeMap) result[result.length - 1];
                            mWeiXPayBean = new WeixinPayBean();
                            mWeiXPayBean.AppId = stringResult.get("appId");
                            mWeiXPayBean.PrePayId = stringResult.get("prepayId");
                            mWeiXPayBean.PackageValue = stringResult.get("packageValue");
                            pay();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new HttpUtil.StringErrorListener() {

                @Override
                public void getResponseJsonStr(String jsonStr) {
                    ToastUtil.showCenterToast(AccountRechargeActivity.this, "充值失败", Toast.LENGTH_SHORT);
                }
            });
        }
    }

    private WeixinPayBean mWeiXPayBean;

    public void pay() {
        // The API object is created and registered with the app id from the server reply;
        // sendPayReq relies on mApi being set here first.
        mApi = WXAPIFactory.createWXAPI(this, mWeiXPayBean.AppId);
        mApi.registerApp(mWeiXPayBean.AppId);
        sendPayReq();
    }

    private PayReq req;
    private IWXAPI mApi;

    /**
     * 构造支付所需的参数，并对参数进行签名，将构造出的payreq发送出去
     */
    private void sendPayReq() {
        // appId and partnerId come from SystemConsts, prepayId and packageValue from the server
        // reply, and the nonce and timestamp are generated anew on every call.
        req = new PayReq();
        // 微信开放平台申请的APPID
        req.appId = SystemConsts.APP_ID;
        // 商户号 mch_id
        req.partnerId = SystemConsts.MCH_ID;
        // 下单后后台返回的预支付交易会话id
        req.prepayId = mWeiXPayBean.PrePayId;
        req.packageValue = mWeiXPayBean.PackageValue;
        req.nonceStr = genNonceStr();
        req.timeStamp = genTimeStamp();

        // The fields are added in ascending key order, and genAppSign joins them in list order, so
        // reordering these adds changes the signature.
        List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
        packageParams.add(new BasicNameValuePair("appid", req.appId));
        packageParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        packageParams.add(new BasicNameValuePair("package", req.packageValue));
        packageParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        packageParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        packageParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
        // The sign must be computed after every field it covers is set on req, and before sendReq.
        req.sign = genAppSign(packageParams);
        mApi.sendReq(req);
    }

    /**
     * 检测当前微信的版本是否支持微信支付
     */
    private boolean isSupport() {
        boolean result = false;
        // True when mApi reports an API level at or above the fixed threshold; it needs mApi from
        // pay().
        boolean isPaySupported = mApi.getWXAppSupportAPI() >= 0x22000001;
        result = isPaySupported;
        return result;
    }

    /**
     * 生成随机字符串
     */
    private String genNonceStr() {
        Random random = new Random();
        // Hashes a random integer in 0..9999, so the nonce is the MD5 digest of one of 10,000
        // short strings; for example, 42 gives the digest of the bytes "42".
        return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
    }

    private String genTimeStamp() {
        // Seconds as a decimal string: 1234567890123 ms divided by 1000 gives "1234567890".
        return new StringBuilder(String.valueOf(System.currentTimeMillis() / 1000L)).toString();
    }

    /**
     * 生成签名
     */
    private String genAppSign(List<NameValuePair> params) {
        // Every pair is written as name=value followed by '&', the last one included, so "key="
        // joins directly. With pairs a=1 and b=2 the hashed text is a=1&b=2&key= plus PARTNER_KEY.
        // The MD5 result is uppercased, and the empty append on the last pair adds nothing.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            if (i == params.size() - 1) {
                sb.append("");
            }
            sb.append('&');
        }
        sb.append("key=");
        sb.append(SystemConsts.PARTNER_KEY);
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        return appSign;
    }

}
