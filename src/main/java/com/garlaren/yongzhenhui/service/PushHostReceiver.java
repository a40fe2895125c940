/*
 * Starts PushHostService for every broadcast it receives, whatever the action, after logging that
 * action under the tag BootReceiver.
 */
package com.garlaren.yongzhenhui.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garlaren.yongzhenhui.utils.LogUtil;

public class PushHostReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i("BootReceiver", "action ==>" + intent.getAction());
		Intent intent2 = new Intent(context, PushHostService.class);
		// If the service is already running, this only delivers another start command to it.
		context.startService(intent2);
	}
}
