/*
 * Drives the goods detail screen end to end under Robolectric. Each test reaches the first goods
 * row of the first category from a fresh main screen through CategoryJobTest's list helpers, then
 * waits until the price has loaded. The tests check the screen through its views, the web view's
 * loaded HTML, dialogs and toasts, and read private fields such as the cart badge and the
 * favourites list by reflection. Follow and cart need a logged-in member. What one step leaves on
 * the server, such as a favourite or cart lines, is what a later step checks.
 */
package com.garlaren.yongzhenhui.category;

import static com.garlaren.yongzhenhui.category.CategoryJobTest.find;
import static com.garlaren.yongzhenhui.category.CategoryJobTest.reachable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.category.activity.CategoryCenterActivity;
import com.garlaren.yongzhenhui.category.activity.GoodsDetailInfoActivity;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.mine.activity.MineContentActivity;
import com.garlaren.yongzhenhui.mine.bean.ContentBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoodsDetailJobTest extends ShopTestBase {
    /** Pictures and prices, then the second page's picture detail, parameters and comments tabs (the
     *  comments scroll back up from a later row), and the spec dialog. */
    @Test
    public void detailShowsGoodsTabsAndSpecs() throws Exception {
        // openDetail already waits for ¥299, so the goods data is loaded before these assertions
        // run.
        final GoodsDetailInfoActivity detail = openDetail();
        View page = detail.getWindow().getDecorView();
        assertTrue(texts(page).containsAll(Arrays.asList("明视 金属全框眼镜架 M101", "¥299", "¥399")));
        final ViewGroup banner = detail.findViewById(R.id.product_banner);
        // Banner images arrive after the text, so the wait needs a drawable on the first child,
        // not just a child.
        waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        // Item 1 of the vertical pager is the second page, the one holding the picture-detail web
        // view; idle() lets the switch settle before the web view is looked up.
        detail.verticalviewpager.setCurrentItem(1);
        idle();
        waitFor(() -> shadowOf(detail.<android.webkit.WebView>findViewById(R.id.wv_webview)).getLastLoadData() != null);
        String html = shadowOf(detail.<android.webkit.WebView>findViewById(R.id.wv_webview)).getLastLoadData().data;
        assertTrue(html.contains("g101b.png"));
        // After the style blocks and every tag are removed and the rest is trimmed, nothing may
        // remain: the HTML carries the g101b.png picture but no visible text.
        assertEquals("the page shows no text but the picture", "", html.replaceAll("<style.*</style>|<[^>]*>", "").trim());
        // The parameter names and values load separately from the page, so the test waits until
        // all four labels are shown.
        waitFor(() -> texts(page).containsAll(Arrays.asList("材质", "金属", "框型", "全框")));
        find(page, "用户评价").performClick();
        idle();
        assertTrue(texts(page).contains("用户评价1"));
        View comments = find(page, "用户评价1");
        // The comment text sits inside a row; climbing its parents reaches the ListView that holds
        // the comments, however deeply the row nests its views.
        while (!(comments instanceof ListView)) {
            comments = (View) comments.getParent();
        }
        dragDownFromLaterRow((ListView) comments);
        // rl_goods_parameters opens the spec dialog, and the latest shown dialog is taken to be
        // that dialog.
        click(detail, R.id.rl_goods_parameters);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View spec = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(spec).containsAll(Arrays.asList("颜色", "尺寸")));
        for (String value : Arrays.asList("黑色", "金色", "52mm", "54mm")) {
            reachable(spec, value);
        }
    }

    /** Following needs a login; then a tap follows; opened again the goods shows it, and a tap unfollows. */
    @Test
    public void followAfterLoginThenUnfollow() throws Exception {
        GoodsDetailInfoActivity detail = openDetail();
        // This first follow tap comes before any login and is expected to start LoginActivity.
        detail.content.performClick();
        LoginActivity login = follow(detail, LoginActivity.class);
        logIn(login, "13800138000", "123456");
        // The same detail instance is tapped again after login; the button text and the toast
        // change only once the server answers.
        detail.content.performClick();
        waitFor(() -> "已关注".equals(detail.content.getText().toString()));
        assertEquals("已添加关注", ShadowToast.getTextOfLatestToast());
        // favourites() reads a freshly loaded favourites screen, so this proves the follow was
        // stored, not merely shown.
        assertTrue(favourites().contains(101));
        // A new detail screen must show the followed state as soon as it loads, with no tap.
        GoodsDetailInfoActivity again = openDetail();
        assertEquals("已关注", again.content.getText().toString());
        again.content.performClick();
        waitFor(() -> "加入关注".equals(again.content.getText().toString()));
        assertEquals("已删除关注", ShadowToast.getTextOfLatestToast());
        assertFalse(favourites().contains(101));
    }

    /** The chosen spec and quantity go into the cart, the badge counts them, and "settle" opens the cart tab. */
    @Test
    public void addChosenSpecToCartAndSettle() throws Exception {
        login();
        GoodsDetailInfoActivity detail = openDetail();
        TextView badge = ReflectionHelpers.getField(detail, "mBadge");
        // A hidden badge counts as an empty cart (0); otherwise its text is the count. For
        // example, a badge showing 3 must later show 5.
        int before = badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0;
        click(detail, R.id.rl_goods_parameters);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog spec = ShadowDialog.getLatestDialog();
        // The quantity is raised once with the plus button; the badge check below expects exactly
        // two more, so the count starts at one.
        find(spec.getWindow().getDecorView(), "金色").performClick();
        find(spec.getWindow().getDecorView(), "52mm").performClick();
        spec.findViewById(R.id.iv_spec_plus_btn).performClick();
        spec.findViewById(R.id.tv_confirm).performClick();
        ((View) detail.content.getParent()).findViewById(R.id.put_in_cart).performClick();
        // Adding shows a new dialog, and waiting until the latest dialog is no longer the spec
        // dialog picks it up.
        waitFor(() -> ShadowDialog.getLatestDialog() != spec);
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        waitFor(() -> String.valueOf(before + 2).equals(badge.getText().toString()));
        // The positive button of the added-to-cart dialog is the settle choice, which must start
        // MainActivity with the cart tab checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yzh_positive).performClick();
        final MainActivity main = follow(detail, MainActivity.class);
        assertTrue(((RadioButton) main.findViewById(R.id.main_cart)).isChecked());
        // The cart line joins the goods name with the chosen colour and size, which proves the
        // spec reached the cart.
        waitFor(() -> texts(shownFragmentView(main)).contains("明视 金属全框眼镜架 M101 金色 52mm"));
    }

    /** Scrolls the list so that a later row sits at its top edge, then drags down: the list scrolls back up. */
    private static void dragDownFromLaterRow(ListView list) {
        // setSelection(3) puts row 3 at the top, and idling the main looper for 100 ms lets layout
        // run before the position is checked.
        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(3, list.getFirstVisiblePosition());
        // A top of exactly 0 means the list rests on a row boundary, so the drag starts from a
        // known state.
        assertEquals(0, list.getChildAt(0).getTop());
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t, and each event time grows with y (the move to y=100
        // happens at t+100). The finger goes from y=20 to 300 in 20 px steps, a 280 px downward
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 300; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 100, 300, 0));
        assertTrue(list.getFirstVisiblePosition() < 3);
    }

    /** The goods ids that the member's favourites screen lists. */
    private static List<Integer> favourites() throws Exception {
        MineContentActivity favs = start(MineContentActivity.class, new Intent());
        // contentBeans is non-null once the screen has loaded, so an empty favourites list still
        // ends the wait and yields no ids.
        waitFor(() -> ReflectionHelpers.getField(favs, "contentBeans") != null);
        List<Integer> ids = new ArrayList<Integer>();
        for (ContentBean bean : ReflectionHelpers.<List<ContentBean>>getField(favs, "contentBeans")) {
            ids.add(bean.goods_id);
        }
        return ids;
    }

    /** When the goods can't be had (the server is gone), add-to-cart and follow do nothing. */
    @Test
    public void cartAndFollowWaitForTheGoods() throws Exception {
        login();
        // The category list is opened while the server still runs, so only the detail's own
        // request fails.
        CategoryCenterActivity list = CategoryJobTest.openList(start(MainActivity.class, new Intent()), R.id.category_show, 0);
        server.stop(); // the next test's start brings it back
        GoodsDetailInfoActivity detail = openRow(list);
        String failed = detail.getString(R.string.connect_failuer_toast);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // With no goods data, neither tap may show anything new: the latest toast is still the
        // failure text, and the follow button keeps 加入关注.
        click(detail, R.id.put_in_cart);
        click(detail, R.id.content);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertEquals("加入关注", detail.content.getText().toString());
    }

    /** The goods detail of the first row of the first category (M101), as the category tab reaches it. */
    private static GoodsDetailInfoActivity openDetail() throws Exception {
        // A new MainActivity is started on every call, so each call returns a new detail screen.
        GoodsDetailInfoActivity detail = openRow(CategoryJobTest.openList(start(MainActivity.class, new Intent()), R.id.category_show, 0));
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("¥299"));
        return detail;
    }

    /** The goods detail that the list's first row opens, as it starts. */
    private static GoodsDetailInfoActivity openRow(CategoryCenterActivity list) {
        ((ListView) ((ViewGroup) list.findViewById(R.id.lv_category_list)).getChildAt(1)).performItemClick(null, 0, 0);
        // Child 1 of lv_category_list is the inner ListView, and clicking its position 0 opens the
        // first goods row.
        return follow(list, GoodsDetailInfoActivity.class);
    }
}
