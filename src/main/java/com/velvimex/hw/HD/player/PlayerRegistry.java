/*
 * Maps play windows to their DOPlayer in two maps, one for live view and one for playback, picked
 * by the current play mode. A selected window always uses the live map for get and put in any
 * mode; in playback mode, putPlayer on a selected window writes to both maps. findWindow looks up
 * the window for a player by identity within one map. releaseAll destroys each player's
 * AndroidPlayM4, empties both maps and returns to live mode.
 */
package com.velvimex.hw.HD.player;

import com.milanix.sdk.player.AndroidPlayM4;
import com.milanix.sdk.player.DOPlayer;
import com.milanix.sdk.player.PLAY_MODE;
import com.velvimex.hw.HD.ui.video.PlayWindow;

import java.util.HashMap;
import java.util.Map;

public class PlayerRegistry {

    private static PlayerRegistry instance;

    private PLAY_MODE playMode = PLAY_MODE.PLAY_MODE_LIVEVIEW;
    private Map<PlayWindow, DOPlayer> livePlayers = new HashMap<PlayWindow, DOPlayer>();
    private Map<PlayWindow, DOPlayer> playbackPlayers = new HashMap<PlayWindow, DOPlayer>();

    public synchronized static PlayerRegistry getInstance() {
        if (instance == null) {
            instance = new PlayerRegistry();
        }

        return instance;
    }

    public void setPlayMode(PLAY_MODE mode) {
        this.playMode = mode;
    }

    public void putPlayer(PlayWindow playWindow, DOPlayer player) {
        if (playWindow.isSelected()) {
            this.livePlayers.put(playWindow, player);
        }

        if (this.playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW) {
            this.livePlayers.put(playWindow, player);
        } else {
            this.playbackPlayers.put(playWindow, player);
        }
    }

    public DOPlayer getPlayer(PlayWindow playWindow) {
        if (playWindow.isSelected()) {
            return this.livePlayers.get(playWindow);
        }

        if (this.playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW) {
            return this.livePlayers.get(playWindow);
        } else {
            return this.playbackPlayers.get(playWindow);
        }
    }

    public PlayWindow findWindow(DOPlayer player, PLAY_MODE mode) {
        if (mode == PLAY_MODE.PLAY_MODE_LIVEVIEW) {
            for (PlayWindow window : this.livePlayers.keySet()) {
                // Linear scan by identity; if one player sits under several windows, the first
                // found in HashMap order is returned.
                if (this.livePlayers.get(window) == player) {
                    return window;
                }
            }
        } else {
            for (PlayWindow window : this.playbackPlayers.keySet()) {
                if (this.playbackPlayers.get(window) == player) {
                    return window;
                }
            }
        }

        return null;
    }

    public void releaseAll() {
        for (DOPlayer player: this.livePlayers.values()) {
            // The field is nulled before destroy, so the player no longer points at the destroyed
            // object.
            AndroidPlayM4 m4 = player.mAndroidPlayM4;
            player.mAndroidPlayM4 = null;
            
            //detach the player callback
            player.setPlayerDelegate(null);

            //destroy the resources of the player
            if (m4 != null) {
                m4.destroy();
            }
        }

        // A player also found in the live map already has a null m4 here, so it is not destroyed
        // twice.
        for (DOPlayer player: this.playbackPlayers.values()) {
            AndroidPlayM4 m4 = player.mAndroidPlayM4;
            player.mAndroidPlayM4 = null;
            
            //detach the player callback
            player.setPlayerDelegate(null);
            
            //destroy the resources of the player
            if (m4 != null) {
                m4.destroy();
            }
        }

        this.livePlayers.clear();
        this.playbackPlayers.clear();

        // The next putPlayer goes to the live map unless setPlayMode is called again.
        this.playMode = PLAY_MODE.PLAY_MODE_LIVEVIEW;
    }
}
