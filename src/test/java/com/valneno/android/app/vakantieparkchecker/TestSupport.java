package com.valneno.android.app.vakantieparkchecker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valneno.android.app.vakantieparkchecker.db.HolidayParkDbAdapter;
import com.valneno.android.app.vakantieparkchecker.parksite.ParkSiteServer;
import com.valneno.android.app.vakantieparkchecker.utils.Constants;
import com.valneno.android.app.vakantieparkchecker.utils.InventoryStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared test steps: the park-site stand-in on base.url, running the app's background work, and
 * resetting the app's process-wide singletons between tests.
 */
final class TestSupport {

    private static ParkSiteServer parkSiteServer = null;
    private static PausedExecutorService backgroundTasks = null;

    private TestSupport() {}

    /**
     * Starts the park-site stand-in, once, and holds the app's background tasks until waitFor
     * runs them. On a device a task's result can't arrive before the screen that started it is
     * shown; holding them keeps it so between Robolectric's lifecycle steps.
     */
    static void setUp() {
        startParkSite();
        backgroundTasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(backgroundTasks);
    }

    /** Starts the park-site stand-in on the address that base.url names, unless it runs. */
    static void startParkSite() {
        if (parkSiteServer == null) {
            parkSiteServer = ParkSiteServer.start(Constants.BASE_URL);
        }
    }

    /** Stops the park-site stand-in, so that requests fail as with no network. */
    static void stopParkSite() {
        if (parkSiteServer != null) {
            parkSiteServer.stop();
            parkSiteServer = null;
        }
    }

    /** Runs the background tasks and the main looper until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 400) {
                fail("Timed out waiting for the app");
            }
            if (backgroundTasks != null) {
                backgroundTasks.runAll();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the main looper holds, drawing included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Forgets the purchases and closes the database that the app's singletons hold. */
    static void reset() {
        InventoryStore.getInstance().setInventory(null);
        HolidayParkDbAdapter.getInstance(RuntimeEnvironment.getApplication()).closeHolidayParkDbAdapter();
    }
}
