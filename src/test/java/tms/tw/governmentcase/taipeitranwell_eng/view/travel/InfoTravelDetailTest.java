/*
 * Follows a place from the travel guide into its detail screen and onward, with native graphics so
 * loaded bitmaps have real pixels to test. openPlace taps a row through TravelActivityTest and
 * waits for the detail's progress bar to hide; started taps a button and pops the intent it
 * launched. The tests cover the picture pager and full-size picture, and the calendar, route and
 * map buttons. They also cover the result chain from the map back to the home screen's planner,
 * how the file field picks pictures, the fallback text for missing hours, and the pocket's save
 * and duplicate handling.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import tms.tw.governmentcase.taipeitranwell_eng.AppHost;
import tms.tw.governmentcase.taipeitranwell_eng.MapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.MapActivityTest;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.TravelActivity;
import tms.tw.governmentcase.taipeitranwell_eng.TravelActivityTest;
import tms.tw.governmentcase.taipeitranwell_eng.controller.PocketSharedPreference;
import tms.tw.governmentcase.taipeitranwell_eng.pocket.AttractionsVo;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.NewMapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.BitMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.cal.CalActivity;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoTravelDetailTest {

	/**
	 * Address prefix used to build a place's file field by plain concatenation.
	 */
	private static final String IMG = "http://itsapi.taipei.gov.tw/ftit/img/";

	/** The detail of child c of group g of the guide, as a tap opens it, with its images loaded. */
	public static Info_Travel_Detail openPlace(Activity guide, int g, int c) {
		TravelActivityTest.tapPlace(guide, g, c);
		return loaded((Info_Travel_Detail) AppHost.follow(1000));
	}

	private static Info_Travel_Detail loaded(Info_Travel_Detail detail) {
		// The detail counts as loaded only once its parent progress bar is no longer shown.
		AppHost.waitFor(() -> !detail.findViewById(R.id.parentProgBar).isShown());
		return detail;
	}

	private static Intent started(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		AppHost.settle(0);
		// Pops the intent, so the next call sees only the one its own click started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static int color(Bitmap bitmap) {
		// Samples one pixel and masks off alpha, leaving 0xRRGGBB to compare with the expected
		// colours.
		return bitmap.getPixel(10, 10) & 0xffffff;
	}

	@Test
	public void detailShowsThePlaceItsPicturesAndItsButtonsLead() {
		TravelActivity guide = TravelActivityTest.openGuide();
		Info_Travel_Detail detail = openPlace(guide, 11, 0);
		List<String> texts = AppHost.texts(detail);
		assertTrue(texts.toString(), texts.contains("Longshan Temple") && texts.contains("06:00-22:00")
				&& texts.contains("MRT Longshan Temple Sta. Exit 1") && texts.contains("No. 211, Guangzhou St., Wanhua Dist., Taipei City"));

		ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager);
		assertTrue(pager.isShown());
		// Two pictures give two pager pages and two indicator dots.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.groupPoints)).getChildCount());
		pager.setCurrentItem(1);
		AppHost.settle(0);
		// Pager children are not ordered by page, so the loop finds the page showing trvBitmap[1]
		// by identity and taps that one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView page = (ImageView) pager.getChildAt(i).findViewById(R.id.image);
			if (((BitmapDrawable) page.getDrawable()).getBitmap() == BitMapUtil.trvBitmap[1])
				page.performClick();
		}
		Activity picture = AppHost.follow(500);
		assertTrue(picture instanceof ShowTrvPicDetailActivity);
		assertEquals(0xf2b66d, color(((BitmapDrawable) ((ImageView) picture.findViewById(R.id.trvPicImage)).getDrawable()).getBitmap()));

		Intent cal = started(detail, R.id.TitleImg);
		assertEquals(CalActivity.class.getName(), cal.getComponent().getClassName());
		assertEquals("Longshan Temple", cal.getStringExtra("title"));
		assertEquals("No. 211, Guangzhou St., Wanhua Dist., Taipei City", cal.getStringExtra("addr"));

		Intent route = started(detail, R.id.routeBtn);
		assertEquals(MapActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("Longshan Temple", ((TravelResult) route.getSerializableExtra("detailData")).getStitle());
		// The flag is static; the finally puts it back even if the assertion fails, so other tests
		// keep the MapActivity default.
		CommonUtil.is_transfer_use_new_map = true;
		try {
			assertEquals(NewMapActivity.class.getName(), started(detail, R.id.routeBtn).getComponent().getClassName());
		} finally {
			CommonUtil.is_transfer_use_new_map = false;
		}

		Intent map = started(detail, R.id.mapBtn);
		// Robolectric records started intents without running them, so the map screen is started
		// here from the recorded intent.
		Activity mapScreen = AppHost.start(Info_Travel_Detail_Map.class, map);
		GoogleMap googleMap = MapActivityTest.map(mapScreen);
		Marker marker = googleMap.getMarkers().get(0);
		assertEquals("Longshan Temple", marker.getTitle());
		assertEquals(25.0372, marker.getPosition().latitude, 1e-6);
		mapScreen.findViewById(R.id.setDestinationBtn).performClick();
		assertTrue(mapScreen.isFinishing());
		// The chosen place is handed back through the detail and the guide to the home screen's planner.
		Intent back = shadowOf(mapScreen).getResultIntent();
		// Each hop is handed its result by hand. The detail gets the map's result for the intent
		// it sent and finishes with its own result. The guide then receives that result, and the
		// guide's result reaches the home screen.
		shadowOf(detail).receiveResult(map, Activity.RESULT_OK, back);
		assertTrue(detail.isFinishing());
		shadowOf(guide).receiveResult(detail.getIntent(), Activity.RESULT_OK,
				shadowOf(detail).getResultIntent());
		assertTrue(guide.isFinishing());
		shadowOf(TravelActivityTest.home).receiveResult(guide.getIntent(), shadowOf(guide).getResultCode(),
				shadowOf(guide).getResultIntent());
		// Home answers the result by starting the planner with the chosen place as detailData.
		Intent planner = shadowOf(TravelActivityTest.home).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), planner.getComponent().getClassName());
		assertEquals("Longshan Temple", ((TravelResult) planner.getSerializableExtra("detailData")).getStitle());
	}

	@Test
	public void picturesFollowTheFileUrlsAndMissingTextsSayNoInfo() {
		TravelActivity guide = TravelActivityTest.openGuide();
		TravelResult place = TravelActivityTest.tapPlace(guide, 13, 0);
		String serial = place.getSERIAL_NO();
		// Three addresses are joined with no separator; the mp3 entry yields no picture, so only
		// the two png files become pages.
		place.file = IMG + serial + "-2.png" + IMG + "guide.mp3" + IMG + serial + "-1.png";
		// Hours left null should show the No Info. text checked below.
		place.MEMO_TIME = null;
		// Started directly with the edited place rather than through the tap, so the changed file
		// and MEMO_TIME are what the detail reads.
		Info_Travel_Detail detail = loaded(AppHost.start(Info_Travel_Detail.class,
				new Intent(AppHost.app(), Info_Travel_Detail.class).putExtra("detailData", place)));
		assertEquals("No Info.", ((TextView) detail.findViewById(R.id.hours)).getText().toString());
		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(2, BitMapUtil.trvBitmap.length);
		// Each slot is identified by its pixel colour, showing which file filled it.
		assertEquals(0xf2b66d, color(BitMapUtil.trvBitmap[0]));
		assertEquals(0x8ec5ea, color(BitMapUtil.trvBitmap[1]));
		// The pocket keeps the first picture as <SERIAL_NO>.png.
		detail.findViewById(R.id.pocketBtn).performClick();
		File saved = new File(detail.getExternalFilesDir("/data/poiImgDir"), serial + ".png");
		// The file is waited for rather than checked once right after the tap.
		AppHost.waitFor(() -> saved.isFile());
	}

	@Test
	public void bankShowsItsCardAndIsSavedOnceWhenAddedTwice() {
		TravelActivity guide = TravelActivityTest.openGuide();
		Info_Travel_Detail detail = openPlace(guide, 3, 0);
		// A bank shows the card form: its address and telephone text, no pictures.
		TextView address = (TextView) detail.findViewById(R.id.address);
		// The telephone part is empty, so TEL: is followed directly by the MRT line.
		assertTrue(address.getText().toString().endsWith("\nTEL:\nMRT NTU Hospital Sta. Exit 4"));
		assertFalse(detail.findViewById(R.id.introduction).isShown());

		detail.findViewById(R.id.pocketBtn).performClick();
		// The first tap adds the place; a second tap on the same place only reports that it is
		// already there.
		assertEquals("Add to pocket", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		detail.findViewById(R.id.pocketBtn).performClick();
		assertEquals("Already added", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		List<AttractionsVo> saved = new PocketSharedPreference().getFavorites(detail);
		// Stored once despite two taps.
		assertEquals(1, saved.size());
		assertEquals("Bank of Taiwan Head Office", saved.get(0).getStitle());
		// The saved entry records the picture file type as .png.
		assertEquals(".png", saved.get(0).getFileType());
	}
}
