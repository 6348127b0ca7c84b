// Stand-in for ShareSDK's Dropbox platform (social-sharing SDK, no registry serves it).
package cn.sharesdk.dropbox;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Dropbox extends Platform {

    public static final String NAME = "Dropbox";

    public Dropbox(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
