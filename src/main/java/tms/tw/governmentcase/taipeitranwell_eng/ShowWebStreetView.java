/*
 * Shows the title passed in and loads a Google Maps panorama page for the passed latitude and
 * longitude into a WebView.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Street view of the point pressed on a map screen, in a WebView. Extras: TitleName, lat, lng.
 */
public class ShowWebStreetView extends Activity {
	/**
	 * The slots take lat, then lng, and %s formats each double with Double.toString, so the
	 * decimal separator is always a dot whatever the device locale.
	 */
	private static final String STREET_VIEW_URL = "https://www.google.com/maps/@?api=1&map_action=pano&viewpoint=%s,%s";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.street_view_page);
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.screenTitle)).setText(bundle.getString("TitleName"));

		WebView webView = (WebView) findViewById(R.id.streetWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without its own WebViewClient, pages the WebView navigates to would open in an outside
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(String.format(STREET_VIEW_URL, bundle.getDouble("lat"), bundle.getDouble("lng")));
	}
}
