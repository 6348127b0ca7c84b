/*
 * Hands out notification ids 0 to 4 from a list of slots, each holding a position and a selected
 * flag, and keeps that list persisted in AppPreferences as JSON. The list order records use:
 * release frees a slot and moves it to the end, and acquire takes the first free slot. When no
 * slot is free, acquire recycles the slot at the head and moves it to the end. The first
 * getInstance call loads the saved list, or builds five free slots if nothing is saved. The public
 * methods synchronize on the singleton.
 */
package com.velvimex.hw.HD.business.alarm;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvimex.hw.HD.common.ItemState;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.entity.GsonProvider;

import java.util.ArrayList;

public class AlarmIdPool {
    private static AlarmIdPool instance;

    /**
     * Bounds the valid ids: release accepts only 0..capacity-1, and the default list holds exactly
     * this many slots.
     */
    private final int capacity = 5;

    private ArrayList<ItemState> slots = new ArrayList<ItemState>();
    private Context appContext;

    private AlarmIdPool() {
        appContext = CustomApplication.getInstance().getApplicationContext();

        // A saved list, when present, supplies every slot; otherwise positions 0..4 are created,
        // all free.
        if (!loadSlots()) {
            for (int i = 0; i < capacity; i++) {
                ItemState is = new ItemState();
                is.position = i;
                is.selected = false;

                slots.add(is);
            }
        }
    }

    public synchronized static AlarmIdPool getInstance() {
        if (null == instance) {
            instance = new AlarmIdPool();
        }

        return instance;
    }

    private void saveSlots(boolean is_lock_state) {
        AppPreferences.getInstance().setNotifyList(is_lock_state, slots);
    }

    private boolean loadSlots() {
        Gson gson = GsonProvider.getGson();
        boolean result = false;
        String cfg_str;
        AppPreferences appPreferences = AppPreferences.getInstance();
        // An empty string and null both count as no saved state, so loadSlots returns false and
        // the constructor builds the defaults.
        if ("".equals(appPreferences.getNotifyList())) {
            cfg_str = null;
        } else {
            cfg_str = appPreferences.getNotifyList();
        }
        if (!TextUtils.isEmpty(cfg_str)) {
            // The TypeToken gives Gson the element type, so it builds ItemState objects instead of
            // generic maps.
            java.lang.reflect.Type type = new TypeToken<ArrayList<ItemState>>() {
            }.getType();
            ArrayList<ItemState> items = (ArrayList<ItemState>) gson.fromJson(cfg_str, type);
            synchronized (AlarmIdPool.this) {
                slots.addAll(items);
                result = true;
            }
        }
        return result;
    }

    public synchronized void release(int pos) {
        if ((pos < capacity) && (pos > (-1))) {
            int index = 0;
            // Searches by position rather than by index, because releases and recycling keep
            // reordering the list.
            while (slots.get(index).position != pos) {
                index++;
            }
            slots.get(index).selected = false;

            //移动到末尾
            ItemState temtItem = slots.get(index);
            slots.remove(index);
            // Example: with all slots selected in the order [0,1,2,3,4], release(1) gives
            // [0,2,3,4,1], and the next acquire returns 1 because it is the only free slot.
            slots.add(slots.size(),temtItem);

            //保存状态
            saveSlots(false);
        }
    }

    public synchronized int acquire() {
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).selected) {
                slots.get(i).selected = true;
                return slots.get(i).position;
            }
        }

        //若都满了，复用最早的一个
        ItemState temtItem = slots.get(0);
        slots.remove(0);
        slots.add(slots.size(), temtItem);
        //保存状态
        saveSlots(false);
        return temtItem.position;
    }
}
