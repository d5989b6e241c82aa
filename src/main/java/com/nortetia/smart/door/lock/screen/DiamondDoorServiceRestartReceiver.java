/*
 * While lock_prefs has isActivate set, any broadcast delivered here logs an error entry and starts
 * DiamondDoorLockService; otherwise it does nothing.
 */
package com.nortetia.smart.door.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class DiamondDoorServiceRestartReceiver extends BroadcastReceiver {
	public DiamondDoorServiceRestartReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = context.getSharedPreferences("lock_prefs",
				Context.MODE_PRIVATE);
		if (prefs.getBoolean("isActivate", false)) {
			Log.e("Service Error", "Service Stops! Oooooooooooooppppssssss!!!!");

			context.startService(new Intent(context, DiamondDoorLockService.class));
		}
	}
}
