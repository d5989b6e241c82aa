/*
 * Adapts the DiamondGridmodel list it shares with DiamondDoorThemes to grid cells, each with a
 * background image, a blur overlay and a tick. Cell sizes come from the themes activity's getSize,
 * so its screen dimensions must be recorded before the grid lays out. getView shows the overlay
 * and the tick only for items whose check flag is set.
 */
package com.nortetia.smart.door.lock.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class DiamondGridAdapter2 extends ArrayAdapter<DiamondGridmodel> {
	/**
	 * The list passed in is kept by reference, so changes the themes activity makes to its items
	 * appear after notifyDataSetChanged.
	 */
	ArrayList<DiamondGridmodel> items;
	DiamondDoorThemes themes;

	public static class viewHolder {
		public ImageView grid_image;
		public ImageView grid_tick;
		public ImageView blur_image;

	}

	public DiamondGridAdapter2(Context context, int textViewResourceId,
			ArrayList<DiamondGridmodel> objects, DiamondDoorThemes themes) {
		super(context, textViewResourceId, objects);
		this.items = objects;
		this.themes = themes;
	}
	public RelativeLayout.LayoutParams AppLayoutParam(float percentageHeight,
			float percentageWidth, float l, float t, float r, float b,
			View view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				themes.getSize("w", percentageWidth), themes.getSize("h",
						percentageHeight));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		layoutParams.setMargins(themes.getSize("h", l), themes.getSize("h", t),
				themes.getSize("h", r), themes.getSize("h", b));
		return layoutParams;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View v = view;
		viewHolder holder = new viewHolder();
		LayoutInflater vi = (LayoutInflater) themes
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new cell is inflated and sized once, with the image and overlay at 46% of screen width
		// by 46% of screen height. A recycled cell reuses the holder in its tag and keeps that
		// size.
		if (v == null) {
			v = vi.inflate(R.layout.door_grid_item, null);
			v.setTag(holder);

			holder.grid_image = (ImageView) v.findViewById(R.id.grid_image);
			holder.blur_image = (ImageView) v.findViewById(R.id.blur_image);

			holder.grid_tick = (ImageView)v.findViewById(R.id.grid_tick);
			holder.grid_image.setLayoutParams(AppLayoutParam(46f,46f,0f,0f,0f,0f,null));
			holder.blur_image.setLayoutParams(AppLayoutParam(46f,46f,0f,0f,0f,0f,null));
		} else
			holder = (viewHolder) v.getTag();

		DiamondGridmodel gridmodel = items.get(position);
		holder.grid_image.setImageResource(gridmodel.getBg());
		holder.grid_tick.setImageResource(gridmodel.getTick());
		if (gridmodel.isCheck()) {
			holder.blur_image.setVisibility(View.VISIBLE);
			holder.grid_tick.setVisibility(View.VISIBLE);
		} else {
			holder.blur_image.setVisibility(View.INVISIBLE);
			holder.grid_tick.setVisibility(View.INVISIBLE);
		}

		return v;
	}
}
