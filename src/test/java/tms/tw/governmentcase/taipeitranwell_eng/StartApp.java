package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import calendarstub.CalendarProvider;

/**
 * The start: runs the app under Robolectric as its host (see README). Launches the manifest's
 * launcher activity, or the activity named by -Dactivity (".view.bus.BusInfo_OrderBus" or a full
 * class name), follows the activities it starts, prints the visible texts and writes a PNG of the
 * screen to -Dscreenshot (target/start.png). The host's calendar provider is the stand-in in
 * stubs/android/calendarstub.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostGeocoder.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
		// An empty or unset property means the launcher activity is used.
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
		} else {
			// A leading dot is taken as relative to the package name, as in the manifest.
			if (name.startsWith("."))
				name = AppHost.app().getPackageName() + name;
			intent = new Intent().setClassName(AppHost.app(), name);
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = AppHost.start(cls, intent);
		System.out.println("started " + cls.getName());
		// Follows each activity the current one starts, for up to 8000 ms each. The last one
		// reached is the one whose texts are printed and whose screen is captured.
		for (Activity next; (next = AppHost.follow(8000)) != null; activity = next)
			System.out.println("started " + next.getClass().getName());
		// Lets delayed work on the last screen run before the texts are read.
		AppHost.settle(2000);
		for (String text : AppHost.texts(activity))
			System.out.println("text: " + text);
		File png = new File(System.getProperty("screenshot", "target/start.png"));
		AppHost.screenshot(activity, png);
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
