/*
 * Shows a settings screen whose five toggle buttons load their on/off state from stored booleans
 * and write each change back under the matching CommonUtil key. It does this through CommonMethod.
 * onCreate runs the steps in a fixed order. It clears KEY_SWITCH_INIT, binds the views, and shows
 * or hides the pocket row from a stored string. It then loads the switch states and version label,
 * and only after that attaches the change listener. Last, it reports a screen view to Google
 * Analytics under the name "Information".
 */
package tms.tw.governmentcase.taipeitranwell_eng.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.controller.CommonMethod;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.IntentFacade;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.impl.IntentImpl;
import tms.tw.governmentcase.taipeitranwell_eng.pocket.PocketMainActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogK;

public class Home_Info extends Activity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Resolves at runtime to the class's simple name, "Home_Info", and is used as the tag for
	 * every LogK call here.
	 */
	private String TAG = this.getClass().getSimpleName();
	private Context mContext;
	private CommonMethod mMethod;
	private ToggleButton mTgbtnMrt,mTgbtnBus,mTgbtnTrain,mTgbtnTransfer,mTgbtnUbike;
	/**
	 * Hold the values read in getDataAndSetData; they are not updated when a toggle changes
	 * afterwards.
	 */
	private boolean is_MRT_ON,is_BUS_ON,is_TRAIN_ON,is_TRANSFER_ON,is_UBIKE_ON;

	Activity activity = this;
	private TextView android_version;
	/**
	 * Built with this activity as context; only the pocket button uses it, to open
	 * PocketMainActivity.
	 */
	protected IntentFacade intentUtil = new IntentImpl(this);
	private Button mBtnPocket;
	private LinearLayout mLlPocket;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_info_layout);
		mContext = this;
		mMethod = new CommonMethod(mContext);
		
		LogK.d(TAG, "set KEY_SWITCH_INIT to false");
		// Written as false every time this screen is created, before any view work.
		mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_INIT, false);
		
		findView();
		setHidden();
		getDataAndSetData();
		// Listeners are attached after getDataAndSetData, so the setChecked calls made while
		// loading saved states do not reach onCheckedChanged and write the same values back.
		setEvent();
		sendGoogleAnalytics("Information");

	}

	private void findView() {
		mLlPocket = (LinearLayout) findViewById(R.id.ll_pocket);
		mBtnPocket = (Button) findViewById(R.id.btn_pocket);
		
		mTgbtnMrt = (ToggleButton) findViewById(R.id.tgbtn_mrt);
		mTgbtnBus = (ToggleButton) findViewById(R.id.tgbtn_bus_stop);
		mTgbtnTrain = (ToggleButton) findViewById(R.id.tgbtn_train_station);
		mTgbtnTransfer = (ToggleButton) findViewById(R.id.tgbtn_bus_station);
		mTgbtnUbike = (ToggleButton) findViewById(R.id.tgbtn_youbike);
		android_version = (TextView) findViewById(R.id.android_version);
	}

	private void setHidden() {
		// Stored string that decides whether the pocket row is shown; it is read fresh on each
		// creation.
		String hidden_pocket = mMethod.getStringFromSp("Hidden_setting_pocket");
		// "0" hides the row and leaves the button without a click handler.
		if(hidden_pocket != null && hidden_pocket.equals("0"))
		{
			mLlPocket.setVisibility(View.GONE);
		} else if(hidden_pocket != null && (
				hidden_pocket.equals("1") || hidden_pocket.equals("")))
		{
			mLlPocket.setVisibility(View.VISIBLE);
			mBtnPocket.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intentUtil.intentStartToActivity(PocketMainActivity.class);
				}
			});
		}
	}

	private void getDataAndSetData() {
		is_MRT_ON = mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_MRT);
		is_BUS_ON = mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_BUS);
		is_TRAIN_ON = mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_TRAIN);
		is_TRANSFER_ON = mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_TRANSFER);
		is_UBIKE_ON = mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_UBIKE);

		// Each toggle mirrors its stored flag, so a key never written shows whatever
		// getBooleanFromSp returns for a missing entry.
		if (is_MRT_ON) {
			mTgbtnMrt.setChecked(true);
		} else {
			mTgbtnMrt.setChecked(false);
		}

		if (is_BUS_ON) {
			mTgbtnBus.setChecked(true);
		} else {
			mTgbtnBus.setChecked(false);
		}

		if (is_TRAIN_ON) {
			mTgbtnTrain.setChecked(true);
		} else {
			mTgbtnTrain.setChecked(false);
		}

		if (is_TRANSFER_ON) {
			mTgbtnTransfer.setChecked(true);
		} else {
			mTgbtnTransfer.setChecked(false);
		}

		if (is_UBIKE_ON) {
			mTgbtnUbike.setChecked(true);
		} else {
			mTgbtnUbike.setChecked(false);
		}

		try {
            // Looks up this app's own package with no extra flags, only to read its version name.
            PackageInfo packageInfo =  getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            String myVerName = packageInfo.versionName;
            // For example, a versionName of 2.1 yields the label "Version: 2.1".
            android_version.setText("Version: "+ myVerName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the stack trace is printed and the label keeps its layout text.
            e.printStackTrace();
        }
	}

	private void setEvent() {
		mTgbtnMrt.setOnCheckedChangeListener(this);
		mTgbtnBus.setOnCheckedChangeListener(this);
		mTgbtnTrain.setOnCheckedChangeListener(this);
		mTgbtnTransfer.setOnCheckedChangeListener(this);
		mTgbtnUbike.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Maps the view id to the preference key it controls. Every case persists the new state
		// first and then sets the same state on the button. That setChecked does not call this
		// listener again, because the button already holds that state.
		switch (buttonView.getId()) {
		case R.id.tgbtn_mrt:
			if (isChecked) {
				LogK.d(TAG, "mrt turns ON");
				mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_MRT, true);
				mTgbtnMrt.setChecked(true);
			} else {
				LogK.w(TAG, "mrt turns OFF");
				mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_MRT, false);
				mTgbtnMrt.setChecked(false);
			}
			break;
		case R.id.tgbtn_bus_stop:
			if (isChecked) {
				LogK.d(TAG, "bus turns ON");
				mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_BUS, true);
				mTgbtnBus.setChecked(true);
			} else {
				LogK.w(TAG, "bus turns OFF");
				mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_BUS, false);
				mTgbtnBus.setChecked(false);
			}
			break;
		case R.id.tgbtn_train_station:
			if (isChecked) {
				LogK.d(TAG, "train turns ON");
				mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_TRAIN, true);
				mTgbtnTrain.setChecked(true);
			} else {
				LogK.w(TAG, "train turns OFF");
				mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_TRAIN, false);
				mTgbtnTrain.setChecked(false);
			}
			break;
		// The tgbtn_bus_station view is tied to KEY_SWITCH_TRANSFER, not to the bus key.
		case R.id.tgbtn_bus_station:
			if (isChecked) {
				LogK.d(TAG, "transfer turns ON");
				mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_TRANSFER, true);
				mTgbtnTransfer.setChecked(true);
			} else {
				LogK.w(TAG, "transfer turns OFF");
				mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_TRANSFER, false);
				mTgbtnTransfer.setChecked(false);
			}
			break;
		case R.id.tgbtn_youbike:
			if (isChecked) {
				LogK.d(TAG, "YouBike turns ON");
				mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_UBIKE, true);
				mTgbtnUbike.setChecked(true);
			} else {
				LogK.w(TAG, "YouBike turns OFF");
				mMethod.setBooleanToSP(CommonUtil.KEY_SWITCH_UBIKE, false);
				mTgbtnUbike.setChecked(false);
			}
			break;
		// Ids outside the five toggles are ignored and nothing is stored.
		default:
			break;
		}
	}
	
	protected void sendGoogleAnalytics(String activityName){
		// The cast requires the application class to be GlobalApplication. The screen name is set
		// before the hit is sent, so the AppView hit is recorded under activityName.
		Tracker t = ((GlobalApplication) getApplication()).getTracker( GlobalApplication.TrackerName.APP_TRACKER);
		 t.setScreenName(activityName);
		 t.send(new HitBuilders.AppViewBuilder().build());
		 Log.i("ScreenName","ScreenName"+activityName);
		}		 
}
