/*
 * Tests that start each page shell on its own intent and check its title bar, slide-out drawer and
 * menu buttons. HomeTest.tap returns the intent that a tap starts, and target reads that intent's
 * class name; assertNull(tap(...)) marks taps that should start nothing. drawerOpen draws frames
 * so the drawer's slide can advance before its state is read. homePage holds the checks shared by
 * MainActivity and MainActivity2, and it reads and depends on the static CommonUtil.busInfos.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tms.tw.governmentcase.taipeitranwell_eng.HomeTest.tap;
import static tms.tw.governmentcase.taipeitranwell_eng.HomeTest.target;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tms.tw.governmentcase.taipeitranwell_eng.controller.TestActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.Home_Info;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_All;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_Detail_2;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_Detail_Map;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_Icon;

/** Job 5: the page shells, each started by its own intent. */
@RunWith(RobolectricTestRunner.class)
public class ShellsTest {

	/**
	 * Throws ClassCastException if the view with that id is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Draws a few frames, as the screen would while the drawer slides. */
	private static boolean drawerOpen(Activity a) {
		// Draws four frames into an 8 by 8 bitmap with 100 ms settles between them, about 400 ms
		// in all, before the drawer's state is read.
		for (int i = 0; i < 4; i++) {
			a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
			AppHost.settle(100);
		}
		return ((DrawerLayout) a.findViewById(R.id.drawerLayout)).isDrawerOpen(Gravity.LEFT);
	}

	@Test
	public void menuDrawerAndTitleBarLeadWhereTheCodeSays() {
		Activity page = AppHost.start(ExchangeActivity.class);
		assertTrue(AppHost.texts(page).contains("Exchange"));
		assertFalse(page.findViewById(R.id.btnSlideForHomePage).isShown());
		assertNull(tap(page, R.id.btnSlideForOtherPage));
		assertTrue(drawerOpen(page));
		assertNull(tap(page, R.id.all_view));
		assertFalse(drawerOpen(page));
		assertEquals(Info_Ubike_Detail_Map.class.getName(), target(tap(page, R.id.mapBtn)));
		assertNull(tap(page, R.id.layoutView1));
		assertEquals("show~", ShadowToast.getTextOfLatestToast());

		assertEquals(BusRouteActivity.class.getName(), target(tap(page, R.id.menu_button_0)));
		assertEquals(UbikeActivity.class.getName(), target(tap(page, R.id.menu_button_3)));
		assertEquals(TaxiActivity.class.getName(), target(tap(page, R.id.menu_button_4)));
		assertEquals(TravelActivity.class.getName(), target(tap(page, R.id.menu_button_5)));
		// The travel button starts its page for a result with request code 999, the same code the
		// home tile uses.
		assertEquals(999, shadowOf(page).getNextStartedActivityForResult().requestCode);
		assertNull(tap(page, R.id.menu_button_2));
		AlertDialog mrt = ShadowAlertDialog.getLatestAlertDialog();
		mrt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// settle(0) runs what the negative button posted. The Play Store intent is recorded on the
		// application, not on the page.
		AppHost.settle(0);
		assertEquals("https://play.google.com/store/apps/details?id=tw.com.trtc.is.androideng",
				shadowOf(AppHost.app()).getNextStartedActivity().getDataString());
		// a page other than home gives way to the page picked in the drawer
		assertTrue(page.isFinishing());
	}

	@Test
	public void youBikeTitleBarSwapsTheMapButtonForTheInfoMenu() {
		Activity page = AppHost.start(UbikeActivity.class);
		assertEquals("YouBike", text(page, R.id.otherPageTitle));
		assertFalse(page.findViewById(R.id.mapBtn).isShown());
		Class<?>[] targets = { Info_Ubike_Detail_2.class, Info_Ubike_Icon.class, Info_Ubike_All.class };
		// Dialog items 0, 1 and 2 map in order onto the targets array, and the icon is tapped
		// again on each pass because every item click closes the dialog.
		for (int i = 0; i < 3; i++) {
			assertNull(tap(page, R.id.infoIcon));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			AppHost.settle(0);
			assertEquals(targets[i].getName(), target(shadowOf(AppHost.app()).getNextStartedActivity()));
		}
		Activity taxi = AppHost.start(TaxiActivity.class);
		assertFalse(taxi.findViewById(R.id.infoIcon).isShown());
		assertEquals(Info_Ubike_Detail_Map.class.getName(), target(tap(taxi, R.id.mapBtn)));
	}

	/** The home_page variants: planner fields to the map screen, swap, settings, bus list. */
	private static void homePage(Activity page) {
		// The caller sets busInfos to null first, so this wait passes only once this page has
		// loaded its own list. The loading dialog must be gone by then.
		AppHost.waitFor(() -> CommonUtil.busInfos != null);
		assertFalse(CommonUtil.busInfos.isEmpty());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(page.findViewById(R.id.otherPageTitle).isShown());

		assertEquals("Loc", tap(page, R.id.msgText).getStringExtra("LocOrDes"));
		assertEquals("Des", tap(page, R.id.msgText2).getStringExtra("LocOrDes"));
		Intent route = tap(page, R.id.routeBtn);
		assertEquals(MapActivity.class.getName(), target(route));
		assertEquals("Des", route.getStringExtra("LocOrDes"));
		((TextView) page.findViewById(R.id.msgText)).setText("Taipei Main Sta.");
		assertNull(tap(page, R.id.infoIcon2));
		assertEquals("Taipei Main Sta.", text(page, R.id.msgText2));
		assertEquals("", text(page, R.id.msgText));
		assertEquals(Home_Info.class.getName(), target(tap(page, R.id.rl_setting)));
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}

	@Test
	public void homePageShellsOpenDirectlyAndTheirButtonsWork() {
		// busInfos is static. Clearing it before each page stops MainActivity from passing on the
		// list that MainActivity2 loaded.
		CommonUtil.busInfos = null;
		Activity main2 = AppHost.start(MainActivity2.class);
		assertNull(tap(main2, R.id.btnSlideForHomePage));
		// the home page stays below the page the drawer opens
		assertEquals(UbikeActivity.class.getName(), target(tap(main2, R.id.menu_button_3)));
		// Unlike ExchangeActivity, the home page stays alive after a drawer pick.
		assertFalse(main2.isFinishing());
		homePage(main2);

		CommonUtil.busInfos = null;
		homePage(AppHost.start(MainActivity.class));
	}

	@Test
	public void busAndTestShellsOpenDirectly() {
		Activity bus = AppHost.start(BusActivity.class);
		assertTrue(bus.findViewById(R.id.btnSlideForOtherPage).isShown());
		assertTrue(bus.findViewById(R.id.layoutView1).isShown());
		Activity test = AppHost.start(TestActivity.class);
		assertNull(tap(test, R.id.btn_test));
		assertNull(tap(test, R.id.btn_test2));
		assertTrue(test.findViewById(R.id.iv_test).isShown());
	}
}
