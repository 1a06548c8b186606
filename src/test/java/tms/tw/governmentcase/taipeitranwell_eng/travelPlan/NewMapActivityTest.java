/*
 * Drives the trip planner under Robolectric as a user would: each test opens it from an event
 * row's route button or from the home transit tile, gives it places through the choice screen, and
 * waits for the search's loading dialog to close. The choice screen is started by hand from the
 * intent the planner asked for. Its result is then handed back with receiveResult, so each choose
 * call must be followed by its own back call. Reads of texts, step rows, icons and markers go
 * through small helpers that find views by id and ask shadows which drawable resource a view was
 * built from.
 */
package tms.tw.governmentcase.taipeitranwell_eng.travelPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tms.tw.governmentcase.taipeitranwell_eng.AppHost;
import tms.tw.governmentcase.taipeitranwell_eng.HostGeocoder;
import tms.tw.governmentcase.taipeitranwell_eng.BusInfo_RouteStop3;
import tms.tw.governmentcase.taipeitranwell_eng.EntranceActivity;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.ShowWebStreetView;
import tms.tw.governmentcase.taipeitranwell_eng._GetSqlite;
import tms.tw.governmentcase.taipeitranwell_eng.pocket.PocketMainActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.LocationUtils;
import tms.tw.governmentcase.taipeitranwell_eng.view.cal.CalActivity;
import tms.tw.governmentcase.taipeitranwell_eng.view.event.EventActivity;

