/*
 * Inflates or reuses a row view for each DiamondSettingModel and binds its icon, name, text size
 * and toggle. Both callbacks go to the DiamondDoorSettings given to the constructor, which must
 * implement DiamondListRowClick and ListRowEnableDisable. A toggle change updates the model first,
 * then calls the ListRowEnableDisable method fixed to that position (0, 3, 4 or 5). On any other
 * row a toggle only updates the model.
 */
package com.nortetia.smart.door.lock.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Binds DiamondSettingModel rows to the settings grid. A tap on a row goes to ListItemOnClick, and
 * a change of a row's toggle to the ListRowEnableDisable method of that row.
 */
public class DiamondSettingAdapter extends ArrayAdapter<DiamondSettingModel> {
	ArrayList<DiamondSettingModel> items;
	DiamondListRowClick rowClick;
	ListRowEnableDisable rowEnableDisable;
	int layout;

	public DiamondSettingAdapter(Context context, DiamondDoorSettings settings,
			int layout, ArrayList<DiamondSettingModel> objects) {
		super(context, layout, objects);
		this.items = objects;
		this.rowClick = settings;
		this.rowEnableDisable = settings;
		this.layout = layout;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View v = view;
		if (v == null) {
			// A recycled view still carries the listeners from its last row. Each bind below
			// replaces them rather than adding more, so a view never reports for two positions.
			v = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		final DiamondSettingModel model = items.get(position);
		ImageView icon = (ImageView) v.findViewById(R.id.settingIcon);
		TextView name = (TextView) v.findViewById(R.id.settingName);
		Switch toggle = (Switch) v.findViewById(R.id.settingToggle);
		icon.setImageResource(model.getIcon());
		name.setText(model.getName());
		name.setTextSize(model.getTxtSize());
		// The listener is removed before the state is set, so binding a row reports no change.
		toggle.setOnCheckedChangeListener(null);
		toggle.setChecked(model.isToggleOn());
		// A row without a toggle hides the switch with GONE, but its checked state is still set
		// from the model.
		toggle.setVisibility(model.isToggleable() ? View.VISIBLE : View.GONE);
		toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				model.setToggleOn(isChecked);
				// Dispatch goes by position, not by model. The order of items must therefore stay
				// in step with these four indexes, or toggles reach the wrong handler.
				if (position == 0) {
					rowEnableDisable.activePasswordOnClick(isChecked);
				} else if (position == 3) {
					rowEnableDisable.onSoundClick(isChecked);
				} else if (position == 4) {
					rowEnableDisable.photoOnThemeOnClick(isChecked);
				} else if (position == 5) {
					rowEnableDisable.onTimeClick(isChecked);
				}
			}
		});
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View row) {
				rowClick.ListItemOnClick(position);
			}
		});
		return v;
	}
}
