/*
 * Robolectric tests of the last minute screens. They cover the criteria list with its offer counts
 * and the detail screen that searches, stores and lists the matching offers. They also cover the
 * offer's more-options menu, the two-pane layout on large screens, and the search itself through
 * LastMinuteItemHelper. The helpers find the list fragment, wait for the first offer row, pick an
 * entry from the offer's option dialog and collect the result of one asynchronous search.
 * ShadowPackageMonitor turns package watching into no-ops so the share action provider can be
 * built.
 */
package com.valneno.android.app.vakantieparkchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ActivityChooserModel;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ShareActionProvider;
import android.widget.TextView;

import com.android.internal.content.PackageMonitor;
import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.valneno.android.app.vakantieparkchecker.db.HolidayParkDbAdapter;
import com.valneno.android.app.vakantieparkchecker.domain.LastMinuteItem;
import com.valneno.android.app.vakantieparkchecker.domain.SearchCriteria;
import com.valneno.android.app.vakantieparkchecker.utils.DateUtils;
import com.valneno.android.app.vakantieparkchecker.utils.InventoryStore;
import com.valneno.android.app.vakantieparkchecker.utils.LastMinuteItemHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Job 7: the last-minute offers of the stored search criteria, against the park-site stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LastMinuteTest.ShadowPackageMonitor.class)
public class LastMinuteTest {

    /**
     * The share action's ShareActionProvider watches the installed packages; Robolectric's
     * package manager doesn't take that watch on SDK 35, so here it is not kept.
     */
    @Implements(value = PackageMonitor.class, isInAndroidSdk = false)
    public static class ShadowPackageMonitor {

        /**
         * Empty, so that building the ShareActionProvider takes no package watch; unregister is
         * emptied to match, since no watch was ever taken.
         */
        @Implementation
        protected void register(Context context, Looper thread, boolean externalStorage) {
        }

        @Implementation
        protected void unregister() {
        }
    }

    @Before
    public void setUp() {
        // Runs before each test, paired with the reset in tearDown; some tests stop the park site
        // part way through.
        TestSupport.setUp();
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static ListView criteriaList(LastMinuteItemListActivity activity) {
        // The list fragment is looked up by its container id, so the activity must already have
        // been set up.
        return ((LastMinuteItemListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lastminuteitem_list)).getListView();
    }

    private static String criteriaLine(LastMinuteItemListActivity activity, int position, int textId) {
        // Idles first so that an adapter set in onResume has laid out its rows; getChildAt counts
        // only the rows on screen.
        TestSupport.idle();
        return ((TextView) criteriaList(activity).getChildAt(position).findViewById(textId)).getText().toString();
    }

    private static View offerRow(Activity activity) {
        // Offers arrive asynchronously, so this polls until the detail list exists and holds at
        // least one row.
        TestSupport.waitFor(() -> activity.findViewById(R.id.list) != null && ((ListView) activity.findViewById(R.id.list)).getChildCount() > 0);
        return ((ListView) activity.findViewById(R.id.list)).getChildAt(0);
    }

    /** Opens the offer's more-options menu and picks the item with the given title. */
    private static MenuItem pick(Activity activity, int titleId, boolean click) {
        // The option dialog's adapter holds MenuItem objects, so entries are matched by their
        // title text. With click false the item is only returned, which lets the share tests read
        // its action provider without firing it. A title with no match ends the test with an
        // AssertionError that names it.
        offerRow(activity).findViewById(R.id.moreOptions).performClick();
        TestSupport.idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            MenuItem menuItem = (MenuItem) items.getAdapter().getItem(i);
            if (menuItem.getTitle().toString().equals(activity.getString(titleId))) {
                if (click) {
                    shadowOf(items).performItemClick(i);
                    TestSupport.idle();
                }
                return menuItem;
            }
        }
        throw new AssertionError("No menu item " + activity.getString(titleId));
    }

    private static AbstractWebPageFragment pickForPage(LastMinuteItemDetailActivity activity, int titleId) {
        pick(activity, titleId, true);
        // After the click, the detail container holds the web fragment that replaced the offer
        // list; this is why callers pop the back stack before the next pick.
        return (AbstractWebPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.lastminuteitem_detail_container);
    }

