/*
 * Enumerates six window states: requests to play or stop, playing, play failure, idle and pause.
 */
package com.velvimex.hw.HD.base.constant;

public enum WindowStatusEnum {
	REQUEST_PLAYING,
	PLAYING,
	REQUEST_STOPING,
	PLAY_FAIL,
	IDLE,
	PAUSE;
}
