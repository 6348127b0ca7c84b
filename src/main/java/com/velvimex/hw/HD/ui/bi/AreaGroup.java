/*
 * Pairs a name with a list of value-info areas; both are fixed when the object is built and are
 * then only read through the getters.
 */
package com.velvimex.hw.HD.ui.bi;

import com.velvimex.hw.HD.ui.model.IUIValueInfo;

import java.util.List;

public class AreaGroup {

	private String name;
	private List<IUIValueInfo> areas;
	public AreaGroup(String name, List<IUIValueInfo> areas) {
		super();
		this.name = name;
		this.areas = areas;
	}
	public List<IUIValueInfo> getAreas() {
		return areas;
	}
	
	public String getName() {
		return name;
	}
	
}
