/*
 * Writes info-level log lines; a null message is logged as "null".
 */
package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.util.Log;

public class LogCatUtil {

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
