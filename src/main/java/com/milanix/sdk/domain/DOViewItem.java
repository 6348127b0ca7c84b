/*
 * Places a camera in a view window, where windowNo -1 means no window assigned.
 */
package com.milanix.sdk.domain;

public class DOViewItem {

	public int windowNo = -1;
	public DOCamera camera;
}
