/*
 * Exercises the bus route screens under Robolectric: opening route 307 from the drawer list, its
 * two direction lists, the two alarm kinds a stop tap offers, how raw reply bodies become rows,
 * the refresh stopping after destroy, and the route-number keyboard. Stop rows are compared as
 * "stop|status|plates" text, and reply() hands bodies straight to BusDetailPage's inner request
 * classes, so a test can set exact replies.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.bus.BusDetailPage;
import tms.tw.governmentcase.taipeitranwell_eng.view.bus.BusInfo_OrderBus_New;
import tms.tw.governmentcase.taipeitranwell_eng.view.bus.BusInfo_OrderStop_New;

/** Job 8: the drawer bus list (BusRouteActivity) opens the route detail (BusDetailPage). */
@RunWith(RobolectricTestRunner.class)
public class BusRouteActivityTest {

	/** The stop names (field 0) or the plates (field 2, split) of the rows. */
	static List<String> column(List<String> rows, int field) {
		List<String> out = new ArrayList<String>();
		// Fields past 0 are split with limit -1 so an empty trailing plates field still exists;
		// for example, field 2 of "E|Arriving|P1 P3" gives P1 and P3, while field 2 of "A|5 min|"
		// gives an empty string, which is skipped.
		for (String row : rows)
			for (String s : field == 0 ? new String[] { row.split("\\|")[0] } : row.split("\\|", -1)[field].split("\\s+"))
				if (!s.isEmpty())
					out.add(s);
		return out;
	}

	/** Taps a stop of the list, then the dialog's option; returns the alarm screen it starts. */
	static Intent alarm(Activity bdp, ListView list, int stop, int option) {
		list.performItemClick(null, stop, stop);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is the arrival-time alarm and item 1 the bus alarm, matching the option values
		// the callers pass.
		assertEquals("[The Estimated Time of Arrival Alarm, Bus Arrival Alarm]", Arrays.toString(shadowOf(offer).getItems()));
		shadowOf(offer).clickOnItem(option);
		// The recorded intent is returned without starting its screen, so callers check its
		// extras.
		return shadowOf(bdp).getNextStartedActivity();
	}

