/*
 * Keeps the app's settings and session values in one private SharedPreferences file behind a
 * singleton whose init must run before any other instance method. Most methods read or write one
 * key, and the setters commit synchronously. The unid, ptoken, server address, GCM register id and
 * login-info list pass through AesCipher, using a key that getCryptKey derives from four random
 * parts stored in the same file and then caches in memory. Search history and the login-info list
 * are kept as Gson JSON arrays; the history holds the newest search first and drops the oldest
 * once 15 are held.
 */
package com.velvimex.hw.HD.business.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velvimex.hw.HD.base.util.AesCipher;
import com.velvimex.hw.HD.base.util.RandomUtils;
import com.velvimex.hw.HD.common.ItemState;
import com.velvimex.hw.HD.entity.GsonProvider;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

import java.util.ArrayList;
import java.util.List;

public class AppPreferences {

	private static AppPreferences instance;

	private Context context;
	private SharedPreferences preferences;

	/**
	 * Derived key cache. Empty means the key is not yet derived; once filled, it is reused for the
	 * life of this singleton even if the action_* values change afterwards.
	 */
	private String cryptKey = "";

	/**
	 * Bounds handed to RandomUtils.nextRandomString each time one of the four key parts is
	 * generated.
	 */
	private int minValue = 1000;
	private int maxValue = 9999;

	public static AppPreferences getInstance() {
		if (instance == null) {
			instance = new AppPreferences();
		}

		return instance;
	}

	private AppPreferences() {
	}

	/**
	 * Opens the private preferences file; until this runs, preferences is null and every other
	 * instance method fails. Calling it again rebinds the file but leaves any cached key in place.
	 */
	public void init(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences(
				"sharePreference5260HD",
				Context.MODE_PRIVATE);
	}

	public void setLoginModel(int model) {
		Editor editor = preferences.edit();
		editor.putInt("loginModel", model);
		// commit writes synchronously and its boolean result is ignored, a pattern the setters
		// here follow.
		editor.commit();
	}

	public void setActionNone(String action) {
		Editor editor = preferences.edit();
		editor.putString("action_none", action);
		editor.commit();
	}

	// 获取当前加密密钥
	private String getCryptKey() {
		// The key is derived at most once per instance, and the parts it comes from are persisted,
		// so the same key is rebuilt on later launches.
		if (TextUtils.isEmpty(cryptKey)) {
			// Only the capture part is checked: when it is empty, all four parts are generated and
			// saved; otherwise the other three are used as stored.
			if (TextUtils.isEmpty(getActionCapture())) {
				setActionCapture(RandomUtils.nextRandomString(minValue,
						maxValue));
				setActionCall(RandomUtils.nextRandomString(minValue, maxValue));
				setActionNone(RandomUtils.nextRandomString(minValue, maxValue));
				setActionRecord(RandomUtils
						.nextRandomString(minValue, maxValue));
			}

			// Parts are joined in the fixed order capture, call, none, record. Any change to this
			// order or to the XOR step gives a different key, and values already encrypted would
			// then be decrypted with it.
			StringBuilder keyBuilder = new StringBuilder();
			keyBuilder.append(getActionCapture());
			keyBuilder.append(getActionCall());
			keyBuilder.append(getActionNone());
			keyBuilder.append(getActionRecord());
			cryptKey = keyBuilder.toString();

			// Each adjacent pair of characters is XORed and the integer appended as decimal text,
			// then the last raw character is added. For example, a joined key starting "1234"
			// gives '1'^'2'=3, '2'^'3'=1 and '3'^'4'=7, so the result starts "317".
			StringBuilder xorBuilder = new StringBuilder();
			for (int i = 0; i < cryptKey.length() - 1; i++) {
				int temp = cryptKey.charAt(i) ^ cryptKey.charAt(i + 1);
				xorBuilder.append(temp);
			}
			xorBuilder.append(cryptKey.charAt(cryptKey.length() - 1));
			// Only the first 16 characters are kept, so this substring needs the XOR text to be at
			// least 16 characters long or it throws StringIndexOutOfBoundsException.
			cryptKey = xorBuilder.toString().substring(0, 16);
		}

		return cryptKey;
	}

