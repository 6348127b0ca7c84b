// Stands in for the app store's listing page that the update check (UpgradeDetector) reads.
package standin;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every run off the app store: Jsoup.connect answers with the listing page set here, which
 * the app's own code then reads. A null page fails as an HTTP error.
 */
@Implements(Jsoup.class)
public class ShadowStorePage {
    /** A listing whose version equals the app's, so a check finds nothing new. */
    public static final String SAME_VERSION = listing("2.3.100", "");
    public static String page = SAME_VERSION;
    public static final List<String> requested = new ArrayList<>();

    public static String listing(String version, String recentChange) {
        return "<html><body><div class=\"id-app-title\">HD</div>"
                + "<div class=\"recent-change\">" + recentChange + "</div>"
                + "<div itemprop=\"softwareVersion\"> " + version + " </div></body></html>";
    }

    @Implementation
    protected static Connection connect(String url) {
        requested.add(url);
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[]{Connection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("get")) {
                        if (page == null) {
                            throw new IOException("HTTP error fetching URL");
                        }
                        return Jsoup.parse(page, url);
                    }
                    return proxy;
                });
    }
}
