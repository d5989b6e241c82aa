/*
 * Stand-in for the mobile ads SDK's ad request (the ad service is not rebuilt here). It carries
 * nothing: no ad is ever loaded with it.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