	public void setActionCapture(String action) {
		Editor editor = preferences.edit();
		editor.putString("action_capture", action);
		editor.commit();
	}

	public void setActionCall(String action) {
		Editor editor = preferences.edit();
		editor.putString("action_call", action);
		editor.commit();
	}

	public void setActionRecord(String action) {
		Editor editor = preferences.edit();
		editor.putString("action_record", action);
		editor.commit();
	}

	public String getDataVersion() {
		return preferences.getString("preference_data_version", "");
	}

	public void setDataVersion(String dataVersion) {
		Editor editor = preferences.edit();
		editor.putString("preference_data_version", dataVersion);
		editor.commit();
	}

	public int getServerPort() {
		// Reads 80 when no port has been saved.
		return preferences.getInt("preference_server_port", 80);
	}

	public void setServerPort(int port) {
		Editor editor = preferences.edit();
		editor.putInt("preference_server_port", port);
		editor.commit();
	}

	public String getAppVersion() {
		return preferences.getString("preference_app_version", "");
	}

	public void setAppVersion(String appVersion) {
		Editor editor = preferences.edit();
		editor.putString("preference_app_version", appVersion);
		editor.commit();
	}

	public void setEnterGuideView(boolean enterGuideView) {
		Editor editor = preferences.edit();
		editor.putBoolean("preference_enter_guide_view",
				enterGuideView);
		editor.commit();
	}

	public String getUnid() {
		String unid = preferences.getString("unid", "");
		if (!TextUtils.isEmpty(unid)) {
			// Empty values skip decryption because setUnid stores them unencrypted.
			unid = AesCipher.decrypt(unid, getCryptKey());
		}

		return unid;
	}

	public void setUnid(String unid) {
		Editor editor = preferences.edit();
		// Empty or null input is written as-is so that getUnid's emptiness check recognises it;
		// any other value is encrypted with the derived key.
		if (TextUtils.isEmpty(unid)) {
			editor.putString("unid", unid);
		} else {
			editor.putString("unid",
					AesCipher.encrypt(unid, getCryptKey()));
		}
		editor.commit();
	}

	public boolean isEnterAutoLogin() {
		return preferences.getBoolean(
				"preference_enter_auto_login", false);
	}

	public void setEnterAutoLogin(boolean enterAutoLogin) {
		Editor editor = preferences.edit();
		editor.putBoolean("preference_enter_auto_login",
				enterAutoLogin);
		editor.commit();
	}

	public void setAutoStartViewId(String viewId) {
		Editor editor = preferences.edit();
		try {
			editor.putString("preference_auto_start_view_id",
					viewId);
		} catch (Exception ex) {
			editor.remove("preference_auto_start_view_id");
			editor.putString("preference_auto_start_view_id",
					viewId);
			ex.printStackTrace();
		}

		editor.commit();
	}

	public void setHardwareDecoding(boolean hardwareDecoding) {
		Editor editor = preferences.edit();
		editor.putBoolean("preference_hardware_decoding_state",
				hardwareDecoding);
		editor.commit();
	}

	public String getPtoken() {
		String ptoken = preferences.getString("ptoken", "");
		if (!TextUtils.isEmpty(ptoken)) {
			ptoken = AesCipher.decrypt(ptoken, getCryptKey());
		}

		return ptoken;
	}

	public void setPtoken(String ptoken) {
		Editor editor = preferences.edit();
		// Same rule as setUnid: an empty token stays plain, and anything else is encrypted.
		if (TextUtils.isEmpty(ptoken)) {
			editor.putString("ptoken", ptoken);
		} else {
			editor.putString("ptoken",
					AesCipher.encrypt(ptoken, getCryptKey()));
		}
		editor.commit();
	}

	public boolean isAutoEnableLiveView() {
		return preferences.getBoolean(
				"preference_auto_enable_live_view_state", false);
	}

	public void setAutoEnableLiveView(boolean autoEnableLiveView) {
		Editor editor = preferences.edit();
		editor.putBoolean(
				"preference_auto_enable_live_view_state",
				autoEnableLiveView);
		editor.commit();
	}

