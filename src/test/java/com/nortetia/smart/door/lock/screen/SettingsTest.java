/*
 * Exercises the settings screen through its eleven-row grid and holds helpers the other tests
 * reuse. prefs opens lock_prefs, storeCombination writes an active four-dial code, and dial and
 * submit set the four SeekBars of a lock or reset screen and press its confirm image. Most tests
 * start settings, click a row or its toggle, check the started intent and request code, build that
 * screen from the intent, and return its outcome with receiveResult. The rows used are 0 lock
 * on/off, 1 change combination, 2 themes, 3 sound, 4 photo, 5 clock format, 6 secret question, and
 * 7 to 10 rate, share, developer page and privacy policy.
 */
package com.nortetia.smart.door.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.nortetia.smart.door.lock.screen.forgotpassword.SecretConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	DiamondDoorSettings settings;

	/**
	 * Mode 0 is MODE_PRIVATE; this is the same file the screens read, so values written here show
	 * up in the activities and the tests can read back what the activities stored.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("lock_prefs", 0);
	}

	/**
	 * Needs at least four values, and any extras are ignored. commit writes synchronously, so the
	 * code and the isActivate and isPassword flags are in place before the next start(); with them
	 * row 0 comes up checked and row 1 is allowed.
	 */
	static void storeCombination(int... code) {
		prefs().edit().putBoolean("isActivate", true).putBoolean("isPassword", true)
				.putInt("firstSeekBar", code[0]).putInt("secondSeekBar", code[1])
				.putInt("thirldSeekBar", code[2]).putInt("fourSeekBar", code[3]).commit();
	}

	/** Turns the four dials of a lock or reset screen to the code. */
	static void dial(Activity screen, int... code) {
		// The ids follow the order of the stored keys, so dial(reset, 5, 6, 7, 8) sets
		// firstSeekBar to 5 and fourSeekBar to 8.
		int[] dials = { R.id.firstSeekBar, R.id.secondSeekBar, R.id.thirldSeekBar, R.id.fourSeekBar };
		for (int i = 0; i < 4; i++) {
			((SeekBar) screen.findViewById(dials[i])).setProgress(code[i]);
		}
	}

	static void submit(DiamondDoorResetPassword reset, int... code) {
		dial(reset, code);
		// imageView1 is the confirm button of the reset screen.
		reset.findViewById(R.id.imageView1).performClick();
	}

	private void start() {
		settings = Robolectric.setupActivity(DiamondDoorSettings.class);
		// Drops the activities started while launching, such as the permission screens, so
		// nextForResult only sees what the test triggers.
		shadowOf(settings).clearNextStartedActivities();
	}

	private View row(int position) {
		GridView grid = (GridView) settings.findViewById(R.id.setting_list);
		// Passing a null convertView builds a fresh row each time, so its checked state reflects
		// current data, and a click reaches whatever listener the adapter attached.
		return grid.getAdapter().getView(position, null, grid);
	}

	private Switch toggle(int position) {
		return (Switch) row(position).findViewById(R.id.settingToggle);
	}

	/**
	 * Takes the next for-result start and checks both the target class and the request code: 0 for
	 * entering a combination and 1 for disabling.
	 */
	private IntentForResult nextForResult(Class<?> screen, int requestCode) {
		IntentForResult next = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(screen.getName(), next.intent.getComponent().getClassName());
		assertEquals(requestCode, next.requestCode);
		return next;
	}

	/**
	 * setup runs create, start and resume, so the views can be found and clicked at once.
	 */
	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void startShowsElevenRowsWithToggles() {
		start();
		GridView grid = (GridView) settings.findViewById(R.id.setting_list);
		assertEquals(11, grid.getAdapter().getCount());
		for (int i = 0; i < 11; i++) {
			// Only rows 0, 3, 4 and 5 carry a visible switch; the others hide it completely.
			boolean toggleable = i == 0 || i == 3 || i == 4 || i == 5;
			assertEquals(toggleable ? View.VISIBLE : View.GONE, toggle(i).getVisibility());
		}
		assertEquals(settings.getString(R.string.secret_question),
				((TextView) row(6).findViewById(R.id.settingName)).getText().toString());
		// Sound is on when nothing is stored yet.
		assertTrue(toggle(3).isChecked());
		assertTrue(settings.findViewById(R.id.adViewBottom) instanceof AdView);
		// the empty banner leaves the rows their room
		assertTrue(grid.getHeight() > 0);
	}

	@Test
	public void activatingDialsTheCombinationTwiceAndStartsTheService() {
		start();
		toggle(0).performClick();
		IntentForResult request = nextForResult(DiamondDoorResetPassword.class, 0);
		assertEquals("1st", request.intent.getStringExtra("which"));
		DiamondDoorResetPassword reset = open(DiamondDoorResetPassword.class, request.intent);
		// The first submit only records 1-2-3-4; the identical second one confirms it, finishes
		// the screen, and saves the dials, with the third stored as 3.
		submit(reset, 1, 2, 3, 4);
		assertFalse(reset.isFinishing());
		submit(reset, 1, 2, 3, 4);
		assertTrue(reset.isFinishing());
		assertTrue(prefs().getBoolean("isPassword", false));
		assertEquals(3, prefs().getInt("thirldSeekBar", 0));

		// Activation and starting the lock service happen in settings once the result comes back,
		// even as RESULT_CANCELED.
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertTrue(prefs().getBoolean("isActivate", false));
		assertEquals(DiamondDoorLockService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertTrue(toggle(0).isChecked());
	}

	@Test
	public void aDifferentConfirmationStartsTheEntryOver() {
		start();
		toggle(0).performClick();
		IntentForResult request = nextForResult(DiamondDoorResetPassword.class, 0);
		DiamondDoorResetPassword reset = open(DiamondDoorResetPassword.class, request.intent);
		submit(reset, 1, 2, 3, 4);
		// A confirmation that differs in the last dial shows the toast and saves nothing; the next
		// two submits then form a fresh pair, which firstSeekBar being 4 confirms.
		submit(reset, 1, 2, 3, 5);
		assertEquals("Wrong Passcode", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
		assertFalse(prefs().getBoolean("isPassword", false));
		submit(reset, 4, 3, 2, 1);
		submit(reset, 4, 3, 2, 1);
		assertTrue(reset.isFinishing());
		assertEquals(4, prefs().getInt("firstSeekBar", 0));

		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertTrue(prefs().getBoolean("isActivate", false));
	}

	@Test
	public void disablingTakesTheStoredCombinationAndStopsTheService() {
		storeCombination(5, 6, 7, 8);
		start();
		assertTrue(toggle(0).isChecked());
		toggle(0).performClick();
		// With a stored code, the row 0 toggle opens the reset screen in "disable" mode with
		// request code 1.
		IntentForResult request = nextForResult(DiamondDoorResetPassword.class, 1);
		assertEquals("disable", request.intent.getStringExtra("which"));
		DiamondDoorResetPassword reset = open(DiamondDoorResetPassword.class, request.intent);
		// One wrong dial (9 instead of 8) is rejected; only the stored 5-6-7-8 clears isPassword
		// and closes the screen.
		submit(reset, 5, 6, 7, 9);
		assertEquals("Wrong Passcode", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
		submit(reset, 5, 6, 7, 8);
		assertTrue(reset.isFinishing());
		assertFalse(prefs().getBoolean("isPassword", true));

		// Settings then turns isActivate off, shows the toast and stops the lock service.
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertFalse(prefs().getBoolean("isActivate", true));
		assertEquals("Lock screen disabled", ShadowToast.getTextOfLatestToast());
		assertEquals(DiamondDoorLockService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void changingTheCombinationNeedsAnActiveLock() {
		start();
		// Without isPassword, row 1 only shows a toast and starts nothing; after storeCombination
		// it opens the reset screen in "1st" mode with request code 0, as activation does.
		row(1).performClick();
		assertEquals("Please Enable Password!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(settings).getNextStartedActivity());

		storeCombination(1, 1, 1, 1);
		row(1).performClick();
		assertEquals("1st", nextForResult(DiamondDoorResetPassword.class, 0).intent.getStringExtra("which"));
	}

	@Test
	public void aThemeTapStoresItsIndexAndMovesTheTick() {
		start();
		row(2).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		DiamondDoorThemes themes = open(DiamondDoorThemes.class, intent);
		GridView grid = (GridView) themes.findViewById(R.id.gridview);
		// Eight themes, with the tick on theme 0 while theme_bg is unset.
		assertEquals(8, grid.getAdapter().getCount());
		assertTrue(grid.getHeight() > 0);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_tick).getVisibility());

		// Tapping position 3 stores 3 as theme_bg, and rebuilt item views move the tick from 0 to
		// 3.
		grid.performItemClick(null, 3, 0);
		assertEquals(3, prefs().getInt("theme_bg", 0));
		assertEquals(View.VISIBLE, grid.getAdapter().getView(3, null, grid).findViewById(R.id.grid_tick).getVisibility());
		assertEquals(View.INVISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_tick).getVisibility());
		// no rewarded video ever loads, so the screen closes without one
		assertTrue(themes.isFinishing());
	}

	@Test
	public void soundAndClockTogglesAreStored() {
		start();
		// Sound starts on, so one click stores false; the clock toggle flips is_12 on each click.
		toggle(3).performClick();
		assertFalse(prefs().getBoolean("isSound", true));
		toggle(5).performClick();
		assertTrue(prefs().getBoolean("is_12", false));
		toggle(5).performClick();
		assertFalse(prefs().getBoolean("is_12", true));
	}

	@Test
	public void rowSixOpensTheSecretQuestion() {
		start();
		row(6).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(SecretConfig.class.getName(), intent.getComponent().getClassName());
		// The extra names settings as the caller of the secret-question screen.
		assertEquals("DiamondDoorSettings", intent.getStringExtra("secretvalue"));
	}

	@Test
	public void rateShareMoreAndPrivacyRowsStartTheirIntents() {
		start();
		row(7).performClick();
		// Rate opens the app's store page for this package, share goes through a chooser that
		// wraps a send intent carrying the share text, row 9 opens the developer page and row 10
		// the privacy policy.
		assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(),
				shadowOf(settings).getNextStartedActivity().getDataString());
		row(8).performClick();
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getString(R.string.share_app_text)));
		row(9).performClick();
		assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().contains("/store/apps/developer"));
		row(10).performClick();
		assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith("privacy-policy.html"));
	}

	@Test
	public void theRatePromptShowsFromTheThirdLaunchUntilRated() {
		// Preferences persist across the start() calls within a test, so the launch count grows:
		// no prompt on launches one and two, and a prompt on the third.
		start();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		start();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(rate);
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the button click before the started
		// intent is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(),
				shadowOf(settings).getNextStartedActivity().getDataString());
		// Clearing the latest dialog makes the null check see only the fourth launch, where a
		// rated app shows no prompt.
		ShadowAlertDialog.reset();
		start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void permissionsAreAskedAndADenialBringsTheAlert() {
		settings = Robolectric.setupActivity(DiamondDoorSettings.class);
		java.util.List<String> asked = new java.util.ArrayList<>();
		// Drains every for-result start from the launch to collect the settings actions that were
		// asked for, including the overlay permission screen.
		for (IntentForResult next; (next = shadowOf(settings).getNextStartedActivityForResult()) != null;) {
			asked.add(next.intent.getAction());
		}
		assertTrue(asked.contains(Settings.ACTION_MANAGE_OVERLAY_PERMISSION));
		assertTrue(java.util.Arrays.asList(shadowOf(settings).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.CAMERA));

		String[] camera = { Manifest.permission.CAMERA };
		int[] denied = { PackageManager.PERMISSION_DENIED };
		shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		// 1010 is the request code for the camera permission. While a rationale should show, a
		// denial asks again for the camera alone, a single permission, and shows no alert.
		settings.onRequestPermissionsResult(1010, camera, denied);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, shadowOf(settings).getLastRequestedPermission().requestedPermissions.length);

		shadowOf(settings.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
		// Once no rationale should show, a denial brings up "Permission Alert", whose neutral
		// button opens the app's details in system settings for result.
		settings.onRequestPermissionsResult(1010, camera, denied);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Permission Alert", shadowOf(alert).getTitle().toString());
		alert.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
	}
}
