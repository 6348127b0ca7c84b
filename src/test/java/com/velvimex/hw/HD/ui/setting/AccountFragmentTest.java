/*
 * Tests the account page under settings. Each test opens the main screen for a session from
 * Sessions, then settings through openSettings. The page's buttons are unbound, so tests call its
 * logout and its EntityListView's switchAccount directly. StandInServer reports the server-side
 * session, so each test can check who is logged in there as well as in SessionManager.
 */
package com.velvimex.hw.HD.ui.setting;

import static com.velvimex.hw.HD.ui.setting.SettingScreens.mainScreen;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.openSettings;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.settle;
import static com.velvimex.hw.HD.ui.setting.SettingScreens.stackOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.milanix.sdk.domain.DOUser;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.history.EntityListView;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The account page. It stops in AesCipher as it opens (it reads the saved accounts list), so its
 * buttons are never bound; the steps behind them are driven on the page's own objects.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {

    /**
     * The account page is whichever fragment sits in my_content_layout, where openSettings left
     * it.
     */
    private static AccountFragment accountPage(SettingActivity settings) {
        return (AccountFragment) settings.getFragmentManager().findFragmentById(R.id.my_content_layout);
    }

    /**
     * Builds a saved-account record as the account list holds it; the port is passed as a string
     * suffix.
     */
    private static ServerLoginInfo account(String user, String password, String host, String port) {
        ServerLoginInfo info = new ServerLoginInfo();
        info.setUsername(user);
        info.setPassword(password);
        info.setHost(host);
        info.setPortSuffix(port);
        return info;
    }

    @Test
    public void accountPageStopsAtSavedAccountsAndHomeClosesSettings() {
        // openSettings asserts the stop: AccountFragment -> AccountControl.getEntities ->
        // RecentList.getItems -> AppPreferences.getUserLoginInfoList -> AesCipher.
        SettingActivity settings = openSettings(mainScreen(Sessions.MAIN));
        // The fragment is still attached even though its opening stopped partway.
        assertTrue(accountPage(settings).isAdded());

        settings.findViewById(R.id.homeBtn).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        ActivityController<MainViewActivity> main = mainScreen(Sessions.MAIN);
        // Auto-login is switched on first so the test can see logout turn it off.
        AppPreferences.getInstance().setEnterAutoLogin(true);
        // The server's session is captured before logout, because SessionManager drops its server
        // reference.
        StandInServer session = StandInServer.sessionOf(SessionManager.getInstance().getServer());
        SettingActivity settings = openSettings(main);

        // The steps behind the logout dialog's OK.
        accountPage(settings).logout();
        // Logout clears the manager's server, turns auto-login off, and finishes both the settings
        // screen and the main screen.
        assertNull(SessionManager.getInstance().getServer());
        assertFalse(AppPreferences.getInstance().isEnterAutoLogin());
        assertTrue(settings.isFinishing());
        assertTrue(main.get().isFinishing());
        // The session ends on the server side after logout returns, so the test waits for its user
        // name to clear.
        settle(() -> session.userName() == null);
        assertNull(session.userName());

        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(ManualLoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen then stops in AesCipher as it opens (held rule).
        LinkageError stop = assertThrows(LinkageError.class, () -> Robolectric.buildActivity(ManualLoginActivity.class, login).create());
        // The stack text must name AesCipher, which tells this stop apart from any other linkage
        // failure.
        assertTrue(stackOf(stop).contains("AesCipher"));
    }

    @Test
    public void switchAccountLogsInThenStopsWhereItSavesTheAccount() {
        SettingActivity settings = openSettings(mainScreen(Sessions.MAIN));
        // The page's EntityListView is read from its accountManager field by name.
        EntityListView accounts = ReflectionHelpers.getField(accountPage(settings), "accountManager");

        // What the confirm dialog of a saved-account row does.
        accounts.switchAccount(account("guard", "Guard#2024", "localhost", "8088"));
        // Settle is given a condition that never holds, so the LinkageError raised where the
        // account is saved comes out through it.
        LinkageError stop = assertThrows(LinkageError.class, () -> settle(() -> false));
        assertTrue(stackOf(stop).contains("AesCipher"));
        // The login itself finished before that stop: the server now reports the new user, and
        // SessionManager holds the same server object.
        assertEquals("guard", StandInServer.current().userName());
        assertSame(StandInServer.current().server(), SessionManager.getInstance().getServer());
    }

    @Test
    public void failedSwitchShowsTheErrorAndKeepsTheSession() throws Exception {
        SettingActivity settings = openSettings(mainScreen(Sessions.MAIN));
        Server server = SessionManager.getInstance().getServer();
        DOUser user = SessionManager.getInstance().getUser();
        EntityListView accounts = ReflectionHelpers.getField(accountPage(settings), "accountManager");

        // The server knows no such user, so the switch must fail without touching the current
        // session.
        accounts.switchAccount(account("nobody", "x", "localhost", "8088"));
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text is what ErrorMessages builds from the server's account-not-exist error.
        assertEquals(ErrorMessages.describe(StandInServer.error("ERROR_ACCOUNT_NOT_EXIST")), ShadowToast.getTextOfLatestToast());
        assertSame(server, SessionManager.getInstance().getServer());
        assertSame(user, SessionManager.getInstance().getUser());
        // The old server's session still belongs to admin, so a failed switch never logged out
        // first.
        assertEquals("admin", StandInServer.sessionOf(server).userName());
    }
}
