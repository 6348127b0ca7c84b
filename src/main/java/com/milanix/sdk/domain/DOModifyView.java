/*
 * Holds a view name and its window items, the form passed to addView and editView.
 */
package com.milanix.sdk.domain;

public class DOModifyView {

	public String name;
	public DOViewItem[] items;
}
