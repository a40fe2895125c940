/*
 * Tests the mine tab of MainActivity. After login it waits for the member's name and checks that
 * the shown figures parse. opened then clicks each row and asserts the screen it starts, and the
 * order counts carry a page flag. The second test logs in from a logged-out row and checks the tab
 * ends with exactly one MineFragment.
 */
package com.garlaren.yongzhenhui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.firstpage.activity.CouponCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OptometryCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.MineAddressActivity;
import com.garlaren.yongzhenhui.mine.activity.MineAppointmentActivity;
import com.garlaren.yongzhenhui.mine.activity.MineContentActivity;
import com.garlaren.yongzhenhui.mine.activity.MineInviteCodeActivity;
import com.garlaren.yongzhenhui.mine.activity.MineOfficialWechatActivity;
import com.garlaren.yongzhenhui.mine.activity.MineServiceCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.MineUserDataActivity;
import com.garlaren.yongzhenhui.mine.activity.SettingActivity;

import org.junit.Test;

public class MineTabJobTest extends ShopTestBase {
    /**
     * Clicks the view, asserts the next started activity is cls, and returns its intent so callers
     * can read extras.
     */
    private static Intent opened(Activity main, int id, Class<?> cls) {
        click(main, id);
        return started(main, cls);
    }

    /** The mine tab shows the member's figures, and each row opens its screen. */
    @Test
    public void mineTabShowsFiguresAndOpensRows() throws Exception {
        login();
        final MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_mine);
        // The tab fills from the server, so the test waits for the member's name.
        waitFor(() -> "小明".equals(text(main, R.id.tv_mine_username)));
        assertEquals("普通会员", text(main, R.id.tv_mine_level));
        // The parse calls have no assertion: they fail the test with an exception if the balance
        // or coupon count is not a number.
        Double.parseDouble(text(main, R.id.tv_mine_balance));
        Integer.parseInt(text(main, R.id.tv_mine_coupon_count));
        // Each count text is digits, a newline, then its label.
        assertTrue(text(main, R.id.tv_mine_wait_pay).matches("\\d+\n待付款"));
        assertTrue(text(main, R.id.tv_mine_wait_comment).matches("\\d+\n待评价"));

        opened(main, R.id.right_image, SettingActivity.class);
        opened(main, R.id.ll_mine_user, MineUserDataActivity.class);
        opened(main, R.id.tv_mine_order, OrderCenterActivity.class);
        int[] counts = { R.id.tv_mine_wait_pay, R.id.tv_mine_wait_optometry, R.id.tv_mine_wait_receive,
                R.id.tv_mine_wait_comment };
        // Each order count opens the order center with its own PAGE_TAG: wait_pay "1",
        // wait_optometry "4", wait_receive "3", wait_comment "5".
        String[] flags = { "1", "4", "3", "5" };
        for (int i = 0; i < counts.length; i++) {
            assertEquals(flags[i], opened(main, counts[i], OrderCenterActivity.class)
                    .getStringExtra(OrderCenterActivity.PAGE_TAG));
        }
        opened(main, R.id.ll_mine_account, AccountCenterActivity.class);
        opened(main, R.id.ll_mine_coupon, CouponCenterActivity.class);
        opened(main, R.id.tv_mine_content, MineContentActivity.class);
        opened(main, R.id.tv_mine_appointment, MineAppointmentActivity.class);
        opened(main, R.id.tv_mine_optometry, OptometryCenterActivity.class);
        opened(main, R.id.tv_mine_address, MineAddressActivity.class);
        opened(main, R.id.tv_mine_invite_code, MineInviteCodeActivity.class);
        opened(main, R.id.tv_mine_wechat, MineOfficialWechatActivity.class);
        opened(main, R.id.tv_mine_service, MineServiceCenterActivity.class);
    }

    /** Logged out, a row of the mine tab asks for a login; back on the tab, its one page shows the member. */
    @Test
    public void loginFromMineTabShowsTheMember() throws Exception {
        final MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_mine);
        click(main, R.id.ll_mine_account);
        LoginActivity login = follow(main, LoginActivity.class);
        logIn(login, "13800138000", "123456");
        // The login screen's result is handed back to MainActivity so the tab reloads with the
        // member.
        deliverResult(main, login);
        waitFor(() -> "小明".equals(text(main, R.id.tv_mine_username)));
        int pages = 0;
        // Counting MineFragment instances checks that returning from login leaves exactly one page
        // and adds no second one.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            pages += fragment instanceof MineFragment ? 1 : 0;
        }
        assertEquals(1, pages);
    }
}
