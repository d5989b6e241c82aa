/*
 * Stand-in for the mobile ads SDK's rewarded video ad (the ad service is not rebuilt here). It
 * never loads, so isLoaded() is always false and show() has nothing to show.
 */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

	public void loadAd(String adUnitId, AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
