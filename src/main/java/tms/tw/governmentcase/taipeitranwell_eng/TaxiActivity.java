/*
 * Shows the taxi menu page: a portrait screen whose list holds three fixed entries, Taxi Fare,
 * Service Hotline and Taxi Travel. onCreate inflates the layout into the page area of the base
 * menu activity, wires the views through findView, fills the list and reports a screen view to
 * Google Analytics. Tapping an entry opens its detail activity, with the matching TaxiVo passed
 * under "detailData".
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.adapter.TaxiAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.view.taxi.Service_Hotline;
import tms.tw.governmentcase.taipeitranwell_eng.view.taxi.Taxi_Fare_Rate;
import tms.tw.governmentcase.taipeitranwell_eng.view.taxi.Taxi_Travel;
import tms.tw.governmentcase.taipeitranwell_eng.vo.taxi.TaxiVo;

/*****************************************************************************************************
 * . 計程車頁面
 ****************************************************************************************************/
public class TaxiActivity extends MenuActivity2 {

	private ListView mList;
	private LinearLayout linearLayout;
	private Activity activity;
	private LayoutInflater myInflater;
	private ImageView nav_menu;

	/**
	 * The order of this list fixes the positions that the item click handler maps to activities: 0
	 * is fare, 1 is hotline and 2 is travel.
	 */
	private List<TaxiVo> taxilist = new ArrayList<TaxiVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		setPageTitleArea(false, 4);
		myInflater = LayoutInflater.from(this);
		// Inflated with no parent; setPageLayout then places it in the base activity's page area.
		View view = myInflater.inflate(R.layout.taxi_layout, null);
		setPageLayout(view);
		// Must run before the list is filled, because it assigns mList, which is used below.
		findView();

		TaxiVo tempVo = new TaxiVo();
		tempVo.setName("Taxi Fare");
		
		TaxiVo tempVo1 = new TaxiVo();
		tempVo1.setName("Service Hotline");
		
		TaxiVo tempVo2 = new TaxiVo();
		tempVo2.setName("Taxi Travel");
		
		taxilist.add(tempVo);
		taxilist.add(tempVo1);
		taxilist.add(tempVo2);
		
		TaxiAdapter adapter = new TaxiAdapter(activity, taxilist);
		mList.setAdapter(adapter);
		
		// Reports the view with an empty screen name.
		sendGoogleAnalytics("");
	}
	
	
	/*****************************************************************************************************
	 * .findViewByid 的存在方法
	 ****************************************************************************************************/
	private void findView() {
		mList = (ListView) findViewById(R.id.mList);
		
		nav_menu = (ImageView) findViewById(R.id.nav_menu);
		// The menu icon opens the side menu provided by the base activity.
		nav_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openMenu();
			}
		});
		
		mList.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each position passes its own TaxiVo under the "detailData" key; a position
				// outside 0 to 2 opens nothing.
				if (arg2 == 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("detailData",
							(Serializable) taxilist.get(arg2));
					// intentUtil comes from the base activity and starts the given activity with
					// this bundle.
					intentUtil.intentBundleStartToActivity(Taxi_Fare_Rate.class,
							bundle);
				}
				if (arg2 == 1) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("detailData",
							(Serializable) taxilist.get(arg2));
					intentUtil.intentBundleStartToActivity(Service_Hotline.class,
							bundle);
				}
				if (arg2 == 2) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("detailData",
							(Serializable) taxilist.get(arg2));
					intentUtil.intentBundleStartToActivity(Taxi_Travel.class,
							bundle);
				}
			}
		});
	}

	/**
	 * Closes this page directly instead of running the default back handling.
	 */
	public void onBackPressed() {
		finish();
	}
	
	/*****************************************************************************************************
	 * .Google Analytics 的方法
	 ****************************************************************************************************/
	@Override
	protected void sendGoogleAnalytics(String activityName) {
		// Uses the app-wide tracker from GlobalApplication. The screen name is set before send so
		// the hit carries it, and the same name is logged under the "ScreenName" tag.
		Tracker t = ((GlobalApplication) getApplication())
				.getTracker(GlobalApplication.TrackerName.APP_TRACKER);
		t.setScreenName(activityName);
		t.send(new HitBuilders.AppViewBuilder().build());
		Log.i("ScreenName", "ScreenName" + activityName);
	}
}
