/*
 * Checks the category tab and the goods list it opens. Tiles of the category and brand grids open
 * CategoryCenterActivity, whose list sorts by price and sales, toggles to a grid, and narrows
 * through FilterActivity. openList and names are shared with other tests. sorted waits for the new
 * order, and pick chooses a value in a filter group's dialog. reachable uses find to locate a
 * shown text and asserts the view is fully visible before it is tapped.
 */
package com.garlaren.yongzhenhui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.category.activity.CategoryCenterActivity;
import com.garlaren.yongzhenhui.category.activity.FilterActivity;
import com.garlaren.yongzhenhui.category.bean.CategoryCenterBean;
import com.garlaren.yongzhenhui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryJobTest extends ShopTestBase {
    /** The tab shows the categories and the brands; a category and a brand each open their goods. */
    @Test
    public void categoryTabOpensCategoryAndBrandGoods() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        // Tile 0 of category_show opens the first category, and that category's name appears as
        // the search hint.
        CategoryCenterActivity cat = openList(main, R.id.category_show, 0);
        assertEquals(Arrays.asList("镜架", "镜片", "太阳镜", "品牌推荐"), texts(shownFragmentView(main)));
        assertEquals("镜架", ((TextView) cat.findViewById(R.id.et_middle)).getHint().toString());
        assertEquals(Arrays.asList("明视 金属全框眼镜架 M101", "远山 板材半框眼镜架 Y202", "清瞳 TR90无框眼镜架"), names(cat));
        // Tile 1 of commend_brand opens that brand's goods across several categories.
        CategoryCenterActivity brand = openList(main, R.id.commend_brand, 1);
        assertEquals(Arrays.asList("明视 金属全框眼镜架 M101", "明视 1.67变色镜片", "明视 偏光太阳镜 S301"), names(brand));
    }

    /** A fourth category from the server is shown too, with one of the tab's own pictures. */
    @Test
    @SuppressWarnings("unchecked")
    public void categoryTabShowsMoreCategoriesThanPictures() throws Exception {
        // Reaches the server's data map by reflection and copies the second category into a new
        // fourth one, so the tab has more categories than its own pictures.
        List<Object> cats = (List<Object>) ReflectionHelpers.<Map<String, Object>>getField(server, "data").get("categories");
        // clone gives a shallow copy of the map, so changing the id and the name leaves the copied
        // category unchanged.
        Map<String, Object> fourth = (Map<String, Object>) ((HashMap<String, Object>) cats.get(1)).clone();
        fourth.put("cat_id", 4);
        fourth.put("cat_name", "隐形眼镜");
        cats.add(fourth);
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_category);
        // The fourth name must appear beside the first three.
        waitFor(() -> texts(shownFragmentView(main)).containsAll(Arrays.asList("镜架", "镜片", "太阳镜", "隐形眼镜")));
    }

    /** Price and sales sort up and down, the header swaps list and grid (the next page: PullToRefreshTest). */
    @Test
    public void goodsListSortsAndSwitchesToGrid() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        CategoryCenterActivity list = openList(main, R.id.category_show, 0);
        List<String> byPrice = Arrays.asList("清瞳 TR90无框眼镜架", "远山 板材半框眼镜架 Y202", "明视 金属全框眼镜架 M101");
        // Tapping a sort tab once sorts one way and tapping it again reverses the order; sorted
        // waits until the expected first name leads.
        assertEquals(byPrice, sorted(list, R.id.ll_price, byPrice.get(0)));
        assertEquals(reversed(byPrice), sorted(list, R.id.ll_price, byPrice.get(2)));
        List<String> bySales = Arrays.asList("远山 板材半框眼镜架 Y202", "明视 金属全框眼镜架 M101", "清瞳 TR90无框眼镜架");
        assertEquals(bySales, sorted(list, R.id.ll_sales, bySales.get(0)));
        assertEquals(reversed(bySales), sorted(list, R.id.ll_sales, bySales.get(2)));
        // right_image swaps the list for the grid and switches its own icon.
        click(list, R.id.right_image);
        assertEquals(View.GONE, list.findViewById(R.id.lv_category_list).getVisibility());
        // As with the list, the grid is the second child of its container.
        GridView cells = (GridView) ((ViewGroup) list.findViewById(R.id.gv_category_list)).getChildAt(1);
        assertTrue(cells.isShown() && cells.getChildCount() > 0);
        ImageView toggle = list.findViewById(R.id.right_image);
        assertEquals(R.drawable.list_check, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }

    /** The filter lists the category's groups; after a cleared pick, a pick in the second group narrows the list; picks that no goods match empty it. */
    @Test
    public void filterPickNarrowsTheList() throws Exception {
        CategoryCenterActivity list = openList(start(MainActivity.class, new Intent()), R.id.category_show, 1);
        click(list, R.id.ll_filter);
        FilterActivity filter = follow(list, FilterActivity.class);
        ListView groups = filter.findViewById(R.id.listview);
        waitFor(() -> groups.getAdapter() != null);
        // Each group shows its name and its current value, so two groups give four texts, with
        // both values reading "全部" before any pick.
        assertEquals(Arrays.asList("折射率", "全部", "功能", "全部"), texts(groups));
        pick(groups, 0, "1.60");
        // Clearing drops the pick just made in the first group.
        click(filter, R.id.tv_clear);
        assertEquals(Arrays.asList("折射率", "全部", "功能", "全部"), texts(groups));
        pick(groups, 1, "变色");
        assertEquals(Arrays.asList("折射率", "全部", "功能", "变色"), texts(groups));
        click(filter, R.id.right_view);
        deliverResult(list, filter);
        // Only one goods has the picked function, so the list shrinks to that one.
        waitFor(() -> names(list).size() == 1);
        assertEquals(Arrays.asList("明视 1.67变色镜片"), names(list));
        click(list, R.id.ll_filter);
        FilterActivity none = follow(list, FilterActivity.class);
        ListView again = none.findViewById(R.id.listview);
        waitFor(() -> again.getAdapter() != null);
        // Both picks together match no goods, so the list ends up empty.
        pick(again, 0, "1.60");
        pick(again, 1, "变色");
        click(none, R.id.right_view);
        deliverResult(list, none);
        waitFor(() -> names(list).isEmpty());
    }

    /** Opens the category tab and the tile at position of the given grid, returning the goods list it starts. */
    static CategoryCenterActivity openList(MainActivity main, int grid, int position) throws Exception {
        click(main, R.id.main_category);
        AdapterView<?> tiles = main.findViewById(grid);
        waitFor(() -> tiles.getAdapter() != null);
        // performItemClick with a null view fires the grid's item listener for that position.
        tiles.performItemClick(null, position, 0);
        CategoryCenterActivity list = follow(main, CategoryCenterActivity.class);
        // The list is returned only once it holds goods.
        waitFor(() -> names(list).size() > 0);
        return list;
    }

    /**
     * Reads goods names from the adapter's beans rather than from drawn rows, so the order can be
     * checked without layout; the list is the second child of the container with id
     * lv_category_list.
     */
    static List<String> names(CategoryCenterActivity list) {
        ListAdapter adapter = ((ListView) ((ViewGroup) list.findViewById(R.id.lv_category_list)).getChildAt(1)).getAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.add(((CategoryCenterBean.CategoryGoodsBean) adapter.getItem(i)).name);
        }
        return out;
    }

    /**
     * Taps a sort tab and returns the order once the expected name comes first; if the list
     * already starts with that name, it returns at once.
     */
    private static List<String> sorted(CategoryCenterActivity list, int tab, String first) throws Exception {
        click(list, tab);
        waitFor(() -> names(list).get(0).equals(first));
        return names(list);
    }

    /**
     * Copies before reversing, so the list passed in stays unchanged.
     */
    private static List<String> reversed(List<String> l) {
        List<String> r = new ArrayList<String>(l);
        java.util.Collections.reverse(r);
        return r;
    }

    /**
     * Opens the value dialog of a group row, taps the value only after asserting it is seen whole,
     * and calls idle after each tap.
     */
    private static void pick(ListView groups, int row, String value) {
        groups.getChildAt(row).findViewById(R.id.rl_params).performClick();
        idle();
        reachable(ShadowDialog.getLatestDialog().getWindow().getDecorView(), value).performClick();
        idle();
    }

    /** The view that shows the text, asserting that a user sees it whole and so can tap it. */
    static View reachable(View view, String text) {
        View found = find(view, text);
        Rect shown = new Rect();
        // The visible rectangle must match the view's full size, so a clipped view fails here with
        // the text as the message.
        assertTrue(text, found.getGlobalVisibleRect(shown) && shown.width() == found.getWidth() && shown.height() == found.getHeight());
        return found;
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given text, or null if none does.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
