package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * The device's last location fix, kept as text. Until a fix arrives both values are null, so
 * parsing them throws and callers fall back to a fixed point.
 */
public class LocationUtils {

    /**
     * Shared by all callers. setCurrent overwrites its fields in place, so a held reference sees
     * the new values.
     */
    public static Position currentLatLng = new Position();

    public static class Position {
        String lat;
        String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }

    /**
     * The location must not be null. Both fields are written from the same fix, as text such as
     * "25.035987".
     */
    static void setCurrent(Location location) {
        currentLatLng.lat = String.valueOf(location.getLatitude());
        currentLatLng.lng = String.valueOf(location.getLongitude());
    }

    /**
     * The newest fix any enabled provider of LocationManager holds, or null (also without the
     * location permission).
     */
    static Location lastKnownLocation(Context context) {
        if (!hasPermission(context)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // true keeps only enabled providers, so an old fix held by a disabled provider is never
        // considered.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // The newest fix by time wins, not the most accurate one. On equal times the first
            // provider listed is kept.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /** LocationManager answers only with the fine or coarse location permission. */
    static boolean hasPermission(Context context) {
        // Either grant is enough for LocationManager to answer.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
