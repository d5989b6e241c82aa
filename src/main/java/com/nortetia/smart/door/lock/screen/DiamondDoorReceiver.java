/*
 * Opens DiamondDoorLockMain as a new task on boot, screen-on and screen-off broadcasts, then puts
 * a StateListener on call state through the running DiamondDoorLockService. The listener works on
 * static state it shares with that service. During a call it unregisters the service's
 * screenStateReceiver, clears isReceiverRegistered and finishes the lock activity. When the line
 * goes idle it registers the receiver again with the service's filter and relaunches the lock.
 */
package com.nortetia.smart.door.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Starts the lock activity when the screen turns off or on, and registers a call-state listener so
 * an active call can dismiss the lock and bring it back afterwards. Nothing happens unless
 * "isActivate" is set in "lock_prefs".
 */
public class DiamondDoorReceiver extends BroadcastReceiver {
	/**
	 * Set to true on ringing or off-hook and back to false once idle has registered the screen
	 * receiver again; being static, every receiver instance sees the same value.
	 */
	static boolean inCall = false;
	/** The one call-state listener; DiamondDoorLockService stops it when it is destroyed. */
	static StateListener phoneStateListener;

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences prefs = context.getSharedPreferences("lock_prefs",
				Context.MODE_PRIVATE);

		// Every branch below, the listener swap included, is skipped while the lock is not
		// activated; a missing key reads as false.
		if (prefs.getBoolean("isActivate", false)) {

			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
					|| intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

				Intent startMainIntent = new Intent(context,
						DiamondDoorLockMain.class);

				// NEW_TASK is needed because the activity is started from a receiver context
				// rather than from an activity.
				startMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(startMainIntent);

			}

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				Intent lockIntent = new Intent(context, DiamondDoorLockMain.class);

				lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				context.startActivity(lockIntent);

			}

			try {
				// The telephony service is taken from the service's static instance, not from the
				// receiver's context; any exception here, including a null instance, is printed
				// and the broadcast still completes.
				TelephonyManager telephonyManager = ((TelephonyManager) DiamondDoorLockService.doorservice
						.getSystemService(Context.TELEPHONY_SERVICE));

				// The earlier listener is replaced, so each call state is handled once.
				if (phoneStateListener != null) {
					telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
				}
				phoneStateListener = new StateListener();
				telephonyManager.listen(phoneStateListener,
						PhoneStateListener.LISTEN_CALL_STATE);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class StateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			try {
				// Ringing and off-hook do the same work in a slightly different order: broadcast
				// com.lock.call, close the lock activity and unregister the screen receiver so
				// screen events stop relaunching it.
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					DiamondDoorLockService.doorservice.sendBroadcast(new Intent(
							"com.lock.call"));

					DiamondDoorLockMain.act.finish();

					DiamondDoorLockService.doorservice.unregisterReceiver(
							DiamondDoorLockService.screenStateReceiver);
					DiamondDoorLockService.isReceiverRegistered = false;
					inCall = true;

				} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
					DiamondDoorLockService.doorservice.sendBroadcast(new Intent(
							"com.lock.call"));

					DiamondDoorLockService.doorservice.unregisterReceiver(
							DiamondDoorLockService.screenStateReceiver);
					DiamondDoorLockService.isReceiverRegistered = false;

					DiamondDoorLockMain.act.finish();

					inCall = true;

				} else if (state == TelephonyManager.CALL_STATE_IDLE) {
					// The isReceiverRegistered check keeps an idle report from registering the
					// receiver twice or relaunching the lock when no call had unregistered it.
					if (!DiamondDoorLockService.isReceiverRegistered) {
						DiamondDoorLockService.doorservice.registerReceiver(
								DiamondDoorLockService.screenStateReceiver,
								DiamondDoorLockService.filter);

						DiamondDoorLockService.isReceiverRegistered = true;

						inCall = false;

						Intent startMainIntent = new Intent(
								DiamondDoorLockService.doorservice,
								DiamondDoorLockMain.class);

						startMainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						DiamondDoorLockService.doorservice
								.startActivity(startMainIntent);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	};

}
