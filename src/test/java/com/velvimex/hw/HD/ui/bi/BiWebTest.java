/*
 * Reaches the BI web screens through the app's own navigation and checks what each WebView is told
 * to load. Robolectric's ShadowWebView reports the last URL and lets the test call the
 * page-finished callback by hand, because no page really loads. loading() counts any dialog still
 * showing as the loading dialog, so each test expects it up before onPageFinished and gone after.
 * The first test covers a PRO 3.x template report, reached through search and also through a
 * direct intent with a "method" extra; the second covers the EXP profile's dispatch page and its
 * JavaScript bridge.
 */
package com.velvimex.hw.HD.ui.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.milanix.sdk.domain.DOBITemplate;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.business.BiHeatMapBusiness;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** The BI web reports: a PRO 3.x template's report page and the other BI types' dispatch page. */
@RunWith(RobolectricTestRunner.class)
public class BiWebTest {

    /** Whether a loading dialog is up. */
    private static boolean loading() {
        // Any showing dialog counts, not only the loading one, so another dialog left on screen
        // would also make this true.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void templateReportPageLoads() throws Exception {
        BiActivity bi = (BiActivity) BiScreens.openBi(BiScreens.mainScreen(Sessions.PRO_3X));
        // Same wait as in the template list tests: the adapter is set only once the templates have
        // arrived.
        BiScreens.settle(() -> ((PullToRefreshExpandableListView) bi.findViewById(R.id.bi_expand_listview))
                .getRefreshableView().getExpandableListAdapter() != null);
        bi.findViewById(R.id.bisearchtxt).performClick();
        BISearchActivity search = (BISearchActivity) BiScreens.next(bi);
        ((TextView) search.findViewById(R.id.bisearchtxt)).setText("report");
        ((ListView) search.findViewById(R.id.bi_search_listview)).performItemClick(null, 0, 0);
        // The query "report" lists the people counting report first, so position 0 opens it.
        Bi_web_info_Activity web = (Bi_web_info_Activity) BiScreens.next(search);
        assertEquals("People counting report", BiScreens.text(web, R.id.webtitle));
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webinfo_webview));
        assertEquals("http://127.0.0.1:7080/bi/report/people-counting", page.getLastLoadedUrl());
        assertTrue(loading());
        // The callback is called by hand with the last URL; that call is what dismisses the
        // loading dialog checked just after.
        page.getWebViewClient().onPageFinished(web.findViewById(R.id.webinfo_webview), page.getLastLoadedUrl());
        assertFalse(loading());

        // on a server older than v3.02.200 the screen gets the report's method and shows the
        // page bundled in the assets, with the template's query
        DOBITemplate template = BiHeatMapBusiness.getInstance().getBITemplates().get(2);
        TransientStore.getInstance().put("web", template);
        // bi serves only as the context for building the intent; the "method" extra ends up as the
        // data parameter of the page URL.
        Intent intent = new Intent(bi, Bi_web_info_Activity.class).putExtra("method", "reportTrafficTrending");
        Bi_web_info_Activity local = Robolectric.buildActivity(Bi_web_info_Activity.class, intent).setup().get();
        String url = shadowOf((WebView) local.findViewById(R.id.webinfo_webview)).getLastLoadedUrl();
        // Only the end of the URL is compared: the asset page's name followed by the server,
        // template, mime and data query parameters.
        assertTrue(url, url.endsWith("/report.html?server=A&template=A-t3&mime=1&data=reportTrafficTrending"));
    }

    @Test
    public void dispatchPageWithTheAppBridge() throws Exception {
        // The EXP profile opens BiExpActivity rather than BiActivity, and its bi_web button starts
        // BIExpWebActivity.
        BiExpActivity bi = (BiExpActivity) BiScreens.openBi(BiScreens.mainScreen(Sessions.EXP));
        bi.findViewById(R.id.bi_web).performClick();
        BIExpWebActivity web = (BIExpWebActivity) BiScreens.next(bi);
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webinfo_webview));
        // the host comes from the saved server address, which the held AesCipher keeps empty;
        // the saved port, 80, is left out
        assertEquals("http:///dispatch.html", page.getLastLoadedUrl());
        // The page's bridge is registered under the name "App"; its token must equal the logged-in
        // user's BI token, and the language reported is "en".
        BiJsInterface app = (BiJsInterface) page.getJavascriptInterface("App");
        assertNotNull(app.GetToken());
        assertEquals(SessionManager.getInstance().getUser().getBi().getBiToken(), app.GetToken());
        assertEquals("en", app.GetLanguageType());

        assertTrue(loading());
        page.getWebViewClient().onPageFinished(web.findViewById(R.id.webinfo_webview), page.getLastLoadedUrl());
        // Once the page finishes, the screen loads a javascript: URL calling goToModule, which
        // becomes the last loaded URL, and the loading dialog is gone.
        assertEquals("javascript:goToModule('report','c-report-exp','android')", page.getLastLoadedUrl());
        assertFalse(loading());
    }
}
