/*
 * Keeps a local SQLite copy of bus routes, one table per language, and syncs it from a remote
 * change feed. The constructor reads the language from a string resource and derives the table
 * name and SharedPreferences names from it into static fields, so every instance shares them.
 * open() builds a DatabaseHelper that creates or rebuilds both tables, and the read and delete
 * methods each open and close their own connection. upload() fetches rows newer than the stored
 * date and item marker, maps route types to the display language, upserts or deletes by NAME, and
 * then stores the new marker.
 */
package tms.tw.model;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import tms.tw.governmentcase.taipeitranwell_eng.R;

public class DB {
    // SQLite DB
    public static String table_Routes = "Routes";
    public static final String NAME = "NAME";
    public static final String ROUTETYPE = "ROUTETYPE";
    public static final String DEPARTURE = "DEPARTURE";
    public static final String DESTINATION = "DESTINATION";
    public static final String IsLowBottomBus = "IsLowBottomBus";
    public static final String IsNTPCBus = "IsNTPCBus";
    public static final String Rid = "Rid";
    public static final String updateDate = "updateDate";
    public static final String seq = "seq";
    /**
     * Column order used by every query and by the insert and update values in upload. Each name
     * must also be a key in every change row, because upload calls toString on each value.
     */
    public static final String[] col = { NAME, ROUTETYPE, DEPARTURE, DESTINATION, IsLowBottomBus, IsNTPCBus, Rid, updateDate, seq };
    /**
     * isDelete and updateItem are keys read only from change rows, not table columns: an isDelete
     * of "1" removes the route, and the updateItem of the last row becomes the stored item marker.
     */
    public static String isDelete = "isDelete";
    public static String updateItem = "updateItem";
    // 語言
    public static final String CHT = "cht";
    public static final String ENG = "eng";
    /**
     * Overwritten by the constructor from R.string.lang. onUpgrade compares it with CHT and ENG to
     * decide which other language's markers to reset.
     */
    public static String lang = CHT;
    // 呼叫http
    private HttpGetURL http = null;
    private SharedPreferences settings;
    /**
     * These are base names; the constructor appends "_" plus the language. For example, lang "eng"
     * gives the file "maxdate_eng" and the keys "date_eng", "item_eng" and "UpladDate_eng".
     */
    public static String SharedName = "maxdate";
    public static String SharedKeyMaxDate = "date";
    public static String SharedKeyMaxItem = "item";
    public static String SharedKeyUpladDate = "UpladDate";
    /**
     * Not suffixed: upload reads the display language from this one shared file under the key
     * LANG.
     */
    public static final String SharedLangName = "SharedLang";
    public static final String SharedKeyLang = "LANG";
    public static final String SharedKeyDebug = "debug";
    private SQLiteDatabase db;
    /**
     * Static so that the static DatabaseHelper can reach it in onUpgrade. A DB must be constructed
     * before open() for it to be set.
     */
    private static Context context = null;
    private DatabaseHelper dbHelper;

    /**
     * Creates both language tables together, so either language's table exists once the database
     * has been opened.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String DATABASE_NAME = "TaipeiTranWell.db";
        /**
         * Raising this makes the next open run onUpgrade, which drops all route data and resets
         * the sync markers so the next upload fetches everything again.
         */
        private static final int DATABASE_VERSION = 45;// 資料庫版本編號
        private static final String DATABASE_CREATE_Routes_zh = "CREATE TABLE Routes_cht(NAME TEXT,ROUTETYPE TEXT,DEPARTURE TEXT,DESTINATION TEXT,IsLowBottomBus TEXT,IsNTPCBus TEXT,Rid TEXT,updateDate TEXT,seq TEXT)";
        private static final String DATABASE_CREATE_Routes_en = "CREATE TABLE Routes_eng(NAME TEXT,ROUTETYPE TEXT,DEPARTURE TEXT,DESTINATION TEXT,IsLowBottomBus TEXT,IsNTPCBus TEXT,Rid TEXT,updateDate TEXT,seq TEXT)";

