/*
 * Keeps its own service running. The first start registers two receivers, one for screen on/off
 * and one for clock ticks and time changes. Each event schedules a restart half a second later on
 * the Handler made in onCreate. A restart only sends another start command, and mRegistered stops
 * the receivers being registered twice. onDestroy unregisters both receivers and at once starts
 * the service again.
 */
package com.garlaren.yongzhenhui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.garlaren.yongzhenhui.utils.LogUtil;

public class PushHostService extends Service {

	private final String TAG = "PushHostService";
	
	private Handler mHandler;
	/** The receivers are registered on the first start only; onDestroy unregisters them. */
	private boolean mRegistered;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.w(TAG, "oncreate");
		mHandler = new Handler();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i(TAG, "onStartCommand");
		return super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);
	}
	 
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.i(TAG, "start");
		super.onStart(intent, startId);
		if(mScreenReceiver!=null && !mRegistered){
			IntentFilter screenIntentFilter = new IntentFilter();
			screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
			screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(mScreenReceiver, screenIntentFilter);
		}
		if(mTimeReceiver!=null && !mRegistered){
			IntentFilter timeIntentFilter = new IntentFilter();
			timeIntentFilter.addAction(Intent.ACTION_TIME_TICK);
			timeIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			registerReceiver(mTimeReceiver, timeIntentFilter);
		}
		// Set after both blocks, so later start commands skip registration; a new instance after
		// destruction begins with false again.
		mRegistered = true;
	}
	Runnable serviceThread = new Runnable() {
		
		@Override
		public void run() {
			LogUtil.w(TAG,"start service again");
			Intent intent = new Intent(PushHostService.this,PushHostService.class);
			startService(intent);
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mScreenReceiver!=null){
			unregisterReceiver(mScreenReceiver);
		}
		if(mTimeReceiver!=null){
			unregisterReceiver(mTimeReceiver);
		}
		// Sends a fresh start command right after teardown, which creates a new instance that
		// registers the receivers again.
		startService(new Intent(PushHostService.this,PushHostService.class));
	}
	
	BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Time ticks arrive each minute, so while the service lives, each tick schedules
			// another start command.
			mHandler.postDelayed(serviceThread, 500);
			
		}
		
	};
	BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mHandler.postDelayed(serviceThread, 500);
		}
		
	};
}
