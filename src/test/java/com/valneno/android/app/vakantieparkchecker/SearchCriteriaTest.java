/*
 * Tests the search criteria list screen opened from the home grid. They cover adding criteria
 * through a criteria dialog and then a name dialog, the row menu whose items activate, deactivate,
 * edit and delete, and the limit of five activated criteria. Each step is checked both on the
 * screen and in the database through the HolidayParkDbAdapter singleton. The application's shadow
 * shows when the screen started or stopped NotificationService. tearDown resets shared state
 * through TestSupport after every test.
 */
package com.valneno.android.app.vakantieparkchecker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valneno.android.app.vakantieparkchecker.db.HolidayParkDbAdapter;
import com.valneno.android.app.vakantieparkchecker.domain.LastMinuteItem;
import com.valneno.android.app.vakantieparkchecker.domain.SearchCriteria;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * Job 6: keeping, editing, deleting, activating and deactivating search criteria.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchCriteriaTest {

    private HolidayParkDbAdapter holidayParkDbAdapter = null;

    @Before
    public void setUp() {
        // The tests seed and read the same database that the screens use.
        holidayParkDbAdapter = HolidayParkDbAdapter.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    private static ActivityController<SearchCriteriaListActivity> startFromHome() {
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so the grid lays out its children before getChildAt reads them.
        TestSupport.idle();
        android.widget.GridView gridView = mainActivity.findViewById(R.id.mainGridView);
        // The second cell of the home grid opens the criteria list; Robolectric records the
        // started intent, and the list activity is then built from it.
        gridView.getChildAt(1).findViewById(R.id.item).performClick();
        return Robolectric.buildActivity(SearchCriteriaListActivity.class, shadowOf(mainActivity).getNextStartedActivity()).setup();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    private static android.view.View row(Activity activity, int position) {
        // Idles first so the list shows the adapter's latest rows; getChildAt counts only rows
        // that are shown.
        TestSupport.idle();
        return list(activity).getChildAt(position);
    }

    /** Opens a row's more-options menu and picks the item with the given title. */
    private static void menu(Activity activity, int position, int itemIndex) {
        row(activity, position).findViewById(R.id.moreOptions).performClick();
        TestSupport.idle();
        AlertDialog menuDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // itemIndex selects a title from searchCriteriaMenuItems; the tests use 0 to activate, 1
        // to deactivate, 2 to edit and 3 to delete.
        String title = activity.getResources().getStringArray(R.array.searchCriteriaMenuItems)[itemIndex];
        ListView items = menuDialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by their text; if no item carries the title, an AssertionError is
            // thrown after the loop.
            if (items.getAdapter().getItem(i).toString().equals(title)) {
                shadowOf(items).performItemClick(i);
                TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("No menu item " + title);
    }

    /**
     * Presses OK and returns the latest dialog, which is the one the click opened, or the same
     * dialog if it opened none.
     */
    private static AlertDialog clickOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void criteriaAreAddedActivatedEditedAndDeleted() {
        ActivityController<SearchCriteriaListActivity> controller = startFromHome();
        SearchCriteriaListActivity activity = controller.get();

        shadowOf(activity).clickMenuItem(R.id.action_add);
        AlertDialog criteriaDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        criteriaDialog.findViewById(R.id.dateTextView).performClick();
        DatePickerDialog datePickerDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 4 counts from 0, so the date is 17 May 2030.
        datePickerDialog.updateDate(2030, 4, 17);
        datePickerDialog.onClick(datePickerDialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(((TextView) criteriaDialog.findViewById(R.id.dateTextView)).getText().toString().endsWith("17 mei 2030"));
        ((Spinner) criteriaDialog.findViewById(R.id.durationSpinner)).setSelection(2);
        ((Spinner) criteriaDialog.findViewById(R.id.numberOfPersonsSpinner)).setSelection(1);
        ((Spinner) criteriaDialog.findViewById(R.id.parkListSpinner)).setSelection(2);

        // An empty name is refused and asked again.
        AlertDialog nameDialog = clickOk(criteriaDialog);
        // OK on the name dialog left empty opens a fresh name dialog and shows a toast instead of
        // saving.
        AlertDialog nameDialogAgain = clickOk(nameDialog);
        assertNotSame(nameDialog, nameDialogAgain);
        assertEquals(activity.getString(R.string.saveSearchCriteriaMessage), ShadowToast.getTextOfLatestToast());
        ((EditText) shadowOf(nameDialogAgain).getView()).setText("Zeeland in mei");
        clickOk(nameDialogAgain);

        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Zeeland in mei", ((TextView) row(activity, 0).findViewById(R.id.name)).getText().toString());
        // Duration position 2 shows as Week and persons position 1 as 4, and the date reads
        // day-month-year.
        assertEquals("17-05-2030, Week, 4 personen", ((TextView) row(activity, 0).findViewById(R.id.info)).getText().toString());
        // New criteria start deactivated, shown by the search_disabled icon.
        assertEquals(R.drawable.search_disabled, shadowOf(((ImageView) row(activity, 0).findViewById(R.id.icon)).getBackground()).getCreatedFromResId());
        SearchCriteria stored = holidayParkDbAdapter.getSearchCriteriaList().get(0);
        // Park spinner position 2 was stored as DZ.
        assertEquals("DZ", stored.getParkId());

        // Activating starts NotificationService.
        menu(activity, 0, 0);
        assertTrue(holidayParkDbAdapter.getSearchCriteria(stored.getId()).isActivated());
        assertEquals(R.drawable.search_enabled, shadowOf(((ImageView) row(activity, 0).findViewById(R.id.icon)).getBackground()).getCreatedFromResId());
        assertEquals(NotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Editing shows the stored values and replaces the criteria's stored offers.
        LastMinuteItem lastMinuteItem = new LastMinuteItem();
        // An offer is stored under the criteria so the edit can be seen to remove it.
        lastMinuteItem.setDate(new Date());
        lastMinuteItem.setSearchCriteriaId(stored.getId());
        holidayParkDbAdapter.insertLastMinuteItem(lastMinuteItem);
        menu(activity, 0, 2);
        AlertDialog editDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The edit dialog opens at the stored spinner positions.
        assertEquals(2, ((Spinner) editDialog.findViewById(R.id.durationSpinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) editDialog.findViewById(R.id.numberOfPersonsSpinner)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) editDialog.findViewById(R.id.parkListSpinner)).getSelectedItemPosition());
        ((Spinner) editDialog.findViewById(R.id.numberOfPersonsSpinner)).setSelection(2);
        AlertDialog editNameDialog = clickOk(editDialog);
        // The name dialog is prefilled with the stored name.
        assertEquals("Zeeland in mei", ((EditText) shadowOf(editNameDialog).getView()).getText().toString());
        clickOk(editNameDialog);
        // Saving the edit removed the criteria's stored offers.
        assertEquals(0, holidayParkDbAdapter.countLastMinuteItems(stored.getId()));
        // The edited criteria stay activated, and the service reloads them.
        assertTrue(holidayParkDbAdapter.getSearchCriteria(stored.getId()).isActivated());
        assertEquals(NotificationService.ACTION_UPDATE, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());

        // The criteria are in the database, so a new activity shows them as they were.
        activity = controller.recreate().get();
        // Read from the database after recreate; persons position 2 shows as 6.
        assertEquals("17-05-2030, Week, 6 personen", ((TextView) row(activity, 0).findViewById(R.id.info)).getText().toString());

        menu(activity, 0, 1);
        assertFalse(holidayParkDbAdapter.getSearchCriteria(stored.getId()).isActivated());
        // Deactivating the only activated criteria stops the service.
        assertEquals(NotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // Reactivated first, so the delete acts on activated criteria and again stops the service.
        menu(activity, 0, 0);
        menu(activity, 0, 3);
        assertEquals(0, list(activity).getAdapter().getCount());
        assertTrue(holidayParkDbAdapter.getSearchCriteriaList().isEmpty());
        assertEquals(NotificationService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

    }

    @Test
    public void atMostFiveCriteriaAreActive() {
        // Six criteria for park BR; only the first five are activated.
        for (int i = 0; i < 6; i++) {
            SearchCriteria searchCriteria = new SearchCriteria();
            searchCriteria.setName("Criteria " + i);
            searchCriteria.setDuration("Week");
            searchCriteria.setParkId("BR");
            searchCriteria.setIsActivated(i < 5);
            holidayParkDbAdapter.insertSearchCriteria(searchCriteria);
        }
        SearchCriteriaListActivity activity = startFromHome().get();

        // Newest first: the sixth, inactive one heads the list.
        assertEquals("Criteria 5", ((TextView) row(activity, 0).findViewById(R.id.name)).getText().toString());
        // Activating the sixth shows the too-many dialog and activates nothing.
        menu(activity, 0, 0);
        AlertDialog tooMany = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.tooManySearchCriteria), shadowOf(tooMany).getMessage().toString());
        assertEquals(5, holidayParkDbAdapter.getActivatedSearchCriteriaList().size());
        // No service start was recorded, since nothing changed.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
