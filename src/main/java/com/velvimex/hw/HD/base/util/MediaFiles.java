/*
 * Builds the app's storage paths under external storage: a root folder holding record, capture and
 * hidden thumbnail folders, with a subfolder for each day for new recordings and captures. The
 * path builders only return strings. Those given createDir call ensureDirectory first, and the
 * capture and video builders return null if that folder cannot be made. buildTimestampedName makes
 * a name with the unsafe characters removed and a millisecond timestamp added.
 */
package com.velvimex.hw.HD.base.util;

import android.text.TextUtils;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.entity.StorageUtils;

import java.io.File;
import java.util.Calendar;

public class MediaFiles {

	/**
	 * Resolved once, when the class is initialized, from the app_name resource through
	 * CustomApplication. Only getAppDirectory uses it. getRootDirectory takes
	 * ListUtils.getAppFolderName instead, so the two folders can differ.
	 */
	public static final String APP_NAME = CustomApplication.getInstance().getString(R.string.app_name);
    
    public static String getRootDirectory() {
        String path = StorageUtils.getExternalStoragePath() + "/" + ListUtils.getAppFolderName(CustomApplication.getInstance());
        return path;
    }

    public static String getAppDirectory() {
        String path = StorageUtils.getExternalStoragePath() + "/" + APP_NAME;
        return path;
    }

    public static String getRecordDirectory() {
        return getRootDirectory() + "/record";
    }

    public static String getCaptureDirectory() {
        return getRootDirectory() + "/capture";
    }

    public static String getTodayRecordDirectory() {
        // %tF formats the current date as year-month-day joined by hyphens, which gives one
        // subfolder per day. Two calls made either side of midnight return different folders.
        return getRootDirectory() + "/record" + "/" + String.format("%tF", Calendar.getInstance());
    }

    public static String getTodayCaptureDirectory() {
        return getRootDirectory() + "/capture" + "/" + String.format("%tF", Calendar.getInstance());
    }

    public static String getThumbnailDirectory() {
        // The leading dot makes the folder hidden under the Unix naming rule.
        return getRootDirectory() + "/" + ".thumbnails";
    }

    public static String getThumbnailFilePath(String fileName, boolean createDir) {
        String filePath = getThumbnailDirectory();
        // A failed ensureDirectory is ignored here, and the path is still returned; the capture
        // and video builders return null instead.
        if (createDir) {
            ensureDirectory(filePath);
        }

        return filePath + File.separator + fileName + ".jpg";
    }

    public static String getRecordFilePath(String fileName) {
        // fileName is appended as given, with no extension and no day folder added.
        String filePath = getRootDirectory() + "/record" + "/" + fileName;
        return filePath;
    }

    public static String getCaptureFilePath(String fileName, boolean createDir) {
        String filePath = getTodayCaptureDirectory();
        // Returns null only when createDir is set and today's capture folder cannot be created, so
        // callers that pass true must handle null.
        if (createDir && !ensureDirectory(filePath)) {
            return null;
        }
        return filePath + File.separator + fileName + ".jpg";
    }

    public static String getCaptureFilePathForName(String fileName) {
        return getRootDirectory() + "/capture" + "/" + fileName;
    }

    public static String getVideoFilePath(String fileName, boolean createDir) {
        String filePath = getTodayRecordDirectory();
        // Follows the same null rule as getCaptureFilePath, for an .mp4 file in today's record
        // folder.
        if (createDir && !ensureDirectory(filePath)) {
            return null;
        }

        return filePath + File.separator + fileName + ".mp4";
    }

    public static boolean ensureDirectory(String dir) {
        File file = new File(dir);
        // A path that already exists returns true with no further checks. Otherwise mkdirs also
        // creates any missing parents, and returns false on failure.
        if (file.exists()) {
            return true;
        }

        return file.mkdirs();
    }

    public static String buildTimestampedName(String name) {

        // A null or empty name becomes empty, so the result starts with the underscore.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        // Strips the characters / : * ? " < > \ | because many file systems reject them in file
        // names.
        name = name.replaceAll("[/:*?\"<>\\\\|]", "");
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1. The fields give 17 digits: a 4-digit
        // year, then 2 digits each for month, day, hour, minute and second, then 3 for
        // milliseconds.
        String filename = String.format("%04d%02d%02d%02d%02d%02d%03d",
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND),
                calendar.get(Calendar.MILLISECOND));
        // Joins the cleaned name, an underscore and the 17-digit stamp. For example, "cam:1"
        // becomes "cam1_" followed by the stamp.
        return String.format("%s_%s", name, filename);
    }
}
