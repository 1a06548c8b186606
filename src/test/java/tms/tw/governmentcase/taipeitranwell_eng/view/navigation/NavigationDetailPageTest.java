/*
 * Builds Period replies as JSON text from the point and line helpers, parses them into
 * NavigationVo plans, and opens NavigationDetailPage with them and a fixed CommonUtil.timeStr. The
 * first test traces the clock through each row of two plans and checks one line strip's colour.
 * The second shadows Geocoder with a latch so address lookups block. It checks that the page opens
 * before any lookup answers and then shows both ends' addresses once they do.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tms.tw.governmentcase.taipeitranwell_eng.AppHost;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.navigation.NavigationVo;

@RunWith(RobolectricTestRunner.class)
public class NavigationDetailPageTest {

	static String point(String name) {
		// Every point sits at the same coordinates, which also match the lat and lng extras passed
		// to the page.
		return "{\"id\":\"\",\"name\":\"" + name + "\",\"region\":\"\",\"lat\":25.04,\"lon\":121.52}";
	}

	static String line(int category, String name, int wait, int period) {
		// schedule is fixed at 300; wait and period are the minutes the row times are built from.
		return "{\"category\":" + category + ",\"name\":\"" + name + "\",\"schedule\":300,\"waiting_time\":" + wait
				+ ",\"period\":" + period + "}";
	}

	@Test
	public void rowTimesAddEachLegsPeriodAndWaitFromTheStartTime() {
		// a Period reply of two plans: walk, bus, walk; and walk, MRT
		String reply = "[{\"routes\":[{\"points\":[" + point("起點") + "," + point("A") + "," + point("B") + "," + point("終點")
				+ "],\"lines\":[" + line(0, "步行", 0, 5) + "," + line(1101, "307", 7, 60) + "," + line(0, "步行", 0, 3)
				+ "],\"sum_period\":75},{\"points\":[" + point("起點") + "," + point("C") + "," + point("終點") + "],\"lines\":["
				+ line(0, "步行", 0, 12) + "," + line(1102, "Tamsui-Xinyi Line", 4, 20) + "],\"sum_period\":36}]}]";
		List<NavigationVo> plans = JsonParserUtil.getListofGson(reply, new TypeToken<List<NavigationVo>>() {}.getType());
		// Start clock; its seconds are dropped, so each plan's first row reads 23:50.
		CommonUtil.timeStr = "23:50:41";
		Intent intent = new Intent(AppHost.app(), NavigationDetailPage.class);
		intent.putExtra("naviList", new ArrayList<NavigationVo>(plans)).putExtra("lat", 25.04).putExtra("lng", 121.52);
		NavigationDetailPage page = AppHost.start(NavigationDetailPage.class, intent);

		ListView list = (ListView) page.findViewById(R.id.mList);
		// Plan one: 23:50 + 5 = 23:55, then + 7 wait + 60 = 01:02 past midnight, then + 3 = 01:05.
		// Index 4 has no time to check. Plan two: 23:50 + 12 = 00:02, then + 4 + 20 = 00:26.
		String[] times = { "23:50", "23:55", "01:02", "01:05", null, "23:50", "00:02", "00:26" };
		for (int i = 0; i < times.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (times[i] != null)
				assertEquals(times[i], ((TextView) row.findViewById(R.id.type2_time)).getText().toString());
		}
		// Row 6 is point C, where the second plan's category 1102 leg begins; its line strip
		// carries that leg's colour.
		View mrt = list.getAdapter().getView(6, null, list).findViewById(R.id.type2_line);
		assertEquals(0xffcb2c30, ((ColorDrawable) mrt.getBackground()).getColor());
	}

	/** The device's geocoder on a slow network: each answer waits until the network lets it through. */
	@Implements(Geocoder.class)
	public static class SlowGeocoder {
		static final CountDownLatch network = new CountDownLatch(1);
		/**
		 * volatile so the test thread reads the latest count written by the lookup.
		 */
		static volatile int answered;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			try {
				// Waits at most three seconds; after a timeout the answer is still given, so a
				// latch left closed only slows the lookup.
				network.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// An interrupted wait answers null instead of an address.
				return null;
			}
			answered++;
			Address address = new Address(Locale.ENGLISH);
			address.setAddressLine(0, "No. 1, Shifu Rd.");
			return Collections.singletonList(address);
		}
	}

	@Test
	@Config(shadows = SlowGeocoder.class)
	public void pageOpensWhileTheGeocoderWaitsAndNamesTheEndsWhenItAnswers() {
		String reply = "[{\"routes\":[{\"points\":[" + point("起點") + "," + point("終點") + "],\"lines\":["
				+ line(0, "步行", 0, 5) + "],\"sum_period\":5}]}]";
		List<NavigationVo> plans = JsonParserUtil.getListofGson(reply, new TypeToken<List<NavigationVo>>() {}.getType());
		CommonUtil.timeStr = "08:50:00";
		Intent intent = new Intent(AppHost.app(), NavigationDetailPage.class);
		intent.putExtra("naviList", new ArrayList<NavigationVo>(plans)).putExtra("lat", 25.04).putExtra("lng", 121.52);
		final NavigationDetailPage page = AppHost.start(NavigationDetailPage.class, intent);
		// Still zero right after start: had the lookup run before start returned, it would have
		// waited on the closed latch and then counted one.
		assertEquals(0, SlowGeocoder.answered);
		SlowGeocoder.network.countDown();
		// Both ends resolve to the same address line because the shadow answers every lookup with
		// it.
		AppHost.waitFor(() -> AppHost.texts(page).contains("End(No. 1, Shifu Rd.)"));
		assertTrue(AppHost.texts(page).contains("Begin(No. 1, Shifu Rd.)"));
	}
}