    private static List<LastMinuteItem> search(SearchCriteria searchCriteria) {
        List<List<LastMinuteItem>> results = new ArrayList<List<LastMinuteItem>>();
        // The helper reports its results through a callback, so they are collected into a list,
        // the test waits for the first delivery, and only that first list is returned.
        new LastMinuteItemHelper(RuntimeEnvironment.getApplication()).retrieveLastMinuteItemList(searchCriteria, results::add);
        TestSupport.waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void criteriaDetailSearchesStoresAndListsTheOffers() {
        LocalDate friday = TestSupport.offerFriday();
        // The criteria are park BR, a week, four persons and a start the day before the offer
        // Friday, so Friday falls inside the arrival window of the start day plus three days.
        SearchCriteria searchCriteria = TestSupport.storeCriteria("Bosrand", "BR", "Week", 4, friday.minusDays(1), false);
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        ((android.widget.GridView) mainActivity.findViewById(R.id.mainGridView)).getChildAt(2).findViewById(R.id.item).performClick();
        // Cell 2 of the home grid opens the notifications list; building that list from the
        // started intent follows the same path a user would take.
        ActivityController<LastMinuteItemListActivity> listController =
            Robolectric.buildActivity(LastMinuteItemListActivity.class, shadowOf(mainActivity).getNextStartedActivity()).setup();
        LastMinuteItemListActivity listActivity = listController.get();

        assertEquals("Bosrand", criteriaLine(listActivity, 0, android.R.id.text1));
        // No offers are stored yet, so the count line reads 0 until the detail screen has run its
        // search.
        assertEquals("0 aanbiedingen", criteriaLine(listActivity, 0, android.R.id.text2));
        shadowOf(criteriaList(listActivity)).performItemClick(0);
        // On a normal-sized screen a tap starts the detail activity instead of filling a pane, so
        // its intent is taken and built.
        Intent detailIntent = shadowOf(listActivity).getNextStartedActivity();
        LastMinuteItemDetailActivity activity = Robolectric.buildActivity(LastMinuteItemDetailActivity.class, detailIntent).setup().get();

        // Of the park's free accommodations only the one for four persons is offered.
        View row = offerRow(activity);
        assertEquals("Park Bosrand", activity.getTitle().toString());
        assertEquals(1, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("Comfort 4", ((TextView) row.findViewById(R.id.title)).getText().toString());
        // The ISO date with its dashes removed becomes an eight-digit year-month-day string, which
        // is parsed and formatted the same way the app formats offer dates.
        String date = DateUtils.formatDate(DateUtils.parseDate(friday.toString().replace("-", "")));
        assertEquals(date + ", 7 nachten, van 420 voor 336 euro", ((TextView) row.findViewById(R.id.info)).getText().toString());
        // The thumbnail loads separately from the row, so the test waits for its drawable.
        TestSupport.waitFor(() -> ((ImageView) row.findViewById(R.id.thumbnail)).getDrawable() != null);
        // The search has stored exactly the one offer shown for these criteria.
        assertEquals(1, HolidayParkDbAdapter.getInstance(activity).countLastMinuteItems(searchCriteria.getId()));

        assertEquals("http://www.landal.nl/parken/bosrand/accommodaties/4C",
                     pickForPage(activity, R.string.actionAccommodationInformation).getUrl());
        // Popping removes the web fragment, so the offer list is back before the next menu pick.
        activity.getSupportFragmentManager().popBackStackImmediate();
        assertEquals("http://www.landal.nl/parken/bosrand", pickForPage(activity, R.string.actionParkInformation).getUrl());
        activity.getSupportFragmentManager().popBackStackImmediate();
        pick(activity, R.string.actionBooking, true);
        // Without the pro upgrade, the booking entry shows the purchase toast instead of opening a
        // page.
        assertEquals(activity.getString(R.string.proUpgradePurchase), ShadowToast.getTextOfLatestToast());
        Inventory inventory = new Inventory();
        inventory.addPurchase(new Purchase("pro_upgrade"));
        InventoryStore.getInstance().setInventory(inventory);
        AbstractWebPageFragment booking = pickForPage(activity, R.string.actionBooking);
        assertTrue(booking instanceof WebPageBookingFragment);
        // The booking address ends with an availability id built from park BR, accommodation 4C,
        // the eight-digit arrival date and 7 nights.
        assertTrue(booking.getUrl().endsWith("beschikbaarheidid=BR4C" + friday.toString().replace("-", "") + "7"));
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Share is not clicked, because its ShareActionProvider already holds the send intent. The
        // test reads that intent back from the chooser model's default history file; the text is
        // the park name, the offer line and the park page address.
        assertTrue(pick(activity, R.string.share, false).getActionProvider() instanceof ShareActionProvider);
        Intent share = ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent();
        assertEquals("Park Bosrand: " + date + ", 7 nachten, van 420 voor 336 euro. http://www.landal.nl/parken/bosrand",
                     share.getStringExtra(Intent.EXTRA_TEXT));

        // Back on the list the count is the stored one; offline, the detail lists the stored
        // offers with their facility indicators.
        listController.pause().resume();
        // Pausing and resuming reruns updateList in onResume, so the count now reflects the stored
        // offer.
        assertEquals("1 aanbiedingen", criteriaLine(listActivity, 0, android.R.id.text2));
        TestSupport.stopParkSite();
        // With the park site stopped, a new detail screen built from the same intent still lists
        // the offer, now taken from storage.
        LastMinuteItemDetailActivity again = Robolectric.buildActivity(LastMinuteItemDetailActivity.class, detailIntent).setup().get();
        assertEquals("Comfort 4", ((TextView) offerRow(again).findViewById(R.id.title)).getText().toString());
        // The first facility indicator in the action bar is shown and the second is hidden,
        // following the park's facilities.
        assertEquals(View.VISIBLE, again.getActionBar().getCustomView().findViewById(R.id.indicator1).getVisibility());
        assertEquals(View.GONE, again.getActionBar().getCustomView().findViewById(R.id.indicator2).getVisibility());
    }

    @Test
    public void storedOfferOfAParkMissingFromTheParkListOpensItsMenu() {
        SearchCriteria searchCriteria = TestSupport.storeCriteria("Bosrand", "BR", "Week", 4, TestSupport.offerFriday().minusDays(1), false);
        LastMinuteItem lastMinuteItem = new LastMinuteItem();
        lastMinuteItem.setDate(new Date());
        lastMinuteItem.setDescription("Nieuw park");
        lastMinuteItem.setParkId("NP");
        lastMinuteItem.setSearchCriteriaId(searchCriteria.getId());
        // A stored offer for park NP, which is missing from the park list; the site is stopped
        // next, so only stored data is available.
        HolidayParkDbAdapter.getInstance(RuntimeEnvironment.getApplication()).insertLastMinuteItem(lastMinuteItem);
        TestSupport.stopParkSite();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LastMinuteItemDetailActivity.class)
            .putExtra(LastMinuteItemDetailFragment.ARG_ITEM_ID, searchCriteria.getId());
        LastMinuteItemDetailActivity activity = Robolectric.buildActivity(LastMinuteItemDetailActivity.class, intent).setup().get();

        // There is no park name or page to share or open.
        pick(activity, R.string.share, false);
        // With no park name, the share provider was given no intent.
        assertNull(ActivityChooserModel.get(activity, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME).getIntent());
        pick(activity, R.string.actionParkInformation, true);
        // Park information opens nothing for the unknown park, so the detail fragment stays in the
        // container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.lastminuteitem_detail_container) instanceof LastMinuteItemDetailFragment);
    }

    @Test
    @Config(qualifiers = "large")
    public void largeScreenShowsTheDetailBesideTheListAndRefreshesTheCounts() {
        TestSupport.storeCriteria("Bosrand", "BR", "Week", 4, TestSupport.offerFriday().minusDays(1), false);
        LastMinuteItemListActivity activity = Robolectric.buildActivity(LastMinuteItemListActivity.class).setup().get();

        // With the large qualifier, the list and the detail share one screen, and the list uses
        // single choice.
        assertEquals(ListView.CHOICE_MODE_SINGLE, criteriaList(activity).getChoiceMode());
        shadowOf(criteriaList(activity)).performItemClick(0);
        offerRow(activity);
        // The click filled the detail pane in place rather than starting an activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The pane's search has stored an offer, and the list count shows it without a pause and
        // resume.
        assertEquals("1 aanbiedingen", criteriaLine(activity, 0, android.R.id.text2));
    }

    @Test
    public void offersFollowTheCriteriaParkDateDurationAndPersons() {
        LocalDate friday = TestSupport.offerFriday();
        SearchCriteria searchCriteria = TestSupport.storeCriteria("Bosrand", "BR", "Week", 4, friday.minusDays(1), false);

        // That day the stand-in offers three accommodations in Park Bosrand and more in Park
        // Heideveld, for a week and for a weekend: one matches.
        List<LastMinuteItem> offers = search(searchCriteria);
        // Starting on the Thursday, only the Bosrand 4C offer for seven nights fits a week for
        // four persons.
        assertEquals(1, offers.size());
        assertEquals("BR", offers.get(0).getParkId());
        assertEquals("4C", offers.get(0).getAccommodationId());
        assertEquals(7, offers.get(0).getNumberOfNights().intValue());
        assertEquals(searchCriteria.getId(), offers.get(0).getSearchCriteriaId());

        searchCriteria.setDuration("weekend");
        // With the weekend duration, the three-night offer matches instead.
        assertEquals(3, search(searchCriteria).get(0).getNumberOfNights().intValue());

        // Arrival days are taken from the criteria's date up to three days later.
        searchCriteria.setDate(DateUtils.parseDate(friday.plusDays(1).toString().replace("-", "")));
        // A start on the Saturday gives a Saturday to Tuesday window, which misses the Friday
        // arrival, so nothing matches.
        assertTrue(search(searchCriteria).isEmpty());
    }
}