	public boolean isMessagePushFlag() {
		// Reads true until a value has been saved, as do isLatestVersion and isMessagePushState.
		return preferences
				.getBoolean("preference_message_push_flag", true);
	}

	public void setMessagePushFlag(boolean messagePushFlag) {
		Editor editor = preferences.edit();
		editor.putBoolean("preference_message_push_flag",
				messagePushFlag);
		editor.commit();
	}

	public String getServerAddress() {
		String serverAddress = preferences.getString(
				"preference_server_address", "");
		if (!TextUtils.isEmpty(serverAddress)) {
			serverAddress = AesCipher.decrypt(serverAddress, getCryptKey());
		}

		return serverAddress;
	}

	public String getUploadedFiles() {
		return preferences.getString("uploaded_files",
				"");
	}

	public void setServerAddress(String serverAddress) {
		Editor editor = preferences.edit();
		if (TextUtils.isEmpty(serverAddress)) {
			editor.putString("preference_server_address",
					serverAddress);
		} else {
			editor.putString("preference_server_address",
					AesCipher.encrypt(serverAddress, getCryptKey()));
		}
		editor.commit();
	}

	public String getMacAddress() {
		return preferences.getString("macAddress", "");
	}

	public void setMacAddress(String macAddress) {
		Editor editor = preferences.edit();
		editor.putString("macAddress", macAddress);
		editor.commit();
	}

	public void setUploadedFiles(String files) {
		Editor editor = preferences.edit();
		editor.putString("uploaded_files", files);
		editor.commit();
	}

	public boolean isHttps() {
		return preferences.getBoolean("preference_isHttps", false);
	}

	public void setHttps(boolean isHttps) {
		Editor editor = preferences.edit();
		editor.putBoolean("preference_isHttps", isHttps);
		editor.commit();
	}

	public void setLatestVersion(boolean isLatest) {
		Editor editor = preferences.edit();
		editor.putBoolean("islatest_version", isLatest);
		editor.commit();
	}

	public boolean isLatestVersion() {
		return preferences.getBoolean("islatest_version",
				true);
	}

	public void setUpdateInfo(int versionCode, String version,
			String recentChanges) {
		Editor editor = preferences.edit();
		editor.putInt("preference_update_version_code", versionCode);
		editor.putString("preference_update_version", version);
		editor.putString("preference_update_recent_changes",
				recentChanges);
		editor.commit();
	}

	public void setUpdateCancel(boolean isCancel) {
		Editor editor = preferences.edit();
		editor.putBoolean("preference_update_cancel", isCancel);
		editor.commit();
	}

	public boolean isUpdateCancel() {
		return preferences.getBoolean("preference_update_cancel",
				false);
	}

	public String getUpdateVersion() {
		return preferences.getString("preference_update_version", "");
	}

	public String getUpdateRecentChanges() {
		return preferences.getString(
				"preference_update_recent_changes", "");
	}

	public String getActionCapture() {
		return preferences.getString("action_capture", "");
	}

	public String getActionCall() {
		return preferences.getString("action_call", "");
	}

	public String getActionRecord() {
		return preferences.getString("action_record", "");
	}

	public String getActionNone() {
		return preferences.getString("action_none", "");
	}

	public int getLoginModel() {
		return preferences.getInt("loginModel", 0);
	}

	public String getGcmRegisterId() {
		String tmpString = preferences.getString(
				"gcmRegisterID", "");
		if (!TextUtils.isEmpty(tmpString)) {
			tmpString = AesCipher.decrypt(tmpString, getCryptKey());
		}

		return tmpString;
	}

	public void setGcmRegisterId(String gcmRegisterId) {
		// Unlike the other encrypted setters, an empty id writes nothing and leaves any stored id
		// in place.
		if (!TextUtils.isEmpty(gcmRegisterId)) {
			Editor editor = preferences.edit();
			editor.putString("gcmRegisterID",
					AesCipher.encrypt(gcmRegisterId, getCryptKey()));
			editor.commit();
		}
	}

	/**
	 * Generic accessors for caller-chosen keys; a missing key reads as 0.
	 */
	public long getLong(String key) {
		return preferences.getLong(key, 0);
	}

