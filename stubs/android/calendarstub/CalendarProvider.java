/*
 * Stand-in: the device's calendar provider (authority com.android.calendar) belongs to the host,
 * and Robolectric has none. This keeps the events and reminders the app inserts through
 * CalendarContract and answers queries on them. The start (StartApp) and the tests register it;
 * the app's manifest does not.
 */
package calendarstub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/** CalendarContract.Events and Reminders (content://com.android.calendar/events, /reminders). */
public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The tables live only in memory, unlike the device's provider, which keeps events across
        // restarts.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, dtstart INTEGER, dtend INTEGER,"
                + " title TEXT, description TEXT, eventLocation TEXT, eventTimezone TEXT)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
        return true;
    }

    /** The table that the address's first path segment names. */
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertOrThrow(table(uri), null, values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The device's provider updates rows; this throws.
        throw new UnsupportedOperationException("not used by the app");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("not used by the app");
    }
}
