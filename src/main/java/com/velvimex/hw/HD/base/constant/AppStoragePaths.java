/*
 * Builds the app's folder path on external storage from the application label, computed once when
 * the class first loads.
 */
package com.velvimex.hw.HD.base.constant;

import android.os.Environment;

import com.velvimex.hw.HD.app.CustomApplication;

public class AppStoragePaths {
	public static final String appFolderName = CustomApplication.getInstance()
			.getAppState().getAppLabel();
	public static final String storageDirectory = Environment
			.getExternalStorageDirectory() + "/" + appFolderName;
}
