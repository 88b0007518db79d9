/*
 * Checks that the running application is a PushApplication, that a new instance's getContext
 * returns that running application, and that start-up installs CrashHandler as the default
 * uncaught exception handler.
 */
package com.garnefen.psc.utis;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garnefen.psc.AppTest;

import org.junit.Test;

import app.interceptor.CrashHandler;

public class PushApplicationTest extends AppTest {

    @Test
    public void startKeepsContextAndInstallsCrashHandler() {
        assertTrue(app() instanceof PushApplication);
        assertSame(app(), new PushApplication().getContext());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
    }
}
