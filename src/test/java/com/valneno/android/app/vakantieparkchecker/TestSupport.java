package com.valneno.android.app.vakantieparkchecker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valneno.android.app.vakantieparkchecker.db.HolidayParkDbAdapter;
import com.valneno.android.app.vakantieparkchecker.domain.SearchCriteria;
import com.valneno.android.app.vakantieparkchecker.parksite.ParkSiteServer;
import com.valneno.android.app.vakantieparkchecker.utils.Constants;
import com.valneno.android.app.vakantieparkchecker.utils.InventoryStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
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

    /** Runs the background tasks and the main looper, at least once, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i == 0 || !condition.getAsBoolean(); i++) {
            if (i == 400) {
                fail("Timed out waiting for the app");
            }
            if (backgroundTasks != null) {
                backgroundTasks.runAll();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(i == 0 ? 0 : 25);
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

    /**
     * The first Friday, two or more days on, on which the stand-in has the four-person
     * accommodation of Park Bosrand free: in its data that is every week but one in four.
     */
    static LocalDate offerFriday() {
        LocalDate friday = LocalDate.now().plusDays(2).with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY));
        return (friday.toEpochDay() / 7 + 1) % 4 != 0 ? friday : friday.plusWeeks(1);
    }

    /** Stores search criteria as the search criteria screen does. */
    static SearchCriteria storeCriteria(String name, String parkId, String duration, int numberOfPersons, LocalDate date, boolean activated) {
        SearchCriteria searchCriteria = new SearchCriteria();
        searchCriteria.setName(name);
        searchCriteria.setParkId(parkId);
        searchCriteria.setDuration(duration);
        searchCriteria.setNumberOfPersons(numberOfPersons);
        searchCriteria.setDate(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        searchCriteria.setIsActivated(activated);
        searchCriteria.setId(HolidayParkDbAdapter.getInstance(RuntimeEnvironment.getApplication()).insertSearchCriteria(searchCriteria));
        return searchCriteria;
    }

    /** Forgets the purchases and closes the database that the app's singletons hold. */
    static void reset() {
        InventoryStore.getInstance().setInventory(null);
        HolidayParkDbAdapter.getInstance(RuntimeEnvironment.getApplication()).closeHolidayParkDbAdapter();
    }
}