	@Test
	public void showsTheRouteBothWaysAndAStopTapOffersBothAlarms() throws Exception {
		Activity bra = AppHost.start(BusRouteActivity.class);
		((ListView) bra.findViewById(R.id.mList)).performItemClick(null, 2, 2);
		// Row 2 of the drawer list is expected to open route 307, as the title check below
		// confirms.
		Activity bdp = AppHost.follow(1000);
		assertTrue(bdp instanceof BusDetailPage);
		assertEquals("307", ((TextView) bdp.findViewById(R.id.title)).getText().toString());
		AppHost.waitFor(() -> bdp.findViewById(R.id.bus_list_detail_back) != null
				&& BusRouteStopTest.rows((ListView) bdp.findViewById(R.id.bus_list_detail_back)).toString().contains("KKA"));
		Map<String, String> live = BusRouteStopTest.buses("307");
		ListView go = bdp.findViewById(R.id.bus_list_detail_go), back = bdp.findViewById(R.id.bus_list_detail_back);
		List<String> outbound = BusRouteStopTest.rows(go), ret = BusRouteStopTest.rows(back);
		assertEquals(10, outbound.size());
		assertEquals(10, ret.size());
		assertEquals("Songshan Sta.", column(outbound, 0).get(0));
		assertEquals("Banqiao Sta.", ((TextView) bdp.findViewById(R.id.BackStopTV)).getText().toString());
		// The second stop's status is live, so only its form is checked: "Arriving" or a number of
		// minutes.
		assertTrue(outbound.get(1), outbound.get(1).split("\\|")[1].matches("Arriving|\\d+ min"));
		// The live data marks direction with "0" and "1", while the alarm extras below use "1" and
		// "2" for the same two lists.
		assertTrue(BusRouteStopTest.platesOf(outbound, live, "0") > 0);
		assertTrue(BusRouteStopTest.platesOf(ret, live, "1") > 0);

		// Option 0 on outbound stop 1 opens the stop alarm, with the outbound terminus as
		// RouteGoWhere.
		Intent stop = alarm(bdp, go, 1, 0);
		assertEquals(BusInfo_OrderStop_New.class.getName(), stop.getComponent().getClassName());
		assertEquals("307", stop.getStringExtra("RouteName"));
		assertEquals(column(outbound, 0).get(1), stop.getStringExtra("StopName"));
		assertEquals("1", stop.getStringExtra("GoBackId"));
		assertEquals("Banqiao Sta.", stop.getStringExtra("RouteGoWhere"));

		// Every 7 s a refresh is asked for; until it arrives the stops shown stay as they were.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		// The expected plates are still those of the rows read before the 7 s tick, since the
		// refresh reply hasn't landed yet.
		Intent bus = alarm(bdp, go, 1, 1);
		assertEquals(BusInfo_OrderBus_New.class.getName(), bus.getComponent().getClassName());
		assertArrayEquals(column(outbound, 2).toArray(), bus.getStringArrayExtra("BusNumArray"));

		AppHost.settle(1500);
		((ViewPager) bdp.findViewById(R.id.bus_viewpager)).setCurrentItem(1);
		ret = BusRouteStopTest.rows(back);
		bus = alarm(bdp, back, 2, 1);
		assertEquals("2", bus.getStringExtra("GoBackId"));
		assertEquals(column(ret, 0).get(2), bus.getStringExtra("StopName"));
		assertEquals(column(ret, 0), Arrays.asList(bus.getStringArrayExtra("StopArray_Alert")));
		// Only the buses of the shown direction are offered.
		assertArrayEquals(column(ret, 2).toArray(), bus.getStringArrayExtra("BusNumArray"));
	}

	@Test
	public void readsStatusCodesAndMatchesBusesByDirection() throws Exception {
		// An unknown route: the API answers "Err" and no stop is listed.
		Activity bdp = AppHost.start(BusDetailPage.class, new Intent(AppHost.app(), BusDetailPage.class).putExtra("busName", "Nowhere"));
		AppHost.settle(500);
		assertEquals(0, ((ListView) bdp.findViewById(R.id.bus_list_detail_go)).getCount());

		// Plates are placed by stop and direction: P1 at E with 0 shows on the outbound E row, P3
		// at E with 1 on the return E row, and P2 at F with 1 only on the return F row.
		reply(bdp, "CarNoRequest", "P1_,0_,E_,0_|P2_,0_,F_,1_|P3_,0_,E_,1_|");
		// Stop rows ending in 1 are outbound and those ending in 2 are return; -1 to -4 become the
		// four fixed statuses, 0 and 1 show "Arriving", and larger values show as minutes.
		reply(bdp, "BusRouteRequest", "A_,-1_,1_|B_,-2_,1_|C_,-3_,1_|D_,-4_,1_|E_,1_,1_|F_,2_,1_|F_,5_,2_|E_,0_,2_|");
		AppHost.settle(100);
		assertEquals(Arrays.asList("A|Not departed|", "B|No stop|", "C|Last bus passed|", "D|No service today|", "E|Arriving|P1",
				"F|2 min|"), BusRouteStopTest.rows((ListView) bdp.findViewById(R.id.bus_list_detail_go)));
		assertEquals(Arrays.asList("F|5 min|P2", "E|Arriving|P3"), BusRouteStopTest.rows((ListView) bdp.findViewById(R.id.bus_list_detail_back)));
	}

