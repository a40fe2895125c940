/*
 * Tests the appointments list end to end. One shop appointment is booked inside the order
 * settlement flow and a second is booked directly; then the list reached from home cell 6 is
 * checked row by row. Rows are found by phone numbers built from the nanosecond clock, so each
 * booking has its own searchable text. Order matters: the test waits for the spare row before
 * reading rows, and it cancels the spare first so it can show that a cancel removes only the row
 * that was tapped.
 */
package com.garlaren.yongzhenhui.mine;

import static com.garlaren.yongzhenhui.firstpage.OrderJobTest.placeOrder;
import static com.garlaren.yongzhenhui.firstpage.OrderJobTest.rowIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.cart.activity.OptometryAppointmentShopActivity;
import com.garlaren.yongzhenhui.cart.activity.OptometryWayActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderDetailActivity;
import com.garlaren.yongzhenhui.mine.activity.MineAppointmentActivity;

import org.junit.Test;

public class AppointmentListJobTest extends ShopTestBase {
    /** Home cell 6 lists the appointments; the store is called, the order booked with one opened; both are cancelled. */
    @Test
    public void listCallOpenOrderAndCancel() throws Exception {
        login();
        // Each phone is a fixed prefix plus System.nanoTime modulo 100000000, which adds at most
        // eight digits, so the two bookings carry different texts that the row search can tell
        // apart.
        final String booked = "139" + (System.nanoTime() % 100000000), spare = "137" + (System.nanoTime() % 100000000);
        // The lambda runs on the settlement screen. Results are delivered innermost first, shop to
        // way and then way to settlement, so each screen receives its child's answer before
        // passing its own answer up.
        long no = placeOrder("201", R.id.rb_alipay, settle -> {
            click(settle, R.id.ll_order_detail_optometry);
            OptometryWayActivity way = follow(settle, OptometryWayActivity.class);
            click(way, R.id.ll_appoinment_shop);
            OptometryAppointmentShopActivity shop = follow(way, OptometryAppointmentShopActivity.class);
            book(shop, booked);
            deliverResult(way, shop);
            deliverResult(settle, way);
        });
        // This booking starts the shop screen with an empty intent, so nothing ties it to an
        // order.
        book(start(OptometryAppointmentShopActivity.class, new Intent()), spare);
        MineAppointmentActivity appointments = fromHomeCell(6, MineAppointmentActivity.class);
        // Waiting for the spare row shows the list has loaded; the booked row is then read without
        // a further wait.
        waitFor(() -> row(appointments, spare) != null);
        View row = row(appointments, booked);
        assertEquals("订单号：" + no, texts(row.findViewById(R.id.tv_appointment_no)).get(0));
        assertEquals("门店：视界眼镜 国贸店", texts(row.findViewById(R.id.tv_shop_name)).get(0));
        row.findViewById(R.id.iv_phone).performClick();
        Intent call = shadowOf(appointments).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01065001001", call.getDataString());
        row.findViewById(R.id.tv_check_order).performClick();
        OrderDetailActivity detail = follow(appointments, OrderDetailActivity.class);
        waitFor(() -> texts(detail.findViewById(R.id.tv_order_no)).contains("订单号：" + no));
        // The booked row must still be there after the spare is cancelled, which shows the cancel
        // acted only on the row that was tapped.
        row(appointments, spare).findViewById(R.id.tv_abort_order).performClick();
        waitFor(() -> row(appointments, spare) == null && row(appointments, booked) != null);
        row(appointments, booked).findViewById(R.id.tv_abort_order).performClick();
        waitFor(() -> row(appointments, booked) == null);
    }

    /**
     * Fills every field of the booking form and submits it. It returns only once the screen is
     * finishing, so callers can deliver its result straight away.
     */
    private static void book(OptometryAppointmentShopActivity shop, String phone) throws Exception {
        type(shop, R.id.et_contact, "王五");
        type(shop, R.id.et_phone, phone);
        type(shop, R.id.et_time, "2030-6-1");
        type(shop, R.id.et_address, "视界眼镜 国贸店");
        click(shop, R.id.tv_confirm);
        waitFor(shop::isFinishing);
    }

    /**
     * Returns the list row whose text contains the given text, or null when none does; the wait
     * conditions rely on that null.
     */
    private static View row(Activity appointments, String text) {
        return rowIn((ListView) appointments.findViewById(R.id.lv_appointment_list), text);
    }
}
