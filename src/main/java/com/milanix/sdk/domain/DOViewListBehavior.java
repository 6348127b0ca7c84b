package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;

import java.util.ArrayList;

/**
 * Paged view list kept in native code. The page calls return nothing, so failures show up only in
 * errorInfo.
 */
public class DOViewListBehavior {
	public native boolean hasMoreData();

	public native void getNextPage(ErrorInfo errorInfo);

	public native void getPrevPage(ErrorInfo errorInfo);

	public native void getFirstPage(ErrorInfo errorInfo);

	public native ArrayList<DOView> getAll();
}
