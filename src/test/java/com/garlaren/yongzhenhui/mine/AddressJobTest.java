/*
 * Works the address list for a new member. The first test opens it from the mine tab, adds an
 * address through the edit screen and edits it. It then moves the default flag and deletes the old
 * default, checking the screen and the server's list each time, and checks what 完成 returns. The
 * second test opens the list from checkout and sends the chosen default back to the settlement
 * screen. save fills the edit form and hands its result back so the list reloads.
 */
package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garlaren.yongzhenhui.mine.AccountCenterJobTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.cart.activity.SettlementCenterActivity;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.mine.activity.AddressEditActivity;
import com.garlaren.yongzhenhui.mine.activity.MineAddressActivity;
import com.garlaren.yongzhenhui.mine.bean.AddrInfoBean;

import org.junit.Test;

public class AddressJobTest extends ShopTestBase {

    /** From the mine tab an address is added, edited, made the default and deleted; 完成 returns the default. */
    @Test
    public void addEditDefaultAndDelete() throws Exception {
        long id = loginNewMember(newPhone());
        // Seeded through the server, so 赵一 is the member's only address and so its default.
        post("member.do?method=memberaddressadd", "member_id=" + id + "&name=赵一&mobile=13911112222&addr=杭州市西湖区文三路1号");
        final MineAddressActivity list = fromMineTab(R.id.tv_mine_address, MineAddressActivity.class);
        waitFor(() -> rows(addresses(list)).contains("赵一"));

        click(list, R.id.tv_add_address);
        save(list, follow(list, AddressEditActivity.class), "钱二", "上海市浦东新区世纪大道1号");
        waitFor(() -> rows(addresses(list)).contains("钱二"));
        row(addresses(list), "钱二").findViewById(R.id.tv_address_edit).performClick();
        AddressEditActivity edit = follow(list, AddressEditActivity.class);
        assertEquals("上海市浦东新区世纪大道1号", text(edit, R.id.et_address));
        save(list, edit, "钱二", "上海市徐汇区漕溪北路2号");
        waitFor(() -> rows(addresses(list)).contains("上海市徐汇区漕溪北路2号"));
        // Saving an edit replaces the address rather than adding another.
        assertFalse(rows(addresses(list)).contains("上海市浦东新区世纪大道1号"));

        assertTrue(isDefault(row(addresses(list), "赵一")));
        row(addresses(list), "钱二").findViewById(R.id.cb_address_default).performClick();
        waitFor(() -> !isDefault(row(addresses(list), "赵一")) && isDefault(row(addresses(list), "钱二")));
        final String listed = post("member.do?method=memberaddresslist", "member_id=" + id);
        // The server's record for 钱二 ends with def_addr 1, so the new default was stored.
        assertTrue(listed, listed.matches(".*\"name\":\"钱二\",[^}]*\"def_addr\":1}.*"));

        row(addresses(list), "赵一").findViewById(R.id.tv_address_delete).performClick();
        waitFor(() -> !post("member.do?method=memberaddresslist", "member_id=" + id).contains("赵一"));
        // Only 钱二 is left: the list's texts are exactly that one row's texts.
        waitFor(() -> rows(addresses(list)).equals(texts(row(addresses(list), "钱二"))));
        click(list, R.id.right_view);
        // 完成 sets a result with the current default under CHOSED_BEAN.
        assertEquals("钱二", ((AddrInfoBean) shadowOf(list).getResultIntent()
                .getSerializableExtra(MineAddressActivity.CHOSED_BEAN)).name);
    }

    /** From checkout: the address tapped in the list comes back to the settlement screen. */
    @Test
    public void chooseAddressAtCheckout() throws Exception {
        long id = loginNewMember(newPhone());
        post("member.do?method=memberaddressadd", "member_id=" + id + "&name=孙三&mobile=13922223333&addr=南京市鼓楼区中山路3号");
        post("member.do?method=memberaddressadd", "member_id=" + id + "&name=李四&mobile=13933334444&addr=苏州市姑苏区人民路4号");
        // One goods item in the cart lets the cart reach settlement.
        post("shop.do?method=addcart", "member_id=" + id + "&goods_id=101&quantity=1");
        final MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_cart);
        final ListView cart = (ListView) main.findViewById(R.id.lv_goods);
        waitFor(() -> cart.getAdapter() != null && cart.getAdapter().getCount() == 1);
        click(main, R.id.select_all_goods);
        click(main, R.id.tv_cart_settlement);
        final SettlementCenterActivity settle = follow(main, SettlementCenterActivity.class);
        // The first address added, 孙三, is the default and is shown first.
        waitFor(() -> texts(settle.findViewById(R.id.tv_order_receiver_address)).toString().contains("南京市鼓楼区中山路3号"));

        click(settle, R.id.rl_recevier);
        final MineAddressActivity list = follow(settle, MineAddressActivity.class);
        waitFor(() -> rows(addresses(list)).contains("李四"));
        row(addresses(list), "李四").findViewById(R.id.cb_address_default).performClick();
        // Checking 李四 moves the default off 孙三.
        waitFor(() -> isDefault(row(addresses(list), "李四")) && !isDefault(row(addresses(list), "孙三")));
        click(list, R.id.right_view);
        // The list's result is handed to settlement, which then shows 李四's address and mobile.
        deliverResult(settle, list);
        assertTrue(texts(settle.findViewById(R.id.tv_order_receiver_address)).toString().contains("苏州市姑苏区人民路4号"));
        assertTrue(texts(settle.findViewById(android.R.id.content)).contains("13933334444"));
    }

    /**
     * The phone number is fixed. The edit screen finishes only after the server saves, and then
     * its result is handed to the list so it reloads.
     */
    private static void save(MineAddressActivity list, final AddressEditActivity edit, String name, String addr)
            throws Exception {
        type(edit, R.id.et_username, name);
        type(edit, R.id.et_phone, "13955556666");
        type(edit, R.id.et_address, addr);
        click(edit, R.id.btn_confirm);
        waitFor(edit::isFinishing);
        deliverResult(list, edit);
    }

    private static boolean isDefault(View row) {
        return ((CompoundButton) row.findViewById(R.id.cb_address_default)).isChecked();
    }

    private static ListView addresses(MineAddressActivity activity) {
        return (ListView) activity.findViewById(R.id.lv_address);
    }
}
