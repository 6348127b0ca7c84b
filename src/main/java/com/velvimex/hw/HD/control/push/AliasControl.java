/*
 * Validates and saves an alias for the recent-login entry that matches the current login. isValid
 * finds that entry from the login settings in AppPreferences (unid, login type, rsm flag, host and
 * port). It rejects an alias already used as any entry's full address, then writes the alias onto
 * every entry with the same host:port key. After that it persists the list and stores the alias in
 * preferences. Only the duplicate case sets a message for getText; isValid clears it first on each
 * call.
 */
package com.velvimex.hw.HD.control.push;

import android.text.TextUtils;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.TextInput;
import com.velvimex.hw.HD.recent.RecentList;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;
import com.velvimex.hw.HD.ui.setting.AccountFragment;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AliasControl extends SessionErrorController implements TextInput, Observer
{
    /**
     * Created eagerly with the control and given this control as its alias presenter, so the
     * fragment's input reaches isValid and getText.
     */
    private AccountFragment accountFragment = new AccountFragment();
    /**
     * Holds a message only after a duplicate-alias rejection; empty input or a missing target
     * entry leave it null.
     */
    private String errorMessage;

    public AliasControl ()
    {
        accountFragment.setAliasPresenter(this);
        LayoutObservable.getInstance().addObserver(this);
    }

    /**
     * Works in two passes over the same list. The first pass rejects the alias if any entry's full
     * address already equals it, and it returns before anything is modified. The second pass sets
     * the alias on every entry whose host:port key matches, so two saved entries for the same host
     * and port both receive it. Returns false when no entry matches the key.
     */
    private boolean updateAliasIfMatch(String alias, String targetHostPortKey)
    {
        boolean succ = false;

        List<ServerLoginInfo> savedList = RecentList.getInstance().getItems();
        for(ServerLoginInfo server : savedList)
        {
            String fullAddress = alias;
            String aliasTmp = server.getFullAddress();
            // The comparison is exact and case-sensitive, so "Office" and "office" do not clash.
            if (aliasTmp.equals (fullAddress))
            {
                LogUtil.logVerbose("AliasControl", "别名已经存在，保存失败");
                errorMessage = CustomApplication.getInstance().getString(R.string.kAliasExisting);
                return false;
            }
        }

        for(ServerLoginInfo server : savedList)
        {
            String mhostPortKey = server.getHost() + ":"
                    + server.getPortSuffix();
            if (mhostPortKey.equals (targetHostPortKey))
            {
                server.setFullAddress(alias);
                succ = true;
            }
        }

        return succ;
    }

    /**
     * Returns the first recent entry that matches all five login fields, or null. The rsm boolean
     * is turned into 1 or 0 because userType is compared as an int.
     */
    private ServerLoginInfo findAliasTarget ()
    {
        //目标登录设备
        String unid = AppPreferences.getInstance().getUnid();
        int loginType = AppPreferences.getInstance().getLoginModel();
        int rsm = AppPreferences.getInstance().isLoginRsm() ? 1 : 0;
        String serverAddress = AppPreferences.getInstance().getServerAddress();
        String serverPort = String.valueOf(AppPreferences.getInstance().getServerPort());
        String alias = AppPreferences.getInstance().getLoginAlias();
        List<ServerLoginInfo> array = RecentList.getInstance().getItems();

        for (ServerLoginInfo server : RecentList.getInstance().getItems ())
        {
            if (server.getUserType() == rsm
                    && server.getUsername ().equals(unid)
                    && server.getLoginType() == loginType
                    && server.getHost().equals(serverAddress)
                    && server.getPortSuffix().equals(serverPort))
            {
                return server;
            }
        }

        return null;
    }
    @Override
    public String getText()
    {
        return errorMessage;
    }

    @Override
    public boolean isValid(String pattern)
    {
        boolean succ = false;
        // Clearing first means getText reports only this call's outcome.
        this.errorMessage = null;

        if(TextUtils.isEmpty(pattern))
        {
            LogUtil.logVerbose("AliasControl", "名字为空，保存失败");
            return succ;
        }

        ServerLoginInfo targetServerInfo = findAliasTarget();
        if (targetServerInfo == null)
        {
            LogUtil.logVerbose("AliasControl", "程序存在错误，查到的类为空，请检查。");
            return succ;
        }
        String targetHostPortKey = targetServerInfo.getHost() + ":"
                + targetServerInfo.getPortSuffix();
        succ = updateAliasIfMatch (pattern, targetHostPortKey);
        if (!succ)
        {
            LogUtil.logVerbose("AliasControl", "保存失败，请检查。");
            return false;
        }
        // The list is written only after an entry was changed, and the preferred alias is stored
        // last, so a failed save leaves both untouched.
        RecentList.getInstance().persist();
        AppPreferences.getInstance().setLoginAlias(pattern);

        return true;
    }

    /**
     * Registered with LayoutObservable in the constructor, but every notification is ignored.
     */
    @Override
    public void update(Observable observable, Object data)
    {

    }
}
