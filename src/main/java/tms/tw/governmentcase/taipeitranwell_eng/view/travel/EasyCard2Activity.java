/*
 * Shows the EasyCard usage layout and reports one Google Analytics screen view each time onCreate
 * runs.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.travel;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;

public class EasyCard2Activity extends Activity {

	private TextView title;
	private WebView webView;
	private GridView gridView;
	private String linkUrl = "";

	/**
	 * Holds eight drawable ids in a fixed order, with card01 at indexes 0, 6 and 7.
	 */
	private int[] image = {R.drawable.card01, R.drawable.card02,
			R.drawable.card03, R.drawable.card04, R.drawable.card05,
			R.drawable.card6, R.drawable.card01, R.drawable.card01 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easycard_layout);
		findView();
		// The hit is sent after setContentView and findView, so every call to onCreate reports
		// exactly one screen view under this name.
		sendGoogleAnalytics("EA_旅遊景點_悠遊卡使用說明");
	}

	private void findView() {
	}

	/** Google Analytics */

	protected void sendGoogleAnalytics(String activityName) {
		// Get tracker.
		Tracker t = ((GlobalApplication) getApplication())
				.getTracker(GlobalApplication.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName(activityName);
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		// Logs under the tag "ScreenName" with the name appended directly after that word, with no
		// separator.
		Log.i("ScreenName", "ScreenName" + activityName);

	}
}
