/*
 * Loads a BI template's hot-area map image and rectangles, then its heat-colour data for a date
 * range, and hands each result to the hot-area screen. Each public load call starts an AsyncTask
 * whose background step calls the BiHeatMapBusiness singleton and returns an ErrorInfo, null on
 * success; onPostExecute then reads the stored results on the UI thread. HotAreaLoadTask passes
 * its image and rectangles through the controller's fields, while HeatAreaLoadTask reads heat
 * areas back from the business singleton. Errors are shown as a toast or no-data message and then
 * passed to handleError.
 */
package com.velvimex.hw.HD.control.bi;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.milanix.sdk.domain.DOBITemplate;
import com.milanix.sdk.domain.DOHeatArea;
import com.milanix.sdk.domain.DOHotAreaEmap;
import com.milanix.sdk.domain.DOHotAreaPoint;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.business.BiHeatMapBusiness;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.DateRangeView;
import com.velvimex.hw.HD.control.model.UIHeatArea;
import com.velvimex.hw.HD.ui.bi.HotAreaActivity;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;
import com.velvimex.hw.HD.ui.model.IUIWindowCamera;
import com.velvimex.hw.HD.ui.model.IUIWindowRect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * 热点图分析
 */
public class HotAreaControl extends SessionErrorController implements DateRangeView {
    private HotAreaActivity activity;
    private Bitmap mapImage;
    /**
     * Filled by HotAreaLoadTask only after saveHotAreaEmap succeeds; stays null until then.
     */
    private List<IUIWindowRect> hotAreaPoints;
    private IUIValueInfo model;
    private DOHotAreaEmap emap;

    public HotAreaControl(HotAreaActivity activity, IUIValueInfo model) {
        super();
        this.activity = activity;
        this.model = model;
        // The model must also be a DOBITemplate, or this cast throws; the emap taken here is the
        // one matched and saved when loading.
        this.emap = ((DOBITemplate) model)._getHotAreaEmap();
        this.activity.setTitleText(this.model.getTemplateName());
    }

    /**
     * 加载设备上的默认热点图
     */
    @Override
    public void loadHotAreas() {
        // Each call creates its own cached thread pool, so repeated calls are not queued behind
        // one another.
        new HotAreaLoadTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void loadHeatAreas(Calendar startTime, Calendar endTime) {
        // Same as loadHotAreas(): overlapping date changes run in parallel, and their results arrive in
        // completion order.
        new HeatAreaLoadTask(startTime, endTime).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 热点图加载任务
     */
    class HotAreaLoadTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadHotAreaData(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showHotAreaResult((ErrorInfo) result);
        }

        protected ErrorInfo loadHotAreaData(Object[] params) {
            // Heat data is cleared first; if that fails, no image, save or point request runs and
            // this error is returned as is.
            ErrorInfo error = BiHeatMapBusiness.getInstance().clearHeatData();
            //请求热点图数据
            if (error == null) {
                List<DOHotAreaEmap> emaps = BiHeatMapBusiness.getInstance().getHotAreaEmaps();
                if (!ListUtils.isEmpty(emaps)) {
                    for (DOHotAreaEmap doHeatArea : emaps) {
                        // Matches by object reference, so only the very emap instance taken from
                        // the template supplies the image.
                        if (doHeatArea == emap) {
                            mapImage = doHeatArea.requestEmapImage();
                        }
                    }
                } else {
                    //清空之前的
                    mapImage = null;
                }

                // The emap is saved even when the emap list was empty; the points are read only if
                // this save returns no error.
                error = BiHeatMapBusiness.getInstance().saveHotAreaEmap(emap);
                if (error == null) {
                    List<DOHotAreaPoint> windowRects = BiHeatMapBusiness.getInstance().getHotAreaPoints();
                    hotAreaPoints = new ArrayList<>();
                    for (Iterator<DOHotAreaPoint> iterator = windowRects.iterator(); iterator.hasNext(); ) {
                        DOHotAreaPoint doHotAreaPoint = iterator.next();
                        // Each DOHotAreaPoint must also implement IUIWindowRect, or the cast
                        // throws in the background thread.
                        IUIWindowRect uiWindowRect = (IUIWindowRect) doHotAreaPoint;
                        hotAreaPoints.add(uiWindowRect);
                    }
                }
            }
            return error;
        }

        protected void showHotAreaResult(ErrorInfo errorInfo) {

            // Loading is hidden first so it disappears on success, missing image and error alike.
            activity.hideLoading();
            if (errorInfo == null) {
                if (mapImage != null) {
                    activity.showHotAreaImage(mapImage);
                    // Rectangles are drawn only over a loaded image; with no image the picture
                    // error is shown and the points are ignored.
                    if (hotAreaPoints.size() != 0) {
                        activity.showRectList(hotAreaPoints);
                    }
                } else {
                    activity.showPictureError();
                }
            } else {
                String errorString = ErrorMessages.describe(errorInfo);
                activity.showToast(errorString);
                handleError(errorInfo);
            }
        }
    }

    /**
     * 热点图热力分布数据加载任务
     */
    class HeatAreaLoadTask extends AsyncTask {

        private Calendar startTime;
        private Calendar endTime;

        public HeatAreaLoadTask(Calendar startTime, Calendar endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return queryHeatAreas(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showHeatAreas((ErrorInfo) result);
        }

        protected ErrorInfo queryHeatAreas(Object[] params) {
            //请求热点图分布颜色数据
            return BiHeatMapBusiness.getInstance().searchBITemplate((DOBITemplate) model, startTime, endTime);
        }

        protected void showHeatAreas(ErrorInfo errorInfo) {
            if (errorInfo == null) {
                List<DOHeatArea> doHeatAreas = BiHeatMapBusiness.getInstance().getHeatAreas();
                List<IUIWindowCamera> heatAreas = new ArrayList<>();
                if (doHeatAreas.size() > 0) {
                    for (DOHeatArea item : doHeatAreas) {
                        // Every DOHeatArea returned must be a UIHeatArea for this cast to succeed.
                        heatAreas.add((UIHeatArea) item);
                    }
                    activity.showColorList(heatAreas);
                } else {
                    activity.showNoDataToast();
                }
            } else {
                // Error code 100 also shows the no-data toast. handleError still runs for every
                // error.
                if (errorInfo.getErrorCode() == 100) {
                    activity.showNoDataToast();
                }
                handleError(errorInfo);
            }
        }
    }
}
