/*
 * A JUnit rule that starts the local HTTP server before each test, at the site and API addresses
 * from the app's string resources, and stops it after. Its static waitFor lets tests block until
 * results that the app's background threads post to the main looper have landed.
 */
package com.qualavo.numbers;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import wordpress.SiteStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Serves the site stand-in at the addresses of the app's settings while a test runs.
 */
public class SiteRule extends ExternalResource {
    private HttpServer server;

    @Override
    protected void before() throws Throwable {
        Context context = RuntimeEnvironment.getApplication();
        server = SiteStandIn.start(context.getString(R.string.site_url), context.getString(R.string.api_base_url));
    }

    @Override
    protected void after() {
        // stop(0) waits no time for exchanges still in progress.
        server.stop(0);
    }

    /**
     * Runs the main looper, as the app's background loads post to it, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A condition that already holds returns at once without idling. Otherwise each round
        // advances the paused main looper by 50 ms, which runs posted runOnUiThread bodies, then
        // sleeps 20 ms of real time so background threads progress. The test fails with "timed
        // out" once ten real seconds have passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
