/*
 * Stand-in for the mobile ads SDK's banner view (the ad service is not rebuilt here). It can be
 * placed in a layout and asked to load, but it never loads an ad and stays an empty container,
 * which takes no room, as a banner with no ad does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