        public DatabaseHelper(Context Context) {
            super(Context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.v("", "DB onCreate");
            db.execSQL(DATABASE_CREATE_Routes_zh);
            db.execSQL(DATABASE_CREATE_Routes_en);
        }

        public void up(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS Routes_cht");
            db.execSQL("DROP TABLE IF EXISTS Routes_eng");
            db.execSQL(DATABASE_CREATE_Routes_zh);
            db.execSQL(DATABASE_CREATE_Routes_en);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // 應用程式昇級時執行：刪除舊表、重設更新日期後重建
            Log.v("", "DB onUpgrade " + oldVersion + "," + newVersion);
            // Each drop sits in its own try, so a table that does not exist fails alone and the
            // remaining drops still run.
            try {
                db.execSQL("DROP TABLE Routes");
            } catch (SQLException e) {
            } catch (Exception e) {
            }
            try {
                db.execSQL("DROP TABLE Routes_cht");
            } catch (SQLException e) {
            } catch (Exception e) {
            }
            try {
                db.execSQL("DROP TABLE Routes_eng");
            } catch (SQLException e) {
            } catch (Exception e) {
            }

            // Resetting the date to "0" makes upload treat the marker as empty and send -1 with no
            // item.
            SharedPreferences settings = DB.context.getSharedPreferences(DB.SharedName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(DB.SharedKeyMaxDate, "0");
            editor.putString(DB.SharedKeyUpladDate, "0");
            editor.commit();

            // Example: with lang "cht", SharedName "maxdate_cht" becomes "maxdate_eng", and the
            // keys become "date_eng" and "UpladDate_eng", so both languages re-sync. Any other
            // lang value resets only the current language.
            if (DB.lang.equals(CHT)) {
                settings = DB.context.getSharedPreferences(DB.SharedName.replace(CHT, ENG), Context.MODE_PRIVATE);
                editor = settings.edit();
                editor.putString(DB.SharedKeyMaxDate.replace(CHT, ENG), "0");
                editor.putString(DB.SharedKeyUpladDate.replace(CHT, ENG), "0");
                editor.commit();
            } else if (DB.lang.equals(ENG)) {
                settings = DB.context.getSharedPreferences(DB.SharedName.replace(ENG, CHT), Context.MODE_PRIVATE);
                editor = settings.edit();
                editor.putString(DB.SharedKeyMaxDate.replace(ENG, CHT), "0");
                editor.putString(DB.SharedKeyUpladDate.replace(ENG, CHT), "0");
                editor.commit();
            }

            // Recreates both tables, empty, after the drops.
            onCreate(db);
        }

    }

    /**
     * Must run before open() or any upgrade, since it sets the static context, language, table
     * name and preference names. A later DB built with another language redirects every existing
     * instance as well.
     */
    public DB(Context context) {
        this.context = context;
        DB.lang = context.getResources().getString(R.string.lang);
        // Example: lang "eng" gives the table "Routes_eng".
        DB.table_Routes = "Routes_" + DB.lang;
        Log.v("", "this.table_Routes = " + DB.table_Routes + " , lang = " + DB.lang);
        SharedName = "maxdate_" + DB.lang;
        SharedKeyMaxDate = "date_" + DB.lang;
        SharedKeyMaxItem = "item_" + DB.lang;
        SharedKeyUpladDate = "UpladDate_" + DB.lang;
        settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        http = new HttpGetURL();
    }

    /**
     * Each call replaces the dbHelper and db fields, so close() only closes the helper from the
     * latest open or tableIsExist call.
     */
    public SQLiteDatabase open() throws SQLException {
        // 这段代码中通过调用SQLiteOpenHelper的getWritableDatabase() 函数获得SQLiteDatabase 实例，不过如果数据库不存在或者数据库版本低于DATABASE_VERSION，
        // 就会生成之前的DatabaseHelper.onCreate() 或DatabaseHelper.onUpgrade()，之后还是返回SQLiteDatabase 实例。
        dbHelper = new DatabaseHelper(context);
        db = dbHelper.getWritableDatabase();
        return db;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * 判斷資料表是否存在
     *
     * @return
     */
    public boolean tableIsExist(String tableName) {
        boolean result = false;
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            dbHelper = new DatabaseHelper(context);
            database = dbHelper.getWritableDatabase();
            // Counts entries in sqlite_master with the trimmed name. Any exception also yields
            // false, just as a count of zero does.
            String sql = "select count(*) as c from " + " Sqlite_master " + " where type ='table' and name =? ";
            cursor = database.rawQuery(sql, new String[] { tableName.trim() });
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }

        } catch (Exception e) {
        }
        // Runs after the try, so the cursor and connection are closed whether or not the query
        // failed.
        if (cursor != null) {
            cursor.close();
        }
        if (database != null) {
            database.close();
        }
        return result;
    }

    /**
     * Checks the current language's table, for example "Routes_cht".
     */
    public boolean tableRoutesIsExist() {
        return tableIsExist(table_Routes);
    }

