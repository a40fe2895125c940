/*
 * Drives the goods search screen through the home page's search box, checking the hot words and
 * the search history. A hot word fills the box and its search opens the goods list. Each search
 * then comes back through returnTo, which hands the opened screen's intent back as a result. The
 * history list is read row by row, and its last row is always the clear footer. The test checks
 * that the history keeps the four newest words, puts a repeated word first, survives a new screen
 * and empties when the footer is tapped.
 */
package com.garlaren.yongzhenhui.firstpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.category.activity.CategoryCenterActivity;
import com.garlaren.yongzhenhui.firstpage.activity.GoodsSearchActivity;
import com.garlaren.yongzhenhui.main.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class SearchJobTest extends ShopTestBase {
    /** A hot word from the server fills the box, the search opens its goods list; the history keeps the four newest, and clears. */
    @Test
    public void hotWordSearchOpensGoodsListAndKeepsHistory() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.et_firstpage);
        final GoodsSearchActivity search = follow(main, GoodsSearchActivity.class);
        final ViewGroup hot = (ViewGroup) search.findViewById(R.id.fl_choose_container);
        // The hot words come from the server, so nothing is tapped until 太阳镜 is among the
        // container's texts.
        waitFor(() -> texts(hot).contains("太阳镜"));
        if (!history(search).isEmpty()) {
            clear(search); // history left by an earlier test in this JVM (DBHelper is a singleton)
        }
        ((ViewGroup) hot.getChildAt(0)).getChildAt(texts(hot).indexOf("太阳镜")).performClick();
        click(search, R.id.right_view);
        final CategoryCenterActivity goods = follow(search, CategoryCenterActivity.class);
        waitFor(() -> texts(goods.getWindow().getDecorView()).containsAll(Arrays.asList("明视 偏光太阳镜 S301", "远山 茶色时尚太阳镜")));
        returnTo(search);
        // One searched word plus the footer row: the list always ends with the clear item.
        assertEquals(Arrays.asList("太阳镜", "清空搜索记录"), history(search));

        for (String word : new String[] { "防蓝光", "金属镜架", "变色镜片", "偏光" }) {
            type(search, R.id.et_middle, word);
            click(search, R.id.right_view);
            returnTo(search);
        }
        // Five words have now been searched, so the oldest, 太阳镜, has been dropped and the four
        // newest are listed newest first.
        assertEquals(Arrays.asList("偏光", "变色镜片", "金属镜架", "防蓝光", "清空搜索记录"), history(search));
        type(search, R.id.et_middle, "防蓝光");
        click(search, R.id.right_view);
        returnTo(search);
        GoodsSearchActivity reopened = start(GoodsSearchActivity.class, new Intent());
        // Searching 防蓝光 again moves it to the front without a second copy, and a newly started
        // screen still shows the order, so the history is read back from storage.
        assertEquals(Arrays.asList("防蓝光", "偏光", "变色镜片", "金属镜架", "清空搜索记录"), history(reopened));

        clear(reopened);
        assertEquals(0, history(reopened).size());
    }

    /** The results screen closes a second later. */
    private static void returnTo(Activity search) {
        SystemClock.sleep(1000);
        // The queued result-intent is consumed here, so each call pairs with exactly one search;
        // RESULT_OK makes the search screen run its result handling.
        shadowOf(search).receiveResult(shadowOf(search).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        idle();
    }

    /** Taps the footer, the last row. */
    private static void clear(Activity search) {
        ListView list = (ListView) search.findViewById(R.id.lv_search_history);
        // The footer is at position count-1: with five entries it is row 5. A null view is enough
        // for the item-click listener.
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
    }

    private static List<String> history(Activity search) {
        return rows((ListView) search.findViewById(R.id.lv_search_history));
    }
}
