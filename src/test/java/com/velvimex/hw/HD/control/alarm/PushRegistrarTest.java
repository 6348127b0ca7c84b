package com.velvimex.hw.HD.control.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;

import com.hikvision.MilaNixHD.GCMIntentService;
import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.app.CustomApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Push registration after login, step by step as PushRegistrar.register's thread takes it (GCM
 * client stand-in in stubs/lib).
 */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {

    @Test
    public void registrationHandsTheGcmIdToTheAppServiceThenStopsAtAesCipher() {
        CustomApplication app = CustomApplication.getInstance();
        Sessions.login(Sessions.MAIN);
        // The manifest declares the GCM receiver and the service it names.
        assertTrue(com.velvimex.hw.HD.base.util.PushRegistrar.isGcmSupported(app));

        com.velvimex.hw.HD.base.util.PushRegistrar.registerPush();
        Intent registered = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), registered.getComponent().getClassName());
        assertFalse(TextUtils.isEmpty(registered.getStringExtra("registration_id")));

        // The id is kept through AppPreferences' encrypted setter before it could reach the
        // server's registerPush: AesCipher fails when first touched (held rule), so the job stops here.
        assertThrows(LinkageError.class, com.velvimex.hw.HD.base.util.PushRegistrar::getPushToken);
    }
}
