package tms.tw.governmentcase.taipeitranwell_eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherReachesHomeWithItsTiles() throws Exception {
		Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		assertEquals(LogoMainActivity.class.getName(), launch.getComponent().getClassName());
		Activity logo = AppHost.start(LogoMainActivity.class, launch);
		Activity home = AppHost.follow(8000);
		assertTrue(home instanceof EntranceActivity);
		assertTrue(logo.isFinishing());
		for (int id : new int[] { R.id.btn_transit, R.id.btn_bus, R.id.btn_mrt, R.id.btn_taxi, R.id.btn_youbike,
				R.id.btn_travel, R.id.btn_parking, R.id.btn_event, R.id.btn_9, R.id.rl_setting }) {
			View tile = home.findViewById(id);
			assertNotNull(tile);
			assertTrue(tile.isShown() && tile.hasOnClickListeners());
		}
	}
}
