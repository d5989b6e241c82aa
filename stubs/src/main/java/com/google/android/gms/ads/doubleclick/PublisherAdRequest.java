/*
 * Stand-in for the mobile ads SDK's publisher ad request (the ad service is not rebuilt here). It
 * carries nothing: no ad is ever loaded with it.
 */
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {

	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
