/*
 * Declares the heat-map feature contract for Android. Search and save calls return an ErrorInfo,
 * while the heat maps, BI templates, hot-area maps, heat areas, times and points come from
 * separate list getters. Image methods either build a Bitmap from raw device data and OSD bytes,
 * or capture image bytes for a camera and time range. Both kinds report problems through an
 * ErrorInfo argument.
 */
package com.velvimex.hw.HD.business.service;

import android.graphics.Bitmap;

import com.milanix.sdk.domain.DOBITemplate;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOHeatArea;
import com.milanix.sdk.domain.DOHeatMap;
import com.milanix.sdk.domain.DOHeatTime;
import com.milanix.sdk.domain.DOHotAreaEmap;
import com.milanix.sdk.domain.DOHotAreaPoint;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.entity.StatusFlags;

import java.util.Calendar;
import java.util.List;

public interface HeatMapService {

    ErrorInfo searchHeatMap(int mapPlanType, Calendar startTime, Calendar endTime, DOCamera camera);

    ErrorInfo searchBITemplate(DOBITemplate boTemplateInfo, Calendar calendarBegin, Calendar calendarEnd);

    ErrorInfo saveHotAreaEmap(DOHotAreaEmap curHotAreaEMap);

    ErrorInfo searchHotAreas(Calendar calendarStart, Calendar calendarEnd, int mapPlanType, int hotAreaType, String searchTabData);

    ErrorInfo searchHeatAreas(Calendar calendarStart, Calendar calendarEnd, String searchTabData);

    ErrorInfo getLastError();

    boolean isRunning();

    boolean isReady();

    DOHeatMap getCurrentHeatMap();

    List<DOHeatMap> getHeatMaps();

    List<DOBITemplate> getBITemplates();

    List<DOHotAreaEmap> getHotAreaEmaps();

    List<DOHeatArea> getHeatAreas();

    List<DOHeatTime> getHeatTimes();

    List<DOHotAreaPoint> getHotAreaPoints();

    Bitmap buildHotImage(int[] iDeviceAreaPointNumbers, byte[] bOsdString, ErrorInfo errorInfo);

    Bitmap buildHeatImage(byte[] bDevicePassengerFlowInfo, byte[] bOsdString, ErrorInfo errorInfo);

    StatusFlags getSession();

    /**
     * Both capture methods take the plan type, a begin and end Calendar and the chosen camera, and
     * fill the given ErrorInfo.
     */
    byte[] captureHeatImage(int MapPlanType, Calendar calendarBegin, Calendar calendarEnd, DOCamera selectCamera, ErrorInfo error);
    byte[] captureHotImage(int MapPlanType, Calendar calendarBegin, Calendar calendarEnd, DOCamera selectCamera, ErrorInfo errorInfo);

    List<DOCamera> getCameras();

    boolean isPageAvailable(PAGE_SERIAL page);

    ErrorInfo clearHeatData();
}
