package com.velvimex.hw.HD.entity;

import android.os.Environment;

public class StorageUtils {
    /**
     * @return the absolute path of the external storage directory.
     */
    public static String getExternalStoragePath(){
        // Returns the shared external storage root, not an app-specific directory.
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
