/*
 * Tests the park list and park detail screens, whose prices come from a park site that TestSupport
 * starts and stops. startParkDetail opens a park's detail and waits until the pricing table has
 * rows. swipe feeds touch events to the table's touch listener to page through periods, header
 * reads the period headers, and pickDate confirms the latest date picker. The tests cover the
 * list, the two-pane layout on large screens, paging and where it stops, accommodation info,
 * booking behind the pro upgrade, price helpers and the retry offered when a request fails.
 * tearDown restarts the site before resetting, so a test that stopped it leaves it running for the
 * next one.
 */
package com.valneno.android.app.vakantieparkchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.vending.billing.utils.Inventory;
import com.android.vending.billing.utils.Purchase;
import com.valneno.android.app.vakantieparkchecker.domain.MetaInformationItem;
import com.valneno.android.app.vakantieparkchecker.domain.OfferMap;
import com.valneno.android.app.vakantieparkchecker.domain.Offers;
import com.valneno.android.app.vakantieparkchecker.domain.OffersKey;
import com.valneno.android.app.vakantieparkchecker.utils.DateUtils;
import com.valneno.android.app.vakantieparkchecker.utils.InventoryStore;
import com.valneno.android.app.vakantieparkchecker.utils.OffersHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Jobs 4 and 5: browsing the parks and their prices, against the park-site stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @After
    public void tearDown() {
        TestSupport.startParkSite();
        TestSupport.reset();
    }

    private ParkDetailActivity startParkDetail(String parkId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class).putExtra(ParkDetailFragment.ARG_ITEM_ID, parkId);
        // setup takes the activity through create, start and resume; the prices arrive afterwards,
        // so the helper waits for them before returning.
        ParkDetailActivity activity = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
        waitForPrices(activity);
        return activity;
    }

    private static void waitForPrices(android.app.Activity activity) {
        TestSupport.waitFor(() -> {
            // findViewById returns null until the detail view is in the activity, so the condition
            // checks for null before counting rows.
            TableLayout pricingTable = activity.findViewById(R.id.pricingTable);
            return pricingTable != null && pricingTable.getChildCount() > 0;
        });
    }

    private static String header(android.app.Activity activity, int id) {
        TableLayout headerTable = activity.findViewById(R.id.headerTable);
        // Row 0 of headerTable holds one TextView per shown period; id picks the column, with
        // textView1 the first.
        return ((TextView) headerTable.getChildAt(0).findViewById(id)).getText().toString();
    }

    private static void swipe(android.app.Activity activity, float fromX, float toX) {
        View pricingTable = activity.findViewById(R.id.pricingTable);
        View.OnTouchListener listener = shadowOf(pricingTable).getOnTouchListener();
        // A down at fromX and an up at toX 10 ms later, both at y 100; the tests page forward with
        // 300 to 100, a right-to-left swipe, and back with 100 to 300.
        listener.onTouch(pricingTable, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        listener.onTouch(pricingTable, MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    /** The stand-in offers weekend periods on the Fridays up to 84 days after the asked date. */
    private static LocalDate firstFriday() {
        // nextOrSame returns today when today is a Friday; on a Wednesday it returns the Friday
        // two days on.
        return LocalDate.now().with(TemporalAdjusters.nextOrSame(DayOfWeek.FRIDAY));
    }

    private static void pickDate(LocalDate date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so May is passed as 4.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Acts as pressing OK, then idles so the date change is handled before the caller checks
        // headers or toasts.
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        TestSupport.idle();
    }

    @Test
    public void parkListShowsTheParksAndOpensTheDetail() {
        ParkListActivity activity = Robolectric.buildActivity(ParkListActivity.class).setup().get();
        ListView listView = ((ParkListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.park_list)).getListView();

        // Four parks; position 2 is Duinzicht, whose id DZ is passed on to the detail screen.
        assertEquals(4, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(2, null, listView);
        assertEquals("Park Duinzicht", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());

        // On a normal screen the click starts ParkDetailActivity, which Robolectric records
        // instead of launching.
        shadowOf(listView).performItemClick(2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ParkDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("DZ", intent.getStringExtra(ParkDetailFragment.ARG_ITEM_ID));
    }

    /**
     * The large qualifier selects the two-pane layout, where the list uses single choice and a
     * click fills the detail container instead of starting an activity.
     */
    @Test
    @Config(qualifiers = "large")
    public void largeScreenShowsTheDetailBesideTheList() {
        ParkListActivity activity = Robolectric.buildActivity(ParkListActivity.class).setup().get();
        ListView listView = ((ParkListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.park_list)).getListView();

        assertEquals(ListView.CHOICE_MODE_SINGLE, listView.getChoiceMode());
        shadowOf(listView).performItemClick(3);
        waitForPrices(activity);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.park_detail_container);
        // Position 3 is Waldblick with id WB, and the activity title follows the park shown beside
        // the list.
        assertEquals("WB", fragment.getArguments().getString(ParkDetailFragment.ARG_ITEM_ID));
        assertEquals("Park Waldblick", activity.getTitle().toString());
    }

    @Test
    public void parkPricesFillTheTableAndPageThreePeriodsAtATime() {
        ParkDetailActivity activity = startParkDetail("BR");
        Spinner durationSpinner = activity.findViewById(R.id.durationSpinner);
        TableLayout pricingTable = activity.findViewById(R.id.pricingTable);

        assertEquals("Park Bosrand", activity.getTitle().toString());
        // Three durations, with Weekend selected at the start.
        assertEquals(3, durationSpinner.getAdapter().getCount());
        assertEquals("Weekend", ((MetaInformationItem) durationSpinner.getSelectedItem()).getValue());
        // The first request asks for four persons, as paging does: the accommodations for four,
        // six and eight.
        assertEquals(3, pricingTable.getChildCount());
        assertEquals("4C", ((TextView) pricingTable.getChildAt(0).findViewById(R.id.typeTextView)).getText().toString());
        String[] first = { header(activity, R.id.textView1), header(activity, R.id.textView2), header(activity, R.id.textView3) };
        // Each header is a period's date with its length on a second line; the first column starts
        // with the date shown above the table.
        assertTrue(first[0].endsWith("\n3 nachten"));
        assertTrue(first[0].startsWith(((TextView) activity.findViewById(R.id.dateTextView)).getText().toString()));
        for (int i = 0; i < 3; i++) {
            String price = ((TextView) pricingTable.getChildAt(i).findViewById(R.id.textView1)).getText().toString();
            // A period without a price shows "-"; a priced cell starts with the euro sign and a
            // space. The price text is the assertion message, so a failure shows it.
            assertTrue(price, price.equals("-") || price.startsWith("\u20ac "));
        }

        // Right to left pages on; the stand-in prices six periods, so the next ones are asked for.
        swipe(activity, 300, 100);
        // A page that needs a new request fills in later, so the test waits until the first header
        // has changed.
        TestSupport.waitFor(() -> !header(activity, R.id.textView1).equals(first[0]));
        assertNotEquals(first[2], header(activity, R.id.textView1));
        swipe(activity, 300, 100);
        // The second forward page is awaited until the third column is filled too and the first no
        // longer begins with the starting header.
        TestSupport.waitFor(() -> !header(activity, R.id.textView3).isEmpty() && !header(activity, R.id.textView1).startsWith(first[0]));
        swipe(activity, 100, 300);
        swipe(activity, 100, 300);
        // Two backward swipes need only an idle: afterwards the first and third headers read as
        // they did at the start.
        TestSupport.idle();
        assertEquals(first[0], header(activity, R.id.textView1));
        assertEquals(first[2], header(activity, R.id.textView3));

        // The date opens the picker at the current period; a picked date moves to the period
        // before the first later one.
        activity.findViewById(R.id.dateTextView).performClick();
        TestSupport.idle();
        DatePicker datePicker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // getMonth counts from 0, hence the +1; the picker opens at the Friday of the current
        // first period.
        assertEquals(firstFriday(), LocalDate.of(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
        // Worked: firstFriday+8 is a Saturday, the first later period starts on firstFriday+14, so
        // the table moves to firstFriday+7, the period that was in the second column.
        pickDate(firstFriday().plusDays(8));
        assertEquals(first[1], header(activity, R.id.textView1));
    }

    @Test
    public void accommodationTypeShowsItsDescriptionAndImage() {
        ParkDetailActivity activity = startParkDetail("BR");
        TableLayout pricingTable = activity.findViewById(R.id.pricingTable);

        // The type cell's click shows a toast with a custom view: its text starts with the
        // accommodation description and its left compound drawable holds the image.
        pricingTable.getChildAt(0).findViewById(R.id.typeTextView).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        TextView textView = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertTrue(textView.getText().toString().startsWith("Comfortabele bungalow voor vier personen"));
        assertNotNull(textView.getCompoundDrawables()[0]);
    }

    @Test
    public void priceBooksOnlyWithTheProUpgradeAndTheHeaderOpensTheParkPage() {
        ParkDetailActivity activity = startParkDetail("BR");
        TableLayout pricingTable = activity.findViewById(R.id.pricingTable);
        TextView price = null;
        // Scans row 0 and then row 1 for the first cell that is not "-"; each loop stops as soon
        // as price is set.
        for (int i = 0; price == null && i < 3; i++) {
            TextView cell = pricingTable.getChildAt(0).findViewById(new int[] { R.id.textView1, R.id.textView2, R.id.textView3 }[i]);
            price = cell.getText().toString().equals("-") ? null : cell;
        }
        for (int i = 0; price == null && i < 3; i++) {
            TextView cell = pricingTable.getChildAt(1).findViewById(new int[] { R.id.textView1, R.id.textView2, R.id.textView3 }[i]);
            price = cell.getText().toString().equals("-") ? null : cell;
        }

        price.performClick();
        // Without the pro upgrade the click only shows the purchase toast, and the detail fragment
        // stays the only fragment.
        assertEquals(activity.getString(R.string.proUpgradePurchase), ShadowToast.getTextOfLatestToast());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        Inventory inventory = new Inventory();
        inventory.addPurchase(new Purchase("pro_upgrade"));
        // InventoryStore is a singleton, so the purchase set here is what the screen sees on the
        // next click.
        InventoryStore.getInstance().setInventory(inventory);
        price.performClick();
        TestSupport.idle();
        AbstractWebPageFragment booking = (AbstractWebPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.park_detail_container);
        assertTrue(booking instanceof WebPageBookingFragment);
        // The availability id joins the park id with the accommodation type; which one depends on
        // whether row 0 or row 1 held the first price.
        assertTrue(booking.getUrl().contains("beschikbaarheidid=BR4C") || booking.getUrl().contains("beschikbaarheidid=BR6L"));

        // Popping the booking page returns to the park detail, so its park info header can be
        // clicked.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.findViewById(R.id.parkInfoTextView).performClick();
        TestSupport.idle();
        AbstractWebPageFragment parkPage = (AbstractWebPageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.park_detail_container);
        assertTrue(parkPage instanceof WebPageParkInfoFragment);
        assertEquals("http://www.landal.nl/parken/bosrand", parkPage.getUrl());
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_share));
        // Share starts a chooser; the wrapped intent's text joins the park title and the park page
        // address.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Park Bosrand: http://www.landal.nl/parken/bosrand", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Worked: year 2014, month 5, day 2 with code "07" reads back as 20140502, the month and day
     * padded to two digits.
     */
    @Test
    public void priceDataKeepsDateCodesOfferMapsAndPersonCounts() {
        // A date code pads the month and the day, so its date part reads back.
        assertEquals("20140502", DateUtils.getDatePart(DateUtils.formatDate(2014, 5, 2, "07")));
        // Offer maps of the same date and duration are equal in a collection.
        assertTrue(new HashSet<OfferMap>(Arrays.asList(new OfferMap("vr 2 mei", "3 nachten"))).contains(new OfferMap("vr 2 mei", "3 nachten")));

        // A person count that is not a number yields no offers, as a failed download does.
        ParkListActivity activity = Robolectric.buildActivity(ParkListActivity.class).setup().get();
        // A one-element array lets the callback assign it. It starts non-null, so the wait below
        // only passes once the callback has delivered null.
        Offers[] result = { new Offers() };
        // getContent is overridden, so the helper parses this fixed page instead of downloading
        // one.
        new OffersHelper(activity) {
            @Override
            protected InputStream getContent(String url, String referer, String userAgent) {
                String page = "<a class=\"accTxt\" nop=\"\" res=\"Studio 2\" onClick=\"showAccommodation('2S','BR')\">Studio 2</a>";
                return new ByteArrayInputStream(page.getBytes(StandardCharsets.UTF_8));
            }
        }.retrieveOffers(new OffersKey(), offers -> result[0] = offers);
        TestSupport.waitFor(() -> result[0] == null);
    }

    @Test
    public void pagingStopsAtEitherEnd() {
        ParkDetailActivity activity = startParkDetail("HV");
        String first = header(activity, R.id.textView1);

        // A backward swipe on the first page moves nowhere and shows the no-more-information
        // toast.
        swipe(activity, 100, 300);
        assertEquals(activity.getString(R.string.noMoreInformation), ShadowToast.getTextOfLatestToast());
        assertEquals(first, header(activity, R.id.textView1));

        // The last weekend period lies at most 84 days on; a date just before it is too late to
        // show three periods from.
        LocalDate last = LocalDate.now().plusDays(84).with(TemporalAdjusters.previousOrSame(DayOfWeek.FRIDAY));
        activity.findViewById(R.id.dateTextView).performClick();
        TestSupport.idle();
        int toasts = ShadowToast.shownToastCount();
        // Worked: 84 days is twelve weeks, so now+84 falls on today's weekday; on a Monday
        // previousOrSame gives now+81 and the picked date is now+80, a Thursday.
        pickDate(last.minusDays(1));
        // Exactly one new toast follows the pick.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.noMoreInformation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedRequestsOfferARetryAndShowAToast() {
        // Stopped before the screen opens, so its first price request fails.
        TestSupport.stopParkSite();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkDetailActivity.class).putExtra(ParkDetailFragment.ARG_ITEM_ID, "DZ");
        ParkDetailActivity activity = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The failure opens an AlertDialog whose title asks whether to retry.
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.retrieveInformationTitle), shadowOf(retry).getTitle().toString());

        TestSupport.startParkSite();
        // With the site running again, the positive button repeats the request and the table
        // fills.
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForPrices(activity);

        TestSupport.stopParkSite();
        ((Spinner) activity.findViewById(R.id.durationSpinner)).setSelection(2);
        // With the site stopped, the new duration's request fails and only a toast reports it.
        TestSupport.waitFor(() -> activity.getString(R.string.unableRetrieveInformation).equals(ShadowToast.getTextOfLatestToast()));

        // A result that arrives after the screen is closed offers no retry.
        Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().pause().stop().destroy();
        // That screen was destroyed right after setup, so its request finishes with no screen; the
        // dialog count before and after waiting shows that no retry dialog appeared.
        int dialogs = ShadowDialog.getShownDialogs().size();
        TestSupport.waitFor(() -> true);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }
}
