package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.util.Log;

/**
 * Logging by level under a tag. A null message is logged as "null" (callers pass exception
 * messages, which can be null).
 */
public class LogK {

    /**
     * Each level logs under the given tag. String.valueOf keeps a null message from making Log
     * throw.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
