/*
 * Tests check that the main screen's discover button leads, through the selected gallery item, to
 * DiscoverActivity loading the server's web app page. They also check that a server without the
 * web app hides the button.
 */
package com.velvimex.hw.HD.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.business.logout.LogoutCleaner;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Discover: the server's web app page in a WebView, opened from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverActivityTest {

    private static MainViewActivity mainScreen(String address) {
        // Clears the LogoutCleaner observers before logging in, so each main screen starts without
        // observers registered earlier.
        LogoutCleaner.getInstance().clearObservers();
        Sessions.login(address);
        return Robolectric.buildActivity(MainViewActivity.class).setup().get();
    }

    @Test
    public void discoverShowsTheServersWebApp() {
        MainViewActivity main = mainScreen(Sessions.MAIN);
        main.findViewById(R.id.discoverbtn).performClick();
        AdapterView<?> gallery = main.findViewById(R.id.mainviewgallery);
        // Clicks the gallery's currently selected item. The intent it starts is read from the
        // shadow, and DiscoverActivity is built from it by hand.
        gallery.performItemClick(null, gallery.getSelectedItemPosition(), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        DiscoverActivity discover = Robolectric.buildActivity(DiscoverActivity.class, intent).setup().get();

        WebView page = discover.findViewById(R.id.discoverWebView);
        // The WebView loads the server's /webapp/ path.
        assertEquals("http://localhost:8088/webapp/", shadowOf(page).getLastLoadedUrl());
        assertEquals(discover.getString(R.string.kDiscover), ((TextView) discover.findViewById(R.id.titleBarTextView)).getText().toString());
        discover.findViewById(R.id.titleBarLeftButton).performClick();
        // The title bar's left button finishes the screen.
        assertTrue(discover.isFinishing());
    }

    @Test
    public void serverWithoutWebAppHasNoDiscover() {
        MainViewActivity main = mainScreen(Sessions.PRO_3X);
        // On the PRO_3X server the discover button is gone from the main screen.
        assertEquals(View.GONE, main.findViewById(R.id.discoverbtn).getVisibility());
    }
}
