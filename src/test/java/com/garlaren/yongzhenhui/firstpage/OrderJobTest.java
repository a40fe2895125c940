/*
 * Tests the order centre, reached from the home and mine screens, using orders made through the
 * real checkout by placeOrder. placeOrder posts goods into member 10001's cart, settles them from
 * the cart tab, picks a delivery way and a pay button, commits, and reads the order number from
 * the result screen's dataTag. Its Step hook runs on the loaded checkout before delivery is
 * chosen, which lets a test attach a prescription. The row helpers lay each ListView out very tall
 * so that every row exists as a child, then find rows by their shown text. filter goes through
 * OrderFilterActivity and hands its result back to the centre.
 */
package com.garlaren.yongzhenhui.firstpage;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.cart.activity.ExpressActivity;
import com.garlaren.yongzhenhui.cart.activity.OptometryWayActivity;
import com.garlaren.yongzhenhui.cart.activity.SettlementCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OptometryCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderCommitResultActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderDetailActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderFilterActivity;
import com.garlaren.yongzhenhui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OrderJobTest extends ShopTestBase {
    /** The mine tab's 待付款 lists unpaid orders; one is paid through the dialog (stand-in: unpaid), opened, cancelled. */
    @Test
    public void payOpenAndCancelAnUnpaidOrder() throws Exception {
        login();
        // Each test makes its own order and finds it by number, because orders left by other tests
        // may be listed too.
        long no = placeOrder("302", R.id.rb_alipay, null);
        OrderCenterActivity center = fromMineTab(R.id.tv_mine_wait_pay, OrderCenterActivity.class);
        waitFor(() -> row(center, "订单号：" + no) != null);
        // Every row listed under 待付款 must carry that state, not only the new order.
        assertEquals(Collections.singleton("待付款"), states(center));
        row(center, "订单号：" + no).findViewById(R.id.tv_order_settle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alipay).performClick();
        // Paying from the dialog must start OrderCommitResultActivity, whose dataTag holds the
        // order number followed by 251.
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        OrderCommitResultActivity result = follow(center, OrderCommitResultActivity.class);
        assertArrayEquals(new long[]{no, 251}, result.getIntent().getLongArrayExtra("dataTag"));
        ListView list = list(center);
        // Clicking the first row must open its detail, and the orderId extra must match the number
        // shown on that row.
        list.performItemClick(list.getChildAt(0), 0, 0);
        OrderDetailActivity detail = follow(center, OrderDetailActivity.class);
        assertEquals(text(list.getChildAt(0), R.id.tv_order_no), "订单号：" + detail.getIntent().getStringExtra("orderId"));
        // Cancelling drops the order from the unpaid list; the cancelled filter then shows it
        // again as 已取消.
        row(center, "订单号：" + no).findViewById(R.id.tv_order_abort).performClick();
        waitFor(() -> row(center, "订单号：" + no) == null);
        filter(center, R.id.lv_order_aborted);
        waitFor(() -> row(center, "订单号：" + no) != null);
        assertEquals(Collections.singleton("已取消"), states(center));
    }

    /** The header's 筛选 narrows the list to one state; a state without orders shows none, so does a pull down
     *  after the only order was cancelled elsewhere. */
    @Test
    public void filterByState() throws Exception {
        login();
        long no = placeOrder("302", R.id.rb_alipay, null);
        OrderCenterActivity center = fromHomeCell(1, OrderCenterActivity.class);
        filter(center, R.id.lv_order_waitting_pay);
        waitFor(() -> row(center, "订单号：" + no) != null);
        assertEquals(Collections.singleton("待付款"), states(center));
        filter(center, R.id.lv_order_waitting_comment);
        // No order is waiting for a comment, so this filter must leave the list empty.
        waitFor(() -> list(center).getChildCount() == 0);
        filter(center, R.id.lv_order_waitting_pay);
        waitFor(() -> row(center, "订单号：" + no) != null);
        // The order is changed on the server without the screen knowing, so only a pull down
        // (direction 1) can reload it; after that the unpaid list must be empty.
        post("order.do?method=orderupdate", "ordernumber=" + no + "&orderflag=0");
        pull(center, R.id.lv_order_center_list, 1);
        waitFor(() -> list(center).getChildCount() == 0);
    }

    /** The detail shows the goods, receiver, delivery and the prescription chosen at checkout. */
    @Test
    public void detailShowsGoodsReceiverDeliveryAndPrescription() throws Exception {
        login();
        // nanoTime makes the note unique, so the prescription's row can be found by its 备注 text
        // during checkout.
        final String desc = "d" + System.nanoTime();
        post("optometry.do?method=save", "member_id=10001&gtype=" + URLEncoder.encode("单光镜片", "UTF-8")
                + "&leftSph=-1.00&leftPD=31&leftCyl=-0.50&leftAxis=90&leftAdd=0.00&rightSph=-1.50&rightPD=32"
                + "&rightCyl=0.00&rightAxis=0&rightAdd=0.00&pic=00&desc=" + desc);
        // Inside checkout, the test goes to the way screen, then to its own prescriptions, chooses
        // the new one and confirms. Results are handed back innermost first, from the
        // prescriptions to the way screen and then from the way screen to checkout, so each screen
        // passes the choice up.
        long no = placeOrder("203", R.id.rb_alipay, settle -> {
            click(settle, R.id.ll_order_detail_optometry);
            OptometryWayActivity way = follow(settle, OptometryWayActivity.class);
            click(way, R.id.ll_own);
            OptometryCenterActivity own = follow(way, OptometryCenterActivity.class);
            ListView prescriptions = list(own);
            waitFor(() -> rowIn(prescriptions, "备注：" + desc) != null);
            rowIn(prescriptions, "备注：" + desc).findViewById(R.id.tv_optometry_choose).performClick();
            click(own, R.id.right_view);
            deliverResult(way, own);
            deliverResult(settle, way);
        });
        OrderCenterActivity center = fromHomeCell(1, OrderCenterActivity.class);
        waitFor(() -> row(center, "订单号：" + no) != null);
        row(center, "订单号：" + no).findViewById(R.id.tv_order_check).performClick();
        View detail = follow(center, OrderDetailActivity.class).getWindow().getDecorView();
        // The goods lines load after the screen opens, so the test waits until the name, price and
        // quantity all show.
        waitFor(() -> texts(detail.findViewById(R.id.lv_goods_detail)).containsAll(asList("清瞳 1.56普通镜片", "128", "x1")));
        assertEquals("订单号：" + no, text(detail, R.id.tv_order_no));
        assertEquals("收货人：张三", text(detail, R.id.tv_order_receiver_info));
        assertEquals("收货地址：北京市朝阳区建国路88号", text(detail, R.id.tv_order_receiver_address));
        assertEquals("顺丰速运", text(detail, R.id.tv_receiver_express));
        // The left-eye line is built from the leftSph, leftPD, leftCyl, leftAxis and leftAdd
        // values posted above.
        assertEquals("球镜-1.00 瞳距31 柱镜-0.50 轴位90 下加光0.00", text(detail, R.id.tv_left_info));
        assertEquals("合计：¥140", text(detail, R.id.tv_total_fee));
    }

    /** Paging: pulling up appends the next page of orders, pulling down or cancelling an order shows the first page again. */
    @Test
    public void pullUpLoadsTheNextPage() throws Exception {
        login();
        placeOrder("302", R.id.rb_alipay, null);
        OrderCenterActivity center = fromHomeCell(1, OrderCenterActivity.class);
        waitFor(() -> list(center).getChildCount() > 0);
        // If the first page shows 4 orders, 7 more are placed, making 11 or more in all. At least
        // one order is always placed, so there are always more orders than the first page's 10
        // rows.
        for (int i = Math.max(1, 11 - list(center).getChildCount()); i > 0; i--) {
            placeOrder("302", R.id.rb_alipay, null);
        }
        OrderCenterActivity again = fromHomeCell(1, OrderCenterActivity.class);
        waitFor(() -> list(again).getChildCount() == 10);
        // Pulling up (direction -1) appends the next page; the order numbers across both pages
        // must all differ, so no row is repeated.
        pull(again, R.id.lv_order_center_list, -1);
        waitFor(() -> list(again).getChildCount() > 10);
        List<String> numbers = texts(list(again));
        numbers.removeIf(t -> !t.startsWith("订单号："));
        assertEquals(numbers.size(), new HashSet<>(numbers).size());
        // Pulling down reloads just the first page of 10 rows.
        pull(again, R.id.lv_order_center_list, 1);
        waitFor(() -> list(again).getChildCount() == 10);
        pull(again, R.id.lv_order_center_list, -1);
        waitFor(() -> list(again).getChildCount() > 10);
        // Cancelling the top row also reloads the first page: the count falls back to 10 and the
        // top row shows 已取消.
        list(again).getChildAt(0).findViewById(R.id.tv_order_abort).performClick();
        waitFor(() -> list(again).getChildCount() == 10 && texts(list(again).getChildAt(0)).contains("已取消"));
    }

    /**
     * Runs on the loaded checkout screen before delivery is chosen; it may throw, so the waiting
     * helpers can be used inside it.
     */
    public interface Step {
        void run(SettlementCenterActivity settle) throws Exception;
    }

    /** Puts the goods in the seed member's cart, settles the cart through the cart tab and the checkout; returns the order number. */
    public static long placeOrder(String goodsId, int payButton, Step step) throws Exception {
        // The cart line is posted straight to the server, so the cart tab has at least one line to
        // settle.
        post("shop.do?method=addcart", "member_id=10001&quantity=1&goods_id=" + goodsId);
        MainActivity main = start(MainActivity.class, new Intent().putExtra("pageTag", "cart"));
        ListView lines = main.findViewById(R.id.lv_goods);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
        // Select-all settles every cart line, including any that earlier steps left behind.
        click(main, R.id.select_all_goods);
        click(main, R.id.tv_cart_settlement);
        SettlementCenterActivity settle = follow(main, SettlementCenterActivity.class);
        // Waits until the receiver's name shows, which means the default address has loaded,
        // before acting on checkout.
        waitFor(() -> texts(settle.getWindow().getDecorView()).contains("张三"));
        if (step != null) {
            step.run(settle);
        }
        // Takes the first delivery way offered, confirms it, and hands the express screen's result
        // back to checkout.
        click(settle, R.id.rl_distribution_way);
        ExpressActivity express = follow(settle, ExpressActivity.class);
        ViewGroup ways = express.findViewById(R.id.fl_choose_container);
        waitFor(() -> ways.getChildCount() > 0);
        ((ViewGroup) ways.getChildAt(0)).getChildAt(0).performClick();
        click(express, R.id.tv_express_confirm);
        deliverResult(settle, express);
        click(settle, payButton);
        click(settle, R.id.tv_commit_order);
        // Commit is asynchronous; the wait ends once checkout has started its next activity.
        waitFor(() -> shadowOf(settle).peekNextStartedActivity() != null);
        return follow(settle, OrderCommitResultActivity.class).getIntent().getLongArrayExtra("dataTag")[0];
    }

    private static void filter(OrderCenterActivity center, int state) {
        // The header's right button opens the filter; the tapped state's result is delivered back
        // to the centre, which reloads.
        click(center, R.id.right_view);
        OrderFilterActivity filter = follow(center, OrderFilterActivity.class);
        click(filter, state);
        deliverResult(center, filter);
    }

    /**
     * Collects the state text of every row; list() lays the view out first, so rows off screen are
     * counted too.
     */
    private static Set<String> states(OrderCenterActivity center) {
        Set<String> states = new HashSet<>();
        ListView list = list(center);
        for (int i = 0; i < list.getChildCount(); i++) {
            states.add(text(list.getChildAt(i), R.id.tv_order_state));
        }
        return states;
    }

    /** Drags the pull-to-refresh list down (1) or up (-1), lets go and waits for the refresh to end. */
    public static void pull(Activity activity, int id, int direction) throws Exception {
        // Sends four events, all at time t: down at y=500, two moves and an up, with y moving 150
        // px per step in the given direction. Direction 1 gives 500, 650, 800, 950, and direction
        // -1 gives 500, 350, 200, 50.
        ViewGroup view = activity.findViewById(id);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, 500 + direction * 150 * i, 0));
        }
        // In either direction, child 0 of the pull-to-refresh view turning GONE is taken as the
        // end of the refresh.
        waitFor(() -> view.getChildAt(0).getVisibility() == View.GONE);
    }

    /** The list inside the pull-to-refresh view, laid out tall enough to hold every row. */
    static ListView list(Activity center) {
        // Child 1 of the pull-to-refresh view is the ListView; child 0 is the part pull() watches.
        return laidOut((ListView) ((ViewGroup) center.findViewById(R.id.lv_order_center_list)).getChildAt(1));
    }

    private static ListView laidOut(ListView list) {
        // A ListView only creates child views for rows that fit, so measuring and laying it out at
        // exactly 1080 by 40000 px brings every row of the loaded pages in as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        return list;
    }

    static View row(Activity center, String text) {
        return rowIn(list(center), text);
    }

    /** The row of the list that shows this text, or null. */
    public static View rowIn(ListView list, String text) {
        // The list is laid out again on each call, because rows may have changed since the last
        // search.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View view, int id) {
        // Throws if the id is missing from the view or is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
