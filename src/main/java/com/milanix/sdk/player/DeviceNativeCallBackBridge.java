/*
 * Connects native intercom code with the audio library's AudioEngine; each public method that
 * takes an engine forwards to it, and most of them log the call. Audio recorded by the engine
 * arrives through a RecordDataCallBack and goes to native onNativePlayDataCallBack. Audio going
 * the other way is queued by InputData and fed to the engine by a background thread. Open starts
 * that thread before opening the engine and Close stops it, so InputData has effect only between
 * Open and Close.
 */
package com.milanix.sdk.player;

import com.milanix.sdk.log.SDKLog;
import com.milanix.sdk.param.AudioCodecParam;
import com.hikvision.audio.AudioEngine;
import com.hikvision.audio.AudioEngineCallBack;

import java.util.ArrayList;
import java.util.List;

public class DeviceNativeCallBackBridge {

    private static long lastTime = 0;

    private static final String TAG = "DeviceNativeCallBackBridge";

    /**
     * Holds at most one current feeder thread: Open replaces it, Close clears it, and InputData
     * checks it to decide whether to queue.
     */
    private InputDataThread mInputDataThread;

    private AudioEngineCallBack.RecordDataCallBack mRecordDataCallBack;

    /**
     * Holds the caller's array by reference, not a copy, so the buffer must not be reused until
     * the thread has passed it to the engine.
     */
    private class InPutData {
        private byte[] mData;
        private int mLength;

        public InPutData(byte[] data, int length) {
            mData = data;
            mLength = length;
        }

        public byte[] getData() {
            return mData;
        }

        public int getLength() {
            return mLength;
        }
    }

    /**
     * Drains a FIFO list guarded by mLock, passing at most one buffer to the engine per loop and
     * sleeping 10 ms on every loop. Throughput is therefore capped near 100 buffers a second; for
     * example, 50 queued buffers take about half a second to drain. The list has no size bound.
     */
    private class InputDataThread extends Thread {
        private List<InPutData> mInPutDataList = new ArrayList<>();
        private boolean mStartFlag = false;
        private AudioEngine mAudioEngine;
        private Object mLock = new Object();

        public InputDataThread(AudioEngine audioEngine) {
            mAudioEngine = audioEngine;
            mStartFlag = true;
        }

        public void inputData(byte[] pDataBuf, int nLen) {
            synchronized (mLock) {
                mInPutDataList.add(new InPutData(pDataBuf, nLen));
            }
        }

        @Override
        public void run() {
            // The flag is checked once per loop, so the thread ends at the next check after
            // stopInputDataThread, and any buffers still queued are dropped.
            while (mStartFlag) {
                if (mAudioEngine != null) {
                    synchronized (mLock) {
                        InPutData inPutData = null;
                        if (mInPutDataList != null && mInPutDataList.size() > 0) {
                            inPutData = mInPutDataList.remove(0);
                        }
                        if (inPutData != null) {
                            // Called while holding mLock, so a producer in inputData waits until
                            // this engine call returns.
                            mAudioEngine.inputData(inPutData.getData(), inPutData.getLength());
                        }
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Only clears the flag. It neither interrupts nor joins the thread, which may still make
         * one engine write after this returns.
         */
        public void stopInputDataThread() {
            mStartFlag = false;
        }
    }

    public DeviceNativeCallBackBridge() {
        init();
    }

    /**
     * The record callback is built before the native bridge is created, so it already exists
     * whenever SetAudioDataCallBack registers it.
     */
    private void init() {
        mRecordDataCallBack = new AudioEngineCallBack.RecordDataCallBack() {
            @Override
            public void onRecordDataCallBack(byte[] data, int length) {
                onNativePlayDataCallBack(data, length);
            }
        };
        createDeviceNativeCallBackBridge();
    }

    private native void onNativePlayDataCallBack(byte[] data, int length);

    private native void createDeviceNativeCallBackBridge();

    public AudioEngine createCAudioEngine(int channel) {
        return new AudioEngine(channel);
    }

    public void releaseCAudioEngine(AudioEngine engine) {

    }

    /**
     * Registers the one shared record callback on the engine and always returns 0.
     */
    public int SetAudioDataCallBack(AudioEngine engine, int dataCallbackType) {
        SDKLog.e(TAG, "SetAudioDataCallBack");
        engine.setAudioCallBack(mRecordDataCallBack, dataCallbackType);
        return 0;
    }

    public int StartPlay(AudioEngine engine) {
        SDKLog.e(TAG, "StartPlay");
        return engine.startPlay();
    }

    public int StopPlay(AudioEngine engine) {
        SDKLog.e(TAG, "StopPlay");
        return engine.stopPlay();
    }

    /**
     * Tells any earlier feeder to stop, then starts a new one bound to this engine before
     * engine.open runs. Open returns open's own result.
     */
    public int Open(AudioEngine engine) {
        SDKLog.e(TAG, "Open");
        if (mInputDataThread != null) {
            mInputDataThread.stopInputDataThread();
        }
        mInputDataThread = new InputDataThread(engine);
        mInputDataThread.start();
        return engine.open();
    }

    /**
     * Clearing the field makes later InputData calls discard their data until the next Open.
     */
    public int Close(AudioEngine engine) {
        SDKLog.e(TAG, "Close");
        if (mInputDataThread != null) {
            mInputDataThread.stopInputDataThread();
            mInputDataThread = null;
        }
        return engine.close();
    }

    /**
     * The engine argument is only null-checked. The feeder writes to the engine that was given to
     * Open.
     */
    public void InputData(AudioEngine engine, byte[] pDataBuf, int nLen) {
        if (engine != null && mInputDataThread != null) {
            mInputDataThread.inputData(pDataBuf, nLen);
        }
    }

    public int StartRecord(AudioEngine engine) {
        int ret = engine.startRecord();
        SDKLog.e(TAG, "StartRecord = " + ret);
        return ret;
    }

    public int StopRecord(AudioEngine engine) {
        SDKLog.e(TAG, "StopRecord");
        return engine.stopRecord();
    }

    public int SetAudioParam(AudioEngine engine, AudioCodecParam param, int audioType) {
        // An audioType of 1 maps to mode 2; any other value maps to mode 1.
        int mode = audioType == 1 ? 2 : 1;
        com.hikvision.audio.AudioCodecParam para = new com.hikvision.audio.AudioCodecParam();
        para.nBitRate = param.nBitRate;
        // Only 16 maps to 2; every other width, such as 8 or 24, maps to 3.
        para.nBitWidth = param.nBitWidth == 16 ? 2 : 3;
        para.nChannel = param.nChannel;
        para.nCodecType = param.enAudioEncodeType;
        para.nSampleRate = param.nSampleRate;
        SDKLog.e(TAG, "mode = " + mode);
        SDKLog.e(TAG, "para.nBitRate = " + para.nBitRate);
        SDKLog.e(TAG, "para.nBitWidth = " + para.nBitWidth);
        SDKLog.e(TAG, "para.nChannel = " + para.nChannel);
        SDKLog.e(TAG, "para.nCodecType = " + para.nCodecType);
        SDKLog.e(TAG, "para.nSampleRate = " + para.nSampleRate);
        return engine.setAudioParam(para, mode);
    }

    public int SetChatMic(AudioEngine engine, boolean enableChat, boolean enableSpeaker) {
        return 0;
    }

    public int OpenAEC(AudioEngine engine, boolean nVolume) {
        return 0;
    }

    public boolean getHasHeadPhone() {
        return false;
    }

}
