/*
 * Checks that a place saved from a travel guide's detail page shows up on the pocket screen
 * reached from the home screen's ninth tile, and that tapping it opens a dialog with its name,
 * hours and stored picture. The test saves the place first. It then waits until the picture file
 * exists on external storage, because the pocket dialog later reads that file. Next it writes the
 * shared-preference flag for the ninth tile and only then starts the home screen.
 */
package tms.tw.governmentcase.taipeitranwell_eng.pocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import tms.tw.governmentcase.taipeitranwell_eng.AppHost;
import tms.tw.governmentcase.taipeitranwell_eng.EntranceActivity;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.TravelActivityTest;
import tms.tw.governmentcase.taipeitranwell_eng.controller.CommonMethod;
import tms.tw.governmentcase.taipeitranwell_eng.view.travel.InfoTravelDetailTest;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PocketMainActivityTest {

	@Test
	public void ninthTileShowsTheSavedPlaceWithItsTextsAndPicture() {
		Activity detail = InfoTravelDetailTest.openPlace(TravelActivityTest.openGuide(), 11, 0);
		detail.findViewById(R.id.pocketBtn).performClick();
		// The picture is named after the saved place's SERIAL_NO plus ".png" under the detail
		// page's external files directory. Waiting for it keeps the pixel check at the end from
		// racing the save.
		File picture = new File(detail.getExternalFilesDir("/data/poiImgDir"),
				((TravelResult) detail.getIntent().getSerializableExtra("detailData")).getSERIAL_NO() + ".png");
		AppHost.waitFor(() -> picture.isFile());

		// The splash stores the stand-in's flag Home/pocket "1": the ninth tile is the pocket.
		new CommonMethod(AppHost.app()).setStringToSP("Hidden_home_pocket", "1");
		Activity home = AppHost.start(EntranceActivity.class);
		home.findViewById(R.id.btn_9).performClick();
		Activity pocket = AppHost.follow(1000);
		assertTrue(pocket instanceof PocketMainActivity);
		assertTrue(AppHost.texts(pocket).contains("Saved places (1)"));
		assertTrue(AppHost.texts(pocket).contains("Longshan Temple\nNo. 211, Guangzhou St., Wanhua Dist., Taipei City"));

		ListView places = (ListView) pocket.findViewById(R.id.pocketPlaceList);
		places.performItemClick(places.getChildAt(0), 0, 0);
		// settle(0) runs the pending main-thread work, so the item click's dialog exists before
		// ShadowAlertDialog is asked for it.
		AppHost.settle(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Longshan Temple", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("06:00-22:00"));
		ImageView image = (ImageView) shadowOf(dialog).getView();
		// Masking with 0xffffff drops the alpha byte, so only the red, green and blue of pixel
		// (10, 10) are compared.
		assertEquals(0x8ec5ea, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(10, 10) & 0xffffff);
	}
}
