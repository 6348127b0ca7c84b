/*
 * Item with an int code, a name and a selection flag; selected starts false, code 0 and name null
 * until their setters run.
 */
package com.velvimex.hw.HD.ui.entity;

public class SelectableItem {
	private int code;
	private String name;
	private boolean selected = false;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}
}
