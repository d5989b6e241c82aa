/*
 * Stand-in for the mobile ads SDK's entry point (the ad service is not rebuilt here).
 * Initialising does nothing, and the rewarded video ad it hands out never loads.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

	public static void initialize(Context context, String applicationCode) {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd();
	}
}
