package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;

/**
 * Handed to DOServerManager.createServer. Native code calls keepAliveBrokenCallBack with the
 * server whose session was lost; subclasses override it.
 */
public class KeepAliveCB {

	public void keepAliveBrokenCallBack(DOServer server, ErrorInfo errorInfo) {
	}
}
