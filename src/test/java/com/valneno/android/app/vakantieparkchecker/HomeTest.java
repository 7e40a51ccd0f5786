/*
 * Robolectric tests of the home screen, the pro upgrade button and the preferences screen. Each
 * test builds its activity fresh, and tearDown calls TestSupport.reset after every test. The grid
 * test ties each cell position to the screen it starts. The two upgrade tests check the button's
 * visibility and its toast, with and without an owned purchase. The preferences test checks
 * default and written values and the about dialog's button.
 */
package com.valneno.android.app.vakantieparkchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.valneno.android.app.vakantieparkchecker.utils.InventoryStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1 to 3: the home screen, the pro upgrade and the preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs after every test; the owned-purchase test fills the InventoryStore singleton, which
     * outlives any single activity.
     */
    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private MainActivity startMainActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the tasks the activity posted to the main looper during setup, so the grid and the
        // button state are in place before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachHomeCellOpensItsScreenInOrder() {
        MainActivity activity = startMainActivity();
        GridView gridView = activity.findViewById(R.id.mainGridView);
        String[] labels = { activity.getString(R.string.browse), activity.getString(R.string.searchCriteria),
                            activity.getString(R.string.notifications), activity.getString(R.string.preferences) };
        Class<?>[] screens = { ParkListActivity.class, SearchCriteriaListActivity.class, LastMinuteItemListActivity.class,
                               PreferencesActivity.class };

        assertEquals(4, gridView.getChildCount());
        for (int i = 0; i < 4; i++) {
            View cell = gridView.getChildAt(i);
            assertEquals(labels[i], ((android.widget.TextView) cell.findViewById(R.id.itemText)).getText().toString());
            // Each click is checked at once, because getNextStartedActivity consumes the intent;
            // this matches cell i with screens[i], so position 0 opens the park list and position
            // 3 opens the preferences.
            cell.findViewById(R.id.item).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
    }

    @Test
    public void upgradeUnpaidIsOfferedAndFails() {
        MainActivity activity = startMainActivity();
        Button upgradeProButton = activity.findViewById(R.id.upgradeProButton);

        assertEquals(View.VISIBLE, upgradeProButton.getVisibility());
        upgradeProButton.performClick();
        // Lets the purchase flow posted by the click finish, so that the latest toast is the
        // failure message when it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.proUpgradePurchaseFailure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeOwnedStaysHiddenAndSaysAlready() {
        Inventory inventory = new Inventory();
        inventory.addPurchase(new Purchase("pro_upgrade"));
        // The inventory with the pro_upgrade purchase is set before the activity starts, so the
        // screen already sees the upgrade as owned while building itself.
        InventoryStore.getInstance().setInventory(inventory);
        MainActivity activity = startMainActivity();
        Button upgradeProButton = activity.findViewById(R.id.upgradeProButton);

        assertEquals(View.GONE, upgradeProButton.getVisibility());
        // Even when hidden, the button responds to performClick, which lets the test read the
        // already-owned toast.
        upgradeProButton.performClick();
        assertEquals(activity.getString(R.string.proUpgradePurchaseAlready), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preferencesKeepTheirValuesAndAboutOpensWebAddresses() {
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ListPreference refreshInterval = (ListPreference) activity.findPreference("refreshInterval");

        // 720 is the default value from the preference resource; setValue writes through to the
        // default shared preferences, where the next line reads back "60".
        assertEquals("720", refreshInterval.getValue());
        refreshInterval.setValue("60");
        assertEquals("60", PreferenceManager.getDefaultSharedPreferences(activity).getString("refreshInterval", null));
        // The notification feedback key is expected to hold "0" in the same preferences, although
        // the test never sets it.
        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(activity).getString("notificationFeedback", null));

        ListView listView = activity.getListView();
        // Row 2 is the third preference, the about entry; performItemClick needs a row view, so
        // one is built from the adapter.
        listView.performItemClick(listView.getAdapter().getView(2, null, listView), 2, 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(activity.getString(R.string.aboutTitle), shadowOf(dialog).getTitle().toString());

        // The dialog's button starts a view intent for a fixed web address, which is read back as
        // the next started activity.
        dialog.findViewById(R.id.twitterButton).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.twitter.com/ExampleDev", intent.getDataString());
    }
}
