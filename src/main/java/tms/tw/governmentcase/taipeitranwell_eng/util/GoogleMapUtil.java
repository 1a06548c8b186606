package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.app.Activity;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The user's position as the map screens last set it; it starts at the fallback point the
 * screens use when there is no fix (Taipei City Government).
 */
public class GoogleMapUtil {

    /**
     * Public and static, so a write from any screen is seen by every other screen in the process.
     */
    public static double latitude = 25.035987;
    public static double longitude = 121.564598;

    /**
     * Takes the device's last fix into latitude and longitude; without one they keep their values.
     */
    public static void getNowLocationGPS(Activity activity) {
        // This is null without the permission or without any provider's fix. The previous values
        // then stay, which at first are the fallback point.
        Location location = LocationUtils.lastKnownLocation(activity);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * The own-location marker of the YouBike maps; its snippet holds "lat,lng".
     */
    public static MarkerOptions getNowLocationForUbike(LatLng latLng) {
        // For the point (25.03, 121.56) the snippet reads "25.03,121.56"; the text after the comma
        // is the longitude.
        return new MarkerOptions().position(latLng).title("My Location")
                .snippet(latLng.latitude + "," + latLng.longitude);
    }
}
