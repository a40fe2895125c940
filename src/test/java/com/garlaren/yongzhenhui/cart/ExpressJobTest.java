/*
 * Follows self pick-up through the express screen. Choosing it without a shop or a time is
 * refused. A shop is then chosen on OwnPlaceActivity through its dialog, a date is set through the
 * date picker, and the way is handed back to checkout. The order is placed with the rb_alipay
 * option and read back from the server's order detail and order list.
 */
package com.garlaren.yongzhenhui.cart;

import static com.garlaren.yongzhenhui.cart.CartJobTest.loginNewMemberWithAddress;
import static com.garlaren.yongzhenhui.cart.CheckoutJobTest.checkout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.cart.activity.ExpressActivity;
import com.garlaren.yongzhenhui.cart.activity.OwnPlaceActivity;
import com.garlaren.yongzhenhui.cart.activity.SettlementCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderCommitResultActivity;
import com.garlaren.yongzhenhui.firstpage.activity.PoiSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExpressJobTest extends ShopTestBase {
    /** Self pick-up with a shop from the list and a date, ordered with Alipay, which stays unpaid. */
    @Test
    public void selfPickUpAtChosenShopAndDate() throws Exception {
        long id = loginNewMemberWithAddress();
        post("shop.do?method=addcart", "member_id=" + id + "&goods_id=302&quantity=1");
        final SettlementCenterActivity s = checkout();

        click(s, R.id.rl_distribution_way);
        final ExpressActivity express = follow(s, ExpressActivity.class);
        waitFor(() -> texts(express.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("顺丰速运", "圆通快递", "上门自提")));
        ((ViewGroup) ((ViewGroup) express.findViewById(R.id.fl_choose_container)).getChildAt(0)).getChildAt(2).performClick();
        // Child 2 of the ways container is the third way, self pick-up; idle runs after the tap
        // and before confirming.
        idle();
        click(express, R.id.tv_express_confirm);
        // Confirming needs both a shop and a time.
        assertEquals("请选择自提地点或自提时间", ShadowToast.getTextOfLatestToast());

        click(express, R.id.own_place);
        OwnPlaceActivity place = follow(express, OwnPlaceActivity.class);
        final ListView shops = place.findViewById(R.id.lv_own_place);
        // All three shops are awaited, so every row exists before its texts are indexed.
        waitFor(() -> shops.getChildCount() == 3);
        assertTrue(texts(shops).contains("视界眼镜 国贸店"));
        // Each shop row gives four texts, so a text's index divided by 4 is its row: a name at
        // index 8 is in row 2.
        int row = texts(shops).indexOf("视界眼镜 国贸店") / 4;
        shops.performItemClick(shops.getChildAt(row), row, row);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the chosen shop's opening hours.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("营业时间：09:00-21:00"));
        ((ViewGroup) dialog.findViewById(R.id.dialog_yzh_items)).getChildAt(0).performClick();
        // The first dialog item starts PoiSearchActivity; the test checks that start and then
        // takes the request off place's queue without answering it.
        started(place, PoiSearchActivity.class);
        shadowOf(place).getNextStartedActivityForResult();
        // The positive button confirms the shop and closes place with the shop as its result.
        dialog.findViewById(R.id.dialog_yzh_positive).performClick();
        deliverResult(express, place);
        // Takes express's already handled request for the shop screen off its started-for-result
        // queue.
        shadowOf(express).getNextStartedActivityForResult();
        click(express, R.id.own_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 0 is the first month; the express screen pads month and day to two digits.
        date.updateDate(2030, 0, 5);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(texts(express.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("自提门店：视界眼镜 国贸店", "自提时间：2030-01-05")));
        click(express, R.id.tv_express_confirm);
        deliverResult(s, express);
        // Checkout now shows self pick-up as its delivery way.
        assertEquals("上门自提", text(s, R.id.tv_distribution_way));

        click(s, R.id.rb_alipay);
        click(s, R.id.tv_commit_order);
        // Committing waits for the server's reply before the result screen starts.
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        OrderCommitResultActivity result = follow(s, OrderCommitResultActivity.class);
        // The order number is read from the result screen without its label and is used to fetch
        // the order detail.
        String number = text(result, R.id.tv_order_number).replace("订单号：", "");
        String detail = post("order.do?method=orderdetail", "member_id=" + id + "&ordernumber=" + number);
        // The detail must keep both the chosen shop and the pick-up date; the whole reply serves
        // as the failure message.
        assertTrue(detail, detail.contains("视界眼镜 国贸店") && detail.contains("2030-01-05"));
        // orderflag 1 marks the order as still unpaid.
        assertTrue(post("order.do?method=orderlist", "member_id=" + id + "&currentPage=1").contains("\"orderflag\":\"1\""));
    }
}
