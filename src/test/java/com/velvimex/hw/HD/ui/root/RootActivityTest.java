/*
 * Exercises the launcher flow under Robolectric. Each test builds the launch activity from the
 * package's launch intent, checks which launch picture the screen qualifiers select and which
 * activity it starts next, then builds that next activity from the captured intent and works its
 * pager and buttons. The first test needs a fresh app state so the start counts as a first run.
 * The second launches twice in one test, so its second start sees what the first one stored.
 * Idling the main looper drives posted work and the two-second delay.
 */
package com.velvimex.hw.HD.ui.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;
import com.velvimex.hw.HD.ui.setting.NewFeatureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The start: the launcher activity shows the launch picture and routes to the what's-new pages
 * (first run of a version), or to the login screen after two seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    /**
     * Resolves the launcher entry for this package the way the system would; the first test
     * asserts that it names RootActivity.
     */
    private static Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Reads the resource id that the root layout's background was inflated from, so tests compare
     * mipmap ids rather than pixels.
     */
    private static int launchPicture(Activity root) {
        return shadowOf(root.findViewById(R.id.rootLayout).getBackground()).getCreatedFromResId();
    }

    /**
     * Pops the next start that Robolectric recorded for this activity. Each call consumes one
     * entry, and the result is null when no start is left.
     */
    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void firstStartShowsWhatsNewThenSkipOpensLogin() {
        assertEquals(RootActivity.class.getName(), launchIntent().getComponent().getClassName());
        // setup() carries the activity through create, start and resume, so whatever the launcher
        // does on opening has already happened here.
        RootActivity root = Robolectric.buildActivity(RootActivity.class, launchIntent()).setup().get();

        // The 1280x800 landscape qualifier picks the big picture; the second test shows that
        // 1024x768 picks the small one.
        assertEquals(R.mipmap.launch_page_bg_en_big, launchPicture(root));
        // The first start stores these two values, and the later launch in the second test reads
        // them back.
        assertEquals("2.3.100", AppPreferences.getInstance().getAppVersion());
        assertEquals("2.3.000", AppPreferences.getInstance().getDataVersion());
        // On a first run the launcher finishes at once, without the two-second wait that the
        // second test measures.
        assertTrue(root.isFinishing());
        Intent whatsNew = shadowOf(root).getNextStartedActivity();
        assertEquals(NewFeatureActivity.class.getName(), whatsNew.getComponent().getClassName());

        NewFeatureActivity pages = Robolectric.buildActivity(NewFeatureActivity.class, whatsNew).setup().get();
        ViewPager pager = pages.findViewById(R.id.new_feature_pager);
        ViewGroup indicator = pages.findViewById(R.id.new_feature_page_indicator);
        // The pager has one indicator dot per page, so the adapter count and the child count must
        // agree.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, indicator.getChildCount());
        pager.setCurrentItem(1);
        // Runs anything posted to the main looper by the page change before the dots are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(indicator.getChildAt(1).isSelected());
        assertFalse(indicator.getChildAt(0).isSelected());

        // These pages were opened from the launcher's intent, so Skip continues to the login
        // screen instead of just closing.
        pages.findViewById(R.id.newfeature_skip_tv).performClick();
        assertTrue(pages.isFinishing());
        assertEquals(ManualLoginActivity.class.getName(), started(pages));
    }

    @Test
    public void laterStartsWaitTwoSecondsForLoginAndWhatsNewFromAboutOpensNothing() {
        // This first launch consumes the first-run route, so the next launch in the same test
        // counts as a repeat.
        RootActivity first = Robolectric.buildActivity(RootActivity.class, launchIntent()).setup().get();
        assertEquals(NewFeatureActivity.class.getName(), started(first));

        // Same version again, auto-login off, a 4:3 screen: the small picture, then the login screen after 2 s.
        RuntimeEnvironment.setQualifiers("w1024dp-h768dp-land");
        // The qualifiers set just above apply to this build, so the launch picture is chosen for a
        // 4:3 screen.
        RootActivity root = Robolectric.buildActivity(RootActivity.class, launchIntent()).setup().get();
        assertEquals(R.mipmap.launch_page_bg_en_small, launchPicture(root));
        // 1900 ms is just short of the 2000 ms delay, so no activity has started yet and the
        // launcher is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(started(root));
        assertFalse(root.isFinishing());
        // The extra 100 ms reaches exactly 2000 ms, and the login start and the finish both happen
        // at that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ManualLoginActivity.class.getName(), started(root));
        assertTrue(root.isFinishing());

        // Opened from About (no extra): Start and Back only close the pages.
        NewFeatureActivity about = Robolectric.buildActivity(NewFeatureActivity.class).setup().get();
        ((ViewPager) about.findViewById(R.id.new_feature_pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Start lives on the last page, index 3 of the four, which is why the pager is moved there
        // first.
        about.findViewById(R.id.newfeature_start_button).performClick();
        assertTrue(about.isFinishing());
        assertNull(started(about));
        // A new instance is built because the previous one is already finishing.
        about = Robolectric.buildActivity(NewFeatureActivity.class).setup().get();
        about.onBackPressed();
        assertNull(started(about));

        // Opened from the start, Back goes on to the login screen.
        NewFeatureActivity fromStart = Robolectric.buildActivity(NewFeatureActivity.class,
                new Intent().putExtra("IS_FROM_LOADING_ACTIVITY", true)).setup().get();
        // The IS_FROM_LOADING_ACTIVITY extra is the only difference from the About case above, and
        // with it Back goes on to login.
        fromStart.onBackPressed();
        assertEquals(ManualLoginActivity.class.getName(), started(fromStart));
    }
}
