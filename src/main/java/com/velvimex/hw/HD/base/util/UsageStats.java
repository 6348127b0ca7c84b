/*
 * Turns actions in the live-view, playback, full-screen, sharing and account screens into named
 * analytics events and sends them through FlurryAgent.logEvent. Each logging method is static and
 * keeps no state. It builds a fixed event string from its arguments, so editing a string changes
 * the event name that gets reported. The last three methods wrap Flurry's init and its session
 * start and end, using the key from the flurry_key string resource, and swallow any Throwable so
 * analytics failures never reach callers.
 */
package com.velvimex.hw.HD.base.util;

import android.content.Context;

import cn.sharesdk.dropbox.Dropbox;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.twitter.Twitter;

import com.flurry.android.FlurryAgent;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 统计模块。统计界面各个按钮的使用效率。
 */
public class UsageStats {

    /**
     * 统计账号数
     */
    public static void logAccountNumbers(int accountnumbers){
        // The count is sent as a string under the key AccountNumbers, on an event with the same
        // name, because the parameter map holds only strings.
        Map<String, String> map = new HashMap<String, String>();
        map.put("AccountNumbers", String.valueOf(accountnumbers));
        FlurryAgent.logEvent("AccountNumbers",map);
    }

    /**
     * 统计按下监控类型
     */
    public static void logServerEvent(int type, String extUri) {
        // Stays null for any type outside 0 to 3, and the null check below then skips logging. For
        // example, type 2 with extUri "abc" logs "Server_MilaNix_abc".
        String eventName = null;
        switch (type) {
            case 0:
                eventName = "Server_Exp_" + extUri;
                break;
            case 1:
                eventName = "Server_Pro_" + extUri;
                break;
            case 2:
                eventName = "Server_MilaNix_" + extUri;
                break;
        	case 3:
                eventName = "Server_Blazer_Pro_" + extUri;
                break;
            default:
                break;
        }

        if (null != eventName)
            FlurryAgent.logEvent(eventName);
    }

    /**
     * 统计从选择拍照图片分享
     */
    public static void logShareType(String eventType) {
    	// Compared with == against each platform's NAME constant, so a match needs that same
    	// String instance. Any other value logs nothing.
    	if(eventType == Facebook.NAME){
    		FlurryAgent.logEvent("Sharetype:Facebook");
    	}else if(eventType == Twitter.NAME){
    		 FlurryAgent.logEvent("Sharetype:Twitter");
    	}else if(eventType == Dropbox.NAME){
    		FlurryAgent.logEvent("Sharetype:Dropbox");
    	}
    }

    /**
     * 统计取景方式
     */
    public static void logViewEvent(int type, boolean isForUsaGe) {
        // Kept for types other than 0 and 1. Because it is never null, the check below always
        // passes, and such types are logged as "Unknow".
        String eventName = "Unknow";
        if (isForUsaGe) {
            if (type == 0) {
                eventName = "LiveView_Device";
            } else if (type == 1) {
                eventName = "LiveView_SMS";
            }
        } else {
            if (type == 0) {
                eventName = "PlayBack_Device";
            } else if (type == 1) {
                eventName = "PlayBack_SMS";
            }
        }

        if (null != eventName)
            FlurryAgent.logEvent(eventName);

    }


    /**
     * 统计视频播放界面的工具栏按钮使用效率
     */
    public static void logLiveViewToolbarAction(ToolBarActionEnum action) {
        // Actions with no case keep "Unknow" and are still logged under that name. A null action
        // throws NullPointerException at the switch.
        String eventName = "Unknow";
        switch (action) {
            case CAPTURE_PIC:
                eventName = "LiveView_Capture";
                break;
            case RECORD:
                eventName = "LiveView_Record";
                break;
            case PTZ:
                eventName = "LiveView_OpenPTZ";
                break;
            case ENLARGE:
                eventName = "LiveView_OpenDigZoom";
                break;
            case VOICE_TALK:
                eventName = "LiveView_OpenTalkBack";
                break;
            case QUALITY:
                eventName = "LivewView_SetStreamType";
                break;
            case FISHEYE:
                eventName = "LiveView_OpenFishEye";
                break;
            default:
                break;

        }

        if (null != eventName)
            FlurryAgent.logEvent(eventName);
    }

    /**
     * 统计视频回放界面的工具栏按钮使用效率
     */
    public static void logPlayBackToolbarAction(ToolBarActionEnum action) {
        // Uses the same scheme as logLiveViewToolbarAction, but with playback cases such as
        // STOP_ALL and PLAY_SPEED. Actions with no case also log "Unknow".
        String eventName = "Unknow";
        switch (action) {
            case CAPTURE_PIC:
                eventName = "PlayBack_Capture";
                break;
            case RECORD:
                eventName = "PlayBack_Record";
                break;
            case ENLARGE:
                eventName = "PlayBack_OpenDigZoom";
                break;
            case STOP_ALL:
                eventName = "PlayBack_CloseAll";
                break;
            case PLAY_SPEED:
                eventName = "PlayBack_SetSpeed";
                break;
            case FISHEYE:
                eventName = "PlayBack_OpenFisheye";
                break;
            default:
                break;

        }

        if (null != eventName)
            FlurryAgent.logEvent(eventName);
    }

