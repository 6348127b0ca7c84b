package com.velvimex.hw.HD.control.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.util.AesCipherStop;
import com.velvimex.hw.HD.business.login.LoginBusiness;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;

/**
 * What of the login screen's jobs runs behind its stop in AesCipher: LoginController and its tasks
 * against the stand-in server "localhost:8088", with a login screen that never got past opening.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginControllerTest {

    private static boolean login(String user, String password) {
        // As ConnectTask calls it, with the verify-code bar hidden.
        return LoginBusiness.getInstance().loginServer(user, password, "localhost", "8088", 0, null, false, false);
    }

    private static boolean refusedWith(ErrorInfo expected) {
        return ErrorFactory.isSameError(ErrorManager.getInstance().getLastError(), expected);
    }

    @Test
    public void manualLoginReachesTheServerThenStopsSavingTheAddress() {
        ManualLoginActivity screen = Robolectric.buildActivity(ManualLoginActivity.class).get();
        LoginController controller = new LoginController(screen);

        // In ManualLoginActivity.attemptLogin's order: address, user, password, verify code (bar
        // hidden), login type, RSM, remember password, https.
        controller.connect("localhost:8088", "admin", "Admin#2024", null, 0, false, true, false);

        AesCipherStop.assertStops(() -> {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                sleep();
            }
        }, "LoginController.saveServerSettings", "AppPreferences.setServerAddress");
        assertEquals("admin", StandInServer.current().userName());
        assertTrue("logged-in flag", CustomApplication.getInstance().isLoggedIn());
    }

    @Test
    public void addressWithTrailingColonUsesTheDefaultPort() {
        LoginController controller = new LoginController(Robolectric.buildActivity(ManualLoginActivity.class).get());

        // "127.0.0.1:" as typed, no port: like "127.0.0.1", it connects on 80 (the type 0 server).
        controller.connect("127.0.0.1:", "admin", "admin12345", null, 0, false, true, false);

        AesCipherStop.assertStops(() -> {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                sleep();
            }
        }, "LoginController.saveServerSettings");
        assertEquals(0, StandInServer.current().serverType());
        assertEquals("admin", StandInServer.current().userName());
    }

    @Test
    public void verifyCodeImageComesFromTheServer() {
        // After a wrong password the screen shows the verify-code bar (every profile supports it).
        assertFalse(login("admin", "not-the-password"));
        assertTrue(SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.SHOW_VERITY_CODE));

        Bitmap image = new LoginController(null).new VerifyCodeTask("admin", "", 120, 40, "").downloadVerifyCode();
        assertNotNull(image);
        assertEquals(120, image.getWidth());
        assertEquals(40, image.getHeight());
    }

    @Test
    public void firstLoginChangesThePasswordThenLogsInWithTheNewOne() {
        assertFalse(login("newbie", "Welcome#1"));
        assertTrue(refusedWith(ErrorFactory.firstLoginError()));

        // ModifyPasswordFragment's confirm -> onPasswordChanged(old, new) -> LoginController.login.
        ErrorInfo changed = new LoginController(null)
                .new ChangePasswordTask("newbie", "Welcome#1", "Fresh#2025", "Fresh#2025").runChangePassword();
        assertTrue(ErrorFactory.isSameError(changed, ErrorFactory.successInfo()));

        Sessions.login(Sessions.MAIN, "newbie", "Fresh#2025");
    }

    @Test
    public void forcedChangeRefusalsAndRejectedNewPasswords() {
        // Each refusal is the error LoginController routes to its change-password dialog.
        assertFalse(login("olduser", "Old#Pass2019"));
        assertTrue(refusedWith(ErrorFactory.passwordExpiredError()));
        assertFalse(login("weak", "123456"));
        assertTrue(refusedWith(ErrorFactory.passwordTooWeakError()));
        // Profile B changes passwords in the app (else the screen only points to the web page).
        assertTrue(SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.MODIFY_PASSWORD));

        LoginController controller = new LoginController(null);
        ErrorInfo tooWeak = controller.new ChangePasswordTask("weak", "123456", "abc", "abc").runChangePassword();
        assertFalse(ErrorFactory.isSameError(tooWeak, ErrorFactory.successInfo()));
        ErrorInfo wrongOld = controller.new ChangePasswordTask("weak", "654321", "Strong#2025", "Strong#2025").runChangePassword();
        assertFalse(ErrorFactory.isSameError(wrongOld, ErrorFactory.successInfo()));
        // Neither took: the old password is still the one refused as too weak.
        assertFalse(login("weak", "123456"));
        assertTrue(refusedWith(ErrorFactory.passwordTooWeakError()));
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
