package tms.tw.governmentcase.taipeitranwell_eng.view.ubike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tms.tw.governmentcase.taipeitranwell_eng.MapActivityTest.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tms.tw.governmentcase.taipeitranwell_eng.AppHost;
import tms.tw.governmentcase.taipeitranwell_eng.MyDownFileFromWeb;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.TaxiActivity;
import tms.tw.governmentcase.taipeitranwell_eng.ShowWebStreetView;
import tms.tw.governmentcase.taipeitranwell_eng.UbikeActivity;
import tms.tw.governmentcase.taipeitranwell_eng.UbikeActivityTest;
import tms.tw.governmentcase.taipeitranwell_eng.adapter.BikeAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GoogleMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.Result;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.Result2;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.UbikeVo;

/** The YouBike maps: all stations (job 22), stations with layers (job 23), the colour rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UbikeMapTest {

	/**
	 * The device position the tests set, and where the own-location marker and the opening camera
	 * target are expected.
	 */
	static final double LAT = 25.0380, LNG = 121.5640; // by Taipei City Hall

	/**
	 * The fields below are static, so they outlive a test; resetting them keeps one test's
	 * location or station list from reaching the next.
	 */
	@After
	public void restore() {
		GoogleMapUtil.latitude = 25.035987;
		GoogleMapUtil.longitude = 121.564598;
		CommonUtil.bikeList = null;
	}

	/**
	 * A linear scan in the order markers were added, matching titles exactly; a marker with a null
	 * title never matches, and callers that take get(0) throw if nothing matched.
	 */
	static List<Marker> titled(GoogleMap map, String title) {
		List<Marker> out = new ArrayList<Marker>();
		for (Marker m : map.getMarkers())
			if (title.equals(m.getTitle()))
				out.add(m);
		return out;
	}

	/** A data file the app's start and bus screens download before a map opens. */
	static void download(String url, String name) {
		// Calling run directly does the download on the test's own thread, so the file is in place
		// before the next line.
		new MyDownFileFromWeb(AppHost.app(), url, name).run();
	}

	@Test
	public void allStationsMap_countsOwnLocationOverlayWithoutYouBikeAndStreetView() {
		download("https://itsapi.taipei.gov.tw/tpbusapi/Logs/SQLite/mapPoint.sqlite", "mapPoint.sqlite");
		UbikeActivityTest.fix(LAT, LNG);
		UbikeActivity list = UbikeActivityTest.startList();
		list.findViewById(R.id.infoIcon).performClick();
		// Item 2 of the info dialog opens the all-stations screen that the next line casts to.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Info_Ubike_All all = (Info_Ubike_All) AppHost.follow(1000);
		AppHost.settle(1200);
		GoogleMap map = map(all);
		List<Result2> stations = CommonUtil.bikeList.get(0).getResult().getResults();
		assertEquals(7, stations.size());
		for (Result2 s : stations) {
			// Each station is found by its English name; a missing marker fails here with an index
			// error.
			Marker m = titled(map, s.snaen).get(0);
			assertEquals("Available Bikes:" + s.sbi + "/Empty spaces:" + s.bemp, m.getSnippet());
			// Result2 holds coordinates as strings, so the latitude is parsed and compared within
			// 1e-9.
			assertEquals(Double.parseDouble(s.lat), m.getPosition().latitude, 1e-9);
		}
		Marker me = titled(map, "My Location").get(0);
		assertEquals(new LatLng(LAT, LNG).toString(), me.getPosition().toString());
		assertEquals(me.getPosition().toString(), map.getCameraPosition().target.toString());
		// the nearby overlay: the MRT station 380 m away, no YouBike layer
		assertFalse(titled(map, "MRT Taipei City Hall Sta.").isEmpty());
		// No marker may carry the YouBike points-type snippet, which shows the nearby overlay
		// leaves that layer out.
		for (Marker m : map.getMarkers())
			assertFalse(CommonUtil.MAP_POINTS_TYPE_UBIKE.equals(m.getSnippet()));
		// A long press makes the street-view button appear; its intent carries the pressed point's
		// latitude, 25.04.
		map.longClick(new LatLng(25.04, 121.56));
		View streetView = all.findViewById(R.id.StreetViewBtn);
		assertEquals(View.VISIBLE, streetView.getVisibility());
		streetView.performClick();
		Intent next = shadowOf(all).getNextStartedActivity();
		assertEquals(ShowWebStreetView.class.getName(), next.getComponent().getClassName());
		assertEquals("YouBike", next.getStringExtra("TitleName"));
		assertEquals(25.04, next.getDoubleExtra("lat", 0), 1e-9);
	}

	@Test
	public void mapButtonOpensStationsMap_infoWindowOpensTheStation() {
		UbikeActivityTest.fix(LAT, LNG);
		UbikeActivityTest.startList();
		Activity page = AppHost.start(TaxiActivity.class); // the title-bar map button of the other pages
		assertTrue(page.findViewById(R.id.mapBtn).isShown());
		page.findViewById(R.id.mapBtn).performClick();
		Info_Ubike_Detail_Map m = (Info_Ubike_Detail_Map) AppHost.follow(1000);
		GoogleMap map = map(m);
		// One marker titled "Ubike" for each of the seven stations the list loaded.
		List<Marker> bikes = titled(map, "Ubike");
		assertEquals(7, bikes.size());
		Result2 s = CommonUtil.bikeList.get(0).getResult().getResults().get(0);
		map.clickMarker(bikes.get(0));
		List<String> window = new ArrayList<String>();
		ViewGroup w = (ViewGroup) map.getInfoWindowView();
		// Only TextViews that are direct children are gathered; nested ones are not seen.
		for (int i = 0; i < w.getChildCount(); i++)
			if (w.getChildAt(i) instanceof TextView)
				window.add(((TextView) w.getChildAt(i)).getText().toString());
		assertTrue(window.toString(), window.containsAll(Arrays.asList(s.snaen, "Bicycle:" + s.sbi, "Parking:" + s.bemp)));
		// This reaches the app's listener with the open marker. The detail screen's first text
		// must be that station's name.
		map.clickInfoWindow();
		Activity detail = AppHost.follow(1000);
		assertTrue(detail instanceof Info_Ubike_Detail);
		assertEquals(s.snaen, AppHost.texts(detail).get(0));
	}

	@Test
	public void layersDialogLegendSiteCountyPickerAndMyLocation() {
		// A fresh install: the map's first read starts the layers' download (BikeRoadInfo.SQLite).
		UbikeActivityTest.fix(LAT, LNG);
		Info_Ubike_Detail_Map m = AppHost.start(Info_Ubike_Detail_Map.class);
		GoogleMap map = map(m);
		// The layers file sits under external storage in the folder named by R.string.PathName;
		// waitFor repeats the check until the file exists.
		File rows = new File(Environment.getExternalStorageDirectory(), m.getString(R.string.PathName) + "/sql/BikeRoadInfo.SQLite");
		AppHost.waitFor(() -> rows.exists());
		// Overpass and Entrance on; the MRT layer is on from the start
		m.findViewById(R.id.RightMapFunBtn01).performClick();
		AlertDialog layers = ShadowAlertDialog.getLatestAlertDialog();
		AppHost.settle(100);
		ListView items = (ListView) shadowOf(layers).getView();
		shadowOf(items).performItemClick(0);
		shadowOf(items).performItemClick(1);
		((BaseAdapter) items.getAdapter()).notifyDataSetChanged(); // the list is laid out again
		AppHost.settle(100);
		// Rows 0 and 1 were just ticked and row 5 was on from the start, so exactly those three
		// must be checked. Only rows laid out as children are checked.
		for (int i = 0; i < items.getChildCount(); i++)
			assertEquals("row " + i, i <= 1 || i == 5, ((CheckedTextView) items.getChildAt(i).findViewById(R.id.CheckedTv01)).isChecked());
		layers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHost.settle(100);
		assertEquals(14, titled(map, "MRT").size());
		// The double is turned into text, so the latitude must print exactly as "25.0567"; there
		// is no tolerance.
		assertEquals("25.0567", "" + titled(map, "Enterance").get(0).getPosition().latitude);
		assertEquals("25.0626", "" + titled(map, "Overpass").get(0).getPosition().latitude);
		assertEquals(0, titled(map, "EvacuatingGate").size());
		// the legend and the YouBike site
		m.findViewById(R.id.RightMapFunBtn02).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		m.findViewById(R.id.RightMapFunBtn03).performClick();
		View web = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		// The site button opens a dialog whose view is a WebView; the test reads the last URL it
		// loaded.
		assertEquals("http://www.youbike.com.tw/home.php?eng=1", shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
		// Taipei City, then Xinyi (after the whole city)
		m.findViewById(R.id.LeftMapFunBtn01).performClick();
		ShadowAlertDialog city = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The city picker lists one city. The district picker puts the whole city at index 0, and
		// Xinyi is at index 2.
		assertEquals("[Taipei City]", Arrays.toString(city.getItems()));
		city.clickOnItem(0);
		ShadowAlertDialog dist = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Taipei City", dist.getItems()[0]);
		assertEquals("Xinyi", dist.getItems()[2]);
		dist.clickOnItem(2);
		// Picking Xinyi centres the camera on its point, and LeftMapFunBtn02 brings it back to the
		// device position.
		assertEquals(new LatLng(25.038152, 121.561897).toString(), map.getCameraPosition().target.toString());
		m.findViewById(R.id.LeftMapFunBtn02).performClick();
		assertEquals(new LatLng(LAT, LNG).toString(), map.getCameraPosition().target.toString());
	}

	/**
	 * The name fills both snaen and aren. The longitude is always 121.56, so the stations differ
	 * only by latitude, bikes and spaces.
	 */
	static Result2 station(String name, String sbi, String bemp, String lat) {
		Result2 r = new Result2();
		r.snaen = name;
		r.aren = name;
		r.sbi = sbi;
		r.bemp = bemp;
		r.mday = "20240101120000";
		r.lat = lat;
		r.lng = "121.56";
		return r;
	}

	/**
	 * The drawable is decoded again on every call, and the centre pixel stands for its colour.
	 */
	static int colour(int drawable) {
		Bitmap b = BitmapFactory.decodeResource(AppHost.app().getResources(), drawable);
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The reference colours found down the middle of a marker's image, by index. */
	static List<Integer> colours(Bitmap b, int[] drawables) {
		// For each reference drawable i, the bitmap's centre column is scanned from the top, and i
		// is added once at the first pixel equal to that drawable's colour. The result is in
		// drawable order with no repeats; e.g. a pin holding only map_ubike_02's colour gives [1].
		List<Integer> found = new ArrayList<Integer>();
		for (int i = 0; i < drawables.length; i++)
			for (int y = 0; y < b.getHeight(); y++)
				if (b.getPixel(b.getWidth() / 2, y) == colour(drawables[i])) {
					found.add(i);
					break;
				}
		return found;
	}

	@Test
	public void facesAndMarkerColoursFollowBikesAndSpaces() {
		// bikes and spaces, no bikes, no spaces, neither
		List<Result2> stations = Arrays.asList(station("A", "5", "5", "25.01"), station("B", "0", "5", "25.02"),
				station("C", "5", "0", "25.03"), station("D", "0", "0", "25.04"));
		// The three arrays line up by index with stations A to D: bikes and spaces, no bikes, no
		// spaces, neither.
		int[] faces = { R.drawable.smile01, R.drawable.smile02, R.drawable.smile03, R.drawable.smile04 };
		int[] icons = { R.drawable.icon_bike_green, R.drawable.icon_bike_orange, R.drawable.icon_bike_red,
				R.drawable.icon_bike_gray };
		int[] pins = { R.drawable.map_ubike_01, R.drawable.map_ubike_02, R.drawable.map_ubike_03, R.drawable.map_ubike_04 };
		BikeAdapter adapter = new BikeAdapter(Robolectric.setupActivity(Activity.class), stations);
		Result result = new Result();
		result.setResults(new ArrayList<Result2>(stations));
		UbikeVo vo = new UbikeVo();
		vo.setResult(result);
		// Both maps opened below read these four stations from this shared list.
		CommonUtil.bikeList = Arrays.asList(vo);
		List<Marker> layered = titled(map(AppHost.start(Info_Ubike_Detail_Map.class)), "Ubike");
		Info_Ubike_All all = AppHost.start(Info_Ubike_All.class);
		AppHost.settle(1200);
		for (int i = 0; i < 4; i++) {
			ImageView face = (ImageView) adapter.getView(i, null, null).findViewById(R.id.ListImg);
			Bitmap shown = ((BitmapDrawable) face.getDrawable()).getBitmap();
			assertEquals("face " + i, colour(faces[i]), shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
			// The layered map gives each marker a resource id, while the all-stations map draws a
			// bitmap whose centre column must hold only pin i's colour. Index i assumes markers
			// were added in station order.
			assertEquals("icon " + i, icons[i], layered.get(i).getIconResourceId());
			assertEquals("pin " + i, Arrays.asList(i), colours(titled(map(all), stations.get(i).snaen).get(0).getIconBitmap(), pins));
		}
	}
}
