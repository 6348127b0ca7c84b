// Stand-in for the device audio engine's AudioEngine (no registry serves it): keeps the open/play/record state and accepts played data; no capture device exists, so recording delivers nothing.
package com.hikvision.audio;

public class AudioEngine {

    private static final int OK = 0;
    /** Called out of order: not open, already started, not started. */
    private static final int ERR_ORDER = -1;
    /** A bad argument. */
    private static final int ERR_PARAM = -2;

    private final int channel;
    private AudioCodecParam param;
    private int mode;
    private AudioEngineCallBack.RecordDataCallBack recordCallBack;
    private int recordCallBackType;
    private boolean opened;
    private boolean playing;
    private boolean recording;
    private long playedBytes;

    public AudioEngine(int channel) {
        this.channel = channel;
    }

    public synchronized int setAudioCallBack(AudioEngineCallBack.RecordDataCallBack callBack, int type) {
        recordCallBack = callBack;
        recordCallBackType = type;
        return OK;
    }

    /**
     * Mode 1 or 2; the codec settings cannot change while playing or recording.
     */
    public synchronized int setAudioParam(AudioCodecParam param, int mode) {
        if (param == null || (mode != 1 && mode != 2) || param.nSampleRate <= 0 || param.nChannel <= 0) {
            return ERR_PARAM;
        }
        if (playing || recording) {
            return ERR_ORDER;
        }
        AudioCodecParam copy = new AudioCodecParam();
        copy.nBitRate = param.nBitRate;
        copy.nBitWidth = param.nBitWidth;
        copy.nChannel = param.nChannel;
        copy.nCodecType = param.nCodecType;
        copy.nSampleRate = param.nSampleRate;
        this.param = copy;
        this.mode = mode;
        return OK;
    }

    public synchronized int open() {
        if (opened) {
            return ERR_ORDER;
        }
        opened = true;
        return OK;
    }

    /**
     * Stops playing and recording first.
     */
    public synchronized int close() {
        if (!opened) {
            return ERR_ORDER;
        }
        playing = false;
        recording = false;
        opened = false;
        return OK;
    }

    public synchronized int startPlay() {
        if (!opened || playing) {
            return ERR_ORDER;
        }
        playing = true;
        playedBytes = 0;
        return OK;
    }

    public synchronized int stopPlay() {
        if (!playing) {
            return ERR_ORDER;
        }
        playing = false;
        return OK;
    }

    /**
     * Starts capture; with no capture device the record callback gets no data.
     */
    public synchronized int startRecord() {
        if (!opened || recording) {
            return ERR_ORDER;
        }
        recording = true;
        return OK;
    }

    public synchronized int stopRecord() {
        if (!recording) {
            return ERR_ORDER;
        }
        recording = false;
        return OK;
    }

    /**
     * Takes data to play; refused unless playing.
     */
    public synchronized int inputData(byte[] data, int length) {
        if (data == null || length <= 0 || length > data.length) {
            return ERR_PARAM;
        }
        if (!playing) {
            return ERR_ORDER;
        }
        playedBytes += length;
        return OK;
    }
}
