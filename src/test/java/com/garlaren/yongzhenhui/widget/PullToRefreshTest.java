/*
 * Checks paging in the pull-to-refresh list of a brand's goods, reached from the category tab's
 * brand grid. The drag helper sends a down, two moves and an up through the pull container, which
 * holds the list as its second child. The list is scrolled to its last row before each drag that
 * must load more, because the same drag with the list at its top only scrolls. After a price sort
 * the list is back to one page of 10, and the same steps must load row 11 again.
 */
package com.garlaren.yongzhenhui.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.category.activity.CategoryCenterActivity;
import com.garlaren.yongzhenhui.category.bean.CommendBrandBean;
import com.garlaren.yongzhenhui.main.MainActivity;

import org.junit.Test;

public class PullToRefreshTest extends ShopTestBase {
    /** A drag up mid-list only scrolls; at the bottom of a brand's goods (11, 10 a page) it appends page 2, also after a sort. */
    @Test
    public void dragUpAtBottomLoadsNextPage() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_category);
        GridView brands = (GridView) main.findViewById(R.id.commend_brand);
        waitFor(() -> brands.getAdapter() != null);
        // The loop starts at 1, so the grid's first item is never checked, and every later item
        // named 悦目 is clicked.
        for (int i = 1; i < brands.getAdapter().getCount(); i++) {
            if ("悦目".equals(((CommendBrandBean) brands.getAdapter().getItem(i)).brand_name)) {
                brands.performItemClick(null, i, i);
            }
        }
        CategoryCenterActivity center = follow(main, CategoryCenterActivity.class);
        ViewGroup pull = (ViewGroup) center.findViewById(R.id.lv_category_list);
        ListView list = (ListView) pull.getChildAt(1);
        waitFor(() -> list.getCount() == 10);
        // A drag up from y 300 to 100 with the first page at its top must not start a refresh.
        drag(pull, 300, 100);
        assertFalse(texts(pull).contains("刷新中..."));
        list.setSelection(9);
        idle();
        assertFalse(texts(pull).contains("悦目 墨镜 D11"));
        drag(pull, 300, 100);
        waitFor(() -> list.getCount() == 11);
        list.setSelection(10);
        idle();
        assertTrue(texts(pull).contains("悦目 墨镜 D11"));
        click(center, R.id.ll_price);
        waitFor(() -> list.getCount() == 10);
        list.setSelection(9);
        idle();
        drag(pull, 300, 100);
        waitFor(() -> list.getCount() == 11);
    }

    private static void drag(ViewGroup view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }
}
