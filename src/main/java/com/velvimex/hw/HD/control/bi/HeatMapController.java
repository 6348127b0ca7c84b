/*
 * Controller for the heat map screen of one BI template. The constructor parses the template's
 * camera ids and passes them, with the template name, to HeatMapActivity. loadCameraHeatMap runs
 * HeatMapImageTask, which searches heat areas, takes the first heat map's camera snapshot and
 * point data, and builds an overlay bitmap, after which the UI step picks a toast and appends one
 * StyleItem to heatItems. loadHeatData runs QueryHeatDataTask, which fetches heat time series and
 * gives max, time and min lists to the chart. The image task reads and writes the controller
 * fields heatItems and pData from both its worker and UI steps.
 */
package com.velvimex.hw.HD.control.bi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.milanix.sdk.domain.DOHeatMap;
import com.milanix.sdk.domain.DOHeatTime;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.Size;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.business.BiHeatMapBusiness;
import com.velvimex.hw.HD.business.ResourceBusinessImpl;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.model.Camera;
import com.velvimex.hw.HD.ui.bi.HeatMapActivity;
import com.velvimex.hw.HD.ui.bi.StyleItem;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;

public class HeatMapController extends SessionErrorController {

    private HeatMapActivity heatMapActivity;
    /**
     * Shared picture list. loadImage clears it on a worker thread after a successful search,
     * showImage appends to it on the UI thread, and the whole list goes to setPictures.
     */
    private List<StyleItem> heatItems = new ArrayList<StyleItem>();
    private IUIValueInfo model;
    private String[] cameraIds;
    /**
     * Point data of the first heat map. Each successful search resets it to null, and both
     * loadImage and showImage use it to decide whether there is any data.
     */
    private int[] pData = null;

    public HeatMapController(HeatMapActivity activity, IUIValueInfo template) {
        heatMapActivity = activity;
        model = template;
        // Each id must be a decimal integer, or parseInt throws NumberFormatException. For
        // example, {"3","7"} becomes [3, 7]. When the template has no ids, neither the page values
        // nor the title are set.
        cameraIds = model.getCameraIds();
        if (cameraIds != null) {
            int[] cameraId = new int[cameraIds.length];
            for (int i = 0; i < cameraIds.length; i++) {
                cameraId[i] = Integer.parseInt(cameraIds[i]);
            }
            activity.setPageValues(cameraId);
            activity.setTitle(model.getTemplateName());
        }
    }

