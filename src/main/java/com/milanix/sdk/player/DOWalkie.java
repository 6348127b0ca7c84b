/*
 * Voice intercom front end. The constructor builds a DeviceNativeCallBackBridge and passes it to
 * native init; start and stop run the intercom on a DOCamera natively.
 */
package com.milanix.sdk.player;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.error.ErrorInfo;

/**
 * Voice Intercom
 */
public class DOWalkie {

    private DeviceNativeCallBackBridge mDeviceNativeCallBackBridge;
    private DOWalkieCallBackBridge mDOWalkieCallBackBridge;

    public interface IWalkieCallback {
        void voiceIntercomingException();
    }

    public DOWalkie() {
        mDeviceNativeCallBackBridge = new DeviceNativeCallBackBridge();
        init(mDeviceNativeCallBackBridge);
    }

    public native void init(DeviceNativeCallBackBridge deviceNativeCallBackBridge);

    private native void setDelegate(DOWalkieCallBackBridge dOWalkieCallBackBridge);

    public native void setHasHeadPhone(boolean isHasHeadPhone);

    public native boolean getIsIntercoming();

    /**
     * Creates the callback bridge on first use and reuses it afterwards, swapping only its
     * listener. setDelegate runs on every call, and passing null keeps the bridge but leaves it
     * with no listener.
     */
    public void setWalkieCallback(IWalkieCallback callback){
        if(mDOWalkieCallBackBridge == null){
            mDOWalkieCallBackBridge = new DOWalkieCallBackBridge();
        }
        mDOWalkieCallBackBridge.setCallback(callback);
        setDelegate(mDOWalkieCallBackBridge);
    }

    public native boolean start(DOCamera device, ErrorInfo errorInfo);

    public native void stop();
}
