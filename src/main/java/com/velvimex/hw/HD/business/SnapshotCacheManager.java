/*
 * Fetches camera snapshots on a four-thread pool, writes big and small scaled JPEG copies under
 * the app's imageCache folder, and notifies ImageLoadObservable with the result. cacheSnapshot
 * adds the camera to a pending list under LOCK and skips a camera that is already pending. The
 * background task removes the camera from that list when it finishes, whether or not the fetch
 * worked, so the camera can be requested again.
 */
package com.velvimex.hw.HD.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.constant.AppStoragePaths;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.FileUtil;
import com.velvimex.hw.HD.business.core.ImageLoadObservable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SnapshotCacheManager {
    /**
     * Static, so it guards the pending list across all instances.
     */
    private static final Object LOCK = new Object();

    private ExecutorService executor = Executors.newFixedThreadPool(4);
    private List<DOCamera> pendingCameras = new ArrayList<DOCamera>();

    // image cache dir
    private String getImageCacheDir() {
        return Environment.getExternalStorageDirectory()
                + "/" + AppStoragePaths.appFolderName
                + "/imageCache";
    }

    /**
     * Path has the form imageCache/<snapshot identifier>_<type>.JPEG, so each camera keeps one
     * file per size.
     */
    private String getImageCachePath (DOCamera cam, CAMERA_IMAGE_TYPE type) {
        return Environment.getExternalStorageDirectory()
                + "/" + AppStoragePaths.appFolderName + "/imageCache/"
                + cam.getSnapshotIdentifer() + "_" + type.getType() + ".JPEG";
    }

    private void cacheCameraImage (DOCamera cam, ErrorInfo errorInfo) {
        Bitmap map = null;
        byte[] imageByte = ResourceBusinessImpl.getInstance().getCameraImage(cam, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG);
        Bitmap bitmap = null;
        // Null or empty snapshot bytes skip decoding, so no files are written and no listener is
        // notified.
        if (imageByte != null && imageByte.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
        }
        if (bitmap != null) {
            try {
                // Big copy at 352x288 and small copy at 176x144, both as JPEG at quality 100.
                map = BitmapUtils.scaleBitmap(bitmap, 352, 288);
                if (map != null) {
                    FileUtil.writeFile(getImageCacheDir(), getImageCachePath(cam, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG), compressToJpeg(map, 100));
                }

                Bitmap smallMap = BitmapUtils.scaleBitmap(bitmap, 176, 144);
                if (smallMap != null) {
                    FileUtil.writeFile(getImageCacheDir(), getImageCachePath(cam, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL), compressToJpeg(smallMap, 100));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Removal happens only after the writes, so repeat requests made during the fetch are
        // dropped.
        synchronized (LOCK) {
            pendingCameras.remove(cam);
        }
        if (bitmap != null) {
            // prefer the scaled big image, fall back to the original snapshot
            ImageLoadObservable.getInstance().notifyImageLoad(map != null ? map : bitmap, cam);
        }
    }

    private byte[] compressToJpeg(Bitmap bitmap, int quality) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        return os.toByteArray();
    }

    public void cacheSnapshot (DOCamera cam) {
        synchronized (LOCK) {
            // contains relies on DOCamera's equals to spot a camera that is already queued.
            if (pendingCameras.contains(cam)) {
                return;
            }
            pendingCameras.add(cam);
        }

        executor.submit(new SnapshotTask(cam));
    }

    /**
     * Background job that runs cacheCameraImage for one camera on the pool.
     */
    class SnapshotTask implements Runnable {
        private DOCamera camera;

        public SnapshotTask(DOCamera camera) {
            this.camera = camera;
        }

        @Override
        public void run() {
            ErrorInfo errorInfo = new ErrorInfo(0, "");
            cacheCameraImage(camera, errorInfo);
        }
    }
}
