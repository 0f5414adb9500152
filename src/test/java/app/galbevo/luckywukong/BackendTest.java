/*
 * Base class for the Robolectric tests. Before each test it starts a BackendServer on the port of
 * Constant.BASE_URL, so the app's requests reach it, and it stops the server after the test.
 * waitUntil drives the main looper until an answer or delayed screen work has run. shown finds the
 * fragment in a screen's content area, and next follows a started activity.
 */
package app.galbevo.luckywukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import app.galbevo.luckywukong.constant.Constant;

import backend.BackendServer;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Runs the backend stand-in at the app's base URL around each test.
 */
public abstract class BackendTest {

    protected BackendServer backend;

    @Before
    public void startBackend() throws IOException {
        // With the default base URL this port is 8080.
        backend = new BackendServer(URI.create(Constant.BASE_URL).getPort());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Lets the main looper run, its clock going on 100 ms a round, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds of wall time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives Retrofit's background thread time to post its answer before the
            // looper runs.
            Thread.sleep(20);
            // Each round moves the looper clock 100 ms, so 10 rounds advance it by one second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The fragment that the screen shows in its content_layout. */
    protected static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
    }

    /** Creates and shows the activity that from started last, which must be of the given type. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the new activity through create, start and resume until it is visible, as a
        // started activity would be.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

}
