/*
 * Shared Observable that delivers a Bitmap together with its DOCamera to observers. Both are
 * packed into one map because notifyObservers takes a single argument.
 */
package com.velvimex.hw.HD.business.core;

import android.graphics.Bitmap;

import com.milanix.sdk.domain.DOCamera;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 图片加载完成的可观察对象
 */
public class ImageLoadObservable extends Observable {
    private String label = "ImageLoadObservable";

    public static ImageLoadObservable instance;

    public static ImageLoadObservable getInstance() {
        if (instance == null) {
            synchronized (PlaybackTimeNotifier.class) {
                instance = new ImageLoadObservable();
            }
        }

        return instance;
    }

    public void notifyImageLoad(Bitmap bitmap, DOCamera camera) {
        setChanged();
        // Observers read the map with the keys image_load_bitmap and image_load_camera; a fresh
        // map is built on each call.
        Map<String, Object> map = new HashMap<>();
        map.put("image_load_bitmap", bitmap);
        map.put("image_load_camera", camera);
        notifyObservers(map);
    }
}
