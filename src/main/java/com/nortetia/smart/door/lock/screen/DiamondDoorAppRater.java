/*
 * Counts calls to app_launched in the "apprater" preferences and, from the third counted call on,
 * shows a three-button rating dialog on every call. "Rate Now" and "No, Thanks" both set
 * "dontshowagain", which stops all later counting and prompting; "Rate Now" also opens the store
 * page for this package. "Remind Me Later" sets the count back to zero, so three more calls are
 * needed before the next prompt.
 */
package com.nortetia.smart.door.lock.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts the launches of the settings screen in its own preferences, and from the LAUNCHES_UNTIL_PROMPT
 * launch on asks for a rating until the user rates or says no.
 */
public class DiamondDoorAppRater {
	private final static int LAUNCHES_UNTIL_PROMPT = 3;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		// The count is saved before it is checked. From the default of 0, the first call saves 1
		// and the third saves 3 and prompts. Each later call saves a higher count and prompts
		// again until a button changes the state.
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		prefs.edit().putLong("launch_count", launch_count).commit();
		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(mContext, prefs);
		}
	}

	private static void showRateDialog(final Context mContext, final SharedPreferences prefs) {
		AlertDialog dialog = new AlertDialog.Builder(mContext).create();
		dialog.setTitle("Rate " + mContext.getString(R.string.app_name));
		dialog.setMessage("If you enjoy using this app, please take a moment to rate it. Thanks for your support!");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Rate Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
						"https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "Remind Me Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				prefs.edit().putLong("launch_count", 0).commit();
			}
		});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No, Thanks", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
			}
		});
		dialog.show();
	}
}
