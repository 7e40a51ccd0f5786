/*
 * Defines the SQLite schema for two tables and creates it when the database file is first made.
 * One table holds search criteria with an autoincrement integer id; the other holds last minute
 * items linked to a search criteria by its scId column. The Android open helper runs onCreate once
 * for a new database at version 1. HolidayParkDbAdapter opens the database through this helper and
 * queries both tables by the public table names.
 */
package com.valneno.android.app.vakantieparkchecker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HolidayParkSQLiteOpenHelper extends SQLiteOpenHelper {
    /**
     * Database name
     */
    public static final String DATABASE_NAME       = "holidayparkDB";
    /**
     * Table names
     */
    public static final String LMI_TABLE_NAME      = "lastMinuteItem";
    /**
     * The adapter's queries and its column constants use these names, so they must stay in step
     * with the CREATE TABLE statements below.
     */
    public static final String SC_TABLE_NAME       = "searchCriteria";
    /**
     * When this value is raised, the helper calls onUpgrade for any database file created with a
     * lower value instead of running onCreate again.
     */
    private static final int DATABASE_VERSION      = 1;
    /**
     * The SQL to create the last minute item table
     */
    private static final String LASTMINUTEITEM_TABLE_CREATE = 
                                                           "CREATE TABLE " + LMI_TABLE_NAME + " (" +
                                                           "id TEXT, " +
                                                           "accommodationId TEXT, " +
                                                           "date TEXT, " +
                                                           "description TEXT, " +
                                                           "facilityIndicator INTEGER, " +
                                                           "forPrice INTEGER, " +
                                                           "fromPrice INTEGER, " +
                                                           "imageId TEXT, " +
                                                           "numberOfNights INTEGER, " +
                                                           "offerId TEXT, " +
                                                           "parkId TEXT, " +
                                                           "scId INTEGER, " +
                                                           "FOREIGN KEY (scId) REFERENCES " + SC_TABLE_NAME + " (id) );";
    /**
     * The SQL to create the search criteria table
     */
    private static final String SEARCHCRITERIA_TABLE_CREATE = 
                                                            "CREATE TABLE " + SC_TABLE_NAME + " (" +
                                                            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                                            "name TEXT, " +
                                                            "date TEXT, " +
                                                            "duration TEXT, " +
                                                            "isActivated INTEGER, " +
                                                            "numberOfPersons INTEGER, " +
                                                            "parkId TEXT, " +
                                                            "sourceId INTEGER);";

    /**
     * Constructor for the database creator
     * 
     * @param context
     */
    public HolidayParkSQLiteOpenHelper(final Context context) {
        // A null cursor factory gives the default cursors; the file is opened or created only on
        // the first getWritableDatabase or getReadableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // SQLite accepts a foreign key that names a table not yet created, so the last minute
        // table can be created first.
        sqLiteDatabase.execSQL(LASTMINUTEITEM_TABLE_CREATE);
        sqLiteDatabase.execSQL(SEARCHCRITERIA_TABLE_CREATE);
    }

    /**
     * Empty body, so an upgrade keeps the existing tables and rows unchanged.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
    }
}
