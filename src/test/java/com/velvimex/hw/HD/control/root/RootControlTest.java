package com.velvimex.hw.HD.control.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.util.AesCipherStop;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.login.ConnectTask;
import com.velvimex.hw.HD.ui.root.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.StandInServer;

/**
 * Auto-login on a later start stops where RootControl reads the saved login (AesCipher, held rule);
 * behind it, the ConnectTask it builds from the saved values logs in on the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RootControlTest {

    private Boolean result;
    private ErrorInfo error;

    /** As RootControl.loginWithSavedCredentials builds it: user, password, host, port, "", login type, RSM, https. */
    private void autoLogin(String user, String password) throws InterruptedException {
        result = null;
        new ConnectTask(user, password, "localhost", 8088, "", 0, false, false, new ConnectTask.ResultListener() {
            @Override
            public void onResult(Boolean ok, ErrorInfo errorInfo) {
                result = ok;
                error = errorInfo;
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void autoLoginStopsReadingTheSavedLoginAndItsConnectTaskLogsIn() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(RootActivity.class, launch).setup();
        // A login leaves auto-login on; the next start reads the saved login through AesCipher.
        AppPreferences.getInstance().setEnterAutoLogin(true);
        AesCipherStop.assertStops(() -> Robolectric.buildActivity(RootActivity.class, launch).setup(),
                "RootControl.loginWithSavedCredentials", "RootControl.startAutoLogin");

        autoLogin("admin", "Admin#2024");
        assertTrue(result);
        assertEquals("admin", StandInServer.current().userName());

        // A saved password the server no longer takes: the failure branch (login screen).
        autoLogin("admin", "Changed#2023");
        assertFalse(result);
        assertTrue(ErrorFactory.isSameError(error, ErrorFactory.wrongPasswordError()));
    }
}
