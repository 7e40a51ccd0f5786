/*
 * Runs as a started background service that, on each minute tick, checks one activated search
 * criterion in turn for new last-minute items and notifies when it finds some. It shares timing
 * state between methods: minutes since first install, the refresh interval from preferences, and a
 * step equal to the interval divided by the number of criteria, so each criterion comes around
 * about once per interval. The tick receiver calls update, which either retires an expired
 * criterion or starts a lookup whose callback stores unseen items, notifies and advances the
 * round-robin index. Preference changes broadcast an update action that reloads settings and
 * criteria, and the boot receiver starts the service once the device has booted.
 */
package com.valneno.android.app.vakantieparkchecker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.valneno.android.app.vakantieparkchecker.db.HolidayParkDbAdapter;
import com.valneno.android.app.vakantieparkchecker.domain.LastMinuteItem;
import com.valneno.android.app.vakantieparkchecker.domain.SearchCriteria;
import com.valneno.android.app.vakantieparkchecker.utils.Constants;
import com.valneno.android.app.vakantieparkchecker.utils.DateUtils;
import com.valneno.android.app.vakantieparkchecker.utils.LastMinuteItemHelper;

import java.text.MessageFormat;
import java.util.List;

/**
 * Notification service
 *
 */
public class NotificationService extends Service implements LastMinuteItemHelper.LastMinuteItemCallback, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Broadcast whenever a preference changes and also accepted by onStartCommand; receiving it
     * reloads the criteria list before the next check.
     */
    public final static String ACTION_UPDATE = "com.valneno.android.app.vakantieparkchecker.action.UPDATE";

    /**
     * Shared by all instances and filled once in the static block with the minute tick and the
     * update action.
     */
    private final static IntentFilter intentFilter;

    /**
     * Position in searchCriteriaList of the criterion to check next; reset to 0 whenever the list
     * is reloaded.
     */
    private int index = 0;
    /**
     * Milliseconds of first install, the point from which update counts minutes; stays 0 if the
     * package lookup fails.
     */
    private long installTime = 0L;
    private int feedback = 0; // 0 := nothing, DEFAULT_LIGHTS, DEFAULT_SOUND, DEFAULT_VIBRATE or DEFAULT_ALL
    private int interval = 0; // refresh interval
    /**
     * Integer division, e.g. interval 60 with 3 criteria gives 20, and 7 with 3 gives 2.
     */
    private int step = 0; // indicated the refresh step (=interval/#searchCriteria)
    private List<SearchCriteria> searchCriteriaList = null;

    private HolidayParkDbAdapter holidayParkDbAdapter = null;
    private NotificationManager notificationManager = null;
    private SharedPreferences sharedPreferences = null;

    /**
     * NotificationBootReceiver startup the NotificationService.
     *
     */
    public static class NotificationBootReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only boot completion starts the service; any other action delivered here is ignored.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                context.startService(new Intent(context, NotificationService.class));
            }
        }
    }

    public final BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The minute tick skips the reload and only runs update; the update action first
            // re-reads preferences and criteria, so the check uses the new step and list.
            if (intent.getAction().equals(NotificationService.ACTION_UPDATE)) {
                initSettings();
                initSearchCriteriaList();
            }
            update(context);
        }
    };


    static {
        intentFilter = new IntentFilter();
        // The minute tick reaches only receivers registered at run time, which onCreate does with
        // this filter.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(ACTION_UPDATE);
    }

    private void getInstallTime(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_INSTRUMENTATION);
            if (info != null) {
                installTime = info.firstInstallTime;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Receive the result of a new search and create a notification if necessary
     * 
     * @param lastMinuteItemList a result list
     */
    @Override
    public void handleLastMinuteItemResult(List<LastMinuteItem> lastMinuteItemList) {
        // Each unseen item is inserted as it is counted, so a repeated result counts zero and
        // posts no notice.
        int numberOfNotifications = processLastMinuteItemList(lastMinuteItemList);

        if (numberOfNotifications > 0) sendNotificationForNewLastMinuteItems(this, numberOfNotifications, searchCriteriaList.get(index));

        // Round-robin advance: with 3 criteria the index runs 0, 1, 2, 0.
        if (index < searchCriteriaList.size() - 1) index ++;
        else index = 0;
    }

    private void initSearchCriteriaList() {
        searchCriteriaList = holidayParkDbAdapter.getActivatedSearchCriteriaList();
        this.index = 0;

        // With no criteria the step falls back to the whole interval; update then stops the
        // service anyway.
        if (searchCriteriaList.size() > 0) {
            this.step = interval / searchCriteriaList.size();
        } else {
            this.step = interval;
        }
    }

    private void initSettings() {
        // Fetched and registered only on the first call, so later reloads don't register the
        // listener twice.
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
        }

        // Both settings are stored as strings and parsed here; a non-numeric value throws
        // NumberFormatException.
        this.feedback = Integer.parseInt(sharedPreferences.getString(Constants.NOTIFICATIONFEEDBACK, Constants.NOTIFICATIONFEEDBACK_DEFAULT));
        this.interval = Integer.parseInt(sharedPreferences.getString(Constants.REFRESHINTERVAL, Constants.REFRESHINTERVAL_DEFAULT));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The adapter must exist before initSearchCriteriaList reads from it, and initSettings
        // runs first so the step is computed from the stored interval.
        holidayParkDbAdapter = HolidayParkDbAdapter.getInstance(this);

        getInstallTime(this);
        initSettings();
        initSearchCriteriaList();

        // Registered last so the first tick finds all state initialised; onDestroy undoes this
        // registration.
        registerReceiver(notificationReceiver, intentFilter);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(notificationReceiver);
        if (sharedPreferences != null) {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    /**
     * Receive modifications from the shared preferences.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Any key change, not only the two read in initSettings, triggers a full reload through
        // the receiver.
        sendBroadcast(new Intent(ACTION_UPDATE));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The list is reloaded, and the index and step start again for it, as the list may have
        // shrunk below the current index.
        if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_UPDATE)) {
            initSearchCriteriaList();
        }

        // The system recreates a sticky service after killing it and may pass a null intent, which
        // the check above allows for.
        return START_STICKY;
    }

    private void processExpiredSearchCriteria(Context context, SearchCriteria searchCriteria) {
        // Persisting the deactivation and reloading the activated criteria leaves this one out, so
        // it is notified once and the service stops when no activated criteria remain.
        searchCriteria.setIsActivated(false);
        holidayParkDbAdapter.updateSearchCriteria(searchCriteria);
        sendNotificationForExpiredSearchCriteria(context, searchCriteria);
        initSearchCriteriaList();
    }

    private int processLastMinuteItemList(List<LastMinuteItem> lastMinuteItemList) {
        int n = 0;
        // A null or empty result counts as zero new items.
        if (lastMinuteItemList != null && !lastMinuteItemList.isEmpty()) {
            for (LastMinuteItem lastMinuteItem : lastMinuteItemList) {
                n += processLastMinuteItem(lastMinuteItem);
            }
        }
        return n;
    }

    private int processLastMinuteItem(LastMinuteItem lastMinuteItem) {
        int n = 0;
        // Items already stored are skipped, so each item is notified at most once across checks.
        if (!holidayParkDbAdapter.containsLastMinuteItem(lastMinuteItem)) {
            holidayParkDbAdapter.insertLastMinuteItem(lastMinuteItem);
            n++;
        }
        return n;
    }

    private void sendNotification(Context context, int id, String message) {
        Intent notificationIntent = new Intent(context, LastMinuteItemListActivity.class);

        // Adding the parent stack makes Back from the list return to its parent activity instead
        // of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(LastMinuteItemListActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0, updating its
        // extras.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // Auto-cancel removes the notice when tapped; setDefaults applies the light, sound or
        // vibration chosen in preferences.
        Notification notification = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentText(message)
                .setContentTitle(context.getText(R.string.app_name))
                .setDefaults(feedback)
                .setSmallIcon(R.drawable.notification)
                .setWhen(System.currentTimeMillis())
                .build();

        // Posting is skipped when no manager was obtained.
        if (notificationManager != null) notificationManager.notify(id, notification);
    }

    private void sendNotificationForExpiredSearchCriteria(Context context, SearchCriteria searchCriteria) {
        String message = MessageFormat.format(context.getString(R.string.notificationFormatExpired), searchCriteria.getName());
        // A fixed id: a later expiry notice replaces the previous one.
        sendNotification(context, Constants.NOTIFICATIONID_EXPIREDSEARCHCRITERIA, message);
    }

    private void sendNotificationForNewLastMinuteItems(Context context, int n, SearchCriteria searchCriteria) {
        String message = MessageFormat.format(context.getString(R.string.notificationFormatNew), n, searchCriteria.getName());
        // A fixed id: a newer result replaces the previous "new items" notice.
        sendNotification(context, Constants.NOTIFICATIONID_NEWLASTMINUTEITEMS, message);
    }

    private void update(Context context) {
        // E.g. installed 125 minutes ago with step 20: 125 % 20 = 5, so nothing runs; at 140
        // minutes the remainder is 0 and a check starts.
        long timeDifference = (System.currentTimeMillis() - installTime) / 60000L; // convert to minutes

        if (timeDifference % step == 0 && searchCriteriaList.size() > 0) {
            SearchCriteria sc = searchCriteriaList.get(index);
            // An expired criterion is retired instead of searched, and the reload resets the index
            // to 0.
            if (DateUtils.isDateExpired(sc.getDate())) {
                processExpiredSearchCriteria(this, sc);
            } else {
                LastMinuteItemHelper helper = new LastMinuteItemHelper(context);
                // The lookup is asynchronous; its result arrives in handleLastMinuteItemResult,
                // which advances the index.
                helper.retrieveLastMinuteItemList(sc, this);
            }
        } else if (searchCriteriaList.size() == 0) {
            // Once no activated criteria remain, the service ends itself.
            stopSelf();
        }
    }

}
