/*
 * Keeps one analytics Tracker per TrackerName in a map, creating it on the first request and
 * returning that same cached Tracker afterwards.
 */
package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import tms.tw.governmentcase.taipeitranwell_eng.R;

/**
 * The app's Application (the manifest names it): hands out one analytics tracker per kind.
 */
public class GlobalApplication extends Application {

    public enum TrackerName {
        APP_TRACKER
    }

    private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    /**
     * Synchronized so two first calls for the same name can't each create a tracker.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            // Every name gets the same tracking id from resources.
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
}
