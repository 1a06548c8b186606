/*
 * Lets the user choose a start point and an end point on a map and then asks a route service for
 * transit routes between them. Each point is one marker held in its own list. Which point is being
 * set follows the mode that startFunc and endFunc write into the title text. While the map is
 * unlocked, each camera move restarts a one-second timer, and when it finishes it drops the
 * current mode's marker at the screen centre. Intent extras choose the first markers. Address
 * search runs on a worker thread and shows the hits in a picker that moves the camera. The go
 * button sends both points to the route service on another thread, and a main-thread handler
 * passes the parsed routes to the navigation detail page.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import tms.tw.governmentcase.taipeitranwell_eng.adapter.SearchCalendarAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.IntentFacade;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.impl.IntentImpl;
import tms.tw.governmentcase.taipeitranwell_eng.util.BaseGPSMainActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.util.GoogleMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.LocationUtils;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogCatUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogK;
import tms.tw.governmentcase.taipeitranwell_eng.util.MapPointUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.ToastUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.navigation.NavigationDetailPage;
import tms.tw.governmentcase.taipeitranwell_eng.vo.GoogleAddressVO.AddressData;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.CalendarVo;
import tms.tw.governmentcase.taipeitranwell_eng.vo.navigation.NavigationVo;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.LandMarkVO;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

public class MapActivity extends BaseGPSMainActivity {
	private String TAG = getClass().getSimpleName();
	private Activity activity = this;
	private LayoutInflater myInflater;
	private TextView title;
	private ProgressDialog loadingPage;
	private CountDownTimer poiCountDown;
	private TextView goBtn;
	private ImageView locationBtn;
	private ImageView lockBtn;
	private EditText searchEdit;
	private ImageView searchBtn;
	private Marker longClickMarker;
	private Polyline polyline;
	private ImageView target;
	private LinearLayout StreetViewBtn;
	private LinearLayout linearLayout;
	private ImageView changeImg;
	/**
	 * Last camera centre read by startFunc or endFunc. It is the marker position used when no
	 * explicit point is passed.
	 */
	LatLng targetLatLng;
	private RelativeLayout dataColor1;
	private RelativeLayout dataColor2;
	private TextView dataType1;
	private TextView dataType2;

	/**
	 * Set to fixed coordinates in findView. The go button overwrites them with the end point, and
	 * the handler passes them on to the navigation detail page.
	 */
	private Double lat;
	private Double lng;

	private GoogleMap mGoogleMap;
	private MapPointUtil mMapPointUtil;
	/**
	 * POI markers that MapPointUtil drew for the last camera position. The next camera change
	 * removes them before drawing a new set.
	 */
	private List<Marker> mMarkerList = new ArrayList<Marker>();
	/**
	 * Each of these two lists holds at most one marker after startFunc or endFunc adds one,
	 * because the older marker is removed from the map and from the list. Index 0 is therefore the
	 * current point.
	 */
	List<Marker> startMarkerList = new ArrayList<Marker>();
	List<Marker> endMarkerList = new ArrayList<Marker>();
	private SharedPreferences settings;
	/**
	 * True means unlocked, so camera moves restart the timer that drops a marker at the centre.
	 * False keeps existing markers in place while the user pans.
	 */
	private boolean isOpen = true;
	/**
	 * Makes the first timer finish do nothing. After that, every finish places a marker.
	 */
	private boolean isFirst = true;
	private Marker pointMarker;
	/**
	 * Holds at most one line, since drawPolyLine removes the older entry after adding a new one.
	 */
	private  List<Polyline> polylineList = new ArrayList<Polyline>();
	PolylineOptions polyLineOptions = new PolylineOptions();
	/**
	 * Written by the route worker thread just before it posts its message, and read by the handler
	 * on the main thread after that message arrives.
	 */
	private List<NavigationVo> naviList = new ArrayList<NavigationVo>();
	TravelResult travelVo = null;
	protected IntentFacade intentUtil = new IntentImpl(this);
	/**
	 * Calendar entries that passed the date window and have a location. They are shown in the
	 * picker after a first search.
	 */
	private List<CalendarVo> calendarList = new ArrayList<CalendarVo>(); 
	/**
	 * Rows for the picker adapter. Header rows with check types "Result" and "Calendar Result" are
	 * mixed in, so row indices are offset from the result lists.
	 */
	private List<CalendarVo> calendarAfterSearchList = new ArrayList<CalendarVo>();
	private RelativeLayout show_map_description;
	/**
	 * Last reverse-geocoded address. It keeps its old value when a lookup finds nothing, and that
	 * old value is still written to the search box.
	 */
	private String address = "";
	private ImageView image_map_description;
	
	private Integer[] descriptionArray = {
		R.drawable.map_description_1,
		R.drawable.map_description_2,
		R.drawable.map_description_3,
		R.drawable.map_description_4
	};
	
	private int descriptionCount = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.home_page_map);
		// findView must come first: the listeners set up by onClick and setEvent use the views and
		// the map that it assigns.
		findView();
		onClick();
		setEvent();
		
		// Waits one second and ignores the ticks, then reads the position kept by LocationUtils
		// and stores it in the static GoogleMapUtil coordinates that the rest of this class uses
		// as "my location".
		new CountDownTimer(1000, 100) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				getCurrentLatLng();
				try {
					// Any failure here, such as an unparsable coordinate string, falls into the
					// catch, which uses fixed fallback coordinates and asks the user to turn on
					// GPS.
					GoogleMapUtil.latitude = Double.valueOf(LocationUtils.currentLatLng.getLat());
					GoogleMapUtil.longitude = Double.valueOf(LocationUtils.currentLatLng.getLng());
				} catch (Exception e) {
					e.printStackTrace();
					GoogleMapUtil.latitude = 25.047645;
					GoogleMapUtil.longitude = 121.516957;
					ToastUtil.showLongToast(activity, "Please Open Your GPS!!");
				}
				LogK.i(TAG, "current location: " + LocationUtils.currentLatLng.getLat() + "," + LocationUtils.currentLatLng.getLng());
				// The order matters. initGoogleMap creates the camera listener and the POI timer,
				// and only then does checkTypeAndGetData place markers and move the camera.
				initGoogleMap();
				checkTypeAndGetData();
			}

		}.start();

		// Sends one screen-view hit to analytics for each creation of this activity.
		sendGoogleAnalytics("EA_市區轉乘");
	}

	/**
	 * 	取得元件
	 */
	private void findView() {
		title = (TextView) findViewById(R.id.title);
		dataType1 = (TextView) findViewById(R.id.dataType1);
		dataType2 = (TextView) findViewById(R.id.dataType2);
		dataColor1 = (RelativeLayout) findViewById(R.id.dataColor1);
		dataColor2 = (RelativeLayout) findViewById(R.id.dataColor2);
		target = (ImageView) findViewById(R.id.target);
		locationBtn = (ImageView) findViewById(R.id.locationBtn);
		lockBtn = (ImageView) findViewById(R.id.lockBtn);
		goBtn = (TextView) findViewById(R.id.goBtn);
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchBtn = (ImageView) findViewById(R.id.searchBtn);
		changeImg = (ImageView) findViewById(R.id.changeImg);
		StreetViewBtn = (LinearLayout) findViewById(R.id.StreetViewBtn);
		// The map is taken from the layout fragment at this point, so every later method assumes
		// mGoogleMap is set.
		mGoogleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap(); 
		lat = 25.047645;
		lng = 121.516957;
		// Shows the fixed coordinates at zoom 16 until the delayed location read in onCreate moves
		// the camera.
		CameraPosition camPosition = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(16).build();
		mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(camPosition));
		show_map_description = (RelativeLayout) findViewById(R.id.show_map_description);
		image_map_description = (ImageView) findViewById(R.id.image_map_description);
	}


	/**
	 * Left empty; the layout and the listeners are set up in onCreate.
	 */
	@Override
	public void setContentViewById() {
	}

	@Override
	public void setOnClick() {
	}

	private void onClick() {
		// Switches between start and end mode without adding a marker. The title "End" means end
		// mode is active, so a tap enters start mode; any other title enters end mode.
		changeImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (title.getText().equals("End")) {
					startFunc(false, null);
				} else {
					endFunc(false, null);
				}
			}
		});
		// These labels select a mode directly. Like the switch above, they only recentre on an
		// existing marker of that mode and refresh the search box.
		dataType1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startFunc(false, null);
			}
		});
		dataType2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				endFunc(false, null);
			}
		});
		locationBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the coordinates stored once at startup, not a live fix.
				LatLng mylatLng = new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude);
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylatLng, 16));
			}
		});
		// Toggles the lock. Locking only stops new timer restarts, so a countdown already running
		// can still place one marker.
		lockBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpen) {
					isOpen = false;
					lockBtn.setImageResource(R.drawable.lock_close);
					ToastUtil.showShortToast(activity,"Lock!");
				} else {
					isOpen = true;
					lockBtn.setImageResource(R.drawable.lock_open);
				}
			}
		});
		goBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs both points. Each coordinate is sent as an integer number of microdegrees,
				// for example a latitude of 25.5 becomes "25500000". intValue truncates toward
				// zero.
				if (startMarkerList.size() > 0 && endMarkerList.size() > 0 ) {
					//起點經緯度
					LatLng start = startMarkerList.get(0).getPosition();
			    	Double startLatE6 = start.latitude * 1E6; 
			    	Double startLngE6 = start.longitude * 1E6; 
			    	int startLatInt = startLatE6.intValue();
			    	int startLngInt = startLngE6.intValue();
			    	String start_latlng = String.valueOf(startLatInt) + ","+ String.valueOf(startLngInt);
			    	//終點經緯度
					LatLng end = endMarkerList.get(0).getPosition();
					Double endLatE6 = end.latitude * 1E6;
					Double endLngE6 = end.longitude * 1E6; 
					int endLatInt = endLatE6.intValue();
			    	int endLngInt = endLngE6.intValue();
			    	String end_latlng = String.valueOf(endLatInt) + ","+ String.valueOf(endLngInt);
			    	//帶入 NavigationDetailPage 的終點經緯度
			    	lat = end.latitude;
			    	lng = end.longitude;
					//時間
					String time = CommonUtil.getNowTime();
			    	// The underscore in the current time string becomes 'T'. If a 'T' is present,
			    	// the part after it is stored in CommonUtil.timeStr.
			    	String timeStr = time.replace('_', 'T');
			    	String[] array = timeStr.split("T");
			    	if(array.length > 1){
			    		CommonUtil.timeStr = array[1];
			    	}
			    	// Message code 0 is the only case the handler acts on.
			    	runThread(0,start_latlng, end_latlng, timeStr);
				}else {
					ToastUtil.showShortToast(activity,"Please Select The Point！");
				}		
			}
		});
		searchEdit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		searchBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank input is refused. Otherwise the calendar list is refreshed first, so the
				// search with flag true can add its entries to the picker.
				String input = searchEdit.getText().toString().trim();
				if (!input.equals("")) {
					hideSoftKeyboard();
					try {
						// A parse failure is only printed, and the search still runs with whatever
						// calendarList holds.
						callCalendar();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					searckAddress(input,true);
				} else {
					ToastUtil.showShortToast(activity,"Please Input Address!");
				}
			}
		});
	}

	private void callCalendar() throws ParseException {
		// Loads the shared calendar list only when it is empty. Then it rebuilds calendarList from
		// entries that pass compareDate and have a non-empty location.
		if(CommonUtil.calendarList.isEmpty()){
			CommonUtil.queryCalendar(activity);
		}
		Calendar cal = Calendar.getInstance();
		long nowMillis = cal.getTimeInMillis();
		calendarList.clear();
		for(int i=0; i<CommonUtil.calendarList.size(); i++){
			if(compareDate(CommonUtil.calendarList.get(i).getStartDate(), nowMillis)){
				if(CommonUtil.calendarList.get(i).getLocation()!=null && !CommonUtil.calendarList.get(i).getLocation().equals("")){
					calendarList.add(CommonUtil.calendarList.get(i));
				}
			}
		}
	}
	
	/**
	 * Counts whole days from d1 to d2, truncating, and accepts 1 to 30. With d1 as the start date
	 * and d2 as now, a start 45 hours ago gives 1 and is kept. A start 20 hours ago gives 0, and
	 * any future start gives a negative number, so both are dropped.
	 */
	public boolean compareDate(long d1, long d2){
	  long l = ((d2-d1)/(24*60*60*1000));
	  return (int)l<=30 && (int)l>0;
	}
	
	/**
	 * Places the first markers from the intent extras. The call order matters because the last
	 * startFunc or endFunc call sets the active mode and recentres the camera on its marker.
	 */
	private void checkTypeAndGetData() {
		Bundle bundle = getIntent().getExtras();
		String type = bundle.getString("LocOrDes");
		travelVo = (TravelResult)bundle.getSerializable("travelVo");
		String voValue = bundle.getString("voValue");
		if(bundle.getSerializable("detailData")!=null){
			travelVo = (TravelResult)bundle.getSerializable("detailData");
			// With detail data, the end goes at the place and the start at the user's location.
			// The final endFunc(false) adds nothing; it switches back to end mode and recentres on
			// the end marker.
			endFunc(true, new LatLng(Double.valueOf(travelVo.getLatitude()), Double.valueOf(travelVo.getLongitude())));
			startFunc(true, new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude));
			endFunc(false, null);
		}else{
			 // "Des" with a place and voValue "start" puts the start at the user and the end at
			 // the place. "end" only marks the place as the end. Without a place, both points go
			 // at the user's location. Other voValue strings place nothing.
			 if (type.equals("Des")) {
				if(travelVo!=null){
					if(voValue.equals("start")){
						startFunc(true, new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude));
						endFunc(true, new LatLng(Double.valueOf(travelVo.getLatitude()), Double.valueOf(travelVo.getLongitude())));
						mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(travelVo.getLatitude()), Double.valueOf(travelVo.getLongitude())), 16));
					}else if(voValue.equals("end")){
						endFunc(true, new LatLng(Double.valueOf(travelVo.getLatitude()), Double.valueOf(travelVo.getLongitude())));
					}
				}else{
					startFunc(true, new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude));
					endFunc(true, new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude));
				}
			 }else{
				// For any other type, a place with "start" becomes the end and the user becomes
				// the start. With "end", the user becomes the end and the place the start. Without
				// a place, only the start is set, at the user's location.
				if(travelVo!=null){
					if(voValue.equals("start")){
						endFunc(true, new LatLng(Double.valueOf(travelVo.getLatitude()), Double.valueOf(travelVo.getLongitude())));
						startFunc(true, new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude));
						mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude), 16));
					}else if(voValue.equals("end")){
						endFunc(true, new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude));
						startFunc(true, new LatLng(Double.valueOf(travelVo.getLatitude()), Double.valueOf(travelVo.getLongitude())));
						mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(travelVo.getLatitude()), Double.valueOf(travelVo.getLongitude())), 16));
					}
				}else{
					startFunc(true, new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude));
				}
			}
		}
	}
	
	private void initGoogleMap() {
		// If neither location permission is granted, nothing below runs, so no camera listener or
		// POI timer is created.
		if (ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ActivityCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// The built-in location layer and zoom buttons are off. The location button moves the
			// camera instead.
			mGoogleMap.setMyLocationEnabled(false);
			mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
			
			LatLng mylatLng = new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude);
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylatLng, 16));
			mGoogleMap.setOnCameraChangeListener(new OnCameraChangeListener() {

					@Override
					public void onCameraChange(CameraPosition cameraPosition) {
						// When unlocked, each camera change restarts the one-second countdown. A
						// marker is dropped only once the camera has stayed still for a full
						// second.
						if (isOpen) {
						poiCountDown.cancel();
						poiCountDown.start();
						}
						LatLng screenCentreLatLng = new LatLng(cameraPosition.target.latitude,cameraPosition.target.longitude);
						// POI markers are rebuilt around the new centre on every camera change,
						// even while locked. The old set is removed first so markers do not pile
						// up.
						mMapPointUtil = new MapPointUtil(activity, mGoogleMap, screenCentreLatLng,CommonUtil.MAP_POINTS_TYPE_NOT_UBIKE);
						if (mMarkerList != null) {
							for (Marker marker : mMarkerList) {
								marker.remove();
							}
						}
						mMapPointUtil.setMapPointsOnMapView();
						saveMarkerList(mMapPointUtil.getMarkerList());
					}
			});
			// On finish, the title decides which marker goes at the camera centre: "Begin" places
			// the start and "End" places the end.
			poiCountDown = new CountDownTimer(1000, 100) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					if (!isFirst) {
						LogK.w(TAG,"CountDownTimer|onFinish|!isFirst");
						if (title.getText().toString().equals("Begin")) {
							startFunc(true, null);
						} else if (title.getText().toString().equals("End")) {
							endFunc(true, null);

						}
					}
					isFirst = false;
				}

			};
		}
	}

	/**
	 * Replaces the reference. The markers themselves are removed at the next camera change.
	 */
	private void saveMarkerList(List<Marker> list) {
		mMarkerList = list;
	}

	/** initial event **/
	private void setEvent() {
		// A long press replaces any earlier orange draggable marker with a new one at the pressed
		// point and shows the street view button.
		mGoogleMap.setOnMapLongClickListener(new OnMapLongClickListener() {
			@Override
			public void onMapLongClick(LatLng latlng) {
				if (longClickMarker != null)
					longClickMarker.remove();
				MarkerOptions markerOpt = new MarkerOptions();
				markerOpt.position(latlng); 
				// The title comes from a reverse geocoder lookup done inside this click handler.
				// If the lookup fails, the title is an empty string.
				markerOpt.title(getAddressStr(latlng));
				markerOpt.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
				markerOpt.draggable(true);
				longClickMarker = mGoogleMap.addMarker(markerOpt);
				StreetViewBtn.setVisibility(View.VISIBLE);
			}
		});
		mGoogleMap.setOnMarkerDragListener(new OnMarkerDragListener() {
			@Override
			public void onMarkerDragStart(Marker marker) {
			}

			@Override
			public void onMarkerDragEnd(Marker marker) {
				// Keeps the reference pointing at the dragged marker, so street view opens at its
				// new position.
				longClickMarker = marker;

			}

			@Override
			public void onMarkerDrag(Marker marker) {
			}
		});
		// Opens the street view page at the long-press marker's position. Nothing happens if no
		// long press has been made.
		StreetViewBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (longClickMarker != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("TitleName", "Transit");
					bundle.putDouble("lng",longClickMarker.getPosition().longitude);
					bundle.putDouble("lat",longClickMarker.getPosition().latitude);
					intent.putExtras(bundle);
					intent.setClass(MapActivity.this,ShowWebStreetView.class);
					startActivity(intent);
				}

			}
		});
		mGoogleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (longClickMarker != null) {
					if (marker.equals(longClickMarker)) {
						StreetViewBtn.setVisibility(View.VISIBLE);
					}
				}
				// Returning true consumes the click and stops the map's default handling, so the
				// info window has to be shown here.
				marker.showInfoWindow();
				return true;
			}
		});
	}

	/**
	 * Draws a straight two-point segment from the start to the end. The new line is added before
	 * the old one is removed, so exactly one line remains visible.
	 */
	private void drawPolyLine(LatLng start, LatLng end) {
		polyLineOptions = new PolylineOptions();
        List<LatLng> list = new ArrayList<LatLng>();
        list.add(start);
        list.add(end);
        for(int i = 0 ; i < list.size() ; ++i){
            polyLineOptions.add(list.get(i));
            polyLineOptions.color(0xff00ffff)
            .width(8);
        }
        polyline = mGoogleMap.addPolyline(polyLineOptions);
        polylineList.add(polyline);
        if(polylineList.size()>1){
        	polylineList.get(0).remove();
        	polylineList.remove(0);
        } 
	}
	
	/**
	 * Enters start mode by setting the highlight, the target icon and the title "Begin" that the
	 * timer and the mode switch read. With addPoint it also adds a marker at latlng, or at the
	 * camera centre when latlng is null.
	 */
	private void startFunc(boolean addPoint, LatLng latlng) {
		LogK.i(TAG, "start latlng: "+latlng);
		dataColor2.setBackgroundColor(Color.parseColor("#e05967"));
		dataColor1.setBackgroundColor(Color.parseColor("#00000000"));
		target.setImageResource(R.drawable.icon_target_start);
		title.setText("Begin");
		if (addPoint) {
			targetLatLng = mGoogleMap.getCameraPosition().target;
			MarkerOptions markerOpt = new MarkerOptions();
			if (latlng == null) {
				markerOpt.position(targetLatLng);
			}else{
				markerOpt.position(latlng);
			}
			markerOpt.title("begin");
			markerOpt.visible(true);
			markerOpt.anchor(0.5f, 0.5f);
			markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker));
			Marker marker = mGoogleMap.addMarker(markerOpt);
			startMarkerList.add(marker);
			// Only the newest start marker is kept. Once both points exist, the connecting line is
			// redrawn.
			if(startMarkerList.size() > 1){
				startMarkerList.get(0).remove();
				startMarkerList.remove(0);
			}
			if(startMarkerList.size() > 0 && endMarkerList.size() > 0){
				drawPolyLine(startMarkerList.get(0).getPosition(), endMarkerList.get(0).getPosition());
			}
		}
		if (startMarkerList.size() == 1) {
			targetLatLng = mGoogleMap.getCameraPosition().target;
			// Only latitude is compared, scaled to 1e-7 degree steps and rounded up. A marker
			// placed at the camera centre matches, so the camera does not move and trigger another
			// camera change. A point on the same latitude but a different longitude also counts as
			// a match.
			if ((Math.ceil(startMarkerList.get(0).getPosition().latitude * 10000000) != Math.ceil(targetLatLng.latitude * 10000000)) && startMarkerList.size() > 0) {
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(startMarkerList.get(0).getPosition(), 16));
			}
			if(startMarkerList.size() > 0){
				// The reverse-geocoded address of the start point is written into the search box.
				getAddress(startMarkerList.get(0).getPosition());
			}
		}
	}
	
	/**
	 * Mirrors startFunc for end mode, with the title "End", its own icons and endMarkerList, and
	 * recentres and fills the search box from the end marker.
	 */
	private void endFunc(boolean addPoint, LatLng latlng) {
		LogK.i(TAG, "end latlng: "+latlng);
		dataColor2.setBackgroundColor(Color.parseColor("#00000000"));
		dataColor1.setBackgroundColor(Color.parseColor("#e05967"));
		target.setImageResource(R.drawable.icon_target_end);
		title.setText("End");
		if (addPoint) {
			targetLatLng = mGoogleMap.getCameraPosition().target;
			MarkerOptions markerOpt = new MarkerOptions();
			if (latlng == null) {
				markerOpt.position(targetLatLng);
			}else{
				markerOpt.position(latlng);
			}
			markerOpt.title("end");
			markerOpt.visible(true);
			markerOpt.anchor(0.5f, 0.5f);
			markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_location));
			Marker marker = mGoogleMap.addMarker(markerOpt);
			endMarkerList.add(marker);
			if(endMarkerList.size() > 1){
				endMarkerList.get(0).remove();
				endMarkerList.remove(0);
			}
			if(startMarkerList.size() > 0 && endMarkerList.size() > 0){
				drawPolyLine(startMarkerList.get(0).getPosition(), endMarkerList.get(0).getPosition());
			}
		}
		if (endMarkerList.size() == 1) {
			targetLatLng = mGoogleMap.getCameraPosition().target;
			if ((Math.ceil(endMarkerList.get(0).getPosition().latitude * 10000000) != Math.ceil(targetLatLng.latitude * 10000000)) && endMarkerList.size() > 0) {
				mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(endMarkerList.get(0).getPosition(), 16));
			}
			if(endMarkerList.size() > 0){
				getAddress(endMarkerList.get(0).getPosition());
			}		
		}
	}

	/**
	 * Shows a cancelable loading dialog, then runs the route request on a new thread. The parsed
	 * list goes into naviList, and a message with code whatNum is posted even when the request or
	 * the parse yields nothing.
	 */
	private void runThread(final int whatNum,final String start,final String end,final String time) {
		loadingPage = ProgressDialog.show(activity, "", "loading...", true, true);
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				msg.what = whatNum;
				String url = "https://itsapi.taipei.gov.tw/ftit/api/Period?parameterString=";
				// Route placeholders are filled in turn. The route count is fixed at 7, and the
				// start and end points are "latitude,longitude" microdegree strings.
				String parameter = "?lng=EN&nCategoryBits=127&nRoutePlan=1&strStartPoint={strStartPoint}&strEndPoint={strEndPoint}&RouteNum={RouteNum}&startTime={startTime}";
				parameter= parameter.replace("{strStartPoint}", start);
				parameter= parameter.replace("{strEndPoint}", end).replace("{RouteNum}", "7");
				parameter= parameter.replace("{startTime}", time);
				String query = null;
				try {
					// The whole parameter string, including its leading '?' and every separator,
					// is encoded as one value of parameterString.
					query = URLEncoder.encode(parameter, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String final_url = url + query;
				String strJsonProc = JsonParserUtil.getJsonString(final_url);
				naviList = JsonParserUtil.getListofGson(strJsonProc, new TypeToken<List<NavigationVo>>() {}.getType());
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Created with no looper while the activity is constructed, so it runs messages on the main
	 * thread. That allows it to dismiss the dialog and start the next activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (loadingPage != null && loadingPage.isShowing()) {
					loadingPage.dismiss();
				}
				// Opens the navigation detail page only if the first result has routes. An empty,
				// null or route-less result shows a toast instead.
				if(naviList!=null && !naviList.isEmpty()){
					if(naviList.get(0).getRoutes()!=null){
						Bundle bundle = new Bundle();
						bundle.putSerializable("naviList", (Serializable)naviList);
						bundle.putDouble("lat", lat);
						bundle.putDouble("lng", lng);
						intentUtil.intentBundleStartToActivity(NavigationDetailPage.class, bundle);
					}else{
						ToastUtil.showShortToast(activity, "查無資料");
					}
				}else{
					ToastUtil.showShortToast(activity, "查無資料");
				}
				break;
			}
		}
	};

	/**
	 * This runs on the search worker thread. It asks the platform geocoder for up to five matches
	 * and also asks the city keyword service, even when the geocoder fails (its list then stays
	 * empty), and passes both results on.
	 */
	private void getAddressSelect(String input,boolean flag) {
		List<LandMarkVO> landMarkList = null;
		Geocoder geocoder = new Geocoder(this, Locale.ENGLISH);
		List<Address> addresses = new ArrayList<Address>();
		try {
			try {
				addresses = geocoder.getFromLocationName(input, 5);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				landMarkList = getTaipeiLocationFromString(input);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (addresses != null || landMarkList!=null) {
				doafterSelect(addresses,landMarkList,flag);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		loadingPage.dismiss();// 關閉進度顯示視窗
	}

	/**
	 * Runs on the UI thread. It drops hits that fall outside a fixed longitude and latitude box,
	 * then either jumps to a single hit or builds the picker. Addresses come first, then
	 * landmarks, then calendar places when flag is set.
	 */
	private void doafterSelect(final List<Address> addresses, final List<LandMarkVO> landMarkList,final boolean flag) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (loadingPage != null && loadingPage.isShowing()) {
					loadingPage.dismiss();
				}
				if ((addresses != null && !addresses.isEmpty())||(landMarkList != null && !landMarkList.isEmpty())) {
					int addressListSize = 0; 
					int landMarkListSize = 0;
		            if(addresses != null && !addresses.isEmpty()){
		            	Iterator<Address> iter = addresses.listIterator();  
		    	        while(iter.hasNext()){  
		    	            Address a = iter.next();  
		    	            // Keeps only points with longitude from 121.200928 to 122.002704 and
		    	            // latitude from 24.795048 to 25.299135. Landmarks use getX as
		    	            // longitude and getY as latitude.
		    	            if(a.getLongitude()>122.002704 || a.getLongitude()<121.200928 || a.getLatitude()>25.299135 || a.getLatitude()<24.795048){  
		    	                iter.remove();  
		    	            }  
		    	        } 
		    	        addressListSize = addresses.size();
		            }
					if(landMarkList != null && !landMarkList.isEmpty()){
						Iterator<LandMarkVO> iter = landMarkList.listIterator();  
		    	        while(iter.hasNext()){  
		    	        	LandMarkVO a = iter.next();  
		    	            if(a.getX()>122.002704 || a.getX()<121.200928 || a.getY()>25.299135 || a.getY()<24.795048){  
		    	                iter.remove();  
		    	            }  
		    	        } 
		    	        landMarkListSize = landMarkList.size();
		            }
					int sumSize = 0;
					// Only the first search, where flag is true, counts calendar places. A search
					// started from a calendar row passes false, so it never lists calendar entries
					// again.
					if(flag){
						sumSize = addressListSize + landMarkListSize +calendarList.size();
					}else{
						sumSize = addressListSize + landMarkListSize;
					}
					// A single hit moves the camera straight there with no picker. When flag is
					// set, any calendar entries count toward sumSize, so a lone address or
					// landmark still opens the dialog. No hit left after the filter opens nothing.
					if(sumSize ==1 && addressListSize == 1){
						gotoPoint(addresses.get(0).getLatitude(),addresses.get(0).getLongitude());
					}else if(sumSize ==1 && landMarkListSize == 1){
						gotoPoint(landMarkList.get(0).getY(),landMarkList.get(0).getX());
					}else if(sumSize > 0){
						calendarAfterSearchList.clear();
						// dataListArray is filled in the same order as the rows. The adapter is
						// given calendarAfterSearchList, whose header rows shift every index.
						String[] dataListArray = new String[sumSize];
						for (int i = 0; i < sumSize; i++) {
							CalendarVo calObj = new CalendarVo();
							if(flag){
								// Example with flag true, 2 addresses, 1 landmark and 1 calendar
								// place: sumSize is 4, and the rows become Result, address 0,
								// address 1, landmark 0, Calendar Result, calendar 0.
								if(i<addresses.size()){
									dataListArray[i] = addresses.get(i).getAddressLine(0);
									if(i ==0 ){
										CalendarVo calObj0 = new CalendarVo();
										calObj0.setCheckType("Result");
										calendarAfterSearchList.add(calObj0);
									}
									calObj.setLocation(addresses.get(i).getAddressLine(0));
									calObj.setCheckType("api搜尋結果");
									calendarAfterSearchList.add(calObj);
								}else if (i>=addresses.size() && i<addressListSize+landMarkListSize){
									dataListArray[i] = landMarkList.get(i - addresses.size()).getLOCATION();
									if(i ==0 ){
										CalendarVo calObj0 = new CalendarVo();
										calObj0.setCheckType("Result");
										calendarAfterSearchList.add(calObj0);
									}
									calObj.setLocation(landMarkList.get(i - addresses.size()).getLOCATION());
									calObj.setCheckType("api搜尋結果");
									calendarAfterSearchList.add(calObj);
								}else{
									// The "Calendar Result" header goes in just before the first
									// calendar row. After filtering, addresses.size() and
									// landMarkListSize equal the two counts, so this index is
									// where the calendar rows begin.
									if(i==(addresses.size() + landMarkListSize)){
										CalendarVo calObj0 = new CalendarVo();
										calObj0.setCheckType("Calendar Result");
										calendarAfterSearchList.add(calObj0);
									}
									dataListArray[i] = calendarList.get(i - addresses.size() -landMarkListSize).getLocation();
									calObj.setLocation(calendarList.get(i - addresses.size() -landMarkListSize).getLocation());
									calObj.setCheckType("日曆搜尋結果");
									calendarAfterSearchList.add(calObj);
								}
							}else{
								// Without calendar rows, only the single "Result" header is added,
								// so address row i sits at i+1 and landmark row j at
								// addresses.size()+j+1.
								if(i<addresses.size()){
									dataListArray[i] = addresses.get(i).getAddressLine(0);
								}else{
									dataListArray[i] = landMarkList.get(i - addresses.size()).getLOCATION();
								}
								if(i ==0 ){
									CalendarVo calObj0 = new CalendarVo();
									calObj0.setCheckType("Result");
									calendarAfterSearchList.add(calObj0);
								}
								calObj.setLocation(dataListArray[i]);
								calObj.setCheckType("api搜尋結果");
								calendarAfterSearchList.add(calObj);
							}
							
						}
						SearchCalendarAdapter adapter = new SearchCalendarAdapter(activity,calendarAfterSearchList);
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setTitle("Please Select");
						builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int item) {
								// Header rows are ignored. In the example above, tapping item 3
								// fails item < 3 and passes item < 4, so it opens landmark 3-2-1 =
								// 0. Item 1 opens address 0.
								if(!calendarAfterSearchList.get(item).getCheckType().equals("Result") && !calendarAfterSearchList.get(item).getCheckType().equals("Calendar Result")){
									if(flag){
										if (item < addresses.size()+1){
											gotoPoint(addresses.get(item-1).getLatitude(),addresses.get(item-1).getLongitude());
										}else if(item < addresses.size() + (landMarkList == null ? 0 : landMarkList.size())+1){
											gotoPoint(landMarkList.get(item - addresses.size()-1).getY(),landMarkList.get(item - addresses.size()-1).getX());
										}else{
											// A calendar row starts a new search on its location
											// with flag false. The follow-up picker then shows
											// only geocoder and landmark hits.
											searckAddress(calendarAfterSearchList.get(item).getLocation(),false);
										}
									}else{
										if (item < addresses.size()+1){
											gotoPoint(addresses.get(item-1).getLatitude(),addresses.get(item-1).getLongitude());
										}else if(item < addresses.size() + (landMarkList == null ? 0 : landMarkList.size())+1){
											gotoPoint(landMarkList.get(item - addresses.size()-1).getY(),landMarkList.get(item - addresses.size()-1).getX());
										}
									}									
								}
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
			}
		});
	}
	/**
	 * Looks up a single address for the point and returns its first line. An I/O failure, no
	 * result or a null line all give an empty string.
	 */
	private String getAddressStr(LatLng latlng){
		List<Address> addresses = null;
		Geocoder geocoder = new Geocoder(this,Locale.ENGLISH);
		try {
			addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addresses != null && addresses.size() > 0) {
			String addressLine = addresses.get(0).getAddressLine(0);
			if (addressLine != null) {
				return addressLine;
			}
		}
		return "";
	}
	/**
	 * On success, the first address line replaces the address field. The other values read below
	 * are only local. The box then shows the address field, which may still hold an earlier
	 * lookup.
	 */
	private void getAddress(LatLng latlng) {
		List<Address> addresses = null;
		Geocoder geocoder = new Geocoder(this,Locale.ENGLISH);
		try {
			addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addresses != null && addresses.size() > 0) {
			address = addresses.get(0).getAddressLine(0);
			String city = addresses.get(0).getLocality();
			String province = addresses.get(0).getAdminArea();
			String country = addresses.get(0).getCountryName();
			String postalCode = addresses.get(0).getPostalCode();
			String knownName = addresses.get(0).getFeatureName();
		}
		LogK.i(TAG, "getAddress: "+address);
		searchEdit.setText(address);
	}

	/**
	 * The geocoder and the keyword service are called on this new thread; the cancelable loading
	 * dialog covers the wait.
	 */
	private void searckAddress(final String input,final boolean flag) {
		loadingPage = ProgressDialog.show(activity, "", "loading...", true, true);
		new Thread() {
			public void run() {
				getAddressSelect(input,flag);
			};
		}.start();
	}	

	/**
	 * The user's text is URL-encoded as UTF-8 into the keyword query. If the request fails, the
	 * JSON string stays null and is still handed to the Gson helper.
	 */
	private List<LandMarkVO> getTaipeiLocationFromString(String address) throws JSONException, UnsupportedEncodingException {
		String url = "https://itsapi.taipei.gov.tw/ftit/api/KeyWord?parameterString=%s";
		String jsonString = null;
		try {
			jsonString = JsonParserUtil.getJsonStringByTrustCert(activity, String.format(url, URLEncoder.encode(address, "UTF-8")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogCatUtil.info("taipei place api", String.format(url, URLEncoder.encode(address, "UTF-8")));
		Type listType = new TypeToken<List<LandMarkVO>>() {}.getType();
		return JsonParserUtil.getListofGson(jsonString, listType);
	}
	
	/**
	 * Sends a geocoding request limited to country TW with zh-TW results and parses the reply as a
	 * list of AddressData.
	 */
	private List<AddressData> getLocationFromString(String address) throws JSONException, UnsupportedEncodingException {
		String url = "http://maps.google.com/maps/api/geocode/json?address=%s&components=country:TW&language=zh-TW&sensor=false";
		String jsonString = JsonParserUtil.getJsonString(String.format(url, URLEncoder.encode(address, "UTF-8")));
		LogCatUtil.info("google place api", String.format(url, URLEncoder.encode(address, "UTF-8")));
		Type listType = new TypeToken<List<AddressData>>() {}.getType();
		return JsonParserUtil.getListofGson(jsonString, listType);
	}
	
	/**
	 * Hides the keyboard using the window token of the view that currently has focus.
	 */
	private void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
	/**
	 * Uses zoom 15. The camera move also restarts the POI timer when unlocked, so the current
	 * mode's marker follows to this point after one second.
	 */
	private void gotoPoint(double lat, double lng){
		LatLng latlng = new LatLng(lat, lng);
		mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
	}

	@Override
	public void onConnectionSuspended(int i) {
		
	}


	/**
	 * Names the screen on the app-level tracker, then sends one screen-view hit.
	 */
	protected void sendGoogleAnalytics(String activityName) {
		Tracker t = ((GlobalApplication) getApplication()).getTracker(GlobalApplication.TrackerName.APP_TRACKER);
		t.setScreenName(activityName);
		t.send(new HitBuilders.AppViewBuilder().build());
	}

}
