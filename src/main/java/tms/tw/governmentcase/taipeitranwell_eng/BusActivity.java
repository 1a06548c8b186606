/*
 * Portrait screen built on MenuActivity that calls setPageTitleArea(false, 1), inflates the
 * home_page layout and hands it to setPageLayout as the page content; it adds no handlers of its
 * own.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class BusActivity extends MenuActivity {
	private Activity activity;
	private LinearLayout linearLayout;
	private LayoutInflater myInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		setPageTitleArea(false, 1);
		myInflater = LayoutInflater.from(this);
		View view = myInflater.inflate(R.layout.home_page, null);
		setPageLayout(view);
	}
}
