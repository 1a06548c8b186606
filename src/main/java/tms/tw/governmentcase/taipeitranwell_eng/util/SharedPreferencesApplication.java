/*
 * Wraps one private SharedPreferences file as a lazily created singleton that stores string
 * values. Its constructor seeds default values, and getData and setData read and write by key.
 */
package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  處理本地儲存.
 * 
 */
public class SharedPreferencesApplication {

    /**
     * Both are static: spref is set once, when the single instance is built.
     */
    private static SharedPreferencesApplication instance;
    private static SharedPreferences spref;

    public static final String DB_DATA = "DB_DATA";
    public static final String DB_PUSH_BULLETIN = "DB_PUSH_BULLETIN"; // bulletin推播模式開關
    public static final String DB_PUSH_MG = "DB_PUSH_MG"; // 輕鬆遊推播模式開關
    public static final String DB_TOKEN = "DB_TOKEN";
    public static final String DB_INIT = "DB_INIT";
    public static final String DB_INDEX = "DB_INDEX";

    /**
     * Both push switches default to "1" when they are missing or empty. The other three keys are
     * written as empty strings, which getData already returns for missing keys.
     */
    private SharedPreferencesApplication(Context context) {
        spref = context.getSharedPreferences(DB_DATA, Context.MODE_PRIVATE);
        if (getData(DB_PUSH_BULLETIN) == null || getData(DB_PUSH_BULLETIN).equals("")) {
            setData(DB_PUSH_BULLETIN, "1");
        }
        if (getData(DB_PUSH_MG) == null || getData(DB_PUSH_MG).equals("")) {
            setData(DB_PUSH_MG, "1");
        }
        if (getData(DB_TOKEN) == null || getData(DB_TOKEN).equals("")) {
            setData(DB_TOKEN, "");
        }
        if (getData(DB_INIT) == null || getData(DB_INIT).equals("")) {
            setData(DB_INIT, "");
        }
        if (getData(DB_INDEX) == null || getData(DB_INDEX).equals("")) {
            setData(DB_INDEX, "");
        }

    }

    /**
     * The first caller's context opens the file; the context of any later call is ignored.
     */
    public static SharedPreferencesApplication getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesApplication(context);
        }
        return instance;
    }

    /**
     * Returns an empty string for a missing key.
     */
    public String getData(String key) {
        return spref.getString(key, "");
    }

    /**
     * commit writes synchronously, so it blocks the calling thread until the value is stored.
     */
    public void setData(String key, String data) {
        spref.edit().putString(key, data).commit();
    }

}
