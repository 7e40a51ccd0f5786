package com.valneno.android.app.vakantieparkchecker.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.valneno.android.app.vakantieparkchecker.domain.LastMinuteItem;
import com.valneno.android.app.vakantieparkchecker.domain.SearchCriteria;
import com.valneno.android.app.vakantieparkchecker.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HolidayParkDbAdapter {
    /**
     * Last minute item column names.
     */
    public static final String LMI_ID                = "id";
    public static final String LMI_ACCOMMODATIONID   = "accommodationId";
    public static final String LMI_DATE              = "date";
    public static final String LMI_DESCRIPTION       = "description";
    public static final String LMI_FACILITYINDICATOR = "facilityIndicator";
    public static final String LMI_FORPRICE          = "forPrice";
    public static final String LMI_FROMPRICE         = "fromPrice";
    public static final String LMI_IMAGEID           = "imageId";
    public static final String LMI_NUMBEROFNIGHT     = "numberOfNights";
    public static final String LMI_OFFERID           = "offerId";
    public static final String LMI_PARKID            = "parkId";
    public static final String LMI_SEARCHCRITERIAID  = "scId";

    /**
     * The order of these names does not matter, because rows are read by column name. Each name
     * must exist in the table, or the query fails.
     */
    public static final String[] LMI_COLUMNS = new String[] { LMI_ACCOMMODATIONID,
                                                              LMI_DATE,
                                                              LMI_DESCRIPTION,
                                                              LMI_FACILITYINDICATOR,
                                                              LMI_FORPRICE,
                                                              LMI_FROMPRICE,
                                                              LMI_ID,
                                                              LMI_IMAGEID,
                                                              LMI_NUMBEROFNIGHT,
                                                              LMI_OFFERID,
                                                              LMI_PARKID,
                                                              LMI_SEARCHCRITERIAID};
    
    /**
     * Search criteria column names.
     */
    public static final String SC_ID               = "id";
    public static final String SC_NAME             = "name";
    public static final String SC_DATE             = "date";
    public static final String SC_DURATION         = "duration";
    public static final String SC_ISACTIVATED      = "isActivated";
    public static final String SC_NUMBEROFPERSONS  = "numberOfPersons";
    public static final String SC_PARKID           = "parkId";
    public static final String SC_SOURCEID         = "sourceId";
    
    /**
     * The order of these names does not matter, because fillSearchCriteria reads by column name.
     */
    public static final String[] SC_COLUMNS = new String[] { SC_ID,
                                                             SC_NAME,
                                                             SC_DATE,
                                                             SC_DURATION,
                                                             SC_ISACTIVATED,
                                                             SC_NUMBEROFPERSONS,
                                                             SC_PARKID,
                                                             SC_SOURCEID };

    /**
     * A single instance shared by every caller. closeHolidayParkDbAdapter resets it to null.
     */
    private static HolidayParkDbAdapter holidayParkDbAdapter = null;
    private SQLiteDatabase database = null;
    private SQLiteOpenHelper sqLiteOpenHelper = null;

    /**
     * Constructor for the database adapter, only for internal use
     *
     * @param context
     */
    private HolidayParkDbAdapter(final Context context) {
        super();
        // The helper owns the connection, and database is the writable handle it opens.
        sqLiteOpenHelper = new HolidayParkSQLiteOpenHelper(context);
        try {
            database = sqLiteOpenHelper.getWritableDatabase();
        } catch (SQLException sqlException) {
            // Without a database the adapter can't work; the next getInstance call tries again.
            throw sqlException;
        }
    }

    /**
     * Get the one and only instance of an HolidayParkDbAdapter
     *
     * @param context
     * @return the instance of the HolidayParkDbAdapter
     */
    public static HolidayParkDbAdapter getInstance(final Context context) {
        // The instance is created on the first call. Later calls ignore the context they pass in.
        if (holidayParkDbAdapter == null) {
            holidayParkDbAdapter = new HolidayParkDbAdapter(context);
        }
        return holidayParkDbAdapter;
    }

    /**
     * Close the adapter
     */
    public void closeHolidayParkDbAdapter() {
        // Closing the helper also closes its database, so this instance must not be used
        // afterwards.
        sqLiteOpenHelper.close();
        // The next getInstance call creates a new adapter
        holidayParkDbAdapter = null;
    }

    /**
     * Checks can the current database contains one or more activated search criteria.
     * 
     * @return true if one or more activated search criteria are contains, otherwise false
     */
    public boolean containsActivatedSearchCriteria() {
        StringBuilder sql = new StringBuilder();
        // Matches the 1 that fillContentValues writes for an activated search criteria.
        sql.append("select count(*) from searchCriteria where isActivated = 1");
        SQLiteStatement statement = database.compileStatement(sql.toString());
        long count = statement.simpleQueryForLong();
        statement.close();
        return count > 0;
    }

    /**
     * Check the current database contains the provided last minute item
     * 
     * @param lastMinuteItem
     *            the last minute item that need to be checked
     * @return true if the database contains the last minute item otherwise false
     */
    public boolean containsLastMinuteItemAccommodationId(final LastMinuteItem lastMinuteItem) {
        Cursor cursor = null;
        boolean returnValue = false;
        // Matches the accommodation only within one search criteria. The same accommodation stored
        // under another criteria does not count.
        String WHERE_CLAUSE = LMI_ACCOMMODATIONID + " = ? AND " + LMI_SEARCHCRITERIAID + " = ?";
        // getSearchCriteriaId() must not be null here, or toString() throws.
        String[] WHERE_ARGS = { lastMinuteItem.getAccommodationId(), lastMinuteItem.getSearchCriteriaId().toString() };
        cursor = database.query(HolidayParkSQLiteOpenHelper.LMI_TABLE_NAME, new String[] { LMI_ACCOMMODATIONID,
                                                                                           LMI_SEARCHCRITERIAID },
                                WHERE_CLAUSE, WHERE_ARGS, null, null, null);
        // Only whether a row exists matters, so the query projects just the two key columns.
        if (cursor != null && cursor.moveToFirst()) {
            returnValue = true;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Check the current database contains the provided last minute item
     * 
     * @param lastMinuteItem
     *            the last minute item that need to be checked
     * @return true if the database contains the last minute item otherwise false
     */
    public boolean containsLastMinuteItem(final LastMinuteItem lastMinuteItem) {
        Cursor cursor = null;
        boolean returnValue = false;
        String WHERE_CLAUSE = LMI_OFFERID + " = ? AND " + LMI_SEARCHCRITERIAID + " = ?";
        // String.valueOf turns a null id into the text "null" instead of throwing. That text is
        // then compared like any other value.
        String[] WHERE_ARGS = { String.valueOf(lastMinuteItem.getOfferId()),
                                String.valueOf(lastMinuteItem.getSearchCriteriaId()) };
        cursor = database.query(HolidayParkSQLiteOpenHelper.LMI_TABLE_NAME,
                                new String[] { LMI_OFFERID, LMI_SEARCHCRITERIAID }, WHERE_CLAUSE, WHERE_ARGS,
                                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            returnValue = true;
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return returnValue;
    }

    /**
     * Count the number of last minute items for a search criteria
     * 
     * @param searchCriteriaId
     *            the search criteria identifier
     * @return count the number of last minute items
     */
    public int countLastMinuteItems(final Integer searchCriteriaId) {
        StringBuilder sql = new StringBuilder();
        // The id is appended to the SQL text. A null id gives "scId = null", which is never true
        // in SQL, so the count is 0.
        sql.append("select count(*) from lastMinuteItem where scId = ").append(searchCriteriaId);
        SQLiteStatement statement = database.compileStatement(sql.toString());
        long count = statement.simpleQueryForLong();
        statement.close();
        return (int) count;
    }

    public int deleteLastMinuteItem(final LastMinuteItem lastMinuteItem) {
        String WHERE_CLAUSE = LMI_OFFERID + " = ? AND " + LMI_SEARCHCRITERIAID + " = ?";
        // Both ids must be set: the criteria id because of toString(), and the offer id because it
        // is bound as an argument. Returns the number of rows removed, or 0 if none matched.
        String[] WHERE_ARGS = { lastMinuteItem.getOfferId(), lastMinuteItem.getSearchCriteriaId().toString() };
        return database.delete(HolidayParkSQLiteOpenHelper.LMI_TABLE_NAME, WHERE_CLAUSE, WHERE_ARGS);
    }

    /**
     * Deletes all the last minute items with the provided search criteria.
     * 
     * @param searchCriteria
     *            the search criteria that define the last minute items that needs to be deleted.
     */
    public void deleteLastMinuteItemsForSearchCriteria(final SearchCriteria searchCriteria) {
        // Deleting a search criteria does not delete its items, so this call removes them
        // separately.
        database.delete(HolidayParkSQLiteOpenHelper.LMI_TABLE_NAME,
                        HolidayParkDbAdapter.LMI_SEARCHCRITERIAID + " = " + searchCriteria.getId(), null);
    }

    /**
     * Deletes the provided search criteria.
     * 
     * @param searchCriteria
     *            the search criteria that needs to be deleted
     */
    public void deleteSearchCriteria(final SearchCriteria searchCriteria) {
        // Removes only the criteria row. Its last minute items remain until
        // deleteLastMinuteItemsForSearchCriteria is called for it.
        database.delete(HolidayParkSQLiteOpenHelper.SC_TABLE_NAME, HolidayParkDbAdapter.SC_ID + " = "
                + searchCriteria.getId(), null);
    }

    /**
     * Note that the id is not set in the content values.
     * 
     * @param lastMinuteItem
     */
    private ContentValues fillContentValues(final LastMinuteItem lastMinuteItem) {
        // Because the id is left out, an update keeps the stored id.
        ContentValues contentValues = new ContentValues();
        contentValues.put(LMI_ACCOMMODATIONID, lastMinuteItem.getAccommodationId());
        // Stored as text. fillLastMinuteItem reads it back with DateUtils.parseDate, so the two
        // formats must agree.
        contentValues.put(LMI_DATE, DateUtils.formatDefaultDate(lastMinuteItem.getDate()));
        contentValues.put(LMI_DESCRIPTION, lastMinuteItem.getDescription());
        contentValues.put(LMI_FACILITYINDICATOR, lastMinuteItem.getFacilitiesIndicator());
        contentValues.put(LMI_FORPRICE, lastMinuteItem.getForPrice());
        contentValues.put(LMI_FROMPRICE, lastMinuteItem.getFromPrice());
        contentValues.put(LMI_IMAGEID, lastMinuteItem.getImageId());
        contentValues.put(LMI_NUMBEROFNIGHT, lastMinuteItem.getNumberOfNights());
        contentValues.put(LMI_OFFERID, lastMinuteItem.getOfferId());
        contentValues.put(LMI_PARKID, lastMinuteItem.getParkId());
        contentValues.put(LMI_SEARCHCRITERIAID, lastMinuteItem.getSearchCriteriaId());
        return contentValues;
    }

    /**
     * Note that the id is not set in the content values.
     * 
     * @param searchCriteria
     */
    private ContentValues fillContentValues(final SearchCriteria searchCriteria) {
        // Without the id, an insert lets AUTOINCREMENT choose it, and an update leaves the row's
        // key unchanged.
        ContentValues contentValues = new ContentValues();
        contentValues.put(SC_DATE, DateUtils.formatDefaultDate(searchCriteria.getDate()));
        contentValues.put(SC_DURATION, searchCriteria.getDuration());
        // Stored as 1 or 0. Queries filter on "= 1", and fillSearchCriteria treats only 1 as
        // activated.
        contentValues.put(SC_ISACTIVATED, searchCriteria.isActivated() ? 1 : 0);
        contentValues.put(SC_NAME, searchCriteria.getName());
        contentValues.put(SC_NUMBEROFPERSONS, searchCriteria.getNumberOfPersons());
        contentValues.put(SC_PARKID, searchCriteria.getParkId());
        return contentValues;
    }

    /**
     * Fill the last minute item from the provided cursor. This method does not moveToNext or the
     * like
     * 
     * @param lastMinuteItem
     * @param cursor
     */
    private void fillLastMinuteItem(final LastMinuteItem lastMinuteItem, final Cursor cursor) {
        // Columns are read by name, so the query must project every one of them. getColumnIndex
        // returns -1 for a column that is not in the cursor, and reading that index fails.
        lastMinuteItem.setAccommodationId(cursor.getString(cursor.getColumnIndex(LMI_ACCOMMODATIONID)));
        lastMinuteItem.setDate(DateUtils.parseDate(cursor.getString(cursor.getColumnIndex(LMI_DATE))));
        lastMinuteItem.setDescription(cursor.getString(cursor.getColumnIndex(LMI_DESCRIPTION)));
        lastMinuteItem.setFacilitiesIndicator(cursor.getInt(cursor.getColumnIndex(LMI_FACILITYINDICATOR)));
        lastMinuteItem.setForPrice(cursor.getInt(cursor.getColumnIndex(LMI_FORPRICE)));
        lastMinuteItem.setFromPrice(cursor.getInt(cursor.getColumnIndex(LMI_FROMPRICE)));
        lastMinuteItem.setId(cursor.getString(cursor.getColumnIndex(LMI_ID)));
        lastMinuteItem.setImageId(cursor.getString(cursor.getColumnIndex(LMI_IMAGEID)));
        lastMinuteItem.setNumberOfNights(cursor.getInt(cursor.getColumnIndex(LMI_NUMBEROFNIGHT)));
        lastMinuteItem.setOfferId(cursor.getString(cursor.getColumnIndex(LMI_OFFERID)));
        lastMinuteItem.setParkId(cursor.getString(cursor.getColumnIndex(LMI_PARKID)));
        lastMinuteItem.setSearchCriteriaId(cursor.getInt(cursor.getColumnIndex(LMI_SEARCHCRITERIAID)));
    }

    /**
     * Fill the search criteria from the provided cursor. This method does not moveToNext or the
     * like
     * 
     * @param searchCriteria
     * @param cursor
     */
    private void fillSearchCriteria(final SearchCriteria searchCriteria, final Cursor cursor) {
        // Reads by name like fillLastMinuteItem, so the cursor must include every column read
        // here.
        searchCriteria.setId(cursor.getInt(cursor.getColumnIndex(SC_ID)));
        searchCriteria.setDate(DateUtils.parseDate(cursor.getString(cursor.getColumnIndex(SC_DATE))));
        searchCriteria.setDuration(cursor.getString(cursor.getColumnIndex(SC_DURATION)));
        searchCriteria.setIsActivated(cursor.getInt(cursor.getColumnIndex(SC_ISACTIVATED)) == 1);
        searchCriteria.setName(cursor.getString(cursor.getColumnIndex(SC_NAME)));
        searchCriteria.setNumberOfPersons(cursor.getInt(cursor.getColumnIndex(SC_NUMBEROFPERSONS)));
        searchCriteria.setParkId(cursor.getString(cursor.getColumnIndex(SC_PARKID)));
    }

    /**
     * Retrieve the list with the active search criteria from the database
     * 
     * @return the list with the active search criteria
     */
    public List<SearchCriteria> getActivatedSearchCriteriaList() {
        // Returns an empty list, never null, when nothing matches.
        List<SearchCriteria> searchCriteriaList = new ArrayList<SearchCriteria>();
        Cursor cursor;
        cursor = database.query(HolidayParkSQLiteOpenHelper.SC_TABLE_NAME, SC_COLUMNS, HolidayParkDbAdapter.SC_ISACTIVATED + " = 1", null,
                                null, null, HolidayParkDbAdapter.SC_ID + " DESC");
        if (cursor != null && cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                SearchCriteria searchCriteria = new SearchCriteria();
                fillSearchCriteria(searchCriteria, cursor);
                searchCriteriaList.add(searchCriteria);
                cursor.moveToNext();
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return searchCriteriaList;
    }

    /**
     * Get the last minute item with the offer and search criteria identifiers of the provided one.
     * 
     * @param lmi
     *            the last minute item
     * @return the stored last minute item, or null if not found
     */
    public LastMinuteItem getLastMinuteItem(final LastMinuteItem lmi) {
        // Returns null when no row matches. If several rows match, only the first is returned, and
        // without ORDER BY which row comes first is not defined.
        LastMinuteItem lastMinuteItem = null;
        String WHERE_CLAUSE = LMI_SEARCHCRITERIAID + " = ? AND " + LMI_OFFERID + " = ?";
        // The arguments follow the order of the placeholders in the clause: criteria id first,
        // then offer id.
        String[] WHERE_ARGS = { String.valueOf(lmi.getSearchCriteriaId()), String.valueOf(lmi.getOfferId()) };
        Cursor cursor;
        cursor = database.query(HolidayParkSQLiteOpenHelper.LMI_TABLE_NAME, LMI_COLUMNS, WHERE_CLAUSE, WHERE_ARGS,
                                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            lastMinuteItem = new LastMinuteItem();
            fillLastMinuteItem(lastMinuteItem, cursor);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return lastMinuteItem;
    }

    /**
     * Get the last minute item with the accommodation and search criteria identifiers of the
     * provided one.
     * 
     * @param lmi
     *            the last minute item
     * @return the stored last minute item, or null if not found
     */
    public LastMinuteItem getLastMinuteItemAccommodationId(final LastMinuteItem lmi) {
        // Returns null when no row matches. If several rows match, only the first is returned.
        LastMinuteItem lastMinuteItem = null;
        String WHERE_CLAUSE = LMI_ACCOMMODATIONID + " = ? AND " + LMI_SEARCHCRITERIAID + " = ?";
        // getSearchCriteriaId() must not be null here, or toString() throws.
        String[] WHERE_ARGS = { lmi.getAccommodationId(), lmi.getSearchCriteriaId().toString() };
        Cursor cursor;
        cursor = database.query(HolidayParkSQLiteOpenHelper.LMI_TABLE_NAME, LMI_COLUMNS, WHERE_CLAUSE, WHERE_ARGS, null, null,
                                null);
        if (cursor != null && cursor.moveToFirst()) {
            lastMinuteItem = new LastMinuteItem();
            fillLastMinuteItem(lastMinuteItem, cursor);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return lastMinuteItem;
    }

    /**
     * Gets the list with the last minute items for the search criteria with the provided search
     * criteria identifier.
     * 
     * @param searchCriteriaId
     *            the id of the search criteria
     * @return the list with the last minute items for the provided search criteria
     */
    public List<LastMinuteItem> getLastMinuteItemList(final Integer searchCriteriaId) {
        List<LastMinuteItem> lastMinuteItemList = new ArrayList<LastMinuteItem>();
        Cursor cursor;
        // The id column is TEXT, so this sorts as text, not as numbers. For example, "10" comes
        // before "9".
        cursor = database.query(HolidayParkSQLiteOpenHelper.LMI_TABLE_NAME, LMI_COLUMNS,
                                LMI_SEARCHCRITERIAID + " = " + searchCriteriaId, null, null, null, LMI_ID + " ASC");
        if (cursor != null && cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                LastMinuteItem lastMinuteItem = new LastMinuteItem();
                fillLastMinuteItem(lastMinuteItem, cursor);
                lastMinuteItemList.add(lastMinuteItem);
                cursor.moveToNext();
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return lastMinuteItemList;
    }

    /**
     * Retrieve the search criteria from the database with the provided identifier
     * 
     * @param searchCriteriaId
     *            the identifier of the search criteria
     * @return the search criteria with the identifier
     */
    public SearchCriteria getSearchCriteria(final Integer searchCriteriaId) {
        SearchCriteria searchCriteria = null;
        Cursor cursor;
        // A null id gives "id = null", which matches no row, so this returns null.
        cursor = database.query(HolidayParkSQLiteOpenHelper.SC_TABLE_NAME, SC_COLUMNS,
                                HolidayParkDbAdapter.SC_ID + " = " + searchCriteriaId, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            searchCriteria = new SearchCriteria();
            fillSearchCriteria(searchCriteria, cursor);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return searchCriteria;
    }

    /**
     * Retrieve the list with the search criteria from the database
     * 
     * @return the list with the search criteria
     */
    public List<SearchCriteria> getSearchCriteriaList() {
        List<SearchCriteria> searchCriteriaList = new ArrayList<SearchCriteria>();
        Cursor cursor;
        cursor = database.query(HolidayParkSQLiteOpenHelper.SC_TABLE_NAME, SC_COLUMNS, null, null, null, null, HolidayParkDbAdapter.SC_ID + " DESC");
        if (cursor != null && cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                SearchCriteria searchCriteria = new SearchCriteria();
                fillSearchCriteria(searchCriteria, cursor);
                searchCriteriaList.add(searchCriteria);
                cursor.moveToNext();
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return searchCriteriaList;
    }

    /**
     * Insert the last minute item in the database
     * 
     * @param lastMinuteItem
     *            the last minute item that needs to be inserted in the database
     * @return the row id of the inserted row, or -1 on error
     */
    public int insertLastMinuteItem(final LastMinuteItem lastMinuteItem) {
        ContentValues contentValues = fillContentValues(lastMinuteItem);
        // The returned value is the SQLite row id, not the id column, which is a separate TEXT
        // column. Insert returns -1 on failure.
        return (int) database.insert(HolidayParkSQLiteOpenHelper.LMI_TABLE_NAME, null, contentValues);
    }

    /**
     * Insert the search criteria in the database
     * 
     * @param searchCriteria
     *            the search criteria that needs to be inserted in the database
     * @return the row id of the inserted row, or -1 on error
     */
    public int insertSearchCriteria(final SearchCriteria searchCriteria) {
        ContentValues contentValues = fillContentValues(searchCriteria);
        // The id column is INTEGER PRIMARY KEY, so the returned row id is also the new search
        // criteria id. Insert returns -1 on failure, and -1 stays -1 after the cast to int.
        return (int) database.insert(HolidayParkSQLiteOpenHelper.SC_TABLE_NAME, null, contentValues);
    }

    /**
     * Update the last minute item in the database
     * 
     * @param lastMinuteItem
     *            the last minute item that needs to be updated in the database
     */
    public void updateLastMinuteItem(final LastMinuteItem lastMinuteItem) {
        ContentValues contentValues = fillContentValues(lastMinuteItem);
        database.update(HolidayParkSQLiteOpenHelper.LMI_TABLE_NAME, contentValues,
                        HolidayParkDbAdapter.LMI_ID + " = ?", new String[] { String.valueOf(lastMinuteItem.getId()) });
    }

    /**
     * Update the search criteria in the database
     * 
     * @param searchCriteria
     *            the search criteria that needs to be updated in the database
     */
    public void updateSearchCriteria(final SearchCriteria searchCriteria) {
        ContentValues contentValues = fillContentValues(searchCriteria);
        // Overwrites every column except id with the values from the object.
        database.update(HolidayParkSQLiteOpenHelper.SC_TABLE_NAME, contentValues,
                        HolidayParkDbAdapter.SC_ID + " = " + searchCriteria.getId(), null);
    }
}
