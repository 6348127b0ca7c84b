/*
 * Singleton service that fetches heat-map data through the session user's BI object, caches the
 * results in fields, and merges heat values onto camera images to make bitmaps. Each query method
 * converts its Calendar bounds to XCTime with a whole-hour zone offset and calls the BI object
 * with a fresh ErrorInfo. On code 0 it replaces the matching cached list, dropping null entries,
 * and returns null; otherwise it returns the ErrorInfo and leaves the cache untouched. The getters
 * return those cached lists by reference. searchHeatMap and captureHotImage store the current heat
 * map and its maximum, which buildHeatImage reads to set its scale, so one of them should succeed
 * before buildHeatImage is called.
 */
package com.velvimex.hw.HD.business;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.milanix.sdk.domain.DOBITemplate;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOHeatArea;
import com.milanix.sdk.domain.DOHeatCameraListBehavior;
import com.milanix.sdk.domain.DOHeatMap;
import com.milanix.sdk.domain.DOHeatTime;
import com.milanix.sdk.domain.DOHotAreaEmap;
import com.milanix.sdk.domain.DOHotAreaPoint;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.milanix.sdk.param.XCTime;
import com.velvimex.hmmerge.entity.HmError;
import com.velvimex.hmmerge.entity.MergeParam;
import com.velvimex.hmmerge.entity.MergeResponse;
import com.velvimex.hmmerge.entity.MergeWithByteArrayParam;
import com.velvimex.hmmerge.request.HmMergeComponent;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.util.Base64Decoder;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.service.HeatMapService;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.entity.StatusFlags;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BiHeatMapBusiness implements HeatMapService {
	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static HeatMapService instance;
	/**
	 * Flags built by isReady from four user permissions and returned by getSession; null until
	 * isReady has run with a logged-in user.
	 */
	private StatusFlags permission;

	/**
	 * Heat map from the last successful searchHeatMap or captureHotImage, returned by
	 * getCurrentHeatMap.
	 */
	private DOHeatMap heatMap;
	/**
	 * Maximum heat value of that map; buildHeatImage takes its color range from it, and it stays 0
	 * until one of those calls succeeds.
	 */
	private int maxHeatValue;

	private List<DOBITemplate> biTemplates = new ArrayList<DOBITemplate>();
	private List<DOHeatTime> heatTimes = new ArrayList<DOHeatTime>();
	private List<DOHeatMap> heatMaps = new ArrayList<DOHeatMap>();
	private List<DOHeatArea> heatAreas = new ArrayList<DOHeatArea>();
	private List<DOHotAreaEmap> hotAreaEmaps = new ArrayList<DOHotAreaEmap>();
	private List<DOHotAreaPoint> hotAreaPoints = new ArrayList<DOHotAreaPoint>();
	/**
	 * Camera paging object chosen in isPageAvailable by server BI type; null until that call picks
	 * one.
	 */
	private DOHeatCameraListBehavior cameraListBehavior = null;
	private List<DOCamera> cameras = new ArrayList<DOCamera>();
	/**
	 * Whether more camera pages remain after the last accepted isPageAvailable call, reported by
	 * isRunning.
	 */
	private boolean hasMoreData = false;

	/**
	 * Double-checked locking, so concurrent first calls still create only one instance.
	 */
	public static HeatMapService getInstance() {
		if (null == instance) {
			synchronized (BiHeatMapBusiness.class) {
				if (null == instance) {
					instance = new BiHeatMapBusiness();
				}
			}
		}
		return instance;
	}

	/**
	 * Merges raw heat bytes onto the image bytes with a scale taken from the cached maximum, then
	 * decodes the Base64 result into a down-sampled Bitmap; returns null on any failure.
	 */
	@Override
	public Bitmap buildHeatImage(byte[] pHmData, byte[] pImgData,
			ErrorInfo errorInfo) {
		Bitmap bitmap = null;

		// The lowest value passed to the merge is a tenth of the maximum, using integer division:
		// a maximum of 95 gives 9, and any maximum below 10 gives 0.
		int minValue = (int) (maxHeatValue / 10);
		int maxValue = maxHeatValue;

		MergeWithByteArrayParam param = new MergeWithByteArrayParam();
		// Fixed merge settings are 20% transparency, 10 color steps and the small camera image
		// size.
		param.fTransparency = 0.2F;
		param.nColorNum = 10;
		param.nHeight = CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getHeight();
		param.nWidth = CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getWidth();
		param.nImgSize = pImgData.length;
		param.pHmData = pHmData;
		param.pImgData = pImgData;
		param.nMaxHmValue = maxValue;
		param.nMinShowHmValue = minValue;

		MergeResponse response = new MergeResponse();
		HmError error = new HmError();
		// On merge failure the component's error code is copied into errorInfo when one is given,
		// and the bitmap stays null.
		if (!HmMergeComponent.MergeWithByteArray(param, response, error)) {
			int errorCode = error.errorCode;
			if (errorInfo != null) {
				errorInfo.setErrorCode(errorCode);
			}
		} else {
			byte[] bytes = Base64Decoder.decodeToBytes(response.pDstData);
			LogUtil.logVerbose("aaaa",
					"---------------------------------Base64Decoder.decodeToBytes结束");
			if ((bytes != null) && (bytes.length > 0)) {
				LogUtil.logVerbose("aaaa",
						"---------------------------------BitmapFactory.decodeByteArray开始");
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes at a quarter of the width and height, so one
				// sixteenth of the pixels.
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						options);
				LogUtil.logVerbose("aaaa",
						"---------------------------------BitmapFactory.decodeByteArray结束");
			} else if (errorInfo != null) {
				// An empty decode result still returns null but sets the error code to 0.
				errorInfo.setErrorCode(0);
			}
		}
		return bitmap;
	}

	/**
	 * Same merge as buildHeatImage, but with int heat values, a range computed from the data
	 * itself and a full-size decode.
	 */
	@Override
	public Bitmap buildHotImage(int[] pHmData, byte[] pImgData,
			ErrorInfo errorInfo) {
		// Both bounds start at 0, so the range always includes 0: {3, 7, 5} gives 0 to 7, and {-2,
		// 4} gives -2 to 4.
		int maxheat = 0;
		int minheat = 0;
		for (int i = 0; i < pHmData.length; i++) {
			if (pHmData[i] < minheat) {
				minheat = pHmData[i];
			}
			if (pHmData[i] > maxheat) {
				maxheat = pHmData[i];
			}
		}
		Bitmap bitmap = null;

		MergeParam param = new MergeParam();
		param.fTransparency = 0.2F;
		param.nColorNum = 10;
		param.nHeight = CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getHeight();
		param.nWidth = CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getWidth();
		param.nImgSize = pImgData.length;
		param.pHmData = pHmData;
		param.pImgData = pImgData;
		param.nMaxHmValue = maxheat;
		param.nMinShowHmValue = minheat;

		MergeResponse response = new MergeResponse();
		HmError error = new HmError();
		if (!HmMergeComponent.Merge(param, response, error)) {
			int errorCode = error.errorCode;
			if (errorInfo != null) {
				errorInfo.setErrorCode(errorCode);
			}
		} else {
			byte[] bytes = Base64Decoder.decodeToBytes(response.pDstData);
			LogUtil.logVerbose("aaaa",
					"---------------------------------Base64Decoder.decodeToBytes结束");
			if ((bytes != null) && (bytes.length > 0)) {
				LogUtil.logVerbose("aaaa",
						"---------------------------------BitmapFactory.decodeByteArray开始");
				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				LogUtil.logVerbose("aaaa",
						"---------------------------------BitmapFactory.decodeByteArray结束");
			} else if (errorInfo != null) {
				errorInfo.setErrorCode(0);
			}
		}
		return bitmap;
	}

	/**
	 * Loads one heat map for the camera and time range, then caches it with its maximum for
	 * getCurrentHeatMap and buildHeatImage.
	 */
	@Override
	public ErrorInfo searchHeatMap(int pt, Calendar startTime,
			Calendar endTime, DOCamera camera) {
		// Raw offset in milliseconds becomes whole hours by integer division, and daylight saving
		// is not included: UTC+5:30 gives 19,800,000 ms, then 5.
		int delta = startTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempStartTime = new XCTime(startTime.getTimeInMillis(), delta);

		delta = endTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempendTime = new XCTime(endTime.getTimeInMillis(), delta);

		ErrorInfo errorInfo = new ErrorInfo(0, "");
		DOHeatMap heat = SessionManager.getInstance().getUser().getBi()
				.getBiHeatMap(camera, tempStartTime, tempendTime, pt, errorInfo);

		// A null return means success; the caller reads results through the getters.
		if (errorInfo.getErrorCode() == 0) {
			heatMap = heat;
			maxHeatValue = heatMap.getHeatMaxValue();
			return null;
		}
		return errorInfo;
	}

	/**
	 * Loads the heat areas of a BI template for the time range into heatAreas.
	 */
	@Override
	public ErrorInfo searchBITemplate(DOBITemplate template, Calendar startTime,
			Calendar endTime) {
		int delta = startTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempStartTime = new XCTime(startTime.getTimeInMillis(), delta);

		delta = endTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempendTime = new XCTime(endTime.getTimeInMillis(), delta);

		ErrorInfo errorInfo = new ErrorInfo(0, "");
		List<DOHeatArea> areas = SessionManager.getInstance().getUser().getBi()
				.getBiHeatAreaList(template, tempStartTime, tempendTime,
						errorInfo);

		if (errorInfo.getErrorCode() == 0) {
			heatAreas.clear();
			for (DOHeatArea area : areas) {
				if ((area != null)) {
					heatAreas.add(area);
				}
			}
			return null;
		}
		return errorInfo;
	}

	/**
	 * Asks the emap for its point list and, on success, replaces hotAreaPoints with the non-null
	 * points.
	 */
	@Override
	public ErrorInfo saveHotAreaEmap(DOHotAreaEmap emap) {
		ErrorInfo errorInfo = new ErrorInfo(0, "");
		List<DOHotAreaPoint> points = emap._getBiHotAreaPoint(errorInfo);

		if (errorInfo.getErrorCode() == 0) {
			hotAreaPoints.clear();
			for (DOHotAreaPoint point : points) {
				if ((point != null)) {
					hotAreaPoints.add(point);
				}
			}
			return null;
		}
		return errorInfo;
	}

	/**
	 * Loads heat times for the camera code, rank and rule into heatTimes, with the same
	 * hour-offset conversion.
	 */
	@Override
	public ErrorInfo searchHotAreas(Calendar startTime, Calendar endTime,
			int rank, int rule, String cameraCode) {
		int delta = startTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempStartTime = new XCTime(startTime.getTimeInMillis(), delta);

		delta = endTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempendTime = new XCTime(endTime.getTimeInMillis(), delta);

		ErrorInfo errorInfo = new ErrorInfo(0, "");
		List<DOHeatTime> times = SessionManager.getInstance().getUser().getBi()
				.getBiHeatTimeList(cameraCode, tempStartTime, tempendTime,
						rank, rule, errorInfo);

		if (errorInfo.getErrorCode() == 0) {
			heatTimes.clear();
			for (DOHeatTime time : times) {
				if ((time != null)) {
					heatTimes.add(time);
				}
			}
			return null;
		}
		return errorInfo;
	}

	/**
	 * Loads the camera code's heat maps for the time range into heatMaps.
	 */
	@Override
	public ErrorInfo searchHeatAreas(Calendar startTime, Calendar endTime,
			String cameraCode) {
		int delta = startTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempStartTime = new XCTime(startTime.getTimeInMillis(), delta);

		delta = endTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempendTime = new XCTime(endTime.getTimeInMillis(), delta);

		ErrorInfo errorInfo = new ErrorInfo(0, "");
		List<DOHeatMap> maps = SessionManager.getInstance().getUser().getBi()
				.getHeatMapList(cameraCode, tempStartTime, tempendTime,
						errorInfo);

		if (errorInfo.getErrorCode() == 0) {
			heatMaps.clear();
			for (DOHeatMap map : maps) {
				if ((map != null)) {
					heatMaps.add(map);
				}
			}
			return null;
		}
		return errorInfo;
	}

	@Override
	public StatusFlags getSession() {
		return permission;
	}

	/**
	 * Chooses the camera paging object by server BI type, fetches the requested page, and on
	 * acceptance refreshes cameras and hasMoreData.
	 */
	@Override
	public boolean isPageAvailable(PAGE_SERIAL tag) {
		boolean successed = false;
		ErrorInfo errorInfo = new ErrorInfo(0, "", "");
		// HIK_CENTRAL_BI and BLAZER_PRO_BI both use the pro4x behavior; any other type keeps the
		// previously chosen one.
		if (SessionManager.getInstance().getServer().getBIType() == Server.BIType.EXP_BI) {
			cameraListBehavior = SessionManager.getInstance().getUser().getBi()
					.getHeatCameraListBehavior();
		} else if (SessionManager.getInstance().getServer().getBIType() == Server.BIType.HIK_CENTRAL_BI) {
			cameraListBehavior = SessionManager.getInstance().getUser().getBi()
					.getHeatCameraListBehavior_pro4x();
		} else if (SessionManager.getInstance().getServer().getBIType() == Server.BIType.BLAZER_PRO_BI) {
			cameraListBehavior = SessionManager.getInstance().getUser().getBi()
					.getHeatCameraListBehavior_pro4x();
		}

		// A tag other than PAGE_FIRST or PAGE_NEXT requests nothing, leaves the code at 0, and
		// just re-reads the behavior's current list.
		switch (tag) {
		case PAGE_FIRST:
			cameraListBehavior.getFirstPage(errorInfo);
			break;
		case PAGE_NEXT:
			cameraListBehavior.getNextPage(errorInfo);
			break;
		default:
			break;
		}

		// Code 100 is accepted alongside 0; any other code is recorded in ErrorManager and the
		// method returns false.
		if ((errorInfo.getErrorCode() == 0) || (errorInfo.getErrorCode() == 100)) {
			cameras = cameraListBehavior.getAll();
			hasMoreData = cameraListBehavior.hasMoreData();
			successed = true;
		} else {
			ErrorManager.getInstance().setLastError(errorInfo.getErrorModule(),
					errorInfo.getErrorCode());
		}
		return successed;
	}

	/**
	 * Fetches the raw heat-map byte array for the camera and range; on failure it records the
	 * error in ErrorManager and returns an empty array.
	 */
	@Override
	public byte[] captureHeatImage(int pt, Calendar startTime,
			Calendar endTime, DOCamera camera, ErrorInfo errorInfo) {
		int delta = startTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempStartTime = new XCTime(startTime.getTimeInMillis(), delta);

		delta = endTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempendTime = new XCTime(endTime.getTimeInMillis(), delta);

		ErrorInfo error = new ErrorInfo(0, "");
		byte[] result = SessionManager.getInstance().getUser().getBi()
				.getBiHeatMapArrayInfo(camera, tempStartTime, tempendTime, pt,
						error);

		if (error.getErrorCode() != 0) {
			ErrorManager.getInstance().setLastError(error.getErrorModule(),
					error.getErrorCode());
			result = new byte[0];
		}
		return result;
	}

	/**
	 * Reloads the BI template list into biTemplates, returning null on success or the ErrorInfo on
	 * failure.
	 */
	@Override
	public ErrorInfo getLastError() {
		ErrorInfo errorInfo = new ErrorInfo(0, "");

		List<DOBITemplate> templates = SessionManager.getInstance().getUser()
				.getBi().getBiTemplateList(errorInfo);
		if (errorInfo.getErrorCode() == 0) {
			biTemplates.clear();
			for (DOBITemplate template : templates) {
				if ((template != null)) {
					biTemplates.add(template);
				}
			}
			return null;
		}

		return errorInfo;
	}

	/**
	 * Fetches a heat map through the pro4x call and returns its array data, or an empty array on
	 * failure without recording the error.
	 */
	@Override
	public byte[] captureHotImage(int pt, Calendar startTime, Calendar endTime,
			DOCamera camera, ErrorInfo errorInfo) {
		int delta = startTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempStartTime = new XCTime(startTime.getTimeInMillis(), delta);

		delta = endTime.getTimeZone().getRawOffset() / 1000 / 3600;
		XCTime tempendTime = new XCTime(endTime.getTimeInMillis(), delta);

		ErrorInfo error = new ErrorInfo(0, "");

		// The point value is passed one higher than given, so pt 0 is sent as 1.
		DOHeatMap heat = SessionManager.getInstance().getUser().getBi()
				.getBiHeatMap_pro4x(camera, tempStartTime, tempendTime,
						pt + 1, error);
		byte[] results;
		if (error.getErrorCode() != 0) {
			results = new byte[0];
		} else {
			// Keeps this capture's heat map and maximum for getCurrentHeatMap and the next
			// buildHeatImage call.
			heatMap = heat;
			maxHeatValue = heat._getHeatMaxValue();
			heat._getBiHeatMapArrayInfo();

			results = heat._getBiHeatMapArrayInfo();
		}
		return results;
	}

	/**
	 * Live list filled by getLastError; a later reload clears and refills this same object.
	 */
	@Override
	public List<DOBITemplate> getBITemplates() {
		return biTemplates;
	}

	/**
	 * Reloads the hot-area emap list into hotAreaEmaps, returning null on success or the ErrorInfo
	 * on failure.
	 */
	@Override
	public ErrorInfo clearHeatData() {
		ErrorInfo errorInfo = new ErrorInfo(0, "");

		List<DOHotAreaEmap> tempEmaps = SessionManager.getInstance().getUser()
				.getBi().getBiHotAreaEmapList(errorInfo);
		if (errorInfo.getErrorCode() == 0) {
			hotAreaEmaps.clear();
			for (DOHotAreaEmap emap : tempEmaps) {
				if ((emap != null)) {
					hotAreaEmaps.add(emap);
				}
			}
			return null;
		}

		return errorInfo;
	}

	/**
	 * Filled by clearHeatData.
	 */
	@Override
	public List<DOHotAreaEmap> getHotAreaEmaps() {
		return hotAreaEmaps;
	}

	/**
	 * Filled by searchHeatAreas.
	 */
	@Override
	public List<DOHeatMap> getHeatMaps() {
		return heatMaps;
	}

	/**
	 * Filled by searchHotAreas.
	 */
	@Override
	public List<DOHeatTime> getHeatTimes() {
		return heatTimes;
	}

	/**
	 * Filled by searchBITemplate.
	 */
	@Override
	public List<DOHeatArea> getHeatAreas() {
		return heatAreas;
	}

	/**
	 * Filled by saveHotAreaEmap.
	 */
	@Override
	public List<DOHotAreaPoint> getHotAreaPoints() {
		return hotAreaPoints;
	}

	@Override
	public DOHeatMap getCurrentHeatMap() {
		return heatMap;
	}

	/**
	 * Replaced by each accepted isPageAvailable call.
	 */
	@Override
	public List<DOCamera> getCameras() {
		return cameras;
	}

	/**
	 * Returns the more-pages flag from the last accepted isPageAvailable call.
	 */
	@Override
	public boolean isRunning() {
		return hasMoreData;
	}

	/**
	 * With no logged-in user it returns false and leaves permission unchanged; otherwise it
	 * rebuilds permission from user permissions 1 to 4 and returns its active state.
	 */
	@Override
	public boolean isReady() {
		if (SessionManager.getInstance().getUser() == null) {
			return false;
		}

		SessionManager.getInstance().getUser().getBi();
		StatusFlags sw = new StatusFlags();
		sw.uploading = SessionManager.getInstance().getUser()
				.getPermission(1);
		sw.paused = SessionManager.getInstance().getUser().getPermission(2);
		sw.selected = SessionManager.getInstance().getUser().getPermission(3);
		sw.failed = SessionManager.getInstance().getUser().getPermission(4);
		this.permission = sw;

		return permission.isActive();
	}
}
