/*
 * Checks the settings screen opened from the mine tab's header icon. A 3000-byte file in the app
 * cache under image must show as the formatted cache size; clearing the cache must delete it and
 * drop the shown size to the formatted zero. The location dialog must fill in an address, and both
 * toggles must flip their stored preferences and show the flipped state on a new settings screen.
 * About us must show the about_us_desc string.
 */
package com.garlaren.yongzhenhui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.text.format.Formatter;
import android.widget.ToggleButton;

import com.garlaren.yongzhenhui.R;
import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.mine.activity.AboutUsActivity;
import com.garlaren.yongzhenhui.mine.activity.SettingActivity;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SettingJobTest extends ShopTestBase {
    /** The mine tab's header setting icon opens the settings. */
    private static SettingActivity openSettings() {
        return fromMineTab(R.id.right_image, SettingActivity.class);
    }

    /** Cache size shown and cleared; the location filled in; the two switches kept. */
    @Test
    public void settings() throws Exception {
        final File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "image/a.jpg");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3000]);
        final SettingActivity setting = openSettings();
        // The expected text comes from Formatter.formatFileSize, so units and rounding are decided
        // by the platform, not written into the test.
        final String size = Formatter.formatFileSize(setting, 3000);
        waitFor(() -> size.equals(text(setting, R.id.tv_setting_clear_local_cache)));
        click(setting, R.id.ll_setting_clear_local_cache);
        waitFor(() -> "缓存已清除".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
        waitFor(() -> Formatter.formatFileSize(setting, 0).equals(text(setting, R.id.tv_setting_clear_local_cache)));

        click(setting, R.id.ll_setting_location);
        // The address is polled for because it is not set the moment the dialog is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yzh_positive).performClick();
        waitFor(() -> "北京市东城区东长安街".equals(text(setting, R.id.tv_setting_location)));

        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(setting);
        // The starting values are read, not assumed, so the checks hold whatever state earlier
        // runs left behind.
        boolean img = sp.getBoolean("imgSwitch", false);
        boolean notify = sp.getBoolean("notifySwitch", false);
        click(setting, R.id.swtich_net);
        click(setting, R.id.swtich_content_notify);
        assertEquals(!img, sp.getBoolean("imgSwitch", false));
        assertEquals(!notify, sp.getBoolean("notifySwitch", false));
        // A new SettingActivity sets its toggles from the stored state again, so both must show
        // the flipped values.
        SettingActivity again = start(SettingActivity.class, new Intent());
        assertEquals(!img, ((ToggleButton) again.findViewById(R.id.swtich_net)).isChecked());
        assertEquals(!notify, ((ToggleButton) again.findViewById(R.id.swtich_content_notify)).isChecked());
    }

    /** About us, from the settings, shows the description. */
    @Test
    public void aboutUs() {
        SettingActivity setting = openSettings();
        click(setting, R.id.ll_about_us);
        AboutUsActivity about = follow(setting, AboutUsActivity.class);
        // The description must match the about_us_desc resource exactly.
        assertEquals(about.getString(R.string.about_us_desc), text(about, R.id.tv_about_us_desc));
    }
}
