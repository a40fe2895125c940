/*
 * Checks the favourites grid on home cell 0 for a newly created member, so the grid holds exactly
 * the two goods favourited through the server at the start. The first test runs select all and
 * cancel, adds one chosen item to the cart, deletes another and opens the remaining tile. Each
 * step relies on the one before: after the deletion, the lens is the only tile, at position 0. The
 * second test runs select all and cancel on an empty grid, and the screen must stay open.
 */
package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garlaren.yongzhenhui.mine.AccountCenterJobTest.row;

import android.widget.CheckBox;
import android.widget.GridView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.category.activity.GoodsDetailInfoActivity;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.mine.activity.MineContentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FavouritesJobTest extends ShopTestBase {
    /**
     * These are the names the grid shows for goods 101 and 201. Rows are found by this text, not
     * by position, because the grid order is not fixed by the test.
     */
    private static final String FRAME = "明视 金属全框眼镜架 M101", LENS = "清瞳 1.60防蓝光镜片";

    /** Home cell 0 lists the favourites; one goes to the cart, one is deleted, a tile opens its goods. */
    @Test
    public void favouritesToCartDeleteAndOpen() throws Exception {
        long id = loginNewMember(newPhone());
        post("shop.do?method=goodsfav", "member_id=" + id + "&goods_id=101");
        post("shop.do?method=goodsfav", "member_id=" + id + "&goods_id=201");
        final MineContentActivity content = fromHomeCell(0, MineContentActivity.class);
        final GridView grid = (GridView) content.findViewById(R.id.gv_content_goods);
        // The adapter is null until the list has been set, so the count check has to wait for it.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());

        click(content, R.id.tv_select_all);
        assertTrue(chosen(grid, 0) && chosen(grid, 1));
        click(content, R.id.tv_abort_select);
        assertFalse(chosen(grid, 0) || chosen(grid, 1));

        // Ticking the lens row's check box leaves it as the only selection, so only the lens
        // should reach the server's cart list.
        row(grid, LENS).findViewById(R.id.tv_is_chosed).performClick();
        click(content, R.id.tv_put_in_cart);
        waitFor(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post("shop.do?method=cartlist", "member_id=" + id).contains(LENS));
        // After the toast a dialog appears; its positive button must open MainActivity with
        // pageTag set to "cart".
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yzh_positive).performClick();
        assertEquals("cart", follow(content, MainActivity.class).getIntent().getStringExtra("pageTag"));

        row(grid, FRAME).findViewById(R.id.tv_is_chosed).performClick();
        click(content, R.id.tv_del);
        waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        // The delete updates the grid itself, leaving one tile, and the server's favourite list
        // must no longer contain the frame.
        assertEquals(1, grid.getAdapter().getCount());
        assertFalse(post("member.do?method=memebrgoodsfavlist", "member_id=" + id).contains(FRAME));

        // With the frame gone, position 0 is the lens, so the details that open must be for goods
        // 201.
        grid.performItemClick(null, 0, 0);
        final GoodsDetailInfoActivity detail = follow(content, GoodsDetailInfoActivity.class);
        waitFor(() -> detail.getGoodsDetailBean() != null);
        assertEquals(201, detail.getGoodsDetailBean().goods_id);
    }

    /** A member with no favourites taps select all and cancel; the screen stays open. */
    @Test
    public void selectAllWithNoFavourites() throws Exception {
        loginNewMember(newPhone());
        MineContentActivity content = fromHomeCell(0, MineContentActivity.class);
        click(content, R.id.tv_select_all);
        click(content, R.id.tv_abort_select);
        assertFalse(content.isFinishing());
    }

    /**
     * Builds a fresh view for the position from the adapter instead of reading a child on screen.
     * The check box then reflects the adapter's selection state even if the grid has not been laid
     * out.
     */
    private static boolean chosen(GridView grid, int position) {
        return ((CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_is_chosed)).isChecked();
    }
}
