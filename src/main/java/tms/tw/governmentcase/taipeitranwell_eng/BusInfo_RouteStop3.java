/*
 * Shows live arrival estimates for every stop of one bus route in two swipeable lists, one per
 * direction, and marks which vehicles are at each stop. While the screen is resumed, a 7-second
 * timer fetches the route's stop-time reply and parses it into AllRealDatas. That data is split by
 * direction into two RouteAdapter lists, and then a vehicle-position request follows, whose rows
 * are merged into the same stop maps before the lists are redrawn. Each fetch runs on a new thread
 * and returns through a Handler message to the main thread. The vehicle request is issued only
 * after a stop reply has been parsed. The first parsed reply attaches the pager and picks the
 * starting direction from a transit plan or a favourite.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.model.HttpGetURL;
import tms.tw.model.ProgressBarUtil;
import tms.tw.webkit.AsyncHttpRequest;

/**
 * Route-detail screen built on MainActivity2, whose ComeType, AllRealDatas, pageTitle and slide
 * buttons it uses directly. It expects the extras RouteName, RouteStart, RouteEnd, RouteNtpcRid
 * and From. From must be present, because CreateWidget calls equals on it.
 */
public class BusInfo_RouteStop3 extends MainActivity2 {

	private String TAG = this.getClass().getSimpleName();
	private String RouteName;
	private String RouteStart, RouteEnd;
	/**
	 * The value "noData" selects the endpoints keyed by the encoded route name; any other value is
	 * used as the route id for the other endpoints.
	 */
	private String RouteNtpcRid;
	/**
	 * Destination of the shown direction, passed on by SendInformatToNext: RouteEnd for the go
	 * direction (GoBackId "1") and RouteStart for the return direction ("2").
	 */
	private String RouteGoWhere;
	private String SearchWord;
	private String CarPlate, StopName, StopStart, StopEnd;

	private String[] BusItemArray, StopArray_Alert, BusNumArray;


	/**
	 * One map per vehicle row from the position reply, keyed from 1 in field order: 1 car number,
	 * 2 car type, 3 stop name, 4 direction code. It is replaced with a new list at the start of
	 * each vehicle request.
	 */
	private ArrayList<HashMap<Integer, Object>> CarNoInfos = new ArrayList<HashMap<Integer, Object>>();

	private TextView TitleTv, GoStopTV, BackStopTV;
	private Bitmap BgBitmap, mBitmapLeft, mBitmapRight;
	private TextView rightBtnTV;
	private ImageView mIVdirection;
	private LinearLayout change;
	private RelativeLayout loadingLayout;
	private ProgressBar mProgressBar;

	/**
	 * isFirst gates the one-time pager setup; isFirstUpdate gates the loading progress, which is
	 * shown only during the first load.
	 */
	private boolean isFirst = true;
	private boolean isFirstUpdate = true;

	private BusDetailViewPagerAdapter adapter;
	private ViewPager myPager;
	/**
	 * "1" for the go direction (page 0), "2" for the return direction (page 1).
	 */
	private String GoBackId = "1";

	private String[] StopMapItemArray = new String[2];

	/**
	 * Index 0 holds stops whose direction field is "1"; index 1 holds every other stop that has a
	 * direction field.
	 */
	private RouteAdapter[] routeAdapter = new RouteAdapter[2];
	private List<Bus> busList;

	/**
	 * Drives the 7-second refresh loop on the main thread; it is separate from handler, which only
	 * receives fetch results.
	 */
	private Handler mHandler = new Handler();
	private Activity activity = this;

	// for Progressbar
	private ProgressBar mProgressBar2;
	private TextView mProgressPercent;
	private ProgressBarUtil pbUtil;

	/**
	 * "0" or "1": the index of the page last selected by the user.
	 */
	private String status = "0";

	private String fromFav = "";
	private int checkNum = 0;// 只在第一次取得公車位置後檢查頁面

	private String wheelchair_symbol = "";// 無障礙圖示：API 17以上才有此圖示

