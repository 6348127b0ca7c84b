// Stand-in for the device audio engine's AudioEngineCallBack (no registry serves it): the callback that receives captured audio.
package com.hikvision.audio;

public interface AudioEngineCallBack {

    interface RecordDataCallBack {
        void onRecordDataCallBack(byte[] data, int length);
    }
}
