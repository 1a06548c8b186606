package tms.tw.governmentcase.taipeitranwell_eng.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;

/**
 * Preference helpers on the shared file FTiT_ENG_test, the distance between two points, and the
 * hand-off to the parking app.
 */
public class CommonMethod {
	/**
	 * Same file as PocketTravelSharedPreference.PREFS_NAME, so keys of both classes share one
	 * namespace.
	 */
	private static final String PREFS_NAME = "FTiT_ENG_test";

	/**
	 * The code names no package for the parking app; this name is a placeholder.
	 */
	private static final String PARKING_PACKAGE = "tw.gov.taipei.parking";

	private Context mContext;
	private SharedPreferences mPrefs;

	public CommonMethod(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * commit() writes to disk before returning, on the calling thread; the returned success flag
	 * is not checked.
	 */
	public void setStringToSP(String key, String value) {
		mPrefs.edit().putString(key, value).commit();
	}

	/**
	 * Returns "" for a key never set.
	 */
	public String getStringFromSp(String key) {
		return mPrefs.getString(key, "");
	}

	public void setLongToSP(String key, long value) {
		mPrefs.edit().putLong(key, value).commit();
	}

	public void setBooleanToSP(String key, boolean value) {
		mPrefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * Returns true for a key never set, so the first launch counts as KEY_SWITCH_INIT.
	 */
	public boolean getBooleanFromSp(String key) {
		return mPrefs.getBoolean(key, true);
	}

	/**
	 * True when the time stored under the key (milliseconds) falls on today's date.
	 */
	public boolean checkWhetherDownload(String key) {
		Calendar stored = Calendar.getInstance();
		stored.setTimeInMillis(mPrefs.getLong(key, 0));
		Calendar now = Calendar.getInstance();
		return stored.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& stored.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * Great-circle distance in metres between two points given as decimal-degree text.
	 */
	public double getDistance(String lat1, String lng1, String lat2, String lng2) {
		double radLat1 = Math.toRadians(Double.parseDouble(lat1));
		double radLat2 = Math.toRadians(Double.parseDouble(lat2));
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/**
	 * Same flow as the home screen's hand-off to the metro app: a confirm dialog that opens the
	 * parking app when it is installed, else a dialog that offers its store page.
	 */
	public void changeTo_iTaipeiParking() {
		final Intent launch = mContext.getPackageManager().getLaunchIntentForPackage(PARKING_PACKAGE);
		if (launch != null) {
			new AlertDialog.Builder(mContext)
					.setTitle("iTaipei Parking")
					.setMessage("Ready to quit the \"Fun Travel In Taipei\" and open the \"iTaipei Parking\" ?")
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sendGoogleAnalytics("EA_停車資訊");
							mContext.startActivity(launch);
						}
					})
					.setNegativeButton("NO", null).show();
		} else {
			new AlertDialog.Builder(mContext)
					.setTitle("iTaipei Parking")
					.setMessage("Not installed \"iTaipei Parking\" , are you sure to install now?")
					.setPositiveButton(mContext.getString(R.string.Close), null)
					.setNegativeButton("Go Download", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							sendGoogleAnalytics("EA_停車資訊");
							mContext.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id=" + PARKING_PACKAGE)));
						}
					}).show();
		}
	}

	/**
	 * The application object must be a GlobalApplication, or the cast throws ClassCastException.
	 */
	private void sendGoogleAnalytics(String activityName) {
		Tracker t = ((GlobalApplication) mContext.getApplicationContext())
				.getTracker(GlobalApplication.TrackerName.APP_TRACKER);
		t.setScreenName(activityName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}
}
