/*
 * Holds one server login: credentials, host, port, login and user type codes, and flags for
 * remembering the password and logging in automatically. getPortSuffix and getFullAddress fill in
 * missing values lazily and store them back in their fields. Type codes are read only as 0 versus
 * nonzero and turned into localized labels through the application context.
 */
package com.velvimex.hw.HD.ui.entity;

import android.text.TextUtils;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;

public class ServerLoginInfo {
	/**
	 * 登录类型0:普通登录；1:域登录
	 */
	private int loginType;
	/**
	 * 用户类型 ,0:普通用户 1:RSM登录
	 */
	private int userType;
	private String username;
	private String password;
	private String host;
	private String fullAddress;
	private boolean autoLogin = false;
	private boolean rememberPassword;
	private String portSuffix;
	private Boolean secureConnection = false;

	/**
	 * When empty, "80" is stored here, so later calls and the field itself keep it.
	 */
	public String getPortSuffix() {
		if (TextUtils.isEmpty(portSuffix)) {
			portSuffix = "80";
		}
		return portSuffix;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setPortSuffix(String portSuffix) {
		this.portSuffix = portSuffix;
	}

	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isRememberPassword() {
		return rememberPassword;
	}

	public String getUsername() {
		return username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Any nonzero user type is treated as RSM, the same test isRsmUser uses; type 0 gets an empty
	 * label.
	 */
	public String getUserTypeLabel() {
		return userType == 0 ? "" : CustomApplication.getInstance()
				.getApplicationContext().getString(R.string.kRSMUser);
	}

	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}

	public boolean isRsmUser() {
		return userType != 0;
	}

	public int getUserType() {
		return userType;
	}

	public int getLoginType() {
		return loginType;
	}

	/**
	 * Only 0 gives the normal-login label; every other value, not just 1, gets the domain-login
	 * label.
	 */
	public String getLoginTypeLabel() {
		return loginType == 0 ? CustomApplication.getInstance()
				.getApplicationContext().getString(R.string.kNormalLogin)
				: CustomApplication.getInstance().getApplicationContext()
						.getString(R.string.kDomainLogin);

	}

	public String getHost() {
		return host;
	}

	public String getFullAddress() {

		// Example: host "cam" with no port set gives "cam:80". Once built, the value is kept, so
		// later setHost or setPortSuffix calls no longer change it unless setFullAddress resets it
		// to null or an empty string.
		if (fullAddress == null || fullAddress.isEmpty()) {
			fullAddress = host + ":" + getPortSuffix();
		}

		return fullAddress;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}
}
