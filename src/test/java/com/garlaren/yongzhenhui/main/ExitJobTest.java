/*
 * Checks the exit prompt on MainActivity. pressBack sends a back key and returns the latest dialog
 * after checking its question. The test opens SettingActivity over the hub, cancels once with the
 * positive button and confirms with the negative button. It then checks that every open screen
 * finishes, not just the hub.
 */
package com.garlaren.yongzhenhui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.mine.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExitJobTest extends ShopTestBase {
    /**
     * Only ACTION_DOWN is sent; the shown code expects that to raise the dialog, which it fetches
     * as the latest dialog.
     */
    private static Dialog pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(R.id.dialog_yzh_content)).getText().toString());
        return dialog;
    }

    /** Back on the hub asks to exit: cancel stays, confirm closes every open screen. */
    @Test
    public void backAsksBeforeClosingEveryScreen() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_mine);
        click(main, R.id.right_image);
        SettingActivity setting = follow(main, SettingActivity.class);

        Dialog dialog = pressBack(main);
        // In this dialog the positive button cancels: the dialog closes and the hub stays open.
        dialog.findViewById(R.id.dialog_yzh_positive).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // The negative button confirms the exit.
        pressBack(main).findViewById(R.id.dialog_yzh_negative).performClick();
        assertTrue(main.isFinishing());
        // The settings screen opened earlier also finishes, so confirming closes more than the
        // hub.
        assertTrue(setting.isFinishing());
    }
}
