package com.velvimex.hw.HD.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velvimex.hw.HD.base.util.AesCipherStop;
import com.velvimex.hw.HD.ui.root.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The login screen (manual login, verify code, password change, history, Back) cannot open: as it
 * opens it reads the login history, which AesCipher decrypts (held rule).
 */
@RunWith(RobolectricTestRunner.class)
public class ManualLoginActivityTest {

    @Test
    public void loginScreenStopsInAesCipherAsItReadsTheHistory() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(RootActivity.class, launch).setup();
        shadowOf(app).clearNextStartedActivities();
        // A later start with auto-login off opens the login screen after two seconds.
        Robolectric.buildActivity(RootActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(ManualLoginActivity.class.getName(), login.getComponent().getClassName());

        // Its layout and views are bound and LoginController.init runs; then the history list needs AesCipher.
        AesCipherStop.assertStops(() -> Robolectric.buildActivity(ManualLoginActivity.class, login).setup(),
                "ManualLoginActivity.initData", "LoginController.getEntities",
                "RecentList.getItems", "AppPreferences.getUserLoginInfoList");
    }
}
