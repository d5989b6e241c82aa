/*
 * Checks the secret-question screen opened from settings. Submitting a question with no answer
 * shows a toast, keeps the screen open and stores nothing. Submitting again with an answer
 * finishes the screen and saves both values.
 */
package com.nortetia.smart.door.lock.screen;

import static com.nortetia.smart.door.lock.screen.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.nortetia.smart.door.lock.screen.forgotpassword.SecretConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecretConfigTest {

	@Test
	public void settingsSaveAQuestionWithAnAnswerOnly() {
		// The secretvalue extra carries the caller's name, the same value settings sends when row
		// 6 is tapped.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecretConfig.class)
				.putExtra("secretvalue", "DiamondDoorSettings");
		SecretConfig secret = Robolectric.buildActivity(SecretConfig.class, intent).setup().get();
		((TextView) secret.findViewById(R.id.secretQuestion)).setText("First pet?");
		secret.findViewById(R.id.secretSubmit).performClick();
		assertEquals("Please enter the answer", ShadowToast.getTextOfLatestToast());
		assertFalse(secret.isFinishing());
		assertNull(prefs().getString("secretQuestion", null));

		((TextView) secret.findViewById(R.id.secretAnswer)).setText(" Rex ");
		secret.findViewById(R.id.secretSubmit).performClick();
		assertTrue(secret.isFinishing());
		assertEquals("First pet?", prefs().getString("secretQuestion", null));
		// The answer was typed as " Rex " and is stored trimmed, while the question is stored as
		// typed.
		assertEquals("Rex", prefs().getString("secretAnswer", null));
	}
}
