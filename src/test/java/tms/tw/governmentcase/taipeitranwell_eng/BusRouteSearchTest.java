/*
 * Drives the route search screen under Robolectric against the route database the API serves,
 * reading what it shows through its list adapter. open starts the screen and waits for rows, rows
 * reads each row's route name, keys presses keypad buttons in order and re-reads the list, and tap
 * clicks a row and returns the intent it started. The tests cover the listed routes and their
 * hand-off extras, the keypad filters, the order after taps, the storage prompt and the locale the
 * route update service leaves. The expected names and counts follow the data the API serves.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import tms.tw.model.DB;

/** Job 6: route search (BusInfo_RouteSelect_new) over the Route.SQLite the API serves. */
@RunWith(RobolectricTestRunner.class)
public class BusRouteSearchTest {

	/** Opens route search and waits until its list is read from the downloaded Route.SQLite. */
	static BusInfo_RouteSelect_new open() {
		// The list fills only after the database is read, so waiting for a non-empty list keeps
		// later assertions from seeing an empty adapter.
		BusInfo_RouteSelect_new rs = AppHost.start(BusInfo_RouteSelect_new.class);
		AppHost.waitFor(() -> !rows(rs).isEmpty());
		return rs;
	}

	/**
	 * Each row's view is built from the adapter with no convertView, so rows off screen are read
	 * too; a missing adapter gives an empty list, which is what open waits past.
	 */
	static List<String> rows(Activity rs) {
		ListView lv = rs.findViewById(R.id.ListLv);
		List<String> out = new ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			out.add(((TextView) a.getView(i, null, lv).findViewById(R.id.ListTv01)).getText().toString());
		return out;
	}

	/**
	 * Clicks happen in the given order, so a ClearBtn first empties the entry before the next
	 * keys; the 100 settle lets the filter apply before the list is read.
	 */
	static List<String> keys(Activity rs, int... ids) {
		for (int id : ids)
			rs.findViewById(id).performClick();
		AppHost.settle(100);
		return rows(rs);
	}

	/**
	 * The row is clicked with a null view and an id equal to its position; getNextStartedActivity
	 * returns the intent that click started, or null if none.
	 */
	static Intent tap(Activity rs, int position) {
		ListView lv = rs.findViewById(R.id.ListLv);
		lv.performItemClick(null, position, position);
		return shadowOf(rs).getNextStartedActivity();
	}

	@Test
	public void listsTheDownloadedRoutesAndATapOpensTheirStops() throws Exception {
		BusInfo_RouteSelect_new rs = open();
		// This is the order before any route was tapped; the filter test shows tapped routes
		// moving to the front.
		assertEquals(Arrays.asList("307", "905", "Xinyi Main Line", "Exhibition Shuttle", "Red 5"), rows(rs));
		ListView lv = rs.findViewById(R.id.ListLv);
		// ListTv02 holds the route's end stops; row 0 is 307.
		assertEquals("Songshan Sta.-Banqiao Sta.",
				((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.ListTv02)).getText().toString());

		// The version check recorded the version of the file it fetched: the API sees it as current.
		SQLiteDatabase db = rs.openOrCreateDatabase("Var.db", 0, null);
		// Only the first row of RouteVar is read, so the table must hold a row.
		Cursor c = db.rawQuery("SELECT VarNo FROM RouteVar", null);
		c.moveToFirst();
		String ver = c.getString(0);
		c.close();
		db.close();
		try (InputStream in = new URL("http://itsapi.taipei.gov.tw/TPBusAPI/expoapi/GetSQLiteVer.aspx?type=Route&ver=" + ver).openStream()) {
			// Scanner.next returns the first whitespace-free token, and only its prefix is
			// checked.
			assertTrue(new Scanner(in).next().startsWith("0,_"));
		}

		// Position 1 is 905, which has a New Taipei rid, so every extra comes filled.
		Intent stops = tap(rs, 1);
		assertEquals(BusInfo_RouteStop3.class.getName(), stops.getComponent().getClassName());
		assertEquals("905", stops.getStringExtra("RouteName"));
		assertEquals("Xindian Sta.", stops.getStringExtra("RouteStart"));
		assertEquals("Taipei Main Sta.", stops.getStringExtra("RouteEnd"));
		assertEquals("16119", stops.getStringExtra("RouteNtpcRid"));
		assertEquals("BUS", stops.getStringExtra("From"));
		// A Taipei route has no New Taipei rid: its stops are asked by name.
		assertEquals("noData", tap(rs, 0).getStringExtra("RouteNtpcRid"));
	}

