/*
 * Shows one web page, named by the title and url extras, in a WebView below a title bar with back,
 * forward and refresh buttons, and reports a screen view to Google Analytics when it opens.
 * onCreate reads the extras, wires the views through findView and then setOnClick, and only after
 * that configures and loads the page.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.event;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;

public class EventDetailActivity extends FragmentActivity {
	private String TAG = getClass().getSimpleName();
	private WebView mWebView;
	private TextView mTVtitle;
	private String mTitleStr;
	private String mWebPathStr;
	private ImageView refresh, webBack, webNext, webExpand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_detail_webview);

		// The extras must be present, or getString fails on a null bundle; EventActivity supplies
		// both keys.
		Bundle bundle = getIntent().getExtras();
		mTitleStr = bundle.getString("title");
		mWebPathStr = bundle.getString("url");
		findView();
		setOnClick();
		mTVtitle.setText(mTitleStr);

		// 設定 WebView 屬性、載入網址
		WebSettings webSetting = mWebView.getSettings();
		// JavaScript, zoom controls and a wide viewport let the sites run their scripts and fit
		// the screen width while still being zoomable.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setUseWideViewPort(true);
		mWebView.loadUrl(mWebPathStr);

		sendGoogleAnalytics("EA_展場資訊_詳細");
	}

	private void findView() {
		mTVtitle = (TextView) findViewById(R.id.title);
		mWebView = (WebView) findViewById(R.id.webView);
		webBack = (ImageView) findViewById(R.id.iv_webview_back);
		webNext = (ImageView) findViewById(R.id.iv_webview_forward);
		refresh = (ImageView) findViewById(R.id.iv_webview_refresh);
		mWebView.setWebViewClient(new WebViewClient()); // 繼續在自己的 WebView

    }

	private void setOnClick() {
		webBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.goBack();
			}
		});
		webNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.goForward();
			}
		});

		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh loads the address that was passed in, not the page currently shown, so
				// after following links it returns to the starting page.
				mWebView.loadUrl(mWebPathStr);
			}
		});
	}

	protected void sendGoogleAnalytics(String activityName) {
		// Get tracker.
		Tracker t = ((GlobalApplication) getApplication())
				.getTracker(GlobalApplication.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName(activityName);

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		Log.i("ScreenName", "ScreenName" + activityName);
	}

}
