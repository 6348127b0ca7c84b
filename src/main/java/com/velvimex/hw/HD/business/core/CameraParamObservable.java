/*
 * Publishes camera-list and alarm-device updates to registered observers through one lazily
 * created shared Observable. Bulky objects pass through TransientStore, and only a time value goes
 * in the notify payload.
 */
package com.velvimex.hw.HD.business.core;

import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIDevice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class CameraParamObservable extends Observable {
    private static CameraParamObservable instance;

    private CameraParamObservable() {

    }

    public static CameraParamObservable getInstance() {

        if (null == instance) {
            instance = new CameraParamObservable();
        }

        return instance;
    }

    /**
     * Observers get a map holding just param_time and must read param_camera and param_alarm from
     * TransientStore. The store is filled before notifyObservers, so the values are there when
     * observers run.
     */
    public void notifyCameraAndAlarm(IUIDevice device, List<IUICamera> cameraList, long timeInterval) {
        setChanged();
        Map<String, Long> map = new HashMap<>();
        map.put("param_time", timeInterval);
        TransientStore.getInstance().put("param_camera", cameraList);
        TransientStore.getInstance().put("param_alarm", device);
        notifyObservers(map);
    }

    /**
     * Sends param_time as 0 and does not write param_alarm, so only the camera list is refreshed
     * in TransientStore.
     */
    public void notifyCameras(List<IUICamera> cameraList) {
        setChanged();
        Map<String, Long> map = new HashMap<>();
        map.put("param_time", 0l);
        TransientStore.getInstance().put("param_camera", cameraList);
        notifyObservers(map);
    }
}
