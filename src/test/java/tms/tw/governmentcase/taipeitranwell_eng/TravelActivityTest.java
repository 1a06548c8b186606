/*
 * Tests that the travel guide groups places by category, filters them by search, and hands the
 * tapped place to Info_Travel_Detail. openGuide opens the guide from the home tile and keeps the
 * home screen in the static home field; it returns once the list has an adapter. tapPlace, groups
 * and search read and drive that ExpandableListView for each test.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import tms.tw.governmentcase.taipeitranwell_eng.view.travel.EasyCard2Activity;
import tms.tw.governmentcase.taipeitranwell_eng.view.travel.Info_Travel_Detail;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TravelActivityTest {

	/** The home screen of the last openGuide. */
	public static Activity home;

	/** The travel guide as the home tile opens it, once the Poi reply has arrived. */
	public static TravelActivity openGuide() {
		home = AppHost.start(EntranceActivity.class);
		home.findViewById(R.id.btn_travel).performClick();
		// The tile starts the guide for a result with request code 999.
		IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(TravelActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(999, started.requestCode);
		TravelActivity guide = (TravelActivity) AppHost.follow(1000);
		// The list has no adapter until the place data arrives, so each test waits for one before
		// reading groups.
		AppHost.waitFor(() -> list(guide).getExpandableListAdapter() != null);
		return guide;
	}

	public static ExpandableListView list(Activity guide) {
		return (ExpandableListView) guide.findViewById(R.id.mList);
	}

	/** Taps child c of group g as shown, and returns the place handed to the detail screen. */
	public static TravelResult tapPlace(Activity guide, int g, int c) {
		ExpandableListView list = list(guide);
		// The group is expanded first because a collapsed group's child has no flat position.
		// settle(0) lets the expansion take effect.
		list.expandGroup(g);
		AppHost.settle(0);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
		// peek reads the started intent without taking it off the record, so the later class check
		// can still see it.
		Intent next = shadowOf(guide).peekNextStartedActivity();
		assertEquals(Info_Travel_Detail.class.getName(), next.getComponent().getClassName());
		return (TravelResult) next.getSerializableExtra("detailData");
	}

	/** "title count" of each group shown. */
	private static List<String> groups(Activity guide) {
		List<String> out = new ArrayList<String>();
		ExpandableListView list = list(guide);
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			TravelResult group = (TravelResult) list.getExpandableListAdapter().getGroup(g);
			// Each entry is CAT2 and the child count, for example "Historic Sites 2".
			out.add(group.getCAT2() + " " + group.getTravelResultList().size());
		}
		return out;
	}

	private static void search(Activity guide, String text) {
		EditText edit = (EditText) guide.findViewById(R.id.searchEdit);
		edit.setText(text);
		edit.requestFocus();
		shadowOf(guide).setCurrentFocus(edit);
		guide.findViewById(R.id.searchBtn).performClick();
		AppHost.settle(0);
	}

	@Test
	public void guideGroupsPlacesSearchesAndOpensThePlaceShown() {
		TravelActivity guide = openGuide();
		List<String> all = groups(guide);
		assertEquals("[EasyCard Information 0, BUY TRAVEL CARD INSTRUCTIONS 0, Currency Exchange Location 0, "
				+ "EXCHANGE LOCATION 1, Scenic Category 0, Art and Culture Centers 2, Historic Sites 2, Bicycle Traces 0, "
				+ "Outing Locations 1, Blue Highway 1, Public Art 0, Religious Venues 1, For the whole family 1, "
				+ "Hot Springs 1, Other 0]", all.toString());
		assertTrue(AppHost.texts(guide).toString(), AppHost.texts(guide).contains("TOTAL OF 0 SETS OF DATA"));

		search(guide, "gate");
		// A search drops every group with no hit, so "gate" leaves only Historic Sites with one
		// place.
		assertEquals("[Historic Sites 1]", groups(guide).toString());
		assertEquals("North Gate (Beimen)", tapPlace(guide, 0, 0).getStitle());

		search(guide, "");
		assertEquals(all, groups(guide));
		// After the empty search the full list is back, so index 11 is Religious Venues and index
		// 6 is Historic Sites, counted from 0 in the list above.
		assertEquals("Longshan Temple", tapPlace(guide, 11, 0).getStitle());
		assertEquals("National Chiang Kai-shek Memorial Hall", tapPlace(guide, 6, 0).getStitle());
	}

	@Test
	public void searchWorksWithNoViewFocused() {
		TravelActivity guide = openGuide();
		((EditText) guide.findViewById(R.id.searchEdit)).setText("gate");
		guide.findViewById(R.id.searchBtn).performClick();
		assertEquals("[Historic Sites 1]", groups(guide).toString());
	}

	@Test
	public void banksGroupUnderExchangeLocationWithTheirAddressAsText() {
		TravelActivity guide = openGuide();
		ExpandableListView list = list(guide);
		// Group 3 is EXCHANGE LOCATION. Its bank shows its address as its body text and still
		// opens the detail screen with showWindowInfo after a search, where it moves to group 0.
		TravelResult bank = (TravelResult) list.getExpandableListAdapter().getChild(3, 0);
		assertEquals("Bank of Taiwan Head Office", bank.getStitle());
		assertEquals(bank.getAddress(), bank.getXbody());
		assertEquals("showWindowInfo", tapPlace(guide, 3, 0).getIsShow());
		search(guide, "bank");
		assertEquals("showWindowInfo", tapPlace(guide, 0, 0).getIsShow());
	}

	@Test
	public void cardGroupOpensTheCardInstructions() {
		TravelActivity guide = openGuide();
		ExpandableListView list = list(guide);
		// Group 1 has no children, so clicking its header opens the card instructions screen
		// instead of expanding.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1)), 0);
		Activity card = AppHost.follow(1000);
		assertTrue(card instanceof EasyCard2Activity);
		// The images sit two levels below the content view; all six must have a drawable and be
		// shown.
		ViewGroup cards = (ViewGroup) ((ViewGroup) ((ViewGroup) card.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(6, cards.getChildCount());
		for (int i = 0; i < 6; i++)
			assertTrue(((ImageView) cards.getChildAt(i)).getDrawable() != null && cards.getChildAt(i).isShown());
	}
}
