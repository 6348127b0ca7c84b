/*
 * Checks LoginBusiness.loginServer twice in a row in one method: a wrong password first returns
 * false and leaves a wrong-password error as ErrorManager's last error, then the right password
 * returns true and fills the session. After that success the test reads the server and user back
 * from SessionManager, and the CMS version and a value keyed by the user name from AppPreferences.
 */
package com.velvimex.hw.HD.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.service.LoginService;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login through LoginBusiness, as the login screen's ConnectTask does, against the stand-in
 * server "localhost:8088" (stubs/data/standin-server.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginBusinessTest {

    @Test
    public void wrongPasswordIsRefusedThenRightPasswordLogsIn() {
        LoginService login = LoginBusiness.getInstance();

        // The arguments are user, password, host, port as text, then the same fixed tail of
        // options that ConnectTask passes.
        assertFalse(login.loginServer("admin", "not-the-password", "localhost", "8088", 0, null, false, false));
        // Read straight after the refused call, so the error compared is the one that call left
        // behind.
        ErrorInfo error = ErrorManager.getInstance().getLastError();
        assertTrue(ErrorFactory.isSameError(error, ErrorFactory.wrongPasswordError()));

        assertTrue(login.loginServer("admin", "Admin#2024", "localhost", "8088", 0, null, false, false));
        Server server = SessionManager.getInstance().getServer();
        assertNotNull(SessionManager.getInstance().getUser());
        // assertSame requires the session's user and the server's login user to be one object, not
        // two equal ones.
        assertSame(SessionManager.getInstance().getUser(), server.getLoginUser());
        assertEquals(Server.BIType.HIK_CENTRAL_BI, server.getBIType());
        assertTrue(server.isFunctionSupported(Server.Function.VIEW));
        assertEquals("V1.1.0.0", AppPreferences.getInstance().getCmsVersion());
        // The long stored under the user name as key must equal the server's login time interval
        // read back from the session.
        assertEquals(server.getLoginTimeInterval(), AppPreferences.getInstance().getLong("admin"));
    }
}
