/*
 * Shows the app's home screen: a grid of tiles, each opening a feature screen, another app or a
 * settings page. onCreate binds the views, then applies stored preference flags to the ninth tile
 * and the setting label, then wires the click listeners; findView must run first, since
 * getDataAndSetData writes into mIV9 and iv_setting_text. Screen changes go through the
 * IntentFacade. The static CommonUtil.is_transfer_use_new_map flag picks between NewMapActivity
 * and MapActivity both for the transit tile and for the travel tile's returned result. The MRT
 * tile and the ninth tile hand off to other installed apps through a confirm-or-download dialog.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.controller.CommonMethod;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.IntentFacade;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.impl.IntentImpl;
import tms.tw.governmentcase.taipeitranwell_eng.pocket.PocketMainActivity;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.NewMapActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogK;
import tms.tw.governmentcase.taipeitranwell_eng.view.Home_Info;
import tms.tw.governmentcase.taipeitranwell_eng.view.event.EventActivity;

public class EntranceActivity extends Activity {
	/**
	 * Simple class name, used as the log tag.
	 */
	private String TAG = getClass().getSimpleName();
	private Activity mActivity = this;
	private ImageView mIVtransit, mIVbus, mIVmrt, mIVtaxi, mIVyoubike, mIVparking, mIVevent, mIV9, mIVtravel;
	private RelativeLayout mRLsetting;
	/**
	 * Starts the other screens for this activity, with or without a bundle or a request code.
	 */
	protected IntentFacade intentUtil = new IntentImpl(this);
	private CommonMethod mMethod;
	/**
	 * Stored string for the ninth tile; the value "1" makes it the Universiade tile, and this is
	 * checked before the pocket flag.
	 */
	private String mUniversaideVisible;
	/**
	 * Stored string for the ninth tile; "1" makes it the pocket tile when the Universiade flag is
	 * not "1".
	 */
	private String mPocketVisible;
	private TextView iv_setting_text ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_entrance);
		mMethod = new CommonMethod(mActivity);
		findView();
		getDataAndSetData();
		setOnClick();
	}

	private void findView() {
		mIVtransit 		= (ImageView)findViewById(R.id.btn_transit);
		mIVbus			= (ImageView)findViewById(R.id.btn_bus);
		mIVmrt 			= (ImageView)findViewById(R.id.btn_mrt);
		mIVtaxi 		= (ImageView)findViewById(R.id.btn_taxi);
		mIVyoubike 		= (ImageView)findViewById(R.id.btn_youbike);
		mIVtravel 		= (ImageView)findViewById(R.id.btn_travel);
		mIVparking 		= (ImageView)findViewById(R.id.btn_parking);
		mIVevent 		= (ImageView)findViewById(R.id.btn_event);
		mIV9 			= (ImageView)findViewById(R.id.btn_9);
		iv_setting_text = (TextView)findViewById(R.id.iv_setting_text);
		mRLsetting 		= (RelativeLayout)findViewById(R.id.rl_setting);
	}
	
	private void getDataAndSetData() {
		// While the init switch is stored as true, the route-type switches are reset on every
		// creation: bus and bike on, MRT, train and transfer off. The init switch itself is not
		// cleared here.
		if(mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_INIT)) {
			LogK.d(TAG, "KEY_SWITCH_INIT is TRUE");
			mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_MRT, false);
			mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_BUS, true);
			mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_TRAIN, false);
			mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_TRANSFER, false);
			mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_UBIKE, true);			
		}

		mUniversaideVisible = mMethod.getStringFromSp("Hidden_home_universaide");
		mPocketVisible = mMethod.getStringFromSp("Hidden_home_pocket");

		// Universiade wins over pocket. If neither flag is "1", mIV9 keeps the background and
		// label that come from the layout.
		if(mUniversaideVisible.equals("1")) {
			mIV9.setBackgroundResource(R.drawable.ftit_universide);
			iv_setting_text.setText("Pocket&Setting");
		}else if(mPocketVisible.equals("1")) {
			mIV9.setBackgroundResource(R.drawable.ftit_pocket);
			iv_setting_text.setText("Setting");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The travel guide's place set as the destination opens the planner with it as the end.
		if (resultCode == RESULT_OK && requestCode == 999) {
			// The returned extras are forwarded unchanged, so the planner gets the travel guide's
			// place as its destination.
			if (CommonUtil.is_transfer_use_new_map) {
				intentUtil.intentBundleStartToActivity(NewMapActivity.class, data.getExtras());
			} else {
				intentUtil.intentBundleStartToActivity(MapActivity.class, data.getExtras());
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The default back handling is not called; back on this screen exits the whole app through
		// CommonUtil.
		CommonUtil.exitApp(mActivity);
	}
	
	private void setOnClick() {
		mIVtransit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.is_transfer_use_new_map) {
					intentUtil.intentStartToActivity(NewMapActivity.class);
				} else {
					// The old map screen gets its colour, its background drawable and "LocOrDes"
					// set to "Des" through the bundle. The new map screen is started without
					// extras.
					Bundle bundle = new Bundle();
					bundle.putInt("colorId", R.color.inti_background);
					bundle.putInt("backgroundId", R.drawable.ellipse_border_light_yellow);
					bundle.putString("LocOrDes", "Des");
					intentUtil.intentBundleStartToActivity(MapActivity.class, bundle);
					
				}
				
			}
		});
		
		mIVbus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				intentUtil.intentStartToActivity(BusInfo_RouteSelect_new.class);
			}
		});

		mIVmrt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeTo_TRTC();
			}
		});
		
		mIVtaxi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentUtil.intentStartToActivity(TaxiActivity.class);
			}
		});
		
		mIVyoubike.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentUtil.intentStartToActivity(UbikeActivity.class);
			}
		});
		
		mIVtravel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request code 999 is passed to the result-returning start. The place
				// set as the destination comes back in onActivityResult.
				intentUtil.intentStartToActivityResult(TravelActivity.class,999);
			}
		});
		
		mIVparking.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mMethod.changeTo_iTaipeiParking();
			}
		});
		
		mIVevent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentUtil.intentStartToActivity(EventActivity.class);
			}
		});
		
		mIV9.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the flags read once in getDataAndSetData, so the click matches the icon
				// shown. When neither flag is "1", a tap does nothing.
				if(mUniversaideVisible.equals("1")) {
					changeTo_TAIPEI_2017();
				}else if(mPocketVisible.equals("1")) {
					intentUtil.intentStartToActivity(PocketMainActivity.class);
				}
				
				
			}
		});
		
		mRLsetting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentUtil.intentStartToActivity(Home_Info.class);
			}
		});
	}
	
	
	/**
	 * If the package is installed, a confirm dialog opens; YES logs an analytics screen view and
	 * starts the app's launch intent, NO only dismisses. Otherwise the dialog's "Go Download"
	 * button logs the same view and opens the store page, and the Close button only dismisses.
	 */
	protected void changeTo_TAIPEI_2017() {
		if(isAppInstalled("hamastar.taipeisu")) {
			PackageManager packageManager = getPackageManager();

			try {
				packageManager.getPackageInfo("hamastar.taipeisu", PackageManager.GET_ACTIVITIES);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			new AlertDialog.Builder(this)
					.setTitle("TAIPEI 2017")
					.setMessage(
							"Ready to quit the \"Fun Travel In Taipei\" and open the \"TAIPEI 2017\" ?")
					.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									sendGoogleAnalytics("TAIPEI 2017");
									
									// The launch intent comes from the package manager for the
									// package already found installed by isAppInstalled.
									Intent intent = getPackageManager().getLaunchIntentForPackage("hamastar.taipeisu");
									startActivity(intent);
								}
							})
					.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		}else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);  
			builder.setTitle("TAIPEI 2017");
		     builder.setMessage("Not installed \"TAIPEI 2017\" , are you sure to install now?"); 
		     builder.setPositiveButton(getString(R.string.Close),
		       new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
		     builder.setNegativeButton("Go Download",
	                new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	
				            	sendGoogleAnalytics("TAIPEI 2017");
				            	
				            	Intent intent = new Intent(Intent.ACTION_VIEW, 
	                                Uri.parse("https://play.google.com/store/apps/details?id=hamastar.taipeisu"));
	                            startActivity(intent);
		                     }
		                });
		     builder.show();      
		}
	}
	
	
	/**
	 * Same confirm-or-download flow as changeTo_TAIPEI_2017, for the metro app, and the analytics
	 * screen name "EA_捷運資訊".
	 */
	protected void changeTo_TRTC() {
		
		if(isAppInstalled("tw.com.trtc.is.androideng")) {
			PackageManager packageManager = getPackageManager();
			
			try {
				packageManager.getPackageInfo("tw.com.trtc.is.androideng", PackageManager.GET_ACTIVITIES);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			
			new AlertDialog.Builder(this)
			.setTitle("Go! Taipei Metro")
			.setMessage("Ready to quit the \"Fun Travel In Taipei\" and open the \"Go! Taipei Metro\" ?")
			.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							
							sendGoogleAnalytics("EA_捷運資訊");
							
							Intent intent = getPackageManager().getLaunchIntentForPackage("tw.com.trtc.is.androideng");
							startActivity(intent);
						}
					})
					.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
				}
			}).show();
			}else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);  
				builder.setTitle("Go! Taipei Metro");
				builder.setMessage("Not installed \"Go! Taipei Metro\" , are you sure to install now?"); 
				builder.setPositiveButton(getString(R.string.Close),
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
				builder.setNegativeButton("Go Download",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						sendGoogleAnalytics("EA_捷運資訊");
						
						Intent intent = new Intent(Intent.ACTION_VIEW, 
								Uri.parse("https://play.google.com/store/apps/details?id=tw.com.trtc.is.androideng"));
						startActivity(intent);
					}
				});
				builder.show();      
			}
	}
	
	/**
	 * 檢查是否有此程式存在
	 */
	protected boolean isAppInstalled(String packageName) {
		// Linear scan of all installed packages, comparing each package name exactly. It returns
		// false when the list is null or no name matches; for example, "tw.com.trtc.is.androideng"
		// returns true only if that exact package is present.
		List<PackageInfo> mPackageInfo = getPackageManager()
				.getInstalledPackages(0);
		if (mPackageInfo != null) {
			String tempName;
			for (int i = 0; i < mPackageInfo.size(); i++) {
				tempName = mPackageInfo.get(i).packageName;
				if (tempName != null && tempName.equals(packageName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	protected void sendGoogleAnalytics(String activityName) {
		// The cast needs the application class to be GlobalApplication; its app tracker is used.
		Tracker t = ((GlobalApplication) getApplication())
				.getTracker(GlobalApplication.TrackerName.APP_TRACKER);
		// The hand-off is recorded as an app view whose screen name is the given label, not this
		// activity.
		t.setScreenName(activityName);
		t.send(new HitBuilders.AppViewBuilder().build());
		Log.i("ScreenName", "ScreenName" + activityName);
	}
	
}
