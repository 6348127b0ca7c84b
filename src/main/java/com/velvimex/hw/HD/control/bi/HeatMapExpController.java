/*
 * Controller for the heat map screen on EXP, HikCentral and Blazer Pro BI servers. showPage runs
 * ExpCameraListTask to fetch one page of cameras and list them. requestPlayback runs
 * ExpHeatImageTask for one camera, which fetches a snapshot, gets heat data in the way the
 * server's BIType needs, blends the two into resultBitmap, and then shows it with a status
 * message. Each task shows the loading dialog before its background work and hides it when it
 * finishes, and errors go through handleError and a toast.
 */
package com.velvimex.hw.HD.control.bi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOHeatCameraListBehavior;
import com.milanix.sdk.domain.DOHeatMap;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.business.BiHeatMapBusiness;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.PlaybackRequest;
import com.velvimex.hw.HD.control.model.Camera;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.bi.HeatMapExpActivity;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

public class HeatMapExpController extends SessionErrorController implements PlaybackRequest {
    private HeatMapExpActivity activity;

    private DOHeatCameraListBehavior cameraListBehavior = null;

    public HeatMapExpController(HeatMapExpActivity activity) {
        this.activity = activity;
    }

    /**
     * Rounds the raw scale up to a power of two when it is at most 8, and otherwise up to a
     * multiple of 8. For example, 5 becomes 8 (1, 2, 4, 8), 10 becomes (10 + 7) / 8 * 8 = 16, and
     * 1 stays 1.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeScale(options, minSideLength, maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    /**
     * lowerBound is the smallest scale that keeps width × height within maxNumOfPixels. upperBound
     * is the largest scale that keeps both sides at least minSideLength. A value of -1 turns
     * either limit off. For example, 1920 × 1080 with a maximum of 819200 gives ceil(sqrt(2073600
     * / 819200)) = ceil(1.59) = 2.
     */
    private int computeScale(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }
        // With no minimum side, the pixel bound decides. With a minimum side, the side bound
        // decides. If neither limit is set, no scaling is applied.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }

    @Override
    public void requestPlayback(int cameraSource, Calendar startDate, Calendar endDate, IUICamera camera) {
        // A null camera starts nothing, so the loading dialog is not shown either.
        if (camera != null) {
            // cameraSource becomes the task's mode, which is passed to every heat search and
            // capture call.
            new ExpHeatImageTask(cameraSource, startDate, endDate, camera, true).executeOnExecutor(Executors
                    .newCachedThreadPool());
        }
    }

    @Override
    public void showPage(PAGE_SERIAL pageSerial) {
        new ExpCameraListTask(pageSerial).executeOnExecutor(Executors.newCachedThreadPool());
    }

    class ExpHeatImageTask extends AsyncTask<Object, Integer, ErrorInfo> {

        private Calendar startDate;
        private Calendar endDate;
        private int mode;
        private Camera camera;
        private Bitmap sourceBitmap = null;
        private Bitmap resultBitmap = null;
        private byte[] imagedatas;
        private byte[] jpegBytes;
        private boolean isCamera = true;

        public ExpHeatImageTask(int mode, Calendar startDate, Calendar endDate, IUICamera camera, boolean isCamera) {
            this.mode = mode;
            this.startDate = startDate;
            this.endDate = endDate;
            // The camera must be the app's Camera model, or this cast throws ClassCastException.
            this.camera = (Camera) camera;
            this.isCamera = isCamera;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.showLoadingDialog();
        }

        @Override
        protected ErrorInfo doInBackground(Object[] params) {
            return fetchHeatImage(params);
        }

