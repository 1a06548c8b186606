/*
 * Exercises the bus alarm screens and their two polling services under Robolectric. Screen tests
 * build the extras a route detail page passes (fromDetailPage), set an alarm, then start the
 * service the screen asked for through startService. The alert activity that follows is checked
 * for vibration, ring tone and dialog text. Service tests build a service directly and feed it
 * replies through reply, which creates the service's own inner request class by reflection and
 * calls finish and updateview on it. Stop names and minutes come from the live bus time API
 * through fetch and estimate, so those values are chosen at run time.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import tms.tw.governmentcase.taipeitranwell_eng.AppHost;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.BusVo;
import tms.tw.webkit.AsyncHttpRequest;

/** Jobs 9-11: the arrival-time alarm, the get-off alarm and the older alarm screens. */
@RunWith(RobolectricTestRunner.class)
public class BusAlarmTest {
	/** The stand-in's rid of route 307, which runs all day. */
	static final String RID = "10417";
	/**
	 * Holds the shadow of every MediaPlayer created during a test; assertRings expects exactly
	 * one.
	 */
	final List<ShadowMediaPlayer> players = new ArrayList<>();

	@Before
	public void device() {
		// The host plays the ring tone as a device would.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@Test
	public void arrivalAlarmIsSetThenTheServiceAlertsAndRelieveStopsIt() throws Exception {
		// The stop is one whose outbound estimate lies between 2 and 30 minutes, so it is inside
		// the 30 set on the main bar below.
		String[] stop = estimate(2, 30);
		Activity screen = AppHost.start(BusInfo_OrderStop_New.class, fromDetailPage(BusInfo_OrderStop_New.class, "1", stop[0], null, null));
		window(screen, 0, 0, 23, 0);
		((SeekBar) screen.findViewById(R.id.SeekBarMain)).setProgress(30);
		screen.findViewById(R.id.soundButton).performClick();
		screen.findViewById(R.id.shakeButton).performClick();
		screen.findViewById(R.id.OK_Btn).performClick();
		assertTrue(screen.isFinishing());
		startService(BusInfo_OrderStop_Service.class);
		Activity alert = AppHost.follow(20000);
		assertTrue(alert instanceof BusInfo_OrderStop_Alert);
		assertRings(alert);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(stop[0], shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Bus 307 arrives in about "));
		while (shadowOf(AppHost.app()).getNextStoppedService() != null);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.settle(0);
		assertTrue(alert.isFinishing());
		assertEquals(BusInfo_OrderStop_Service.class.getName(),
				shadowOf(AppHost.app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void getOffAlarmWatchesThePickedBusAndAlertsOneStopBefore() throws Exception {
		// BusDetailPage's data on its return page: every estimate row in CommonUtil, the stops and plates of the direction.
		String[] rows = fetch("type=stop&rid=" + RID + "&lang=eng").split("_\\|");
		int n = rows.length / 2;
		List<String> stops = new ArrayList<>(), plates = new ArrayList<>();
		CommonUtil.allBusStopData.clear();
		for (String row : rows) {
			String[] f = row.split("_,");
			BusVo v = new BusVo();
			v.setStopName(f[0]);
			v.setStopTime(f[1]);
			v.setGoOrBack(Integer.parseInt(f[2]));
			CommonUtil.allBusStopData.add(v);
			// Rows in direction "2" are the return stops, in order; they fill the screen's stop
			// list.
			if (f[2].equals("2"))
				stops.add(f[0]);
		}
		String[] bus = null;
		for (String row : fetch("type=route&rid=" + RID + "&phone=android&lang=cht").split("\\|")) {
			String[] f = row.split(",");
			if (f[3].equals("1")) {
				plates.add(f[0]);
				// The first plate in direction 1 whose stop number plus 1 stays below 2n is
				// chosen, so it has a following stop in the return list.
				if (bus == null && Integer.parseInt(f[2]) + 1 < 2 * n)
					bus = f;
			}
		}
		// For example, with n = 20 and the bus at stop 25, next = 25 + 1 - 20 = 6, an index into
		// the return stops.
		int next = Integer.parseInt(bus[2]) + 1 - n;
		Activity screen = AppHost.start(BusInfo_OrderBus_New.class, fromDetailPage(BusInfo_OrderBus_New.class, "2",
				stops.get(0), stops.toArray(new String[0]), plates.toArray(new String[0])));
		screen.findViewById(R.id.OK_Btn).performClick();
		// Without a plate chosen, OK only shows the toast and starts no service.
		assertEquals("請選擇公車車號", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(AppHost.app()).getNextStartedService());
		((ListView) screen.findViewById(R.id.CarPlateLV)).performItemClick(null, plates.indexOf(bus[0]), 0);
		((ListView) screen.findViewById(R.id.StopNameLV)).performItemClick(null, next, 0);
		screen.findViewById(R.id.OK_Btn).performClick();
		assertTrue(screen.isFinishing());
		// The stop's row in the estimates reply, in the return direction although its name is on both.
		assertEquals(n + next, startService(BusInfo_OrderBus_Service.class).StopNoRemind);
		Activity alert = AppHost.follow(20000);
		assertTrue(alert instanceof BusInfo_OrderBus_Alert);
		assertRings(alert);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(alert.getString(R.string.GetOff_Stop_Remind), shadowOf(dialog).getTitle().toString());
		assertEquals(stops.get(next), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void olderScreensOpenAndSetTheirAlarms() throws Exception {
		CommonUtil.allBusStopData.clear();
		String[] names = { "Songshan Sta.", "Ximending", "Banqiao Sta.", "Ximending", "Songshan Sta." };
		// The first three names are outbound and the last two return, so "Ximending" appears in
		// both directions.
		for (int i = 0; i < names.length; i++) {
			BusVo v = new BusVo();
			v.setStopName(names[i]);
			v.setGoOrBack(i < 3 ? 1 : 2);
			CommonUtil.allBusStopData.add(v);
		}
		Intent intent = fromDetailPage(BusInfo_OrderBus.class, "2", "Songshan Sta.", new String[] { "Banqiao Sta.", "Ximending", "Songshan Sta." }, null);
		Activity bus = AppHost.start(BusInfo_OrderBus.class, intent.putExtra("CarPlate", "KKA-104"));
		assertTrue(AppHost.texts(bus).contains("KKA-104"));
		bus.findViewById(R.id.OpenListBtn).performClick();
		// Item 1 of the dialog's list picks "Ximending", the second return-side entry passed as
		// StopArray_Alert.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Ximending", ((TextView) bus.findViewById(R.id.StopNameTv)).getText().toString());
		bus.findViewById(R.id.OK_Btn).performClick();
		BusInfo_OrderBus_Service getOff = startService(BusInfo_OrderBus_Service.class);
		// Row 3 of allBusStopData is the return-direction "Ximending" (0 Songshan, 1 Ximending, 2
		// Banqiao, 3 Ximending), so the stop number is 3.
		assertEquals(3, getOff.StopNoRemind);
		assertEquals("KKA-104", getOff.CarPlate);

		Activity stop = AppHost.start(BusInfo_OrderStop.class, fromDetailPage(BusInfo_OrderStop.class, "1", "Ximending", null, null));
		assertTrue(stop.findViewById(R.id.FavoriteBtn).isShown());
		window(stop, 7, 0, 9, 3);
		stop.findViewById(R.id.OK_Btn).performClick();
		assertTrue(stop.isFinishing());
		BusInfo_OrderStop_Service arrival = startService(BusInfo_OrderStop_Service.class);
		assertEquals("Ximending", arrival.StopName);
		// A minute bar at 3 yields 30 minutes, ten per step, as the 8:20 start further down shows
		// too.
		assertEquals(30, arrival.EndTime_Min);
	}

	/** Both arrival screens refuse a window that does not start before it ends. */
	@Test
	public void arrivalWindowMustStartBeforeItEnds() {
		for (Class<? extends Activity> cls : new Class[] { BusInfo_OrderStop_New.class, BusInfo_OrderStop.class }) {
			Activity screen = AppHost.start(cls, fromDetailPage(cls, "1", "Ximending", null, null));
			// The first window ends before it starts and the second starts and ends at the same
			// time; each must be refused with the error dialog.
			for (int[] w : new int[][] { { 9, 0, 8, 5 }, { 8, 3, 8, 3 } }) {
				window(screen, w[0], w[1], w[2], w[3]);
				screen.findViewById(R.id.OK_Btn).performClick();
				assertEquals(screen.getString(R.string.Select_Time_Error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
				assertFalse(screen.isFinishing());
			}
			// 8:20 to 8:30 is accepted, and the start-minute bar at 2 becomes StartTime_Min 20.
			window(screen, 8, 2, 8, 3);
			screen.findViewById(R.id.OK_Btn).performClick();
			BusInfo_OrderStop_Service service = startService(BusInfo_OrderStop_Service.class);
			assertEquals(8, service.StartTime);
			assertEquals(20, service.StartTime_Min);
		}
	}

	/** The arrival service's reply rows "stop_,minutes_,direction_|": its stop, its direction, 0 < minutes <= SetTime, in its hours. */
	@Test
	public void arrivalServiceAlertsOnlyForItsStopAndDirectionWithinTimeAndWindow() throws Exception {
		Intent intent = new Intent().putExtra("GoBackId", "1").putExtra("RouteName", "307").putExtra("StopName", "Stop A")
				.putExtra("RouteNtpcRid", RID).putExtra("SetTime", 10).putExtra("StartTime", 0).putExtra("EndTime", 23);
		BusInfo_OrderStop_Service service = Robolectric.buildService(BusInfo_OrderStop_Service.class, intent).create().startCommand(0, 1).get();
		AppHost.settle(500);
		// Once started, the service has queued its poll runnable on its handler.
		assertTrue(service.handler.hasCallbacks(service.UpDataRunnable));
		// No row in these replies qualifies: the wrong direction, the wrong stop, 11 minutes over
		// the SetTime of 10, and 0 minutes, which is not above 0.
		for (String reply : new String[] { "Stop A_,5_,2_|Stop B_,5_,1_|Stop A_,11_,1_|", "Stop A_,0_,1_|" }) {
			reply(service, "$BusRouteRequest", reply);
			assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		}
		// Only "Stop A_,10_,1_" qualifies, with exactly 10 minutes, and that value is passed on as
		// BusInStopTime.
		reply(service, "$BusRouteRequest", "Stop B_,3_,1_|Stop A_,10_,1_|Stop A_,2_,2_|");
		Intent alert = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(BusInfo_OrderStop_Alert.class.getName(), alert.getComponent().getClassName());
		assertEquals("10", alert.getStringExtra("BusInStopTime"));

		int hour = new GregorianCalendar().get(Calendar.HOUR_OF_DAY), minute = new GregorianCalendar().get(Calendar.MINUTE);
		// Another hour; then this hour but minutes away from now.
		for (int[] w : new int[][] { { (hour + 2) % 24, 0, 50 }, { hour, minute < 30 ? 50 : 0, minute < 30 ? 59 : 10 } }) {
			service.StartTime = service.EndTime = w[0];
			service.StartTime_Min = w[1];
			service.EndTime_Min = w[2];
			// Running the runnable by hand makes the service poll with the new window before the
			// reply is handed in.
			service.UpDataRunnable.run();
			AppHost.settle(500);
			reply(service, "$BusRouteRequest", "Stop A_,10_,1_|");
			assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		}
		// onDestroy must remove the queued poll, so no callback is left behind.
		service.onDestroy();
		assertFalse(service.handler.hasCallbacks(service.UpDataRunnable));
	}

	/** The get-off service's rows "plate,type,stop number,direction|": its plate, one stop before or nearer; then it stops polling. */
	@Test
	public void getOffServiceAlertsWhenItsBusIsOneStopAway() throws Exception {
		Intent intent = new Intent().putExtra("RouteName", "307").putExtra("StopName", "Ximending").putExtra("CarPlate", "KKA-199")
				.putExtra("RouteNtpcRid", RID).putExtra("StopNoRemind", 5);
		BusInfo_OrderBus_Service service = Robolectric.buildService(BusInfo_OrderBus_Service.class, intent).create().startCommand(0, 1).get();
		AppHost.settle(500);
		// Neither reply alerts: "Err" is not a row list, and KKA-199 is at stop 3, two before stop
		// 5, so polling goes on.
		for (String reply : new String[] { "Err", "KKA-104,0,4,0|KKA-199,-1,3,0|" }) {
			reply(service, "$CarNoRequest", reply);
			assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
			assertTrue(service.handler.hasCallbacks(service.UpDataRunnable));
		}
		// KKA-199 is now at stop 4, one before the stop to remind, so the alert starts and polling
		// stops; KKA-104's row is ignored.
		reply(service, "$CarNoRequest", "KKA-104,0,2,0|KKA-199,-1,4,0|");
		Intent alert = shadowOf(AppHost.app()).getNextStartedActivity();
		assertEquals(BusInfo_OrderBus_Alert.class.getName(), alert.getComponent().getClassName());
		assertEquals("Ximending", alert.getStringExtra("StopName"));
		assertFalse(service.handler.hasCallbacks(service.UpDataRunnable));
	}

	/** Hands a reply to the service's own request class, as its poll does. */
	static void reply(Service service, String request, String body) throws Exception {
		if (service instanceof BusInfo_OrderStop_Service)
			((BusInfo_OrderStop_Service) service).AllRealDatas = new ArrayList<>();
		else
			((BusInfo_OrderBus_Service) service).CarNoInfos = new ArrayList<>();
		// The request class is an inner class named Outer$Request. A non-static inner class's
		// constructor takes the outer instance first, then the String.
		java.lang.reflect.Constructor<?> c = Class.forName(service.getClass().getName() + request).getDeclaredConstructor(service.getClass(), String.class);
		c.setAccessible(true);
		AsyncHttpRequest r = (AsyncHttpRequest) c.newInstance(service, "");
		r.finish(body);
		r.updateview();
	}

	/** Starts the service that the screen asked for, as the system would. */
	static <T extends Service> T startService(Class<T> cls) {
		// getNextStartedService removes the intent it returns, so each call starts the next
		// service the screen asked for.
		Intent started = shadowOf(AppHost.app()).getNextStartedService();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(cls, started).create().startCommand(0, 1).get();
	}

	void assertRings(Activity alert) {
		// The alert must vibrate for 3000 ms and start exactly one player on the ring tone
		// resource.
		assertEquals(3000, shadowOf((Vibrator) alert.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(1, players.size());
		assertEquals(R.raw.mobile_ring_tone, players.get(0).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	/**
	 * The hour bars take hours; each minute bar counts in steps of ten minutes.
	 */
	static void window(Activity screen, int start, int startMin, int end, int endMin) {
		((SeekBar) screen.findViewById(R.id.SeekBarAm)).setProgress(start);
		((SeekBar) screen.findViewById(R.id.SeekBarAm_Min)).setProgress(startMin);
		((SeekBar) screen.findViewById(R.id.SeekBarPm)).setProgress(end);
		((SeekBar) screen.findViewById(R.id.SeekBarPm_Min)).setProgress(endMin);
	}

	/** The intent that BusDetailPage's SendInformatToNext builds for route 307. */
	static Intent fromDetailPage(Class<?> cls, String goBackId, String stopName, String[] stops, String[] plates) {
		Bundle b = new Bundle();
		b.putString("GoBackId", goBackId);
		b.putString("RouteName", "307");
		b.putString("RouteStart", "Songshan Sta.");
		b.putString("RouteEnd", "Banqiao Sta.");
		b.putString("RouteGoWhere", "Banqiao Sta.");
		b.putString("CarPlate", "");
		b.putString("StopName", stopName);
		b.putString("RouteNtpcRid", RID);
		b.putStringArray("StopArray_Alert", stops);
		b.putStringArray("BusNumArray", plates);
		b.putString("SetType", "noSet");
		b.putBoolean("BackAnimat", false);
		b.putString("GoBackfg", "");
		// FLAG_ACTIVITY_CLEAR_TOP is set here as well, along with the extras in the bundle.
		return new Intent(AppHost.app(), cls).putExtras(b).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** An outbound row "stop_,minutes_,1" of the stand-in's estimates for 307 with minutes in [min, max]. */
	static String[] estimate(int min, int max) throws Exception {
		// Only outbound rows (direction "1") qualify and the first match is returned. If none
		// falls in range, an AssertionError with the range fails the test.
		for (String row : fetch("type=stop&rid=" + RID + "&lang=eng").split("_\\|")) {
			String[] f = row.split("_,");
			int m = Integer.parseInt(f[1]);
			if (f[2].equals("1") && m >= min && m <= max)
				return f;
		}
		throw new AssertionError("no outbound estimate in " + min + ".." + max);
	}

	static String fetch(String query) throws Exception {
		try (InputStream in = new URL("http://itsapi.taipei.gov.tw/tpBusAPI/expoapi/getbustime.aspx?" + query).openStream()) {
			// With "\\A" as the delimiter, the Scanner returns the whole stream as one token.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The alert opens from an intent without extras; the arrival screen falls back when its background cannot be decoded. */
	@Test
	public void arrivalScreensOpenWithoutExtrasOrBackground() {
		// The alert starts with no extras at all; it must still show its dialog and stay open.
		Activity alert = AppHost.start(BusInfo_OrderStop_Alert.class);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(alert.isFinishing());
		BusInfo_OrderStop_New screen = AppHost.start(BusInfo_OrderStop_New.class, fromDetailPage(BusInfo_OrderStop_New.class, "1", "Ximending", null, null));
		// A device's decoder gives null for data that is not an image.
		org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The raw ring tone is not an image, yet GetBitmap must still return a bitmap.
		assertTrue(screen.GetBitmap(R.raw.mobile_ring_tone) != null);
	}

	/** A second start keeps one poll; a window across hours keeps its minutes. */
	@Test
	public void arrivalServiceKeepsOnePollAndTheWindowsMinutes() throws Exception {
		String[] stop = estimate(2, 30);
		Intent intent = new Intent().putExtra("GoBackId", "1").putExtra("RouteName", "307").putExtra("StopName", stop[0])
				.putExtra("RouteNtpcRid", RID).putExtra("SetTime", 30).putExtra("StartTime", 0).putExtra("EndTime", 23);
		// The controller is kept so the second startCommand reaches the same service instance.
		org.robolectric.android.controller.ServiceController<BusInfo_OrderStop_Service> controller = Robolectric.buildService(BusInfo_OrderStop_Service.class, intent).create().startCommand(0, 1);
		AppHost.settle(1500);
		BusInfo_OrderStop_Service service = controller.startCommand(0, 2).get();
		AppHost.settle(1500);
		while (shadowOf(AppHost.app()).getNextStartedActivity() != null);
		// The next poll, 20 s on.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
		AppHost.settle(1500);
		int alerts = 0;
		while (shadowOf(AppHost.app()).getNextStartedActivity() != null)
			alerts++;
		assertEquals(1, alerts);

		int hour = new GregorianCalendar().get(Calendar.HOUR_OF_DAY), minute = new GregorianCalendar().get(Calendar.MINUTE);
		// Now is in the start hour before its minutes, or in the end hour after them.
		int[] w = minute < 50 ? new int[] { hour, 50, hour + 1, 0 } : new int[] { hour - 1, 0, hour, 10 };
		service.StartTime = w[0];
		service.StartTime_Min = w[1];
		service.EndTime = w[2];
		service.EndTime_Min = w[3];
		service.UpDataRunnable.run();
		reply(service, "$BusRouteRequest", stop[0] + "_,10_,1_|");
		assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
		service.onDestroy();
	}
}
