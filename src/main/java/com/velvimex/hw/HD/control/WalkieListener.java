/*
 * Start and stop requests for two-way audio on a play window, implemented by WalkieControl.
 */
package com.velvimex.hw.HD.control;

import com.velvimex.hw.HD.ui.video.PlayWindow;

public interface WalkieListener {
	void startWalkie(PlayWindow window);
	void stopWalkie(PlayWindow window);
}
