/*
 * Sets up the app's data-version checker. It picks upgrade entries by the running package name,
 * adds them to the inherited entries list, and stores the data version through AppPreferences.
 * When no data version is stored yet, the constructor records 1.0.0.
 */
package com.velvimex.hw.HD.business.version;

import android.content.Context;
import android.content.SharedPreferences;

import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.app.version.VersionChecker;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.version.upgrade.v1.LoginInfoUpgradeV1;
import com.velvimex.hw.HD.business.version.upgrade.v2.LoginInfoUpgradeV2;

public class AppVersionManager extends VersionChecker {

    public static VersionChecker instance = null;

    /**
     * A constructor exception, such as one for an unknown package name, is only printed and leaves
     * instance null, so the next call tries again.
     */
    public static synchronized VersionChecker getInstance() {
        if (null == instance) {
            try {
                instance = new AppVersionManager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return instance;
    }

    private SharedPreferences preferences;

    private AppVersionManager() throws Exception {

        // The private preferences file is handed to each upgrade entry so the entry can read the
        // old settings.
        preferences = CustomApplication.getInstance().getSharedPreferences("sharePreference5260HD", Context.MODE_PRIVATE);

        registerPlatform();
        initVersion();
    }

    private void registerPlatform() throws Exception {
        String appId = CustomApplication.getInstance().getPackageName();
        // Only the two listed package names are accepted; any other throws, and getInstance
        // catches it.
        switch (appId) {
            case "com.hikvision.MilaNixHD":
                registerMilaNix();
                break;
            case "com.velvimex.hw.HD":
                registerHd();
                break;
            default:
                throw new Exception("applicationId is not match!");
        }
    }

    private void registerMilaNix() {

        entries.add(new LoginInfoUpgradeV1(preferences));

    }

    private void registerHd() {

        entries.add(new LoginInfoUpgradeV2(preferences));
    }

    private void initVersion() {
        String appVersion = getCurrentVersion();
        // A null or empty stored version is set to 1.0.0 through onVersionMatched.
        if (null == appVersion || appVersion.length() == 0) {
            onVersionMatched("1.0.0");
        }
    }

    @Override
    protected void onVersionMatched(String newVersion) {
        AppPreferences.getInstance().setDataVersion(newVersion);
    }

    @Override
    protected String getCurrentVersion() {
        // 上一个旧的应用程序数据版本号
        String appVersion = AppPreferences.getInstance().getDataVersion();
        return appVersion;
    }
}
