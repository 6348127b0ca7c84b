/*
 * Holds the play mode, starting in live view, and the multi-select flag.
 */
package com.velvimex.hw.HD.control.video;

import com.milanix.sdk.player.PLAY_MODE;

public class PlayState
{
    public PLAY_MODE playMode = PLAY_MODE.PLAY_MODE_LIVEVIEW;
    public boolean multiSelect;
}
