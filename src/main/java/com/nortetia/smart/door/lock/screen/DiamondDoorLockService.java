package com.nortetia.smart.door.lock.screen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Keeps DiamondDoorReceiver registered for screen on and off while it runs. When it is destroyed it
 * asks DiamondDoorServiceRestartReceiver to start it again, which happens only while "isActivate"
 * is set. It also stops the receiver's call-state listener, which the next screen-off registers again.
 */
public class DiamondDoorLockService extends Service {
	static final String RESTART_ACTION = "com.nortetia.smart.door.lock.screen.RestartService";
	public static DiamondDoorLockService doorservice;
	public static DiamondDoorReceiver screenStateReceiver;
	public static IntentFilter filter;
	public static boolean isReceiverRegistered = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		doorservice = this;
		filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateReceiver = new DiamondDoorReceiver();
		registerReceiver(screenStateReceiver, filter);
		isReceiverRegistered = true;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isReceiverRegistered) {
			unregisterReceiver(screenStateReceiver);
			isReceiverRegistered = false;
		}
		if (DiamondDoorReceiver.phoneStateListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(DiamondDoorReceiver.phoneStateListener,
					PhoneStateListener.LISTEN_NONE);
			DiamondDoorReceiver.phoneStateListener = null;
		}
		sendBroadcast(new Intent(RESTART_ACTION).setClass(this, DiamondDoorServiceRestartReceiver.class));
	}
}
