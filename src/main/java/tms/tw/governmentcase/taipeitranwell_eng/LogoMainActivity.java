/*
 * Runs the splash screen and startup work before the home screen. onCreate starts the fading logo
 * and calls run(), which posts message 0 to the handler after one second. On message 0 the handler
 * may start the map-point database download, then fetches the show/hide item list on a worker
 * thread. processResult stores the list in shared preferences and the static new-map flag, and the
 * UI thread then records the time and opens EntranceActivity, which reads those values. onDestroy
 * removes a pending message 0, so nothing starts after the splash has gone.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Date;

import tms.tw.governmentcase.taipeitranwell_eng.controller.CommonMethod;
import tms.tw.governmentcase.taipeitranwell_eng.controller.DbMapPointDownloadHelper;
import tms.tw.governmentcase.taipeitranwell_eng.controller.MapPointsSharedPreference;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogK;
import tms.tw.webkit.AsyncHttpRequest;

public class LogoMainActivity extends Activity implements Runnable	{
	private String TAG = getClass().getSimpleName();
	private Context mContext;
	private CommonMethod mMethod;
	private MapPointsSharedPreference mPrefs, mPrefsMrt, mPrefsBus, mPrefsTrain, mPrefsTransfer, mPrefsUbike;
	private boolean flag;
	
	private ImageView logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_layout);
		
		mContext = this;
		mMethod = new CommonMethod(mContext);
		initFindView();
		
		// run() is called directly here; it only spawns a thread that posts the delayed message,
		// and the handler receives it on the main thread it was created on.
		run();
		runAnim();
	}
	
	private void initFindView() {
		logo = (ImageView) findViewById(R.id.main_logo);
	}
	
	private void runAnim(){
		// Fades the logo from full to one-tenth opacity over 2000 ms, repeating until a message
		// handler clears it.
		AlphaAnimation anim = new AlphaAnimation(1.0f,0.1f);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(ScaleAnimation.INFINITE);
		anim.setDuration(2000);
		
		logo.startAnimation(anim);
	}

	@Override
	public void run() {		
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessageDelayed(0, 1000);
			};
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The user left before message 0 arrived: startup does not go on.
		handler.removeMessages(0);
	}

	/**
	 * Message 1 shows the no-network dialog, whose button finishes the activity; message 0 runs
	 * the startup work.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				logo.clearAnimation();
				AlertDialog.Builder builder = new AlertDialog.Builder(LogoMainActivity.this);
				builder.setMessage(getResources().getString(R.string.not_network));
				builder.setPositiveButton(getResources().getString(R.string.exit_app),
						new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				builder.show();
				break;
			case 0:
				
				logo.clearAnimation();

				String url = "https://data.transit.example/tpbusapi/Logs/SQLite/mapPoint.sqlite";
				
				LogK.i(TAG, "url: "+url);
				
				// When the check for "DATE_DOWNLOAD_FILE" reports the same day, the download is
				// skipped. Otherwise the database download starts asynchronously and navigation
				// does not wait for it.
				if (mMethod.checkWhetherDownload("DATE_DOWNLOAD_FILE"))
					LogK.d(TAG, "mapPoint.sqlite is same day");
				else {
					LogK.w(TAG, "mapPoint.sqlite is NOT same day");
					DbMapPointDownloadHelper dbDownloadHelper = new DbMapPointDownloadHelper(
							mContext, url, "mapPoint.sqlite");
					dbDownloadHelper.execute();
				}
				
				
				
				
				// The item list is fetched off the main thread, because Android does not allow
				// network calls on the UI thread.
				new Thread(){
					public void run() {
						String strJsonProc = null;
						
						try {
							strJsonProc = JsonParserUtil.
									getItemShowHidenStringByTrustCert(LogoMainActivity.this,"https://data.transit.example/tpbusapi/ExpoAPI/GetOpenItem.aspx");
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						// A null result (after an IOException) or an empty result skips
						// processing, so the stored flags from earlier runs stay in effect.
						if(strJsonProc != null){
							if(!strJsonProc.equals("")){
								try {
									processResult(strJsonProc);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						
						// Navigation happens on the UI thread after the fetch, whether it succeeded
						// or not, unless the user has left the splash screen meanwhile.
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								if (!isFinishing())
									uploadViewAction();								
							}
							
						});
						
					}
				}.start();
				break;
			}
		}
	};
	
	/**
	 * Parses the same "site,_item,_value" rows as processResult, without the UseNewTransit item.
	 * Then updateview stores the time and moves to the home screen.
	 */
	private class ItemHiddenCheckUtil extends AsyncHttpRequest {
		private String TAG = getClass().getSimpleName();
		private String mResponseTagSiteHome = "Home";
		private String mResponseTagSiteSetting = "Setting";
		private String mResponseTagItemUniversiadeTaipei = "UniversiadeTaipei";
		private String mResponseTagItemPocket = "pocket";
		
		private ItemHiddenCheckUtil(String url) {
			super(url);
		}
		
		@Override
		public void finish(String tmp) {
			LogK.d(TAG, "finish()");
			// Logs rows 0 to 2 with no length check, so a response with fewer than three rows
			// throws here.
			String[] rows = tmp.split("\\|");
			LogK.i(TAG, "rows[0]: " + rows[0]);
			LogK.i(TAG, "rows[1]: " + rows[1]);
			LogK.i(TAG, "rows[2]: " + rows[2]);
			for (String s : rows) {
				// For example, "Home,_pocket,_1" splits into ["Home", "pocket", "1"], and the loop
				// stores "1" under "Hidden_home_pocket".
				String[] values = s.split(",_");
				if(values[0].equals(mResponseTagSiteHome) && 
						values[1].equals(mResponseTagItemPocket)) {
					mMethod.setStringToSP("Hidden_home_pocket", values[2]);
				}else if(values[0].equals(mResponseTagSiteHome) && 
						values[1].equals(mResponseTagItemUniversiadeTaipei)) {
					mMethod.setStringToSP("Hidden_home_universaide", values[2]);
				}else if(values[0].equals(mResponseTagSiteSetting) &&
						values[1].equals(mResponseTagItemPocket)) {
					mMethod.setStringToSP("Hidden_setting_pocket", values[2]);
				}
			}			
		}
		
		@Override
		public void updateview() {
			LogK.d(TAG, "updateview()");
			Date current = new Date();
			long currentMilliseconds = current.getTime();
			mMethod.setLongToSP("DATE_HIDDEN_ITEM", currentMilliseconds);
			intentToEntrance();
		}

	}
	/**
	 * The response is rows split by "|", each row "site,_item,_value". An example row is
	 * "Home,_pocket,_1". Any number of rows is logged and applied, but each row needs three fields.
	 * Otherwise an index exception is thrown, which the caller catches, leaving the rows after the
	 * bad one unapplied.
	 */
	private void processResult(String tmp) {
		String mResponseTagSiteHome = "Home";
		String mResponseTagSiteSetting = "Setting";
		String mResponseTagItemUniversiadeTaipei = "UniversiadeTaipei";
		String mResponseTagItemPocket = "pocket";
		String mResponseTagItemUseNewTransit = "UseNewTransit";
		
		LogK.d(TAG, "finish()");
		String[] rows = tmp.split("\\|");
		LogK.i(TAG, "rows[0]: " + rows[0]);
		// Only rows that exist are logged, so short responses do not throw while logging.
		if (rows.length > 1) LogK.i(TAG, "rows[1]: " + rows[1]);
		if (rows.length > 2) LogK.i(TAG, "rows[2]: " + rows[2]);
		if (rows.length > 3) LogK.i(TAG, "rows[3]: " + rows[3]);
		for (String s : rows) {
			String[] values = s.split(",_");
			if(values[0].equals(mResponseTagSiteHome) && 
					values[1].equals(mResponseTagItemPocket)) {
				mMethod.setStringToSP("Hidden_home_pocket", values[2]);
			}else if(values[0].equals(mResponseTagSiteHome) && 
					values[1].equals(mResponseTagItemUniversiadeTaipei)) {
				mMethod.setStringToSP("Hidden_home_universaide", values[2]);
			}else if(values[0].equals(mResponseTagSiteSetting) &&
					values[1].equals(mResponseTagItemPocket)) {
				mMethod.setStringToSP("Hidden_setting_pocket", values[2]);
			}else if(values[0].equals(mResponseTagSiteHome) &&
					values[1].equals(mResponseTagItemUseNewTransit)) {
				
				// Only "0" turns the new map off; any other value turns it on, for example
				// "Home,_UseNewTransit,_0" gives false. The flag is static, so it lasts while the
				// process lives.
				if(values[2].equals("0"))
					CommonUtil.is_transfer_use_new_map = false;
				else
					CommonUtil.is_transfer_use_new_map = true;
				
				
				
			}
		}			
	}
	private void uploadViewAction() {
		LogK.d(TAG, "updateview()");
		Date current = new Date();
		long currentMilliseconds = current.getTime();
		// Stores the current time in milliseconds under "DATE_HIDDEN_ITEM".
		mMethod.setLongToSP("DATE_HIDDEN_ITEM", currentMilliseconds);
		intentToEntrance();
	}
	private void intentToEntrance() {															 
		Intent intent = new Intent();
		intent.setClass(LogoMainActivity.this, EntranceActivity.class);
		startActivity(intent);
		// The splash finishes, so back from the home screen does not return to it.
		finish();
	}

}
