package tms.tw.governmentcase.taipeitranwell_eng;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's geocoder as this host plays it. Robolectric's (SDK 35) has no name lookup (the
 * app's call waits 15 s and fails) and finds no address for a point. This one names each point by
 * its coordinates and finds no place by name, at once: places come from the API stand-in's
 * keyword search.
 */
@Implements(Geocoder.class)
public class HostGeocoder {
	@Implementation
	protected List<Address> getFromLocation(double lat, double lng, int max) {
		Address address = new Address(Locale.ENGLISH);
		// Four decimals and Locale.ENGLISH keep the output fixed, for example 25.04776,121.51706
		// becomes "25.0478,121.5171 Taipei".
		address.setAddressLine(0, String.format(Locale.ENGLISH, "%.4f,%.4f Taipei", lat, lng));
		return Collections.singletonList(address);
	}

	@Implementation
	protected void getFromLocationName(String name, int max, double south, double west, double north, double east,
			Geocoder.GeocodeListener listener) {
		// The empty result goes to the listener at once, so the caller's wait ends without a
		// timeout.
		listener.onGeocode(new ArrayList<Address>());
	}
}