/**
 * The new trip planner as a user runs it, from a venue's route button or the home tile, with
 * plans from the API stand-in. The trip to Huashan Creative Park (event row 4) from the fallback
 * start is served at any hour by route 307 and the Xinyi Main Line, and is too long to walk.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = HostGeocoder.class)
public class NewMapActivityTest {
	/**
	 * The start text the planner shows when no location is known; the first test expects it both
	 * in the start input and in the first step row.
	 */
	private static final String START = "Taipei City Government";
	/**
	 * The destination name that plannerTo(4) puts in the end input; the swap test expects it to
	 * move to the start.
	 */
	private static final String END = "Huashan Creative Park";
	/**
	 * The last start-for-result request read by choose; back needs its intent to deliver the
	 * choice's result to that same request, so a second choose before back would replace it.
	 */
	private IntentForResult asked;

	/**
	 * Both fields are static, and MapPointUtilTest sets is_transfer_use_new_map to false. Without
	 * this reset, state left by another test would decide which map opens and where it starts.
	 */
	@Before
	public void freshStart() {
		// A new process: no location fix yet, and the launch's UseNewTransit flag (1).
		LocationUtils.currentLatLng = new LocationUtils.Position();
		CommonUtil.is_transfer_use_new_map = true;
	}

	@Test
	public void opensAtTheFixOrTheFallbackWithTheEndFromThePlace() {
		NewMapActivity nma = plannerTo(4);
		// With no location known, the first open shows the GPS toast and falls back to START for
		// the input and the plan.
		assertEquals("Please Open Your GPS!!", ShadowToast.getTextOfLatestToast());
		assertEquals(START, text(nma, R.id.startInput));
		assertEquals(END, text(nma, R.id.endInput));
		assertEquals(START, text(row(nma, 0), R.id.type2_location));
		// Finishing this planner lets the next plannerTo open a new one, which reads the location
		// manager set up below.
		nma.finish();

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(25.0478);
		fix.setLongitude(121.517);
		fix.setTime(1000);
		LocationManager manager = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled as well as given a last known location, so that the planner
		// takes this position as the start.
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		nma = plannerTo(4);
		assertEquals("Your Location", text(nma, R.id.startInput));
		// The plan starts at the fix, asked for by its address.
		assertEquals("25.0478,121.5170 Taipei", text(row(nma, 0), R.id.type2_location));
	}

	@Test
	public void eachPickComesBackToTheInputThatAsked() {
		NewMapActivity nma = plannerFromHome();
		assertEquals("", text(nma, R.id.startInput));
		nma.findViewById(R.id.openBottomBtn).performClick(); // no plan yet: nothing to open

		// pick searches through the choice screen; with only the end filled in, back settles
		// briefly instead of waiting for a plan.
		pick(nma, R.id.endInput, "Longshan");
		assertEquals("Longshan Temple", text(nma, R.id.endInput));
		assertEquals("", text(nma, R.id.startInput));

		ChoicePlaceActivity choice = choose(nma, R.id.startInput);
		assertEquals("Choose the start", text(choice, R.id.screenTitle));
		// A long press on the choice screen's map picks that point; the planner shows it as the
		// coordinate text asserted below, taken from the HostGeocoder shadow.
		map(choice).longClick(new LatLng(25.0478, 121.517));
		back(nma, choice);
		assertEquals("25.0478,121.5170 Taipei", text(nma, R.id.startInput));
		assertEquals("Longshan Temple", text(nma, R.id.endInput));
		// Once both inputs hold places, a search runs and the result pager is shown.
		assertEquals(View.VISIBLE, nma.findViewById(R.id.resultScrollView).getVisibility());

		choice = choose(nma, R.id.endInput);
		// The choice screen's location button fills the end with "Your Location", while the start
		// keeps the point picked before.
		choice.findViewById(R.id.myLocationBtn).performClick();
		back(nma, choice);
		assertEquals("Your Location", text(nma, R.id.endInput));
		assertEquals("25.0478,121.5170 Taipei", text(nma, R.id.startInput));
	}

	@Test
	public void alternativesPageDrawListAndSwap() {
		NewMapActivity nma = plannerTo(4);
		// The first child of the result scroll view is the alternatives page; text1 and text2 hold
		// the two plans' durations as "N min".
		View page = ((ViewGroup) nma.findViewById(R.id.resultScrollView)).getChildAt(0);
		String first = text(page, R.id.text1), second = text(page, R.id.text2);
		assertTrue(first.matches("\\d+ min") && second.matches("\\d+ min"));
		assertEquals(View.GONE, page.findViewById(R.id.arrowNext).getVisibility());
		assertEquals("Travel time " + first, text(nma, R.id.travelTime));
		CameraPosition camera = map(nma).getCameraPosition();
		assertTrue(camera.target.longitude > 121.5272 && camera.target.longitude < 121.5646);

		// Tapping the second duration switches the travel time and step list to that plan;
		// settle(700) gives the switch time to redraw.
		page.findViewById(R.id.text2).performClick();
		AppHost.settle(700);
		assertEquals("Travel time " + second, text(nma, R.id.travelTime));
		// The last step row is the destination, so its location text is END.
		assertEquals(END, text(row(nma, rows(nma).getAdapter().getItemCount() - 1), R.id.type2_location));

		// A plan raises the sheet to the summary; Up opens it, Back closes it to the bar, Up again.
		BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(nma.findViewById(R.id.bottom_sheet));
		int bar = nma.findViewById(R.id.originBottomBar).getHeight();
		// The summary peek is the bottom bar plus the info bar plus 135 pixels; with a 150-pixel
		// bar and a 100-pixel info bar it would be 385.
		int summary = bar + nma.findViewById(R.id.infoBar).getHeight() + 135;
		assertEquals(summary, sheet.getPeekHeight());
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
		nma.findViewById(R.id.openBottomBtn).performClick();
		AppHost.settle(500);
		assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.getState());
		assertEquals(View.VISIBLE, nma.findViewById(R.id.searchResultTopBar).getVisibility());
		// Back is sent straight to onKeyDown. Here it collapses the sheet to the bar plus 20
		// pixels and does not finish the planner.
		nma.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.settle(500);
		assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());
		assertEquals(bar + 20, sheet.getPeekHeight());
		assertFalse(nma.isFinishing());
		nma.findViewById(R.id.openBottomBtn).performClick();
		// The peek height is read with no settle after the click, so the click must set it at
		// once.
		assertEquals(summary, sheet.getPeekHeight());

		// The swap button exchanges start and end and searches again; waitForPlan waits for that
		// new plan.
		nma.findViewById(R.id.changeDistBtn).performClick();
		waitForPlan(nma);
		assertEquals(END, text(nma, R.id.startInput));
		assertEquals(START, text(nma, R.id.endInput));
		assertEquals(END, text(row(nma, 0), R.id.type2_location));
	}

	@Test
	public void busStepOpensItsStopsAndTheRouteGoesToPocketAndCalendar() {
		NewMapActivity nma = plannerTo(4); // a fresh install: the planner downloads Route.SQLite
		// In step row 1, the first child of the bus info layout is the route name text; its text
		// must arrive as the RouteName extra.
		TextView bus = (TextView) ((ViewGroup) row(nma, 1).findViewById(R.id.busInfoLayout)).getChildAt(0);
		bus.performClick();
		// getNextStartedActivity removes the intent it returns, so the calendar check below sees
		// only later starts.
		Intent stops = shadowOf(nma).getNextStartedActivity();
		assertEquals(BusInfo_RouteStop3.class.getName(), stops.getComponent().getClassName());
		assertEquals(bus.getText().toString(), stops.getStringExtra("RouteName"));

		// The prefix is stripped so the bare duration can be matched inside the pocket screen's
		// summary line.
		String time = text(nma, R.id.travelTime).replace("Travel time ", "");
		nma.findViewById(R.id.addPocketBtn).performClick();
		assertEquals("Add trip to pocket success!", ShadowToast.getTextOfLatestToast());
		List<String> pocket = AppHost.texts(AppHost.start(PocketMainActivity.class));
		assertTrue(pocket.contains("Saved routes (1)"));
		assertTrue(pocket.contains("Travel time " + time + " / Transfer times 0 / Estimate cost NT$15"));

		nma.findViewById(R.id.addCalBtn).performClick();
		Intent cal = shadowOf(nma).getNextStartedActivity();
		assertEquals(CalActivity.class.getName(), cal.getComponent().getClassName());
		assertEquals("Trip Planner", cal.getStringExtra("title"));
		assertEquals(END, cal.getStringExtra("addr"));
		String note = cal.getStringExtra("note");
		// The note must begin with the start label and contain the bus name followed by a newline.
		// The note is also passed as the failure message, so a mismatch shows the whole note.
		assertTrue(note, note.startsWith("起點(" + START + ")") && note.contains(bus.getText() + "\n"));
	}

	@Test
	public void nearbyToggleAndStreetView() {
		// The points file is fetched first because the facility markers drawn after the plan are
		// read from it.
		fetch("mapPoint.sqlite");
		NewMapActivity nma = plannerTo(4);
		// After a plan the facilities are drawn around its end.
		assertTrue(titles(nma).contains("Huashan 1914 Creative Park"));
		ImageView toggle = (ImageView) nma.findViewById(R.id.closeNearByPointImgBtn);
		// Turning the toggle off removes every titled marker and sets the close_near_by_point
		// icon; turning it on draws the markers again.
		toggle.performClick();
		assertTrue(titles(nma).isEmpty());
		assertEquals(R.drawable.close_near_by_point, shadowOf(toggle.getDrawable()).getCreatedFromResId());
		toggle.performClick();
		assertFalse(titles(nma).isEmpty());

		// A long press on the planner's map sets the point that the street view button sends as
		// its lat and lng extras, compared to within 1e-9.
		map(nma).longClick(new LatLng(25.044, 121.529));
		nma.findViewById(R.id.StreetViewBtn).performClick();
		Intent street = shadowOf(nma).getNextStartedActivity();
		assertEquals(ShowWebStreetView.class.getName(), street.getComponent().getClassName());
		assertEquals(25.044, street.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(121.529, street.getDoubleExtra("lng", 0), 1e-9);
	}

	@Test
	public void busBitsOfTheRequestFollowTheToggles() {
		NewMapActivity nma = plannerTo(4);
		assertTrue(hasBusStep(nma));
		nma.findViewById(R.id.imageButton2Layout).performClick(); // bus off: 2
		waitForPlan(nma);
		assertFalse(hasBusStep(nma));
		// With buses off, the second duration slot on the alternatives page is left blank.
		assertEquals("", text(((ViewGroup) nma.findViewById(R.id.resultScrollView)).getChildAt(0), R.id.text2));
		nma.findViewById(R.id.imageButton4Layout).performClick(); // train on: 10
		waitForPlan(nma);
		assertFalse(hasBusStep(nma));
		nma.findViewById(R.id.imageButton2Layout).performClick(); // bus on: 75
		waitForPlan(nma);
		assertTrue(hasBusStep(nma));
	}

	@Test
	public void stepKindsAreDrawnAndListedByType() {
		// Route 307 rides all seven stops from Songshan Sta. to Ximending, the quickest at any hour.
		NewMapActivity nma = plannerFromHome();
		pick(nma, R.id.endInput, "Ximending");
		pick(nma, R.id.startInput, "Songshan Sta");
		// walk, bus, walk, destination
		assertEquals(4, rows(nma).getAdapter().getItemCount());
		List<Polyline> solid = new ArrayList<Polyline>();
		int dashes = 0;
		// Polylines in plain Color.BLUE are counted as dashes; every other line counts as solid,
		// and exactly one solid line is expected.
		for (Polyline line : map(nma).getPolylines()) {
			if (line.getColor() == Color.BLUE) {
				dashes++;
			} else {
				solid.add(line);
			}
		}
		assertEquals(1, solid.size());
		assertEquals(Color.argb(170, 51, 51, 255), solid.get(0).getColor());
		// The bus line's first point has latitude 25.0494 and its eighth and last point has
		// longitude 121.5081.
		List<LatLng> stops = solid.get(0).getPoints();
		assertEquals(8, stops.size());
		assertEquals(25.0494, stops.get(0).latitude, 1e-9);
		assertEquals(121.5081, stops.get(7).longitude, 1e-9);
		assertTrue(dashes > 2);
		// the start and end icons and a dot at each end of the middle steps
		assertEquals(6, map(nma).getMarkers().size() - titles(nma).size());

		assertEquals(R.drawable.path_type_walk, icon(row(nma, 0)));
		assertEquals(R.drawable.path_type_bus, icon(row(nma, 1)));
		ViewGroup buses = (ViewGroup) row(nma, 1).findViewById(R.id.busInfoLayout);
		// The second child of the bus row's info layout reads like "12 min to ...", a wait time
		// followed by a place.
		assertTrue(((TextView) buses.getChildAt(1)).getText().toString().matches("\\d+ min to .+"));
		// The walk row after the bus gets no bus texts at all.
		assertEquals(0, ((ViewGroup) row(nma, 2).findViewById(R.id.busInfoLayout)).getChildCount());
		// The destination row hides the step icon and shows the end-spot view instead.
		assertEquals(View.GONE, row(nma, 3).findViewById(R.id.type2_icon).getVisibility());
		assertEquals(View.VISIBLE, row(nma, 3).findViewById(R.id.type2_end_spot).getVisibility());
	}

	@Test
	public void unsuccessfulPlanHidesTheResults() {
		NewMapActivity nma = plannerTo(4);
		ChoicePlaceActivity choice = choose(nma, R.id.endInput);
		map(choice).longClick(new LatLng(22.6273, 120.3014)); // Kaohsiung, beyond the network
		back(nma, choice);
		// A failed search shows the toast, hides the results, hint and bottom sheet, and leaves no
		// polyline on the map.
		assertEquals("No Information", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, nma.findViewById(R.id.resultScrollView).getVisibility());
		assertEquals(View.GONE, nma.findViewById(R.id.hintTextView).getVisibility());
		assertEquals(View.GONE, nma.findViewById(R.id.bottom_sheet).getVisibility());
		assertEquals(0, map(nma).getPolylines().size());
	}

	/** Opens the planner from the route button of event row `row`, and waits for its first plan. */
	private static NewMapActivity plannerTo(int row) {
		Activity events = AppHost.start(EventActivity.class);
		ListView list = (ListView) events.findViewById(R.id.mList);
		// ListView.getChildAt counts only the laid-out children, so the row passed in must be on
		// screen in the event list.
		list.getChildAt(row).findViewById(R.id.routeBtn).performClick();
		NewMapActivity nma = (NewMapActivity) AppHost.follow(2000);
		assertNotNull(nma);
		waitForPlan(nma);
		return nma;
	}

	/** Opens the planner from the home screen's transit tile (no places yet). */
	private static NewMapActivity plannerFromHome() {
		AppHost.start(EntranceActivity.class).findViewById(R.id.btn_transit).performClick();
		NewMapActivity nma = (NewMapActivity) AppHost.follow(2000);
		// With no places chosen there is no search to wait for, so a plain settle is enough.
		AppHost.settle(700);
		return nma;
	}

	/** Lets time pass until the search's loading dialog is gone: a plan is drawn, or none came. */
	private static void waitForPlan(NewMapActivity nma) {
		// Settling first gives the search time to show its loading dialog; otherwise the wait
		// below could pass before the search has started.
		AppHost.settle(700);
		AppHost.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Picks the first place the KeyWord service finds for the word, for the given input. */
	private void pick(NewMapActivity nma, int input, String word) {
		ChoicePlaceActivity choice = choose(nma, input);
		((TextView) choice.findViewById(R.id.placeInput)).setText(word);
		choice.findViewById(R.id.placeSearchBtn).performClick();
		ListView places = (ListView) choice.findViewById(R.id.placeList);
		// A non-null adapter means the keyword results have arrived.
		AppHost.waitFor(() -> places.getAdapter() != null);
		// The click passes a null view and position 0, so the first result is taken.
		places.performItemClick(null, 0, 0);
		back(nma, choice);
	}

	private ChoicePlaceActivity choose(NewMapActivity nma, int input) {
		nma.findViewById(input).performClick();
		// This read removes the request from the shadow, and keeping it in asked lets back answer
		// the same request.
		asked = shadowOf(nma).getNextStartedActivityForResult();
		// The choice screen gets the planner's own intent, so it sees whatever extras the planner
		// put there.
		return AppHost.start(ChoicePlaceActivity.class, asked.intent);
	}

	/** Hands the choice's result to the planner, as the system does when the choice finishes. */
	private void back(NewMapActivity nma, ChoicePlaceActivity choice) {
		// The choice screen must already have finished itself after the pick.
		assertTrue(choice.isFinishing());
		shadowOf(nma).receiveResult(asked.intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		// While either input is empty no search runs, so waiting for a loading dialog would be
		// pointless.
		if (text(nma, R.id.startInput).isEmpty() || text(nma, R.id.endInput).isEmpty()) {
			AppHost.settle(100);
		} else {
			waitForPlan(nma);
		}
	}

	/** Has the app download a SQLite file of the stand-in, as its first read does, and waits for it. */
	private static void fetch(String name) {
		// The query's result is thrown away; the read only serves to start the download.
		new _GetSqlite(AppHost.app()).getMapPointsFromDB("SELECT * FROM MapPoint");
		// The file lands under external storage, in the app's PathName folder, then "sql", then
		// the given name.
		File file = new File(Environment.getExternalStorageDirectory(), AppHost.app().getString(R.string.PathName) + "/sql/" + name);
		AppHost.waitFor(() -> file.exists());
	}

	private static GoogleMap map(android.support.v4.app.FragmentActivity activity) {
		// The planner keeps its map in the mapFragment fragment, while the choice screen uses the
		// map fragment.
		int id = activity instanceof NewMapActivity ? R.id.mapFragment : R.id.map;
		return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	/** The titled markers: nearby facilities (the route's markers have no title). */
	private static List<String> titles(NewMapActivity nma) {
		List<String> out = new ArrayList<String>();
		for (Marker marker : map(nma).getMarkers()) {
			// Route markers have null titles, so skipping null leaves only the nearby facilities.
			if (marker.getTitle() != null) {
				out.add(marker.getTitle());
			}
		}
		return out;
	}

	private static RecyclerView rows(NewMapActivity nma) {
		return (RecyclerView) nma.findViewById(R.id.searchResultListView);
	}

	private static View row(NewMapActivity nma, int position) {
		// findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
		// works only for rows currently shown.
		return rows(nma).findViewHolderForAdapterPosition(position).itemView;
	}

	private static boolean hasBusStep(NewMapActivity nma) {
		for (int i = 0; i < rows(nma).getAdapter().getItemCount(); i++) {
			if (icon(row(nma, i)) == R.drawable.path_type_bus) {
				return true;
			}
		}
		return false;
	}

	private static int icon(View row) {
		// getCreatedFromResId gives the resource a drawable was loaded from, so step icons are
		// compared by resource id rather than by pixels.
		return shadowOf(((ImageView) row.findViewById(R.id.type2_icon)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity activity, int id) {
		// Searching from the window's decor view finds views anywhere in the activity's layout.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
