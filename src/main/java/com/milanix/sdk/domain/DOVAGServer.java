/*
 * Holds the VAG service address and port, where -1 means the port is unset.
 */
package com.milanix.sdk.domain;

public class DOVAGServer {
	public String address;
	public int port = -1;
}
