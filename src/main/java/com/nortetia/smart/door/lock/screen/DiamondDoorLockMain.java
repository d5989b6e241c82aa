/*
 * Runs the lock activity. Creating it picks the background, sets up the clock font, the battery
 * widget and the four seek-bar dials, and stores the instance in act. Each dial move plays the
 * click when sound is on and saves that dial's progress in inputCode. The unlock button compares
 * the four values with the ints stored in "lock_prefs". A match finishes the activity; a mismatch
 * vibrates, shows a toast and puts every dial back to 0. The clock is set on each onResume rather
 * than ticking, the battery widget listens only between onResume and onPause, back is ignored, and
 * the forgot button opens SecretConfig.
 */
package com.nortetia.smart.door.lock.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.nortetia.smart.door.lock.screen.forgotpassword.SecretConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lock screen. It shows the chosen theme or photo, the clock and the battery, and opens
 * (finishes) only when the four dials show the stored combination.
 */
public class DiamondDoorLockMain extends Activity implements
		OnSeekBarChangeListener {
	/**
	 * The lock activity last created; the call listener finishes it when a call comes in.
	 */
	public static Activity act;
	SeekBar firstSeekBar;
	SeekBar secondSeekBar;
	SeekBar thirdSeekBar;
	SeekBar fourSeekBar;
	TextView timeText;
	/**
	 * Holds the dial values in order first to fourth and starts at all zeros. With untouched dials
	 * it matches only a stored 0,0,0,0, which is also what a missing key reads as.
	 */
	Integer[] inputCode;
	SharedPreferences prefs;
	MediaPlayer clickSound;
	boolean isSound;
	DiamondDoorBatteryWidget batteryWidget;

	private void stopPlaying(MediaPlayer clickSound) {
		if (clickSound != null) {
			clickSound.stop();
			clickSound.release();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that SecretConfig can finish this instance after a right answer. A lock
		// created later replaces it.
		act = this;
		// SHOW_WHEN_LOCKED and DISMISS_KEYGUARD let this window appear over the system keyguard
		// instead of behind it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.door_lock_main);
		prefs = getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);

		ImageView background = (ImageView) findViewById(R.id.lockBackground);
		int screen_img[] = { R.drawable.grid_img1, R.drawable.grid_img2, R.drawable.grid_img3, R.drawable.grid_img4,
				R.drawable.grid_img5, R.drawable.grid_img6, R.drawable.grid_img7, R.drawable.grid_img8 };
		String picturePath = prefs.getString("picturePath", "");
		// The photo is used only while the option is on and the file still exists. Otherwise
		// theme_bg indexes the eight drawables, so 5 gives grid_img6, and the value must stay
		// within 0 to 7.
		if (prefs.getBoolean("isPhotoOnTheme", false) && new File(picturePath).exists()) {
			background.setImageBitmap(DiamondDoorConstant.decodeFile(picturePath));
		} else {
			background.setImageResource(screen_img[prefs.getInt("theme_bg", 0)]);
		}

		Typeface tf = Typeface.createFromAsset(getAssets(), "GOTHAM-LIGHT.OTF");
		timeText = (TextView) findViewById(R.id.lockTime);
		timeText.setTypeface(tf);
		batteryWidget = new DiamondDoorBatteryWidget(this, (LinearLayout) findViewById(R.id.lockBattery),
				R.drawable.battery, R.drawable.charging, tf, 3, 18f, Color.WHITE);

		firstSeekBar = (SeekBar) findViewById(R.id.firstSeekBar);
		secondSeekBar = (SeekBar) findViewById(R.id.secondSeekBar);
		thirdSeekBar = (SeekBar) findViewById(R.id.thirldSeekBar);
		fourSeekBar = (SeekBar) findViewById(R.id.fourSeekBar);
		// Read once per activity, so a change to the setting applies to the next lock created.
		// When sound is off, clickSound stays null.
		isSound = prefs.getBoolean("isSound", true);
		if (isSound) {
			clickSound = MediaPlayer.create(this, R.raw.click);
		}
		inputCode = new Integer[] { 0, 0, 0, 0 };
		firstSeekBar.setOnSeekBarChangeListener(this);
		secondSeekBar.setOnSeekBarChangeListener(this);
		thirdSeekBar.setOnSeekBarChangeListener(this);
		fourSeekBar.setOnSeekBarChangeListener(this);

		findViewById(R.id.unlockBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same keys as DiamondDoorResetPassword writes, "thirldSeekBar" included.
				if (inputCode[0] == prefs.getInt("firstSeekBar", 0)
						&& inputCode[1] == prefs.getInt("secondSeekBar", 0)
						&& inputCode[2] == prefs.getInt("thirldSeekBar", 0)
						&& inputCode[3] == prefs.getInt("fourSeekBar", 0)) {
					finish();
				} else {
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(300);
					Toast.makeText(getApplicationContext(), "Wrong Passcode", Toast.LENGTH_SHORT).show();
					// Each setProgress call that moves a dial fires onProgressChanged, which
					// writes 0 back into that dial's inputCode slot. The next try therefore starts
					// from zeros.
					firstSeekBar.setProgress(0);
					secondSeekBar.setProgress(0);
					thirdSeekBar.setProgress(0);
					fourSeekBar.setProgress(0);
				}
			}
		});
		findViewById(R.id.forgotBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DiamondDoorLockMain.this, SecretConfig.class)
						.putExtra("secretvalue", "DiamondDoorLockMain"));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For 15:07 this shows "03:07 PM" when "is_12" is set, and "15:07" otherwise.
		String format = prefs.getBoolean("is_12", false) ? "hh:mm a" : "HH:mm";
		timeText.setText(new SimpleDateFormat(format, Locale.getDefault()).format(new Date()));
		batteryWidget.registerBatteryWidget();
	}

	@Override
	protected void onPause() {
		super.onPause();
		batteryWidget.unregisterBatteryWidget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopPlaying checks for null because no player exists when sound was off at creation.
		stopPlaying(clickSound);
	}

	@Override
	public void onBackPressed() {
		// The lock opens only with the combination.
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A click that is still playing is not restarted. Its player is stopped, released and
		// recreated, then rewound and started. Any exception is printed and swallowed, so a player
		// failure still lets the dial value be saved below.
		if (isSound) {
			try {
				if (clickSound != null && clickSound.isPlaying()) {
					stopPlaying(clickSound);
					clickSound = MediaPlayer.create(this, R.raw.click);
				}
				clickSound.seekTo(0);
				clickSound.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The ids map to inputCode slots 0 to 3. A seek bar with any other id saves nothing.
		switch (seekBar.getId()) {
		case R.id.firstSeekBar:
			inputCode[0] = progress;
			break;
		case R.id.secondSeekBar:
			inputCode[1] = progress;
			break;
		case R.id.thirldSeekBar:
			inputCode[2] = progress;
			break;
		case R.id.fourSeekBar:
			inputCode[3] = progress;
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
