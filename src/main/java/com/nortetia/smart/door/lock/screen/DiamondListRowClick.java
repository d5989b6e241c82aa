package com.nortetia.smart.door.lock.screen;

/**
 * Told which settings row was tapped.
 */
public interface DiamondListRowClick {
	void ListItemOnClick(int position);
}
