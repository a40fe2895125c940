/*
 * Checks that the package-removed receiver deletes the yzh folder under FileUtil.SDCARDPATH only
 * when the removed package is this app's. A file placed in a subfolder shows that nested contents
 * go too. The unrelated package is sent first, so a receiver that deleted the folder on any
 * removal would fail the middle assertion.
 */
package com.garlaren.yongzhenhui.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.garlaren.yongzhenhui.ShopTestBase;
import com.garlaren.yongzhenhui.service.PushServiceJobTest;
import com.garlaren.yongzhenhui.utils.FileUtil;

import org.junit.Test;

import java.io.File;

public class CleanupJobTest extends ShopTestBase {
    /** Another app's removal leaves the app's folder; this app's removal deletes it with all it holds. */
    @Test
    public void packageRemovedDeletesAppFolder() throws Exception {
        File dir = new File(FileUtil.SDCARDPATH, "yzh");
        File image = new File(dir, "image/a.png");
        image.getParentFile().mkdirs();
        assertTrue(image.createNewFile());
        PushServiceJobTest.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        assertTrue(image.exists());
        PushServiceJobTest.deliver(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.garlaren.yongzhenhui")));
        assertFalse(dir.exists());
    }
}
