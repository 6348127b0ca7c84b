package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.XCTime;

import java.util.HashMap;
import java.util.Map;

/**
 * The underscore getters and getRootArea cache their native objects per user, so repeated calls
 * return the same object.
 */
public class DOUser {

	private DOArea mRootArea;
	/**
	 * Holds at most one entry. A new query clears the map first, so only the latest search's
	 * behavior is kept.
	 */
	private Map<String, DOCameraListBehavior> mSearchCameraListBehaviorMap = new HashMap<>();
	private DOCameraListBehavior mFavoriteCameraListBehavior;
	private DOViewListBehavior mViewListBehavior;

	/**
	 * Upper-case native getter. getRootArea below wraps it with caching.
	 */
	private native DOArea GetRootArea();

	private native DOCameraListBehavior getSearchCameraListBehavior(String searchKey);

	private native DOCameraListBehavior getFavoriteCameraListBehavior();

	private native DOViewListBehavior getViewListBehavior();

	/**
	 * 获取登录用户的站点列表管理
	 *
	 * @return 站点行为管理对象
	 */
	public native DOSiteListBehavior getSiteListBehavior();

	/**
	 * 设置当前站点
	 *
	 * @param site 站点
	 */
	public native void setCurrentSite(DOSite site);

	/**
	 * 获取用户类型
	 *
	 * @return 用户类型
	 */
	public native int getUserType();

	/**
	 * 获取登录用户名
	 */
	public native String getName();

	/**
	 * 是否具备某个权限
	 *
	 * @return 该权限是否支持
	 */
	public native boolean getPermission(int type);

	/**
	 * 获取一个分页搜索的报警列表管理对象
	 *
	 * @param startTimeUTC 开始时间
	 * @param endTimeUTC   结束时间
	 * @param pageSize     分页大小
	 * @return 报警列表管理对象
	 */
	public native DOAlarmListBehavior getAlarmListBehavior(XCTime startTimeUTC, XCTime endTimeUTC, int pageSize,
			boolean isCenter);

	/**
	 * 标记报警
	 *
	 * @param alarm     报警对象
	 * @param errorInfo 错误信息
	 * @return 是否标记报警成功
	 */
	public native boolean markAlarm(DOAlarm alarm, ErrorInfo errorInfo);

	/**
	 * 取消标记报警
	 *
	 * @param model     报警对象
	 * @param errorInfo 错误信息
	 * @return 是否取消标记报警成功
	 */
	public native boolean unmarkAlarm(DOAlarm model, ErrorInfo errorInfo);

	/**
	 * 收藏
	 *
	 * @param camera    摄像机
	 * @param errorInfo 错误信息
	 * @return 是否收藏成功
	 */
	public native boolean favoriteCamera(DOCamera camera, ErrorInfo errorInfo);

	/**
	 * 取消收藏
	 *
	 * @param camera    摄像机
	 * @param errorInfo 错误信息
	 * @return 是否取消成功
	 */
	public native boolean unFavoriteCamera(DOCamera camera, ErrorInfo errorInfo);

	/**
	 * 对摄像机进行收藏或取消收藏的管理
	 *
	 * @return 返回收藏夹的所有摄像机
	 */
	public DOCameraListBehavior _getFavoriteCameraListBehavior() {
		// A null result is not cached, so the native call repeats until it returns an object.
		if (mFavoriteCameraListBehavior == null) {
			mFavoriteCameraListBehavior = getFavoriteCameraListBehavior();
		}
		return mFavoriteCameraListBehavior;
	}

	/**
	 * 获取BI对象
	 */
	public native DOBi getBi();

	/**
	 * 搜索视频源
	 *
	 * @param query 搜索关键字
	 */
	public DOCameraListBehavior _getSearchCameraListBehavior(String query) {
		// A repeated query reuses the same behavior object. A different query drops the previous
		// one before fetching. A null query is a valid HashMap key. A null result is stored too,
		// so unlike the other cached getters it is not fetched again.
		if (!mSearchCameraListBehaviorMap.containsKey(query)) {
			mSearchCameraListBehaviorMap.clear();
			DOCameraListBehavior doCameraListBehavior = getSearchCameraListBehavior(query);
			mSearchCameraListBehaviorMap.put(query, doCameraListBehavior);
		}
		return mSearchCameraListBehaviorMap.get(query);
	}

	/**
	 * 获取PTZ对象
	 *
	 * @param camera    摄像机
	 * @param errorInfo 错误信息
	 * @return PTZ对象
	 */
	public native DOPTZBehavior getPTZBehavior(DOCamera camera, ErrorInfo errorInfo);

	/**
	 * 获取区域视图信息
	 */
	public DOArea getRootArea() {
		// A null result is not cached and is fetched again on the next call.
		if (mRootArea == null) {
			mRootArea = GetRootArea();
		}
		return mRootArea;
	}

	/**
	 * 创建视图对象实例
	 *
	 * @param modelView 视图数据
	 * @return 视图对象实例
	 */
	public native DOModifyView createModifyView(DOView modelView);

	/**
	 * 添加视图
	 *
	 * @param modelView 视图
	 * @param errorInfo 错误信息
	 * @return 是否添加成功
	 */
	public native boolean addView(DOModifyView modelView, ErrorInfo errorInfo);

	/**
	 * 编辑视图
	 *
	 * @param modelView 新的视图对象实例
	 * @param rawView   原始视图对象实例
	 * @param errorInfo 错误信息
	 * @return 是否编辑成功
	 */
	public native boolean editView(DOModifyView modelView, DOView rawView, ErrorInfo errorInfo);

	/**
	 * 删除视图
	 *
	 * @param rawView   原始视图对象实例
	 * @param errorInfo 错误信息
	 * @return 是否删除成功
	 */
	public native boolean deleteView(DOView rawView, ErrorInfo errorInfo);

	/**
	 * 获取视图数据对象列表管理
	 *
	 * @return 视图列表管理
	 */
	public DOViewListBehavior _getViewListBehavior() {
		// A null result is not cached and is fetched again on the next call.
		if (mViewListBehavior == null) {
			mViewListBehavior = getViewListBehavior();
		}
		return mViewListBehavior;
	}
}