    /**
     * 刪除全部資料
     * @return
     */
    public boolean deleteAllData() {
        SQLiteDatabase db = open();
        boolean b = false;
        try {
            // Returns true only when at least one row was removed, so an empty table returns false
            // just as a failure does.
            if (db.delete(table_Routes, null, null) > 0) {
                b = true;
            } else {
                b = false;
            }
        } catch (SQLiteException e) {
            Log.v("", e.getMessage());
            // A missing table throws here. Both language tables are then recreated, and the CREATE
            // for one that still exists fails and is ignored.
            try {
                db.execSQL(DatabaseHelper.DATABASE_CREATE_Routes_zh);
            } catch (SQLiteException e1) {
            }
            try {
                db.execSQL(DatabaseHelper.DATABASE_CREATE_Routes_en);
            } catch (SQLiteException e1) {
            }
        }
        db.close();
        return b;
    }

    /**
     * 刪除指定資料
     * @param name
     * @return
     */
    public boolean deleteData(String name) {
        SQLiteDatabase db = open();
        // Removes every row whose NAME matches exactly and returns true if any row was removed.
        boolean b = db.delete(table_Routes, "NAME=?", new String[] { String.valueOf(name) }) > 0;
        db.close();
        return b;
    }

    /**取得中文資料**/
    public ArrayList getZhAllData() {
        ArrayList arr = new ArrayList();
        SQLiteDatabase db = open();
        // Always reads the Chinese table, whatever the current language is.
        Cursor c = db.query("Routes_cht", col, null, null, null, null, null);
        while (c.moveToNext()) {
            HashMap map = new HashMap();
            // Each row becomes a HashMap keyed by the col names, with String values.
            for (int i = 0; i < col.length; i++)
                map.put(col[i], c.getString(c.getColumnIndex(col[i])));
            arr.add(map);
        }
        c.close();
        db.close();
        return arr;
    }