    public void loadCameraHeatMap(Calendar startDate, Calendar endDate, int detectionType) {
        // Each call makes a new cached pool, so image loads do not wait behind other AsyncTasks.
        new HeatMapImageTask(startDate, endDate, detectionType).executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void loadHeatData(Calendar startDate, Calendar endDate, int detectionType, int period, int ruleId) {
        new QueryHeatDataTask(startDate, endDate, detectionType, period, ruleId).executeOnExecutor(Executors.newCachedThreadPool());
    }

    class HeatMapImageTask extends AsyncTask<Object, Integer, ErrorInfo> {

        private Calendar startDate;
        private Calendar endDate;
        private String detectionType;
        private Bitmap heatBitmap = null;
        private Bitmap cameraBitmap = null;
        private Camera camera = null;
        private List<DOHeatMap> heatMaps = new ArrayList<DOHeatMap>();
        private byte[] imageBytes;

        public HeatMapImageTask(Calendar startDate, Calendar endDate, int detectionType) {
            this.startDate = startDate;
            this.endDate = endDate;
            // The business call takes the detection type as text, so 2 is sent as "2".
            this.detectionType = String.valueOf(detectionType);
        }

        @Override
        protected ErrorInfo doInBackground(Object[] params) {
            return loadImage(params);
        }

        protected ErrorInfo loadImage(Object[] params) {
            ErrorInfo errorInfo;
            // A null result means the search succeeded. Every later branch in this method sets
            // errorInfo back to null, so only a failed search is returned as an error.
            errorInfo = BiHeatMapBusiness.getInstance().searchHeatAreas(startDate, endDate, detectionType);
            if (errorInfo == null) {
                heatItems.clear();
                pData = null;
                heatMaps = BiHeatMapBusiness.getInstance().getHeatMaps();
                if (ListUtils.isEmpty(heatMaps)) {
                    errorInfo = null;
                } else {
                    // Only the first heat map is used. Its camera supplies the snapshot and its
                    // point data supplies the overlay.
                    camera = (Camera) heatMaps.get(0).getCamera();
                    pData = heatMaps.get(0)._getPData();

                    // Fewer than two points counts as no data. The task returns without error, and
                    // showImage shows the no-data toast.
                    if (pData == null || pData.length < 2) {
                        errorInfo = null;
                    } else {
                        if (camera != null) {
                            Size size = new Size();

                            size.width = CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth();
                            size.height = CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight();
                            imageBytes = ResourceBusinessImpl.getInstance().getCameraImage(camera, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG);
                        }
                        // imageBytes is a task field, so it stays null when the heat map has no
                        // camera and this leads to the capture-failed toast.
                        if (imageBytes == null || imageBytes.length == 0) {
                            errorInfo = null;
                        } else {
                            // Both the raw snapshot and the blended overlay are kept. showImage
                            // prefers heatBitmap and falls back to cameraBitmap.
                            cameraBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                            heatBitmap = BiHeatMapBusiness.getInstance().buildHotImage(pData, imageBytes, errorInfo);
                            errorInfo = null;
                        }
                    }
                }
            }
            return errorInfo;
        }

        @Override
        protected void onPostExecute(ErrorInfo errorInfo) {
            showImage(errorInfo);
        }

        protected void showImage(ErrorInfo errorInfo) {
            heatMapActivity.hideLoading();
            if (errorInfo == null) {
                String cameraName = "";
                if (camera != null) {
                    cameraName = camera.getName();
                }
                // Mirrors the early exits in loadImage. No data gives showNoDataToast; data
                // without a snapshot gives showCaptureFailedToast.
                if (ListUtils.isEmpty(heatMaps) || pData == null || pData.length < 2) {
                    heatMapActivity.showNoDataToast();
                } else {
                    if (imageBytes == null || imageBytes.length == 0) {
                        heatMapActivity.showCaptureFailedToast();
                    }
                }
                // loadImage cleared heatItems on this same success path, so each successful run
                // appends one item. That item carries a null bitmap when neither bitmap was built.
                if (heatBitmap == null) {
                    heatItems.add(new StyleItem(cameraName, cameraBitmap));
                } else {
                    heatItems.add(new StyleItem(cameraName, heatBitmap));
                }
                heatMapActivity.setPictures(heatItems);
            } else {
                // handle common errors
                handleError(errorInfo);
                String errorString = ErrorMessages.describe(errorInfo);
                heatMapActivity.showToast(errorString);
            }
        }
    }

    class QueryHeatDataTask extends AsyncTask<Object, Integer, ErrorInfo> {
        private Calendar startDate;
        private Calendar endDate;
        private int detectionType;
        private String ruleId;
        private int period;

        public QueryHeatDataTask(Calendar startDate, Calendar endDate, int detectionType, int period, int ruleId) {
            this.startDate = startDate;
            this.endDate = endDate;
            this.detectionType = detectionType;
            this.period = period;
            // The rule id is passed to the business call as text, so 5 is sent as "5".
            this.ruleId = String.valueOf(ruleId);
        }

        @Override
        protected ErrorInfo doInBackground(Object[] params) {
            return queryData(params);
        }

        protected ErrorInfo queryData(Object[] params) {
            ErrorInfo errorInfo;
            // Unlike searchHeatAreas, this call takes the detection type as an int.
            errorInfo = BiHeatMapBusiness.getInstance().searchHotAreas(startDate, endDate, detectionType, period, ruleId);
            return errorInfo;
        }

        @Override
        protected void onPostExecute(ErrorInfo errorInfo) {
            showHeatData(errorInfo);
        }

        protected void showHeatData(ErrorInfo errorInfo) {
            if (errorInfo == null) {
                List<?> heatTimes = BiHeatMapBusiness.getInstance().getHeatTimes();
                // An empty list draws no chart and calls showNoDataToast.
                if (ListUtils.isEmpty(heatTimes)) {
                    heatMapActivity.showNoDataToast();
                    return;
                }
                // Only the first heat time entry feeds the chart.
                DOHeatTime time = (DOHeatTime) heatTimes.get(0);
                List<Float> maxList = new ArrayList<>();
                List<Float> timeList = new ArrayList<>();
                List<Float> minList = new ArrayList<>();
                float[] maxValues = time._getHeatMaxValue();
                float[] timeValues = time._getHeatTimeValue();
                float[] minValues = time._getHeatMinValue();
                // The three arrays are parallel, with index i giving max, time and min for one
                // point. Lengths such as 24, 24 and 23 draw no chart and call showNoDataToast.
                if (maxValues.length != timeValues.length || maxValues.length != minValues.length) {
                    heatMapActivity.showNoDataToast();
                } else {
                    // The values are boxed into Float lists in matching order, so index i of each
                    // list still describes the same point.
                    for (int i = 0; i < maxValues.length; i++) {
                        maxList.add(maxValues[i]);
                        timeList.add(timeValues[i]);
                        minList.add(minValues[i]);
                    }

                    heatMapActivity.setChartData(maxList, timeList, minList);
                }
            } else {
                // On error the chart is hidden before the toast and before any session or license
                // broadcast.
                heatMapActivity.hideChart();
                String errorString = ErrorMessages.describe(errorInfo);
                heatMapActivity.showToast(errorString);

                handleError(errorInfo);
            }
        }
    }

}
