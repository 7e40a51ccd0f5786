/*
 * Lets the user list, create, edit, activate, deactivate and delete holiday park search criteria
 * stored through HolidayParkDbAdapter. The list is backed by a SearchCriteriaArrayAdapter that is
 * rebuilt from the database after each change. A long press on a row, or a row's more-options
 * button, opens a context menu whose item ids route to the handle methods. Creating or editing
 * goes through two dialogs in turn: showSearchCriteria binds the date, duration, persons and park
 * controls into fields shared with getSearchCriteriaToSave and onDateSet, then saveSearchCriteria
 * asks for a name and inserts or updates. After changes that affect activation, notifyService
 * starts or stops NotificationService depending on whether any criteria is still activated.
 */
package com.valneno.android.app.vakantieparkchecker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valneno.android.app.vakantieparkchecker.db.HolidayParkDbAdapter;
import com.valneno.android.app.vakantieparkchecker.domain.ParkListItem;
import com.valneno.android.app.vakantieparkchecker.domain.SearchCriteria;
import com.valneno.android.app.vakantieparkchecker.utils.Constants;
import com.valneno.android.app.vakantieparkchecker.utils.DateUtils;
import com.valneno.android.app.vakantieparkchecker.utils.ParkListStore;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity to maintain the search criteria.
 */
public class SearchCriteriaListActivity extends Activity implements DatePickerDialog.OnDateSetListener {
    /**
     * Obtained in onCreate and used for every read and write of search criteria, so it must be set
     * before any handler runs.
     */
    private HolidayParkDbAdapter holidayParkDbAdapter = null;
    /**
     * These four controls belong to the dialog most recently built by showSearchCriteria and are
     * replaced on each call. getSearchCriteriaToSave and onDateSet read them, so they only refer
     * to the dialog currently being edited.
     */
    private TextView dateTextView = null;
    private Spinner durationSpinner = null;
    private Spinner numberOfPersonsSpinner = null;
    private Spinner parkListSpinner = null;
    /**
     * Reassigned in onCreate and onConfigurationChanged, since each setContentView creates a new
     * list view; updateListView swaps its adapter.
     */
    private ListView searchCriteriaListView = null;

    /**
     * Gets the search criteria to save.
     * 
     * @return The search criteria.
     */
    private SearchCriteria getSearchCriteriaToSave() {
        // Builds a new object from the current dialog controls only. Id, name and activation are
        // left unset here and are copied in by the caller in showSearchCriteria.
        SearchCriteria searchCriteria = new SearchCriteria();

        // The Date comes from the tag, which initializeDateData and onDateSet keep in step with
        // the displayed text.
        searchCriteria.setDate((Date) dateTextView.getTag());
        // Duration is stored as the displayed name itself, which is how initializeDurationData
        // matches it back later.
        searchCriteria.setDuration((String) durationSpinner.getSelectedItem());

        int numberOfPersons = 0;
        // The spinner shows names, while the stored count comes from the parallel
        // numberOfPersonsValues array at the same position. If that array has no entry at the
        // position, 0 is stored.
        int index = numberOfPersonsSpinner.getSelectedItemPosition();
        int[] numberOfPersonsValues = getResources().getIntArray(R.array.numberOfPersonsValues);

        if (numberOfPersonsValues != null && numberOfPersonsValues.length > index) {
            numberOfPersons = numberOfPersonsValues[index];
        }

        searchCriteria.setNumberOfPersons(numberOfPersons);
        // The park spinner's items are ParkListItem objects, and only their id is kept in the
        // criteria.
        searchCriteria.setParkId(((ParkListItem) parkListSpinner.getSelectedItem()).getId());

        return searchCriteria;
    }

