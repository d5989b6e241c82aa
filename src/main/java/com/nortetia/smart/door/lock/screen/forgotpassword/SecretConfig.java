/*
 * Reads "secretvalue" once to choose its mode. In settings mode, submit stores the trimmed
 * question and answer in "lock_prefs" and closes. In the other mode, the question field shows the
 * stored question and is disabled, and the answer must equal the stored one exactly after
 * trimming, with case counted. A right answer sets "openResetPassword", starts DiamondDoorSettings
 * in a new task, finishes the lock screen held in DiamondDoorLockMain.act, and then finishes this
 * screen.
 */
package com.nortetia.smart.door.lock.screen.forgotpassword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.nortetia.smart.door.lock.screen.DiamondDoorLockMain;
import com.nortetia.smart.door.lock.screen.DiamondDoorSettings;
import com.nortetia.smart.door.lock.screen.R;

/**
 * Opened from settings ("secretvalue" = "DiamondDoorSettings") it saves a secret question and its
 * answer. Opened from the lock screen it asks the saved question, and the right answer lets the
 * user set a new combination: settings opens the reset screen when it finds "openResetPassword".
 */
public class SecretConfig extends Activity {
	SharedPreferences prefs;
	EditText questionText, answerText;
	boolean fromSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_config);
		prefs = getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);
		questionText = (EditText) findViewById(R.id.secretQuestion);
		answerText = (EditText) findViewById(R.id.secretAnswer);
		// Any other value or a missing extra selects the answer-checking mode. That includes
		// "DiamondDoorLockMain", the value the lock screen sends.
		fromSettings = "DiamondDoorSettings".equals(getIntent().getStringExtra("secretvalue"));
		if (!fromSettings) {
			questionText.setText(prefs.getString("secretQuestion", ""));
			questionText.setEnabled(false);
		}
		findViewById(R.id.secretSubmit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String answer = answerText.getText().toString().trim();
				// An empty answer is refused in both modes. In settings mode an empty question is
				// still saved along with a non-empty answer.
				if (answer.isEmpty()) {
					Toast.makeText(getApplicationContext(), "Please enter the answer", Toast.LENGTH_SHORT).show();
				} else if (fromSettings) {
					prefs.edit().putString("secretQuestion", questionText.getText().toString().trim())
							.putString("secretAnswer", answer).commit();
					Toast.makeText(getApplicationContext(), "Secret question saved", Toast.LENGTH_SHORT).show();
					finish();
				} else if (answer.equals(prefs.getString("secretAnswer", null))) {
					prefs.edit().putBoolean("openResetPassword", true).commit();
					startActivity(new Intent(SecretConfig.this, DiamondDoorSettings.class)
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					if (DiamondDoorLockMain.act != null) {
						DiamondDoorLockMain.act.finish();
					}
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "Wrong Answer", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
