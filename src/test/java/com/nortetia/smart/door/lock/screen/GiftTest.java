/*
 * Runs DiamondDoorSettings against a local PremiumAppServer stub to check the gift button that the
 * premium-app answer controls. launchAgainst starts the stub with the link it should return and
 * points the "premium.url" system property at it. It then builds the settings screen and polls up
 * to 200 times, 25 ms apart (about five seconds), for "ServiceCheck", idling the main looper each
 * time so the answer is applied. The @Before resets DiamondDoorConstant's static premium fields so
 * one test's answer cannot leak into the next. The @After stops the server, so every test must
 * call launchAgainst.
 */
package com.nortetia.smart.door.lock.screen;

import static com.nortetia.smart.door.lock.screen.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.premium.PremiumAppServer;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {
	PremiumAppServer server;
	ActivityController<DiamondDoorSettings> controller;

	@Before
	public void forgetEarlierAnswers() {
		DiamondDoorConstant.premiumAppResponse = "noResponse";
		DiamondDoorConstant.premiumAppUrl = "noURL";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private DiamondDoorSettings launchAgainst(String link) throws Exception {
		// Port 0 lets the stub choose a free port, which getPort reads back.
		server = new PremiumAppServer(0, link);
		server.start();
		System.setProperty("premium.url", "http://127.0.0.1:" + server.getPort()
				+ "/adservices/studio.php?operation=GetPremiumApp");
		controller = Robolectric.buildActivity(DiamondDoorSettings.class).setup();
		for (int i = 0; i < 200 && !prefs().getBoolean("ServiceCheck", false); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return controller.get();
	}

	@Test
	public void aLinkShowsThePulsingGiftThatOpensIt() throws Exception {
		DiamondDoorSettings settings = launchAgainst("https://gift.example/app");
		assertEquals(1, server.requests.get());
		assertEquals("true", prefs().getString("ServiceResponse", ""));
		assertEquals("https://gift.example/app", prefs().getString("premiumAppUrl", ""));
		View gift = settings.findViewById(R.id.ivGift);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.llGift).getVisibility());
		assertEquals(View.VISIBLE, gift.getVisibility());
		// After two seconds, the first recorded pulse is expected to last 1000 ms and the latest
		// 300 ms, the length of LikeButton.myAnimation.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		List<Animation> pulses = shadowOf(gift).getAnimations();
		assertEquals(1000, pulses.get(0).getDuration());
		assertEquals(300, pulses.get(pulses.size() - 1).getDuration());

		gift.performClick();
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://gift.example/app", browser.getDataString());
		// The click opens the link in a viewer and also hides the gift.
		assertEquals(View.GONE, gift.getVisibility());

		// A second settings screen must not call the server again; the request count stays at one.
		Robolectric.setupActivity(DiamondDoorSettings.class);
		assertEquals(1, server.requests.get());
	}

	@Test
	public void aGiftShownTwicePulsesInOneLoopThatEndsWithTheScreen() throws Exception {
		// a day later: shown from the stored answer, then again from the new one
		prefs().edit().putString("ServiceResponse", "true").putString("premiumAppUrl", "https://gift.example/app")
				.putLong("serviceCallTime", 1).commit();
		// A serviceCallTime of 1 is old enough that a fresh request is still made, as the count of
		// one request shows.
		View gift = launchAgainst("https://gift.example/app").findViewById(R.id.ivGift);
		assertEquals(1, server.requests.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		int pulses = shadowOf(gift).getAnimations().size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// Six more seconds add exactly one pulse, so showing the gift twice must not start a
		// second, overlapping loop.
		assertEquals(pulses + 1, shadowOf(gift).getAnimations().size());

		controller.destroy();
		// After the screen is destroyed, ten more seconds add no pulse.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(pulses + 1, shadowOf(gift).getAnimations().size());
	}

	@Test
	public void aFalseAnswerKeepsTheGiftHidden() throws Exception {
		// With a null link the stub's answer is stored as "false". The gift stays GONE, and a
		// click on it still runs and shows "No URL Found!".
		DiamondDoorSettings settings = launchAgainst(null);
		assertEquals(1, server.requests.get());
		assertEquals("false", prefs().getString("ServiceResponse", ""));
		View gift = settings.findViewById(R.id.ivGift);
		assertEquals(View.GONE, gift.getVisibility());
		gift.performClick();
		assertEquals("No URL Found!", ShadowToast.getTextOfLatestToast());
	}
}
