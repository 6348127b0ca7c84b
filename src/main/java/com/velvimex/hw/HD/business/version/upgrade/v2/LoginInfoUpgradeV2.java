/*
 * Migrates saved logins: execute takes the user_login_info JSON from the supplied preferences,
 * turns it into a ServerLoginInfo list with Gson and writes it to AppPreferences. The constructor
 * sets the inherited version to 1.0.0 and url to 2.3.000.
 */
package com.velvimex.hw.HD.business.version.upgrade.v2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvimex.hw.HD.app.version.VersionEntry;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

import java.util.ArrayList;
import java.util.List;

public class LoginInfoUpgradeV2 extends VersionEntry {

    private SharedPreferences preferences;

    public LoginInfoUpgradeV2(SharedPreferences preferences) {

        this.preferences = preferences;

        version = "1.0.0";
        url = "2.3.000";
    }

    private List<ServerLoginInfo> parseLoginInfo(String json) {
        List<ServerLoginInfo> item = new ArrayList<>();
        try {
            Gson gson = new Gson();
            java.lang.reflect.Type listType = new TypeToken<ArrayList<ServerLoginInfo>>() {
            }.getType();
            // On malformed JSON the exception is caught and the empty list is returned instead.
            item = gson.fromJson(json, listType);
        } catch (Exception ex) {
            // 解析失败时返回空列表
        }
        return item;
    }

    @Override
    protected void execute() {
        String listJson = preferences.getString("user_login_info", "");
        // Nothing is written when the key is absent or holds an empty string.
        if (false == TextUtils.isEmpty(listJson)) {
            AppPreferences.getInstance().setUserLoginInfoList(parseLoginInfo(listJson));
        }
    }
}