	public void setLong(String key, long value) {
		Editor editor = preferences.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public boolean isHardwareDecoding() {
		return preferences.getBoolean(
				"preference_hardware_decoding_state", false);
	}

	public String getAutoStartViewId() {
		String viewId;
		// getString throws ClassCastException when this key holds a non-String value. The catch
		// then reads it as an int, turns it into text and rewrites it as a String, so later reads
		// take the normal path. A missing key reads as an empty string.
		try {
			viewId = preferences.getString(
					"preference_auto_start_view_id", "");
		} catch (Exception ex) {
			viewId = preferences.getInt(
					"preference_auto_start_view_id", 0) + "";
			setAutoStartViewId(viewId);
			ex.printStackTrace();
		}

		return viewId;
	}

	public String getCmsVersion() {
		return preferences.getString("preference_cmsVersion", "");
	}

	public void setCmsVersion(String cmsVersion) {
		Editor editor = preferences.edit();
		editor.putString("preference_cmsVersion", cmsVersion);
		editor.commit();
	}

	public void setMessagePushState(boolean isCheck) {
		Editor editor = preferences.edit();
		editor.putBoolean("preference_message_push_state", isCheck);
		editor.commit();
	}

	public boolean isMessagePushState() {
		return preferences.getBoolean(
				"preference_message_push_state", true);
	}

	public boolean isLoginRsm() {
		return preferences.getBoolean("login_RSM", false);
	}

	public void setLoginRsm(boolean loginRsm) {
		Editor editor = preferences.edit();
		editor.putBoolean("login_RSM", loginRsm);
		editor.commit();
	}

	public void addSearchHistory(String searchKey) {
		// 当前的搜索历史列表
		List<String> list = getSearchHistoryList();

		// 判断是否在列表中重名查找
		boolean hasSame = false;
		for (String history : list) {
			if (history.equals(searchKey)) {
				hasSame = true;
				break;
			}
		}
		if (hasSame) {
			// remove(Object) drops the first equal entry, so a repeated search moves to the front
			// instead of appearing twice. A list that held 15 entries including the key drops to
			// 14 and skips the trim below.
			list.remove(searchKey);
		}

		// 列表记录超过限定值，进行删减
		if (list.size() == 15) {
			// A full list loses its oldest entry at index 14 before the insert. For example, 15
			// entries without the key become 14, then 15 with the new key at index 0.
			list.remove(15 - 1);
		} else if (list.size() > 15) {
			for (int i = 15; i < list
					.size(); i++) {
				list.remove(i);
			}
		}

		// The newest search goes first, and the whole list is rewritten as one JSON array.
		list.add(0, searchKey);

		String listJson = GsonProvider.getGson().toJson(list);
		saveSearchHistory(listJson);
	}

	public void clearSearchHistory() {
		saveSearchHistory("");
	}

	public List<String> getSearchHistoryList() {
		List<String> list = new ArrayList<String>();
		String historyStr = getSearchHistory();
		// The empty string written by clearSearchHistory, or no saved history, gives an empty
		// list. Otherwise the JSON array is parsed into an ArrayList, which addSearchHistory needs
		// to be mutable.
		if (!historyStr.isEmpty()) {
			list = GsonProvider.getGson().fromJson(historyStr,
					new TypeToken<ArrayList<String>>() {
					}.getType());
		}

		return list;
	}

	private String getSearchHistory() {
		return preferences.getString(
				"preference_camera_search_history", "");
	}

	private void saveSearchHistory(String json) {
		Editor editor = preferences.edit();
		editor.putString("preference_camera_search_history", json);
		editor.commit();
	}

	public void setLogout(boolean isLogout) {
		Editor editor = preferences.edit();
		editor.putBoolean("preference_logout", isLogout);
		editor.commit();
	}

	public void setTrafficStats(long todayTraffic,
			long monthTraffic, long historyTraffic, long wifiTodayTraffic,
			long wifiMonthTraffic, long wifiHistoryTraffic, String currentTime) {
		Editor editor = preferences.edit();
		editor.putLong("mobile_today_traffic", todayTraffic);
		editor.putLong("mobile_month_traffic", monthTraffic);
		editor.putLong("mobile_history_traffic", historyTraffic);
		editor.putLong("wifi_today_traffic", wifiTodayTraffic);
		editor.putLong("wifi_month_traffic", wifiMonthTraffic);
		editor.putLong("wifi_history_traffic", wifiHistoryTraffic);
		editor.putString("current_time", currentTime);
		editor.commit();
	}

	public String getCurrentTime() {
		return preferences.getString("current_time", "");
	}

	public long getMobileTodayTraffic() {
		return preferences.getLong("mobile_today_traffic", 0);
	}

	public long getMobileMonthTraffic() {
		return preferences.getLong("mobile_month_traffic", 0);
	}

	public long getMobileHistoryTraffic() {
		return preferences.getLong("mobile_history_traffic", 0);
	}

	public long getWifiTodayTraffic() {
		return preferences.getLong("wifi_today_traffic", 0);
	}

	public long getWifiMonthTraffic() {
		return preferences.getLong("wifi_month_traffic", 0);
	}

	public long getWifiHistoryTraffic() {
		return preferences.getLong("wifi_history_traffic", 0);
	}

	public String getLoginAlias() {
		return preferences.getString("login_alias", "");
	}

	public void setLoginAlias(String alias) {
		Editor editor = preferences.edit();
		editor.putString("login_alias", alias);
		editor.commit();
	}

	public void setNotifyList(boolean update, ArrayList<ItemState> arrData) {
		Editor editor = preferences.edit();
		// update=true clears the stored list to an empty string. Otherwise a non-empty list
		// replaces it as JSON, and an empty list leaves the stored value as it was.
		if (update) {
			editor.putString("notify_list", "");
		} else if (arrData.size() > 0) {
			Gson gson = GsonProvider.getGson();
			editor.putString("notify_list",
					gson.toJson(arrData));
		} else {
			// Nothing was put on this editor, so this commit changes no stored value.
			editor.commit();
			return;
		}
		editor.commit();
	}

	public String getNotifyList() {
		return preferences.getString("notify_list", "");
	}

	/**
	 * 保存登录信息
	 */
	public void setLoginCredentials(String unid, String ptoken, int loginModel) {
		// Each setter commits on its own, so the three values are written in three steps; unid and
		// ptoken are encrypted, and the login model is stored as a plain int.
		setUnid(unid);
		setPtoken(ptoken);
		setLoginModel(loginModel);
	}

	/**
	 * 服务登录历史
	 */
	public List<ServerLoginInfo> getUserLoginInfoList() {
		String userLoginInfoJson = AesCipher.decrypt(
				preferences.getString("user_login_info", ""),
				getCryptKey());
		List<ServerLoginInfo> userLoginInfoList;
		// An empty decrypted text gives an empty list, and malformed JSON is caught and gives one
		// too, so an unreadable value behaves as no saved logins.
		if (TextUtils.isEmpty(userLoginInfoJson)) {
			userLoginInfoList = new ArrayList<ServerLoginInfo>();
		} else {
			try {
				// This parses with a new default Gson, while setUserLoginInfoList serialises with
				// GsonProvider's instance, so a custom setting on the provider affects only the
				// writing side.
				userLoginInfoList = new Gson().fromJson(userLoginInfoJson,
						new TypeToken<ArrayList<ServerLoginInfo>>(){}.getType());
			} catch(JsonSyntaxException e) {
				userLoginInfoList = new ArrayList<ServerLoginInfo>();
			}
		}

		return userLoginInfoList;
	}

	public void setUserLoginInfoList(List<ServerLoginInfo> infos) {
		String userLoginInfoListJson = GsonProvider.getGson().toJson(infos);
		Editor editor = preferences.edit();
		// The whole list is serialised and encrypted as one value, including an empty list.
		editor.putString("user_login_info", AesCipher.encrypt(userLoginInfoListJson, getCryptKey()));
		editor.commit();
	}

	/**
	 * 记住密码
	 */
	public boolean isRememberPassword() {
		return preferences.getBoolean("login_is_remember_password", false);
	}

	public void setRememberPassword(boolean isRememberPassword) {
		Editor editor = preferences.edit();
		editor.putBoolean("login_is_remember_password", isRememberPassword);
		editor.commit();
	}

}
