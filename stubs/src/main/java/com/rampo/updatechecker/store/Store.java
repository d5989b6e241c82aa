/*
 * Stand-in for the store update checker's list of stores (the app store is not rebuilt here).
 */
package com.rampo.updatechecker.store;

public enum Store {
	GOOGLE_PLAY
}
