/*
 * Robolectric tests that open MapActivity from the home screen's transit tile and check its
 * search, its begin and end markers, and what it hands to other screens. Every test starts with
 * openFromHome. The map, marker, at and cameraAt helpers read the GoogleMap through its
 * SupportMapFragment, while search and picker type a query and find the place dialog it opens.
 * setUp registers the calendar provider and empties the static CommonUtil.calendarList before each
 * test. HostGeocoder answers geocoding for the whole class, except in one test that swaps in
 * FailingGeocoder.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import calendarstub.CalendarProvider;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.cal.CalActivity;
import tms.tw.governmentcase.taipeitranwell_eng.view.navigation.NavigationDetailPage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostGeocoder.class)
public class MapActivityTest {

	/**
	 * Registering the provider under CalendarContract.AUTHORITY lets the screen's calendar queries
	 * resolve. calendarList is static, so it is emptied here so that no calendar places carry over
	 * into another test's search.
	 */
	@Before
	public void setUp() {
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		CommonUtil.calendarList.clear();
	}

	/** The map screen as the home screen's transit tile opens it when the flags pick the older planner. */
	static MapActivity openFromHome() {
		// The flag is static and the tile reads it when clicked, so it must be set before the
		// click. The cast below throws ClassCastException if the tile opens any screen but
		// MapActivity.
		CommonUtil.is_transfer_use_new_map = false;
		AppHost.start(EntranceActivity.class).findViewById(R.id.btn_transit).performClick();
		MapActivity map = (MapActivity) AppHost.follow(2000);
		AppHost.settle(2200); // the map is set up after a second; its first camera stop places nothing
		return map;
	}

	/**
	 * The casts assume a FragmentActivity that holds a SupportMapFragment under R.id.map.
	 */
	public static GoogleMap map(Activity a) {
		return ((SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * Returns the first marker with that title, or null. A call such as marker(map,
	 * "end").getPosition() therefore throws NullPointerException when the marker is missing. The
	 * title must not be null.
	 */
	public static Marker marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers())
			if (title.equals(m.getTitle()))
				return m;
		return null;
	}

	/**
	 * Checks both axes within 1e-6 degrees instead of exact double equality: 25.0330000004 matches
	 * 25.0330, but 25.0331 does not.
	 */
	static boolean at(LatLng p, double lat, double lng) {
		return Math.abs(p.latitude - lat) < 1e-6 && Math.abs(p.longitude - lng) < 1e-6;
	}

	/**
	 * Focus is set both on the view and through the shadow's current focus, because the host gives
	 * no focus the way a real tap would. The text is in place before the button is clicked.
	 */
	static void search(MapActivity a, String word) {
		EditText edit = (EditText) a.findViewById(R.id.searchEdit);
		edit.requestFocus();
		shadowOf(a).setCurrentFocus(edit);
		edit.setText(word);
		a.findViewById(R.id.searchBtn).performClick();
	}

	static boolean cameraAt(GoogleMap map, double lat, double lng) {
		return at(map.getCameraPosition().target, lat, lng);
	}

	/** The place picker the search opens, if it shows (the loading dialog is an AlertDialog too). */
	static ListView picker() {
		// getLatestAlertDialog returns the newest AlertDialog of any kind. No dialog, a
		// ProgressDialog, or a dismissed picker all give null here.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || d instanceof ProgressDialog || !d.isShowing() ? null : d.getListView();
	}

	/**
	 * Calls getView with no recycled view to build a fresh row, so the check does not depend on
	 * which rows are laid out. The cast fails if id is not a TextView.
	 */
	static TextView row(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	@Test
	public void searchedStopBecomesTheEndAndGoPlansTheTrip() throws Exception {
		final MapActivity a = openFromHome();
		final GoogleMap map = map(a);
		search(a, "101");
		// The camera reaching the hit means the search is done; the settle then lets the markers
		// catch up. The screen opens in End mode, so only the end marker moves, while begin keeps
		// its opening position.
		AppHost.waitFor(() -> cameraAt(map, 25.0330, 121.5637));
		AppHost.settle(1200);
		assertTrue(at(marker(map, "end").getPosition(), 25.0330, 121.5637));
		assertTrue(at(marker(map, "begin").getPosition(), 25.047645, 121.516957));

		a.findViewById(R.id.goBtn).performClick();
		Activity nav = AppHost.follow(8000);
		assertTrue(nav instanceof NavigationDetailPage);
		assertEquals(25.0330, nav.getIntent().getDoubleExtra("lat", 0), 1e-9);
		// the first plan: walk to the stop (row 0), ride (row 1), walk (row 2), arrive (row 3), end row (4)
		ListView list = (ListView) nav.findViewById(R.id.mList);
		// Row 0 shows the first five characters of CommonUtil.timeStr. The first line of row 1 is
		// the route name that the intents below must carry.
		assertEquals(CommonUtil.timeStr.substring(0, 5), row(list, 0, R.id.type2_time).getText().toString());
		String line = row(list, 1, R.id.type2_traffic_time).getText().toString().split("\n")[0];
		// A fresh install: the itinerary starts the download of Route.SQLite when it opens.
		final File routes = new File(android.os.Environment.getExternalStorageDirectory(), nav.getString(R.string.PathName) + "/sql/Route.SQLite");
		// Waiting for the file keeps the row-1 tap from running while the download is still under
		// way.
		AppHost.waitFor(() -> routes.exists());

		list.performItemClick(null, 1, 1);
		Intent stops = shadowOf(nav).getNextStartedActivity();
		assertEquals(BusInfo_RouteStop3.class.getName(), stops.getComponent().getClassName());
		assertEquals(line, stops.getStringExtra("RouteName"));
		assertEquals("TRANSIT", stops.getStringExtra("From"));

		// Row 4 is the end row. It opens CalActivity, and the route line appears inside the note.
		list.performItemClick(null, 4, 4);
		Intent cal = shadowOf(nav).getNextStartedActivity();
		assertEquals(CalActivity.class.getName(), cal.getComponent().getClassName());
		assertEquals("Trip Planner", cal.getStringExtra("title"));
		assertTrue(cal.getStringExtra("note").contains(" |  " + line + "\n"));
	}

	@Test
	public void centreMarkerFollowsTheModeUntilLocked() throws Exception {
		MapActivity a = openFromHome();
		GoogleMap map = map(a);
		TextView title = (TextView) a.findViewById(R.id.title);
		// The screen opens in End mode. dataType1 switches it to Begin, so the next camera move
		// drags the begin marker, and one polyline joins the two markers.
		assertEquals("End", title.getText().toString());
		a.findViewById(R.id.dataType1).performClick();
		assertEquals("Begin", title.getText().toString());
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.04, 121.55), 16));
		AppHost.settle(1200);
		assertTrue(at(marker(map, "begin").getPosition(), 25.04, 121.55));
		assertTrue(at(marker(map, "end").getPosition(), 25.047645, 121.516957));
		assertEquals(1, map.getPolylines().size());

		// changeImg switches back to End. Once lockBtn is pressed, a camera move leaves both
		// markers where they were.
		a.findViewById(R.id.changeImg).performClick();
		assertEquals("End", title.getText().toString());
		AppHost.settle(1200);
		a.findViewById(R.id.lockBtn).performClick();
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(25.03, 121.56), 16));
		AppHost.settle(1200);
		assertTrue(at(marker(map, "end").getPosition(), 25.047645, 121.516957));
		assertTrue(at(marker(map, "begin").getPosition(), 25.04, 121.55));
	}

	@Test
	public void searchKeepsTaipeiHitsAndOffersAPickerForSeveral() throws Exception {
		MapActivity a = openFromHome();
		final GoogleMap map = map(a);
		// Whitespace-only input counts as empty and only raises the toast.
		search(a, " ");
		assertEquals("Please Input Address!", ShadowToast.getTextOfLatestToast());

		// two landmarks, one far south of Taipei: the camera goes straight to the other one
		search(a, "Hot Spring");
		AppHost.waitFor(() -> cameraAt(map, 25.1365, 121.5070));
		assertEquals(null, picker());

		search(a, "Taipei City Hall");
		AppHost.waitFor(() -> picker() != null);
		ListView rows = picker();
		// There are three rows, and the exact name sits at row 2. Clicking it moves the camera at
		// once, with no wait needed.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Taipei City Hall", row(rows, 2, R.id.type2_text).getText().toString());
		rows.performItemClick(null, 2, 2);
		assertTrue(cameraAt(map, 25.0375, 121.5645));
	}

	@Test
	public void goPressedAgainAfterCancellingTheLoadingPlansBothTimes() throws Exception {
		MapActivity a = openFromHome();
		GoogleMap map = map(a);
		search(a, "101");
		AppHost.waitFor(() -> cameraAt(map, 25.0330, 121.5637));
		AppHost.settle(1200);
		// both route threads get under way before either is done
		synchronized (ReflectionHelpers.getStaticField(Message.class, "sPoolSync")) {
			a.findViewById(R.id.goBtn).performClick();
			ShadowAlertDialog.getLatestAlertDialog().cancel();
			a.findViewById(R.id.goBtn).performClick();
		}
		assertTrue(AppHost.follow(8000) instanceof NavigationDetailPage);
		assertTrue(AppHost.follow(8000) instanceof NavigationDetailPage);
	}

	/** A device whose geocoder service is not available. */
	@Implements(Geocoder.class)
	public static class FailingGeocoder extends HostGeocoder {
		@Implementation
		protected void getFromLocationName(String name, int max, double south, double west, double north, double east,
				Geocoder.GeocodeListener listener) {
			listener.onError("Service not Available");
		}
	}

	@Test
	@Config(shadows = FailingGeocoder.class)
	public void searchFindsKeywordPlacesWhenTheGeocoderFails() throws Exception {
		MapActivity a = openFromHome();
		GoogleMap map = map(a);
		search(a, "Hot Spring");
		AppHost.waitFor(() -> cameraAt(map, 25.1365, 121.5070));
	}

	@Test
	public void searchWithOnlyPlacesOutsideTaipeiOpensNoPicker() throws Exception {
		MapActivity a = openFromHome();
		search(a, "Zhiben");
		// Waits until the loading dialog closes or a picker shows, then settles so that a late
		// picker would still be caught. A loading dialog must exist here, otherwise
		// getLatestAlertDialog is null and this throws.
		AppHost.waitFor(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing() || picker() != null);
		AppHost.settle(500);
		assertNull(picker());
	}

	@Test
	public void searchAlsoOffersPlacesOfLastMonthsCalendarEvents() throws Exception {
		ContentValues event = new ContentValues();
		// The event starts two days ago (2 * 86400000 ms = 48 hours), inside the month that the
		// search reads back.
		event.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() - 2 * 86400000L);
		event.put(CalendarContract.Events.EVENT_LOCATION, "Taipei Zoo");
		AppHost.app().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
		MapActivity a = openFromHome();
		final GoogleMap map = map(a);
		search(a, "101");
		AppHost.waitFor(() -> picker() != null);
		ListView rows = picker();
		assertEquals(4, rows.getAdapter().getCount());
		// Row 2 is the Calendar Result header and row 3 is the event's place. Unlike the City Hall
		// pick, the camera move after this pick has to be waited for.
		assertEquals("Calendar Result", row(rows, 2, R.id.type1_text).getText().toString());
		assertEquals("Taipei Zoo", row(rows, 3, R.id.type2_text).getText().toString());
		rows.performItemClick(null, 3, 3);
		AppHost.waitFor(() -> cameraAt(map, 24.9983, 121.5810));
	}

	@Test
	public void longPressThenStreetViewShowsThePoint() throws Exception {
		MapActivity a = openFromHome();
		GoogleMap map = map(a);
		View button = a.findViewById(R.id.StreetViewBtn);
		assertFalse(button.isShown());
		map.longClick(new LatLng(25.0441, 121.5294));
		assertTrue(button.isShown());
		// The pin is taken to be the last marker. The URL ends with the dragged position rather
		// than the long-press point, so the button uses where the pin is now.
		Marker pin = map.getMarkers().get(map.getMarkers().size() - 1);
		map.dragMarker(pin, new LatLng(25.0443, 121.529));
		button.performClick();
		Activity street = AppHost.follow(1000);
		assertTrue(street instanceof ShowWebStreetView);
		assertTrue(AppHost.texts(street).contains("Transit"));
		String url = shadowOf((WebView) street.findViewById(R.id.streetWebView)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("viewpoint=25.0443,121.529"));
	}
}
