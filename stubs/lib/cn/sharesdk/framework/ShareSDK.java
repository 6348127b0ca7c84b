// Stand-in for ShareSDK's ShareSDK entry class (social-sharing SDK, no registry serves it): hands out the platform for a known name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.dropbox.Dropbox;
import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.twitter.Twitter;

public class ShareSDK {

    private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context context) {
        platforms.clear();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Platform[] all = {new Facebook(app), new Twitter(app), new Dropbox(app), new Email(app)};
        for (Platform p : all) {
            platforms.put(p.getName(), p);
        }
    }

    /**
     * Returns the platform with this name, or null for a name no platform carries.
     */
    public static synchronized Platform getPlatform(Context context, String name) {
        if (platforms.isEmpty()) {
            initSDK(context);
        }
        return platforms.get(name);
    }
}
