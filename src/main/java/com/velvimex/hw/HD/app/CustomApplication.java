/*
 * Android Application that, in onCreate, publishes itself as a static instance and then starts the
 * native libraries, preferences, MPU, SDK, crash reporting and version check in a fixed order.
 * After start-up it holds process-wide UI state that other classes reach through getInstance: a
 * current FloatRect, a list of IUIValueInfo models, and initialized and logged-in flags.
 * getInstance returns null until onCreate has run.
 */
package com.velvimex.hw.HD.app;

import android.app.Application;

import com.milanix.sdk.MilaNixSDK;
import com.hikvision.mpusdk.MPU;
import com.velvimex.hw.HD.app.state.AppStateChecker;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.HdModelFactory;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.version.AppVersionManager;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class CustomApplication extends Application{
    private static CustomApplication instance = null;
    private AppStateChecker appState = null;
    private boolean initialized;
    private boolean loggedIn;
    private FloatRect currentInfo;
    /**
     * Starts as an empty list so getModels has a list before any setModels call; setModels stores
     * the caller's list itself rather than a copy.
     */
    private List<IUIValueInfo> models;
    public CustomApplication(){
        models = new ArrayList<IUIValueInfo>();
    }
    public static CustomApplication getInstance(){
        return instance;
    }

    /**
     * An exception thrown while initialising the SDK is printed and swallowed, so crash reporting
     * is still set up afterwards.
     */
    private void initSdk(){
        try {
            MilaNixSDK.initSDK(new HdModelFactory());
            MilaNixSDK.setLogEnabled(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        initCrashReport();
    }

    private void initCrashReport(){
        CrashReport.UserStrategy strategy=
                new CrashReport.UserStrategy(this.getApplicationContext());
        strategy.setBuglyLogUpload(false);
        CrashReport.initCrashReport(this.getApplicationContext(),"YOUR_BUGLY_APP_ID",
                true,strategy);
    }

    /**
     * Loads each native library by name in this order; System.loadLibrary throws
     * UnsatisfiedLinkError when one cannot be found, which ends onCreate at that point.
     */
    private void loadNativeLibraries(){
        System.loadLibrary("AudioEngine");
        System.loadLibrary("HCNetUtils");
        System.loadLibrary("HCCore");
        System.loadLibrary("HCCoreDevCfg");
        System.loadLibrary("HCAlarm");
        System.loadLibrary("HCDisplay");
        System.loadLibrary("HCGeneralCfgMgr");
        System.loadLibrary("HCIndustry");
        System.loadLibrary("HCPlayBack");
        System.loadLibrary("HCPreview");
        System.loadLibrary("HCVoiceTalk");
        System.loadLibrary("hcnetsdk");
        System.loadLibrary("SystemTransform");
        System.loadLibrary("OS-HCMSDK");
    }


    /**
     * Creates the AppStateChecker returned by getAppState and stores the device MAC address in
     * AppPreferences, which onCreate has already initialised by the time this runs.
     */
    private void initMpu(){
        MPU.init();
        MPU.setPrint(0,null);
        appState = new AppStateChecker(this);
        AppPreferences.getInstance().setMacAddress(ListUtils.getMacAddress(this));
    }

    private void initBusiness(){
        AppVersionManager.getInstance().checkVersion();
    }

    public FloatRect getCurrentInfo() {
        return currentInfo;
    }

    /**
     * Looks up a string resource by name after prefixing "k", e.g. "PlayFailed" resolves
     * kPlayFailed in this package; an unknown name yields identifier 0, for which getString throws
     * Resources.NotFoundException.
     */
    public String getLocalizedString(String name){
        name = "k"+name;
        String packageName = this.getPackageName();
        int resId = getResources().getIdentifier(name, "string", packageName);
        return getResources().getString(resId);
    }

    public void setCurrentInfo(FloatRect currentInfo) {
        this.currentInfo = currentInfo;
    }

    public void setModels(List<IUIValueInfo> models) {
        this.models = models;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public List<IUIValueInfo> getModels() {
        return models;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public AppStateChecker getAppState() {
        return appState;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public void onCreate() {
        // Order matters: instance is set first so code called during start-up can use getInstance,
        // native libraries load before any MPU or SDK call, and preferences are initialised before
        // initMpu writes the MAC address into them.
        super.onCreate();
        LogUtil.logVerbose("CustomApplication","******************APP START!");
        instance = this;
        loadNativeLibraries();
        AppPreferences.getInstance().init(this);
        initMpu();
        initSdk();
        initBusiness();
    }

    /**
     * These lifecycle callbacks only log after delegating to the framework.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.logVerbose("CustomApplication","*****************onLowMemory");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtil.logVerbose("CustomApplication","*****************onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.logVerbose("CustomApplication","*****************onTrimMemory");
    }

}
