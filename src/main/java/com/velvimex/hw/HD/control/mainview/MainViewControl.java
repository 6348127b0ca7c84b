/*
 * Runs the main screen: it decides which feature modules are visible, launches the activity for a
 * chosen module, and warns about a weak stored password. The constructor registers for user-change
 * events, hides modules the current platform cannot offer, and checks the password only on a fresh
 * start. showFeature maps each FeatureModule to an activity started from mainView; for BI it picks
 * between two activities by the server's BI type. After an account switch, update restores every
 * module and runs the same hiding rules again, so visibility always follows the server now in the
 * session.
 */
package com.velvimex.hw.HD.control.mainview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.domain.DOUtility;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.constant.FeatureModule;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.BiHeatMapBusiness;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.UserChangeObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.base.BaseControl;
import com.velvimex.hw.HD.control.history.FeatureView;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.alarm.AlarmListActivity;
import com.velvimex.hw.HD.ui.bi.BiActivity;
import com.velvimex.hw.HD.ui.bi.BiExpActivity;
import com.velvimex.hw.HD.ui.discover.DiscoverActivity;
import com.velvimex.hw.HD.ui.imageManagement.ImageManagerActivity;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;
import com.velvimex.hw.HD.ui.setting.SettingActivity;
import com.velvimex.hw.HD.ui.video.VideoActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * 主界面
 */
public class MainViewControl extends BaseControl implements FeatureView, Observer {

    /**
     * The activity this control drives. It is both the UI target and the Context used to build
     * every launch Intent.
     */
    private MainViewActivity mainView;

    public MainViewControl(MainViewActivity mainActivity, Bundle savedInstanceState) {
        // Registering before the first visibility pass means each later account change re-runs the
        // hiding rules through update.
        UserChangeObservable.getInstance().addObserver(this);
        mainView = mainActivity;
        // mainView is assigned before this call because hideUnsupportedModules calls hideModule on
        // it.
        hideUnsupportedModules();

        // Android passes a non-null bundle when the activity is recreated, for example after
        // rotation. The password risk dialog is therefore offered only on a fresh launch, not on
        // every recreation.
        if(null == savedInstanceState) {
            checkPasswordLevel();
        }

    }

    /**
     * Skips the check when no account name or getPtoken value is stored, or when the server lacks
     * PASSWORD_LEVEL. This requires SessionManager to already hold a server. A level below 2 calls
     * showPasswordRiskDialog(); 2 or more only logs.
     */
    private void checkPasswordLevel() {
        String accountName = AppPreferences.getInstance().getUnid();
        String password = AppPreferences.getInstance().getPtoken();
        // The checks short-circuit, so the server is consulted only when both stored values are
        // non-empty.
        if(TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password) || !SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.PASSWORD_LEVEL)) {
            return;
        }
        int level = DOUtility.getEncryptLevel(accountName, password);
        if (level < 2) {//密码等级比较低
            mainView.showPasswordRiskDialog();
            LogUtil.logVerbose("MainViewControl", "密码等级比较低");
        } else {//密码等级比较高
            LogUtil.logVerbose("MainViewControl", "密码等级比较高");
        }
    }


    @Override
    public void init() {
        // 清除平台的缓存
        DOServer server = SessionManager.getInstance().getServer();
        if(null != server) {
            // Failures are written into a new ErrorInfo that is not read afterwards, and the call
            // is skipped when no server is held.
            server.clearAllBuffer(new ErrorInfo(), false);
        }
    }


    /**
     * 显示指定模块
     *
     * @param module
     */
    @Override
    public void showFeature(FeatureModule module) {
        // A FeatureModule value with no case here starts nothing.
        switch (module) {
            case VIDEO_MODULE:
                Intent intentV = new Intent();
                intentV.setClass(mainView, VideoActivity.class);
                mainView.startActivity(intentV);
                break;
            case BI_MODULE:
                Intent intentH = new Intent();
                // Only PRO_3X_BI opens BiActivity. Every other BI type opens BiExpActivity.
                if(SessionManager.getInstance().getServer().getBIType() == Server.BIType.PRO_3X_BI) {
                    intentH.setClass(mainView, BiActivity.class);
                } else {
                    intentH.setClass(mainView, BiExpActivity.class);
                }
                mainView.startActivity(intentH);
                break;
            case IMAGE_MODULE:
                Intent intentI = new Intent();
                intentI.setClass(mainView, ImageManagerActivity.class);
                mainView.startActivity(intentI);
                break;
            case DISCOVER_MODULE:
                Intent intentD = new Intent();
                intentD.setClass(mainView, DiscoverActivity.class);
                mainView.startActivity(intentD);
                break;
            case ME_MODULE:
                // This uses the constructor form, which has the same effect as new Intent()
                // followed by setClass in the other cases.
                Intent intentM = new Intent(mainView,
                        SettingActivity.class);
                mainView.startActivity(intentM);
                break;
            case ALARM_MODULE:
                Intent alarmIntent = new Intent(mainView, AlarmListActivity.class);
                mainView.startActivity(alarmIntent);
                break;
        }
    }




    /**
     * This method only hides modules and never shows one. A caller that needs hidden modules back
     * must restore them first, as update does.
     */
    public void hideUnsupportedModules() {
        //BI 不可用时
        if (!BiHeatMapBusiness.getInstance().isReady()) {
            mainView.hideModule(FeatureModule.BI_MODULE);
            LogUtil.logVerbose("MainViewControl", "平台需要隐藏BI" +  BiHeatMapBusiness.getInstance().isReady());
        }
        //webAppUrl为空时不显示
        Server server = SessionManager.getInstance().getServer();
        // A missing server is treated as an empty URL, so Discover is hidden until a server is
        // present.
        String webAppUrl = (null != server) ? server.getWebAppUrl() : "";
        if(TextUtils.isEmpty(webAppUrl)){
            mainView.hideModule(FeatureModule.DISCOVER_MODULE);
            LogUtil.logVerbose("MainViewControl", "平台需要隐藏发现");
        }
        //平台不支持报警列表时隐藏报警
        boolean isSupport = (null != server) && server.isFunctionSupported(Server.Function.ALARM_LIST);
        // Like the Discover check above, a missing server counts as unsupported, so Alarm is
        // hidden in that case too.
        if(!isSupport){
            mainView.hideModule(FeatureModule.ALARM_MODULE);
            LogUtil.logVerbose("MainViewControl", "平台需要隐藏报警");
        }

    }

    @Override
    public void update(Observable observable, Object data) {
        // Only UserChangeObservable events are handled. The modules and buttons are restored and
        // module visibility is recomputed for the new account.
        if(observable instanceof UserChangeObservable) {
            // Restoring comes first so a module hidden for the previous account can reappear when
            // the new server supports it. Selecting the last module comes after hiding, so the
            // selection is made on the final set.
            mainView.resetModules();
            mainView.showAllModuleButtons();
            hideUnsupportedModules();
            mainView.selectLastModule();
        }
    }
}