	/** An "Err" stop reply ends the loading; empty replies and rows short of three fields are skipped. */
	@Test
	public void unknownRouteStopsLoadingAndShortStopRowsAreSkipped() throws Exception {
		Activity bdp = AppHost.start(BusDetailPage.class, new Intent(AppHost.app(), BusDetailPage.class).putExtra("busName", "Nowhere"));
		AppHost.settle(500);
		// This is checked before any reply is fed, so this state comes from the "Err" answer
		// alone.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", ((TextView) bdp.findViewById(R.id.GoStopTV)).getText().toString());
		reply(bdp, "BusRouteRequest", "");
		// B has two fields and D only one, so only A and C become rows.
		reply(bdp, "BusRouteRequest", "A_,5_,1_|B_,3_|C_,0_,1_|D_|");
		AppHost.settle(100);
		assertEquals(Arrays.asList("A|5 min|", "C|Arriving|"), BusRouteStopTest.rows((ListView) bdp.findViewById(R.id.bus_list_detail_go)));
	}

	/** A route detail closed other than by Back stops its 7 s refresh (it fed the stops the alarm screens read). */
	@Test
	public void closedDetailPageStopsRefreshing() {
		// Built with a controller instead of AppHost.start so the test can pause, stop and destroy
		// the page itself.
		ActivityController<BusDetailPage> page = Robolectric.buildActivity(BusDetailPage.class,
				new Intent(AppHost.app(), BusDetailPage.class).putExtra("busName", "307")).setup();
		AppHost.waitFor(() -> page.get().findViewById(R.id.bus_list_detail_go) != null);
		page.pause().stop().destroy();
		CommonUtil.allBusStopData.clear();
		// Eight seconds of app time pass one 7 s refresh tick; the real-time settle gives any
		// network thread time to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		AppHost.settle(2000);
		assertTrue(CommonUtil.allBusStopData.isEmpty());
	}

	@Test
	public void keyboardCapsDigitsAtFourClearsAndChoosesSecondPageTypes() {
		Activity bra = AppHost.start(BusRouteActivity.class);
		TextView box = bra.findViewById(R.id.indexEditText);
		bra.findViewById(R.id.indexKBIcon).performClick();
		// Five digits are pressed; the fifth is dropped because the box holds at most four.
		for (int id : new int[] { R.id.NumBtn1, R.id.NumBtn2, R.id.NumBtn3, R.id.NumBtn4, R.id.NumBtn5 })
			bra.findViewById(id).performClick();
		assertEquals("1234", box.getText().toString());
		bra.findViewById(R.id.ClearBtn).performClick();
		bra.findViewById(R.id.NumBtn3).performClick();
		assertEquals("3", box.getText().toString());
		// A type key replaces the number rather than appending to it.
		bra.findViewById(R.id.RedBtn).performClick();
		assertEquals("Red", box.getText().toString());
		bra.findViewById(R.id.ClearBtn).performClick();
		assertEquals("", box.getText().toString());

		bra.findViewById(R.id.NextKeyboardBtn).performClick();
		bra.findViewById(R.id.NightBtn).performClick();
		assertEquals("Night", box.getText().toString());
		bra.findViewById(R.id.LeadBtn).performClick();
		assertEquals("Pilot", box.getText().toString());
		// back on the first page a digit leaves the chosen type as it is
		bra.findViewById(R.id.BackKeyboardBtn).performClick();
		bra.findViewById(R.id.NumBtn7).performClick();
		assertEquals("Pilot", box.getText().toString());
	}

	/** Hands a reply body to one of BusDetailPage's readers. */
	static void reply(Activity bdp, String reader, String body) throws Exception {
		// The reader is a non-static inner class, so its constructor takes the page as its first
		// argument; the empty String fills its second parameter.
		Object request = ReflectionHelpers.callConstructor(Class.forName(BusDetailPage.class.getName() + "$" + reader),
				ClassParameter.from(BusDetailPage.class, bdp), ClassParameter.from(String.class, ""));
		// finish(String) receives the body directly, so the rows come from exactly this text.
		ReflectionHelpers.callInstanceMethod(request, "finish", ClassParameter.from(String.class, body));
	}
}
