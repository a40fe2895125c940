/*
 * Tests the prescription centre behind home cell 2 and the add screen it starts for a result. It
 * reuses OrderJobTest's list and row helpers because the centre shows the same pull-to-refresh
 * list. Prescriptions are seeded by posting straight to the server with notes stamped by nanoTime,
 * so rows are found by their 备注 text among older ones. The add test walks through picker dialogs,
 * answers the crop request with a temp file, and checks the saved record both on screen and in the
 * server's list reply.
 */
package com.garlaren.yongzhenhui.firstpage;

import static com.garlaren.yongzhenhui.firstpage.OrderJobTest.list;
import static com.garlaren.yongzhenhui.firstpage.OrderJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.cart.activity.AddOptometryListActivity;
import com.garlaren.yongzhenhui.firstpage.activity.OptometryCenterActivity;
import com.garlaren.yongzhenhui.firstpage.bean.OptometryBean;
import com.garlaren.yongzhenhui.global.crop.CropImageMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

public class PrescriptionJobTest extends ShopTestBase {
    /** Home cell 2 lists the member's prescriptions; an unchecked or deleted choice is not handed back, another is;
     *  deleting the last one leaves none. */
    @Test
    public void listDeleteAndChoosePrescription() throws Exception {
        // The nanoTime stamps keep both notes unique across runs.
        String keep = "留" + System.nanoTime(), drop = "删" + System.nanoTime();
        save(keep);
        save(drop);
        OptometryCenterActivity center = openCenter();
        waitFor(() -> texts(list(center)).contains("备注：" + drop));
        assertTrue(texts(list(center)).contains("备注：" + keep));
        // Once the list has loaded, the 刷新中... refresh label must no longer show.
        assertFalse(texts(center.findViewById(R.id.lv_order_center_list)).contains("刷新中..."));
        // Two taps on choose select and then deselect the row, so confirming with nothing chosen
        // must leave the screen open.
        row(center, "备注：" + keep).findViewById(R.id.tv_optometry_choose).performClick();
        row(center, "备注：" + keep).findViewById(R.id.tv_optometry_choose).performClick();
        click(center, R.id.right_view);
        assertFalse(center.isFinishing());
        // A prescription that is chosen and then deleted no longer counts as chosen, so confirming
        // still leaves the screen open.
        row(center, "备注：" + drop).findViewById(R.id.tv_optometry_choose).performClick();
        row(center, "备注：" + drop).findViewById(R.id.tv_optometry_delete).performClick();
        waitFor(() -> !texts(list(center)).contains("备注：" + drop));
        assertTrue(texts(list(center)).contains("备注：" + keep));
        click(center, R.id.right_view);
        assertFalse(center.isFinishing());
        row(center, "备注：" + keep).findViewById(R.id.tv_optometry_choose).performClick();
        click(center, R.id.right_view);
        // Confirming with keep chosen sets the result intent, whose optometryUploadTag extra is an
        // OptometryBean carrying keep's note and a positive server id.
        OptometryBean chosen = (OptometryBean) shadowOf(center).getResultIntent().getSerializableExtra("optometryUploadTag");
        assertEquals(keep, chosen.desc);
        assertTrue(chosen.optometry_id > 0);

        OptometryCenterActivity again = fromHomeCell(2, OptometryCenterActivity.class);
        waitFor(() -> texts(list(again)).contains("备注：" + keep));
        row(again, "备注：" + keep).findViewById(R.id.tv_optometry_delete).performClick();
        waitFor(() -> list(again).getChildCount() == 0);
    }

    /** Types and values come from the server, a photo is uploaded, the saved prescription is listed with its date. */
    @Test
    public void addPrescriptionWithPhoto() throws Exception {
        String desc = "新" + System.nanoTime(), old = "旧" + System.nanoTime();
        save(old);
        OptometryCenterActivity center = openCenter();
        waitFor(() -> texts(list(center)).contains("备注：" + old));
        click(center, R.id.tv_add_optometry_list);
        // The intent is kept so the add screen can be started again from it at the end.
        Intent toAdd = shadowOf(center).peekNextStartedActivityForResult().intent;
        AddOptometryListActivity add = follow(center, AddOptometryListActivity.class);
        // Until a type is picked, tapping a value only shows the 请先选择验光类型 toast.
        click(add, R.id.tv_r_sph);
        assertEquals("请先选择验光类型", ShadowToast.getTextOfLatestToast());
        // The types come from the server, so the click is repeated until the picker dialog is
        // showing.
        waitFor(() -> {
            click(add, R.id.rl_optometry_type);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        pick("单光镜片");
        assertEquals("单光镜片", text(add, R.id.tv_optometry_type));
        click(add, R.id.tv_r_sph);
        pick("-1.50");
        click(add, R.id.tv_l_pd);
        pick("31");
        type(add, R.id.et_desc, desc);

        click(add, R.id.tv_upload_img);
        // The upload tap must start CropImageMainActivity for a result with width 200. The test
        // answers with a 3-byte temp file as cropImagePath and waits for the success toast.
        Intent crop = shadowOf(add).peekNextStartedActivityForResult().intent;
        assertEquals(CropImageMainActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(200, crop.getIntExtra("width", 0));
        File photo = File.createTempFile("crop", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropImagePath", photo.getPath()));
        waitFor(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));

        // Confirming saves and finishes the add screen; its result is delivered to the centre,
        // which then lists the new row.
        click(add, R.id.tv_confirm);
        waitFor(add::isFinishing);
        deliverResult(center, add);
        waitFor(() -> texts(list(center)).contains("备注：" + desc));
        View row = row(center, "备注：" + desc);
        assertEquals("-1.50", ((TextView) row.findViewById(R.id.tv_r_sph)).getText().toString());
        assertEquals("31", ((TextView) row.findViewById(R.id.tv_l_pd)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_optometry_date)).getText().toString().matches(".*\\d{4}-\\d\\d-\\d\\d.*"));
        String listed = post("optometry.do?method=list", "member_id=10001");
        // (?s) lets .* cross line breaks. The record's desc must be followed by a last_time and a
        // pic URL under /upload/.
        assertTrue(listed.matches("(?s).*\"desc\":\"" + desc + "\",\"last_time\":\"[^\"]+\",\"pic\":\"http[^\"]+/upload/.*"));
        // the types are now kept in SQLite: a new add screen offers them at once
        AddOptometryListActivity again = start(AddOptometryListActivity.class, toAdd);
        // There is no wait before pick(): the stored types must be offered at once.
        click(again, R.id.rl_optometry_type);
        pick("渐进镜片");
    }

    private static OptometryCenterActivity openCenter() throws Exception {
        login();
        return fromHomeCell(2, OptometryCenterActivity.class);
    }

    /** Taps the option with this text in the open picker dialog. */
    private static void pick(String text) {
        // Only touchable TextViews whose text matches exactly are considered; after the tap the
        // dialog must be closed, and when nothing matches an AssertionError names the option.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View v : root.getTouchables()) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                v.performClick();
                idle();
                assertFalse(ShadowDialog.getLatestDialog().isShowing());
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    private static void save(String desc) throws Exception {
        // Posts a minimal 单光镜片 prescription for member 10001 with only sph values and the note;
        // the type and the note are URL-encoded because they hold non-ASCII characters.
        post("optometry.do?method=save", "member_id=10001&gtype=" + URLEncoder.encode("单光镜片", "UTF-8")
                + "&rightSph=-1.00&leftSph=-0.50&pic=00&desc=" + URLEncoder.encode(desc, "UTF-8"));
    }
}
