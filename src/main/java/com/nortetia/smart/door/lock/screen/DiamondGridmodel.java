package com.nortetia.smart.door.lock.screen;

/**
 * One theme in the grid: its background, its tick image and whether it is the chosen one.
 */
public class DiamondGridmodel {
	private int bg;
	private int tick;
	private boolean check;

	public DiamondGridmodel(int bg, int tick, boolean check) {
		this.bg = bg;
		this.tick = tick;
		this.check = check;
	}

	public int getBg() {
		return bg;
	}

	public int getTick() {
		return tick;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
