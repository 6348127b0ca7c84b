package com.velvimex.hw.HD.ui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a view's layout: its page number, grid size and window numbers. The window number
 * list starts empty. The setter keeps the caller's list and the getter returns it directly, so
 * edits on either side affect this config. The two ints start at 0.
 */
public class QualityConfig {
    private int pageNumber;
    private List<Integer> windowNumbers = new ArrayList<Integer>();
    private int gridSize;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setWindowNumbers(List<Integer> windowNumbers) {
		this.windowNumbers = windowNumbers;
	}

	public int getGridSize() {
		return gridSize;
	}

	public void setGridSize(int gridSize) {
		this.gridSize = gridSize;
	}

	public List<Integer> getWindowNumbers() {
		return windowNumbers;
	}
}
