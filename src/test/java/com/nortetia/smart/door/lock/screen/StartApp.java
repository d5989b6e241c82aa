package com.nortetia.smart.door.lock.screen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.premium.PremiumAppServer;

/**
 * Starts the app as its host does and prints what the settings screen shows; not part of the test
 * run (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		PremiumAppServer server = new PremiumAppServer(0, "https://gift.example/premium-app");
		server.start();
		System.setProperty("premium.url", "http://127.0.0.1:" + server.getPort()
				+ "/adservices/studio.php?operation=GetPremiumApp");
		DiamondDoorSettings settings = Robolectric.setupActivity(DiamondDoorSettings.class);
		// the gift button shows once the premium-app answer is back on the main looper
		for (int i = 0; i < 200 && !settings.getSharedPreferences("lock_prefs", 0).getBoolean("ServiceCheck", false); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		GridView grid = (GridView) settings.findViewById(R.id.setting_list);
		System.out.println("== " + ((TextView) settings.findViewById(R.id.settingTxt)).getText());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			Switch toggle = (Switch) row.findViewById(R.id.settingToggle);
			System.out.println(i + ". " + ((TextView) row.findViewById(R.id.settingName)).getText()
					+ (toggle.getVisibility() == View.VISIBLE ? (toggle.isChecked() ? " [on]" : " [off]") : ""));
		}
		boolean gift = settings.findViewById(R.id.ivGift).getVisibility() == View.VISIBLE;
		System.out.println("gift button: " + (gift ? "showing" : "hidden"));
		server.stop();
	}
}
