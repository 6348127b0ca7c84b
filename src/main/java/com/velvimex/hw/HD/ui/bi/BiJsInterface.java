/*
 * Gives JavaScript in a WebView two calls under the name in JsName: one returns the BI token of
 * the current session's user, and the other returns the app's language. Only methods marked
 * @JavascriptInterface can be called from the page.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.SessionManager;

import java.util.Locale;

public class BiJsInterface {
    /**
     * JS接口名称
     */
    public static final String JsName = "App";
    
    /**
     * Context
     */
    private Context mContext;

    /**
     * BiJsInterface
     * @param context BI_Activity context
     */
    public BiJsInterface(Context context) {
        this.mContext = context;
    }

    /**
     * get Token
     * @return token
     */
    @JavascriptInterface
    public String GetToken() {
        LogUtil.logInfo("JsInterface","---------------GetToken");
        return SessionManager.getInstance().getUser().getBi().getBiToken();
    }

    /**
     * get LanguageType
     * @return LanguageType
     */
    @JavascriptInterface
    public String GetLanguageType() {
        LogUtil.logInfo("JsInterface","---------------GetLanguageType");
        Locale locale = mContext.getResources().getConfiguration().locale; // 获取应用当前的语言设置
        String language = locale.getLanguage();
        // Chinese returns the full locale string, such as "zh_CN", so the page can tell regional
        // variants apart. Every other language returns only its code, such as "en".
        if (language.equals(Locale.CHINESE.getLanguage())) {
            language = locale.toString();
        }
        return language;
    }
}
