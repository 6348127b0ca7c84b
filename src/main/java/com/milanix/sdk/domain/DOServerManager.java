/*
 * Provides one process-wide manager through lazy, synchronized getInstance. Its native
 * createServer builds a DOServer from an address, port, keep-alive callback and encryption flag.
 */
package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;

public class DOServerManager {

	private DOServerManager() {
	}

	private static DOServerManager mInstance;

	/**
	 * 获取管理器实例
	 *
	 * @return 管理器实例
	 */
	public synchronized static DOServerManager getInstance() {

		// Because getInstance is synchronized on the class, two threads cannot both see null here
		// and each create an instance.
		if (mInstance == null) {
			mInstance = new DOServerManager();
		}
		return mInstance;
	}

	public native DOServer createServer(String ip, int port, KeepAliveCB keepAlive, ErrorInfo errorInfo, boolean isEncrypted);
}
