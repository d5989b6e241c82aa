/*
 * Exercises DiamondDoorLockService together with the screen receiver, the call-state listener, the
 * restart receiver and boot handling, all on the Robolectric application. broadcast sends to every
 * registered receiver and idles the main looper so delivery finishes before the assertions.
 * nextActivity and getNextStartedService consume the recorded starts, so each assertion sees only
 * what happened since the previous one. Until storeCombination runs, the tests expect nothing to
 * be started.
 */
package com.nortetia.smart.door.lock.screen;

import static com.nortetia.smart.door.lock.screen.SettingsTest.prefs;
import static com.nortetia.smart.door.lock.screen.SettingsTest.storeCombination;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	ShadowApplication host = shadowOf(app);

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextActivity() {
		Intent next = host.getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private ServiceController<DiamondDoorLockService> startService() {
		// create registers the screen receiver; startCommand only gets START_STICKY back.
		return Robolectric.buildService(DiamondDoorLockService.class).create().startCommand(0, 1);
	}

	@Test
	public void screenOffAndOnOpenTheLockOnlyWhileActive() {
		ServiceController<DiamondDoorLockService> service = startService();
		broadcast(Intent.ACTION_SCREEN_OFF);
		broadcast(Intent.ACTION_SCREEN_ON);
		// With no combination stored, neither screen off nor screen on may open the lock.
		assertNull(nextActivity());

		storeCombination(1, 2, 3, 4);
		broadcast(Intent.ACTION_SCREEN_OFF);
		// Once a combination is stored, screen off and screen on each start the lock.
		assertEquals(DiamondDoorLockMain.class.getName(), nextActivity());
		broadcast(Intent.ACTION_SCREEN_ON);
		assertEquals(DiamondDoorLockMain.class.getName(), nextActivity());
		service.destroy();
	}

	@Test
	public void aCallClosesTheLockAndIdleShowsItAgain() {
		storeCombination(1, 2, 3, 4);
		ServiceController<DiamondDoorLockService> service = startService();
		broadcast(Intent.ACTION_SCREEN_OFF);
		DiamondDoorLockMain lock = Robolectric.buildActivity(DiamondDoorLockMain.class, host.getNextStartedActivity())
				.setup().get();
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		// Ringing must finish the open lock and unregister the screen receiver, so a screen off
		// during the call opens nothing.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(lock.isFinishing());
		assertFalse(DiamondDoorLockService.isReceiverRegistered);
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull(nextActivity());

		// Going back to idle registers the receiver again and opens the lock without waiting for a
		// screen event.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(DiamondDoorLockService.isReceiverRegistered);
		assertEquals(DiamondDoorLockMain.class.getName(), nextActivity());
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(DiamondDoorLockMain.class.getName(), nextActivity());

		// Off-hook also counts as a call. Over the three call states set so far, exactly two
		// "com.lock.call" broadcasts are expected.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(DiamondDoorLockService.isReceiverRegistered);
		// one listener for all the screen-offs: each call state is handled once
		assertEquals(2, host.getBroadcastIntents().stream().filter(i -> "com.lock.call".equals(i.getAction())).count());

		// disabled: the end of a call no longer shows the lock
		prefs().edit().putBoolean("isActivate", false).commit();
		// Destroying the service stops the call listener. With "isActivate" false, the idle state
		// that follows must not open the lock.
		service.destroy();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(nextActivity());
	}

	@Test
	public void aDestroyedServiceIsRestartedOnlyWhileActive() {
		// While inactive, destroying the service must not lead to a restart.
		startService().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(host.getNextStartedService());

		storeCombination(1, 2, 3, 4);
		// Once a combination is stored, destroying the service leads to a new start of it.
		startService().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DiamondDoorLockService.class.getName(), host.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void bootStartsTheServiceAndTheLockOnlyWhileActive() {
		// Boot starts nothing while inactive. Once active, it starts both the service and the
		// lock.
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertNull(host.getNextStartedService());
		assertNull(nextActivity());

		storeCombination(1, 2, 3, 4);
		broadcast(Intent.ACTION_BOOT_COMPLETED);
		assertEquals(DiamondDoorLockService.class.getName(), host.getNextStartedService().getComponent().getClassName());
		assertEquals(DiamondDoorLockMain.class.getName(), nextActivity());
	}
}
