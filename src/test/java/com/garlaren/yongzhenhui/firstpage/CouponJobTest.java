/*
 * Checks the coupon centre behind home cell 3. Opened while logged out, it must hand over to
 * LoginActivity; after login() it opens titled 优惠券 and lists exactly one coupon, 新人优惠券.
 */
package com.garlaren.yongzhenhui.firstpage;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.firstpage.activity.CouponCenterActivity;

import org.junit.Test;

import java.util.Arrays;

public class CouponJobTest extends ShopTestBase {
    /** Home cell 3 sends a logged-out user to login; logged in, it lists the member's coupons. */
    @Test
    public void couponCenterListsTheMembersCoupons() throws Exception {
        follow(fromHomeCell(3, CouponCenterActivity.class), LoginActivity.class);
        login();
        CouponCenterActivity coupons = fromHomeCell(3, CouponCenterActivity.class);
        assertEquals("优惠券", coupons.getTitle().toString());
        ListView list = coupons.findViewById(R.id.lv_coupou_list);
        // The adapter is set only once the coupons arrive, so the rows are read after it appears.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("新人优惠券"), rows(list));
    }
}
