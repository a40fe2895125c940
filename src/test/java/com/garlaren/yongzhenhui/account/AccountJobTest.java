/*
 * Runs the account screens end to end against the test server. It registers and resets a password
 * through their own screens, hands each result back to login and logs in with what was set, and it
 * checks the refusals the server sends back as toasts. Each new member gets a fresh phone number,
 * and a login passes only when the login screen finishes.
 */
package com.garlaren.yongzhenhui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountJobTest extends ShopTestBase {
    /** Registers on the register screen opened from login and hands its result back to login. */
    private static void register(LoginActivity login, String phone, String pwd) throws Exception {
        // Tapping register on login must start RegistActivity, and follow asserts this before
        // launching it.
        click(login, R.id.tv_regist);
        RegistActivity regist = follow(login, RegistActivity.class);
        submitWithCode(regist, phone, pwd, R.id.btn_regist);
        deliverResult(login, regist);
    }

    /** Register with phone, password and code; login comes back with the phone filled and it logs in. */
    @Test
    public void registerFillsPhoneOnLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        String phone = newPhone();
        register(login, phone, "abc123");
        // The phone can only come back through deliverResult, so this shows that the register
        // screen's result reached login.
        assertEquals(phone, text(login, R.id.phone_value));
        logIn(login, phone, "abc123");
    }

    /** Forgotten password: a code (flag 2) and a new one; login comes back filled and the new one works. */
    @Test
    public void resetPasswordFillsLogin() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        String phone = newPhone();
        register(login, phone, "abc123");
        // The password reset here belongs to the member registered just before.
        click(login, R.id.tv_forget_pw);
        ResetPwActivity reset = follow(login, ResetPwActivity.class);
        submitWithCode(reset, phone, "xyz789", R.id.reset_pw_submit);
        deliverResult(login, reset);
        assertEquals(phone, text(login, R.id.phone_value));
        assertEquals("xyz789", text(login, R.id.phone_password_value));
        logIn(login, phone, "xyz789");
    }

    /** The server's refusals are shown: a wrong password, a code for a phone already registered. */
    @Test
    public void refusalsAreShown() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.phone_value, "13800138000");
        type(login, R.id.phone_password_value, "wrong1");
        click(login, R.id.btn_login);
        // The toast text must match the server's refusal exactly, and waitFor keeps polling until
        // the reply arrives.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves the screen open, unlike a successful one.
        assertFalse(login.isFinishing());
        click(login, R.id.tv_regist);
        RegistActivity regist = follow(login, RegistActivity.class);
        // The seed member's phone is already registered, so asking for a code for it is refused.
        type(regist, R.id.phone_value, "13800138000");
        click(regist, R.id.phone_captcha_status);
        waitFor(() -> "该手机号已注册，请重新获取验证码".equals(ShadowToast.getTextOfLatestToast()));
    }
}
