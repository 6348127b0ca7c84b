/*
 * Position and selection of one item; a new instance starts at -1, unselected.
 */
package com.velvimex.hw.HD.common;

public class ItemState {
	/**
	 * 当前位置
	 */
	public int position;

	/** Item是否被选中 */
	public boolean selected;

	public ItemState() {
		this.position = -1;
		this.selected = false;
	}

}