    /**
     * 统计全屏播放界面按钮使用效率
     */
    public static void logFullScreenAction(ToolBarActionEnum action, boolean isRealPlay) {
        // isRealPlay picks the live-view event set or the playback one. Neither switch has a
        // default, so actions not listed log nothing, unlike the toolbar methods. A null action
        // throws at the switch.
        if (isRealPlay) {
            switch (action) {
                case CAPTURE_PIC:
                    FlurryAgent.logEvent("ClickLiveViewFullScreenCapture");
                    break;
                case RECORD:
                    FlurryAgent.logEvent("ClickLiveViewFullScreenRecord");
                    break;
                case ENLARGE:
                    FlurryAgent.logEvent("ClickLiveViewFullScreenEnlarge");
                    break;
                case PIN:
                    FlurryAgent.logEvent("ClickLiveViewFullScreenPin");
                    break;
                case VOICE_TALK:
                	FlurryAgent.logEvent("ClickLiveViewFullScreenTalkBack");
                    break;
                case STOP_ALL:
                    FlurryAgent.logEvent("ClickLiveViewFullScreenStop");
                    break;
                case QUALITY:
                	FlurryAgent.logEvent("ClickLiveViewFullScreenQuality");
                    break;
                case SOUND:
                	FlurryAgent.logEvent("ClickLiveViewFullScreenSound");
                    break;
                case FAVORITE:
                	FlurryAgent.logEvent("ClickLiveViewFullScreenFavorite");
                    break;
                case FISHEYE:
                	FlurryAgent.logEvent("ClickLiveViewFullScreenFisheye");
                    break;
            }
        } else {
            switch (action) {
                case CAPTURE_PIC:
                	FlurryAgent.logEvent("ClickPlayBackFullScreenCapture");
                    break;
                case RECORD:
                	FlurryAgent.logEvent("ClickPlayBackFullScreenRecord");
                    break;
                case STOP_ALL:
                	FlurryAgent.logEvent("ClickPlayBackFullScreenStop");
                    break;
                case ENLARGE:
                	FlurryAgent.logEvent("ClickPlayBackFullScreenEnlarge");
                    break;
                case PLAY_SPEED:
                	FlurryAgent.logEvent("ClickPlayBackFullScreenSpeed");
                	break;
                case PIP:
                    FlurryAgent.logEvent("ClickPlayBackFullScreenPIP");
                	break;
                case SOUND:
                	FlurryAgent.logEvent("ClickPlayBackFullScreenSound");
                    break;
                case FISHEYE:
                	FlurryAgent.logEvent("ClickPlayBackFullScreenFisheye");
                    break;
                case PLAY_PAUSE:
                	// This is the final case, so it needs no break to stop falling through.
                	FlurryAgent.logEvent("ClickPlayBackFullScreenPause");
            }
        }
    }

    // 界面相关统计函数
    /**
     * 统计首页视图模块和实况模块
     */
    public static void logCreateView(boolean isLiveView) {
        // True logs the live-view creation event, and false logs the view-module event.
        if (isLiveView) {
            FlurryAgent.logEvent("CreateView_LivewView");
        } else {
            FlurryAgent.logEvent("CreateView_ViewModule");
        }
    }

    /**
     * 统计关闭和开启所有摄像头的按钮使用率
     */
    public static void logAllCamerasToggle(boolean openAll) {
        // When openAll is true, the event logged is the one named CloseAllCameras; when false, it
        // is the one named OpenAllCameras. The strings are reported exactly as written.
        if (openAll) {
            FlurryAgent.logEvent("LivewView_CloseAllCameras");
        } else {
            FlurryAgent.logEvent("LievView_OpenAllCameras");
        }
    }

    /**
     * 统计收藏摄像头事件
     */
    public static void logCollectCameras() {
        FlurryAgent.logEvent("LivewView_CollectCameras");
    }

    /**
     * 统计视频播放界面的视频声音是打开还是关闭
     */
    public static void logLiveViewSound(boolean soundIsOpence) {
        // True logs LiveView_OpenSound, and false logs LiveView_CloseSound.
        if (soundIsOpence) {
            FlurryAgent.logEvent("LiveView_OpenSound");
        } else {
            FlurryAgent.logEvent("LiveView_CloseSound");
        }
    }

    public static final void initFlurry(Context context) {
        try {
            // The key comes from the application's resources; context is only passed on to Flurry.
            // Any Throwable, errors included, is caught and ignored.
            FlurryAgent.init(context, CustomApplication.getInstance().getResources().getString(R.string.flurry_key));
        } catch (Throwable e) {
        }
    }

    public static final void startFlurrySession(Context context) {
        try {
            // Uses the same key lookup as initFlurry. Flurry expects each onStartSession to be
            // paired with an onEndSession for the same context.
            FlurryAgent.onStartSession(context, CustomApplication.getInstance().getResources().getString(R.string.flurry_key));
        } catch (Throwable e) {
        }
    }

    public static final void endFlurrySession(Context context) {
        try {
            // Any Throwable is swallowed here, as in the other Flurry wrappers.
            FlurryAgent.onEndSession(context);
        } catch (Throwable e) {
        }
    }

}
