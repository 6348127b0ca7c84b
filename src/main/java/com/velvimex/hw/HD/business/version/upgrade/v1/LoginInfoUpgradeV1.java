/*
 * Upgrade entry that copies the saved login list from the given preferences into AppPreferences.
 * execute reads the user_login_info JSON, parses it with Gson into ServerLoginInfo objects and
 * stores the list. The constructor sets the inherited version to 1.0.0 and url to 1.1.000.
 */
package com.velvimex.hw.HD.business.version.upgrade.v1;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvimex.hw.HD.app.version.VersionEntry;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginInfoUpgradeV1 extends VersionEntry {

    private SharedPreferences preferences;

    public LoginInfoUpgradeV1(SharedPreferences preferences) {

        this.preferences = preferences;

        version = "1.0.0";
        url = "1.1.000";
    }

    private List<ServerLoginInfo> parseLoginInfo(String json) {
        List<ServerLoginInfo> item = new ArrayList<>();
        try {
            Gson gson = new Gson();
            java.lang.reflect.Type listType = new TypeToken<ArrayList<ServerLoginInfo>>() {
            }.getType();
            // Any parse exception is swallowed, which leaves the empty list created above.
            item = gson.fromJson(json, listType);
        } catch (Exception ex) {
            // 解析失败时返回空列表
        }
        return item;
    }

    @Override
    protected void execute() {
        String listJson = preferences.getString("user_login_info", "");
        // A missing key yields the empty default, so AppPreferences is left untouched.
        if (false == TextUtils.isEmpty(listJson)) {
            AppPreferences.getInstance().setUserLoginInfoList(parseLoginInfo(listJson));
        }
    }
}
