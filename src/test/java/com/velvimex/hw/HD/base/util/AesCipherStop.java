package com.velvimex.hw.HD.base.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

/**
 * The held rule: AesCipher's key material is empty on purpose, so its first use fails
 * (ExceptionInInitializerError, later NoClassDefFoundError). Checks that a job stopped there,
 * passing through the given frames ("Class.method").
 */
public final class AesCipherStop {
    private AesCipherStop() {
    }

    public static void assertStoppedIn(Throwable thrown, String... frames) {
        for (Throwable e = thrown; e != null; e = e.getCause()) {
            if ((e instanceof ExceptionInInitializerError || e instanceof NoClassDefFoundError)
                    && (e instanceof ExceptionInInitializerError || String.valueOf(e.getMessage()).contains("AesCipher"))) {
                StringBuilder stack = new StringBuilder();
                for (StackTraceElement element : e.getStackTrace()) {
                    stack.append(element.getClassName().replaceAll(".*\\.", "")).append('.').append(element.getMethodName()).append('\n');
                }
                for (String frame : frames) {
                    assertTrue(frame + " in\n" + stack, stack.indexOf(frame + "\n") >= 0);
                }
                return;
            }
        }
        throw new AssertionError("expected the stop in AesCipher via " + Arrays.toString(frames), thrown);
    }

    /** Runs the step that should reach AesCipher and checks where it stopped. */
    public static void assertStops(Runnable step, String... frames) {
        try {
            step.run();
        } catch (Throwable e) {
            assertStoppedIn(e, frames);
            return;
        }
        fail("expected the stop in AesCipher via " + Arrays.toString(frames));
    }
}
