/*
 * Drives a logged-out user from the mine tab's order row through LoginActivity and back. It checks
 * three results of the login: the member id kept in shared preferences, the mine tab still
 * selected after the result is handed back, and the member's name on that tab once its view has
 * refreshed.
 */
package com.garlaren.yongzhenhui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;

import org.junit.Test;

public class LoginJobTest extends ShopTestBase {
    /** The mine tab sends a logged-out user to login, then shows the mine tab with the member's name. */
    @Test
    public void loginFromMineTabReturnsToMineTab() throws Exception {
        final MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_mine);
        click(main, R.id.tv_mine_order);
        final LoginActivity login = follow(main, LoginActivity.class);
        logIn(login, "13800138000", "123456");
        // Zero is the fallback for a missing key, so this fails if the login stored nothing; 10001
        // is the member id the other tests post as member_id.
        assertEquals(10001L, SharedPreferencesUtil.getInstance(main).getLong("memberId", 0));
        deliverResult(main, login);
        assertTrue(((RadioButton) main.findViewById(R.id.main_mine)).isChecked());
        // The name appears only after the fragment reloads, so it is polled rather than read at
        // once.
        waitFor(() -> texts(shownFragmentView(main)).contains("小明"));
    }
}
