/*
 * Shows eight background thumbnails in a grid, marks the one whose index is stored as theme_bg in
 * lock_prefs, and saves a new index when another one is tapped. onCreate first records the screen
 * size in DiamondDoorConstant, because getSize, AppLayoutParam and DiamondGridAdapter2 all size
 * views as percentages of those stored dimensions. A tap may also show a video ad, loaded at
 * start-up, when a network is available.
 */
package com.nortetia.smart.door.lock.screen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class DiamondDoorThemes extends Activity {
	SharedPreferences prefs;
	ArrayList<DiamondGridmodel> gridItems;
	/**
	 * The index in this array is the value saved as theme_bg, so reordering it changes which
	 * background a saved choice refers to.
	 */
	public Integer[] bgs = { R.drawable.grid_img1, R.drawable.grid_img2,
			R.drawable.grid_img3, R.drawable.grid_img4, R.drawable.grid_img5,
			R.drawable.grid_img6, R.drawable.grid_img7, R.drawable.grid_img8 };

	private void InitAdmobBanner() {
		if (DiamondDoorConstant.isNetworkAvailable(DiamondDoorThemes.this)) {
			try {
				AdView adView = (AdView) findViewById(R.id.adViewBottom);

				// Find the Google ad view by its resource ID

				// Initiate a generic request to load it with an ad
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Width and height are percentages of screen width and height, but all four margins are
	 * percentages of screen height, and the result is centred horizontally.
	 */
	public RelativeLayout.LayoutParams AppLayoutParam(float percentageHeight,
			float percentageWidth, float l, float t, float r, float b,
			View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				this.getSize("w", percentageWidth), this.getSize("h",
						percentageHeight));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.setMargins(this.getSize("h", l), this.getSize("h", t),
				this.getSize("h", r), this.getSize("h", b));
		return layoutParams;
	}

	public void getScreenSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		DiamondDoorConstant.screenWidth = displayMetrics.widthPixels;
		DiamondDoorConstant.screenHeight = displayMetrics.heightPixels;

		Log.e("DoorApplock", "width=" + DiamondDoorConstant.screenWidth + " height="
				+ DiamondDoorConstant.screenHeight);
	}

	/**
	 * Any key other than "w" means height. Example: on a 1080 px wide screen, getSize("w", 45)
	 * gives 1080 * 0.45 = 486, and the float is truncated toward zero.
	 */
	public int getSize(String widthOrHeight, float size) {
		float hei = DiamondDoorConstant.screenHeight;
		float wid = DiamondDoorConstant.screenWidth;
		float returnValue = 0;
		if (widthOrHeight.equals("w")) {
			returnValue = wid * (size / 100);

		} else {
			returnValue = hei * (size / 100);

		}
		return (int) returnValue;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow()
				.setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.door_theme);
		// This must run before any getSize call, including the title bar and grid sizing below.
		getScreenSize();
		DiamondDoorConstant.loadVideoAd(this);
		prefs = getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);
		RelativeLayout titlebar = (RelativeLayout) findViewById(R.id.titlebar);
		titlebar.setLayoutParams(AppLayoutParam(10f, 100f, 0f, 0f, 0f, 0f,
				null));
		gridItems = new ArrayList<DiamondGridmodel>();
		for (int i = 0; i < bgs.length; i++) {
			// An unset theme_bg reads as 0, so the first background shows as selected by default.
			if (i != prefs.getInt("theme_bg", 0))
				gridItems.add(new DiamondGridmodel(bgs[i], R.drawable.tick, false));
			else
				gridItems.add(new DiamondGridmodel(bgs[i], R.drawable.tick, true));
		}

		final DiamondGridAdapter2 adapter = new DiamondGridAdapter2(this,
				R.layout.door_grid_item, gridItems, DiamondDoorThemes.this);
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				try {
					if (DiamondDoorConstant.isNetworkAvailable(DiamondDoorThemes.this)) {
						DiamondDoorConstant.showVideoAd(DiamondDoorThemes.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Clearing every item before checking the tapped one leaves exactly one tick, and
				// the adapter then redraws from the changed models.
				for (int i = 0; i < gridItems.size(); i++) {
					gridItems.get(i).setCheck(false);

				}
				gridItems.get(position).setCheck(true);
				adapter.notifyDataSetChanged();

				prefs.edit().putInt("theme_bg", position).commit();
			}
		});

		InitAdmobBanner();
	}
}
