/*
 * Broadcast receiver used only for cleanup. It checks that the removal broadcast names this app
 * before it deletes anything from storage.
 */
package com.garlaren.yongzhenhui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlaren.yongzhenhui.utils.FileUtil;
import com.garlaren.yongzhenhui.utils.LogUtil;

import java.io.File;

/**
 * Handles only ACTION_PACKAGE_REMOVED for this app's own package; it deletes the "yzh" folder
 * under FileUtil.SDCARDPATH.
 */
public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
				&& context.getPackageName().equals(intent.getData().getSchemeSpecificPart())){
			LogUtil.e("-----------+++++++++", FileUtil.SDCARDPATH+File.separator+ "yzh");
			FileUtil.deleteDirectory(new File(FileUtil.SDCARDPATH + File.separator + "yzh"));
		}
	}
}
