package com.garlaren.yongzhenhui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountJobTest extends ShopTestBase {
    private static String newPhone() {
        return String.format("135%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    /** Gets the code on the register screen (read from the server, as a user reads the SMS) and registers. */
    private static RegistActivity register(LoginActivity login, final String phone, String pwd) throws Exception {
        click(login, R.id.tv_regist);
        final RegistActivity regist = follow(login, RegistActivity.class);
        type(regist, R.id.phone_value, phone);
        click(regist, R.id.phone_captcha_status);
        waitFor(() -> server.code(phone) != null);
        type(regist, R.id.phone_captcha_value, server.code(phone));
        type(regist, R.id.phone_password_value, pwd);
        click(regist, R.id.btn_regist);
        waitFor(regist::isFinishing);
        deliverResult(login, regist);
        return regist;
    }

    private static void logIn(final LoginActivity login, String pwd) throws Exception {
        type(login, R.id.phone_password_value, pwd);
        click(login, R.id.btn_login);
        waitFor(() -> SharedPreferencesUtil.getInstance(login).getBoolean("isLogined", false));
    }

    /** J51: register with phone, password and code; login comes back with the phone filled and it logs in. */
    @Test
    public void registerFillsPhoneOnLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        String phone = newPhone();
        register(login, phone, "abc123");
        assertEquals(phone, text(login, R.id.phone_value));
        logIn(login, "abc123");
    }

    /** J52: forgotten password: a code (flag 2) and a new one; login comes back filled and the new one works. */
    @Test
    public void resetPasswordFillsLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        final String phone = newPhone();
        register(login, phone, "abc123");
        click(login, R.id.tv_forget_pw);
        final ResetPwActivity reset = follow(login, ResetPwActivity.class);
        type(reset, R.id.phone_value, phone);
        click(reset, R.id.phone_captcha_status);
        waitFor(() -> server.code(phone) != null);
        type(reset, R.id.phone_captcha_value, server.code(phone));
        type(reset, R.id.phone_password_value, "xyz789");
        click(reset, R.id.reset_pw_submit);
        waitFor(reset::isFinishing);
        deliverResult(login, reset);
        assertEquals(phone, text(login, R.id.phone_value));
        assertEquals("xyz789", text(login, R.id.phone_password_value));
        logIn(login, "xyz789");
    }

    /** J50/J51: the server's refusals are shown: a wrong password, a code for a phone already registered. */
    @Test
    public void refusalsAreShown() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.phone_value, "13800138000");
        type(login, R.id.phone_password_value, "wrong1");
        click(login, R.id.btn_login);
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        click(login, R.id.tv_regist);
        RegistActivity regist = follow(login, RegistActivity.class);
        type(regist, R.id.phone_value, "13800138000");
        click(regist, R.id.phone_captcha_status);
        waitFor(() -> "该手机号已注册，请重新获取验证码".equals(ShadowToast.getTextOfLatestToast()));
    }
}
