/*
 * Tests the older map's point overlays: which layers appear follows toggles set on the settings
 * screen beforehand, points show only within a distance of the camera centre, and tapping a bike
 * station marker replaces its title with live counts. mapWithPoints opens the older map from the
 * home transit tile and returns its GoogleMap once the points database file exists. centre then
 * moves the camera and lets the overlay redraw. A last test checks the shared-preference list of
 * saved points when a remove comes first.
 */
package tms.tw.governmentcase.taipeitranwell_eng.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tms.tw.governmentcase.taipeitranwell_eng.AppHost;
import tms.tw.governmentcase.taipeitranwell_eng.EntranceActivity;
import tms.tw.governmentcase.taipeitranwell_eng.MapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.MapActivityTest;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.controller.MapPointsSharedPreference;
import tms.tw.governmentcase.taipeitranwell_eng.vo.google.MapPointObj;

@RunWith(RobolectricTestRunner.class)
public class MapPointUtilTest {

	/** Opens the map from home and waits for the map points file that its first overlay fetches. */
	static GoogleMap mapWithPoints(Activity home) throws Exception {
		// false makes the transit tile open the older MapActivity; the flag is static, so other
		// tests set it back.
		CommonUtil.is_transfer_use_new_map = false;
		home.findViewById(R.id.btn_transit).performClick();
		MapActivity a = (MapActivity) AppHost.follow(2000);
		final File points = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.PathName) + "/sql/mapPoint.sqlite");
		AppHost.waitFor(() -> points.exists());
		// After the file appears, settle(1200) gives the overlay time to read the file and draw
		// its markers.
		AppHost.settle(1200);
		return MapActivityTest.map(a);
	}

	static void centre(GoogleMap map, double lat, double lng) {
		// A fixed zoom of 16 keeps the visible area the same between calls; the settle lets the
		// markers update for the new centre.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16));
		AppHost.settle(100);
	}

	@Test
	public void layersFollowTheSettingsAndAYouBikeTapShowsItsCounts() throws Exception {
		Activity home = AppHost.start(EntranceActivity.class);
		home.findViewById(R.id.rl_setting).performClick();
		Activity settings = AppHost.follow(1000);
		// These two toggles are flipped before the map opens, so the map builds its layers from
		// the changed settings.
		settings.findViewById(R.id.tgbtn_mrt).performClick();
		settings.findViewById(R.id.tgbtn_bus_stop).performClick();
		final GoogleMap map = mapWithPoints(home);
		centre(map, 25.0464, 121.5176);
		assertNotNull(MapActivityTest.marker(map, "MRT Taipei Main Sta."));
		assertNull(MapActivityTest.marker(map, "Taipei Main Sta."));
		assertNull(MapActivityTest.marker(map, "Taipei Railway Sta."));
		final Marker bike = MapActivityTest.marker(map, "MRT Taipei Main Sta.(Exit M8)");

		map.clickMarker(bike);
		// The tap replaces the marker's title with counts fetched at that moment, so the test
		// waits for the title to change.
		AppHost.waitFor(() -> bike.getTitle().startsWith("Empty Spaces"));
		Matcher counts = Pattern.compile("Empty Spaces: (\\d+) / Available Bikes: (\\d+)").matcher(bike.getTitle());
		assertTrue(bike.getTitle(), counts.matches());
		// Whatever the live split, empty spaces plus available bikes must add up to 44.
		assertEquals(44, Integer.parseInt(counts.group(1)) + Integer.parseInt(counts.group(2)));
		assertTrue(bike.isInfoWindowShown());
	}

	@Test
	public void pointsAreShownWithin500mOfTheCentre() throws Exception {
		GoogleMap map = mapWithPoints(AppHost.start(EntranceActivity.class));
		// the Yangmingshan bus stop (25.1367, 121.5469), 490 m and then 510 m due south of the centre
		centre(map, 25.1367 + 490 / 111195.0, 121.5469);
		assertNotNull(MapActivityTest.marker(map, "Yangmingshan"));
		centre(map, 25.1367 + 510 / 111195.0, 121.5469);
		assertNull(MapActivityTest.marker(map, "Yangmingshan"));
	}

	@Test
	public void aRemoveBeforeAnyPointIsStoredKeepsTheListUsable() {
		MapPointsSharedPreference prefs = new MapPointsSharedPreference(CommonUtil.MAP_POINTS_TYPE_MRT);
		// Removing index 0 from a list with nothing stored must leave it in a state where the next
		// add and read still work.
		prefs.removeMapPoint(AppHost.app(), 0);
		prefs.addMapPoint(AppHost.app(), new MapPointObj(CommonUtil.MAP_POINTS_TYPE_MRT, 121.5176, 25.0464, "MRT Taipei Main Sta."));
		assertEquals("MRT Taipei Main Sta.", prefs.getMapPointsList(AppHost.app()).get(0).getText());
	}
}