	private String mStrFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_route_layout_new);

		WriteActivityLog(this, "Route");

		BusItemArray = getResources().getStringArray(R.array.BusItemArray);

		StopMapItemArray[0] = getString(R.string.SimpleView);
		StopMapItemArray[1] = getString(R.string.GIS_Map);

		Bundle bundle = this.getIntent().getExtras();
		RouteName = bundle.getString("RouteName");
		Log.i(TAG, "=== RouteName: " + RouteName);
		RouteStart = bundle.getString("RouteStart");
		Log.i(TAG, "=== RouteStart: " + RouteStart);
		RouteEnd = bundle.getString("RouteEnd");
		Log.i(TAG, "=== RouteEnd: " + RouteEnd);
		RouteNtpcRid = bundle.getString("RouteNtpcRid");
		Log.i(TAG, "=== RouteNtpcRid: " + RouteNtpcRid);
		SearchWord = bundle.getString("SearchWord");
		Log.i(TAG, "=== SearchWord: " + SearchWord);
		fromFav = bundle.getString("RouteFromFavorite_GoBackId");
		Log.i(TAG, "=== fromFav: " + fromFav);

		mStrFrom = bundle.getString("From");
		Log.i(TAG, "=== mStrFrom: " + mStrFrom);

		// GA
		sendGoogleAnalytics("公車動態_公車路線_" + RouteName);

		initMenu(-1);

		RouteGoWhere = RouteEnd;

		// Only a transit-plan caller passes StopStart and StopEnd, and busRouteRequestUpdateview
		// reads them under the same test.
		if (ComeType.compareTo("TransitPlanResult") == 0) {
			StopStart = bundle.getString("StopStart");
			StopEnd = bundle.getString("StopEnd");
			Log.i(TAG, "=== StopStart: " + StopStart);
			Log.i(TAG, "=== StopEnd: " + StopEnd);
		}

		routeAdapter[0] = new RouteAdapter(this);
		routeAdapter[1] = new RouteAdapter(this);

		adapter = new BusDetailViewPagerAdapter();

		// The request queue is held in ConnUtil and is created here only while it is still null.
		if (ConnUtil.mQueue == null) {
			ConnUtil.mQueue = Volley.newRequestQueue(activity);
		}

		CreateWidget();
		SetEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A zero delay runs the first refresh at once; mRunnable then reposts itself.
		mHandler.postDelayed(mRunnable, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the callback stops the loop, so no new fetch starts while the screen is paused;
		// a reply already in flight still arrives through handler.
		mHandler.removeCallbacks(mRunnable);
	}

	private enum ApiItem {
		BUS_ROUTE, CAR_NO
	}

	public String busRouteResult = null;
	public String carNoResult = null;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. msg.what
	 * carries the ApiItem ordinal, which is mapped back through item. A null result is passed on
	 * as "".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (item[msg.what]) {
			case BUS_ROUTE:
				busRouteRequestFinish(busRouteResult == null ? ""
						: busRouteResult);
				break;
			case CAR_NO:
				carNoRequestFinish(carNoResult == null ? "" : carNoResult);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Maps an ordinal back to its enum for handleMessage. It is set during construction, before
	 * any thread can post a message.
	 */
	private ApiItem[] item = ApiItem.values();

	/**
	 * Fetches url on a new thread and stores the reply in busRouteResult or carNoResult, then
	 * posts a message so the matching finish method runs on the main thread. On IOException the
	 * field keeps its earlier value, so the finish method reparses the previous reply, or "" if
	 * none has arrived yet.
	 */
	private void runThread(final ApiItem apiItem, final String url) {
		new Thread() {
			@Override
			public void run() {
				switch (apiItem) {
				case BUS_ROUTE:
					try {
						busRouteResult = JsonParserUtil
								.getJsonStringByTrustCert(activity, url);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				case CAR_NO:
					try {
						carNoResult = JsonParserUtil
								.getJsonStringByTrustCert(activity, url);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}

				Message msg = new Message();
				msg.what = apiItem.ordinal();
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Each tick starts a stop-time fetch, which in turn triggers the vehicle fetch, and then
	 * schedules the next tick 7000 ms later.
	 */
	Runnable mRunnable = new Runnable() {

		@Override
		public void run() {
			// Update UI.
			Log.d(TAG, "===== 更新 =====");
			WriteActivityLog(BusInfo_RouteStop3.this, "Refresh");
			SetBusRouteRequest();
			mHandler.postDelayed(this, 7000);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// BgBitmap is loaded in CreateWidget, so it is set here once onCreate has completed.
		BgBitmap.recycle();

		// Resets the transit-plan mode that onCreate and busRouteRequestUpdateview test.
		ComeType = "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			back();

			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
			break;
		}

		return bRet;
	}

	/**
	 * Hands SearchWord back to the caller with RESULT_OK before finishing.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("SearchWord", SearchWord);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Inflates the pager page and the direction header into the base layout, binds the views,
	 * loads the bitmaps and sets the route labels.
	 */
	private void CreateWidget() {

		RelativeLayout Content = (RelativeLayout) View.inflate(this,
				R.layout.bus_route_stop_viewpager, null);
		((RelativeLayout) this.findViewById(R.id.ContentLayout)).addView(
				Content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout RouteMenu = (LinearLayout) View.inflate(this,
				R.layout.bus_route_detail_header, null);
		((RelativeLayout) this.findViewById(R.id.Route_MenuLayout)).addView(
				RouteMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		new BusDetailViewPagerAdapter();
		myPager = (ViewPager) findViewById(R.id.bus_viewpager);

		GoStopTV = (TextView) findViewById(R.id.GoStopTV);
		BackStopTV = (TextView) findViewById(R.id.BackStopTV);
		mIVdirection = (ImageView) findViewById(R.id.iv_direction);
		change = (LinearLayout) findViewById(R.id.change);
		mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		mProgressBar2 = (ProgressBar) findViewById(R.id.mProgressBar2);
		mProgressPercent = (TextView) findViewById(R.id.mProgressPercent2);
		loadingLayout = (RelativeLayout) findViewById(R.id.LoadingLayout);

		pbUtil = new ProgressBarUtil(mProgressBar2, mProgressPercent,
				loadingLayout);

		BgBitmap = GetBitmap(R.drawable.appbg);
		pageTitle.setText(RouteName);
		GoStopTV.setText(RouteStart);
		BackStopTV.setText(RouteEnd);

		mBitmapLeft = GetBitmap(R.drawable.icon_bus_stop_left);
		mBitmapRight = GetBitmap(R.drawable.icon_bus_stop_right);

		mIVdirection.setImageBitmap(mBitmapRight);

		btnSlide.setVisibility(View.INVISIBLE);

		// "TRANSIT" hides the back button and "BUS" shows it; any other value leaves its
		// visibility unchanged.
		if (mStrFrom.equals("TRANSIT")) {
			btnSlideBack.setVisibility(View.INVISIBLE);
		} else if (mStrFrom.equals("BUS")) {
			btnSlideBack.setVisibility(View.VISIBLE);
		}

		btnSlideBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myPager.getCurrentItem() == 0)
					myPager.setCurrentItem(1);
				else
					myPager.setCurrentItem(0);
			}
		});

		// SetEvent runs after this method and replaces the listeners on GoStopTV and BackStopTV,
		// so only the change view keeps this toggle.
		GoStopTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (myPager.getCurrentItem() == 0)
					myPager.setCurrentItem(1);
				else
					myPager.setCurrentItem(0);
			}
		});

		BackStopTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myPager.getCurrentItem() == 0)
					myPager.setCurrentItem(1);
				else
					myPager.setCurrentItem(0);
			}
		});

		if (!isDirection()) {
		}
	}

	/**
	 * Opens the return page when the favourite that opened this screen stored direction "2"; null,
	 * "" or "1" keep the go page. It runs once, after the first vehicle merge, when the pager
	 * already has its adapter.
	 */
	private void checkPage() {
		if (fromFav != null && !fromFav.equals("")) {
			if (fromFav.equals("2")) {
				GoBackId = "2";
				RouteGoWhere = RouteStart;

				myPager.setCurrentItem(1);
			}
		}
	}

	private void SetEvent() {
		// Tapping a direction label selects that direction directly and sets GoBackId and
		// RouteGoWhere to match.
		GoStopTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoBackId = "1";
				RouteGoWhere = RouteEnd;
				myPager.setCurrentItem(0);
			}
		});

		BackStopTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoBackId = "2";
				RouteGoWhere = RouteStart;
				myPager.setCurrentItem(1);
			}
		});
	}

	// ===== 抓取公車位置資料 =====
	private void SetCarNoRequest() {
		// Called at the end of each stop-time cycle; the URL choice follows the same RouteNtpcRid
		// rule as the stop-time request.
		Log.d(TAG, "===== SetCarNoRequest() 抓取公車位置資料 =====");
		CarNoInfos = new ArrayList<HashMap<Integer, Object>>();

		String Url = "";
		if (RouteNtpcRid.compareTo("noData") == 0) {
			Url = String.format(HttpGetURL.GetUrl_BusInfo_BusLocation_Taipei(),
					GetUTF8EnCode(RouteName));
		} else {
			Url = String.format(HttpGetURL.GetUrl_BusInfo_BusLocation_Ntpd(),
					RouteNtpcRid);
		}
		Log.i(TAG, "=== 公車URL(SetCarNoRequest): " + Url);

		runThread(ApiItem.CAR_NO, Url);

	}

	/**
	 * Runs on the main thread. It parses vehicle rows split on "|" with fields split on "_,",
	 * attaches each vehicle to stops with the same name and direction code, then rebuilds and
	 * redraws both adapter lists from AllRealDatas. A reply containing "Err" adds no vehicles, but
	 * the lists are still rebuilt and redrawn.
	 */
	private void carNoRequestFinish(String tmp) {
		String[] Rows;
		if (tmp.indexOf("Err") <= -1) {
			Rows = tmp.split("\\|");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFirstUpdate)
						pbUtil.count(30, 10);
				}
			});
			for (String str : Rows) {
				HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
				String[] values = str.split("_,");
				for (int i = 0; i < values.length; i++) {
					oneInfo.put(i + 1, values[i]);
				}
				CarNoInfos.add(oneInfo);
			}
		}

		busList = new ArrayList<Bus>();

		// API level 17 and above get the wheelchair glyph, and older levels get a text marker. The
		// marker prefixes car numbers whose type is "-1".
		if (CommonUtil.getApiLevel() >= 17) {
			wheelchair_symbol = "♿";
		} else {
			wheelchair_symbol = "(低)";
		}

		String StopName1, StopName2;
		String goOrBack1, goOrBack2;
		for (int i = 0; i < AllRealDatas.size(); i++) {
			StopName1 = AllRealDatas.get(i).get(1).toString();
			goOrBack1 = "";
			// The stop's direction value "1" becomes "0_" and any other value becomes "1_", so it
			// can be compared with the direction field of the vehicle reply. Stops with no
			// direction keep "" and match only vehicles whose direction field is missing.
			if (AllRealDatas.get(i).get(3) != null) {
				if (AllRealDatas.get(i).get(3).toString().equals("1"))
					goOrBack1 = "0_";
				else
					goOrBack1 = "1_";
			}
			for (int k = 0; k < CarNoInfos.size(); k++) {
				String CarNo = "";
				String CarType = "";
				StopName2 = "";
				goOrBack2 = "";

				// A vehicle row with fewer than two fields keeps empty values. Its key 3 is then
				// null too, so the match test below rejects it. A row without a direction keeps "".
				if (CarNoInfos.get(k).get(2) != null) {

					CarNo = CarNoInfos.get(k).get(1).toString();
					CarType = CarNoInfos.get(k).get(2).toString();

					if (CarNoInfos.get(k).get(3) != null)
						StopName2 = CarNoInfos.get(k).get(3).toString();

					if (CarNoInfos.get(k).get(4) != null)
						goOrBack2 = CarNoInfos.get(k).get(4)
								.toString();
				}

				// A vehicle matches only when it has a stop name equal to this stop's name and the
				// direction codes are equal. Example: a stop with direction "1" has code "0_", so
				// it matches a vehicle whose fourth field is "0_".
				if (CarNoInfos.get(k).get(3) != null
						&& StopName1.compareTo(StopName2) == 0
						&& goOrBack1.compareTo(goOrBack2) == 0) {

					Bus bus = new Bus(CarNo, StopName1, AllRealDatas.get(i)
							.get(3).toString());
					busList.add(bus);

					// The first matching vehicle sets key 5 to its number and key 6 to its type.
					// Each further vehicle not already contained in key 5 is appended: key 5 gains
					// "\n_," plus the number, and key 6 gains "_," plus the type. Example: car A
					// of type 2, then car B of type -1, give key 5 "A\n_,♿B" and key 6 "2_,-1".
					if (AllRealDatas.get(i).get(5) == null) {
						if (CarType.equals("-1")) {
							AllRealDatas.get(i).put(5, wheelchair_symbol + CarNo);
						} else {
							AllRealDatas.get(i).put(5, CarNo);
						}
						AllRealDatas.get(i).put(6, CarType);
					} else if (!AllRealDatas.get(i).get(5).toString()
							.contains(CarNo)) {
						String CarNoStr = AllRealDatas.get(i).get(5).toString();
						String CarTypeStr = "";
						if (CarType.equals("-1")) {
							CarNoStr += "\n_,"
									+ wheelchair_symbol + CarNo;
						} else {
							CarNoStr += "\n_,"
									+ CarNo;
						}
						AllRealDatas.get(i).put(5, CarNoStr);
						CarTypeStr = AllRealDatas.get(i).get(6).toString();
						CarTypeStr += "_," + CarType;
						AllRealDatas.get(i).put(6, CarTypeStr);
					}
				}
			}
		}
		// These maps are the same objects as in AllRealDatas, so the rebuilt lists carry the keys
		// 5 and 6 merged above.
		routeAdapter[0].RealInfos.clear();
		routeAdapter[1].RealInfos.clear();
		for (int i = 0; i < AllRealDatas.size(); i++) {
			HashMap<Integer, Object> oneInfo = AllRealDatas.get(i);
			if (oneInfo.get(3) != null) {
				if (oneInfo.get(3).toString().compareTo("1") == 0) {
					routeAdapter[0].RealInfos.add(oneInfo);
				} else {
					routeAdapter[1].RealInfos.add(oneInfo);
				}
			}
		}
		routeAdapter[0].UpDate();
		routeAdapter[1].UpDate();

		// checkNum makes the favourite-direction check run only once, so later refreshes do not
		// move the page away from the one the user picked.
		if (checkNum == 0) {
			checkPage();
			checkNum++;
		}

	}

	// ===== 抓取整條預估到站時間資料 =====
	private void SetBusRouteRequest() {
		// Starts each refresh cycle. AllRealDatas is replaced with an empty list before the fetch,
		// while both adapters keep showing their own lists until the reply is parsed.
		Log.d(TAG, "===== SetBusRouteRequest() 抓取整條預估到站時間資料  =====");
		if (isFirstUpdate) {
			pbUtil.visible();
			pbUtil.count(20, 20);
		}

		AllRealDatas = new ArrayList<HashMap<Integer, Object>>();

		String Url = "";
		if (RouteNtpcRid.compareTo("noData") == 0) {
			Url = String.format(HttpGetURL.GetUrl_BusInfo_StopTime_Taipei(),
					GetUTF8EnCode(RouteName));
		} else {
			Url = String.format(HttpGetURL.GetUrl_BusInfo_StopTime_Ntpd(),
					RouteNtpcRid);
		}
		Log.i(TAG, "=== 公車URL(SetBusRouteRequest): " + Url);

		runThread(ApiItem.BUS_ROUTE, Url);

	}

	private void busRouteRequestFinish(String tmp) {
		// An error reply ends the cycle here: no vehicle request is made, and the lists keep their
		// previous rows until the next tick.
		if (tmp == null || tmp.contains("Err"))
			return;
		String[] Rows = tmp.split("_\\|");
		HashMap<Integer, Object> oneInfo;
		if (Rows.length > 0) {
			AllRealDatas.clear();
			// Each parse resets BusSelect and gives both adapters new lists.
			routeAdapter[0].BusSelect = -1;
			routeAdapter[1].BusSelect = -1;
			routeAdapter[0].RealInfos = new ArrayList<HashMap<Integer, Object>>();
			routeAdapter[1].RealInfos = new ArrayList<HashMap<Integer, Object>>();
			for (int i = 0; i < Rows.length; i++) {
				oneInfo = new HashMap<Integer, Object>();
				// Fields become keys from 1: 1 stop name, 2 minutes to arrival, 3 direction. When
				// the third field is stored, key 4 is set to the row index, which the transit-plan
				// lookup uses to order stops. A fourth field, if present, replaces that index at
				// the next step.
				String[] values = Rows[i].split("_,");
				for (int k = 0; k < values.length; k++) {
					oneInfo.put(k + 1, values[k]);
					if (k == 2) {
						oneInfo.put(4, i);
					}
				}
				AllRealDatas.add(oneInfo);
			}

			for (int i = 0; i < AllRealDatas.size(); i++) {
				oneInfo = AllRealDatas.get(i);
				if (oneInfo.get(3) != null) {
					if (oneInfo.get(3).toString().compareTo("1") == 0) {
						routeAdapter[0].RealInfos.add(oneInfo);
					} else {
						routeAdapter[1].RealInfos.add(oneInfo);
					}
				}
			}
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isFirstUpdate)
						pbUtil.count(90, 20);
				}
			});
			busRouteRequestUpdateview();
		}
	}

	/**
	 * On the first reply it attaches the pager adapter, which creates the two list pages, and sets
	 * the page listener; later replies only redraw. In every case it then starts the vehicle
	 * request.
	 */
	private void busRouteRequestUpdateview() {
		// updateview
		if (isFirstUpdate) {
			pbUtil.invisible();
			isFirstUpdate = false;
		}

		if (isFirst) {
			isFirst = false;
			myPager.setAdapter(adapter);
			myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageSelected(int arg0) {
					// Swaps the header labels so GoStopTV shows the origin of the shown direction.
					// Example: on page 1 GoStopTV reads RouteEnd and BackStopTV reads RouteStart.
					switch (arg0) {
					case 0:
						status = "0";
						GoBackId = "1";

						GoStopTV.setText(RouteStart);
						BackStopTV.setText(RouteEnd);

						break;
					case 1:
						status = "1";
						GoBackId = "2";
						GoStopTV.setText(RouteEnd);
						BackStopTV.setText(RouteStart);
						break;
					}
				}
			});

			// Picks the direction of the transit plan by comparing the go-list row indexes of its
			// boarding and alighting stops. Example: boarding at index 3 and alighting at 9 gives
			// 3 < 9, so the go page opens. A name that is not found leaves its index at 0, so when
			// neither is found both are 0 and the return page opens.
			if (ComeType.compareTo("TransitPlanResult") == 0) {
				int StopStartNo = 0;
				int StopEndNo = 0;
				for (int i = 0; i < routeAdapter[0].RealInfos.size(); i++) {
					HashMap<Integer, Object> oneInfo = routeAdapter[0].RealInfos
							.get(i);
					if (StopStart
							.compareTo(oneInfo.get(1).toString()) == 0) {
						StopStartNo = Integer.valueOf(oneInfo.get(4).toString());
					}
					if (StopEnd.compareTo(oneInfo.get(1).toString()) == 0) {
						StopEndNo = Integer.valueOf(oneInfo.get(4).toString());
					}
				}
				if (StopStartNo < StopEndNo) {
					GoBackId = "1";
					RouteGoWhere = RouteEnd;
					GoStopTV.setTextColor(getResources().getColor(
							R.color.light_yellow));
					BackStopTV.setTextColor(Color.WHITE);
					myPager.setCurrentItem(0);
				} else {
					GoBackId = "2";
					RouteGoWhere = RouteStart;
					GoStopTV.setTextColor(Color.WHITE);
					BackStopTV.setTextColor(getResources().getColor(
							R.color.light_yellow));
					myPager.setCurrentItem(1);
				}
			}
		} else {
			routeAdapter[0].UpDate();
			routeAdapter[1].UpDate();
		}

		SetCarNoRequest();
	}

	// 填入資料到下一頁
	private void SendInformatToNext(Class<?> cls) {
		SendInformatToNext(cls, false, false);
	}

	/**
	 * Packs the route, the current direction and the alert arrays into the extras, then starts cls
	 * with FLAG_ACTIVITY_CLEAR_TOP. alertAnim and backAnimat choose the transition animation.
	 */
	private void SendInformatToNext(Class<?> cls, boolean backAnimat,
			boolean alertAnim) {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("GoBackId", GoBackId);
		b.putString("RouteName", RouteName);
		b.putString("RouteStart", RouteStart);
		b.putString("RouteEnd", RouteEnd);
		b.putString("RouteGoWhere", RouteGoWhere);
		b.putString("CarPlate", CarPlate);
		b.putString("StopName", StopName);
		b.putString("RouteNtpcRid", RouteNtpcRid);
		b.putStringArray("StopArray_Alert", StopArray_Alert);
		b.putStringArray("BusNumArray", BusNumArray);
		b.putString("SetType", "noSet");
		b.putBoolean("BackAnimat", backAnimat);
		b.putString("GoBackfg", "");

		intent.putExtras(b);
		intent.setClass(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.startActivity(intent);

		if (alertAnim)
			overridePendingTransition(R.animator.slide_in_top,
					R.animator.slide_out_bottom);

		if (backAnimat)
			overridePendingTransition(R.animator.push_left_in,
					R.animator.push_left_out);

	}

	// 自訂路線Viewpager_Adapter
	private class BusDetailViewPagerAdapter extends PagerAdapter {

		/**
		 * Two fixed pages: page 0 lists routeAdapter[0] (go direction) and page 1 lists
		 * routeAdapter[1].
		 */
		private ListView busListForWardDetail;
		private ListView busListBackWardDetail;

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * Inflates the list layout for the page, binds it to the matching RouteAdapter, adds it to
		 * the pager and returns the view itself as the page key, which isViewFromObject compares
		 * by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			Context ctx = container.getContext();
			Activity act = activity;
			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = null;
			int main = 0;
			switch (position) {
			case 0:
				main = R.layout.bus_detail_go_list;
				view = inflater.inflate(main, null);
				busListForWardDetail = (ListView) view
						.findViewById(R.id.bus_list_detail_go);
				busListForWardDetail.setAdapter(routeAdapter[0]);
				busListForWardDetail.setOnItemClickListener(routeAdapter[0]);
				break;
			case 1:
				main = R.layout.bus_detail_back_list;
				view = inflater.inflate(main, null);
				busListBackWardDetail = (ListView) view
						.findViewById(R.id.bus_list_detail_back);
				busListBackWardDetail.setAdapter(routeAdapter[1]);
				busListBackWardDetail.setOnItemClickListener(routeAdapter[1]);

				break;

			}

			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	// Adater
	public class RouteAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		/**
		 * BusSelect is reset to -1 on each stop-time parse; isSelect records the last position
		 * drawn.
		 */
		int ItemSelect = -1, BusSelect = -1;
		Context ctx;
		int isSelect = -1;
		/**
		 * Stop maps of one direction in reply order. The activity replaces and refills this list
		 * on each cycle.
		 */
		ArrayList<HashMap<Integer, Object>> RealInfos = new ArrayList<HashMap<Integer, Object>>();

		public RouteAdapter(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public int getCount() {
			return RealInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return RealInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(ctx, R.layout.item_bus_route_stop,
						null);
				vh = new ViewHolder();
				vh.busStopIcon = (ImageView) convertView
						.findViewById(R.id.busStopIcon);
				vh.busStopTopLine = (ImageView) convertView
						.findViewById(R.id.busStopTopLine);
				vh.busStopBotLine = (ImageView) convertView
						.findViewById(R.id.busStopBotLine);
				vh.busStatusTV = (TextView) convertView
						.findViewById(R.id.busStatusTV);
				vh.busStopNameTV = (TextView) convertView
						.findViewById(R.id.busStopNameTV);
				vh.busNumTV = (TextView) convertView.findViewById(R.id.busNumTV);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {// top
				vh.busStopTopLine.setVisibility(View.VISIBLE);
				vh.busStopBotLine.setVisibility(View.VISIBLE);
			} else if (position == (RealInfos.size() - 1)) {// bottom
				vh.busStopTopLine.setVisibility(View.VISIBLE);
				vh.busStopBotLine.setVisibility(View.VISIBLE);
			} else {// littel
				vh.busStopTopLine.setVisibility(View.VISIBLE);
				vh.busStopBotLine.setVisibility(View.VISIBLE);
			}

			try {
				HashMap<Integer, Object> oneInfo = RealInfos.get(position);
				String Name = oneInfo.get(1).toString();
				int Time = Integer.valueOf(oneInfo.get(2).toString());

				vh.busStopNameTV.setText(Name);
				vh.busNumTV.setText("");
				vh.busStatusTV.setText("");
				vh.busStatusTV.setVisibility(View.VISIBLE);

				// Negative minutes are status codes mapped to fixed labels: -4 to BusItemArray[8],
				// -3 to [3], -2 to [7] and -1 to [4]. A value of 0 or 1 shows label [5] in red,
				// and anything else shows the count; for example, 7 gives "7\nmins".
				if (Time == -4) {
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStatusTV.setText(BusItemArray[8]);
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.black));
					vh.busNumTV.setTextColor(getResources().getColor(
							R.color.mainMenuTextColor));
				} else if (Time == -3) {
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStatusTV.setText(BusItemArray[3]);
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.black));
					vh.busNumTV.setTextColor(getResources().getColor(
							R.color.mainMenuTextColor));
				} else if (Time == -2) {
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStatusTV.setText(BusItemArray[7]);
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.black));
					vh.busNumTV.setTextColor(getResources().getColor(
							R.color.mainMenuTextColor));
				} else if (Time == -1) {
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStatusTV.setText(BusItemArray[4]);
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.black));
					vh.busNumTV.setTextColor(getResources().getColor(
							R.color.mainMenuTextColor));
				} else if (Time >= 0 && Time < 2) {
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.red));
					vh.busStatusTV.setText(BusItemArray[5]);
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.black));
					vh.busNumTV.setTextColor(getResources().getColor(
							R.color.mainMenuTextColor));
				} else {
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.mainMenuTextColor));
					vh.busStatusTV.setText(Time + "\nmins");
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.black));
					vh.busNumTV.setTextColor(getResources().getColor(
							R.color.mainMenuTextColor));
				}

				// More than four keys means vehicles were merged into this stop as keys 5 and 6.
				if (oneInfo.size() > 4) {
					String CarNo = oneInfo.get(5).toString();
					String CarType = oneInfo.get(6).toString();
					String CarNoArray[] = CarNo.split("_,");
					String CarTypeArray[] = CarType.split("_,");

					int i = 0;
					for (i = 0; i < CarTypeArray.length; i++) {
						if (CarTypeArray[i].compareTo("1") == 0) {
							break;
						}
					}

					// Splitting on "_," leaves the "\n" at the end of each piece, so joining the
					// pieces puts one number per line. Example: "A\n_,♿B" splits into "A\n" and
					// "♿B" and shows as two lines.
					if (CarNoArray.length == 1) {
						vh.busNumTV.setText(CarNo);
					} else {
						String ShowCarNo = "";
						for (i = 0; i < CarNoArray.length; i++) {
							ShowCarNo += CarNoArray[i];
						}
						vh.busNumTV.setText(ShowCarNo);
					}
				}
				isSelect = position;
			} catch (Exception e) {
			}
			return convertView;
		}

		public void UpDate() {
			this.notifyDataSetChanged();
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		class ViewHolder {
			public TextView busStatusTV;
			public TextView busStopNameTV;
			public ImageView busStopIcon;
			public ImageView busStopTopLine;
			public ImageView busStopBotLine;
			public TextView busNumTV;
		}
	}

	/**
	 * Requests the routes that pass one stop, with a URL built from the encoded route and stop
	 * names. finish parses the reply and keeps rows by direction; updateview builds a reminder
	 * text from the first kept row.
	 */
	private class ThroughRequest extends AsyncHttpRequest {
		private ArrayList<HashMap<Integer, Object>> RouteInfos = new ArrayList<HashMap<Integer, Object>>();
		private String RouteName;
		private String StopName;
		private String GoBackfg;
		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();

		public ThroughRequest(String RouteName, String StopName, String GoBackfg) {
			super(String.format(HttpGetURL.GetUrl_BusInfo_ThroughRoute(),
					BusInfo_RouteStop3.GetUTF8EnCode(RouteName),
					BusInfo_RouteStop3.GetUTF8EnCode(StopName)));
			this.RouteName = RouteName;
			this.StopName = StopName;
			this.GoBackfg = GoBackfg;
			pbUtil.count(40, 20);
		}

		@Override
		public void finish(String tmp) {
			Log.d(TAG, "=== tmp: " + tmp);
			RouteInfos = new ArrayList<HashMap<Integer, Object>>();
			// A reply that begins with the no-data marker hides the progress and shows a toast.
			// RouteInfos stays empty, so updateview does nothing.
			if (tmp.startsWith("_|查無資料")) {
				pbUtil.invisible();
				Toast.makeText(getApplicationContext(), "目前查無資料",
						Toast.LENGTH_SHORT).show();
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pbUtil.count(80, 40);
					}
				});
				String[] Rows = tmp.split("_\\|");

				// Row 0 is skipped. GoBackfg "0" keeps rows whose seventh field is "1", "1" keeps
				// rows with "2", and "" keeps every row.
				for (int i = 1; i < Rows.length; i++) {
					String[] values = Rows[i].split("_,");
					oneInfo = new HashMap<Integer, Object>();
					for (int k = 0; k < values.length; k++) {
						oneInfo.put(k + 1, values[k]);
					}
					if (GoBackfg.compareTo("0") == 0
							&& oneInfo.get(7).toString().compareTo("1") == 0) {
						RouteInfos.add(oneInfo);
					}
					if (GoBackfg.compareTo("1") == 0
							&& oneInfo.get(7).toString().compareTo("2") == 0) {
						RouteInfos.add(oneInfo);
					}
					if (GoBackfg.compareTo("") == 0) {
						RouteInfos.add(oneInfo);
					}
				}
			}
		}

		@Override
		public void updateview() {

			if (!RouteInfos.isEmpty()) {
				HashMap<Integer, Object> oneInfo = RouteInfos.get(0);
				String CarNo = oneInfo.get(5).toString();
				String CarType = oneInfo.get(6).toString();
				String RouteRemindStr;
				// Direction "1" pairs BusItemArray[0] with RouteEnd; any other value pairs
				// BusItemArray[1] with RouteStart.
				if (GoBackfg.compareTo("1") == 0) {
					RouteRemindStr = getString(R.string.Order_Stop_Remind_Tv1)
							+ RouteName
							+ "\n"
							+ String.format(
									getString(R.string.Order_Stop_Remind_Tv3),
									BusItemArray[0], RouteEnd);
				} else {
					RouteRemindStr = getString(R.string.Order_Stop_Remind_Tv1)
							+ RouteName
							+ "\n"
							+ String.format(
									getString(R.string.Order_Stop_Remind_Tv3),
									BusItemArray[1], RouteStart);
				}
			}

		}

	}

	/**
	 * One vehicle placed at a stop: its car number, the stop name (held as StopNo) and the stop's
	 * direction field. carNoRequestFinish refills busList with these on each cycle.
	 */
	private class Bus {
		private String GoBackfg,CarNo, StopNo;

		public Bus(String carNo, String stopNo, String GoBackfg) {
			this.CarNo = carNo;
			this.StopNo = stopNo;
			this.GoBackfg = GoBackfg;
		}

		public String getGoBackfg() {
			return GoBackfg;
		}

		public void setGoBackfg(String goBackfg) {
			this.GoBackfg = goBackfg;
		}

		public String getCarNo() {
			return CarNo;
		}

		public void setCarNo(String carNo) {
			this.CarNo = carNo;
		}

		public String getStopNo() {
			return StopNo;
		}

		public void setStopNo(String stopNo) {
			this.StopNo = stopNo;
		}
	}

}
