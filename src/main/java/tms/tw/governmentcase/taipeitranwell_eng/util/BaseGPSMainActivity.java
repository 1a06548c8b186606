package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the map screens: while the screen is shown it listens to Android's LocationManager and
 * keeps the latest fix in LocationUtils.currentLatLng.
 */
public abstract class BaseGPSMainActivity extends FragmentActivity {

    private LocationManager mLocationManager;

    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            LocationUtils.setCurrent(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public abstract void setContentViewById();

    public abstract void setOnClick();

    public abstract void onConnectionSuspended(int i);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Subclasses set their layout before their click handlers, so the views exist when the
        // handlers look them up.
        setContentViewById();
        setOnClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updates need the location permission; without it the last fix stays as it is.
        if (LocationUtils.hasPermission(this)) {
            for (String provider : mLocationManager.getProviders(true)) {
                // Updates come from every enabled provider, at least 1,000 ms apart and with no
                // minimum distance. They are delivered on the main thread's looper.
                mLocationManager.requestLocationUpdates(provider, 1000, 0, mLocationListener);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This is paired with onResume, so no fixes arrive while the screen is in the background.
        // It removes the listener from every provider at once.
        mLocationManager.removeUpdates(mLocationListener);
    }

    /**
     * Takes the device's newest fix, if any, into LocationUtils.currentLatLng.
     */
    public void getCurrentLatLng() {
        // A null fix leaves currentLatLng unchanged.
        Location location = LocationUtils.lastKnownLocation(this);
        if (location != null) {
            LocationUtils.setCurrent(location);
        }
    }
}
