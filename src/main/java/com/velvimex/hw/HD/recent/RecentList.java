/*
 * Keeps remembered server logins as a most-recent-first list and writes the whole list to
 * AppPreferences after each add, save or remove on a non-empty list. getItems replaces the
 * in-memory list with the stored one, so until it has been called the list starts empty and a
 * persist stores only what was added since. saveItem finds an entry by five identifying fields and
 * either creates it or updates its password, then moves it to the front.
 */
package com.velvimex.hw.HD.recent;

import android.text.TextUtils;

import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

import java.util.ArrayList;
import java.util.List;

public class RecentList{
    private static RecentList instance = null;

    private List<ServerLoginInfo> items;

    public RecentList(){
        items = new ArrayList<ServerLoginInfo>();
    }

    public static synchronized RecentList getInstance(){
            if (instance == null){
                instance = new RecentList();
            }
            return instance;
    }

    /**
     * Matches on all five fields with exact, case-sensitive equals and returns the first hit, or
     * null if none matches.
     */
    public ServerLoginInfo findItem(String userName, int userType, int loginType, String host, String port){
        for(ServerLoginInfo info : items){
            if((info.getUserType() == userType) && info.getUsername().equals(userName)){
                if(info.getLoginType() == loginType  && info.getHost().equals(host)){
                    if(info.getPortSuffix().equals(port)){
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Membership uses ServerLoginInfo.equals; an existing entry is moved rather than duplicated,
     * so index 0 holds the most recently added item.
     */
    public void addItem(ServerLoginInfo item){
       if(items.contains(item)){
           items.remove(item);
           items.add(0,item);
       }else{
           items.add(0,item);
       }

       persist();
    }

    public void saveItem(String userName,int userType, int loginType,
                         String domain, String port,String password,
                         boolean savePassword, String fullAddress, boolean autoLogin){
           if(findItem(userName, userType, loginType,
                 domain, port) == null){
                ServerLoginInfo info = new ServerLoginInfo();
                info.setUsername(userName);
                info.setUserType(userType);
                info.setLoginType(loginType);
                info.setFullAddress(fullAddress);
                info.setHost(domain);
                info.setPortSuffix(port);
                info.setAutoLogin(autoLogin);
                if(savePassword){
                    info.setRememberPassword(true);
                    info.setPassword(password);
                }else{
                    info.setRememberPassword(false);
                    info.setPassword("");
                }
                addItem(info);

           }else{
                ServerLoginInfo info = findItem(userName, userType, loginType,
                        domain, port);
                // For an existing entry an empty password leaves the stored password and remember
                // flag as they were, so saving again without typing one keeps what was remembered;
                // the entry still moves to the front.
                if(info!=null && !TextUtils.isEmpty(password)) {
                    if (savePassword) {
                        info.setRememberPassword(true);
                        info.setPassword(password);
                    }else{
                        info.setRememberPassword(false);
                        info.setPassword("");
                    }
                }
                addItem(info);
           }
    }

    public List<ServerLoginInfo> getItems() {
        // Reloads from AppPreferences on every call and returns that list itself, so a caller that
        // modifies it also changes the list this object persists.
        items = AppPreferences.getInstance().getUserLoginInfoList();
        return items;
    }

    public void removeItem(ServerLoginInfo item){
           // A null or empty list returns early, without persisting.
           if(items==null || items.size() == 0){
               return;
           }
           if(items.contains(item)){
               items.remove(item);
           }
           persist();
    }

    public void persist(){
        AppPreferences.getInstance().setUserLoginInfoList(items);
    }
}
