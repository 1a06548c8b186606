/*
 * Checks the home grid of EntranceActivity, the dialogs that hand off to other apps or to their
 * store pages, and the settings toggles behind the map layers. tap clears the application's queue
 * of started activities, clicks a view and returns the next started intent, so each assertion sees
 * only its own click. home writes the two hidden-tile flags into shared preferences before
 * starting home, since the tiles follow those flags. handOff taps a tile that must start nothing
 * at once, checks the dialog's message prefix and presses the chosen button.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import tms.tw.governmentcase.taipeitranwell_eng.controller.CommonMethod;
import tms.tw.governmentcase.taipeitranwell_eng.pocket.PocketMainActivity;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.NewMapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.Home_Info;
import tms.tw.governmentcase.taipeitranwell_eng.view.event.EventActivity;

/** Jobs 2-4: the home grid, the hand-offs to other apps, the settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Package names of the three apps the hand-off tiles lead to; store URLs end with them and the
	 * installed-app test registers launchers under them.
	 */
	private static final String MRT = "tw.com.trtc.is.androideng", PARKING = "tw.gov.taipei.parking",
			TAIPEI_2017 = "hamastar.taipeisu";

	/** Taps the view and returns the activity the app starts, or null. */
	static Intent tap(Activity a, int id) {
		// Clearing first means a null result really means this click started nothing.
		shadowOf(AppHost.app()).clearNextStartedActivities();
		a.findViewById(id).performClick();
		AppHost.settle(100);
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Taps the hand-off tile and answers its dialog with the button that leaves the app. */
	private static Intent handOff(Activity home, int tile, String message, int button) {
		// The tile starts nothing itself; its dialog stands between the tap and the hand-off.
		assertNull(tap(home, tile));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the start of the message is compared.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(message));
		// The callers pass BUTTON_NEGATIVE when the app is absent, leading to the store, and
		// BUTTON_POSITIVE when installed, leading to the app.
		dialog.getButton(button).performClick();
		AppHost.settle(0);
		return shadowOf(AppHost.app()).getNextStartedActivity();
	}

	private static EntranceActivity home(String universiade, String pocket) {
		CommonMethod prefs = new CommonMethod(AppHost.app());
		// Values are strings, 0 or 1, not booleans.
		prefs.setStringToSP("Hidden_home_universaide", universiade);
		prefs.setStringToSP("Hidden_home_pocket", pocket);
		return AppHost.start(EntranceActivity.class);
	}

	@Test
	public void homeTilesLeadWhereTheCodeSays() {
		// Starting from the launcher intent runs the splash and its flag fetch; follow returns the
		// activity it moved on to.
		Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		AppHost.start(LogoMainActivity.class, launch);
		Activity home = AppHost.follow(8000);
		// the stand-in's UseNewTransit 1 picks the new planner, its pocket flag the ninth tile
		assertEquals(NewMapActivity.class.getName(), target(tap(home, R.id.btn_transit)));
		assertEquals(BusInfo_RouteSelect_new.class.getName(), target(tap(home, R.id.btn_bus)));
		assertEquals(TaxiActivity.class.getName(), target(tap(home, R.id.btn_taxi)));
		assertEquals(UbikeActivity.class.getName(), target(tap(home, R.id.btn_youbike)));
		assertEquals(TravelActivity.class.getName(), target(tap(home, R.id.btn_travel)));
		// The travel tile starts for a result with request code 999, read from the home activity's
		// own shadow.
		assertEquals(999, shadowOf(home).getNextStartedActivityForResult().requestCode);
		assertEquals(EventActivity.class.getName(), target(tap(home, R.id.btn_event)));
		assertEquals(PocketMainActivity.class.getName(), target(tap(home, R.id.btn_9)));
		assertEquals(Home_Info.class.getName(), target(tap(home, R.id.rl_setting)));
		// Back on home finishes it rather than opening another screen.
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}

	@Test
	public void ninthTileAndTransitFollowTheFlags() {
		// With the static flag false the transit tile opens the older MapActivity, and flags 0 and
		// 0 give the ninth tile neither of its uses.
		CommonUtil.is_transfer_use_new_map = false;
		EntranceActivity home = home("0", "0");
		assertTrue(AppHost.texts(home).contains("Setting"));
		// With both flags 0 the ninth tile starts nothing and opens no dialog.
		assertNull(tap(home, R.id.btn_9));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Intent map = tap(home, R.id.btn_transit);
		assertEquals(MapActivity.class.getName(), target(map));
		// The map is opened for a destination, with the background colour id passed as an int
		// extra.
		assertEquals("Des", map.getStringExtra("LocOrDes"));
		assertEquals(R.color.inti_background, map.getIntExtra("colorId", 0));
	}

	@Test
	public void handOffsOpenTheStorePageWhenTheAppIsAbsent() {
		// universiade before pocket: the ninth tile is TAIPEI 2017, pocket moves under settings
		EntranceActivity home = home("1", "1");
		// With universiade on, pocket shares the settings label.
		assertTrue(AppHost.texts(home).contains("Pocket&Setting"));
		String store = "https://play.google.com/store/apps/details?id=";
		int[] tiles = { R.id.btn_mrt, R.id.btn_parking, R.id.btn_9 };
		String[] apps = { MRT, PARKING, TAIPEI_2017 };
		// None of the three apps is installed here, so each dialog reads Not installed and the
		// negative button opens an ACTION_VIEW on that package's store page.
		for (int i = 0; i < 3; i++) {
			Intent view = handOff(home, tiles[i], "Not installed", AlertDialog.BUTTON_NEGATIVE);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(store + apps[i], view.getDataString());
		}
	}

	@Test
	public void handOffsOpenTheInstalledAppAfterConfirming() throws Exception {
		// Each app gets a main activity with a MAIN and LAUNCHER filter, enough for the package
		// manager to report it installed and give a launch intent.
		ShadowPackageManager pm = shadowOf(AppHost.app().getPackageManager());
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		for (String app : new String[] { MRT, PARKING, TAIPEI_2017 }) {
			ComponentName main = new ComponentName(app, app + ".Main");
			pm.addActivityIfNotPresent(main);
			pm.addIntentFilterForActivity(main, launcher);
		}
		// Universiade 1 makes the ninth tile the third hand-off; pocket is 0 here.
		EntranceActivity home = home("1", "0");
		int[] tiles = { R.id.btn_mrt, R.id.btn_parking, R.id.btn_9 };
		String[] apps = { MRT, PARKING, TAIPEI_2017 };
		for (int i = 0; i < 3; i++) {
			// An installed app's dialog reads Ready to quit, and the positive button starts an
			// activity in that package.
			Intent open = handOff(home, tiles[i], "Ready to quit", AlertDialog.BUTTON_POSITIVE);
			assertEquals(apps[i], open.getComponent().getPackageName());
		}
	}

	@Test
	public void settingsTogglesPersistForTheMapOverlay() {
		EntranceActivity home = home("0", "1");
		// Settings is started with the very intent the tap produced, so it gets the extras home
		// put in.
		Activity settings = AppHost.start(Home_Info.class, tap(home, R.id.rl_setting));
		// the first home visit switched bus and YouBike on, the others off
		int[] toggles = { R.id.tgbtn_mrt, R.id.tgbtn_bus_stop, R.id.tgbtn_train_station, R.id.tgbtn_bus_station,
				R.id.tgbtn_youbike };
		String[] keys = { CommonUtil.KEY_SWITCH_MRT, CommonUtil.KEY_SWITCH_BUS, CommonUtil.KEY_SWITCH_TRAIN,
				CommonUtil.KEY_SWITCH_TRANSFER, CommonUtil.KEY_SWITCH_UBIKE };
		// Same order as toggles and keys: MRT off, bus on, train off, transfer off, YouBike on.
		boolean[] initial = { false, true, false, false, true };
		CommonMethod prefs = new CommonMethod(AppHost.app());
		for (int i = 0; i < 5; i++) {
			ToggleButton toggle = (ToggleButton) settings.findViewById(toggles[i]);
			assertEquals(initial[i], toggle.isChecked());
			// Each click is written to preferences at once, without leaving the screen.
			toggle.performClick();
			assertEquals(!initial[i], prefs.getBooleanFromSp(keys[i]));
		}
		assertTrue(AppHost.texts(settings).contains("Version: 1.0"));
		assertEquals(PocketMainActivity.class.getName(), target(tap(settings, R.id.btn_pocket)));

		// once settings were opened, home no longer resets the layers
		AppHost.start(EntranceActivity.class);
		// The flipped values survive a new home start, and MRT, now on, shows checked in a fresh
		// settings screen.
		for (int i = 0; i < 5; i++)
			assertEquals(!initial[i], prefs.getBooleanFromSp(keys[i]));
		assertTrue(((ToggleButton) AppHost.start(Home_Info.class).findViewById(R.id.tgbtn_mrt)).isChecked());
	}

	@Test
	public void settingsPocketRowFollowsItsFlag() {
		new CommonMethod(AppHost.app()).setStringToSP("Hidden_setting_pocket", "0");
		// With 0 the row's container is not shown.
		assertFalse(AppHost.start(Home_Info.class).findViewById(R.id.ll_pocket).isShown());
		new CommonMethod(AppHost.app()).setStringToSP("Hidden_setting_pocket", "1");
		View pocket = AppHost.start(Home_Info.class).findViewById(R.id.btn_pocket);
		// With 1 the button is both shown and clickable.
		assertTrue(pocket.isShown() && pocket.hasOnClickListeners());
	}
}
