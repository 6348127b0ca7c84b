package com.velvimex.hw.HD.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.login.LoginBusiness;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.component.MessageDialog;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Session lost and licence not activated on the main screen: the keep-alive callback's or a
 * controller's broadcast reaches BaseActivity's receivers, which show a blocking dialog whose OK
 * leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    private MainViewActivity openMainScreen() {
        Sessions.login(Sessions.MAIN);
        // A login leaves auto-login on for the next start.
        AppPreferences.getInstance().setEnterAutoLogin(true);
        return Robolectric.buildActivity(MainViewActivity.class).setup().get();
    }

    /** The blocking dialog on screen, if any (the update check may show dialogs of its own). */
    private static MessageDialog shownMessageDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MessageDialog && dialog.isShowing()) {
                shown = (MessageDialog) dialog;
            }
        }
        return shown;
    }

    /** As the settings and BI controllers pass a task's error on. */
    private static void reportToControllers(final ErrorInfo error) {
        new SessionErrorController() {
            {
                handleError(error);
            }
        };
    }

    private static String message(MessageDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message_dialog_msg_Txt)).getText().toString();
    }

    @Test
    public void keepAliveBreakShowsBlockingDialogAndOkLeadsToLoginWithAutoLoginOff() {
        MainViewActivity main = openMainScreen();
        StandInServer session = StandInServer.current();

        session.breakSession();

        MessageDialog dialog = shownMessageDialog();
        assertNotNull("session-lost dialog", dialog);
        assertEquals(ErrorMessages.describe(ErrorFactory.sessionInvalidError()), message(dialog));
        dialog.onBackPressed();
        assertTrue("Back does not close it", dialog.isShowing());

        dialog.findViewById(R.id.message_dialog_left_Btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ManualLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(AppPreferences.getInstance().isEnterAutoLogin());
        assertNull(SessionManager.getInstance().getServer());
        assertNull("logged out on the server", StandInServer.current());
    }

    @Test
    public void licenceNotActivatedTakesPrecedenceAndOtherErrorsShowNothing() {
        // Profile D refuses every login: licence not activated.
        assertFalse(LoginBusiness.getInstance().loginServer("admin", "Admin#2024", "127.0.0.1", "7090", 0, null, false, false));
        ErrorInfo licence = ErrorManager.getInstance().getLastError();
        assertTrue(ErrorFactory.isSameError(licence, ErrorFactory.licenseInactiveError()));
        Server refused = SessionManager.getInstance().getServer();

        MainViewActivity main = openMainScreen();
        Server server = SessionManager.getInstance().getServer();
        StandInServer session = StandInServer.current();

        // A keep-alive error of another kind, or about a server that is not the session's, shows nothing.
        SessionManager.getInstance().getKeepAliveCallback().keepAliveBrokenCallBack(server, ErrorFactory.wrongPasswordError());
        SessionManager.getInstance().getKeepAliveCallback().keepAliveBrokenCallBack(refused, licence);
        assertNull(shownMessageDialog());

        // A controller meets a session-invalid error first, then the keep-alive reports the
        // licence: the licence dialog replaces the session one.
        reportToControllers(ErrorFactory.sessionInvalidError());
        MessageDialog sessionDialog = shownMessageDialog();
        assertNotNull(sessionDialog);
        SessionManager.getInstance().getKeepAliveCallback().keepAliveBrokenCallBack(server, licence);
        MessageDialog licenceDialog = shownMessageDialog();
        assertFalse(sessionDialog.isShowing());
        assertEquals(main.getString(R.string.kLicenseNotActivated), message(licenceDialog));
        // While it shows, a session timeout brings nothing over it.
        reportToControllers(ErrorFactory.sessionInvalidError());
        assertSame(licenceDialog, shownMessageDialog());
        assertFalse(sessionDialog.isShowing());

        licenceDialog.findViewById(R.id.message_dialog_left_Btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ManualLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.getInstance().isEnterAutoLogin());
        assertNull(SessionManager.getInstance().getServer());
        // Unlike the session dialog, this one does not log out on the server.
        assertSame(session, StandInServer.current());
    }
}
