/*
 * Checks the splash screen: the feature flags it fetches and stores in shared preferences, the
 * once-a-day map-point download to shared storage, and that it moves on to home even when the
 * fetch fails. launch starts the splash from the launcher intent, follows it to the next activity,
 * and asserts that is home and the splash is finishing. mapPoints names the downloaded database in
 * the app's PathName folder on external storage, which tests wait for or delete. The date stored
 * under DATE_DOWNLOAD_FILE decides whether a start downloads again.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import tms.tw.governmentcase.taipeitranwell_eng.controller.CommonMethod;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;

/** Job 1: the splash, its feature flags and its once-a-day map-point download. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static Activity launch() {
		Intent intent = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		Activity logo = AppHost.start(LogoMainActivity.class, intent);
		Activity home = AppHost.follow(8000);
		assertTrue(home instanceof EntranceActivity);
		assertTrue(logo.isFinishing());
		return home;
	}

	private static File mapPoints() {
		return new File(Environment.getExternalStorageDirectory(),
				AppHost.app().getString(R.string.PathName) + "/sql/mapPoint.sqlite");
	}

	@Test
	public void firstStartAppliesFlagsDownloadsMapPointsAndOpensHome() {
		// The static flag starts false, so reading true afterwards shows the fetched value was
		// applied.
		CommonUtil.is_transfer_use_new_map = false;
		Activity home = launch();
		CommonMethod prefs = new CommonMethod(home);
		// the stand-in's rows: Home pocket 1, Home UniversiadeTaipei 0, Setting pocket 1, UseNewTransit 1
		assertEquals("1", prefs.getStringFromSp("Hidden_home_pocket"));
		assertEquals("0", prefs.getStringFromSp("Hidden_home_universaide"));
		assertEquals("1", prefs.getStringFromSp("Hidden_setting_pocket"));
		assertTrue(CommonUtil.is_transfer_use_new_map);
		assertTrue(AppHost.texts(home).contains("Setting"));

		// The file appears only after home is shown, so the test waits for it.
		AppHost.waitFor(() -> mapPoints().isFile());
		// The date the download stored now makes checkWhetherDownload report true, the state a
		// second start that day relies on.
		assertTrue(prefs.checkWhetherDownload("DATE_DOWNLOAD_FILE"));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mapPoints().getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Type is bound as a parameter; at least one bus point must be present.
		Cursor c = db.rawQuery("SELECT count(*) FROM MapPoint WHERE Type = ?", new String[] { CommonUtil.MAP_POINTS_TYPE_BUS });
		c.moveToFirst();
		assertTrue(c.getInt(0) > 0);
		c.close();
		db.close();
	}

	@Test
	public void mapPointsDownloadOncePerDay() {
		// the same date a year ago is another day
		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);
		CommonMethod prefs = new CommonMethod(AppHost.app());
		// Stored as epoch milliseconds.
		prefs.setLongToSP("DATE_DOWNLOAD_FILE", lastYear.getTimeInMillis());
		launch();
		AppHost.waitFor(() -> mapPoints().isFile());
		assertTrue(prefs.checkWhetherDownload("DATE_DOWNLOAD_FILE"));

		// a second start the same day leaves the file alone
		assertTrue(mapPoints().delete());
		launch();
		// One second gives a download the chance to happen before checking that it did not.
		AppHost.settle(1000);
		assertFalse(mapPoints().exists());
	}

	@Test
	public void failedFetchKeepsTheStoredFlagsAndStillOpensHome() {
		CommonMethod prefs = new CommonMethod(AppHost.app());
		prefs.setStringToSP("Hidden_home_universaide", "1");
		// Today's date keeps the map download from running, so only the flag fetch meets the
		// unanswered proxy.
		prefs.setLongToSP("DATE_DOWNLOAD_FILE", System.currentTimeMillis());
		CommonUtil.is_transfer_use_new_map = false;
		// no network: every https request goes to a proxy that nothing answers
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		// Both properties are cleared in finally so later tests reach the network again.
		try {
			Activity home = launch();
			// The stored universiade 1 survives and shows as Pocket&Setting, and the static
			// transit flag stays false.
			assertEquals("1", prefs.getStringFromSp("Hidden_home_universaide"));
			assertFalse(CommonUtil.is_transfer_use_new_map);
			assertTrue(AppHost.texts(home).contains("Pocket&Setting"));
		} finally {
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	@Test
	public void flagsOfAReplyWithoutTheNewTransitRowAreApplied() {
		Activity logo = AppHost.start(LogoMainActivity.class);
		// Records are joined by | and fields by _, ; with no UseNewTransit record, the three flags
		// given are still written.
		ReflectionHelpers.callInstanceMethod(logo, "processResult", ClassParameter.from(String.class,
				"Home,_pocket,_0|Home,_UniversiadeTaipei,_1|Setting,_pocket,_0"));
		CommonMethod prefs = new CommonMethod(logo);
		assertEquals("0", prefs.getStringFromSp("Hidden_home_pocket"));
		assertEquals("1", prefs.getStringFromSp("Hidden_home_universaide"));
		assertEquals("0", prefs.getStringFromSp("Hidden_setting_pocket"));
	}

	@Test
	public void backOnTheSplashLeavesTheApp() {
		Intent intent = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		// setup runs create through resume; back then the full teardown leaves follow with no next
		// activity, so the splash did not move on to home.
		ActivityController<LogoMainActivity> logo = Robolectric.buildActivity(LogoMainActivity.class, intent).setup();
		logo.get().onBackPressed();
		logo.pause().stop().destroy();
		assertNull(AppHost.follow(3000));
	}
}
