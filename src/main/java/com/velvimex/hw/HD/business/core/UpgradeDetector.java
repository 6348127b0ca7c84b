/*
 * Checks whether the Google Play store page lists a higher version than the installed versionName,
 * fetching the page with Jsoup and comparing the two versions component by component. A caller
 * passes a ProgressCallback to start, which runs the check synchronously on the calling thread.
 * The callback gets onProgress(0, StringPair) with the store version and change notes on success,
 * or onProgress(-1, null) on any failure. start's return value says whether an upgrade is needed,
 * and stop clears the callback and the started flag.
 */
package com.velvimex.hw.HD.business.core;

import android.text.TextUtils;

import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.service.ProgressCallback;
import com.velvimex.hw.HD.business.service.TaskHandler;
import com.velvimex.hw.HD.ui.entity.StringPair;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class UpgradeDetector implements TaskHandler {
    private ProgressCallback listener;
    private boolean queryStarted;
    private static UpgradeDetector instance;

    /**
     * Returns the shared instance typed as TaskHandler; creation is synchronized on the class.
     */
    public static synchronized TaskHandler getInstance() {
        if (instance == null) {
            instance = new UpgradeDetector();
        }
        return instance;
    }

    private UpgradeDetector() {
        listener = null;
        queryStarted = false;
    }

    @Override
    public boolean start(ProgressCallback listener) {
        LogUtil.logVerbose("DetectUpgradeBusiness", "----------startQueryVersionFromGoogle-------");
        boolean success;
        // A null listener refuses to start. While a query is marked started, start returns true
        // without querying again.
        if (listener == null) {
            success = false;
        } else if (queryStarted) {
            success = true;
        } else {
            this.listener = listener;
            // Returns the check's own result: true only when the installed version compares lower
            // than the store version.
            return checkVersionFromGoogle();
        }
        return success;
    }

    @Override
    public synchronized void stop() {
        listener = null;
        queryStarted = false;
        LogUtil.logVerbose("DetectUpgradeBusiness", "-------cancelQueryVersionInfo---");
    }

    private boolean checkVersionFromGoogle() {
        // The flag stays set after the check returns, whatever its outcome, so later start calls
        // report true without querying until stop resets it.
        queryStarted = true;
        try {
            String packageName = CustomApplication.getInstance().getPackageName();
            String localVersion = CustomApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;

            // Blocking HTTP fetch with a 30-second timeout; it must not run on Android's main
            // thread, which rejects network calls there.
            Document doc = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com").get();

            String googleVersion;
            List<StringBuilder> recentChanges = new ArrayList<StringBuilder>();
            StringBuilder stringBuilder;
            String RecentChange = "";
            // The text of each non-empty recent-change div is appended followed by a newline, so
            // three notes give three lines.
            Elements element = doc.select("div[class=recent-change]");
            for (Element otherchange : element) {
                stringBuilder = new StringBuilder(otherchange.text());
                if (!TextUtils.isEmpty(stringBuilder)) {
                    recentChanges.add(stringBuilder);
                    RecentChange += (stringBuilder.append("\n"));
                }
            }
            // first() returns null when the page lacks this element. The resulting
            // NullPointerException lands in the catch below and is reported as onProgress(-1,
            // null).
            Element elementSelector = doc.select("div[itemprop=softwareVersion]").first();
            googleVersion = elementSelector.ownText();
            doc.select("div[class=id-app-title]").first().ownText();

            StringPair sp = new StringPair();
            sp.setFirst(googleVersion);
            if (!TextUtils.isEmpty(RecentChange)) {
                sp.setSecond(RecentChange);
            }

            boolean upgradeNecessary;
            // stop may have nulled the listener while the fetch blocked; this check skips the
            // callback then.
            if (listener != null) {
                listener.onProgress(0, sp);
            }
            // Dot-separated components are compared numerically where both are digits. For example,
            // local "2.9.0" against store "2.10.0" compares negative, so an upgrade is reported.
            upgradeNecessary = 0 > compareVersions(localVersion, googleVersion);
            return upgradeNecessary;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including network errors, a missing element or an unreadable package
            // version, reports -1 and returns false, meaning no upgrade.
            boolean upgradeNecessary = false;
            if (listener != null) {
                listener.onProgress(-1, null);
            }
            return upgradeNecessary;
        }
    }

    /**
     * Splits both strings on dots after trimming and compares them component by component,
     * returning the first non-zero result. A missing component counts as "0", so "1.2" equals
     * "1.2.0".
     */
    public static int compareVersions(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            // BigInteger keeps very long numeric parts from overflowing. If either part has a
            // non-digit, plain string order is used: "0-beta" against "0" is positive because the
            // longer string with the same prefix sorts later, so callers should test only the
            // sign.
            if (p.matches("\\d+") && q.matches("\\d+")) {
                c = new BigInteger(p).compareTo(new BigInteger(q));
            } else {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
