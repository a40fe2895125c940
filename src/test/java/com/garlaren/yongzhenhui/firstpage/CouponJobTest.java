package com.garlaren.yongzhenhui.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.firstpage.activity.CouponCenterActivity;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountCenterActivity;

import org.junit.Test;

public class CouponJobTest extends ShopTestBase {
    /** J21: home cell 3 opens the coupons, which send a logged-out user to login; the account center's row opens them too. */
    @Test
    public void couponsFromGridAndAccountCenter() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        ((GridView) main.findViewById(R.id.user_select)).performItemClick(null, 3, 3);
        CouponCenterActivity coupons = follow(main, CouponCenterActivity.class);
        follow(coupons, LoginActivity.class);
        login();
        ((GridView) main.findViewById(R.id.user_select)).performItemClick(null, 3, 3);
        coupons = follow(main, CouponCenterActivity.class);
        assertEquals("优惠券", coupons.getTitle().toString());
        assertNull(shadowOf(coupons).getNextStartedActivity());
        click(main, R.id.main_mine);
        click(main, R.id.ll_mine_account);
        AccountCenterActivity account = follow(main, AccountCenterActivity.class);
        click(account, R.id.rl_mine_account_coupon);
        follow(account, CouponCenterActivity.class);
    }
}
