/*
 * Holds one push notification's localisation key, body text and argument string, and turns them
 * into a display title or an alert JSON string. getTitle looks the key up as an Android string
 * resource, then fills its %@ placeholders from the arguments after brackets are stripped. The
 * key, body and arguments are set once in the constructor and never changed.
 */
package com.velvimex.hw.HD.control.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.velvimex.hw.HD.app.CustomApplication;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class PushMessage implements Serializable{
    private String mMessage;
    private String mExt;
    private String mArgs;

    public PushMessage(String message, String ext,String args) {
        this.mMessage = message;
        this.mExt = ext;
        this.mArgs = args;
    }

    public String getExt() {
        return mExt;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getTitle() {
        return getLocalizedTitle(mMessage,mArgs);
    }

    /**
     * Builds alert JSON by concatenation: mExt and mMessage as quoted JSON strings, mArgs as raw
     * JSON such as ["a","b"].
     */
    public String transferPushMessage() {
        String pushMessage = "";
        if (!TextUtils.isEmpty(mArgs)) {
            pushMessage = "{\"alert\":{\"body\":" + JSONObject.quote(mExt) +",\"loc-args\":"+mArgs +",\"loc-key\":" + JSONObject.quote(mMessage) + "}}";
        } else {
            pushMessage = "{\"alert\":{\"body\":" + JSONObject.quote(mExt) +",\"loc-key\":" + JSONObject.quote(mMessage) + "}}";
        }
        return pushMessage;
    }

    private String stripBrackets(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        } else {
            // Removing [ ] ( ) lets an argument string such as ["a","b"] be split on commas by
            // formatArgs; a comma inside one argument still splits it in two.
            return message.replaceAll("\\[", "").replaceAll("\\]", "").replaceAll("\\(", "").replaceAll("\\)", "");
        }
    }

    private String getLocalizedTitle(String message,String argsString) {
        String title = null;
        try {
            // An empty or null key gives a null title, so getTitle can return null.
            if (TextUtils.isEmpty(message)) {
                title = null;
            } else {
                message=message.trim();
                // Resource names are the trimmed key with a leading k; because message is
                // reassigned here, the fallback titles below also carry that k.
                message="k"+message;
                String packageName=CustomApplication.getInstance().getPackageName();
                int id=CustomApplication.getInstance().getResources().getIdentifier(message,"string",packageName);
                // getIdentifier gives 0 when no such string exists, and getString(0) then throws
                // Resources.NotFoundException, caught below.
                title=CustomApplication.getInstance().getResources().getString(id);
                if(TextUtils.isEmpty(title)){
                   title=message;
                }
                if (!TextUtils.isEmpty(argsString)) {
                    title=formatArgs(title, stripBrackets(argsString));
                }
            }
        }catch (Resources.NotFoundException e){
            // A missing resource falls back to the prefixed key, and in this path the arguments
            // are not applied.
            title=message;
            e.printStackTrace();
        }
        return title;
    }

    /**
     * Fills each "%@" in order with the next comma-split argument, quotes removed: "%@ at %@" with
     * "\"A\",\"B\"" gives "A at B". Extra placeholders stay and extra arguments are ignored. An
     * empty title or argument string (for example args "[]") gives the title unchanged. $ and \
     * in an argument are taken literally.
     */
    private String formatArgs(String title, String argsString) {
        if(TextUtils.isEmpty(title)||TextUtils.isEmpty(argsString)){
            return title;
        }
            String[] args=argsString.split(",");
            List<String> argList= new ArrayList<>();
            for (String arg: args) {
               argList.add(arg.replaceAll("\"",""));
            }
            int i=0;
            while(title.contains("%@")&&argList.size()>i){
               title=title.replaceFirst("%@",Matcher.quoteReplacement(argList.get(i)));
                i++;
            }
        return title;
    }
}
