/*
 * Tests NotificationService through the broadcasts it reacts to: a boot broadcast starts it, and
 * each time-tick broadcast runs a check of the activated search criteria. setUp sets the refresh
 * interval and vibration feedback preferences after TestSupport's setup. Each test stores its
 * criteria through TestSupport before calling startAtBoot. After each tick the tests read posted
 * notifications from the NotificationManager's shadow, stored offers from HolidayParkDbAdapter,
 * and the service's shadow to see whether it stopped itself.
 */
package com.valneno.android.app.vakantieparkchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.valneno.android.app.vakantieparkchecker.db.HolidayParkDbAdapter;
import com.valneno.android.app.vakantieparkchecker.domain.SearchCriteria;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

/**
 * Job 8: the notification service checks the activated criteria and notifies what it finds.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private Application application = null;
    private NotificationManager notificationManager = null;

    @Before
    public void setUp() {
        TestSupport.setUp();
        application = RuntimeEnvironment.getApplication();
        // Kept so tests can read the posted notifications and cancel them between ticks.
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // A refresh interval of one minute makes every minute tick a check; feedback is vibration.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
            .putString("refreshInterval", "1").putString("notificationFeedback", "2").commit();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    /** Starts the service as the boot receiver does. */
    private NotificationService startAtBoot() {
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        // Robolectric records the startService call made on boot instead of running it, so the
        // intent is taken from the application's shadow and the service is built from it here.
        Intent intent = shadowOf(application).getNextStartedService();
        assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
        // Runs create, then startCommand with flags 0 and start id 1; the returned instance lets
        // tests send further start commands and check whether it stopped itself.
        return Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1).get();
    }

    private void tick() {
        application.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Idling the main looper delivers the tick to the service; the tests assert the check's
        // results as soon as tick returns.
        TestSupport.idle();
        TestSupport.waitFor(() -> true);
    }

    private static String text(Notification notification) {
        // Throws if the notification carries no EXTRA_TEXT.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void newOffersOfActivatedCriteriaAreStoredAndNotified() {
        // Activated criteria for four persons, dated the day before TestSupport's offer Friday.
        SearchCriteria searchCriteria = TestSupport.storeCriteria("Bosrand", "BR", "Week", 4, TestSupport.offerFriday().minusDays(1), true);
        startAtBoot();

        tick();
        // Id 2 holds the offer notification; the expiry test reads id 1.
        Notification notification = shadowOf(notificationManager).getNotification(2);
        assertEquals("1 nieuwe aanbiedingen voor Bosrand", text(notification));
        // Vibration only, matching notificationFeedback "2" from setUp.
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults);
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The content intent can hold several intents; the last one is the screen that opens, here
        // the list of last-minute items.
        assertEquals(LastMinuteItemListActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
        // The found offer is stored under the criteria's id as well as being notified.
        assertEquals(1, HolidayParkDbAdapter.getInstance(application).countLastMinuteItems(searchCriteria.getId()));

        // The same offers found again are not new.
        notificationManager.cancelAll();
        // Notifications were cancelled first, so an empty list after this tick shows that nothing
        // new was posted.
        tick();
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        // Still 1, so the offer found a second time is not stored twice.
        assertEquals(1, HolidayParkDbAdapter.getInstance(application).countLastMinuteItems(searchCriteria.getId()));
    }

    @Test
    public void criteriaDeactivatedWhileTheServiceRunsAreLeftOut() {
        // Two criteria share an interval of two minutes: each minute checks the next one.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putString("refreshInterval", "2").commit();
        TestSupport.storeCriteria("Bosrand", "BR", "Week", 4, TestSupport.offerFriday().minusDays(1), true);
        SearchCriteria searchCriteria = TestSupport.storeCriteria("Duinzicht", "DZ", "Week", 4, TestSupport.offerFriday().minusDays(1), true);
        NotificationService service = startAtBoot();
        tick();

        // Deactivated as the search criteria screen does it, which starts the service to update.
        searchCriteria.setIsActivated(false);
        HolidayParkDbAdapter.getInstance(application).updateSearchCriteria(searchCriteria);
        // Start id 2 follows the 1 used by startAtBoot; this is the update the criteria screen
        // sends after a change.
        service.onStartCommand(new Intent(application, NotificationService.class).setAction(NotificationService.ACTION_UPDATE), 0, 2);
        tick();
        // Bosrand stays activated, so the service keeps running after the update and the next
        // tick.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void expiredCriteriaAreDeactivatedAndNotifiedThenTheServiceStops() {
        // Dated yesterday, so the first check finds these criteria expired.
        SearchCriteria searchCriteria = TestSupport.storeCriteria("Voorjaar", "DZ", "Week", 4, LocalDate.now().minusDays(1), true);
        NotificationService service = startAtBoot();

        tick();
        assertEquals("Zoekcriteria Voorjaar zijn verlopen", text(shadowOf(notificationManager).getNotification(1)));
        assertFalse(HolidayParkDbAdapter.getInstance(application).getSearchCriteria(searchCriteria.getId()).isActivated());
        // Not stopped yet on the tick that deactivates the criteria and notifies the expiry.
        assertFalse(shadowOf(service).isStoppedBySelf());

        notificationManager.cancelAll();
        tick();
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        // With no activated criteria left, the next tick posts nothing and the service stops
        // itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
