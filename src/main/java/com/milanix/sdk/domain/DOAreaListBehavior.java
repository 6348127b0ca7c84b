/*
 * Pages through DOArea objects held in native code. Fetching a first, next or previous page
 * reports problems through the ErrorInfo it is given, and getAll returns the areas currently held.
 */
package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;

import java.util.ArrayList;

public class DOAreaListBehavior {
	public native boolean hasMoreData();

	public native boolean needGetPrevPage();

	public native void getNextPage(ErrorInfo errorInfo);

	public native void getPrevPage(ErrorInfo errorInfo);

	public native void getFirstPage(ErrorInfo errorInfo);

	public native ArrayList<DOArea> getAll();

	/**
	 * The body is empty, so passing models here has no effect.
	 */
	public void updatePageIndex(DOArea[] models) {
		
	}

	public native void reatainModels(ArrayList<DOArea> models);
}
