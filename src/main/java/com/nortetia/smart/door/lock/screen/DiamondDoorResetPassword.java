/*
 * Lets the user set a four-number lock combination on four seek bars, or turn it off, as chosen by
 * the "which" extra. In "1st" mode the code must be entered twice; in "disable" mode it is checked
 * against the stored one. onProgressChanged plays a click and copies each bar's value into
 * inputCode, and the submit handler compares that array with passcode. A confirmed new code is
 * written to lock_prefs under the four bar keys with isPassword true, and the interstitial step
 * then closes the screen; a matching disable sets isPassword false and finishes.
 */
package com.nortetia.smart.door.lock.screen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class DiamondDoorResetPassword extends Activity implements
		OnSeekBarChangeListener {
	SeekBar firstSeekBar;
	SeekBar secondSeekBar;
	SeekBar thirdSeekBar;
	SeekBar fourSeekBar;
	TextView messageText;
	TextView submitButton;
	/**
	 * Live bar values, index 0 to 3 for the first to fourth bar; onProgressChanged keeps them in
	 * step, including during the resets done by setProgress(0).
	 */
	Integer[] inputCode;
	/**
	 * Starts as the stored combination, with 0 for any missing key; in 1st mode it is replaced by
	 * the first entry, which must then be confirmed.
	 */
	Integer[] passcode;
	String mode;
	/**
	 * True between the first entry and its confirmation in 1st mode.
	 */
	boolean awaitingConfirm;
	SharedPreferences prefs;
	MediaPlayer clickSound;
	private PublisherInterstitialAd interstitialAd;
	private void InitAdmobBanner() {
		if (DiamondDoorConstant.isNetworkAvailable(DiamondDoorResetPassword.this)) {
			try {
				AdView adView = (AdView) findViewById(R.id.adViewBottom);

				// Find the Google ad view by its resource ID

				// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Every path ends in finish(). A loaded ad is shown and a new one requested; otherwise a load
	 * is started. Without a network, or on an exception, the activity just closes.
	 */
	private void InitAdmobInterstitial() {
		if (DiamondDoorConstant.isNetworkAvailable(DiamondDoorResetPassword.this)) {
			try {
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
					finish();
				} else {
					interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else {
			finish();
		}

	}

	/**
	 * Returns false for different lengths; otherwise true only if no index holds a pair of
	 * elements that differ under !=, applied to the elements as objects.
	 */
	private boolean compareArray(Object[] array1, Object[] array2) {
		boolean same = false;
		if (array1.length == array2.length) {
			same = true;
			for (int i = 0; i < array1.length; i++) {
				if (array1[i] != array2[i]) {
					same = false;
				}
			}
		}

		return same;
	}

	/**
	 * Stops and releases the given player, which must not be used afterwards; that is why
	 * onProgressChanged creates a new one.
	 */
	private void stopPlaying(MediaPlayer clickSound) {

		if (clickSound != null) {
			clickSound.stop();
			clickSound.release();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.door_reset_password);
		awaitingConfirm = false;

		prefs = getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		firstSeekBar = (SeekBar) findViewById(R.id.firstSeekBar);
		secondSeekBar = (SeekBar) findViewById(R.id.secondSeekBar);
		thirdSeekBar = (SeekBar) findViewById(R.id.thirldSeekBar);
		fourSeekBar = (SeekBar) findViewById(R.id.fourSeekBar);
		submitButton = (TextView) findViewById(R.id.imageView1);
		messageText = (TextView) findViewById(R.id.imageView3);
		clickSound = MediaPlayer.create(this, R.raw.click);
		Typeface tf = Typeface.createFromAsset(getAssets(), "GOTHAM-LIGHT.OTF");
		submitButton.setTypeface(tf);
		messageText.setTypeface(tf);
		mode = getIntent().getStringExtra("which");
		inputCode = new Integer[] { 0, 0, 0, 0 };
		passcode = new Integer[] { prefs.getInt("firstSeekBar", 0),
				prefs.getInt("secondSeekBar", 0),
				prefs.getInt("thirldSeekBar", 0),
				prefs.getInt("fourSeekBar", 0) };
		InitAdmobBanner();
		interstitialAd = new PublisherInterstitialAd(DiamondDoorResetPassword.this);
		interstitialAd.setAdUnitId(getApplicationContext().getResources().getString(R.string.admob_interstitial_id));
		interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
		// Any other mode keeps the layout's default message, and a submit then matches neither
		// branch and does nothing.
		if (mode.equals("1st")) {
			messageText.setText("Please Enter the New\nLock Combination");
		} else if (mode.equals("disable")) {
			messageText.setText("Enter Lock Combination\nFor Disable Lock");
		}
		firstSeekBar.setOnSeekBarChangeListener(this);
		secondSeekBar.setOnSeekBarChangeListener(this);
		thirdSeekBar.setOnSeekBarChangeListener(this);
		fourSeekBar.setOnSeekBarChangeListener(this);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If this is the 1st time the user is setting the password
				// We must make him confirm it first
				if (mode.equals("1st")) {
					if (!awaitingConfirm) {
						// First entry: capture the four bar values as the code to confirm, then
						// zero the bars. Those setProgress calls run onProgressChanged, so
						// inputCode goes back to 0 for every bar that moved.
						passcode[0] = firstSeekBar.getProgress();
						passcode[1] = secondSeekBar.getProgress();
						passcode[2] = thirdSeekBar.getProgress();
						passcode[3] = fourSeekBar.getProgress();
						firstSeekBar.setProgress(0);
						secondSeekBar.setProgress(0);
						thirdSeekBar.setProgress(0);
						fourSeekBar.setProgress(0);
						awaitingConfirm = true;
						messageText.setText("Please Confirm the New\nLock Combination");
					} else {
						// The user reentered the password
						if (compareArray(passcode, inputCode)) {
							// He types it in correctly
							// Now we save the password
							editor.putInt("firstSeekBar", inputCode[0]);
							editor.putInt("secondSeekBar", inputCode[1]);
							editor.putInt("thirldSeekBar", inputCode[2]);
							editor.putInt("fourSeekBar", inputCode[3]);
							// isPassword marks the combination as active; commit writes it before
							// the interstitial step finishes the activity.
							editor.putBoolean("isPassword", true);
							editor.commit();
							InitAdmobInterstitial();
						} else {
							// The passwords did NOT match
							Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
							vibrator.vibrate(300);
							Toast.makeText(getApplicationContext(),
									"Wrong Passcode", Toast.LENGTH_SHORT)
									.show();
							messageText
									.setText("Please Enter the New Lock\nCombination");
							firstSeekBar.setProgress(0);
							secondSeekBar.setProgress(0);
							thirdSeekBar.setProgress(0);
							fourSeekBar.setProgress(0);
							// A mismatch restarts the whole 1st-mode sequence, so the next submit
							// captures a new first entry.
							mode = "1st";
							awaitingConfirm = false;
						}
					}
				} else if (mode.equals("disable")) {

					// The stored code is read again on each attempt, and the current value is kept
					// for any key that is absent.
					passcode[0] = prefs.getInt("firstSeekBar", passcode[0]);
					passcode[1] = prefs.getInt("secondSeekBar", passcode[1]);
					passcode[2] = prefs.getInt("thirldSeekBar", passcode[2]);
					passcode[3] = prefs.getInt("fourSeekBar", passcode[3]);
					// The user wants to disable password
					if (compareArray(passcode, inputCode)) {
						// Turn the password off
						editor.putBoolean("isPassword", false);
						// Only isPassword is cleared; the four stored values stay in lock_prefs.
						editor.commit();
						// Finish this Activity
						finish();
					} else {
						// The passwords do not match up
						Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
						vibrator.vibrate(300);
						Toast.makeText(getApplicationContext(),
								"Wrong Passcode", Toast.LENGTH_SHORT).show();
						messageText.setText("Enter Lock Combination\nFor Disable Lock");
						firstSeekBar.setProgress(0);
						secondSeekBar.setProgress(0);
						thirdSeekBar.setProgress(0);
						fourSeekBar.setProgress(0);

					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			getWindow().closeAllPanels();
			if (clickSound != null) {
				stopPlaying(clickSound);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		try {
			// A player that is still sounding is released and replaced so the click starts again
			// at once, and seekTo(0) rewinds one that has finished. Failures are printed, and the
			// bar value below is recorded anyway.
			if (clickSound != null && clickSound.isPlaying()) {
				stopPlaying(clickSound);
				clickSound = MediaPlayer.create(this, R.raw.click);
			}
			clickSound.seekTo(0);
			clickSound.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: moving the third bar to 7 sets inputCode[2] to 7. A seek bar with any other id
		// changes nothing.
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

	@Override
	protected void onResume() {
		super.onResume();
		// resetActclose works as a one-shot close request: it is cleared before finish() so that a
		// later launch is not closed as well.
		if (prefs.getBoolean("resetActclose", false)) {
			prefs.edit().putBoolean("resetActclose", false).commit();
			finish();
		}
	}

}
