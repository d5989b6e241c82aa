/*
 * Shows the battery percentage and a charging icon inside a given LinearLayout.
 * registerBatteryWidget subscribes a private receiver to battery-change broadcasts, and each
 * broadcast is turned into a percentage and a charging flag that updateWidget uses to rebuild the
 * layout. The receiver field is the only registration state: it is non-null exactly while
 * registered, which keeps register and unregister calls balanced.
 */
package com.nortetia.smart.door.lock.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DiamondDoorBatteryWidget {

	/**
	 * Ids of the five text slots in the inflated layout; levelPosition picks the one that shows
	 * the percentage.
	 */
	private int[] levelView = { R.id.level1, R.id.level2, R.id.level3,
			R.id.level4, R.id.level5 };

	

	private int batteryBackground;
	private int chargingBackground;
	private LinearLayout views;
	private Context mContext;
	private Typeface tf;
	private  int levelPosition;
	private BatteryStateReceiver mBatteryStateReceiver;
	private float fontSize;
	private int fontColor;

	public DiamondDoorBatteryWidget(Context context, LinearLayout view,
			int batteryId, int chargingId, Typeface tf, int levelPosition, float fontSize, int fontColor) {

		this.views = view;
		this.mContext = context;
		this.batteryBackground = batteryId;
		this.chargingBackground = chargingId;
		this.tf = tf;
		// Callers pass a 1-based slot; for example 3 is stored as 2 and selects R.id.level3. A
		// value above 5 gives an index past the array, so no percentage text is shown.
		this.levelPosition = levelPosition - 1;
		this.fontSize = fontSize;
		this.fontColor = fontColor;

	}

	public void registerBatteryWidget() {

		// Skipping when already registered keeps repeated calls from adding a second receiver to
		// the context.
		if (mBatteryStateReceiver == null) {

			mBatteryStateReceiver = new BatteryStateReceiver();

			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED);

			// Registers the receiver
			mContext.registerReceiver(mBatteryStateReceiver, intentFilter);
		}
	}

	public void unregisterBatteryWidget() {
		// Clearing the field afterwards lets registerBatteryWidget register again later.
		if (mBatteryStateReceiver != null) {
			mContext.unregisterReceiver(mBatteryStateReceiver);
			mBatteryStateReceiver = null;
		}
	}

	public void updateWidget(Context context, int percentage, boolean charging) {

		// The leading spaces pad the text, so 57 becomes "   57%".
		String battState = "   " + String.valueOf(percentage) + "%";
		// Every update discards and re-inflates the layout, so the views found below are always
		// the fresh copies.
		views.removeAllViews();
		View.inflate(context, R.layout.door_battery_appearance, views);
		ImageView bat_lev = (ImageView) views.findViewById(R.id.battery);
		ImageView bat_plus = (ImageView) views.findViewById(R.id.lightning);

        bat_lev.setImageResource(batteryBackground);
        // The drawable's level is set to the percentage, 0 to 100 as computed by the receiver.
        bat_lev.setImageLevel(percentage);
        
        if(!(levelPosition >= levelView.length)){
        	TextView bat_per = (TextView) views.findViewById(levelView[levelPosition]);
        	bat_per.setText(battState);
			bat_per.setTypeface(tf);
			bat_per.setTextSize(fontSize);
			bat_per.setTextColor(fontColor);
			bat_per.setVisibility(View.VISIBLE);
        }
        
        // The icon image is set on every rebuild; only its visibility depends on the charging
        // flag.
        bat_plus.setImageResource(chargingBackground);
		if (charging)
			bat_plus.setVisibility(View.VISIBLE);
		else
			bat_plus.setVisibility(View.GONE);

	};
	
	
	private class BatteryStateReceiver extends BroadcastReceiver {

		public BatteryStateReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {

				final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL,
						-1);
				final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,
						-1);

				// Missing extras give -1, and a non-positive scale would divide by zero, so both
				// fall back to 0; for example level 45 and scale 50 give 4500 / 50 = 90.
				final int percentage = (level >= 0 && scale > 0) ? (100 * level) / scale : 0;
				
				final int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

				// A plugged-in but full battery counts as not charging, so the icon is hidden at
				// 100%.
				final boolean charging = plugged > 0 && percentage < 100;

				updateWidget(context, percentage, charging);

			}
		}
	}

}