	@Test
	public void keysFilterTheListAndRecentRoutesComeFirst() {
		BusInfo_RouteSelect_new rs = open();
		// The entry is clicked before any key, as in the activity-key test.
		rs.findViewById(R.id.indexEditText).performClick();
		assertEquals(Arrays.asList("307"), keys(rs, R.id.NumBtn3));
		// After Clear, 9 then 0 make the entry 90, which leaves only 905 of the five routes.
		assertEquals(Arrays.asList("905"), keys(rs, R.id.ClearBtn, R.id.NumBtn9, R.id.NumBtn0));
		assertEquals("90", ((TextView) rs.findViewById(R.id.indexEditText)).getText().toString());
		// The entry reads Red5 while the list shows Red 5.
		assertEquals(Arrays.asList("Red 5"), keys(rs, R.id.ClearBtn, R.id.RedBtn, R.id.NumBtn5));
		assertEquals("Red5", ((TextView) rs.findViewById(R.id.indexEditText)).getText().toString());
		// TrunkBtn is on the second keyboard, hence NextKeyboardBtn first; Trunk matches Xinyi
		// Main Line, whose listed name does not contain that word.
		assertEquals(Arrays.asList("Xinyi Main Line"), keys(rs, R.id.ClearBtn, R.id.NextKeyboardBtn, R.id.TrunkBtn));
		assertEquals("Trunk", ((TextView) rs.findViewById(R.id.indexEditText)).getText().toString());
		// ActivityBtn is pressed with no Clear, still on the second keyboard; the LinkedHashSet
		// drops repeated rows in first-seen order, so only which routes appear is checked here,
		// not how often.
		assertEquals(Arrays.asList("Exhibition Shuttle"), new ArrayList<String>(new LinkedHashSet<String>(keys(rs, R.id.ActivityBtn))));
		// Back on the first keyboard the colour keys read its own list again.
		assertEquals(Arrays.asList("Red 5"), keys(rs, R.id.ClearBtn, R.id.BackKeyboardBtn, R.id.RedBtn));
		// Clear alone brings back all five routes.
		assertEquals(5, keys(rs, R.id.ClearBtn).size());

		// Row 4 is Red 5 and row 2 Xinyi Main Line; a fresh screen then lists the last tapped
		// first, the earlier one second, and the rest in their former order.
		tap(rs, 4);
		tap(rs, 2);
		assertEquals(Arrays.asList("Xinyi Main Line", "Red 5", "307", "905", "Exhibition Shuttle"), rows(open()));
	}

	@Test
	public void activityKeyListsEachActivityRouteOnce() {
		BusInfo_RouteSelect_new rs = open();
		rs.findViewById(R.id.indexEditText).performClick();
		// Unlike the deduplicated check in the filter test, this requires exactly one row.
		assertEquals(Arrays.asList("Exhibition Shuttle"), keys(rs, R.id.NextKeyboardBtn, R.id.ActivityBtn));
	}

	@Test
	public void clearKeyWithoutSharedStorageAsksForIt() {
		// The screen is built with setup rather than open, so the test does not wait for a list to
		// fill.
		AppHost.app();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		BusInfo_RouteSelect_new rs = Robolectric.buildActivity(BusInfo_RouteSelect_new.class).setup().get();
		rs.findViewById(R.id.ClearBtn).performClick();
		// Only a substring of the latest toast is compared.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("儲存空間"));
	}

	@Test
	public void routeUpdateServiceLeavesTheAppInEnglish() {
		// startCommand passes flags 0 and start id 1; the service counts as done once its debug
		// preference reads ok.
		loadBusService service = Robolectric.buildService(loadBusService.class).create().startCommand(0, 1).get();
		AppHost.waitFor(() -> "ok".equals(service.getSharedPreferences(DB.SharedName, 0).getString("debug", "")));
		// The locale is read after the service's work, so the check covers the language it leaves
		// behind.
		assertEquals("en", service.getResources().getConfiguration().locale.getLanguage());
	}
}
