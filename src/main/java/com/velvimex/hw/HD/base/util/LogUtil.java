/*
 * Logging entry points for four levels whose bodies are empty, so each call does nothing beyond
 * the caller evaluating its arguments.
 */
package com.velvimex.hw.HD.base.util;

public class LogUtil {

	public static void logVerbose(String tag, String msg) {
	}

	public static void logDebug(String tag, String msg) {
	}

	public static void logInfo(String tag, String msg) {
	}

	public static void logError(String tag, String msg) {
	}
}
