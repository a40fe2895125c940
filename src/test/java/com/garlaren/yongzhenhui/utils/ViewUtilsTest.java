/*
 * Starts the main screen and checks its view binding end to end. Switching tabs replaces the shown
 * fragment view and retitles the screen, and switching back restores the very same first-page view
 * instance. A click on the header search box opens the search screen. Starting the activity at all
 * is the check that an unmatched click id is skipped rather than failing.
 */
package com.garlaren.yongzhenhui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.firstpage.activity.GoodsSearchActivity;
import com.garlaren.yongzhenhui.main.MainActivity;

import org.junit.Test;

public class ViewUtilsTest extends ShopTestBase {
    /**
     * MainActivity starts although FirstPageFragment's @OnClick names a header id its view lacks (skipped);
     * the private @OnRadioGroupCheckedChange handler switches tabs through injected fields; the header
     * search box's @OnClick opens the search screen.
     */
    @Test
    public void mainScreenBindsFieldsRadioChangesAndClicks() {
        MainActivity main = start(MainActivity.class, new Intent());
        View firstPage = shownFragmentView(main);
        click(main, R.id.main_category);
        assertNotSame(firstPage, shownFragmentView(main));
        assertEquals(View.GONE, main.findViewById(R.id.ll_firstpage_head).getVisibility());
        assertEquals(main.getString(R.string.goods_category), main.getTitle());
        click(main, R.id.main_first_page);
        assertSame(firstPage, shownFragmentView(main));
        click(main, R.id.et_firstpage);
        follow(main, GoodsSearchActivity.class);
    }
}
