/*
 * Takes selected cart lines through checkout against the test server. checkout opens the
 * settlement screen from the cart tab. chooseExpress picks a delivery way on the express screen
 * and hands it back. The tests change the address, coupon, delivery, points and payment before
 * committing. One test pays from the balance and follows the result page, checking the charge
 * against the account. The other must choose an optometry way before it can order, and its order
 * is left unpaid.
 */
package com.garlaren.yongzhenhui.cart;

import static com.garlaren.yongzhenhui.cart.CartJobTest.loginNewMemberWithAddress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.cart.activity.CouponActivity;
import com.garlaren.yongzhenhui.cart.activity.ExpressActivity;
import com.garlaren.yongzhenhui.cart.activity.OptometryWayActivity;
import com.garlaren.yongzhenhui.cart.activity.SettlementCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderCommitResultActivity;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.MineAddressActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class CheckoutJobTest extends ShopTestBase {
    /** The checkout reached from the cart tab with the member's selected lines, once its preview has loaded. */
    static SettlementCenterActivity checkout() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_cart);
        final ListView list = main.findViewById(R.id.lv_goods);
        // Select-all needs the rows to be there, so the list is awaited first.
        waitFor(() -> list.getChildCount() > 0);
        click(main, R.id.select_all_goods);
        click(main, R.id.tv_cart_settlement);
        final SettlementCenterActivity settlement = follow(main, SettlementCenterActivity.class);
        // The preview counts as loaded once the goods detail shows any text.
        waitFor(() -> texts(settlement.findViewById(R.id.lv_goods_detail)).size() > 0);
        return settlement;
    }

    /** Picks the delivery way at this place on the express screen once the server's ways, this one among them, show. */
    private static void chooseExpress(SettlementCenterActivity s, String name, int place) throws Exception {
        click(s, R.id.rl_distribution_way);
        final ExpressActivity express = follow(s, ExpressActivity.class);
        // The ways are the children of the first child of fl_choose_container and are taken by
        // position; waiting for the name first makes sure they have been filled in.
        waitFor(() -> texts(express.getWindow().getDecorView()).contains(name));
        ((ViewGroup) ((ViewGroup) express.findViewById(R.id.fl_choose_container)).getChildAt(0)).getChildAt(place).performClick();
        click(express, R.id.tv_express_confirm);
        // Hands the chosen way back so the settlement screen can show it and recompute the total.
        deliverResult(s, express);
    }

    /** Preview, address, coupon, express, points, balance payment; the result page and its buttons. */
    @Test
    public void balancePaymentChargesTheShownTotal() throws Exception {
        login();
        String cart = post("shop.do?method=cartlist", "member_id=10001");
        // Splitting on "obj_ident":" leaves every piece after the first starting with an ident,
        // and the text up to the next quote is that ident; only pieces starting with c are
        // deleted, which skips the JSON before the first ident.
        for (String line : cart.split("\"obj_ident\":\"")) {
            if (line.startsWith("c")) post("shop.do?method=deletecarts", "member_id=10001&obj_idents=" + line.split("\"")[0]);
        }
        post("shop.do?method=addcart", "member_id=10001&goods_id=301&quantity=1");
        post("shop.do?method=addcart", "member_id=10001&goods_id=302&quantity=1");
        // After the reset the cart holds exactly one of each goods, so the preview total is 459 +
        // 239 = 698.00.
        final SettlementCenterActivity s = checkout();
        List<String> shown = texts(s.getWindow().getDecorView());
        assertTrue(shown.containsAll(java.util.Arrays.asList("¥459", "¥239", "x1", "¥698.00")));
        assertFalse(text(s, R.id.tv_order_receiver_address).isEmpty());
        // These goods need no prescription, so the optometry row stays hidden.
        assertEquals(View.GONE, s.findViewById(R.id.ll_order_detail_optometry).getVisibility());
        // The balance is parsed as a whole number once its label and currency sign are removed; it
        // is compared with the account later.
        int balance = Integer.parseInt(text(s, R.id.tv_balance).replace("可用余额：¥", ""));
        String score = text(s, R.id.tv_order_score);
        // The points value is whatever follows the currency sign in the score text, and it is used
        // below as a decimal amount.
        String points = score.substring(score.indexOf('¥') + 1);

        click(s, R.id.rl_recevier);
        final MineAddressActivity address = follow(s, MineAddressActivity.class);
        final ListView addresses = address.findViewById(R.id.lv_address);
        waitFor(() -> addresses.getChildCount() > 0);
        // right_view on the address screen hands an address back, and the receiver line must then
        // name the first listed entry.
        click(address, R.id.right_view);
        deliverResult(s, address);
        assertEquals("收货人：" + texts(addresses).get(0), text(s, R.id.tv_order_receiver_info));

        click(s, R.id.rl_coupon);
        CouponActivity coupon = follow(s, CouponActivity.class);
        // The coupon screen lists the same coupon name three times; confirming closes it at once,
        // and no result is delivered.
        assertEquals(3, java.util.Collections.frequency(texts(coupon.getWindow().getDecorView()), "国庆送大礼"));
        click(coupon, R.id.tv_coupou_confirm);
        assertTrue(coupon.isFinishing());

        chooseExpress(s, "顺丰速运", 0);
        // With delivery chosen the total is 710.00, which is 12 more than the 698.00 preview.
        assertEquals("¥710.00", text(s, R.id.tv_cart_total));
        click(s, R.id.cb_use_score);
        // Using points takes their value off the total; points of 10.00 would make it read 700.00.
        String total = new java.math.BigDecimal("710.00").subtract(new java.math.BigDecimal(points)).toString();
        assertEquals("合计：¥" + total, text(s, R.id.tv_cart_total));

        click(s, R.id.rb_mybag);
        click(s, R.id.tv_commit_order);
        // The order is placed on the server, so the result screen starts only after the reply.
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        OrderCommitResultActivity result = follow(s, OrderCommitResultActivity.class);
        int paid = Integer.parseInt(text(result, R.id.tv_pay_money));
        // The paid amount is shown as a whole number, so it is compared with the integer part of
        // the total; a total of 700.50 would be checked as 700.
        assertEquals(new java.math.BigDecimal(total).intValue(), paid);
        assertTrue(text(result, R.id.tv_order_number).startsWith("订单号："));
        final AccountCenterActivity account = start(AccountCenterActivity.class, new Intent());
        // The account center must show the earlier balance less the amount paid.
        waitFor(() -> texts(account.getWindow().getDecorView()).contains(String.valueOf(balance - paid)));

        // Each of the result page's buttons returns to MainActivity with its own tab checked.
        click(result, R.id.tv_back_to_catgory);
        assertTrue(((RadioButton) follow(result, MainActivity.class).findViewById(R.id.main_category)).isChecked());
        click(result, R.id.tv_back_to_firstpage);
        assertTrue(((RadioButton) follow(result, MainActivity.class).findViewById(R.id.main_first_page)).isChecked());
    }

    /** Goods needing a prescription show the optometry row and are not ordered without an optometry way;
     *  WeChat goes through the stand-in and the order stays unpaid. */
    @Test
    public void wechatPaymentLeavesOrderUnpaid() throws Exception {
        long id = loginNewMemberWithAddress();
        post("shop.do?method=addcart", "member_id=" + id + "&goods_id=203&quantity=1");
        final SettlementCenterActivity s = checkout();
        // Goods 203 need a prescription, so the optometry row is shown.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_order_detail_optometry).getVisibility());
        chooseExpress(s, "圆通快递", 1);
        click(s, R.id.rb_wepay);
        click(s, R.id.tv_commit_order);
        // Without an optometry way, committing only shows this toast.
        assertEquals("请选择验光方式", ShadowToast.getTextOfLatestToast());
        click(s, R.id.ll_order_detail_optometry);
        OptometryWayActivity way = follow(s, OptometryWayActivity.class);
        click(way, R.id.ll_appoinment_shop);
        // The shop booking screen started for result is answered at once with RESULT_OK and no
        // data, so the way screen closes without any form being filled.
        shadowOf(way).receiveResult(shadowOf(way).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        deliverResult(s, way);
        // The checkout then shows the shop-booking label as its optometry way.
        assertEquals(way.getString(R.string.optometry_appoinment_shop), text(s, R.id.tv_choose_optometry_way));
        click(s, R.id.tv_commit_order);
        // The commit is not awaited on screen; instead the server's order list is polled until the
        // new order of 136 appears.
        waitFor(() -> post("order.do?method=orderlist", "member_id=" + id + "&currentPage=1").contains("\"money\":136"));
        // The order carries orderflag 1, the unpaid state this test expects.
        assertTrue(post("order.do?method=orderlist", "member_id=" + id + "&currentPage=1").contains("\"orderflag\":\"1\""));
    }
}
