/*
 * Tests the service center and its sub-screens. Without a login, the service line call goes
 * through a confirmation dialog, after-sale shows its failed view and feedback opens. With a
 * login, a paid order must appear in the after-sale list, stay there after a pull in each
 * direction, and its goods row must open the application screen. The last test drives the
 * application's counter to its limits, fills its three photo slots through the chooser and crop
 * screens, and ends with the viewer opened by the look result.
 */
package com.garlaren.yongzhenhui.mine;

import static com.garlaren.yongzhenhui.firstpage.OrderJobTest.placeOrder;
import static com.garlaren.yongzhenhui.firstpage.OrderJobTest.pull;
import static com.garlaren.yongzhenhui.firstpage.OrderJobTest.rowIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.global.crop.CropImageActivity;
import com.garlaren.yongzhenhui.global.crop.CropImageMainActivity;
import com.garlaren.yongzhenhui.global.crop.ImageViewActivity;
import com.garlaren.yongzhenhui.mine.activity.MineServiceCenterActivity;
import com.garlaren.yongzhenhui.mine.activity.ServiceAfterSaleActivity;
import com.garlaren.yongzhenhui.mine.activity.ServiceAfterSaleApplyActivity;
import com.garlaren.yongzhenhui.mine.activity.ServiceFeedbackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ServiceJobTest extends ShopTestBase {
    /** The mine tab's service center dials the service line after asking, and opens after-sale (no member: its
     *  refused list shows the failed view) and feedback. */
    @Test
    public void serviceCenterDialsAndOpensItsRows() throws Exception {
        MineServiceCenterActivity center = fromMineTab(R.id.tv_mine_service, MineServiceCenterActivity.class);
        click(center, R.id.ll_service_tel);
        // The click shows a dialog with the service hours, and the call intent is checked only
        // after its positive button is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("客服服务时间：每天 9:00-21:00"));
        dialog.findViewById(R.id.dialog_yzh_positive).performClick();
        Intent call = shadowOf(center).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        // The dialog must close once the call has been started.
        assertFalse(dialog.isShowing());
        click(center, R.id.ll_service_after_salse);
        ServiceAfterSaleActivity afterSale = follow(center, ServiceAfterSaleActivity.class);
        // With nobody logged in the list request is refused, and the screen shows its base_failed
        // view; the wait polls for that.
        waitFor(() -> afterSale.findViewById(R.id.base_failed).getVisibility() == View.VISIBLE);
        click(center, R.id.ll_service_feedback);
        follow(center, ServiceFeedbackActivity.class);
    }

    /** A paid order is open to after-sale; pulling refreshes the list; a goods row's 处理 opens the application. */
    @Test
    public void afterSaleListsPaidOrders() throws Exception {
        login();
        // The null callback means no extra steps are taken on the settlement screen.
        long no = placeOrder("302", R.id.rb_mybag, null);
        MineServiceCenterActivity center = start(MineServiceCenterActivity.class, new Intent());
        click(center, R.id.ll_service_after_salse);
        ServiceAfterSaleActivity afterSale = follow(center, ServiceAfterSaleActivity.class);
        // The after-sale container holds its ListView as child 1, and that is where rows are
        // searched.
        ListView list = (ListView) ((ViewGroup) afterSale.findViewById(R.id.lv_service_after_sale)).getChildAt(1);
        waitFor(() -> rowIn(list, "订单编号：" + no) != null);
        // The row count taken before pulling lets the later wait confirm that the refresh leaves
        // the same number of rows, with no duplicates appended.
        int rows = list.getChildCount();
        // The list is pulled in both directions before the order row is checked again.
        pull(afterSale, R.id.lv_service_after_sale, -1);
        pull(afterSale, R.id.lv_service_after_sale, 1);
        waitFor(() -> rowIn(list, "订单编号：" + no) != null && list.getChildCount() == rows);
        View row = rowIn(list, "订单编号：" + no);
        // Each order row contains a nested list of its goods; the first goods row's handle button
        // opens the application.
        ListView goods = row.findViewById(R.id.lv_sold_order_detail);
        goods.getChildAt(0).findViewById(R.id.tv_goods_handle).performClick();
        follow(afterSale, ServiceAfterSaleApplyActivity.class);
    }

    /** The apply screen counts 1..10 and fills each of its three photo slots through the crop screen. */
    @Test
    public void applyCountsAndTakesThreePhotos() throws Exception {
        ServiceAfterSaleApplyActivity apply = start(ServiceAfterSaleApplyActivity.class, new Intent());
        // Twelve taps against a limit of ten show that the count stops at 10 and the plus button
        // is disabled; one minus then gives 9.
        for (int i = 0; i < 12; i++) {
            click(apply, R.id.iv_spec_plus_btn);
        }
        assertEquals("10", texts(apply.findViewById(R.id.tv_spec_num)).get(0));
        assertFalse(apply.findViewById(R.id.iv_spec_plus_btn).isEnabled());
        click(apply, R.id.iv_spec_minus_btn);
        assertEquals("9", texts(apply.findViewById(R.id.tv_spec_num)).get(0));
        int[] slots = {R.id.fl_load_img1, R.id.fl_load_img2, R.id.fl_load_img3};
        int[] tips = {R.id.tv_add_img_tip1, R.id.tv_add_img_tip2, R.id.tv_add_img_tip3};
        CropImageMainActivity host = null;
        for (int i = 0; i < 3; i++) {
            click(apply, slots[i]);
            host = follow(apply, CropImageMainActivity.class);
            // Each slot asks CropImageMainActivity for an 800 by 508 crop through the width and
            // height extras.
            assertEquals(800, host.getIntent().getIntExtra("width", 0));
            assertEquals(508, host.getIntent().getIntExtra("height", 0));
            // The option is found by its label among the dialog's touchable views, not by its
            // position.
            for (View item : ShadowDialog.getLatestDialog().getWindow().getDecorView().getTouchables()) {
                if (item instanceof TextView && "选择图片".contentEquals(((TextView) item).getText())) {
                    item.performClick();
                }
            }
            Intent gallery = shadowOf(host).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            File photo = File.createTempFile("photo", ".jpg");
            try (OutputStream out = new FileOutputStream(photo)) {
                // The photo is 1600 by 1016, exactly twice the requested crop in each direction,
                // so it already has the 800:508 ratio.
                Bitmap.createBitmap(1600, 1016, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            CropImageActivity cropper = follow(host, CropImageActivity.class);
            click(cropper, R.id.save);
            waitFor(cropper::isFinishing);
            deliverResult(host, cropper);
            deliverResult(apply, host);
            // A filled slot hides its add-image tip; the loop checks this separately for each of
            // the three slots.
            assertEquals(View.INVISIBLE, apply.findViewById(tips[i]).getVisibility());
        }
        // the crop screen's "look" answer (code 3) opens the image viewer, which is handed no image and closes
        shadowOf(apply).receiveResult(host.getIntent(), CropImageMainActivity.RESULT_LOOK, null);
        ImageViewActivity viewer = follow(apply, ImageViewActivity.class);
        assertTrue(viewer.isFinishing());
    }
}
