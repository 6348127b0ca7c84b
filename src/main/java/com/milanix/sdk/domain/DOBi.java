/*
 * Gathers the native BI queries: heat maps for one camera over a time window, the raw heat-map
 * array, heat maps by track-map id, report templates, heat areas per template, hot-area maps,
 * heat-time series, and paged heat-camera lists. Every query method takes an ErrorInfo. Results
 * arrive as domain objects such as DOHeatMap, DOHeatArea and DOHeatTime.
 */
package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;

import java.util.ArrayList;

public class DOBi {
	public native DOHeatMap getBiHeatMap(DOCamera camera, XCTime startTime, XCTime endTime, int mimeType, ErrorInfo errorInfo);

	/**
	 * Takes the same arguments as getBiHeatMap and is a separate native entry point from it.
	 */
	public native DOHeatMap getBiHeatMap_pro4x(DOCamera camera, XCTime startTime, XCTime endTime, int mimeType, ErrorInfo errorInfo);

	public native byte[] getBiHeatMapArrayInfo(DOCamera camera, XCTime startTime, XCTime endTime, int timeType, ErrorInfo errorInfo);

	public native ArrayList<DOHeatMap> getHeatMapList(String trackMapId, XCTime startTime, XCTime endTime, ErrorInfo errorInfo);

	/**
	 * Returns a DOHeatCameraListBehavior, which the caller pages with getFirstPage and
	 * getNextPage.
	 */
	public native DOHeatCameraListBehavior getHeatCameraListBehavior();

	public native String getBiIdentifer();

	public native String getBiToken();

	public native ArrayList<DOBITemplate> getBiTemplateList(ErrorInfo errorInfo);

	public native ArrayList<DOHeatArea> getBiHeatAreaList(DOBITemplate template, XCTime startTime, XCTime endTime,
														  ErrorInfo errorInfo);

	public native ArrayList<DOHotAreaEmap> getBiHotAreaEmapList(ErrorInfo errorInfo);

	/**
	 * timeType is passed as a String here, whereas getBiHeatMapArrayInfo takes an int timeType.
	 */
	public native ArrayList<DOHeatTime> getBiHeatTimeList(String timeType, XCTime startTime, XCTime endTime, int addNum,
														  int subNum, ErrorInfo errorInfo);

	public native DOHeatCameraListBehavior getHeatCameraListBehavior_pro4x();
}
