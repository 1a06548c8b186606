/*
 * Checks the venue list screen and the venue page it opens. Each of the five rows starts
 * EventDetailActivity with its own title and address. The page loads that address in a WebView
 * whose back, forward and refresh buttons act on the view's history. Each row's route button
 * starts whichever planner CommonUtil.is_transfer_use_new_map selects, with the venue as a
 * TravelResult. Helpers reach rows as the ListView's laid-out children, so row positions equal
 * child indexes while the list is unscrolled.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import tms.tw.governmentcase.taipeitranwell_eng.AppHost;
import tms.tw.governmentcase.taipeitranwell_eng.MapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.NewMapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {

	/**
	 * The flag is a static field that one test sets to true; clearing it after each test keeps
	 * later tests on the default MapActivity path.
	 */
	@After
	public void restoreFlag() {
		CommonUtil.is_transfer_use_new_map = false;
	}

	private static ListView list(Activity events) {
		return (ListView) events.findViewById(R.id.mList);
	}

	private static String rowText(Activity events, int pos) {
		return ((TextView) list(events).getChildAt(pos).findViewById(R.id.title)).getText().toString();
	}

	private static void tapRow(Activity events, int pos) {
		ListView list = list(events);
		// Clicks the way a user tap would, passing the row view, its position and the adapter's id
		// for it.
		list.performItemClick(list.getChildAt(pos), pos, list.getItemIdAtPosition(pos));
	}

	@Test
	public void venuePageOpensWithTitleUrlAndWorkingButtons() {
		Activity events = AppHost.start(EventActivity.class);
		tapRow(events, 1);
		Activity page = AppHost.follow(1000);
		assertTrue(page instanceof EventDetailActivity);
		assertEquals("National Palace Museum", ((TextView) page.findViewById(R.id.title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		String home = "https://www.npm.gov.tw/en/";
		assertEquals(home, shadow.getLastLoadedUrl());

		// The user followed a link on the page, so there is a page to go back from and then forward to.
		String link = "https://www.npm.gov.tw/en/Article.aspx";
		// Two history entries give back a target, and then forward a target once back has run.
		shadow.pushEntryToHistory(home);
		shadow.pushEntryToHistory(link);
		page.findViewById(R.id.iv_webview_back).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertEquals(home, web.getUrl());
		page.findViewById(R.id.iv_webview_forward).performClick();
		assertEquals(1, shadow.getGoForwardInvocations());
		assertEquals(link, web.getUrl());
		page.findViewById(R.id.iv_webview_refresh).performClick();
		// After refresh the view is on the home address again, not on the link it showed just
		// before.
		assertEquals(home, web.getUrl());
	}

	@Test
	public void eachRowOpensThePageOfTheVenueItShows() {
		Activity events = AppHost.start(EventActivity.class);
		assertEquals(5, list(events).getAdapter().getCount());
		Set<String> urls = new HashSet<String>();
		for (int i = 0; i < 5; i++) {
			tapRow(events, i);
			// getNextStartedActivity removes the intent it returns, so each pass reads only the
			// one its own tap started.
			Intent next = shadowOf(events).getNextStartedActivity();
			assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(rowText(events, i), next.getStringExtra("title"));
			assertTrue(next.getStringExtra("url").startsWith("http"));
			urls.add(next.getStringExtra("url"));
		}
		// Five distinct addresses mean no two rows open the same page.
		assertEquals(5, urls.size());
	}

	@Test
	public void routeButtonOpensThePlannerTheFlagPicksWithTheVenueAsEnd() {
		Activity events = AppHost.start(EventActivity.class);
		for (boolean useNewMap : new boolean[] { false, true }) {
			CommonUtil.is_transfer_use_new_map = useNewMap;
			// Row 4 is the venue checked below; each pass taps its route button with the flag set
			// one way.
			list(events).getChildAt(4).findViewById(R.id.routeBtn).performClick();
			Intent next = shadowOf(events).getNextStartedActivity();
			assertEquals((useNewMap ? NewMapActivity.class : MapActivity.class).getName(),
					next.getComponent().getClassName());
			TravelResult venue = (TravelResult) next.getSerializableExtra("detailData");
			assertEquals("Huashan Creative Park", venue.getStitle());
			assertEquals("25.0441303", venue.getLatitude());
			assertEquals("121.5272108", venue.getLongitude());
		}
	}
}
