/*
 * Robolectric checks on the small helpers the screens use: the home-screen widget,
 * DiamondDoorConstant's image helpers, its network check and its video-ad fallback. Broadcasts go
 * through the main looper, so they are delivered only after it is idled.
 */
package com.nortetia.smart.door.lock.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void theWidgetButtonOpensSettings() {
		// The widget receiver is expected to start DiamondDoorSettings with
		// FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-activity context requires.
		app.sendBroadcast(new Intent(app, DiamondDoorWidget.class));
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(DiamondDoorSettings.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void imagesAreDecodedFadedAndCleanedUp() throws IOException {
		// The test photo is 40 by 30 pixels. decodeFile must keep that size and return null for a
		// path that does not exist.
		File photo = PhotoTest.writePhoto(PhotoTest.photo());
		Bitmap bitmap = DiamondDoorConstant.decodeFile(photo.getPath());
		assertEquals(40, bitmap.getWidth());
		assertEquals(30, bitmap.getHeight());
		assertNull(DiamondDoorConstant.decodeFile(new File(photo.getParent(), "missing.png").getPath()));

		ImageView view = new ImageView(app);
		DiamondDoorConstant.reduceTransparency(bitmap, view);
		Bitmap faded = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// reduceTransparency is expected to give the view a new bitmap of the same width, not the
		// one passed in.
		assertNotSame(bitmap, faded);
		assertEquals(40, faded.getWidth());

		DiamondDoorConstant.cleanUp(bitmap);
		assertTrue(bitmap.isRecycled());
	}

	@Test
	public void theNetworkCheckFollowsTheActiveNetwork() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		assertTrue(DiamondDoorConstant.isNetworkAvailable(activity));
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, isNetworkAvailable must report false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(DiamondDoorConstant.isNetworkAvailable(activity));
	}

	@Test
	public void aScreenGoesOnWhenNoAdLoads() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// With no ad loaded under Robolectric, showing the ad is expected to finish the activity
		// instead.
		DiamondDoorConstant.loadVideoAd(activity);
		DiamondDoorConstant.showVideoAd(activity);
		assertTrue(activity.isFinishing());
	}
}