        protected ErrorInfo fetchHeatImage(Object[] params) {
            ErrorInfo errorInfo = null;
            if (camera != null) {
                int width = CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth();
                int height = CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight();
                // The snapshot is requested at the BIG image size, so later decodes and blends
                // work at that resolution.
                imagedatas = camera.requestHeatMapImage(width, height, 0, 0, null);
                // No snapshot returns a null error with resultBitmap null. showHeatImage then
                // takes its capture-failed path because imagedatas is null.
                if (imagedatas == null) {
                    resultBitmap = null;
                    return errorInfo;
                }
            }
            // sourceBitmap is null when the bytes do not decode. The blend steps and showHeatImage
            // check for that.
            sourceBitmap = BitmapFactory.decodeByteArray(imagedatas, 0, imagedatas.length);
            jpegBytes = null;
            // The BIType selects how heat data is fetched. Any other type leaves resultBitmap and
            // jpegBytes null and no error, which showHeatImage reports as no heat map data.
            if (SessionManager.getInstance().getServer().getBIType() == Server.BIType.EXP_BI) {
                errorInfo = BiHeatMapBusiness.getInstance().searchHeatMap(mode, startDate, endDate, camera);
                if (errorInfo == null) {
                    DOHeatMap map = BiHeatMapBusiness.getInstance().getCurrentHeatMap();
                    // A heat map whose maximum is 0 has nothing to draw, so the plain snapshot
                    // becomes the result. jpegBytes stays null, so showHeatImage then shows the
                    // no-data message.
                    if (map == null || map.getHeatMaxValue() != 0) {
                        jpegBytes = BiHeatMapBusiness.getInstance().captureHeatImage(mode, startDate, endDate, camera, errorInfo);
                        if (jpegBytes == null) {
                            // A failed capture is reported with the error that ErrorManager last
                            // recorded.
                            errorInfo = ErrorManager.getInstance().getLastError();
                        } else {
                            if (null != jpegBytes && null != imagedatas && imagedatas.length > 0 && null != sourceBitmap) {
                                // reduce camera image bitmap size
                                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                                // The snapshot is recompressed at JPEG quality 50 to reduce its
                                // size before the heat image is laid over it.
                                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);

                                resultBitmap = BiHeatMapBusiness.getInstance().buildHeatImage(jpegBytes, outputStream.toByteArray(),
                                        new ErrorInfo(0, ""));
                                try {
                                    // The source bitmap is recycled once the blend is built.
                                    // showHeatImage only checks its reference, not its pixels.
                                    sourceBitmap.recycle();
                                    outputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } else {
                        resultBitmap = BitmapFactory.decodeByteArray(imagedatas, 0, imagedatas.length);
                    }
                }
            } else if (SessionManager.getInstance().getServer().getBIType() == Server.BIType.HIK_CENTRAL_BI
                    || SessionManager.getInstance().getServer().getBIType() == Server.BIType.BLAZER_PRO_BI) {
                jpegBytes = BiHeatMapBusiness.getInstance().captureHotImage(mode, startDate, endDate, camera, null);
                if (null != errorInfo) {
                    errorInfo = ErrorManager.getInstance().getLastError();
                } else {
                    // The plain snapshot is set first, so it is what the screen shows when no
                    // overlay is built.
                    resultBitmap = BitmapFactory.decodeByteArray(imagedatas, 0, imagedatas.length);
                    if (null != jpegBytes && null != imagedatas && imagedatas.length > 0 && null != sourceBitmap) {
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(imagedatas, 0, imagedatas.length, options);
                        options.inSampleSize = calculateSampleSize(options, -1, 800 * 1024);
                        options.inJustDecodeBounds = false;
                        // reduce camera image bitmap size
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        // These servers get a stronger recompression, at quality 30, before
                        // blending.
                        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 30, outputStream);

                        // The captured heat image on these servers arrives Base64-encoded and is
                        // decoded to raw bytes before blending.
                        jpegBytes = Base64.decode(jpegBytes, Base64.DEFAULT);

                        resultBitmap = BiHeatMapBusiness.getInstance().buildHeatImage(jpegBytes, outputStream.toByteArray(),
                                new ErrorInfo(0, ""));
                        try {
                            sourceBitmap.recycle();
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            return errorInfo;
        }

        @Override
        protected void onPostExecute(ErrorInfo errorInfo) {
            showHeatImage(errorInfo);
        }

        protected void showHeatImage(ErrorInfo errorInfo) {
            // The dialog is hidden before either path runs, so it closes even when an error is
            // shown.
            activity.hideLoadingDialog();
            if (errorInfo == null) {
                String cameraName = camera.getName();

                // Message priority: a missing snapshot gives capture failed. Zero heat or no
                // capture gives no heat map data. A failed blend gives generate failed. Since
                // && binds tighter than ||, jpegBytes == null alone is enough.
                if (imagedatas == null || imagedatas.length == 0 || sourceBitmap == null) {
                    activity.showCaptureFailed();
                } else {
                    if (BiHeatMapBusiness.getInstance().getCurrentHeatMap() != null
                            && BiHeatMapBusiness.getInstance().getCurrentHeatMap().getHeatMaxValue() == 0
                            || jpegBytes == null) {
                        activity.showNoHeatMapData();
                    } else {
                        if (resultBitmap == null) {
                            activity.showGenerateHeatmapFailed();
                        }
                    }
                }
                // Byte buffers are dropped once the messages are chosen. Nothing later in the task
                // reads them.
                imagedatas = null;
                jpegBytes = null;

                // showHeatMap is called on every success path, even with a null bitmap, so the
                // camera name is always updated.
                activity.showHeatMap(resultBitmap, cameraName);
            } else {
                String cameraName = camera.getName();
                // Without a snapshot there is nothing to show, so capture failed is reported with
                // a null image and no error toast, while handleError still runs below.
                if (imagedatas == null || imagedatas.length == 0) {
                    activity.showCaptureFailed();
                    activity.showHeatMap(null, cameraName);
                } else {
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(imagedatas, 0, imagedatas.length, options);
                    int height = CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight();
                    int width = CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth();

                    // The snapshot is scaled so its pixel count fits within BIG width × height. A
                    // snapshot with four times that area gives sqrt(4) = 2, so it is decoded at
                    // half size on each side.
                    options.inSampleSize = calculateSampleSize(options, -1, height * width);
                    options.inJustDecodeBounds = false;
                    Bitmap map = BitmapFactory.decodeByteArray(imagedatas, 0, imagedatas.length, options);
                    activity.showHeatMap(map, cameraName);

                    String errorString = ErrorMessages.describe(errorInfo);
                    activity.showToast(errorString);
                }
                handleError(errorInfo);
            }
        }
    }

    class ExpCameraListTask extends AsyncTask<Object, Integer, ErrorInfo> {

        PAGE_SERIAL serial;
        private ErrorInfo error;

        public ExpCameraListTask(PAGE_SERIAL serial) {
            this.serial = serial;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.showLoadingDialog();
        }

        @Override
        protected ErrorInfo doInBackground(Object[] params) {
            return loadCameraList(params);
        }

        protected ErrorInfo loadCameraList(Object[] params) {
            // The return value is ignored. Success or failure is read from ErrorManager's last
            // error, where null means success.
            BiHeatMapBusiness.getInstance().isPageAvailable(serial);
            error = ErrorManager.getInstance().getLastError();
            return error;
        }

        @Override
        protected void onPostExecute(ErrorInfo errorInfo) {
            showCameraList(errorInfo);
        }

        protected void showCameraList(ErrorInfo errorInfo) {
            activity.hideLoadingDialog();
            if (errorInfo == null) {
                // The page of cameras is read from the business singleton that isPageAvailable
                // filled.
                List<DOCamera> cameraList = BiHeatMapBusiness.getInstance().getCameras();
                List<IUICamera> list = new ArrayList<>();
                for (DOCamera camera : cameraList) {
                    // Each DOCamera must also implement IUICamera, or this cast throws on the UI
                    // thread.
                    list.add((IUICamera) camera);
                }

                // The running state from the business layer is passed to the activity with the
                // camera list.
                boolean isRunning = BiHeatMapBusiness.getInstance().isRunning();
                activity.showCameras(list, isRunning);
            } else {
                handleError(errorInfo);
                String errorString = ErrorMessages.describe(errorInfo);
                activity.showToast(errorString);
            }
        }
    }

}