    /**取得目前語言的全部資料**/
    public ArrayList getAllData() {
        ArrayList arr = new ArrayList();
        SQLiteDatabase db = open();
        Cursor c = db.query(table_Routes, col, null, null, null, null, null);
        while (c.moveToNext()) {
            HashMap map = new HashMap();
            for (int i = 0; i < col.length; i++)
                map.put(col[i], c.getString(c.getColumnIndex(col[i])));
            arr.add(map);
        }
        c.close();
        db.close();
        return arr;
    }
    /**判斷指定名稱的路線是否存在**/
    public boolean getData(String name) {
        ArrayList arr = getAllData();
        boolean found = false;
        for (int i = 0; i < arr.size(); i++) {
            // Loads the whole table on every call and stops at the first exact NAME match.
            if (((HashMap) arr.get(i)).get(NAME).equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }
    /**取得最後更新日期**/
    public int getMaxDate() {
        SharedPreferences settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        String s_maxdate = settings.getString(SharedKeyMaxDate, "");
        int maxdate = 0;
        // A missing or empty value gives 0, and a non-numeric value throws NumberFormatException.
        if (s_maxdate != null && !s_maxdate.equals("")) {
            maxdate = Integer.parseInt(s_maxdate);
        }
        return maxdate;
    }

    /**取得更新資料**/
    public int upload(final ProgressDialog progressDialog, Handler todoThread, final String message) {
        // 先以 zh_TW 格式載入, 為了取得中文的字串
        Resources res = context.getResources();
        // Switches the shared Resources to the Taiwan locale to read the route-kind arrays in the
        // form the feed uses. updateConfiguration changes the app's resources, which stay in the
        // chosen display locale afterwards.
        Configuration conf = res.getConfiguration();
        conf.locale = Locale.TAIWAN;
        DisplayMetrics dm = res.getDisplayMetrics();
        res.updateConfiguration(conf, dm);
        String[] BusRouteKinds_Default = res.getStringArray(R.array.BusRouteKind);
        String[] MRTBusRouteKinds_Default = res.getStringArray(R.array.MRTBusRouteKind);
        // 然後再以 SharedPreferences 載入指定語言
        SharedPreferences settings = context.getSharedPreferences(SharedLangName, Context.MODE_PRIVATE);
        // Only "cht" selects Taiwan, and a missing or any other value selects English. The arrays
        // must be index-aligned across locales, because entry j of one is replaced by entry j of
        // the other.
        String lang = settings.getString(SharedKeyLang, "");
        if (lang.equals(CHT)) {
            conf.locale = Locale.TAIWAN;
        } else {
            conf.locale = Locale.ENGLISH;
        }
        dm = res.getDisplayMetrics();
        res.updateConfiguration(conf, dm);
        String[] BusRouteKinds = res.getStringArray(R.array.BusRouteKind);
        String[] MRTBusRouteKinds = res.getStringArray(R.array.MRTBusRouteKind);
        settings = context.getSharedPreferences(SharedName, Context.MODE_PRIVATE);
        int maxdate = getMaxDate();
        SharedPreferences.Editor editor = settings.edit();
        String s_maxitem = settings.getString(SharedKeyMaxItem, "");
        // A zero date means a full fetch, so the query becomes "-1" with no item. Example: a date
        // of 42 and an item of "3" send "423".
        if (s_maxitem == null || maxdate == 0) {
            s_maxitem = "";
            maxdate = -1;
        }
        // Progress messages are posted to run on the Handler's thread, and they are skipped if
        // either argument is null.
        if (todoThread != null && progressDialog != null) {
            todoThread.post(new Runnable() {
                public void run() {
                    progressDialog.setMessage(context.getResources().getString(R.string.upload_message_datalink) + message);
                }
            });
        }
        ArrayList<HashMap<String, String>> arr = http.getGetRouteChange(Integer.toString(maxdate) + s_maxitem);
        if (todoThread != null && progressDialog != null) {
            todoThread.post(new Runnable() {
                public void run() {
                    progressDialog.setMessage(context.getResources().getString(R.string.upload_message_run) + message);
                }
            });
        }
        HashMap map;
        SQLiteDatabase db = open();
        // Snapshot of the existing rows, used to choose update or insert by NAME. Inserted rows
        // are added to it, so a second row with the same NAME in one batch updates instead of
        // inserting.
        ArrayList all = getAllData();
        for (int i = 0; i < arr.size(); i++) {
            map = arr.get(i);
            // Example: with a stored date of -1 and rows dated 5, 9 and 7, maxdate ends at 9.
            if (maxdate < Integer.parseInt(map.get(updateDate).toString())) {
                maxdate = Integer.parseInt(map.get(updateDate).toString());
            }
            // Markers are saved only at the last row, so an empty feed leaves them unchanged. The
            // item comes from the last row, and the date is the largest one seen.
            if (i == arr.size() - 1) {
                editor.putString(SharedKeyMaxItem, map.get(updateItem).toString());
                editor.commit();
                editor.putString(SharedKeyMaxDate, Integer.toString(maxdate));
                editor.commit();
            }
            // 把路線種類的中文,變成該顯示語言文字
            for (int j = 0; j < BusRouteKinds_Default.length; j++) {
                // Bus kinds are matched first, then MRT bus kinds. In Chinese display both arrays
                // hold the same text, so the value stays unchanged.
                if (BusRouteKinds_Default[j].equals(map.get(ROUTETYPE))) {
                    map.put(ROUTETYPE, BusRouteKinds[j]);
                    break;
                }
            }
            for (int j = 0; j < MRTBusRouteKinds_Default.length; j++) {
                if (MRTBusRouteKinds_Default[j].equals(map.get(ROUTETYPE))) {
                    map.put(ROUTETYPE, MRTBusRouteKinds[j]);
                    break;
                }
            }
            // isDelete must be present in every row, and any value other than "1" is treated as an
            // upsert.
            if (!map.get(isDelete).equals("1")) {
                ContentValues v = new ContentValues();
                // Every column in col is copied, so a row missing one of them throws.
                for (int j = 0; j < col.length; j++) {
                    v.put(col[j], map.get(col[j]).toString());
                }
                boolean b_update = false;
                for (int j = 0; j < all.size(); j++) {
                    HashMap all_map = (HashMap) all.get(j);
                    if (map.get(NAME).equals(all_map.get(NAME))) {
                        b_update = true;
                        break;
                    }
                }
                if (b_update) {
                    if (db.update(table_Routes, v, "NAME=?", new String[] { String.valueOf(map.get(NAME)) }) > 0) {
                    }
                } else {
                    if (db.insert(table_Routes, null, v) > 0) {
                    }
                    all.add(map);
                }
            } else {
                // Deletes through its own separate open and close of the database.
                deleteData(map.get(NAME).toString());
                // The deleted name leaves the list too, so a later row with the same NAME in this
                // batch is inserted again.
                for (int j = all.size() - 1; j >= 0; j--) {
                    if (map.get(NAME).equals(((HashMap) all.get(j)).get(NAME))) {
                        all.remove(j);
                    }
                }
            }
        }
        db.close();
        // Returns the number of change rows received, not the number of rows written.
        return arr.size();
    }
}
