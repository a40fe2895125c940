/*
 * Shows the signed-in member's invitation code as a QR image and as a text line. Setup runs from
 * addViewIntoContent: the layout is inflated into the base content area, annotated views are
 * injected, then init reads the intent extra and calls loadData. loadData either requests the code
 * for the stored member id or, when the stored login flag is false, opens the login screen. The
 * response callback fills the image and text views when a code arrives, and both an empty code and
 * a network error show the same centered toast.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.firstpage.activity.GoodsSearchActivity;
import com.garlaren.yongzhenhui.utils.BitmapUtil;
import com.garlaren.yongzhenhui.utils.DensityUtil;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.StringUtil;
import com.garlaren.yongzhenhui.utils.ToastUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请码
 */
public class MineInviteCodeActivity extends BaseActivity {
    private String mUsername;
    /**
     * 传入用户名的键
     */
    public static final String USERNAME = "";
    @ViewInject(R.id.iv_zxing)
    private ImageView iv_zxing;
    @ViewInject(R.id.main_content)
    private LinearLayout mMainContent;
    @ViewInject(R.id.tv_username)
    private TextView tv_username;
    @ViewInject(R.id.tv_invite_code)
    private TextView tv_invite_code;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_mine_invite_code, null);

        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        setTitle(R.string.mine_invitation_code);
        mBaseContent.addView(mainView);
        // Injection runs only after the inflated layout is added, and init only after injection,
        // because loadData's response callback writes to iv_zxing and tv_invite_code.
        ViewUtils.inject(this);
        init();
    }

    /**
     * 初始化View和变量
     */
    private void init(){
        mUsername = getIntent().getStringExtra(USERNAME);
        loadData();
    }

    private void loadData(){
        // Both reads fall back to defaults when nothing is stored: member id 0 and logged-in
        // false, so a user with no saved session goes to the login screen rather than requesting a
        // code for id 0.
        long memberId = SharedPreferencesUtil.getInstance(this).getLong("memberId", 0l);
        boolean mIsLogined = SharedPreferencesUtil.getInstance(this).getBoolean("isLogined", false);
        if (mIsLogined) {
            HashMap<String, String> map = new HashMap<>();
            // The id is sent as its decimal string, for example 1024L becomes "1024".
            map.put("member_id", memberId + "");
            HttpUtil.requestJsonStrSaveCookie(this, YZHApi.URL_MINE_PERSON_INVITE_CODE, map,
                    new HttpUtil.StringResponseListener() {
                        @Override
                        public void getResponseJsonStr(String response) {
                            try {
                                // 解析response
                                JSONObject joResponse = new JSONObject(response);
                                // getString throws JSONException when the content key is absent;
                                // that is caught below and only logged, so no toast appears in
                                // that case.
                                String content = joResponse.getString("content");
                                if (!TextUtils.isEmpty(content)) {
                                    //二维码
                                    Bitmap qrBitmap = BitmapUtil.createQRCode(content,DensityUtil.px2dip(MineInviteCodeActivity.this, 400f));
                                    iv_zxing.setImageBitmap(qrBitmap);
                                    //会员  + 邀请码
                                    tv_invite_code.setText(StringUtil.format(R.string.invite_code_desc, content ));
                                } else {
                                    ToastUtil.showCenterToast(MineInviteCodeActivity.this, "未能成功获取二维码", Toast.LENGTH_SHORT);
                                }
                            } catch (WriterException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new HttpUtil.StringErrorListener() {
                        @Override
                        public void getResponseJsonStr(String errorMessage) {
                            ToastUtil.showCenterToast(MineInviteCodeActivity.this, "未能成功获取二维码", Toast.LENGTH_SHORT);
                        }
                    });
        } else {
            // loadData runs only from init, so coming back from the login screen does not trigger
            // a new request here.
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }


    /**
     * 标题栏点击事件
     *
     * @param v
     */
    @OnClick({R.id.left_image, R.id.middle_view, R.id.right_view})
    @Override
    public void onClick(View v) {
        // left_image closes the screen and middle_view opens goods search; right_view is
        // registered but falls to the default branch and does nothing.
        switch (v.getId()) {
            case R.id.left_image:
                this.finish();
                break;
            case R.id.middle_view:
                Intent intent = new Intent(this, GoodsSearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
