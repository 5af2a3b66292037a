package com.calbedor.mall.android;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for a test: {@code @Rule public StubServerRule server = new StubServerRule();} starts it once
 * per JVM and resets its store before each test. loopj delivers its callbacks on the main looper, which the test
 * idles with {@link #idleUntil}.
 */
public class StubServerRule extends ExternalResource {
    private static final long TIMEOUT_MS = 15000;

    @Override
    protected void before() throws Exception {
        StubServer.start();
        StubServer.reset();
    }

    /** Idles the main looper until done is true (e.g. a callback came); fails after 15 s. */
    public void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting on the main looper");
            Thread.sleep(10);
        }
    }
}
