/*
 * A worker thread fetches the station feed and posts it as a message, and the main-thread handler
 * drops stations without coordinates, stores the result in bikeList and CommonUtil.bikeList, sorts
 * it nearest first and binds it to the list. Failed fetches retry at once, and runThread ends the
 * screen with an error toast once it is called a fourth time without a success in between. Search
 * filters the stored stations by name into retValList. The isSearch flag tells item taps which of
 * the two lists the visible rows come from, so the tapped station can be passed to the detail
 * screen.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.adapter.BikeAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.util.GoogleMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Info_Ubike_Detail;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.Result;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.Result2;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.UbikeVo;

/**
 * Station list screen: loads bike station data in the background, sorts it by distance from the
 * current position and reloads it every 20 seconds while the screen is in front.
 */
public class UbikeActivity extends MenuActivity2 {
	private Activity activity;
	private LayoutInflater myInflater;
	private ImageView nav_menu;
	private ListView mList;
	private EditText searchEdit;
	private ImageView searchBtn;
	private Message msg;
	/**
	 * Holds at most one UbikeVo; it is null until a load succeeds, so the search button does
	 * nothing until then. Only the handler replaces it, on the main thread.
	 */
	private List<UbikeVo> bikeList = null;
	/**
	 * Search matches; each search clears and refills this same list and hands it to the adapter,
	 * so taps during a search index into it.
	 */
	private List<Result2> retValList = new ArrayList<Result2>();
	/**
	 * The dialog from the latest runThread call; each call shows a new one and the handler
	 * dismisses whichever is current.
	 */
	private ProgressDialog loadingPage;
	/**
	 * Fetch attempts since the last successful load; the handler resets it to 0, and the fourth
	 * attempt ends the screen instead of fetching.
	 */
	private int count = 0;
	/**
	 * The pending 20 second reload, or null until one is first armed.
	 */
	CountDownTimer start1;
	private TextView noData;
	/**
	 * True while the list shows search matches; a successful reload sets it back to false because
	 * it rebinds the full list.
	 */
	private boolean isSearch = false;
	/**
	 * Set in onPause and cleared in onResume; while true, failed fetches are not retried and no
	 * reload is armed.
	 */
	private boolean isPaused = false;
	Comparator<Result2> comparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		setPageTitleArea(false, 3);
		myInflater = LayoutInflater.from(this);
		View view = myInflater.inflate(R.layout.ubike_layout, null);
		setPageLayout(view);
		findView();
		// The first load also starts the refresh cycle: every successful load arms a new 20 second
		// timer unless the screen is paused, and resuming arms it again.
		runThread(0);
		sendGoogleAnalytics("EA_微笑單車_列表");
	}

	@Override
	public void onBackPressed() {
		// Cancelling first keeps the timer from starting another fetch after the screen closes.
		if (start1 != null) {
			start1.cancel();
		}
		this.finish();
		super.onBackPressed();
	}

	/**
	 * Only the pending reload is cancelled; a fetch already running still posts its result when it
	 * ends, but arms no reload until the screen resumes.
	 */
	public void onPause() {
		isPaused = true;
		if (start1 != null) {
			start1.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload cancelled or left unarmed while paused starts again.
		if (isPaused) {
			isPaused = false;
			CountDownTimer();
		}
	}

	private void findView() {
		mList = (ListView) this.findViewById(R.id.mList);
		searchEdit = (EditText) this.findViewById(R.id.searchEdit);
		searchBtn = (ImageView) this.findViewById(R.id.searchBtn);
		noData = (TextView) this.findViewById(R.id.noData);

		nav_menu = (ImageView) this.findViewById(R.id.nav_menu);
		nav_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMenu();
			}
		});

		searchBtn.setOnClickListener(new ImageView.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (bikeList != null) {
					isSearch = true;
					hideSoftKeyboard();
					search();
				}
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Bundle bundle = new Bundle();
				// Positions refer to whichever list the adapter was last bound with: retValList
				// after a search, otherwise the sorted station list of the single stored UbikeVo.
				if (isSearch) {
					bundle.putSerializable("detailData",
							(Serializable) retValList.get(position));
				} else {
					bundle.putSerializable("detailData",
							(Serializable) bikeList.get(0).result.getResults()
									.get(position));
				}
				intentUtil.intentBundleStartToActivity(
						Info_Ubike_Detail.class, bundle);
			}
		});
	}

	private void search() {
		// Matching is a case-insensitive substring test on getSnaen(), so input "Park" matches a
		// name containing "park" in any case, and an empty input matches every station with
		// coordinates; matches keep the distance order of bikeList.
		String input = searchEdit.getText().toString().trim();
		List<UbikeVo> tempBikeList = new ArrayList<UbikeVo>();
		retValList.clear();
		for (int i = 0; i < bikeList.get(0).result.getResults().size(); i++) {
			if (bikeList.get(0).result.getResults().get(i).getSnaen()
					.toString().toLowerCase()
					.contains(input.toLowerCase())
					&& bikeList.get(0).result.getResults().get(i)
					.getLat() != null
					&& !bikeList.get(0).result.getResults().get(i).getLat()
					.equals("")
					&& bikeList.get(0).result.getResults().get(i)
					.getLng() != null
					&& !bikeList.get(0).result.getResults().get(i).getLng()
					.equals("")) {
				retValList.add(bikeList.get(0).result.getResults().get(i));
			}
		}

		// The wrapper's count and limit are set to 0, and only its station list reaches the
		// adapter, which is retValList itself.
		UbikeVo tempVo = new UbikeVo();
		Result tempResult = new Result();
		tempResult.setCount(0);
		tempResult.setLimit(0);
		tempResult.setResults(retValList);
		tempVo.setResult(tempResult);
		tempBikeList.add(tempVo);

		BikeAdapter adapter = new BikeAdapter(activity, tempBikeList.get(0)
				.getResult().getResults());
		mList.setAdapter(adapter);
		// With no matches the list is swapped for the no-data text.
		if (retValList.size() == 0) {
			mList.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else {
			mList.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces any pending reload, so at most one timer is armed at a time.
	 */
	private void CountDownTimer() {
		if (start1 != null) {
			start1.cancel();
		}

		// The one-second ticks do nothing; only onFinish after 20 seconds matters, and the reload
		// it starts arms the next timer if it succeeds.
		start1 = new CountDownTimer(20000, 1000) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				runThread(0);
			}
		};

		start1.start();

	}

	/**
	 * Returns the distance in whole kilometres: distanceTo gives metres, which are divided by 1000
	 * and rounded, so 1499 m becomes 1 and 1500 m becomes 2, and stations in the same rounded
	 * kilometre compare equal in the sort.
	 */
	private double gps2m(double lat_a, double lng_a, double lat_b, double lng_b) {
		Location loc1 = new Location("");
		loc1.setLatitude(lat_a);
		loc1.setLongitude(lng_a);
		Location loc2 = new Location("");
		loc2.setLatitude(lat_b);
		loc2.setLongitude(lng_b);

		float distanceInMeters = loc1.distanceTo(loc2) / 1000;
		return Math.round(distanceInMeters);
	}

	/** 隱藏系統軟鍵盤 */
	private void hideSoftKeyboard() {
		// 隱藏軟鍵盤
		InputMethodManager inputMethodManager = (InputMethodManager) this.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(searchEdit
				.getWindowToken(), 0);
	}

	private void runThread(final int whatNum) {
		// count is reset only after a successful load, so when the first load fails three times in
		// a row count goes 1, 2, 3, and the next call reaches 4, shows the error and closes the
		// screen.
		count++;
		if (count == 4) {
			Toast.makeText(activity, this.getString(R.string.system_error),
					Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		} else {
			// Indeterminate and cancelable by the user; cancelling only hides it, since the fetch
			// still runs and the handler still handles its result.
			loadingPage = ProgressDialog.show(activity, "", "loading...", true,
					true);

			new Thread() {
				public void run() {
					// The message comes from the handler, so it is delivered to handleMessage on
					// the main thread, where the views can be touched.
					msg = UbikeActivity.this.handler.obtainMessage();
					msg.what = whatNum;

					String url = "https://itsapi.taipei.gov.tw/ftit/api/YouBike";

					String strJsonProc = null;
					try {
						// An IOException is logged and then treated like an empty response.
						strJsonProc = JsonParserUtil.getJsonStringByTrustCert(
								activity, url);
					} catch (IOException e1) {
						e1.printStackTrace();
					}

					// A null response leaves msg.obj null, which makes the handler retry through
					// runThread.
					if (strJsonProc == null) {
						msg.obj = null;
					} else {
						UbikeVo ubikeVo = (UbikeVo) (JsonParserUtil
								.getDataofGson(strJsonProc,
										new TypeToken<UbikeVo>() {
										}.getType()));
						// Handed to the handler in the message; bikeList, which the list taps and
						// search read, is replaced only there.
						List<UbikeVo> fetched = new ArrayList<UbikeVo>();
						fetched.add(ubikeVo);
						msg.obj = fetched;
					}

					handler.sendMessage(msg);
				}
			}.start();
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// Dismissed before the result is checked, so the dialog closes on failures
					// too.
					if (loadingPage != null && loadingPage.isShowing()) {
						loadingPage.dismiss();
					}

					@SuppressWarnings("unchecked")
					List<UbikeVo> fetched = (List<UbikeVo>) msg.obj;
					if (fetched != null) {
						List<UbikeVo> tmpBikeList = new ArrayList<UbikeVo>();
						// Each level of the parsed reply is checked before use, and stations
						// lacking a latitude or longitude are dropped; a reply whose station list
						// ends up empty still counts as a success.
						if (fetched.size() >0
								&& fetched.get(0) != null
								&& fetched.get(0).getResult() != null
								&& fetched.get(0).getResult().getResults() != null) {
							UbikeVo ubikeVo = new UbikeVo();
							Result result = new Result();
							List<Result2> result2List = new ArrayList<Result2>();

							for (int i = 0; i < fetched.get(0).getResult().getResults().size(); i++) {
								Result2 results = fetched.get(0).getResult().getResults().get(i);
								if ( results.getLat() != null && !results.getLat().equals("")
										&& results.getLng() != null && !results.getLng().equals("")) {
									result2List.add(results);
								}
							}
							result.setResults(result2List);
							ubikeVo.setResult(result);
							tmpBikeList.add(ubikeVo);
						}
						// A reply without a station list counts as a failed fetch.
						if (tmpBikeList.size() == 0) {
							if (!isPaused) {
								runThread(0);
							}
							break;
						}

						bikeList = tmpBikeList;
						count = 0;
						// Also stored in the static CommonUtil.bikeList.
						CommonUtil.bikeList = bikeList;

						// Sorting uses GoogleMapUtil.latitude and GoogleMapUtil.longitude, read
						// after this call.
						GoogleMapUtil.getNowLocationGPS(activity);
						comparator = new DistanceHighToLowComparator();
						// Sorts in place, nearest first; the adapter then shows this same list.
						Collections.sort(bikeList.get(0).getResult().getResults(),
								comparator);
						BikeAdapter adapter = new BikeAdapter(activity, bikeList
								.get(0).getResult().getResults());
						mList.setAdapter(adapter);
						isSearch = false;
						if (!isPaused) {
							CountDownTimer();
						}
					} else if (!isPaused) {
						runThread(0);
					}
					break;
			}

		}
	};

	/**
	 * Orders stations by ascending rounded-kilometre distance from GoogleMapUtil.latitude and
	 * longitude, nearest first; a null station, or one whose lat or lng does not parse as a
	 * number, gets distance 0 and so sorts with the nearest.
	 */
	public class DistanceHighToLowComparator implements Comparator<Result2> {
		@Override
		public int compare(Result2 data1, Result2 data2) {
			double distance1 = 0;
			double distance2 = 0;

			if(data1 !=null){
				try{
					distance1 = gps2m(GoogleMapUtil.latitude,
							GoogleMapUtil.longitude,
							Double.valueOf(data1.lat),
							Double.valueOf(data1.lng));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			if(data2 !=null){
				try{
					distance2 = gps2m(GoogleMapUtil.latitude,
							GoogleMapUtil.longitude,
							Double.valueOf(data2.lat),
							Double.valueOf(data2.lng));
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			if (distance1 > distance2) {
				return 1;
			} else if (distance1 < distance2) {
				return -1;
			} else {
				return 0;
			}
		}
	}

	/**
	 * Reports activityName as a screen view to the app tracker of GlobalApplication and logs it.
	 */
	@Override
	protected void sendGoogleAnalytics(String activityName) {
		// Get tracker.
		Tracker t = ((GlobalApplication) this.getApplication())
				.getTracker(GlobalApplication.TrackerName.APP_TRACKER);

		// Set screen name.
		// Where path is a String representing the screen name.
		t.setScreenName(activityName);
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		Log.i("ScreenName", "ScreenName" + activityName);

	}
}
