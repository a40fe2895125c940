/*
 * Lets the member change their password through three fields: the old password, the new one, and
 * the new one repeated. Pressing the header's right-hand text runs modifyPasswordCheck, which
 * trims each field and stops at the first failed rule with a tip dialog. Only when every rule
 * passes does modifyPassword post the member id with the old and new passwords. The screen then
 * closes once the response listener runs.
 */
package com.garlaren.yongzhenhui.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.base.BaseActivity;
import com.garlaren.yongzhenhui.base.BaseBean;
import com.garlaren.yongzhenhui.consts.YZHApi;
import com.garlaren.yongzhenhui.utils.HttpUtil;
import com.garlaren.yongzhenhui.utils.ResourcesUtil;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.view.OnClick;
import com.garlaren.yongzhenhui.utils.view.ViewInject;
import com.garlaren.yongzhenhui.utils.view.ViewUtils;
import com.garlaren.yongzhenhui.widget.EditTextDel;

import java.util.HashMap;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

    @ViewInject(R.id.et_old_pwd)
    private EditTextDel et_old_pwd;
    @ViewInject(R.id.et_new_pwd)
    private EditTextDel et_new_pwd;
    @ViewInject(R.id.et_new_pwd_again)
    private EditTextDel et_new_pwd_again;

    @ViewInject(R.id.main_content)
    private LinearLayout mMainContent;

    @Override
    public void addViewIntoContent() {
        View mainView = View.inflate(this, R.layout.activity_changee_password, null);
        mHeadLayout.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.back_selector);
        // The right header text acts as the submit button, and its clicks arrive in onClick as
        // R.id.right_view.
        setRightTxt(R.string.confirm);
        mTvRight.setBackgroundResource(R.drawable.btn_white_selector);
        setTitle(R.string.account_security_change);
        mBaseContent.addView(mainView);
        ViewUtils.inject(this);
    }

    @OnClick({R.id.left_image, R.id.right_view})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.right_view:
                modifyPasswordCheck();
                break;
            default:
                break;
        }
    }



    /**
     * 提交之前检测密码
     */
    private void modifyPasswordCheck() {
        // Values are trimmed first, so leading or trailing spaces are never part of what is
        // checked or sent.
        String oldPassword = et_old_pwd.getText().toString().trim();
        String newPassword = et_new_pwd.getText().toString().trim();
        String newPasswordAgain = et_new_pwd_again.getText().toString().trim();
        // The checks run in a fixed order: old password present, new present, new length, repeat
        // present, repeat equal. The first failure shows its message and returns.
        if (TextUtils.isEmpty(oldPassword)) {
            showMsg(ResourcesUtil.getString(R.string.pelase_set_old_pw), R.string.tip);
            return;
        }
        if (TextUtils.isEmpty(newPassword)) {
            showMsg(ResourcesUtil.getString(R.string.pelase_set_new_pw), R.string.tip);
            return;
        }else if (newPassword.length()<6||newPassword.length()>16){
            showMsg(ResourcesUtil.getString(R.string.pwd_length_error), R.string.tip);
            return;
        }
        if (TextUtils.isEmpty(newPasswordAgain)) {
            showMsg(ResourcesUtil.getString(R.string.pelase_set_new_pw_again), R.string.tip);
            return;
        }else if (!newPasswordAgain.equals(newPassword)){
            showMsg(ResourcesUtil.getString(R.string.pwd_not_same), R.string.tip);
            return;
        }
        modifyPassword(oldPassword, newPassword);
    }

    /**
     * 提交修改密码
     *
     */
    private void modifyPassword(String oldPwd, String newPwd) {
        // The member id is read from shared preferences and is 0 when none was stored.
        long memberId = SharedPreferencesUtil.getInstance(ChangePasswordActivity.this).getLong("memberId", 0);
        HashMap<String, String> map = new HashMap<>();
        map.put("member_id", memberId + "");
        map.put("oldpwd", oldPwd + "");
        map.put("newpwd", newPwd + "");
        // The listener only closes the screen; nothing is stored locally.
        HttpUtil.requestJsonSaveCookie(this, YZHApi.URL_MINE_PERSON_INFO_PWD_MODIFY, map, new HttpUtil.ResponseListener() {
            @Override
            public void getResponseJsonObj(BaseBean baseBean) {
                finish();
            }
        });
    }
}