    /**
     * Handles the activation of a search criteria.
     * 
     * @param searchCriteria The search criteria to activate.
     */
    private void handleSearchCriteriaActivate(SearchCriteria searchCriteria) {
        // Counts activated criteria over the adapter currently shown, which holds the list last
        // read from the database.
        int numberOfActivated = 0;
        int numberOfSearchCriteria = searchCriteriaListView.getAdapter().getCount();

        for (int i = 0; i < numberOfSearchCriteria; ++i) {
            SearchCriteria sc = (SearchCriteria) searchCriteriaListView.getAdapter().getItem(i);

            if (sc.isActivated()) {
                numberOfActivated++;
            }
        }

        // At most five criteria may be active. With five already activated, a sixth is refused
        // with a message and nothing is written.
        if (numberOfActivated >= 5) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder
                .setMessage(getString(R.string.tooManySearchCriteria))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

            AlertDialog alert = builder.create();

            alert.show();
        } else {
            // Persisted before notifyService so its containsActivatedSearchCriteria check sees the
            // new state; the list is then reloaded to show the active icon.
            searchCriteria.setIsActivated(true);
            holidayParkDbAdapter.updateSearchCriteria(searchCriteria);
            notifyService();
            updateListView();
        }
    }

    /**
     * Handles the adding of a new search criteria.
     */
    private void handleSearchCriteriaAdd() {
        // A blank criteria has no id, so saving it later inserts a new row.
        showSearchCriteria(new SearchCriteria());
    }

    /**
     * Handles the de-activation of a search criteria.
     * 
     * @param searchCriteria The search criteria to de-activate.
     */
    private void handleSearchCriteriaDeactivate(SearchCriteria searchCriteria) {
        // The write happens before notifyService, which stops the service when this was the last
        // activated criteria.
        searchCriteria.setIsActivated(false);
        holidayParkDbAdapter.updateSearchCriteria(searchCriteria);
        updateListView();
        notifyService();
    }

    /**
     * Handles the deletion of a search criteria.
     * 
     * @param searchCriteria The search criteria to delete.
     */
    private void handleSearchCriteriaDelete(SearchCriteria searchCriteria) {
        // Deleting first lets both the reloaded list and the service check reflect the removal.
        holidayParkDbAdapter.deleteSearchCriteria(searchCriteria);
        updateListView();
        notifyService();
    }

    /**
     * Handles the editing of a search criteria.
     * 
     * @param searchCriteria The search criteria to edit.
     */
    private void handleSearchCriteriaEdit(SearchCriteria searchCriteria) {
        // show returns at once, so this list refresh happens before the user confirms;
        // saveSearchCriteria refreshes the list again once the edit is saved.
        showSearchCriteria(searchCriteria);
        updateListView();
    }

    /**
     * Initializes the date data in the specified text view.
     * 
     * @param dateTextView The date view to initialize.
     * @param searchCriteria The search criteria with the date.
     */
    private void initializeDateData(TextView dateTextView, final SearchCriteria searchCriteria) {
        // Stores the view in the shared field so that onDateSet and getSearchCriteriaToSave act on
        // this dialog's date.
        this.dateTextView = dateTextView;
        this.dateTextView.setTag(searchCriteria.getDate());
        this.dateTextView.setText(DateUtils.formatDate(searchCriteria.getDate()));
        // The picker opens at the date held by the criteria passed in; the chosen date reaches the
        // view through onDateSet.
        this.dateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerDialog(searchCriteria.getDate());
            }
        });
    }

    /**
     * Initializes the duration data in the specified spinner.
     * 
     * @param durationSpinner The duration spinner to initialize.
     * @param searchCriteria The search criteria with the duration.
     */
    private void initializeDurationData(Spinner durationSpinner, SearchCriteria searchCriteria) {
        this.durationSpinner = durationSpinner;

        // Fills the spinner from the durationNames resource and preselects the entry equal to the
        // stored duration. With no match, for example a null duration, the spinner keeps its
        // default first entry.
        String[] durationNames = getResources().getStringArray(R.array.durationNames);
        List<String> durationList = Arrays.asList(durationNames);
        StringArrayAdapter arrayAdapter = new StringArrayAdapter(this, android.R.id.text1, durationList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.durationSpinner.setAdapter(arrayAdapter);

        for (int i = 0; i < durationNames.length; ++i) {
            if (durationNames[i].equals(searchCriteria.getDuration())) {
                this.durationSpinner.setSelection(i);
                break;
            }
        }

        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * Initializes the number of persons data in the specified spinner.
     * 
     * @param numberOfPersonsSpinner The number of persons spinner to initialize.
     * @param searchCriteria The search criteria with the number of persons.
     */
    private void initializeNumberOfPersonsData(Spinner numberOfPersonsSpinner, SearchCriteria searchCriteria) {
        this.numberOfPersonsSpinner = numberOfPersonsSpinner;

        // Names and values come from two parallel resource arrays: names are shown and values are
        // matched.
        String[] numberOfPersonsNames = getResources().getStringArray(R.array.numberOfPersonsNames);
        List<String> numberOfPersonsList = Arrays.asList(numberOfPersonsNames);
        StringArrayAdapter arrayAdapter = new StringArrayAdapter(this, android.R.id.text1, numberOfPersonsList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.numberOfPersonsSpinner.setAdapter(arrayAdapter);

        int[] numberOfPersonsValues = getResources().getIntArray(R.array.numberOfPersonsValues);

        // For example, if the values array held 4 at position 3 and the criteria stores 4,
        // position 3 is selected and its name is displayed.
        for (int i = 0; i < numberOfPersonsValues.length; ++i) {
            if (numberOfPersonsValues[i] == searchCriteria.getNumberOfPersons()) {
                this.numberOfPersonsSpinner.setSelection(i);
                break;
            }
        }

        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * Initializes the park list data in the specified spinner.
     * 
     * @param parkSpinner The park spinner to initialize.
     * @param searchCriteria The search criteria with the park.
     */
    private void initializeParkListData(Spinner parkSpinner, SearchCriteria searchCriteria) {
        this.parkListSpinner = parkSpinner;

        // make sure ParkListStore is initialized
        ParkListStore.getInstance().initialize(this);
        // Only items of type Park are offered. A criteria whose park id matches none of them
        // leaves the first park selected.
        List<ParkListItem> parkList =
            ParkListStore.getInstance().getParkListItemList(ParkListItem.ParkListItemType.Park);
        ParkListItemArrayAdapter arrayAdapter = new ParkListItemArrayAdapter(this, android.R.id.text1, parkList);

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.parkListSpinner.setAdapter(arrayAdapter);

        for (int i = 0; i < parkList.size(); ++i) {
            // equals is called on the list item's id, so a null park id on a new criteria simply
            // matches nothing.
            if (parkList.get(i).getId().equals(searchCriteria.getParkId())) {
                this.parkListSpinner.setSelection(i);
                break;
            }
        }

        arrayAdapter.notifyDataSetChanged();
    }


    /**
     * Updates the notification service.
     */
    private void notifyService() {
        // The same intent serves both branches: with any activated criteria the service is started
        // with ACTION_UPDATE, otherwise it is stopped.
        Intent intent = new Intent(this, NotificationService.class);

        intent.setAction(NotificationService.ACTION_UPDATE);

        if (holidayParkDbAdapter.containsActivatedSearchCriteria()) {
            startService(intent);
        } else {
            stopService(intent);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // setContentView replaces the view tree, so the list view must be looked up and filled
        // again from the database; the old searchCriteriaListView is no longer on screen.
        setContentView(R.layout.searchcriterialist);

        SearchCriteriaArrayAdapter searchCriteriaArrayAdapter =
            new SearchCriteriaArrayAdapter(this, R.layout.searchcriterialistitem, holidayParkDbAdapter
                .getSearchCriteriaList());

        searchCriteriaListView = (ListView) findViewById(R.id.list);
        searchCriteriaListView.setAdapter(searchCriteriaArrayAdapter);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each menu item carries its criteria in its intent, where onCreateContextMenu put it.
        SearchCriteria searchCriteria = (SearchCriteria) item.getIntent().getSerializableExtra(Constants.SEARCHCRITERIA);

        // Item ids are positions in searchCriteriaMenuItems as assigned in onCreateContextMenu: 0
        // activate, 1 deactivate, 2 edit, 3 delete.
        switch (item.getItemId()) {
            case 0:
                handleSearchCriteriaActivate(searchCriteria);
                break;

            case 1:
                handleSearchCriteriaDeactivate(searchCriteria);
                break;

            case 2:
                handleSearchCriteriaEdit(searchCriteria);
                break;

            case 3:
                handleSearchCriteriaDelete(searchCriteria);
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The database adapter must exist before the list adapter below reads the stored criteria.
        holidayParkDbAdapter = HolidayParkDbAdapter.getInstance(this);

        this.setContentView(R.layout.searchcriterialist);

        // Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        SearchCriteriaArrayAdapter searchCriteriaArrayAdapter =
            new SearchCriteriaArrayAdapter(this, R.layout.searchcriterialistitem, holidayParkDbAdapter
                .getSearchCriteriaList());

        searchCriteriaListView = (ListView) findViewById(R.id.list);
        searchCriteriaListView.setAdapter(searchCriteriaArrayAdapter);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        SearchCriteria searchCriteria = null;

        // The criteria comes either from a long-pressed list row, by adapter position, or from the
        // tag that getView and its click listener set on a row's more-options button.
        if (v.getId() == android.R.id.list) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            searchCriteria = (SearchCriteria) searchCriteriaListView.getAdapter().getItem(info.position);
        } else if (v.getId() == R.id.moreOptions) {
            searchCriteria = (SearchCriteria) v.getTag();
        }

        // The menu is rebuilt for each opening, since which items appear depends on the chosen
        // criteria.
        menu.clear();
        menu.setHeaderTitle(searchCriteria.getName());

        String[] menuItems = getResources().getStringArray(R.array.searchCriteriaMenuItems);

        // Item i gets id and order i. Entry 0 is added only for an inactive criteria and entry 1
        // only for an active one, while every later entry is always added; an active criteria thus
        // gets entries 1, 2 and 3.
        for (int i = 0; i < menuItems.length; ++i) {
            Intent intent = new Intent();

            intent.putExtra(Constants.SEARCHCRITERIA, searchCriteria);

            if (i == 0 && !searchCriteria.isActivated()) {
                MenuItem menuItem = menu.add(Menu.NONE, i, i, menuItems[i]);

                menuItem.setIntent(intent);
            }

            if (i == 1 && searchCriteria.isActivated()) {
                MenuItem menuItem = menu.add(Menu.NONE, i, i, menuItems[i]);

                menuItem.setIntent(intent);
            }

            if (i > 1) {
                MenuItem menuItem = menu.add(Menu.NONE, i, i, menuItems[i]);

                menuItem.setIntent(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.searchcriteria, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The tag keeps the Date that getSearchCriteriaToSave reads, while the text shows it
        // formatted; the month is passed on as the picker gives it.
        dateTextView.setTag(DateUtils.getDate(year, month, day));
        dateTextView.setText(DateUtils.formatDate(year, month, day));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Goes up to MainActivity using an explicit intent.
                NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
                break;

            case R.id.action_add:
                handleSearchCriteriaAdd();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Saves the search criteria.
     * 
     * @param searchCriteria The search criteria to save.
     */
    private void saveSearchCriteria(final SearchCriteria searchCriteria) {
        // Second step of saving: asks for a name, then inserts or updates the criteria built by
        // showSearchCriteria.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText nameTextView =
            (EditText) getLayoutInflater().inflate(R.layout.searchcriteria_name, null);

        // An edited criteria brings its current name into the field; a new one has no name to
        // show.
        if (searchCriteria != null) {
            nameTextView.setText(searchCriteria.getName());
        }

        builder.setView(nameTextView);

        builder.setTitle(R.string.nameTitle);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Whitespace is trimmed first, so a name of only spaces counts as empty.
                String name = nameTextView.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    Toast
                        .makeText(SearchCriteriaListActivity.this, getText(R.string.saveSearchCriteriaMessage),
                            Toast.LENGTH_LONG).show();

                    // An empty name shows a message and reopens this prompt with the same
                    // criteria, so nothing is saved until a name is entered or the prompt is
                    // cancelled.
                    saveSearchCriteria(searchCriteria);
                } else {
                    searchCriteria.setName(name);

                    // A null id marks a criteria not yet stored; the insert returns the new id,
                    // which is set on the object.
                    if (searchCriteria.getId() == null) {
                        searchCriteria.setId(holidayParkDbAdapter.insertSearchCriteria(searchCriteria));
                    } else {
                        // Stored last-minute items are removed before the update, so none found
                        // under the previous parameters remain. The service then reloads the
                        // criteria it checks.
                        holidayParkDbAdapter.deleteLastMinuteItemsForSearchCriteria(searchCriteria);
                        holidayParkDbAdapter.updateSearchCriteria(searchCriteria);
                        notifyService();
                    }

                    // Both branches reload the list so that the new row or changed values appear.
                    updateListView();
                }
            }
        });

        // Cancel closes the prompt without saving, and the values picked in the first dialog are
        // dropped.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Shows the date picker dialog.
     * 
     * @param date The date to show.
     */
    private void showDatePickerDialog(Date date) {
        // Calendar.MONTH is zero-based, matching what DatePickerDialog takes and what onDateSet
        // receives.
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        // This activity is the listener, so the chosen date arrives in onDateSet.
        DatePickerDialog datePickerDialog =
            new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));

        // Shows the calendar view instead of the spinner wheels.
        datePickerDialog.getDatePicker().setCalendarViewShown(true);
        datePickerDialog.getDatePicker().setSpinnersShown(false);
        datePickerDialog.show();
    }

    /**
     * Shows a search criteria in a dialog.
     * 
     * @param searchCriteria The search criteria to show.
     */
    private void showSearchCriteria(final SearchCriteria searchCriteria) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.dialog_searchcriteria, null);

        // Each initializer also stores its control in a field, so the fields now point at this
        // dialog's views and its OK button reads them through getSearchCriteriaToSave.
        initializeDateData((TextView) view.findViewById(R.id.dateTextView), searchCriteria);
        initializeDurationData((Spinner) view.findViewById(R.id.durationSpinner), searchCriteria);
        initializeNumberOfPersonsData((Spinner) view.findViewById(R.id.numberOfPersonsSpinner), searchCriteria);
        initializeParkListData((Spinner) view.findViewById(R.id.parkListSpinner), searchCriteria);

        builder.setView(view);

        // A new criteria has no name yet, so a generic title is used.
        if (searchCriteria.getName() == null) {
            builder.setTitle(R.string.searchCriteriaTitle);
        } else {
            builder.setTitle(searchCriteria.getName());
        }

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A fresh object is built from the dialog's views. Copying the id decides between
                // update and insert in saveSearchCriteria, copying the name prefills the name
                // prompt, and copying the activation keeps an activated criteria activated.
                SearchCriteria sc = getSearchCriteriaToSave();

                sc.setId(searchCriteria.getId());
                sc.setName(searchCriteria.getName());
                sc.setIsActivated(searchCriteria.isActivated());
                saveSearchCriteria(sc);
            }
        });

        // Cancel leaves the stored criteria as it was; nothing is written.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Updates the search criteria list view.
     */
    private void updateListView() {
        // A new adapter over a fresh database read replaces the old one, and invalidate redraws
        // the list.
        SearchCriteriaArrayAdapter searchCriteriaArrayAdapter =
            new SearchCriteriaArrayAdapter(this, R.layout.searchcriterialistitem, holidayParkDbAdapter
                .getSearchCriteriaList());

        searchCriteriaListView.setAdapter(searchCriteriaArrayAdapter);
        searchCriteriaListView.invalidate();
    }

    /** The array adapter for search criteria. */
    private class SearchCriteriaArrayAdapter extends ArrayAdapter<SearchCriteria> {

        /**
         * Constructs a new instance.
         * 
         * @param context The context.
         * @param textViewResourceId The resource identifier to get the text view for this adapter.
         * @param objects The objects to present.
         */
        public SearchCriteriaArrayAdapter(Context context, int textViewResourceId, List<SearchCriteria> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Formats the information of a search criteria.
         * 
         * @param searchCriteria The search criteria.
         * @return The formatted search criteria information.
         */
        private String formatSearchCriteriaInfo(SearchCriteria searchCriteria) {
            // Fills the searchCriteriaFormat pattern with the date as dd-MM-yyyy, the duration
            // name and the person count, as arguments 0, 1 and 2.
            return MessageFormat.format(getString(R.string.searchCriteriaFormat), DateUtils.formatDate(
                searchCriteria.getDate(), "dd-MM-yyyy"), searchCriteria.getDuration(), searchCriteria
                .getNumberOfPersons());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView. The context is cast to
            // Activity, so the adapter must be created with an activity.
            View row = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.searchcriterialistitem, parent, false);
            final SearchCriteria searchCriteria = getItem(position);

            ImageButton moreOptionsButton = (ImageButton) row.findViewById(R.id.moreOptions);

            // The tag lets onCreateContextMenu find which criteria the button belongs to.
            moreOptionsButton.setTag(searchCriteria);

            ImageView iconImageView = (ImageView) row.findViewById(R.id.icon);
            TextView infoTextView = (TextView) row.findViewById(R.id.info);
            TextView nameTextView = (TextView) row.findViewById(R.id.name);

            infoTextView.setText(formatSearchCriteriaInfo(searchCriteria));
            nameTextView.setText(searchCriteria.getName());

            // Active criteria get the enabled icon and a bold name; inactive ones get the disabled
            // icon and normal type.
            if (searchCriteria.isActivated()) {
                iconImageView.setBackgroundResource(R.drawable.search_enabled);
                nameTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                iconImageView.setBackgroundResource(R.drawable.search_disabled);
                nameTextView.setTypeface(Typeface.DEFAULT);
            }

            moreOptionsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Registering and opening the context menu on the button itself calls
                    // onCreateContextMenu with the button as v, which then reads the criteria from
                    // this tag.
                    v.setTag(searchCriteria);
                    registerForContextMenu(v);
                    openContextMenu(v);
                }
            });

            return row;
        }
    }
}
