/*
 * Exercises the cart tab end to end against the test server. Logged out, the tab offers login.
 * Logged in, it lists lines added on the server, changes a quantity, recomputes the total and the
 * settle count, opens checkout with the selected lines, moves one line to favourites and deletes
 * the last. A second test checks select-all and settlement on an empty cart. A shared helper
 * registers a member with an address for the checkout tests.
 */
package com.garlaren.yongzhenhui.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.cart.activity.SettlementCenterActivity;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.mine.activity.MineContentActivity;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CartJobTest extends ShopTestBase {
    /** Logged out the cart tab offers login; logged in it lists, counts, totals, settles, moves and deletes lines. */
    @Test
    public void cartTabListsChangesSettlesMovesAndDeletes() throws Exception {
        String phone = newPhone();
        registerOnServer(phone);
        // An ActivityController is kept instead of using start, so the activity can be paused and
        // resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final MainActivity main = controller.get();
        click(main, R.id.main_cart);
        final View cart = shownFragmentView(main);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_login_tip).getVisibility());
        click(main, R.id.tv_login);
        logIn(follow(main, LoginActivity.class), phone, "123456");
        long id = SharedPreferencesUtil.getInstance(main).getLong("memberId", 0);
        // The lines are added directly on the server, behind the screen, so the list is not
        // expected to show them until the activity is paused and resumed.
        post("shop.do?method=addcart", "member_id=" + id + "&goods_id=301&quantity=1");
        post("shop.do?method=addcart", "member_id=" + id + "&goods_id=302&quantity=2");
        controller.pause().resume();
        final ListView list = cart.findViewById(R.id.lv_goods);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list).containsAll(java.util.Arrays.asList("明视 偏光太阳镜 S301", "¥459", "远山 茶色时尚太阳镜", "¥239")));

        // Raising the first line's quantity to 2 makes its subtotal 459 × 2 = 918.00 and the
        // settle count 2.
        list.getChildAt(0).findViewById(R.id.iv_spec_plus_btn).performClick();
        waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.tv_spec_num)).getText().toString().equals("2"));
        assertTrue(texts(cart).containsAll(java.util.Arrays.asList("¥918.00", "结算(2)")));
        click(main, R.id.select_all_goods);
        // Select-all adds the second line, 239 × 2 = 478, giving 918 + 478 = 1396.00 and a count
        // of 2 + 2 = 4.
        assertTrue(texts(cart).containsAll(java.util.Arrays.asList("¥1396.00", "结算(4)")));
        click(main, R.id.tv_cart_settlement);
        SettlementCenterActivity settlement = follow(main, SettlementCenterActivity.class);
        // The two selected lines reach checkout as two comma-separated idents in objIdents.
        assertEquals(2, settlement.getIntent().getStringExtra("objIdents").split(",").length);
        // A second select-all click clears every selection, so settling now only shows the toast.
        click(main, R.id.select_all_goods);
        click(main, R.id.tv_cart_settlement);
        assertEquals("亲，请带上您的宝贝儿们~", ShadowToast.getTextOfLatestToast());

        // right_view switches the cart into edit mode, which its text change confirms.
        click(main, R.id.right_view);
        assertEquals("完成", text(main, R.id.right_view));
        list.getChildAt(1).findViewById(R.id.select_one_goods).performClick();
        // The second line is moved to favourites, which leaves one row in the list.
        click(main, R.id.tv_put_in_content);
        waitFor(() -> list.getChildCount() == 1);
        final MineContentActivity favourites = start(MineContentActivity.class, new Intent());
        // The moved goods must then appear on the favourites screen.
        waitFor(() -> texts(favourites.getWindow().getDecorView()).contains("远山 茶色时尚太阳镜"));
        list.getChildAt(0).findViewById(R.id.select_one_goods).performClick();
        click(main, R.id.tv_delete);
        waitFor(() -> list.getChildCount() == 0);
        // After the delete, the server's cart must be empty as well as the list.
        assertTrue(post("shop.do?method=cartlist", "member_id=" + id).contains("\"content\":[]"));
    }

    /** An empty cart: select-all selects nothing and settlement asks for goods. */
    @Test
    public void emptyCartSelectAllSelectsNothing() throws Exception {
        loginNewMember(newPhone());
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_cart);
        // An empty cart reports itself with a toast when the tab loads.
        waitFor(() -> "您还未添加商品到购物车".equals(ShadowToast.getTextOfLatestToast()));
        click(main, R.id.select_all_goods);
        click(main, R.id.tv_cart_settlement);
        assertEquals("亲，请带上您的宝贝儿们~", ShadowToast.getTextOfLatestToast());
    }

    /** Registers a new member with an address and logs it in through LoginActivity; returns its id. */
    static long loginNewMemberWithAddress() throws Exception {
        String phone = newPhone();
        long id = loginNewMember(phone);
        // An address is added on the server, so checkout finds a receiver for this member.
        post("member.do?method=memberaddressadd", "member_id=" + id + "&name=李四&mobile=" + phone + "&addr=上海市浦东新区1号");
        return id;
    }
}
