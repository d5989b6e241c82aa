/*
 * Drives the photo-on-theme flow of the settings screen under Robolectric. openChooser turns on
 * the toggle in row 4, captures the activity that click starts for result, and builds the photo
 * chooser from that intent. One test answers a gallery pick through a test content provider whose
 * single row points at a PNG in the app cache, saves it, and then clears it with the same toggle.
 * The other cancels one camera shot, answers a second, and cancels the chooser. The settings
 * activity and its request stay in fields so each test can hand the chooser's outcome back with
 * receiveResult before checking isPhotoOnTheme.
 */
package com.nortetia.smart.door.lock.screen;

import static com.nortetia.smart.door.lock.screen.SettingsTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

	/** The gallery: every image it is asked for is the file photo.png. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, projection, selection and order, so any image query gets one row whose
		 * DATA column holds the cached photo's path; that is why the test can expect picturePath
		 * to equal photo().getPath().
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { photo().getPath() });
			return cursor;
		}

		/**
		 * Reports PNG for every uri, which matches what writePhoto puts in the file.
		 */
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes are not supported here: insert gives null, and delete and update report zero
		 * rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Only names the file in the app's cache directory; nothing exists there until writePhoto is
	 * called.
	 */
	static File photo() {
		return new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
	}

	static File writePhoto(File file) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A blank 40 by 30 bitmap saved as PNG (the quality of 100 does not matter for PNG) is
			// enough for the chooser to decode an image, so the preview ImageView ends up with a
			// drawable.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/**
	 * Filled by openChooser; later steps use them to deliver the chooser's result back to the
	 * settings screen.
	 */
	DiamondDoorSettings settings;
	IntentForResult request;

	private DiamondDoorChoosePhoto openChooser() {
		settings = Robolectric.setupActivity(DiamondDoorSettings.class);
		// Launching settings already starts other activities, so the queue is emptied first; the
		// next for-result start is then the one the row 4 toggle triggers.
		shadowOf(settings).clearNextStartedActivities();
		GridView grid = (GridView) settings.findViewById(R.id.setting_list);
		((Switch) grid.getAdapter().getView(4, null, grid).findViewById(R.id.settingToggle)).performClick();
		request = shadowOf(settings).getNextStartedActivityForResult();
		// Request code 20 is the photo chooser request; the other tests see 0 and 1 for the
		// combination screens.
		assertEquals(20, request.requestCode);
		// Building from the captured intent gives the chooser the same extras that settings sent.
		DiamondDoorChoosePhoto chooser = Robolectric.buildActivity(DiamondDoorChoosePhoto.class, request.intent).setup().get();
		// A positive height shows that the layout was measured and that the main buttons are on
		// screen before any click.
		assertTrue(chooser.findViewById(R.id.llMainBtn).getHeight() > 0);
		return chooser;
	}

	/**
	 * The preview state is the image container visible, the main buttons gone, and the blur
	 * ImageView holding a drawable decoded from the picked file.
	 */
	private void assertPreviewShown(DiamondDoorChoosePhoto chooser) {
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.rlImageShow).getVisibility());
		assertEquals(View.GONE, chooser.findViewById(R.id.llMainBtn).getVisibility());
		assertNotNull(((ImageView) chooser.findViewById(R.id.myBlurPhoto)).getDrawable());
	}

	@Test
	public void aGalleryPickIsSetAsThePhotoAndTurnedOffAgainByTheToggle() throws IOException {
		// The file must exist before the provider's row is read and the image is decoded.
		writePhoto(photo());
		// The authority must match the content uri returned below, so that the chooser's query
		// reaches Gallery.query.
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		DiamondDoorChoosePhoto chooser = openChooser();
		chooser.findViewById(R.id.gallery).performClick();
		IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://test.gallery/images/1")));
		assertPreviewShown(chooser);

		// Confirming saves the path and finishes the chooser.
		chooser.findViewById(R.id.setThemeBtn).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(photo().getPath(), prefs().getString("picturePath", ""));
		// Settings still sets isPhotoOnTheme even though the result code is RESULT_CANCELED, so
		// the flag does not depend on RESULT_OK.
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertTrue(prefs().getBoolean("isPhotoOnTheme", false));

		GridView grid = (GridView) settings.findViewById(R.id.setting_list);
		// A fresh adapter view reflects the stored flag, so it must come up checked.
		Switch toggle = (Switch) grid.getAdapter().getView(4, null, grid).findViewById(R.id.settingToggle);
		assertTrue(toggle.isChecked());
		toggle.performClick();
		// Turning the toggle off clears both keys, and the path becomes an empty string rather
		// than being removed.
		assertFalse(prefs().getBoolean("isPhotoOnTheme", true));
		assertEquals("", prefs().getString("picturePath", null));
	}

	@Test
	public void aCameraShotIsPreviewedAndCancelStoresNoPhoto() throws IOException {
		// a gallery pick made earlier in this process must not be taken for the shot
		DiamondDoorChoosePhoto.imageUri = Uri.parse("content://test.gallery/images/1");
		DiamondDoorChoosePhoto chooser = openChooser();
		chooser.findViewById(R.id.camera).performClick();
		IntentForResult shot = shadowOf(chooser).getNextStartedActivityForResult();
		// A cancelled shot returns the chooser to its main buttons without a preview.
		shadowOf(chooser).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.llMainBtn).getVisibility());
		chooser.findViewById(R.id.camera).performClick();
		shot = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The capture intent carries the file uri in EXTRA_OUTPUT; writing the PNG there before
		// sending RESULT_OK with null data gives the chooser a file to load, as a camera app
		// would.
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(new File(output.getPath()));
		shadowOf(chooser).receiveResult(shot.intent, Activity.RESULT_OK, null);
		assertPreviewShown(chooser);

		// Cancel finishes without saving: picturePath stays empty and, once settings gets the
		// result, the flag stays off.
		chooser.findViewById(R.id.cancelBtn).performClick();
		assertTrue(chooser.isFinishing());
		assertEquals("", prefs().getString("picturePath", null));
		shadowOf(settings).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertFalse(prefs().getBoolean("isPhotoOnTheme", true));
	}
}
