package com.nortetia.smart.door.lock.screen;

/**
 * One settings row: its name, icon and text size, and whether it has a toggle and the toggle is on.
 * The span is not used: the settings grid has one column.
 */
public class DiamondSettingModel {
	private String name;
	private boolean isToggleOn;
	private int icon;
	private boolean isToggleable;
	private int txtSize;

	public DiamondSettingModel(String name, boolean isToggleOn, int icon,
			boolean isToggleable, int txtSize, int span) {
		this.name = name;
		this.isToggleOn = isToggleOn;
		this.icon = icon;
		this.isToggleable = isToggleable;
		this.txtSize = txtSize;
	}

	public String getName() {
		return name;
	}

	public boolean isToggleOn() {
		return isToggleOn;
	}

	public void setToggleOn(boolean isToggleOn) {
		this.isToggleOn = isToggleOn;
	}

	public int getIcon() {
		return icon;
	}

	public boolean isToggleable() {
		return isToggleable;
	}

	public int getTxtSize() {
		return txtSize;
	}
}
