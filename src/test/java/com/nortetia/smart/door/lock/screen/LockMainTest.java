/*
 * Drives DiamondDoorLockMain under Robolectric, with the combination 1,2,3,4 stored before each
 * test by the SettingsTest helpers. lock() builds a fresh activity through setup, so each call
 * reads the preferences again; tests change a preference and call it again to see the effect. The
 * cases cover unlocking, the choice of background, the clock format, the battery widget, the click
 * sound, and the forgot path through SecretConfig to DiamondDoorSettings.
 */
package com.nortetia.smart.door.lock.screen;

import static com.nortetia.smart.door.lock.screen.SettingsTest.dial;
import static com.nortetia.smart.door.lock.screen.SettingsTest.prefs;
import static com.nortetia.smart.door.lock.screen.SettingsTest.storeCombination;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortetia.smart.door.lock.screen.forgotpassword.SecretConfig;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockMainTest {

	@Before
	public void storeTheCombination() {
		storeCombination(1, 2, 3, 4);
	}

	private DiamondDoorLockMain lock() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiamondDoorLockMain.class)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(DiamondDoorLockMain.class, intent).setup().get();
	}

	private int backgroundRes(DiamondDoorLockMain lock) {
		// Gives the resource the background drawable was created from, which is meaningful only
		// when a theme resource was shown rather than a photo bitmap.
		return shadowOf(((ImageView) lock.findViewById(R.id.lockBackground)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theStoredCombinationUnlocksAndAWrongOneDoesNot() {
		DiamondDoorLockMain lock = lock();
		assertEquals(lock, DiamondDoorLockMain.act);
		// Only the last dial is off (5 instead of 4). The result must be the wrong-code toast, no
		// finish, and the fourth dial back at 0.
		dial(lock, 1, 2, 3, 5);
		lock.findViewById(R.id.unlockBtn).performClick();
		assertEquals("Wrong Passcode", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		assertEquals(0, ((SeekBar) lock.findViewById(R.id.fourSeekBar)).getProgress());

		lock.onBackPressed();
		assertFalse(lock.isFinishing());

		dial(lock, 1, 2, 3, 4);
		lock.findViewById(R.id.unlockBtn).performClick();
		assertTrue(lock.isFinishing());
	}

	@Test
	public void theBackgroundIsThePhotoWhenSetElseTheTheme() throws IOException {
		prefs().edit().putInt("theme_bg", 5).commit();
		// theme_bg 5 selects index 5 of the eight drawables, which is grid_img6.
		assertEquals(R.drawable.grid_img6, backgroundRes(lock()));

		File photo = PhotoTest.writePhoto(PhotoTest.photo());
		prefs().edit().putBoolean("isPhotoOnTheme", true).putString("picturePath", photo.getPath()).commit();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) lock().findViewById(R.id.lockBackground)).getDrawable();
		// The photo written by PhotoTest is 40 pixels wide, so a width of 40 shows the photo was
		// decoded and displayed.
		assertEquals(40, shown.getBitmap().getWidth());

		photo.delete();
		// Once the file is deleted the theme returns, although isPhotoOnTheme is still true.
		assertEquals(R.drawable.grid_img6, backgroundRes(lock()));
	}

	@Test
	public void theClockFollowsTheTwelveHourSetting() {
		// The default pattern "HH:mm" gives text like "15:07". After "is_12" is set, the next lock
		// shows "03:07 PM".
		assertTrue(((TextView) lock().findViewById(R.id.lockTime)).getText().toString().matches("\\d\\d:\\d\\d"));
		prefs().edit().putBoolean("is_12", true).commit();
		assertTrue(((TextView) lock().findViewById(R.id.lockTime)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
	}

	@Test
	public void theBatteryShowsItsPercentageAndCharging() {
		DiamondDoorLockMain lock = lock();
		// A level of 45 on a scale of 50 is 90 percent, and a plugged value of 1 is expected to
		// show the lightning icon.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
				.putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_PLUGGED, 1);
		lock.sendBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
		TextView level = (TextView) lock.findViewById(R.id.level3);
		assertEquals("   90%", level.getText().toString());
		assertEquals(View.VISIBLE, level.getVisibility());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.lightning).getVisibility());

		// At 50 of 50 the text reads 100 percent and the lightning is expected to hide, even
		// though the plugged extra is still 1.
		lock.sendBroadcast(battery.putExtra(BatteryManager.EXTRA_LEVEL, 50));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("   100%", ((TextView) lock.findViewById(R.id.level3)).getText().toString());
		assertEquals(View.GONE, lock.findViewById(R.id.lightning).getVisibility());
	}

	@Test
	public void theDialsClickOnlyWhileSoundIsOn() {
		// Gives every data source empty media info so that MediaPlayer.create can succeed under
		// Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		DiamondDoorLockMain lock = lock();
		dial(lock, 1, 1, 1, 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(lock.clickSound).getState());

		prefs().edit().putBoolean("isSound", false).commit();
		lock = lock();
		dial(lock, 1, 1, 1, 1);
		// With "isSound" false no player is ever created, and onProgressChanged skips the sound
		// block, so moving the dials never touches the null player.
		assertNull(lock.clickSound);
	}

	@Test
	public void aForgottenCombinationIsResetAfterTheSecretAnswer() {
		prefs().edit().putString("secretQuestion", "First pet?").putString("secretAnswer", "Rex").commit();
		DiamondDoorLockMain lock = lock();
		lock.findViewById(R.id.forgotBtn).performClick();
		Intent ask = shadowOf(lock).getNextStartedActivity();
		// The intent the lock screen started is fed to a real SecretConfig, so its "secretvalue"
		// extra decides the mode.
		SecretConfig secret = Robolectric.buildActivity(SecretConfig.class, ask).setup().get();
		assertEquals("First pet?", ((TextView) secret.findViewById(R.id.secretQuestion)).getText().toString());

		((TextView) secret.findViewById(R.id.secretAnswer)).setText("Max");
		secret.findViewById(R.id.secretSubmit).performClick();
		assertEquals("Wrong Answer", ShadowToast.getTextOfLatestToast());
		assertFalse(lock.isFinishing());
		// A wrong answer must leave both the lock and the reset flag untouched.
		assertFalse(prefs().getBoolean("openResetPassword", false));

		((TextView) secret.findViewById(R.id.secretAnswer)).setText("Rex");
		secret.findViewById(R.id.secretSubmit).performClick();
		// The right answer finishes the lock through DiamondDoorLockMain.act.
		assertTrue(lock.isFinishing());
		Intent settingsIntent = shadowOf(secret).getNextStartedActivity();
		assertEquals(DiamondDoorSettings.class.getName(), settingsIntent.getComponent().getClassName());

		DiamondDoorSettings settings = Robolectric.buildActivity(DiamondDoorSettings.class, settingsIntent).setup().get();
		// The default of true means this passes only if settings wrote the flag back as false, not
		// if the key was removed.
		assertFalse(prefs().getBoolean("openResetPassword", true));
		boolean resetOpened = false;
		// Settings may start several activities, so all of them are drained. One must be
		// DiamondDoorResetPassword with "which" set to "1st".
		for (Intent next; (next = shadowOf(settings).getNextStartedActivity()) != null;) {
			resetOpened |= next.getComponent() != null
					&& next.getComponent().getClassName().equals(DiamondDoorResetPassword.class.getName())
					&& "1st".equals(next.getStringExtra("which"));
		}
		assertTrue(resetOpened);
	}
}
