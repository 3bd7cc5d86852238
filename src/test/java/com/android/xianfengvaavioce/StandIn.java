package com.android.xianfengvaavioce;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.xianfengvaavioce.net.FdUris;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Starts the stand-in server on a free port, points the app at it and gives the device a number.
 */
public class StandIn extends ExternalResource {
    public static final String DEVICE = "13800000001";
    public StandInServer server;

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through port().
        server = StandInServer.start(0);
        // Retrofit requires the base URL to end in "/". Both fields are static, so they are set
        // here before every test, which undoes any change a test made.
        FdUris.BASE_URL = "http://127.0.0.1:" + server.port() + "/";
        FdUris.LOCALPHONENUM = DEVICE;
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper, where Retrofit posts its callbacks, 10 ms of its clock at a time until
     * done holds.
     */
    public static void waitFor(BooleanSupplier done) {
        // This is real time. The sleep lets network threads run, and the looper step delivers what
        // they posted. The check after the loop lets a condition met on the last pass still
        // succeed.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
