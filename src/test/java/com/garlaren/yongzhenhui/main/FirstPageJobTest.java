/*
 * Covers the home page of MainActivity. The first test waits for the server's banners and sale
 * goods, then scrolls the inner ScrollView to check the title bar colour. It pulls to refresh and
 * opens a goods detail. The second test taps each shortcut cell and checks which screens send a
 * logged-out user to login. The third taps the sign-in cell twice and counts the sign-in rows in
 * the points history. pull builds the drag gesture by hand.
 */
package com.garlaren.yongzhenhui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.category.activity.GoodsDetailInfoActivity;
import com.garlaren.yongzhenhui.firstpage.activity.CouponCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OptometryCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OrderCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.SearchResultShopActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountRechargeActivity;
import com.garlaren.yongzhenhui.mine.activity.AccountScoreActivity;
import com.garlaren.yongzhenhui.mine.activity.MineAppointmentActivity;
import com.garlaren.yongzhenhui.mine.activity.MineContentActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class FirstPageJobTest extends ShopTestBase {
    /** Banners and sale goods from index.do; the title bar turns red as the page scrolls; a pull loads them
     *  again; a goods tile opens its detail. */
    @Test
    public void firstPageShowsBannersAndSaleGoods() throws Exception {
        final MainActivity main = start(MainActivity.class, new Intent());
        // The page is filled from the server, so the test waits for a sale item's name, price and
        // buyer count before looking at anything.
        waitFor(() -> texts(shownFragmentView(main)).containsAll(Arrays.asList("明视 金属全框眼镜架 M101", "¥299", "86人付款")));
        final ViewPager banner = (ViewPager) main.findViewById(R.id.product_banner);
        // Banner images load separately from the page data, so the test also waits for a drawable
        // in the first page.
        waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);

        // Child 1 of the pull container is the ScrollView that actually scrolls; the scrolls below
        // drive the title bar.
        ScrollView scroll = (ScrollView) ((ViewGroup) main.findViewById(R.id.pull_scroll)).getChildAt(1);
        View head = main.findViewById(R.id.ll_firstpage_head);
        scroll.scrollTo(0, 500);
        // At a scroll of 500 the bar is fully opaque red.
        assertEquals(0xFFF23A3A, ((ColorDrawable) head.getBackground()).getColor());
        scroll.scrollTo(0, 0);
        // Back at the top, the bar's alpha is 0, so it is fully transparent.
        assertEquals(0, Color.alpha(((ColorDrawable) head.getBackground()).getColor()));

        pull(main.findViewById(R.id.pull_scroll));
        assertTrue(texts(shownFragmentView(main)).contains("刷新中..."));
        // The refresh label shows at once after the pull and goes away when the reload finishes.
        waitFor(() -> !texts(shownFragmentView(main)).contains("刷新中..."));

        ((GridView) main.findViewById(R.id.goods_select)).performItemClick(null, 0, 0);
        // The first sale tile opens the detail of the same item the page showed.
        final GoodsDetailInfoActivity detail = follow(main, GoodsDetailInfoActivity.class);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("明视 金属全框眼镜架 M101"));
    }

    /** Each shortcut cell opens its screen; the screens that gate send a logged-out user to login. */
    @Test
    public void shortcutCellsOpenTheirScreens() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        GridView grid = (GridView) main.findViewById(R.id.user_select);
        // Index 4 is the sign-in cell, which opens no screen, so it has null entries in both
        // arrays and the loop skips it.
        List<Class<? extends Activity>> screens = Arrays.asList(MineContentActivity.class, OrderCenterActivity.class,
                OptometryCenterActivity.class, CouponCenterActivity.class, null, AccountRechargeActivity.class,
                MineAppointmentActivity.class, SearchResultShopActivity.class);
        String[] titles = { "我的关注", "我的订单", "我的验光单", "优惠券", null, "账户充值", "我的预约", "周边门店" };
        for (int i = 0; i < 8; i++) {
            if (i == 4) {
                continue;
            }
            grid.performItemClick(null, i, i);
            Activity screen = follow(main, screens.get(i));
            assertEquals(titles[i], screen.getTitle().toString());
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Cells 0–3 and 6 must redirect to login and cells 5 and 7 must not. For example, i=5
            // opens the recharge screen and expects no login intent.
            assertEquals(i <= 3 || i == 6, next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        // After login the gated orders cell opens with nothing started after it.
        login();
        grid.performItemClick(null, 1, 1);
        assertNull(shadowOf(follow(main, OrderCenterActivity.class)).getNextStartedActivity());
    }

    /** The sign-in cell records one sign-in a day on the server; the points history shows it once. */
    @Test
    public void signInAddsPointsOnceADay() throws Exception {
        login();
        MainActivity main = start(MainActivity.class, new Intent());
        GridView grid = (GridView) main.findViewById(R.id.user_select);
        grid.performItemClick(null, 4, 4);
        // A second tap on the same day must not record a second sign-in.
        grid.performItemClick(null, 4, 4);
        Thread.sleep(500);
        // The sleep lets both sign-in requests finish and idle runs their callbacks.
        idle();
        click(main, R.id.main_mine);
        click(main, R.id.ll_mine_account);
        AccountCenterActivity account = follow(main, AccountCenterActivity.class);
        click(account, R.id.rl_mine_account_score);
        AccountScoreActivity score = follow(account, AccountScoreActivity.class);
        final ListView list = (ListView) score.findViewById(R.id.lv_score_list);
        waitFor(() -> list.getAdapter() != null);
        int signs = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> row = texts(list.getAdapter().getView(i, null, list));
            if (row.contains("每日签到")) {
                // Text 3 of a sign-in row is the points gained, 10.
                assertEquals("10", row.get(3));
                signs++;
            }
        }
        // Two taps, one row: the server keeps one sign-in a day.
        assertEquals(1, signs);
    }

    /** A finger dragged down from the top of the view. */
    private static void pull(View view) {
        // Every event shares the same down and event time t. Only the y value changes, 10 → 200 →
        // 400 at x=100, a drag of 390 pixels down.
        long t = SystemClock.uptimeMillis();
        int[][] moves = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
                { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } };
        for (int[] move : moves) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
    }
}
