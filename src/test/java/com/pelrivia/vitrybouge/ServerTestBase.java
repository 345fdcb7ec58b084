package com.pelrivia.vitrybouge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;

/**
 * Base of the tests that run the app against the replacement server. The server is started once per
 * test JVM (surefire starts one for each test class), before the first Application is created: the
 * SDK builds its REST client when the Application starts and keeps it in a singleton, so every test
 * must see the same base URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected static ReplacementServer sServer;

    @BeforeClass
    public static synchronized void startServer() throws IOException {
        // Only the first test class in the JVM starts the server. Later ones keep it, so the URLs
        // held by the SDK's singleton stay valid.
        if (sServer == null) {
            sServer = new ReplacementServer();
            sServer.start();
            sServer.useForApp();
        }
    }

    /**
     * Runs the main looper until the condition holds: the server's answers arrive from OkHttp's threads
     * and are handed to the main looper, as on a device. Fails after ten seconds.
     */
    public static void idleUntil(BooleanSupplier done) {
        // 10000 ms, the ten-second limit.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles and checks before the deadline, so a condition that already holds returns
            // without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                // A short pause lets OkHttp's threads deliver answers to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
