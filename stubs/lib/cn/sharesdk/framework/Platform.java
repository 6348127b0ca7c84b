// Stand-in for ShareSDK's Platform (social-sharing SDK, no registry serves it): posts nowhere; share() checks that the named files exist and answers the listener.
package cn.sharesdk.framework;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class Platform {

    private static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * No account is kept by this stand-in, so there is nothing to remove.
     */
    public void removeAccount(boolean removeCookie) {
    }

    /**
     * Hands the content on: the listener gets onComplete (with the shared text and files) when there
     * is content and every file named exists, else onError.
     */
    public void share(ShareParams params) {
        PlatformActionListener l = listener;
        List<String> files = new ArrayList<String>();
        if (params != null) {
            if (!TextUtils.isEmpty(params.imagePath)) {
                files.add(params.imagePath);
            }
            if (!TextUtils.isEmpty(params.filePath)) {
                files.add(params.filePath);
            }
            if (params.imageArray != null) {
                for (String path : params.imageArray) {
                    files.add(path);
                }
            }
        }
        Throwable error = null;
        if (params == null || (files.isEmpty() && TextUtils.isEmpty(params.text))) {
            error = new IllegalArgumentException("nothing to share");
        } else {
            for (String path : files) {
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    error = new FileNotFoundException(String.valueOf(path));
                    break;
                }
            }
        }
        if (l == null) {
            return;
        }
        if (error != null) {
            l.onError(this, ACTION_SHARE, error);
        } else {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("text", params.text);
            res.put("files", files);
            l.onComplete(this, ACTION_SHARE, res);
        }
    }

    public static class ShareParams {
        public String text;
        public String imagePath;
        private String filePath;
        private String[] imageArray;

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public void setImageArray(String[] imageArray) {
            this.imageArray = imageArray;
        }
    }
}
