package com.nortetia.smart.door.lock.screen;

/**
 * Told when the toggle of a settings row changes: row 0 the lock, row 3 the sound, row 4 the photo
 * on the theme and row 5 the 12-hour clock.
 */
public interface ListRowEnableDisable {
	void activePasswordOnClick(boolean isActive);

	void photoOnThemeOnClick(boolean isPhotoOnTheme);

	void onSoundClick(boolean isOnClicked);

	void onTimeClick(boolean isOnClicked);
}
