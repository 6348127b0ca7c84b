package com.velvimex.hw.HD.business.service.image;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps to files as JPEG.
 */
public class BitmapSaver {

    private static BitmapSaver instance;

    public static synchronized BitmapSaver getInstance() {
        if (instance == null) {
            instance = new BitmapSaver();
        }
        return instance;
    }

    private BitmapSaver() {
    }

    /**
     * Writes the bitmap to filePath as a JPEG at quality 100, creating missing parent folders.
     * Returns false for a null bitmap or path, or when writing fails; a partly written file is
     * then deleted.
     */
    public boolean saveBitmap(Bitmap bitmap, String filePath) {
        if (bitmap == null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        boolean saved = false;
        try {
            out = new FileOutputStream(file);
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!saved) {
            file.delete();
        }
        return saved;
    }
}
