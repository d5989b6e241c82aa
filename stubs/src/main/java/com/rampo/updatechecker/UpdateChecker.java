/*
 * Stand-in for the store update checker (the app store is not rebuilt here). A check finds no
 * newer version, so it never asks the user to update.
 */
package com.rampo.updatechecker;

import android.app.Activity;

import com.rampo.updatechecker.store.Store;

public class UpdateChecker {

	public UpdateChecker(Activity activity) {
	}

	public static void setStore(Store store) {
	}

	public static void start() {
	}
}
