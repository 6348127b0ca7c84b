/*
 * Process-wide key-value holder, created lazily, in which each stored value can be taken once.
 * take returns the value and removes the key, and gives null for an absent key. put replaces any
 * earlier value, and both methods synchronize on the single instance.
 */
package com.velvimex.hw.HD.business.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：临时K,V容器，取出后即移除
 */
public class TransientStore {

    private static TransientStore instance;

    public static synchronized TransientStore getInstance() {
        if (null == instance) {
            instance = new TransientStore();
        }

        return instance;
    }

    Map<String, Object> entries = new HashMap<>();

    public synchronized Object take(String key) {
        Object value = entries.get(key);
        entries.remove(key);
        return value;
    }

    public synchronized void put(String key, Object value) {
        entries.put(key, value);
    }
}
