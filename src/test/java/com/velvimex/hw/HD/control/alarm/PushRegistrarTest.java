package com.velvimex.hw.HD.control.alarm;

import static org.junit.Assert.assertTrue;

import com.velvimex.hw.HD.Sessions;
import com.velvimex.hw.HD.app.CustomApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Push registration after login, on PushRegistrar's own thread as LoginController starts it. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {

    @Test
    public void registrationStopsAtAesCipherWhenTheGcmIdIsStored() throws Exception {
        Sessions.login(Sessions.MAIN);
        CompletableFuture<Throwable> stop = new CompletableFuture<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> stop.complete(error));
        new PushRegistrar(CustomApplication.getInstance()).register(" ");

        // The id from GCM is kept through AppPreferences' encrypted setter before it could reach
        // the server's registerPush: AesCipher fails when first touched (held rule), so the job
        // stops there.
        Throwable error = stop.get(10, TimeUnit.SECONDS);
        assertTrue(error.toString(), error instanceof LinkageError);
        assertTrue(Arrays.stream(error.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("setGcmRegisterId")));
    }
}
