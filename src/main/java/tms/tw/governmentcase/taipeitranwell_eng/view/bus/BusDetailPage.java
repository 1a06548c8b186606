/*
 * Shows the live detail of one bus route in two steps: it fetches the vehicles currently on the
 * route, then the arrival times for every stop. It then attaches each vehicle to the stop and
 * direction it is at and lists the stops on a two-page pager, with outbound on page 0 and return
 * on page 1. A countdown timer repeats the whole fetch every seven seconds until the screen is
 * left. Tapping a stop offers an arrival-time alarm or a bus-arrival alarm, and both hand the
 * route, the stop, the stop names and the vehicle ids to another activity through intent extras.
 * The adapters and the merge share the same stop list objects, and `status` records which page is
 * showing.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.util.ToastUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.BusVo;
import tms.tw.webkit.AsyncHttpRequest;

public class BusDetailPage extends FragmentActivity {
	private Activity activity = this;
	private ProgressDialog loadingPage;
	private Message msg;
	private ViewPager myPager;
	private ImageView locationBtn;
	private TextView goBtn;
	private TextView BackStopTV;
	private TextView GoStopTV;
	private ImageView lockBtn;
	private ListView busListForWardDetail;
	private ListView busListBackWardDetail;

	/**
	 * Route name taken from the launching intent; it is used for the title, for both request URLs
	 * (byte-encoded), for the rid lookup and for analytics.
	 */
	private String busName = "";

	private BusDetailViewPagerAdapter adapter;
	private ImageView target;
	private TextView title;

	private String StopName = "";
	private String RouteGoWhere = "";
	private String CarPlate = "";
	/**
	 * Vehicles parsed from the latest vehicle reply, each with a direction of 0 or 1;
	 * `setGoAndBackList` reads whatever this holds when the stop reply arrives.
	 */
	private List<BusVo> carNoInfos = new ArrayList<BusVo>();
	private List<BusVo> allBusStopData = new ArrayList<BusVo>();
	/**
	 * Outbound (direction 1) and return (direction 2) stops; these exact list objects are given to
	 * the two `RouteAdapter`s, so they must be cleared and refilled, never replaced.
	 */
	private List<BusVo> goBusStopData = new ArrayList<BusVo>();
	private List<BusVo> backBusStopData = new ArrayList<BusVo>();
	private RouteAdapter[] routeAdapter = new RouteAdapter[2]; // ListView對接資料的容器
	/**
	 * Scratch list of vehicle ids built by `SetBusGo` or `SetBusBack`; both only append, so it is
	 * cleared before each build.
	 */
	private List<String> buslist = new ArrayList<String>();

	/**
	 * "0" while the outbound page is shown and "1" for the return page; it selects the list used
	 * by the tap handlers and the GoBackId extra.
	 */
	private String status = "0";
	/**
	 * Route id found in `CommonUtil.busInfos`; an empty value makes the stop request fall back to
	 * the name-based endpoint.
	 */
	private String rid = "";

	private boolean ifFirst = true;
	/**
	 * Stays 0 until the first stop reply has built the pager; after that, refreshes show no
	 * loading dialog and only notify the adapters.
	 */
	private int firstCount = 0;
	/**
	 * Holds the most recently started refresh timer, so that cancelling it ends the refresh chain.
	 */
	CountDownTimer start1;
	private String[] BusItemArray;
	private String RouteStart;
	private String RouteEnd;
	private RelativeLayout dataColor2;
	private LinearLayout linearLayout;
	private TextView dataType1;
	private TextView dataType2;
	private String[] StopArray_Alert;
	private String[] BusNumArray;

	/**
	 * The rid is looked up before the first request because `sendApiForStop` picks its endpoint
	 * from it, and the refresh timer starts right after the first request is sent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.bus_detail_page);
		// The launching intent must carry extras with a busName string; `getExtras()` returns null
		// when there are none, and this line would then throw.
		busName = activity.getIntent().getExtras().getString("busName");
		BusItemArray = getResources().getStringArray(R.array.BusItemArray);

		findView();
		if (CommonUtil.busInfos != null) {
			rid = getBusRid();
		}
		sendApi();
		CountDownTimer();

		sendGoogleAnalytics("EA_公車動態_公車路線_" + busName);
	}

	/**
	 * Looks up only the pager and the three header texts, and shows the route name as the title.
	 */
	private void findView() {
		myPager = (ViewPager) findViewById(R.id.bus_viewpager);
		title = (TextView) findViewById(R.id.title);
		GoStopTV = (TextView) findViewById(R.id.GoStopTV);
		BackStopTV = (TextView) findViewById(R.id.BackStopTV);
		title.setText(busName);
	}

	/**
	 * The fetched lists are cleared at the start of every refresh, so the merge in setGoAndBackList
	 * never sees stale vehicles; the adapters' lists are refilled by setGoAndBackList.
	 */
	private void sendApi() {
		carNoInfos.clear();
		allBusStopData.clear();
		// The loading dialog is shown only before the first pager build; it is cancelable, and
		// later refreshes update the lists without it.
		if (firstCount == 0) {
			loadingPage = ProgressDialog.show(BusDetailPage.this, "", "loading...", true,
					true);
		}
		String url = "https://itsapi.taipei.gov.tw/tpBusAPI/AddServerForRoute3.aspx?Route={busName}&phone=android&lang=eng";
		// The route name goes into the query as comma-separated decimal byte values from
		// `GetUTF8EnCode`, not as percent-encoding.
		CarNoRequest Request = new CarNoRequest(url.replace("{busName}",
				GetUTF8EnCode(this.busName)));
		// The stop request is started from this request's `updateview` hook, so a refresh always
		// issues the vehicle request first.
		Request.execute();
	}

	/**
	 * Requests stop times for both directions and shows the loading dialog only before the pager
	 * exists.
	 */
	private void sendApiForStop() {
		if (firstCount == 0) {
			loadingPage = ProgressDialog.show(BusDetailPage.this, "", "loading...", true,
					true);
		}
		String url;
		// Without a rid the route is identified by its encoded name; otherwise the rid is put into
		// the URL as it stands.
		if (rid.equals("")) {
			url = "https://itsapi.taipei.gov.tw/tpBusAPI/AddServerForStop2.aspx?Route={busName}&ShowS=1&phone=android&lang=eng";
			url = url.replace("{busName}", GetUTF8EnCode(busName));
		} else {
			url = "https://itsapi.taipei.gov.tw/tpBusAPI/expoapi/getbustime.aspx?type=stop&rid={rid}&lang=eng";
			url = url.replace("{rid}", rid);
		}
		BusRouteRequest Request = new BusRouteRequest(url);
		Request.execute();
	}

	/**
	 * Scans every known route and matches busName against both the Chinese and the English name;
	 * the last match wins, and with no match rid keeps its earlier value.
	 */
	private String getBusRid() {
		for (int i = 0; i < CommonUtil.busInfos.size(); i++) {
			if (busName.equals(CommonUtil.busInfos.get(i).getNameCht())
					|| busName.equals(CommonUtil.busInfos.get(i).getNameEng())) {
				rid = CommonUtil.busInfos.get(i).getRid();
			}
		}
		return rid;

	}


	/**
	 * Parses the stop reply into `allBusStopData` and the shared list, then rebuilds the two
	 * direction lists on the UI thread.
	 */
	private class BusRouteRequest extends AsyncHttpRequest {
		BusVo oneInfo = new BusVo();

		public BusRouteRequest(String RequestStr) {
			super(RequestStr);
		}

		@Override
		public void finish(String response) {

			// Stop rows are separated by "_|" and fields by "_,": stop name, time, then direction.
			// Direction 1 goes to the outbound list and 2 to the return list. Other values stay
			// only in the combined lists. Rows with fewer than three fields (an "Err" or empty
			// reply) are skipped.
			String[] Rows = response.split("_\\|");
			CommonUtil.allBusStopData.clear();
			for (int i = 0; i < Rows.length; i++) {
				oneInfo = new BusVo();
				String[] values = Rows[i].split("_,");
				if (values.length < 3)
					continue;
				oneInfo.setStopName(values[0]);
				oneInfo.setStopTime(values[1]);
				oneInfo.setGoOrBack(Integer.parseInt(values[2]));
				allBusStopData.add(oneInfo);
				// Rows are also kept in the shared CommonUtil list, which holds the latest reply.
				CommonUtil.allBusStopData.add(oneInfo);
			}

			// The first reply creates the adapters and the pager. Later replies only notify the
			// adapters, which works because the adapters hold the same lists that
			// `setGoAndBackList` refills.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setGoAndBackList();
					if (firstCount == 0) {
						initViewPager(true);
						firstCount++;
					} else {
						notifyChange();
					}
				}
			});
		}

		@Override
		public void updateview() {
		}

	}

	/**
	 * Parses the vehicle reply into `carNoInfos`, dismisses the loading dialog and then chains the
	 * stop request.
	 */
	private class CarNoRequest extends AsyncHttpRequest {
		BusVo oneInfo = new BusVo();

		public CarNoRequest(String Url) {
			super(Url);
		}

		@Override
		public void finish(String response) {
			// A reply containing "Err" anywhere is not parsed, so `carNoInfos` stays empty from
			// the clear in `sendApi`, and no stop gets a vehicle.
			if (response.indexOf("Err") > -1) {
				Log.d("", "查無資料");
			} else {
				// Rows are split on a single "|" and fields on "_,": vehicle id, vehicle type,
				// stop name, then a direction flag.
				String[] Rows = response.split("\\|");
				for (String row : Rows) {

					oneInfo = new BusVo();
					String[] values = row.split("_,");

					oneInfo.setBusId(values[0]);
					oneInfo.setBusType(values[1]);
					oneInfo.setStopName(values[2]);
					// A flag containing the character 0 maps to direction 0 and anything else maps
					// to 1; for example, "0" gives 0 and "1" gives 1.
					if (values[3].contains("0")) {
						oneInfo.setGoOrBack(0);
					} else {
						oneInfo.setGoOrBack(1);
					}
					carNoInfos.add(oneInfo);
				}
			}
			loadingPage.dismiss();
			if (carNoInfos != null && carNoInfos.size() > 0) {

			}
		}

		/**
		 * Chains the stop-time request, so each refresh fetches vehicles first and stop times
		 * second.
		 */
		@Override
		public void updateview() {
			sendApiForStop();
		}

	}

	/**
	 * Encodes the string as UTF-8 and writes each byte as an unsigned decimal followed by a comma;
	 * for example, "307" becomes "51,48,55,".
	 */
	public static final String GetUTF8EnCode(String InStr) {
		StringBuffer result = new StringBuffer();

		try {
			byte[] chars = InStr.getBytes("UTF-8");
			for (int i = 0; i < chars.length; i++) {
				// Java bytes are signed, so a negative byte is lifted by 256 to its unsigned
				// value; for example, -26 becomes 230.
				result.append(((chars[i] >= 0) ? chars[i] : chars[i] + 256)
						+ ",");
			}
		} catch (Exception ex) {
		}
		// If the encoding throws, whatever was built before the failure is returned.
		return result.toString();
	}

	/**
	 * The merge attaches vehicles to stops by matching stop name and direction (stop direction 1
	 * and 2 against bus direction 0 and 1). Several vehicles at one stop are joined with "_,", the
	 * same separator the rows split on.
	 */
	private void setGoAndBackList() {
		// The lists are emptied in place rather than replaced, because the adapters keep
		// references to these exact objects.
		goBusStopData.clear();
		backBusStopData.clear();
		// Stops with a direction other than 1 or 2 land in neither list.
		for (int i = 0; i < allBusStopData.size(); i++) {
			if (allBusStopData.get(i).getGoOrBack() == 1) {
				goBusStopData.add(allBusStopData.get(i));
			} else if (allBusStopData.get(i).getGoOrBack() == 2) {
				backBusStopData.add(allBusStopData.get(i));
			}
		}

		for (int i = 0; i < goBusStopData.size(); i++) {
			String StopName1 = goBusStopData.get(i).stopName;
			int goOrBack1 = goBusStopData.get(i).getGoOrBack();
			for (int k = 0; k < carNoInfos.size(); k++) {
				String CarNo = carNoInfos.get(k).getBusId().toString();
				String CarType = carNoInfos.get(k).getBusType().toString();
				String StopName2 = carNoInfos.get(k).getStopName().toString();
				int goOrBack2 = carNoInfos.get(k).getGoOrBack();
				// A stop direction is one more than a vehicle direction, so vehicle direction 0
				// lands on outbound stops (1) and vehicle direction 1 lands on return stops (2).
				if (StopName1.compareTo(StopName2) == 0
						&& goOrBack1 == goOrBack2 + 1) {
					// For example, vehicles A (type 0) and B (type 1) at the same outbound stop
					// leave it with busId "A_,B" and busType "0_,1", kept in matching order.
					if (goBusStopData.get(i).getBusId() != null) {
						String CarNoStr = goBusStopData.get(i).getBusId()
								.toString();
						CarNoStr = CarNoStr + "_," + CarNo;
						goBusStopData.get(i).setBusId(CarNoStr);

						String CarTypeStr = goBusStopData.get(i).getBusType()
								.toString();
						CarTypeStr = CarTypeStr + "_," + CarType;
						goBusStopData.get(i).setBusType(CarTypeStr);

					} else {
						goBusStopData.get(i).setBusId(CarNo);
						goBusStopData.get(i).setBusType(CarType);
					}
				}
			}
		}

		// Same merge for the return list, comparing stop names with equals instead of compareTo.
		for (int i = 0; i < backBusStopData.size(); i++) {
			for (int k = 0; k < carNoInfos.size(); k++) {
				String CarNo = carNoInfos.get(k).getBusId().toString();
				String CarType = carNoInfos.get(k).getBusType().toString();
				if (backBusStopData.get(i).getStopName().equals(carNoInfos.get(k).getStopName())
						&& backBusStopData.get(i).getGoOrBack() == carNoInfos.get(k).getGoOrBack() + 1) {
					if (backBusStopData.get(i).getBusId() != null) {
						String CarNoStr = backBusStopData.get(i).getBusId()
								.toString();
						CarNoStr = CarNoStr + "_," + CarNo;
						backBusStopData.get(i).setBusId(CarNoStr);
						String CarTypeStr = backBusStopData.get(i).getBusType()
								.toString();
						CarTypeStr = CarTypeStr + "_," + CarType;
						backBusStopData.get(i).setBusType(CarTypeStr);
					} else {
						backBusStopData.get(i).setBusId(CarNo);
						backBusStopData.get(i).setBusType(CarType);
					}
				}
			}
		}
	}

	/**
	 * Builds the two-option menu for a tapped stop; `position` indexes the list of the page named
	 * by `status`.
	 */
	private void alertDialog(int position) {
		String[] options = {"The Estimated Time of Arrival Alarm",
				"Bus Arrival Alarm" };
		new AlertDialog.Builder(BusDetailPage.this)
				.setTitle("Please Select")
				.setItems(options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							orderStop(position);
							break;
						case 1:
							// `SetBusGo` and `SetBusBack` only append, so without this clear the
							// vehicles from earlier taps would pile up.
							buslist.clear();
							if (status.equals("0")) {
								SetBusGo();
								orderBus(position);
							} else if (status.equals("1")) {
								SetBusBack();
								orderBus(position);
							}
							break;
						}
					}
				}).show();
	}

	/**
	 * Picks the tapped stop and the last stop of the same direction, then opens the stop alarm
	 * screen.
	 */
	private void orderStop(int position) {
		if (status.equals("0")) {
			StopName = goBusStopData.get(position).getStopName().toString();
			// The last stop in the direction's list is passed as RouteGoWhere, the destination of
			// that direction.
			RouteGoWhere = goBusStopData.get(goBusStopData.size() - 1)
					.getStopName().toString();
			SendInformatToNext(BusInfo_OrderStop_New.class);
		} else {
			StopName = backBusStopData.get(position).getStopName().toString();
			RouteGoWhere = backBusStopData.get(backBusStopData.size() - 1)
					.getStopName().toString();
			SendInformatToNext(BusInfo_OrderStop_New.class);
		}
	}

	/**
	 * Needs `BusNumArray` from a preceding `SetBusGo` or `SetBusBack`; when no vehicle is on that
	 * direction, only a toast is shown.
	 */
	private void orderBus(int position) {
		if (status.equals("0")) {
			if (BusNumArray.length < 1) {
				ToastUtil.showShortToast(activity, "There's No Bus");
			} else {
				StopName = goBusStopData.get(position).getStopName().toString();
				// The adapter's `RealInfos` is `goBusStopData` itself, so the array size matches
				// the loop below.
				StopArray_Alert = new String[routeAdapter[0].RealInfos.size()];
				for (int i = 0; i < goBusStopData.size(); i++) {
					BusVo oneInfo = goBusStopData.get(i);
					StopArray_Alert[i] = oneInfo.getStopName();
				}
				SendInformatToNext(BusInfo_OrderBus_New.class);
			}
		} else {
			if (BusNumArray.length < 1) {
				ToastUtil.showShortToast(activity, "There's No Bus");
			} else {
				StopName = backBusStopData.get(position).getStopName()
						.toString();
				StopArray_Alert = new String[routeAdapter[1].RealInfos.size()];
				for (int i = 0; i < backBusStopData.size(); i++) {
					BusVo oneInfo = backBusStopData.get(i);
					StopArray_Alert[i] = oneInfo.getStopName();
				}
				SendInformatToNext(BusInfo_OrderBus_New.class);
			}
		}
	}

	/**
	 * Lets the user pick one vehicle from a "_,"-joined id list and then runs `orderBus` with
	 * CarPlate set to that vehicle.
	 */
	public void GetOneCarNo(final String CarNoList, final int position) {

		if (CarNoList != null) {
			final String[] CarNoArray = CarNoList.split("_,");
			if (CarNoArray.length == 1) {
				// With a single id the whole string is the plate and no picker is shown.
				CarPlate = CarNoList;
				orderBus(position);
			} else {// 跳出對話方塊讓使用者選擇公車
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
				mBuilder.setTitle("Please Select The Bus");
				mBuilder.setItems(CarNoArray,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								CarPlate = CarNoArray[which];
								orderBus(position);
							}
						});

				mBuilder.setPositiveButton(getString(R.string.Close),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				mBuilder.show();
			}
		} else {
			ToastUtil.showShortToast(activity, "No Bus Can Select");
		}
	}

	/**
	 * Collects every vehicle id on outbound stops in stop order; for example, stop ids "A_,B",
	 * null and "C" give the array A, B, C.
	 */
	private void SetBusGo() {
		int busCount = 0;
		for (int y = 0; y < goBusStopData.size(); y++) {

			if (goBusStopData.get(y).getBusId() != null
					&& !goBusStopData.get(y).getBusId().equals("")) {
				String[] CarNoArray = goBusStopData.get(y).getBusId()
						.split("_,");
				for (int i = 0; i < CarNoArray.length; i++, busCount++) {
					buslist.add(CarNoArray[i]);
				}
			}
		}
		BusNumArray = new String[buslist.size()];
		for (int z = 0; z < buslist.size(); z++) {
			BusNumArray[z] = buslist.get(z);
		}
	}

	/**
	 * Mirrors `SetBusGo` for the return stops.
	 */
	private void SetBusBack() {
		int busCount = 0;
		for (int y = 0; y < backBusStopData.size(); y++) {

			if (backBusStopData.get(y).getBusId() != null
					&& !backBusStopData.get(y).getBusId().equals("")) {
				String[] CarNoArray = backBusStopData.get(y).getBusId()
						.split("_,");
				for (int i = 0; i < CarNoArray.length; i++, busCount++) {
					buslist.add(CarNoArray[i]);
				}
			}
		}
		BusNumArray = new String[buslist.size()];
		for (int z = 0; z < buslist.size(); z++) {
			BusNumArray[z] = buslist.get(z);

		}
	}

	/**
	 * Opens the next screen with BackAnimat set to false.
	 */
	private void SendInformatToNext(Class<?> cls) {
		SendInformatToNext(cls, false);
	}

	private void SendInformatToNext(Class<?> cls, boolean BackAnimat) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Maps page status "0" to direction "1" and any other value to "2", which are the same
		// codes the stop rows use.
		if (status.equals("0")) {
			bundle.putString("GoBackId", "1");
		} else {
			bundle.putString("GoBackId", "2");
		}
		bundle.putString("RouteName", busName);
		bundle.putString("RouteStart", RouteStart);
		bundle.putString("RouteEnd", RouteEnd);
		bundle.putString("RouteGoWhere", RouteGoWhere);
		bundle.putString("CarPlate", CarPlate);
		bundle.putString("StopName", StopName);
		bundle.putString("RouteNtpcRid", rid);
		bundle.putStringArray("StopArray_Alert", StopArray_Alert);
		bundle.putStringArray("BusNumArray", BusNumArray);
		bundle.putString("SetType", "noSet");
		bundle.putBoolean("BackAnimat", BackAnimat);
		bundle.putString("GoBackfg", "");
		intent.putExtras(bundle);
		intent.setClass(BusDetailPage.this, cls);
		// `FLAG_ACTIVITY_CLEAR_TOP` makes Android clear any activities above an existing instance
		// of the target in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The header starts from the outbound ends, when there are any, and is switched on page change.
	 */
	private void initViewPager(final boolean isChangePage) {
		// The first pager build ends the initial load, so the dialog from `sendApi` is dismissed
		// here.
		loadingPage.dismiss();
		// With an empty outbound list, RouteStart and RouteEnd keep their earlier values (null the
		// first time), and they are passed on as such.
		if (goBusStopData.size() > 0) {
			RouteStart = goBusStopData.get(0).getStopName();
			RouteEnd = goBusStopData.get(goBusStopData.size() - 1).getStopName();
			GoStopTV.setText(RouteStart);
			BackStopTV.setText(RouteEnd);
		}

		// The adapters wrap the direction lists themselves, so later in-place refills show up
		// after `notifyChange`.
		routeAdapter[0] = new RouteAdapter(BusDetailPage.this, goBusStopData);
		routeAdapter[1] = new RouteAdapter(BusDetailPage.this,
				backBusStopData);

		adapter = new BusDetailViewPagerAdapter();

		myPager.setAdapter(adapter);

		// Restores the page that matches `status`, which is "0" on the first build.
		if ("1".equals(status)) {
			myPager.setCurrentItem(1);
		} else {
			myPager.setCurrentItem(0);
		}

		myPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Keeps `status` and the header in step with the visible page; a direction with no
			// stops leaves the header unchanged.
			@Override
			public void onPageSelected(int position) {

				switch (position) {
					case 0:
						status = "0";
						if (goBusStopData.size() > 0) {
							RouteStart = goBusStopData.get(0).getStopName();
							RouteEnd = goBusStopData.get(goBusStopData.size() - 1).getStopName();
							GoStopTV.setText(RouteStart);
							BackStopTV.setText(RouteEnd);
						}
						break;
					case 1:

						status = "1";
						if (backBusStopData.size() > 0) {
							RouteStart = backBusStopData.get(0).getStopName();
							RouteEnd = backBusStopData.get(backBusStopData.size() - 1).getStopName();
							GoStopTV.setText(RouteStart);
							BackStopTV.setText(RouteEnd);
						}
						break;
				}
			}
		});
	}

	/**
	 * Renders one direction's stops from a list it shares with the activity, showing the status
	 * text and any vehicle ids for each stop.
	 */
	public class RouteAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		int ItemSelect = -1;
		int BusSelect = -1;
		Context ctx;
		int isSelect = -1;
		List<BusVo> RealInfos = new ArrayList<BusVo>();

		public RouteAdapter(Context ctx, List<BusVo> list) {
			this.ctx = ctx;
			RealInfos = list;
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
			// Rows are recycled, so every view in a reused row is reset below rather than assumed
			// blank.
			ViewHolder vh = null;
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
				vh.busNumTV = (TextView) convertView
						.findViewById(R.id.busNumTV);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The first row hides its top line and the last row hides its bottom line; a single
			// row takes the first branch, so only its top line is hidden.
			if (position == 0) {
				vh.busStopTopLine.setVisibility(View.INVISIBLE);
				vh.busStopBotLine.setVisibility(View.VISIBLE);
			} else if (position == RealInfos.size() - 1) {
				vh.busStopTopLine.setVisibility(View.VISIBLE);
				vh.busStopBotLine.setVisibility(View.INVISIBLE);
			} else {
				vh.busStopTopLine.setVisibility(View.VISIBLE);
				vh.busStopBotLine.setVisibility(View.VISIBLE);
			}
			try {
				BusVo oneInfo = RealInfos.get(position);
				String Name = oneInfo.stopName;
				// A stop time that is not an integer throws here, and the catch below returns the
				// row with only its line visibility set.
				int Time = Integer.valueOf(oneInfo.stopTime);

				vh.busStopNameTV.setText(Name);
				vh.busNumTV.setText("");
				vh.busStatusTV.setText("");
				vh.busStatusTV.setVisibility(View.VISIBLE);

				// Codes -4 to -1 each draw a brown station and show a fixed text from
				// `BusItemArray`: index 8, 3, 7 and 4 respectively.
				if (Time == -4) {
					vh.busStopIcon
							.setImageResource(R.drawable.icon_station);
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStopTopLine
							.setImageResource(R.drawable.icon_line_black);
					vh.busStopBotLine
							.setImageResource(R.drawable.icon_line_black);

					vh.busStatusTV.setText(BusItemArray[8]);

				} else if (Time == -3) {
					vh.busStopIcon
							.setImageResource(R.drawable.icon_station);
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStopTopLine
							.setImageResource(R.drawable.icon_line_black);
					vh.busStopBotLine
							.setImageResource(R.drawable.icon_line_black);

					vh.busStatusTV.setText(BusItemArray[3]);
				} else if (Time == -2) {
					vh.busStopIcon
							.setImageResource(R.drawable.icon_station);
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStopTopLine
							.setImageResource(R.drawable.icon_line_black);
					vh.busStopBotLine
							.setImageResource(R.drawable.icon_line_black);

					vh.busStatusTV.setText(BusItemArray[7]);
				} else if (Time == -1) {
					vh.busStopIcon
							.setImageResource(R.drawable.icon_station);
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.deep_brown));
					vh.busStopTopLine
							.setImageResource(R.drawable.icon_line_black);
					vh.busStopBotLine
							.setImageResource(R.drawable.icon_line_black);
					vh.busStatusTV.setText(BusItemArray[4]);
				} else if (Time < 2 && Time >= 0) {
					vh.busStopIcon
							.setImageResource(R.drawable.icon_station1);
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.red));
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.red));
					vh.busStopTopLine
							.setImageResource(R.drawable.icon_line_red);
					vh.busStopBotLine
							.setImageResource(R.drawable.icon_line_red);// 2分鐘內
					vh.busStatusTV.setText(BusItemArray[5]);
				} else {
					// Every other time is shown as minutes in blue; for example, "5" gives "5
					// min", and a code below -4, such as -5, gives "-5 min".
					vh.busStopIcon
							.setImageResource(R.drawable.icon_station2);
					vh.busStatusTV.setTextColor(getResources().getColor(
							R.color.mainMenuTextColor));
					vh.busStopNameTV.setTextColor(getResources().getColor(
							R.color.mainMenuTextColor));
					vh.busStopTopLine
							.setImageResource(R.drawable.icon_line_blue);
					vh.busStopBotLine
							.setImageResource(R.drawable.icon_line_blue);
					vh.busStatusTV.setText(Time + " min");
				}

				// Vehicle ids merged onto this stop are split back apart on "_,".
				if (oneInfo.getBusId() != null
						&& oneInfo.getBusId() != "") {
					String CarNo = oneInfo.busId.toString();
					String CarType = oneInfo.busType.toString();
					String[] CarNoArray = CarNo.split("_,");
					String[] CarTypeArray = CarType.split("_,");
					for (int i = 0; i < CarTypeArray.length; i++) {
						if (CarTypeArray[i].compareTo("1") == 0) {
							break;
						}
					}

					// One id is shown as it is, while several are joined with two spaces; for
					// example, "A_,B" is shown as "A  B  ".
					if (CarNoArray.length == 1) {
						vh.busNumTV.setText(CarNo);
					} else {
						String ShowCarNo = "";
						for (int i = 0; i < CarNoArray.length; i++) {
							Log.d("CarNoArray", "no " + i + " " + CarNoArray[i]);
							String oneCarNo = CarNoArray[i];
							ShowCarNo = ShowCarNo + oneCarNo + "  ";
						}
						vh.busNumTV.setText(ShowCarNo);
					}
				}
				isSelect = position;
			} catch (Exception ex) {

			}

			return convertView;
		}

		/**
		 * Redraws the rows from the shared list.
		 */
		public void UpDate() {
			notifyDataSetChanged();
		}

		class ViewHolder {
			public ImageView busStopTopLine;
			public ImageView busStopBotLine;
			public ImageView busStopIcon;
			public TextView busStopNameTV;
			public TextView busStatusTV;
			public TextView busNumTV;
		}

		/**
		 * Row taps are handled by the listeners that `instantiateItem` sets on each ListView, not
		 * here.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

	/**
	 * Serves exactly two pages, outbound then return, each a ListView bound to the matching
	 * `routeAdapter` entry.
	 */
	private class BusDetailViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is its root view.
			return arg0 == ((View) arg1);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so pages are rebuilt from the adapters.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		/**
		 * Needs `routeAdapter` to be filled first, which `initViewPager` does before setting this
		 * adapter.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {

			Context context = collection.getContext();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = null;

			switch (position) {
			case 0:
				view = inflater.inflate(R.layout.bus_detail_go_list, null);
				busListForWardDetail = (ListView) view
						.findViewById(R.id.bus_list_detail_go);
				busListForWardDetail.setAdapter(routeAdapter[0]);
				busListForWardDetail
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The tapped position indexes `goBusStopData`, because this list's
								// adapter wraps that list.
								alertDialog(position);
							}

						});

				break;
			case 1:
				view = inflater.inflate(R.layout.bus_detail_back_list, null);
				busListBackWardDetail = (ListView) view
						.findViewById(R.id.bus_list_detail_back);
				busListBackWardDetail.setAdapter(routeAdapter[1]);
				busListBackWardDetail
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								alertDialog(position);
							}

						});
				break;
			}
			((ViewPager) collection).addView(view, 0);
			return view;
		}

		/**
		 * Removes the page view that `instantiateItem` added.
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}
	}

	/**
	 * Only valid after `initViewPager` has created both adapters, which `firstCount` guarantees
	 * for the callers in this class.
	 */
	private void notifyChange() {
		routeAdapter[0].notifyDataSetChanged();
		routeAdapter[1].notifyDataSetChanged();
	}

	private void CountDownTimer() {
		// Every 7 seconds the data is refreshed and a new timer is started, giving a repeating
		// cycle. start1 always holds the latest timer so that leaving the screen can cancel it.
		start1 = new CountDownTimer(7000, 1000) {

			// The one-second ticks do nothing; only the end of the seven seconds matters.
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				// Sends a refresh and then schedules the next one, replacing `start1`.
				sendApi();
				CountDownTimer();
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		// Cancelling stops the refresh loop; onDestroy cancels it too when the screen goes another way.
		start1.cancel();
		super.onBackPressed();
	}

	/**
	 * Cancelling here stops a pending `onFinish` from fetching data and starting timers after the
	 * screen is gone.
	 */
	@Override
	protected void onDestroy() {
		start1.cancel();
		super.onDestroy();
	}

	/**
	 * Sends an app-view hit with the given screen name through the application's tracker and logs
	 * the name.
	 */
	protected void sendGoogleAnalytics(String screenName) {

		Tracker t = ((GlobalApplication) getApplication())
				.getTracker(GlobalApplication.TrackerName.APP_TRACKER);
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());
		Log.i("ScreenName", "ScreenName" + screenName);

	}

}
