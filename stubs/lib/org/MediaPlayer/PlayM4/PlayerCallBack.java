// Stand-in for the PlayM4 player library's PlayerCallBack (no registry serves it): the callbacks a player port reports through.
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    public interface PlayerPlayEndCB {
        void onPlayEnd(int port);
    }

    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] data, int length, int width, int height, int systemStamp, int msStamp, int nanoStamp);
    }

    public interface PlayerPreRecordCB {
        void onPreRecord(int port, byte[] data, int length);
    }

    public interface PlayerFileRefCB {
        void onFileRefDone(int port);
    }
}
