/*
 * Tests the YouBike page: rows ordered by distance from the simulated location, the name search,
 * the refresh every 20 seconds and how it behaves across pause and resume, and the info icon's
 * menu. fix feeds a GPS location through the shadow LocationManager, startList waits for the first
 * adapter, and rows and tap read and click the list. restore puts back the static location in
 * GoogleMapUtil and clears CommonUtil.bikeList after each test.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GoogleMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_Detail;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_Detail_2;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_Icon;

/** The YouBike page: the station list (job 21) and its info icon (job 24). */
@RunWith(RobolectricTestRunner.class)
public class UbikeActivityTest {

	@After
	public void restore() {
		// Resets the static coordinates to their starting values and nulls bikeList, so the next
		// test does not start with this test's stations.
		GoogleMapUtil.latitude = 25.035987;
		GoogleMapUtil.longitude = 121.564598;
		CommonUtil.bikeList = null;
	}

	/** The device's location fix, as the GPS reports it. */
	public static void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) AppHost.app().getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before the location is simulated, and the location carries
		// the current time.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	/** Starts the YouBike page as the home tile does and waits for the stations. */
	public static UbikeActivity startList() {
		UbikeActivity a = AppHost.start(UbikeActivity.class);
		ListView list = a.findViewById(R.id.mList);
		AppHost.waitFor(() -> list.getAdapter() != null);
		return a;
	}

	/** The station names of the rows shown, top down. */
	static List<String> rows(Activity a) {
		ListView list = a.findViewById(R.id.mList);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.ListTv01)).getText().toString());
		return names;
	}

	/** Taps a row and returns the station page it opens. */
	static List<String> tap(Activity a, int row) {
		ListView list = a.findViewById(R.id.mList);
		// The shadow clicks the adapter position itself, and the page that opens must be
		// Info_Ubike_Detail.
		shadowOf(list).performItemClick(row);
		Activity detail = AppHost.follow(1000);
		assertTrue(detail instanceof Info_Ubike_Detail);
		return AppHost.texts(detail);
	}

	@Test
	public void stationsWithPositionNearestTheFixFirst_tapOpensTheStation() {
		fix(25.0424, 121.5076); // at Ximen
		UbikeActivity a = startList();
		// 7 of the 9 stations have a position; order by whole kilometres from Ximen
		assertEquals(Arrays.asList("MRT Ximen Sta.(Exit 3)", "MRT Taipei Main Sta.(Exit M8)",
				"Huashan 1914 Creative Park", "Daan Park", "Songshan Cultural and Creative Park",
				"MRT Taipei City Hall Sta.(Exit 3)", "Taipei City Hall"), rows(a));
		List<String> page = tap(a, 0);
		assertEquals("MRT Ximen Sta.(Exit 3)", page.get(0));
		assertTrue(page.get(1), page.get(1).contains("Address: Sec. 1, Hanzhong St. / Emei St."));
	}

	@Test
	public void searchFiltersByName_andAfterTheRefreshTapsFollowTheRowsShown() {
		fix(25.0424, 121.5076);
		UbikeActivity a = startList();
		EditText search = a.findViewById(R.id.searchEdit);
		search.requestFocus();
		shadowOf(a).setCurrentFocus(search); // the host plays the focus a tap on the field gives
		search.setText("park");
		a.findViewById(R.id.searchBtn).performClick();
		assertEquals(Arrays.asList("Huashan 1914 Creative Park", "Daan Park", "Songshan Cultural and Creative Park"),
				rows(a));
		assertEquals("Huashan 1914 Creative Park", tap(a, 0).get(0));
		// the 20 s refresh shows every station again; a tap opens the row shown
		ListView list = a.findViewById(R.id.mList);
		// The refresh installs a new adapter, so waiting for a different adapter object is how the
		// refresh is seen. Idling the main looper for 20 seconds is what triggers it.
		Object searched = list.getAdapter();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		AppHost.waitFor(() -> list.getAdapter() != searched);
		// The refresh shows all 7 positioned stations again, and the filter is gone.
		assertEquals(7, rows(a).size());
		assertEquals("MRT Ximen Sta.(Exit 3)", tap(a, 0).get(0));
	}

	@Test
	public void tapWhileARefreshIsFetchingOpensTheRowShown_searchWithNoViewFocused() throws Exception {
		fix(25.0424, 121.5076);
		UbikeActivity a = startList();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		// the refresh's fetch ends; its result waits in the queue, not shown yet
		Handler h = ReflectionHelpers.getField(a, "handler");
		for (int t = 0; t < 300 && !h.hasMessages(0); t++)
			Thread.sleep(50);
		assertEquals("MRT Ximen Sta.(Exit 3)", tap(a, 0).get(0));
		((EditText) a.findViewById(R.id.searchEdit)).setText("park");
		a.findViewById(R.id.searchBtn).performClick();
		assertEquals(3, rows(a).size());
	}

	@Test
	public void noReloadWhilePaused_theRefreshStartsAgainOnResume() {
		// A controller is built by hand so the test can pause and resume the page.
		ActivityController<UbikeActivity> c = Robolectric.buildActivity(UbikeActivity.class,
				new Intent(AppHost.app(), UbikeActivity.class)).setup();
		ListView list = c.get().findViewById(R.id.mList);
		AppHost.waitFor(() -> list.getAdapter() != null);
		Object first = list.getAdapter();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		c.pause(); // while the refresh fetches
		// The fetch that began before the pause still replaces the adapter.
		AppHost.waitFor(() -> list.getAdapter() != first);
		Object shown = list.getAdapter();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		AppHost.settle(2000);
		// A further 25 s of looper time plus 2 s of settling brings no new adapter while the page
		// is paused.
		assertTrue(shown == list.getAdapter());
		c.resume();
		// After resume, one more 20 s period brings a new adapter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		AppHost.waitFor(() -> list.getAdapter() != shown);
	}

	@Test
	public void infoIconOffersInstructionsAndIconLegend() {
		UbikeActivity a = startList();
		a.findViewById(R.id.infoIcon).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The menu has three items: item 0 opens the instructions and item 1 the icon legend.
		assertEquals(3, dialog.getItems().length);
		dialog.clickOnItem(0);
		Activity instructions = AppHost.follow(1000);
		assertTrue(instructions instanceof Info_Ubike_Detail_2);
		assertTrue(AppHost.texts(instructions).contains("YouBike Instructions"));
		a.findViewById(R.id.infoIcon).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity legend = AppHost.follow(1000);
		assertTrue(legend instanceof Info_Ubike_Icon);
		assertTrue(AppHost.texts(legend).contains("Empty spaces only, no bikes"));
	}
}
