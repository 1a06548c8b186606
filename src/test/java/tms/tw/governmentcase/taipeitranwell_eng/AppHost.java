package tms.tw.governmentcase.taipeitranwell_eng;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host's part of a run, as the device would play it: shared storage mounted, the manifest's
 * permissions granted as a user would, starts activities, lets time pass while the app's threads reach the API stand-in,
 * and follows the activities the app starts.
 */
public class AppHost {

	public static Application app() {
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front so permission checks, LocationUtils.hasPermission among them, pass as
		// after a user's consent.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR,
				Manifest.permission.WRITE_CALENDAR);
		// Storage is mounted, so code that checks its state before writing goes ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return app;
	}

	public static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Called for its side effect: the grants and storage state are set again before each
		// start.
		app();
		// setup runs create, start, postCreate, resume and visible, as a real launch would.
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		// 300 ms lets the first delayed posts and fetches land before the caller inspects the
		// screen.
		settle(300);
		return activity;
	}

	/** Lets ms of app time and of real time pass, so delayed messages and network threads run. */
	public static void settle(long ms) {
		// Steps of 50 ms: settle(120) runs three steps (t = 0, 50, 100), so 150 ms pass.
		for (long t = 0; t < ms; t += 50) {
			// Both clocks advance. idleFor runs main-looper messages due within the step, and the
			// sleep gives background threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and the remaining time is not spent.
				return;
			}
		}
		// Runs whatever background threads posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets time pass, as settle does, until done holds (at most 8 s); fails if it never does. */
	public static void waitFor(BooleanSupplier done) {
		// At most 80 rounds of settle(100), about 8 s. done is checked before each round.
		for (int t = 0; t < 80 && !done.getAsBoolean(); t++)
			settle(100);
		// Checked once more, so a condition met during the last round still passes.
		Assert.assertTrue(done.getAsBoolean());
	}

	/** Waits up to ms for the app to start one of its own activities, and starts it. */
	public static Activity follow(long ms) {
		for (long t = 0; t < ms; t += 100) {
			// getNextStartedActivity removes the intent it returns, so an intent skipped here is
			// gone.
			Intent next = shadowOf(app()).getNextStartedActivity();
			// Only the app's own activities are started; intents for other packages are passed
			// over.
			if (next != null && next.getComponent() != null
					&& next.getComponent().getPackageName().equals(app().getPackageName())) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					return start(cls, next);
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
			settle(100);
		}
		// Null when nothing matched in time; callers check the type they get.
		return null;
	}

	/** The texts a user sees on the activity's window. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Views that aren't visible are skipped along with their children, as a user can't see
		// them.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty TextViews are left out, so blank labels don't pad the list.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	public static void screenshot(Activity activity, File out) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The decor view must be laid out already; a zero width or height makes createBitmap
		// throw.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// Parent folders are created first; an existing folder is left as it is.
		out.getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} finally {
			fos.close();
		}
	}
}
