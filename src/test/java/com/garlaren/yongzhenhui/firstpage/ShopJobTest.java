/*
 * Opens the nearby-shops list from home cell 7 and checks it against the server's shops. The first
 * test fixes the position through two system properties while the screen starts. It then reads
 * each row's texts, which are name, address, phone and distance, and uses the row dialog to open
 * the map or dial. The second test follows the map choice into the POI screen and works the marker
 * and its info window by counting the MapView's children.
 */
package com.garlaren.yongzhenhui.firstpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.firstpage.activity.PoiSearchActivity;
import com.garlaren.yongzhenhui.firstpage.activity.SearchResultShopActivity;
import com.garlaren.yongzhenhui.firstpage.bean.ShopBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class ShopJobTest extends ShopTestBase {
    /** The server's shops by distance from the location stand-in's position; the dialog opens the map or dials. */
    @Test
    public void nearbyShopsByDistanceOpenMapAndDial() throws Exception {
        // The properties are set only around shops(), and the finally clears them even if it
        // throws, so other tests in the same JVM start without them.
        System.setProperty("yzh.latitude", "39.98");
        System.setProperty("yzh.longitude", "116.31");
        SearchResultShopActivity shops;
        try {
            shops = shops();
        } finally {
            System.clearProperty("yzh.latitude");
            System.clearProperty("yzh.longitude");
        }
        ListView list = (ListView) shops.findViewById(R.id.lv_search_result);
        // Row 0 texts in order: name, address, phone, distance.
        List<String> nearest = texts(list.getAdapter().getView(0, null, list));
        assertEquals(Arrays.asList("视界眼镜 中关村店", "地址：北京市海淀区中关村大街27号", "电话：010-62003003"), nearest.subList(0, 3));
        // The nearest shop is under a kilometre away, so its distance ends in m and not in km.
        assertTrue(nearest.get(3).endsWith("m") && !nearest.get(3).endsWith("km"));
        // Rows 1 and 2 are farther away, which checks the list is sorted by rising distance.
        assertEquals("视界眼镜 西单店", texts(list.getAdapter().getView(1, null, list)).get(0));
        assertEquals("视界眼镜 国贸店", texts(list.getAdapter().getView(2, null, list)).get(0));

        // Position 1 is the 西单 shop. Dialog item 0 opens its map and item 1 dials its number.
        list.performItemClick(null, 1, 1);
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yzh_items);
        items.getChildAt(0).performClick();
        Intent map = started(shops, PoiSearchActivity.class);
        // The shop reaches the map screen as a serialized ShopBean under "addrInfo".
        assertEquals("视界眼镜 西单店", ((ShopBean) map.getSerializableExtra("addrInfo")).mingcheng);
        items.getChildAt(1).performClick();
        Intent call = shadowOf(shops).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes straight to the 西单 shop's number as a tel: URI.
        assertEquals("tel:010-66002002", call.getDataString());
    }

    /** The shop's map shows its marker; a tap on it shows the shop's name in the info window, a tap on that hides it. */
    @Test
    public void shopMapShowsMarkerAndInfoWindow() throws Exception {
        SearchResultShopActivity shops = shops();
        ((ListView) shops.findViewById(R.id.lv_search_result)).performItemClick(null, 0, 0);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yzh_items)).getChildAt(0).performClick();
        PoiSearchActivity poi = follow(shops, PoiSearchActivity.class);
        assertEquals("门店位置", poi.getTitle().toString());
        MapView map = (MapView) poi.findViewById(R.id.bmapView);
        // Before any tap, the marker ImageView is the map's only child.
        assertEquals(1, map.getChildCount());
        assertTrue(map.getChildAt(0) instanceof ImageView);
        map.getChildAt(0).performClick();
        // Tapping the marker adds the info window as child 1, a Button with the shop's name.
        assertEquals("视界眼镜 西单店", ((Button) map.getChildAt(1)).getText().toString());
        map.getChildAt(1).performClick();
        // Tapping the window removes it and leaves only the marker.
        assertEquals(1, map.getChildCount());
    }

    /** Home grid cell 7 (周边门店), once its list has come. */
    private static SearchResultShopActivity shops() throws Exception {
        SearchResultShopActivity shops = fromHomeCell(7, SearchResultShopActivity.class);
        final ListView list = (ListView) shops.findViewById(R.id.lv_search_result);
        // The adapter is set only once the server's list has arrived, so callers can read rows at
        // once.
        waitFor(() -> list.getAdapter() != null);
        return shops;
    }
}
