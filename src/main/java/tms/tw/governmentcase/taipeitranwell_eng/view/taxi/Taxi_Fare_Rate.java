/*
 * Shows the taxi fare rate page for a TaxiVo passed through the intent and reports one Google
 * Analytics screen view. onCreate runs its steps in a fixed order: inflate the layout, read the
 * extra, call findView, then send the hit.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.taxi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.vo.taxi.TaxiVo;

public class Taxi_Fare_Rate extends FragmentActivity {
	private TaxiVo taxiVo = new TaxiVo();
	Activity activity = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_fare_rate_page);
		// The same precondition holds here: the extras must carry a Serializable TaxiVo under
		// "detailData", or this line throws.
		taxiVo = (TaxiVo) getIntent().getExtras().getSerializable("detailData");
		findView();
		sendGoogleAnalytics("EA_計程車_費率");
	}
	private void findView() {
	}
	
	/**GA*/
    protected void sendGoogleAnalytics(String activityName){
    	// The cast works only if the app's Application class is GlobalApplication. The screen name
    	// set on this tracker is what the following send reports.
    	Tracker t = ((GlobalApplication) getApplication()).getTracker(GlobalApplication.TrackerName.APP_TRACKER);
		t.setScreenName(activityName);
		t.send(new HitBuilders.AppViewBuilder().build());
		Log.i("ScreenName", "ScreenName" + activityName);
    }
}
