/*
 * Checks the route stop screen two ways: against live replies from the bus API for route 307, and
 * by feeding hand-made reply strings into the screen's reply readers through reflection. route
 * builds the extras a Taipei route carries, rows flattens each list row to stop|status|plates,
 * buses fetches the API's plate-to-direction map and platesOf checks the page's plates against it.
 * The live test waits until the outbound rows mention KKA, then compares both pages with its own
 * fetch of the same endpoint. The reflective tests pin down how status codes become labels, how
 * buses are placed by direction, and which vehicle records are dropped.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Job 7: the live stops of a route (BusInfo_RouteStop3), both directions. */
@RunWith(RobolectricTestRunner.class)
public class BusRouteStopTest {

	/** The extras route search passes for a Taipei route (no New Taipei rid). */
	static Intent route(String name, String start, String end) {
		// RouteNtpcRid noData marks a route with no New Taipei rid, as route search sends for
		// Taipei routes.
		return new Intent(AppHost.app(), BusInfo_RouteStop3.class).putExtra("RouteName", name)
				.putExtra("RouteStart", start).putExtra("RouteEnd", end).putExtra("RouteNtpcRid", "noData")
				.putExtra("SearchWord", "").putExtra("From", "BUS");
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Each row as "stop|status|plates" (plates one a line). */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		// The adapter is asked again on each pass, and each row view is built fresh with no
		// convertView.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// The plates text keeps its newline between plates, so two plates read as P1\nP2
			// inside the joined string.
			out.add(text(row, R.id.busStopNameTV) + "|" + text(row, R.id.busStatusTV) + "|" + text(row, R.id.busNumTV));
		}
		return out;
	}

	/** Plate -> direction ("0" outbound, "1" return) in the API's bus reply of now. */
	static Map<String, String> buses(String route) throws Exception {
		Map<String, String> out = new HashMap<String, String>();
		// The route passes through the app's GetUTF8EnCode before it goes into the query.
		try (InputStream in = new URL("http://itsapi.taipei.gov.tw/tpBusAPI/AddServerForRoute3.aspx?Route="
				+ MainActivity2.GetUTF8EnCode(route) + "&phone=android&lang=eng").openStream()) {
			// The \A delimiter makes next return the whole body; Java's split drops the empty
			// piece after a trailing |.
			for (String bus : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split("\\|")) {
				// Fields split on _, ; field 0 is the plate and field 3 the direction with its
				// underscore removed, so a record with fewer than four fields throws.
				String[] f = bus.split("_,");
				out.put(f[0], f[3].replace("_", ""));
			}
		}
		return out;
	}

	/** Checks that each plate the page shows runs in the page's direction; returns how many were known. */
	static int platesOf(List<String> rows, Map<String, String> live, String dir) {
		// The limit -1 keeps an empty plates field, so a row with no bus still has index 2, and
		// splitting it gives one empty plate.
		int known = 0;
		for (String row : rows)
			for (String plate : row.split("\\|", -1)[2].split("\\s+"))
				if (live.containsKey(plate.replace("♿", ""))) {
					// The row is the failure message, so a mismatch names its stop.
					assertEquals(row, dir, live.get(plate.replace("♿", "")));
					known++;
				}
		return known;
	}

	@Test
	public void showsBothDirectionsWithEstimatesAndPlatesRefreshedWhileShown() throws Exception {
		BusInfo_RouteStop3 rs3 = AppHost.start(BusInfo_RouteStop3.class, route("307", "Songshan Sta.", "Banqiao Sta."));
		// The go list exists only once a reply was read, so the null check must come before
		// reading its rows.
		AppHost.waitFor(() -> rs3.findViewById(R.id.bus_list_detail_go) != null
				&& rows((ListView) rs3.findViewById(R.id.bus_list_detail_go)).toString().contains("KKA"));
		ListView go = rs3.findViewById(R.id.bus_list_detail_go), back = rs3.findViewById(R.id.bus_list_detail_back);
		// Fetched after the page filled, from the same endpoint family the page reads.
		Map<String, String> live = buses("307");
		List<String> outbound = rows(go), ret = rows(back);
		assertEquals(10, outbound.size());
		assertEquals(10, ret.size());
		assertTrue(outbound.get(0).startsWith("Songshan Sta.|"));
		assertTrue(ret.get(0).startsWith("Banqiao Sta.|"));
		for (String row : outbound)
			assertTrue(row, row.split("\\|")[1].matches("Arriving|\\d+\nmins"));
		// 307 runs all day: buses are on the road both ways, each shown on its own direction's page.
		assertTrue(platesOf(outbound, live, "0") > 0);
		assertTrue(platesOf(ret, live, "1") > 0);

		// The end stops swap in the header with the page.
		rs3.findViewById(R.id.BackStopTV).performClick();
		// The header's start field must now show the return trip's first stop.
		AppHost.settle(100);
		assertEquals("Banqiao Sta.", ((TextView) rs3.findViewById(R.id.GoStopTV)).getText().toString());

		// RealInfos is held by reference; idling the main looper for 7 seconds lets the screen
		// refresh, and assertNotSame passes only if the adapter got a new object rather than the
		// same one edited in place.
		Object shown = ((BusInfo_RouteStop3.RouteAdapter) go.getAdapter()).RealInfos;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		AppHost.settle(1000);
		assertNotSame(shown, ((BusInfo_RouteStop3.RouteAdapter) go.getAdapter()).RealInfos);
		// The refreshed list still has its ten stops.
		assertEquals(10, go.getAdapter().getCount());
	}

	@Test
	public void readsStatusCodesAndMatchesBusesByDirection() {
		// An unknown route: the API answers "Err" and nothing is listed.
		Activity rs3 = AppHost.start(BusInfo_RouteStop3.class, route("Nowhere", "", ""));
		AppHost.settle(500);
		// After Err no list view is inflated, so the id finds nothing.
		assertNull(rs3.findViewById(R.id.bus_list_detail_go));

		// Records are stop_,code_,direction_: codes -1 to -4 give the four fixed labels, 0 and 1
		// both give Arriving, 12 gives 12 mins; direction 1 rows fill the outbound page and
		// direction 2 rows the return page, in reply order.
		reply(rs3, "busRouteRequestFinish", "A_,-1_,1_|B_,-2_,1_|C_,-3_,1_|D_,-4_,1_|E_,0_,1_|F_,1_,1_|G_,12_,1_|G_,3_,2_|D_,9_,2_|");
		AppHost.settle(500);
		// Records are plate_,mark_,stop_,direction_ with 0 outbound and 1 return: P1 and P2 land
		// on outbound F, P3 on return D and P4 on return G, so outbound D shows no plate; P1's -1
		// adds the ♿ mark.
		reply(rs3, "carNoRequestFinish", "P1_,-1_,F_,0_|P2_,0_,F_,0_|P3_,0_,D_,1_|P4_,0_,G_,1_|");
		ListView go = rs3.findViewById(R.id.bus_list_detail_go);
		assertEquals(Arrays.asList("A|Not departed|", "B|No stop|", "C|Last bus passed|", "D|No service today|",
				"E|Arriving|", "F|Arriving|♿P1\nP2", "G|12\nmins|"), rows(go));
		assertEquals(Arrays.asList("G|3\nmins|P4", "D|9\nmins|P3"), rows(rs3.findViewById(R.id.bus_list_detail_back)));
		// Only row 4, E with Arriving, is checked for the red colour.
		assertEquals(rs3.getResources().getColor(R.color.red),
				((TextView) go.getAdapter().getView(4, null, go).findViewById(R.id.busStatusTV)).getCurrentTextColor());

		// A later "Err" keeps the last list on screen.
		reply(rs3, "busRouteRequestFinish", "Err");
		// The count is read right after the Err reply, with no settle.
		assertEquals(7, go.getAdapter().getCount());
	}

	@Test
	public void vehicleRowsWithoutStopOrDirectionAreLeftOff() {
		Activity rs3 = AppHost.start(BusInfo_RouteStop3.class, route("Nowhere", "", ""));
		AppHost.settle(500);
		// Only F on the outbound page and G on the return page exist.
		reply(rs3, "busRouteRequestFinish", "F_,1_,1_|G_,3_,2_|");
		AppHost.settle(500);
		// P2 has no direction field and P3 neither stop nor direction; both are left off, while P1
		// and P4 are placed as before.
		reply(rs3, "carNoRequestFinish", "P1_,0_,F_,0_|P2_,0_,F|P3_,0|P4_,0_,G_,1_|");
		assertEquals(Arrays.asList("F|Arriving|P1"), rows(rs3.findViewById(R.id.bus_list_detail_go)));
		assertEquals(Arrays.asList("G|3\nmins|P4"), rows(rs3.findViewById(R.id.bus_list_detail_back)));
	}

	static void reply(Activity rs3, String reader, String body) {
		// Calls the reader by name with one String argument, skipping the network; the name must
		// match a method on the screen taking one String.
		ReflectionHelpers.callInstanceMethod(rs3, reader, ClassParameter.from(String.class, body));
	}
}
