/*
 * Lets the user pick a start and an end place, queries a trip-planning web service for transit
 * routes between them, and draws the chosen route on a Google Map with a bottom sheet that lists
 * its steps. onCreate waits briefly for a location fix, fills the start from it and the end from
 * an optional "detailData" extra, then calls refreshStartOrEndPlace, which feeds
 * resultAreaCheckShow. That method either marks the known points on the map or, when both places
 * are complete, starts runThread. The worker thread stores the parsed reply in resultTravelPlan
 * and messages handler, which builds the bottom sheet and the pager of route buttons; tapping a
 * button calls selectResult to draw that route. Camera changes redraw nearby facility markers
 * around the map centre, or once around the end point right after a route is drawn.
 */
package tms.tw.governmentcase.taipeitranwell_eng.travelPlan;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.ShowWebStreetView;
import tms.tw.governmentcase.taipeitranwell_eng._GetSqlite;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.adapter.ResultItemPagerAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.adapter.ResultListAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo.Bus;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo.ResultTravelPlan;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo.RouteGroup;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo.RouteMutiPoint;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo.RoutePoint;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo.SearchLocation;
import tms.tw.governmentcase.taipeitranwell_eng.util.BaseGPSMainActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GoogleMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.LocationUtils;
import tms.tw.governmentcase.taipeitranwell_eng.util.MapPointUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.ToastUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.cal.CalActivity;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

/**
 * 地圖分頁
 */
public class NewMapActivity extends BaseGPSMainActivity {
    /**
     * Label for a place that stands for the device position; runThread sends the geocoded address
     * instead of this label, and resultAreaCheckShow draws no custom marker for it.
     */
    private final static String YOUR_LOCATION_NAME = "Your Location";
    /**
     * Request code for ChoicePlaceActivity, matched in onActivityResult.
     */
    private final static int CHOICE_PLACE = 1;

    private Activity activity;
    private ImageView backBtn;
    private EditText startInput;
    private EditText endInput;

    private RelativeLayout busBtnLayout;
    private RelativeLayout trainBtnLayout;
    private RelativeLayout mrtBtnLayout;
    private ImageView busBtn;
    private ImageView trainBtn;
    private ImageView mrtBtn;
    private TextView busBtnText;
    private TextView mrtBtnText;
    private TextView trainBtnText;

    private GoogleMap map;

    /**
     * Transport toggles that runThread reads to build the type value; bus and MRT start on and
     * train starts off.
     */
    private boolean busBtnState;
    private boolean trainBtnState;
    private boolean mrtBtnState;

    private ImageView changeDistBtn;
    private ViewPager resultScrollView;
    private TextView hintTextView;

    private ImageView openBottomBtn;
    private ImageView closeBottomBtn;

    private RelativeLayout originBottomBar;
    private LinearLayout infoBar;

    private RecyclerView searchResultListView;

    private SearchLocation startLocation;
    private SearchLocation endLocation;
    private ResultTravelPlan resultTravelPlan;

    /**
     * Route group shown last; savePocketTravel saves it and getNote turns it into text. It holds
     * an empty RouteGroup from onCreate until selectResult sets it.
     */
    private RouteGroup selectResultObj;

    private TextView travelTime;
    private TextView turnCount;
    private TextView cost;

    private TextView startText;
    private TextView endText;

    private TextView pTravelTime;
    private TextView pTurnCount;
    private TextView pCost;

    private PolylineOptions polyLineOptions;
    private Polyline polyline;

    /**
     * Every polyline and marker drawn for a route is appended here; map.clear in selectResult and
     * in handler removes them from the map without emptying these lists.
     */
    private List<Polyline> polylineList;
    private List<Marker> markerList;

    private RelativeLayout addPocketBtn;
    private RelativeLayout addCalBtn;

    private PocketTravelSharedPreference mPrefsPocket;

    /**
     * Nearby facility markers from the last MapPointUtil run, kept so that the next camera change
     * or the hide toggle can remove them.
     */
    private List<Marker> mMarkerList = new ArrayList<>();
    private MapPointUtil mMapPointUtil;

    private ImageView closeNearByPointImgBtn;

    private ProgressDialog loadingPage;

    private ResultListAdapter resultListAdapter;

    private int openState = 0;

    /**
     * Route info rows from the local SQLite helper, reloaded before each route list is built and
     * passed to ResultListAdapter.
     */
    private ArrayList<HashMap<Integer, Object>> routeInfoArray = new ArrayList<>();
    private _GetSqlite sqlUtil;

    /**
     * When false, the next camera change centres the nearby facility search on endPoint instead of
     * the camera target and sets this back to true; selectResult clears it before it moves the
     * camera to the route.
     */
    private boolean isNearPointShowOnCenter = true;

    private TravelResult travelVo = null;
    /**
     * Coordinates used to frame the route in selectResult; set from the locations in onCreate and
     * each time resultAreaCheckShow starts a search.
     */
    private LatLng startPoint = null;
    private LatLng endPoint = null;

    /**
     * Marker drawn by resultAreaCheckShow while the search inputs are incomplete; each call to
     * resultAreaCheckShow removes it first.
     */
    private Marker startOrEndPoint;

    /**
     * Orange marker dropped by a long press; the street view button opens its position.
     */
    private Marker longClickMarker;
    private LinearLayout StreetViewBtn;

    /**
     * Position used for the start at launch, either the GPS reading or the fallback coordinates.
     */
    private Double UserLat;
    private Double UserLong;

    private RelativeLayout searchResultTopBar;
    /**
     * Last camera position the map reported, replayed when the nearby facility toggle is tapped.
     */
    private CameraPosition nowCameraPosition;
    private CustomBottomSheetBehavior behavior;
    private NestedScrollView bottom_sheet;

    /**
     * Small and large collapsed heights of the bottom sheet in pixels; setBottomSheetBehavior
     * replaces these defaults with values taken from measured bar heights.
     */
    int peekHeight = 150;
    int peekHeight2 = 650;

    /**
     * Pager pages that hold the route buttons, three route groups to a page.
     */
    private List<View> pageList;

    private RelativeLayout nestedScrollView;

    /**
     * Whether nearby facility markers are drawn; closeNearByPointImgBtn flips it.
     */
    private boolean isNearByFacilityShow = true;

    /**
     * Builds the view, loads route info from SQLite and wires the listeners. After a 500 ms timer
     * it reads the current location and fills in the start and, when launched with a "detailData"
     * TravelResult extra, the end. The timer callback runs on the main thread, so it can move the
     * camera and touch views directly.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        mPrefsPocket = new PocketTravelSharedPreference();

        busBtnState = true;
        trainBtnState = false;
        mrtBtnState = true;

        startLocation = new SearchLocation();
        endLocation = new SearchLocation();

        selectResultObj = new RouteGroup();

        polylineList = new ArrayList<Polyline>();
        markerList = new ArrayList<Marker>();

        sqlUtil = new _GetSqlite(this);
        routeInfoArray = sqlUtil.Get_AllRouteInfo();

        findView();
        setEvent();

        new CountDownTimer(500, 100){
            @Override public void onTick(long millisUntilFinished) { }
            @Override public void onFinish() {
                // After the wait the current location is refreshed and parsed; any exception, such
                // as an absent fix, falls back to fixed coordinates and asks the user to turn on
                // GPS.
                getCurrentLatLng();
                try {
                    GoogleMapUtil.latitude = Double.valueOf(LocationUtils.currentLatLng.getLat());
                    GoogleMapUtil.longitude = Double.valueOf(LocationUtils.currentLatLng.getLng());
                } catch (Exception e) {
                    e.printStackTrace();
                    GoogleMapUtil.latitude = 25.035987;
                    GoogleMapUtil.longitude = 121.564598;
                    ToastUtil.showLongToast(activity, "Please Open Your GPS!!");
                }
                // Called again here so the location layer and listeners are set up after the
                // delay; the listeners set in findView are replaced.
                initGoogleMap();

                UserLat = GoogleMapUtil.latitude;
                UserLong = GoogleMapUtil.longitude;

                LatLng latlng = new LatLng(UserLat, UserLong);
                // Centres the map on the start position at zoom 15 before any search.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));

                startLocation.setLat(UserLat);
                startLocation.setLon(UserLong);
                // Exact equality with the fallback coordinates means no fix was read, so the start
                // gets a fixed place name instead of YOUR_LOCATION_NAME and is not geocoded.
                if(UserLat == 25.035987 && UserLong == 121.564598) {
                    startLocation.setContent("Taipei City Government");
                } else {
                    startLocation.setContent(YOUR_LOCATION_NAME);
                    // getAddressStr reverse-geocodes synchronously; runThread sends this address
                    // in place of the label.
                    startLocation.setAddr(getAddressStr(new LatLng(startLocation.getLat(), startLocation.getLon())));
                }

                startPoint = new LatLng(startLocation.getLat(), startLocation.getLon());

                Bundle bundle = getIntent().getExtras();

                // The end place comes from the extra's latitude and longitude strings and its
                // title; Double.valueOf parses the strings.
                if(bundle != null && bundle.getSerializable("detailData") != null) {
                    travelVo = (TravelResult) bundle.getSerializable("detailData");
                    endLocation.setLat(Double.valueOf(travelVo.getLatitude()));
                    endLocation.setLon(Double.valueOf(travelVo.getLongitude()));
                    endLocation.setContent(travelVo.getStitle());

                    endPoint = new LatLng(endLocation.getLat(), endLocation.getLon());
                } else {
                    // Without the extra the start is replaced by a new, empty SearchLocation, so
                    // the start set above is not kept for the search.
                    startLocation = new SearchLocation();
                }

                // Copies the place names into the inputs and lets resultAreaCheckShow decide
                // whether to search.
                refreshStartOrEndPlace();
            }
        }.start();
    }

    /**
     * Empty overrides of BaseGPSMainActivity hooks; this activity sets its layout in findView and
     * its clicks in setEvent.
     */
    @Override public void onConnectionSuspended(int i) {

    }

    @Override public void setOnClick() {

    }

    @Override public void setContentViewById() {

    }

    /**
     * Receives the message that runThread's worker posts. It is built with the no-argument
     * constructor while the activity is created, so handleMessage runs on that thread and may
     * touch views. Only what == 0 is handled.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Old route drawings are removed before any result is shown.
                    map.clear();
                    if(resultTravelPlan != null) {
                        if(resultTravelPlan.isSuccess()) {
                            // Only a successful reply with at least one route group shows the
                            // result area. A null reply (left by an IOException), an unsuccessful
                            // reply and an empty one all hide the area, close the loading dialog
                            // and show "No Information".
                            if (resultTravelPlan.getRouteGroups() != null && resultTravelPlan.getRouteGroups().size() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The behaviour must exist before changeBottomSheetState
                                        // reads it. initViewPager then builds the buttons and,
                                        // after its own delay, selects the first route, and that
                                        // step closes the loading dialog.
                                        setBottomSheetBehavior();
                                        checkResultViewShow(true);
                                        changeBottomSheetState();
                                        initViewPager();
                                    }
                                });
                            } else {
                                checkResultViewShow(false);
                                dismissLoading();
                                ToastUtil.showLongToast(activity, "No Information");
                            }
                        } else {
                            checkResultViewShow(false);
                            dismissLoading();
                            ToastUtil.showLongToast(activity, "No Information");
                        }
                    } else {
                        checkResultViewShow(false);
                        dismissLoading();
                        ToastUtil.showLongToast(activity, "No Information");
                    }
                    break;
            }
        }
    };

    /**
     * Shows a loading dialog and queries the trip-planning service on a new thread, storing the
     * parsed reply in resultTravelPlan and then posting message 0 to handler. Both locations need
     * content and coordinates; resultAreaCheckShow checks this before calling.
     */
    private void runThread() {
        // A dialog that is already showing is reused, so a repeated search does not stack dialogs.
        if(loadingPage == null || !loadingPage.isShowing()) {
            loadingPage = ProgressDialog.show(activity, "", "Loading...");
        }

        new Thread(){
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 0;

                String startName = "";
                // A place labelled YOUR_LOCATION_NAME is sent as its geocoded address rather than
                // as the label.
                if(startLocation.getContent().equals(YOUR_LOCATION_NAME)) {
                    startName = startLocation.getAddr();
                } else {
                    startName = startLocation.getContent();
                }

                String endName = "";
                if(endLocation.getContent().equals(YOUR_LOCATION_NAME)) {
                    endName = endLocation.getAddr();
                } else {
                    endName = endLocation.getContent();
                }

                double startLat = startLocation.getLat();
                double startLon = startLocation.getLon();

                double endLat = endLocation.getLat();
                double endLon = endLocation.getLon();

                // The modes are summed into one type value: bus adds 64 + 1, train adds 8 and MRT
                // adds 2. With the default toggles, bus and MRT, the value is 65 + 2 = 67; all
                // three give 75 and none gives 0.
                int type = 0;

                if(busBtnState) {
                    type = type + 64 + 1;
                }

                if(trainBtnState) {
                    type = type + 8;
                }

                if(mrtBtnState) {
                    type = type + 2;
                }

                String lan = "en";

                // Names are URL-encoded as UTF-8 so spaces and non-ASCII characters survive the
                // query string; "Main Station" becomes "Main+Station". A null name stays null and
                // String.format writes it as the text "null".
                if(startName != null) {
                    try {
                        startName = URLEncoder.encode(startName, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                if(endName != null) {
                    try {
                        endName = URLEncoder.encode(endName, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Coordinates go through %s, so a double such as 25.035987 is sent in its
                // Double.toString form.
                String url = String.format("https://itsapi.taipei.gov.tw/travelplan/GetTravelPlan.aspx?startName=%s&endName=%s&startLat=%s&startLon=%s&endLat=%s&endLon=%s&type=%s&lan=%s",
                                           startName, endName, startLat, startLon, endLat, endLon, type, lan);

                // TypeToken supplies the Gson type for parsing the JSON body into
                // ResultTravelPlan.
                Type listType = new TypeToken<ResultTravelPlan>() {}.getType();

                try {
                    String strJsonProc = JsonParserUtil.getItemShowHidenStringByTrustCert(activity, url);
                    resultTravelPlan = (ResultTravelPlan) JsonParserUtil.getDataofGson(strJsonProc, listType);
                } catch (IOException e) {
                    e.printStackTrace();
                    resultTravelPlan = null;
                }

                // The worker thread writes resultTravelPlan and handler reads it; the message is
                // sent only after the write.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Shows the existing dialog again; does nothing before runThread has created it or while it is
     * already showing.
     */
    private void openLoading() {
        if(loadingPage != null && !loadingPage.isShowing()) {
            loadingPage.show();
            Log.d("app", "-----openLoading-----");
        }
    }

    private void dismissLoading() {
        if(loadingPage != null && loadingPage.isShowing()) {
            loadingPage.dismiss();
            Log.d("app", "-----dismissLoading-----");
        }
    }

    /**
     * Shows the result area (bottom sheet, pager and hint) when true and hides it when false,
     * changing each view only if its visibility differs. nestedScrollView stays null until
     * setBottomSheetBehavior looks it up, so it is checked first.
     */
    private void checkResultViewShow(boolean state) {
        if(state) {
            if(nestedScrollView != null && nestedScrollView.getVisibility() != View.VISIBLE) {
                nestedScrollView.setVisibility(View.VISIBLE);
            }

            if(resultScrollView.getVisibility() != View.VISIBLE) {
                resultScrollView.setVisibility(View.VISIBLE);
            }

            if(hintTextView.getVisibility() != View.VISIBLE) {
                hintTextView.setVisibility(View.VISIBLE);
            }

        } else {
            if(nestedScrollView != null && nestedScrollView.getVisibility() == View.VISIBLE) {
                nestedScrollView.setVisibility(View.GONE);
            }

            if(resultScrollView.getVisibility() == View.VISIBLE) {
                resultScrollView.setVisibility(View.GONE);
            }

            if(hintTextView.getVisibility() == View.VISIBLE) {
                hintTextView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Inflates the layout, looks up every view and takes the map from the fragment. map must be
     * set here because initGoogleMap and resultAreaCheckShow use it at once.
     */
    private void findView() {
        setContentView(R.layout.activity_new_map);
        backBtn = (ImageView)findViewById(R.id.backBtn);

        startInput = (EditText)findViewById(R.id.startInput);

        endInput = (EditText)findViewById(R.id.endInput);

        // The layout ids are numbered differently from the fields: imageButton2 is bus,
        // imageButton3 is MRT and imageButton4 is train.
        busBtnLayout = (RelativeLayout)findViewById(R.id.imageButton2Layout);
        trainBtnLayout = (RelativeLayout)findViewById(R.id.imageButton4Layout);
        mrtBtnLayout = (RelativeLayout)findViewById(R.id.imageButton3Layout);
        busBtn = (ImageView)findViewById(R.id.imageButton2);
        trainBtn = (ImageView)findViewById(R.id.imageButton4);
        mrtBtn = (ImageView)findViewById(R.id.imageButton3);
        busBtnText = (TextView)findViewById(R.id.imageButton2Text);
        mrtBtnText = (TextView)findViewById(R.id.imageButton3Text);
        trainBtnText = (TextView)findViewById(R.id.imageButton4Text);

        changeDistBtn = (ImageView)findViewById(R.id.changeDistBtn);

        resultScrollView = (ViewPager)findViewById(R.id.resultScrollView);

        hintTextView = (TextView)findViewById(R.id.hintTextView);

        openBottomBtn = (ImageView)findViewById(R.id.openBottomBtn);
        closeBottomBtn = (ImageView)findViewById(R.id.closeBottomBtn);

        originBottomBar = (RelativeLayout)findViewById(R.id.originBottomBar);
        infoBar = (LinearLayout)findViewById(R.id.infoBar);

        searchResultListView = (RecyclerView)findViewById(R.id.searchResultListView);

        searchResultTopBar = (RelativeLayout)findViewById(R.id.searchResultTopBar);

        addCalBtn = (RelativeLayout)findViewById(R.id.addCalBtn);
        addPocketBtn = (RelativeLayout)findViewById(R.id.addPocketBtn);

        closeNearByPointImgBtn = (ImageView)findViewById(R.id.closeNearByPointImgBtn);

        travelTime = (TextView)findViewById(R.id.travelTime);
        turnCount = (TextView)findViewById(R.id.turnCount);
        cost = (TextView)findViewById(R.id.cost);

        startText = (TextView)findViewById(R.id.startText);
        endText = (TextView)findViewById(R.id.endText);

        pTravelTime = (TextView)findViewById(R.id.pTravelTime);
        pTurnCount = (TextView)findViewById(R.id.pTurnCount);
        pCost = (TextView)findViewById(R.id.pCost);

        StreetViewBtn = (LinearLayout) findViewById(R.id.StreetViewBtn);

        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();

        initGoogleMap();

        resultAreaCheckShow();
    }

    /**
     * Shows one route group. It clears the map, fills both sets of summary text views and the step
     * list, draws markers and lines for every route point that has segments, then fits the camera
     * to startPoint and endPoint and closes the loading dialog. The pager buttons call it on the
     * main thread after a delay.
     */
    private void selectResult(RouteGroup routeGroup) {
        map.clear();
        // Makes the camera move below centre the nearby facility search on endPoint, once.
        isNearPointShowOnCenter = false;

        selectResultObj = routeGroup;

        startText.setText(startInput.getText().toString());
        endText.setText(endInput.getText().toString());

        pTravelTime.setText("Travel time " + routeGroup.getTravelTime());
        pTurnCount.setText("Transfer times " + routeGroup.getTurnCount());
        pCost.setText("Estimate cost " + routeGroup.getCost());

        travelTime.setText("Travel time " + routeGroup.getTravelTime());
        turnCount.setText("Transfer times " + routeGroup.getTurnCount());
        cost.setText("Estimate cost " + routeGroup.getCost());

        // routeInfoArray is refilled in place, which keeps the same list object that the first
        // adapter was given.
        routeInfoArray.clear();
        routeInfoArray.addAll(sqlUtil.Get_AllRouteInfo());
        ResultListAdapter adapter = new ResultListAdapter(activity, routeGroup.getRoutePoints(), routeInfoArray, false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultListView.setNestedScrollingEnabled(false);

        // The list adapter is created once; later calls only pass it the new route points through
        // update.
        if(resultListAdapter == null) {
            resultListAdapter = new ResultListAdapter(activity, routeGroup.getRoutePoints(), routeInfoArray, false);
        } else {
            resultListAdapter.update(routeGroup.getRoutePoints());
        }

        searchResultListView.setAdapter(resultListAdapter);
        searchResultListView.setLayoutManager(layoutManager);

        // For each route point, every segment adds its start to lineList and the last segment also
        // adds its end, so segments A→B, B→C and C→D give the points A, B, C, D. Markers go on the
        // first segment's start and the last segment's end.
        for (int i = 0; i < routeGroup.getRoutePoints().size(); i++) {
            if(routeGroup.getRoutePoints().get(i).getRouteMutiPoints() != null) {
                List<LatLng> lineList = new ArrayList<>();

                for (int j = 0; j < routeGroup.getRoutePoints().get(i).getRouteMutiPoints().size(); j++) {
                    LatLng point;

                    if (j == 0) {
                        // print start point
                        point = new LatLng(routeGroup.getRoutePoints().get(i).getRouteMutiPoints().get(j).getStartPointLat(), routeGroup.getRoutePoints().get(i).getRouteMutiPoints().get(j).getStartPointLon());

                        // The first route point's start gets the start marker (type 1); other
                        // boundaries get the plain station marker (type 0).
                        if(i == 0) {
                            drawPoint(point, 1);
                        } else {
                            drawPoint(point, 0);
                        }
                    }

                    if (j == routeGroup.getRoutePoints().get(i).getRouteMutiPoints().size() - 1) {
                        // print end point
                        point = new LatLng(routeGroup.getRoutePoints().get(i).getRouteMutiPoints().get(j).getEndPointLat(), routeGroup.getRoutePoints().get(i).getRouteMutiPoints().get(j).getEndPointLon());

                        // The end marker (type 2) goes on the end of the route point at index size
                        // − 2; other ends get the station marker.
                        if(i == routeGroup.getRoutePoints().size() - 2) {
                            drawPoint(point, 2);
                        } else {
                            drawPoint(point, 0);
                        }
                    }

                    LatLng start = new LatLng(routeGroup.getRoutePoints().get(i).getRouteMutiPoints().get(j).getStartPointLat(), routeGroup.getRoutePoints().get(i).getRouteMutiPoints().get(j).getStartPointLon());
                    LatLng end = new LatLng(routeGroup.getRoutePoints().get(i).getRouteMutiPoints().get(j).getEndPointLat(), routeGroup.getRoutePoints().get(i).getRouteMutiPoints().get(j).getEndPointLon());

                    lineList.add(start);
                    if(j == routeGroup.getRoutePoints().get(i).getRouteMutiPoints().size() - 1) {
                        lineList.add(end);
                    }

                    // Route points of type "0" are drawn as a dashed blue line for each segment
                    // instead of a solid polyline.
                    if(routeGroup.getRoutePoints().get(i).getType().equals("0")) {
                        createDashedLine(map, start, end, Color.BLUE);
                    }
                }

                // Type "2" points are coloured by their detail text, one colour with alpha 170 for
                // each listed line name, and a name not in the list gets no line. Any other type
                // that is not "0" gets a solid blue-violet line (51, 51, 255).
                if(!routeGroup.getRoutePoints().get(i).getType().equals("0")) {
                    if(routeGroup.getRoutePoints().get(i).getType().equals("2")) {
                        if (routeGroup.getRoutePoints().get(i).getDetail().equals("Bannan Line")) {
                            drawPolyLineByList(lineList, Color.argb(170, 0, 176, 240));
                        } else if (routeGroup.getRoutePoints().get(i).getDetail().equals("Xinyi Line")) {
                            drawPolyLineByList(lineList, Color.argb(170, 238, 00, 57));
                        } else if (routeGroup.getRoutePoints().get(i).getDetail().equals("Xindian Line")) {
                            drawPolyLineByList(lineList, Color.argb(170, 110, 184, 45));
                        } else if (routeGroup.getRoutePoints().get(i).getDetail().equals("Xinlu Line")) {
                            drawPolyLineByList(lineList, Color.argb(170, 225, 153, 00));
                        } else if (routeGroup.getRoutePoints().get(i).getDetail().equals("Wenhu Line")) {
                            drawPolyLineByList(lineList, Color.argb(170, 192, 139, 50));
                        }
                    } else {
                        drawPolyLineByList(lineList, Color.argb(170, 51, 51, 255));
                    }
                }
            }
        }

        // Builds bounds from the two end points, taking the larger latitude as north and the
        // larger longitude as east. A start at (25.04, 121.50) and an end at (25.01, 121.56) give
        // south-west (25.01, 121.50) and north-east (25.04, 121.56).
        if(startPoint != null && endPoint != null) {
            double north = 0;
            double south = 0;

            double east = 0;
            double west = 0;

            if(startPoint.latitude > endPoint.latitude) {
                north = startPoint.latitude;
                south = endPoint.latitude;
            } else {
                north = endPoint.latitude;
                south = startPoint.latitude;
            }

            if(startPoint.longitude > endPoint.longitude) {
                east = startPoint.longitude;
                west = endPoint.longitude;
            } else {
                east = endPoint.longitude;
                west = startPoint.longitude;
            }

            LatLng southwest = new LatLng(south, west);
            LatLng northeast = new LatLng(north, east);

            LatLngBounds routeBounds = new LatLngBounds(southwest, northeast);
            // The bounds are fitted into a square whose side is the hint text's width, with 300 px
            // of padding. This camera move also fires the camera listener, which redraws nearby
            // facilities around endPoint.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, hintTextView.getWidth(), hintTextView.getWidth(), 300));
            dismissLoading();
        } else {
            dismissLoading();
        }
    }

    /**
     * Adds one marker at latlng and records it in markerList. Types 1 and 2 render the start and
     * end marker layouts to bitmaps with createDrawableFromView; type 0 scales the station
     * drawable to 35 × 35 px and anchors it at its centre. Callers pass only 0, 1 or 2.
     */
    private void drawPoint(LatLng latlng, int type) {
        Marker marker;

        Bitmap smallMarker = null;
        BitmapDrawable bitmapdraw = null;

        if(type == 0) {
            BitmapDescriptorFactory.fromResource(R.drawable.path_result_station);
            bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.path_result_station);
        } else if(type == 1) {
            BitmapDescriptorFactory.fromResource(R.drawable.icon_start_spot);
            bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_start_spot);
        } else if(type == 2) {
            BitmapDescriptorFactory.fromResource(R.drawable.icon_end_spot);
            bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_end_spot);
        }

        int height = 35;
        int width = 35;
        float posU = 0.5F;
        float posV = 0.5F;

        if(type == 2) {
            height = 50;
            width = 50;
            posU = 0.5F;
            posV = 1F;
        }

        if(type == 1) {
            View markerV = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_map_marker_layout, null);
            Marker smarker = map.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerV))));
            markerList.add(smarker);
        } else if(type == 2) {
            View markerV = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_map_marker_layout_end, null);
            Marker emarker = map.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerV))));
            markerList.add(emarker);
        } else {
            Bitmap b = bitmapdraw.getBitmap();
            if(b != null) {
                smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

                if(smallMarker != null) {
                    marker = map.addMarker(new MarkerOptions()
                            .position(latlng)
                            .icon(BitmapDescriptorFactory.fromBitmap(smallMarker))
                            .anchor(posU, posV));

                    markerList.add(marker);
                }
            }
        }
    }

    /**
     * Adds one solid polyline, 15 px wide in colour colorId, through the points in list order, and
     * records it in polylineList.
     */
    private void drawPolyLineByList(List<LatLng> list, int colorId){
        polyLineOptions = new PolylineOptions();

        for(int i = 0 ; i < list.size() ; i++){
            polyLineOptions.add(list.get(i));
            polyLineOptions.color(colorId).width(15);
        }

        polyline = map.addPolyline(polyLineOptions);
        polylineList.add(polyline);
    }

    private void drawPolyLine(LatLng start, LatLng end) {
        polyLineOptions = new PolylineOptions();

        List<LatLng> list = new ArrayList<>();
        list.add(start);
        list.add(end);

        for(int i = 0 ; i < list.size() ; i++){
            polyLineOptions.add(list.get(i));
            polyLineOptions.color(Color.BLUE).width(8);
        }

        polyline = map.addPolyline(polyLineOptions);
        polylineList.add(polyline);
    }

    /**
     * Draws a straight dashed line as separate short polylines. The number of dash slots is twice
     * the current zoom, so the count depends only on zoom and not on distance. Each dash after the
     * first starts a quarter of the way into its slot, which leaves the gap.
     */
    public static void createDashedLine(GoogleMap map, LatLng latLngOrig, LatLng latLngDest, int color) {
        // calculate the total distance (in degrees)
        double dLatTotal = latLngDest.latitude - latLngOrig.latitude;
        double dLngTotal = latLngDest.longitude - latLngOrig.longitude;
        // number of dashes we want in the whole line
        double numDashes = map.getCameraPosition().zoom * 2;
        // latitude and longitude size of each dash as part of the
        // whole line
        double dLatDash = dLatTotal / numDashes;
        double dLngDash = dLngTotal / numDashes;
        // Use the alternate dLatDash, dLngDash to iterate through
        // the number of dashes
        LatLng tmpLatOri = latLngOrig;
        LatLng loopLatLng;
        // At zoom 15 there are 30 slots. From (25.00, 121.50) to (25.03, 121.50) each slot is
        // 0.001° of latitude, and the dash at i = 1 runs from 25.00125 to 25.002. A fractional
        // zoom such as 15.5 gives 31 slots, and the loop runs while i < 31.
        for (int i = 0; i < numDashes; i++) {
            loopLatLng = tmpLatOri;
            if (i > 0) {
                // Add a dash gap (dGap is the part of each dash left empty)
                double dGap = 0.25;
                loopLatLng = new LatLng(tmpLatOri.latitude
                        + (dLatDash * dGap), tmpLatOri.longitude
                        + (dLngDash * dGap));
            }
            // Draw each line dash
            map.addPolyline((new PolylineOptions())
                    .add(loopLatLng)
                    .add(new LatLng(
                            tmpLatOri.latitude + dLatDash, tmpLatOri.longitude
                            + dLngDash)).color(color)
                    .width(10));
            // Advances to the start of the next slot.
            tmpLatOri = new LatLng(tmpLatOri.latitude + dLatDash, tmpLatOri.longitude + dLngDash);
        }
    }

    /**
     * Builds the pages of route buttons. Page one holds route groups 0 to 2; when there are more
     * than three groups, page two holds groups 3 to 5, and groups past the sixth get no button.
     * Each button shows its group's travel time; a tap opens the loading dialog, selects that
     * group after 500 ms and highlights the button. Group 0 is selected automatically after one
     * second.
     */
    private void initViewPager() {
        View view1 = LayoutInflater.from(activity).inflate(R.layout.page_view_content,null);
        TextView text1 = (TextView)view1.findViewById(R.id.text1);
        TextView text2 = (TextView)view1.findViewById(R.id.text2);
        TextView text3 = (TextView)view1.findViewById(R.id.text3);
        ImageView arrowPrev1 = (ImageView)view1.findViewById(R.id.arrowPrev);
        ImageView arrowNext1 = (ImageView)view1.findViewById(R.id.arrowNext);
        arrowPrev1.setVisibility(View.GONE);
        arrowNext1.setVisibility(View.GONE);

        // The starting backgrounds follow the group count: a filled slot is unselected (false), an
        // empty slot has no background (null), and the first button starts highlighted. For two
        // groups that gives (true, false, null).
        if(resultTravelPlan.getRouteGroups().size() == 1) {
            changeResultBtnBackground(text1, text2, text3, true, null, null);
        } else if(resultTravelPlan.getRouteGroups().size() == 2) {
            changeResultBtnBackground(text1, text2, text3, true, false, null);
        } else if(resultTravelPlan.getRouteGroups().size() == 3) {
            changeResultBtnBackground(text1, text2, text3, true, false, false);
        }

        for (int i = 0; i < resultTravelPlan.getRouteGroups().size(); i++) {
            if (i == 0) {
                final int pos = i;

                text1.setText(resultTravelPlan.getRouteGroups().get(i).getTravelTime());
                text1.setTextSize(17);
                text1.setPadding(0, 2, 0, 2);

                // A tap redraws the highlight for the whole page and sets this text black and the
                // others white; the selection itself happens after a 500 ms delay on the main
                // thread.
                text1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLoading();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectResult(resultTravelPlan.getRouteGroups().get(pos));
                            }
                        }, 500);

                        if(resultTravelPlan.getRouteGroups().size() == 1) {
                            changeResultBtnBackground(text1, text2, text3, true, null, null);
                        } else if(resultTravelPlan.getRouteGroups().size() == 2) {
                            changeResultBtnBackground(text1, text2, text3, true, false, null);
                        } else if(resultTravelPlan.getRouteGroups().size() == 3) {
                            changeResultBtnBackground(text1, text2, text3, true, false, false);
                        }

                        text1.setTextColor(Color.BLACK);
                        text2.setTextColor(Color.WHITE);
                        text3.setTextColor(Color.WHITE);
                    }
                });
            } else if (i == 1) {
                final int pos = i;

                text2.setText(resultTravelPlan.getRouteGroups().get(i).getTravelTime());
                text2.setTextSize(17);
                text2.setPadding(0, 2, 0, 2);
                text2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLoading();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectResult(resultTravelPlan.getRouteGroups().get(pos));
                            }
                        }, 500);

                        if(resultTravelPlan.getRouteGroups().size() == 2) {
                            changeResultBtnBackground(text1, text2, text3, false, true, null);
                        } else if(resultTravelPlan.getRouteGroups().size() == 3) {
                            changeResultBtnBackground(text1, text2, text3, false, true, false);
                        }

                        text1.setTextColor(Color.WHITE);
                        text2.setTextColor(Color.BLACK);
                        text3.setTextColor(Color.WHITE);
                    }
                });
            } else if (i == 2) {
                final int pos = i;

                text3.setText(resultTravelPlan.getRouteGroups().get(i).getTravelTime());
                text3.setTextSize(17);
                text3.setPadding(0, 2, 0, 2);
                text3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLoading();

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectResult(resultTravelPlan.getRouteGroups().get(pos));
                            }
                        }, 500);

                        if(resultTravelPlan.getRouteGroups().size() == 3) {
                            changeResultBtnBackground(text1, text2, text3, false, false, true);
                        }

                        text1.setTextColor(Color.WHITE);
                        text2.setTextColor(Color.WHITE);
                        text3.setTextColor(Color.BLACK);
                    }
                });
            }
        }

        // Moves the pager to the second page when one exists.
        arrowNext1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pageList != null && pageList.size() > 1) {
                    resultScrollView.setCurrentItem(1);
                }
            }
        });

        pageList = new ArrayList<>();
        pageList.add(view1);

        // A second page exists only for four or more route groups; it has a back arrow and no next
        // arrow.
        if(resultTravelPlan.getRouteGroups() != null && resultTravelPlan.getRouteGroups().size() > 3) {
            arrowNext1.setVisibility(View.VISIBLE);

            View view2 = LayoutInflater.from(activity).inflate(R.layout.page_view_content,null);
            TextView text2_1 = (TextView)view2.findViewById(R.id.text1);
            TextView text2_2 = (TextView)view2.findViewById(R.id.text2);
            TextView text2_3 = (TextView)view2.findViewById(R.id.text3);

            // Page two starts with none of its buttons highlighted, since the automatic choice is
            // group 0 on page one.
            if(resultTravelPlan.getRouteGroups().size() == 4) {
                changeResultBtnBackground(text2_1, text2_2, text2_3, false, null, null);
            } else if(resultTravelPlan.getRouteGroups().size() == 5) {
                changeResultBtnBackground(text2_1, text2_2, text2_3, false, false, null);
            } else if(resultTravelPlan.getRouteGroups().size() == 6) {
                changeResultBtnBackground(text2_1, text2_2, text2_3, false, false, false);
            }

            for (int i = 3; i < resultTravelPlan.getRouteGroups().size(); i++) {
                if (i == 3) {
                    final int pos = i;

                    text2_1.setText(resultTravelPlan.getRouteGroups().get(i).getTravelTime());
                    text2_1.setTextSize(17);
                    text2_1.setPadding(0, 2, 0, 2);
                    text2_1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLoading();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    selectResult(resultTravelPlan.getRouteGroups().get(pos));
                                }
                            }, 500);

                            if(resultTravelPlan.getRouteGroups().size() == 4) {
                                changeResultBtnBackground(text2_1, text2_2, text2_3, true, null, null);
                            } else if(resultTravelPlan.getRouteGroups().size() == 5) {
                                changeResultBtnBackground(text2_1, text2_2, text2_3, true, false, null);
                            } else if(resultTravelPlan.getRouteGroups().size() == 6) {
                                changeResultBtnBackground(text2_1, text2_2, text2_3, true, false, false);
                            }

                            text2_1.setTextColor(Color.BLACK);
                            text2_2.setTextColor(Color.WHITE);
                            text2_3.setTextColor(Color.WHITE);
                        }
                    });
                } else if (i == 4) {
                    final int pos = i;

                    text2_2.setText(resultTravelPlan.getRouteGroups().get(i).getTravelTime());
                    text2_2.setTextSize(17);
                    text2_2.setPadding(0, 2, 0, 2);
                    text2_2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLoading();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    selectResult(resultTravelPlan.getRouteGroups().get(pos));
                                }
                            }, 500);

                            if(resultTravelPlan.getRouteGroups().size() == 5) {
                                changeResultBtnBackground(text2_1, text2_2, text2_3, false, true, null);
                            } else if(resultTravelPlan.getRouteGroups().size() == 6) {
                                changeResultBtnBackground(text2_1, text2_2, text2_3, false, true, false);
                            }

                            text2_1.setTextColor(Color.WHITE);
                            text2_2.setTextColor(Color.BLACK);
                            text2_3.setTextColor(Color.WHITE);
                        }
                    });
                } else if (i == 5) {
                    final int pos = i;

                    text2_3.setText(resultTravelPlan.getRouteGroups().get(i).getTravelTime());
                    text2_3.setTextSize(17);
                    text2_3.setPadding(0, 2, 0, 2);
                    text2_3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLoading();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    selectResult(resultTravelPlan.getRouteGroups().get(pos));
                                }
                            }, 500);

                            if(resultTravelPlan.getRouteGroups().size() == 6) {
                                changeResultBtnBackground(text2_1, text2_2, text2_3, false, false, true);
                            }

                            text2_1.setTextColor(Color.WHITE);
                            text2_2.setTextColor(Color.WHITE);
                            text2_3.setTextColor(Color.BLACK);
                        }
                    });
                }
            }

            ImageView arrowPrev2 = (ImageView)view2.findViewById(R.id.arrowPrev);
            ImageView arrowNext2 = (ImageView)view2.findViewById(R.id.arrowNext);
            arrowNext2.setVisibility(View.GONE);

            // Returns the pager to page one.
            arrowPrev2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(pageList != null && pageList.size() > 0) {
                        resultScrollView.setCurrentItem(0);
                    }
                }
            });

            pageList.add(view2);
        }

        // The pager's content is replaced with pageList each time results arrive.
        resultScrollView.setAdapter(new ResultItemPagerAdapter(pageList));

        // The first route is selected 1000 ms later on the main thread; this step and selectResult
        // close the loading dialog that runThread opened.
        if(resultTravelPlan.getRouteGroups() != null && resultTravelPlan.getRouteGroups().size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectResult(resultTravelPlan.getRouteGroups().get(0));
                    dismissLoading();
                }
            }, 1000);
        }
    }

    /**
     * Sets each button's background from its state: null removes the background for an unused
     * slot, true uses rect_shap_white_new for the selected route and false uses rect_shap_white.
     * Boxed Booleans let a slot be null.
     */
    private void changeResultBtnBackground(TextView text1, TextView text2, TextView text3, Boolean state1, Boolean state2, Boolean state3) {
        if(state1 == null) {
            text1.setBackground(null);
        } else if(state1) {
            text1.setBackgroundResource(R.drawable.rect_shap_white_new);
        } else {
            text1.setBackgroundResource(R.drawable.rect_shap_white);
        }

        if(state2 == null) {
            text2.setBackground(null);
        } else if(state2) {
            text2.setBackgroundResource(R.drawable.rect_shap_white_new);
        } else {
            text2.setBackgroundResource(R.drawable.rect_shap_white);
        }

        if(state3 == null) {
            text3.setBackground(null);
        } else if(state3) {
            text3.setBackgroundResource(R.drawable.rect_shap_white_new);
        } else {
            text3.setBackgroundResource(R.drawable.rect_shap_white);
        }
    }

    /**
     * Chooses between marking the chosen points and searching. If either input is blank, or either
     * location lacks coordinates or content, the result area is hidden, each known place that is
     * not YOUR_LOCATION_NAME gets a marker, and the camera moves to each known place, the end last
     * so its move is the one that stays. Otherwise startPoint and endPoint are updated, the sheet
     * is collapsed and runThread starts the query.
     */
    private void resultAreaCheckShow() {
        hideKeyboard();

        if(startOrEndPoint != null) {
            // startOrEndPoint holds only the most recent marker from this method, so that marker
            // is removed before new ones are added.
            startOrEndPoint.remove();
        }

        if(startInput.getText().toString().trim().equals("") || endInput.getText().toString().trim().equals("")
                || startLocation == null || startLocation.getLat() == null || startLocation.getLon() == null || startLocation.getContent() == null
                || endLocation == null || endLocation.getLat() == null || endLocation.getLon() == null || endLocation.getContent() == null) {
            resultScrollView.setVisibility(View.GONE);
            hintTextView.setVisibility(View.GONE);

            if(startLocation != null && startLocation.getLat() != null && startLocation.getLon() != null) {
                LatLng latlng = new LatLng(startLocation.getLat(), startLocation.getLon());

                if(startLocation.getContent() != null && !startLocation.getContent().trim().equals(YOUR_LOCATION_NAME)) {
                    Bitmap smallMarker = null;
                    BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_start_spot);

                    int height = 35;
                    int width = 35;

                    Bitmap b = bitmapdraw.getBitmap();
                    smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

                    // The icon is the start marker layout rendered to a bitmap, the same image
                    // drawPoint uses for type 1.
                    View markerV = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_map_marker_layout, null);
                    startOrEndPoint = map.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerV))));
                }

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
            }

            if(endLocation != null && endLocation.getLat() != null && endLocation.getLon() != null) {
                LatLng latlng = new LatLng(endLocation.getLat(), endLocation.getLon());

                if(endLocation.getContent() != null && !endLocation.getContent().trim().equals(YOUR_LOCATION_NAME)) {
                    Bitmap smallMarker;
                    BitmapDrawable bitmapdraw = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_end_spot);

                    int height = 50;
                    int width = 50;

                    Bitmap b = bitmapdraw.getBitmap();
                    smallMarker = Bitmap.createScaledBitmap(b, width, height, false);

                    // The icon is the end marker layout rendered to a bitmap, the same image
                    // drawPoint uses for type 2.
                    View markerV = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_map_marker_layout_end, null);
                    startOrEndPoint = map.addMarker(new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this, markerV))));
                }

                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
            }
        } else {
            // Both inputs and locations are complete here, so the points are rebuilt for
            // selectResult's camera fit and the sheet is reset before the new query.
            startPoint = new LatLng(startLocation.getLat(), startLocation.getLon());
            endPoint = new LatLng(endLocation.getLat(), endLocation.getLon());

            initBottomSheetState();
            runThread();
        }
    }

    /**
     * Renders an inflated view to a bitmap for use as a marker icon. The view gets wrap-content
     * params, is measured and laid out against the screen size, then is drawn onto an ARGB_8888
     * bitmap of its measured size. The context must be an Activity, since it is cast to reach the
     * window manager.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();

        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    private void setEvent() {
        StreetViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a long-press marker the button does nothing.
                if(longClickMarker != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("TitleName", "Transit");
                    bundle.putDouble("lng", longClickMarker.getPosition().longitude);
                    bundle.putDouble("lat", longClickMarker.getPosition().latitude);
                    intent.putExtras(bundle);
                    intent.setClass(activity, ShowWebStreetView.class);
                    startActivity(intent);
                }
            }
        });

        closeNearByPointImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the facility layer and its icon, then replays the last camera position so
                // markers are added or removed at once.
                if(isNearByFacilityShow) {
                    isNearByFacilityShow = false;
                    closeNearByPointImgBtn.setImageResource(R.drawable.close_near_by_point);
                } else {
                    isNearByFacilityShow = true;
                    closeNearByPointImgBtn.setImageResource(R.drawable.open_near_by_point);
                }

                if(nowCameraPosition != null) {
                    mapCameraChangeAction(nowCameraPosition);
                }
            }
        });

        addCalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar entry uses the end input's text as its address and getNote's step
                // list as its note.
                String title = "Trip Planner";
                getNote();
                Bundle bundle = new Bundle();
                Intent intent = new Intent();

                bundle.putString("title", title);
                bundle.putString("addr", endInput.getText().toString());
                bundle.putString("note", getNote());

                intent.setClass(activity, CalActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        addPocketBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePocketTravel();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewMapActivity.this.finish();
            }
        });

        busBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each mode toggle flips its flag and swaps which of its icon and text is visible.
                // It then repeats the search when both inputs hold text, so the new type value
                // takes effect.
                if(busBtnState) {
                    busBtnState = false;
                    busBtnText.setVisibility(View.GONE);
                    busBtn.setVisibility(View.VISIBLE);

                    ToastUtil.showShortToast(activity, "Cancel Bus");
                } else {
                    busBtnState = true;
                    busBtnText.setVisibility(View.VISIBLE);
                    busBtn.setVisibility(View.GONE);

                    ToastUtil.showShortToast(activity, "Select Bus");
                }

                beforeSearchCkeckAction();
            }
        });

        trainBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(trainBtnState) {
                    trainBtnState = false;
                    trainBtnText.setVisibility(View.GONE);
                    trainBtn.setVisibility(View.VISIBLE);

                    ToastUtil.showShortToast(activity, "Cancel Train");
                } else {
                    trainBtnState = true;
                    trainBtnText.setVisibility(View.VISIBLE);
                    trainBtn.setVisibility(View.GONE);

                    ToastUtil.showShortToast(activity, "Select Train");
                }

                beforeSearchCkeckAction();
            }
        });

        mrtBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mrtBtnState) {
                    mrtBtnState = false;
                    mrtBtnText.setVisibility(View.GONE);
                    mrtBtn.setVisibility(View.VISIBLE);

                    ToastUtil.showShortToast(activity, "Cancel MRT");
                } else {
                    mrtBtnState = true;
                    mrtBtnText.setVisibility(View.VISIBLE);
                    mrtBtn.setVisibility(View.GONE);

                    ToastUtil.showShortToast(activity, "Select MRT");
                }

                beforeSearchCkeckAction();
            }
        });

        openBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // behavior stays null until setBottomSheetBehavior runs on the first result.
                if(behavior != null) changeBottomSheetState();
            }
        });

        closeBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeBottomSheetState();
            }
        });

        // Swaps the start and end locations by reference and refreshes, which rewrites both inputs
        // and searches again; both inputs must already hold text.
        changeDistBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(startInput.getText().toString().trim().equals("")) {
                    ToastUtil.showShortToast(activity, "not input starting point");
                } else if(endInput.getText().toString().trim().equals("")) {
                    ToastUtil.showShortToast(activity, "not input end point");
                } else {
                    SearchLocation temp = new SearchLocation();

                    temp = startLocation;

                    startLocation = endLocation;
                    endLocation = temp;

                    refreshStartOrEndPlace();
                }
            }
        });

        // Both inputs open ChoicePlaceActivity instead of taking typed text; onActivityResult
        // reads an isFromStartInput value from the result to decide which place to update.
        startInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("taipei app", "startInput click!");
                Intent intent = new Intent();
                intent.setClass(NewMapActivity.this, ChoicePlaceActivity.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromStartInput",true);
                intent.putExtras(bundle);

                startActivityForResult(intent, CHOICE_PLACE);
            }
        });

        endInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("taipei app", "endInput onClick!");

                Intent intent = new Intent();
                intent.setClass(NewMapActivity.this, ChoicePlaceActivity.class);

                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromStartInput",false);
                intent.putExtras(bundle);

                startActivityForResult(intent, CHOICE_PLACE);
            }
        });
    }

    /**
     * Re-runs the place refresh, and with it the search, only when both inputs hold non-blank
     * text.
     */
    private void beforeSearchCkeckAction() {
        if(!startInput.getText().toString().trim().equals("") && !endInput.getText().toString().trim().equals("")) {
            refreshStartOrEndPlace();
        }
    }

    /**
     * Resets the sheet to its small collapsed height before a new search; does nothing before the
     * first result has built the behaviour.
     */
    private void initBottomSheetState() {
        if(behavior != null) {
            behavior.setPeekHeight(peekHeight);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Cycles the sheet from collapsed at the small height to collapsed at the large height to
     * expanded; from any other state it goes back to the small collapsed height. With measured
     * heights of 120 and 435 px, a first call at 120 sets 435 and the next call expands. behavior
     * must already be set.
     */
    private void changeBottomSheetState() {
        if(behavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
            int tempPeekHeight = behavior.getPeekHeight();
            if(tempPeekHeight == peekHeight) {
                behavior.setPeekHeight(peekHeight2);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            } else {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else {
            behavior.setPeekHeight(peekHeight);
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Acts only when a location permission is granted: it turns on the blue location dot without
     * its button or the zoom controls, and installs the camera and long-press listeners. Without
     * permission these listeners never exist, so nearby facilities are never drawn and the street
     * view button never appears.
     */
    private void initGoogleMap() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // Kept so the nearby toggle can replay it.
                    nowCameraPosition = cameraPosition;
                    mapCameraChangeAction(cameraPosition);
                }
            });

            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latlng) {
                    // Only one long-press marker exists at a time; its title is the English
                    // reverse-geocoded address, looked up on the main thread.
                    if(longClickMarker != null) {
                        longClickMarker.remove();
                    }

                    MarkerOptions markerOpt = new MarkerOptions();
                    markerOpt.position(latlng);
                    markerOpt.title(getAddressStr(latlng));
                    markerOpt.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                    markerOpt.draggable(true);
                    longClickMarker = map.addMarker(markerOpt);

                    StreetViewBtn.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Redraws nearby facility markers through MapPointUtil. With the layer off, the saved markers
     * are removed and none are added. With it on, the search centres on the camera target, or on
     * endPoint once after selectResult; the old markers are removed before the new set is placed
     * and saved.
     */
    private void mapCameraChangeAction(CameraPosition cameraPosition) {
        if(!isNearByFacilityShow) {
            if (mMarkerList != null) {
                for (Marker markerItem : mMarkerList) {
                    markerItem.remove();
                }
            }
        } else {
            if(isNearPointShowOnCenter) {
                LatLng screenCentreLatLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
                mMapPointUtil = new MapPointUtil(activity, map, screenCentreLatLng, CommonUtil.MAP_POINTS_TYPE_NOT_UBIKE);

                if (mMarkerList != null) {
                    for (Marker markerItem : mMarkerList) {
                        markerItem.remove();
                    }
                }

                mMapPointUtil.setMapPointsOnMapView();

                saveMarkerList(mMapPointUtil.getMarkerList());
            } else {
                // The flag is reset first, so only this one camera change uses the end point.
                isNearPointShowOnCenter = true;
                LatLng screenCentreLatLng = new LatLng(endPoint.latitude, endPoint.longitude);
                mMapPointUtil = new MapPointUtil(activity, map, screenCentreLatLng, CommonUtil.MAP_POINTS_TYPE_NOT_UBIKE);

                if (mMarkerList != null) {
                    for (Marker markerItem : mMarkerList) {
                        markerItem.remove();
                    }
                }

                mMapPointUtil.setMapPointsOnMapView();

                saveMarkerList(mMapPointUtil.getMarkerList());
            }

        }
    }

    private void saveMarkerList(List<Marker> list) {
        mMarkerList = list;
    }

    /**
     * Writes each location's content into its input when present, then lets resultAreaCheckShow
     * mark the points or search. Every path that changes a place ends here.
     */
    private void refreshStartOrEndPlace() {
        if(startLocation != null && startLocation.getContent() != null) {
            startInput.setText(startLocation.getContent());
        }

        if(endLocation != null && endLocation.getContent() != null) {
            endInput.setText(endLocation.getContent());
        }
        resultAreaCheckShow();
    }

    /**
     * Appends the current route group to the list kept by PocketTravelSharedPreference and writes
     * the list back. Each tap appends another copy, and with no route selected the empty group
     * from onCreate is stored.
     */
    private void savePocketTravel() {
        List<RouteGroup> pocketTravelList;
        pocketTravelList = mPrefsPocket.getFavorites(activity);

        if (pocketTravelList != null && pocketTravelList.size() > 0) {
            pocketTravelList.add(selectResultObj);
        } else {
            pocketTravelList = new ArrayList<RouteGroup>();
            pocketTravelList.add(selectResultObj);
        }

        mPrefsPocket.saveFavorites(activity, pocketTravelList);

        ToastUtil.showLongToast(activity, "Add trip to pocket success!");
    }

    /**
     * Applies a place chosen in ChoicePlaceActivity, picking the case from the "position" extra.
     * "pos1" uses the device position with YOUR_LOCATION_NAME and a geocoded address; "pos3" uses
     * the returned coordinates labelled with their geocoded address; "other" uses them with the
     * returned addressName. A cancelled result does nothing, and an unknown position value changes
     * no place but still refreshes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOICE_PLACE:
                    if(data.getExtras().getString("position", "").equals("pos1")) {
                        double lat = data.getExtras().getDouble("lat", 0);
                        double lng = data.getExtras().getDouble("lng", 0);

                        // A missing isFromStartInput flag defaults to true, so the choice is applied
                        // to the start.
                        if(data.getExtras().getBoolean("isFromStartInput", true)) {
                            // For the start, the device position comes from GoogleMapUtil; the end
                            // branch below uses the UserLat and UserLong saved at launch.
                            startLocation.setContent(YOUR_LOCATION_NAME);
                            startLocation.setLat(GoogleMapUtil.latitude);
                            startLocation.setLon(GoogleMapUtil.longitude);

                            LatLng latlng = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
                            String address = getAddressStr(latlng);
                            startLocation.setAddr(address);
                        } else {
                            endLocation.setContent(YOUR_LOCATION_NAME);
                            endLocation.setLat(UserLat);
                            endLocation.setLon(UserLong);

                            LatLng latlng = new LatLng(UserLat, UserLong);
                            String address = getAddressStr(latlng);
                            endLocation.setAddr(address);
                        }
                    } else if(data.getExtras().getString("position", "").equals("pos3")) {
                        double lat = data.getExtras().getDouble("lat", 0);
                        double lng = data.getExtras().getDouble("lng", 0);

                        LatLng latlng = new LatLng(lat, lng);
                        String address = getAddressStr(latlng);

                        if(data.getExtras().getBoolean("isFromStartInput", true)) {
                            startLocation.setContent(address);
                            startLocation.setLat(lat);
                            startLocation.setLon(lng);
                        } else {
                            endLocation.setContent(address);
                            endLocation.setLat(lat);
                            endLocation.setLon(lng);
                        }
                    } else if(data.getExtras().getString("position", "").equals("other")) {
                        String addressName = data.getExtras().getString("addressName", "");
                        double lat = data.getExtras().getDouble("lat", 0);
                        double lng = data.getExtras().getDouble("lng", 0);

                        LatLng latlng = new LatLng(lat, lng);

                        if(data.getExtras().getBoolean("isFromStartInput", true)) {
                            startLocation.setContent(addressName);
                            startLocation.setLat(lat);
                            startLocation.setLon(lng);
                        } else {
                            endLocation.setContent(addressName);
                            endLocation.setLat(lat);
                            endLocation.setLon(lng);
                        }
                    }

                    refreshStartOrEndPlace();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Other keys, and Back while the sheet is not expanded, go to the superclass.
        boolean _switch = true;

        // On Back, an expanded sheet is collapsed to the small peek instead of the
        // activity being closed.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (behavior != null && behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                behavior.setPeekHeight(peekHeight);
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                _switch = false;
            } else {
                _switch = super.onKeyDown(keyCode, event);
            }
        } else {
            _switch = super.onKeyDown(keyCode, event);
        }

        return _switch;
    }

    /**
     * Hides the soft keyboard only when some view has focus, since that view's window token is
     * needed.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();

        if(view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Reverse-geocodes with the Taiwan locale and returns the first address line of the first
     * match, or an empty string when the lookup throws an IOException or finds nothing. The lookup
     * runs on the calling thread.
     */
    private String getAddress(LatLng latlng) {
        List<Address> addresses = null;
        Geocoder geocoder;
        geocoder = new Geocoder(this, Locale.TAIWAN);

        try {
            addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String address = "";
        String city = "";
        String state = "";
        String country = "";
        String zip = "";
        String featureName = "";

        if (addresses != null && addresses.size() > 0) {
            address = addresses.get(0).getAddressLine(0);
            city = addresses.get(0).getLocality();
            state = addresses.get(0).getAdminArea();
            country = addresses.get(0).getCountryName();
            zip = addresses.get(0).getPostalCode();
            featureName = addresses.get(0).getFeatureName();
        }

        return address;
    }

    /**
     * Looks up the sheet and sets its two collapsed heights from measured bars. The small height
     * is the bottom bar plus 20 px and the large one adds the info bar and 135 px, so bars of 100
     * and 200 px give 120 and 435. The bars must already be laid out; handler calls this when a
     * result arrives.
     */
    private void setBottomSheetBehavior() {
        nestedScrollView = (RelativeLayout)findViewById(R.id.bottom_sheet);

        peekHeight = originBottomBar.getHeight()+20;
        peekHeight2 = originBottomBar.getHeight() + infoBar.getHeight() + 135;

        behavior = CustomBottomSheetBehavior.from(nestedScrollView);
        behavior.setPeekHeighInitial(peekHeight,peekHeight2);

        behavior.setBottomSheetCallback(new CustomBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The top bar fades in past 70 % of the slide and out below 30 %; between those
                // values it keeps its current state.
                if(slideOffset > 0.7) {
                    crossfadein();
                } else if(slideOffset < 0.3) {
                    crossfadeout();
                }
            }
        });
    }

    /**
     * Fades the search result top bar in over the platform's short animation time.
     */
    private void crossfadein() {
        int mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        searchResultTopBar.setAlpha(0f);
        searchResultTopBar.setVisibility(View.VISIBLE);

        // Animate the content view to 100% opacity, and clear any animation
        // listener set on the view.
        searchResultTopBar.animate()
                .alpha(1f)
                .setDuration(mShortAnimationDuration)
                .setListener(null);
    }

    /**
     * Fades the top bar out over the same short time and removes it from the layout when the fade
     * ends.
     */
    private void crossfadeout() {
        int mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        // Animate the top bar to 0% opacity. After the animation ends,
        // set its visibility to GONE.
        searchResultTopBar.animate()
                .alpha(0f)
                .setDuration(mShortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchResultTopBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Builds a plain text summary of the selected route for the calendar note. Each route point
     * adds a name line, a " |  " spacer, a line that depends on its type and another spacer. The
     * first point is labelled as the start with its start name, the last as the end with its
     * detail, and the others show their start name. Type "1" lists each bus's car number, time and
     * station; types "0", "2" and "8" add the detail; other types add nothing between the spacers.
     */
    private String getNote() {
        String note = "";

        if(selectResultObj == null) {
            note = "";
        } else {
            for(int i = 0; i < selectResultObj.getRoutePoints().size(); i++) {
                if(i == 0) {
                    note = note + "起點(" + selectResultObj.getRoutePoints().get(i).getStartName() + ")\n";
                } else if(i == selectResultObj.getRoutePoints().size() - 1) {
                    note = note + "終點(" + selectResultObj.getRoutePoints().get(i).getDetail() + ")\n";
                } else {
                    note = note + selectResultObj.getRoutePoints().get(i).getStartName() + "\n";
                }

                note = note + " |  \n";

                if(selectResultObj.getRoutePoints().get(i).getType().equals("0")) {
                    note = note + " |  " + selectResultObj.getRoutePoints().get(i).getDetail() + "\n";
                } else if(selectResultObj.getRoutePoints().get(i).getType().equals("1")) {
                    if(selectResultObj.getRoutePoints().get(i).getBus() != null && selectResultObj.getRoutePoints().get(i).getBus().size() > 0) {
                        for(Bus item : selectResultObj.getRoutePoints().get(i).getBus()) {
                            note = note + " |  " + item.getCarNo() + "\n";
                            note = note + " |  " + item.getTime() + "到達" + item.getFormStation() + "\n";
                        }
                    }
                } else if(selectResultObj.getRoutePoints().get(i).getType().equals("2")) {
                    note = note + " |  " + selectResultObj.getRoutePoints().get(i).getDetail() + "\n";
                } else if(selectResultObj.getRoutePoints().get(i).getType().equals("8")) {
                    note = note + " |  " + selectResultObj.getRoutePoints().get(i).getDetail() + "\n";
                }

                note = note + " |  \n";
            }
        }

        return note;
    }

    /**
     * Reverse-geocodes in English and returns the first match's first address line. It returns an
     * empty string when that line is null, the lookup throws an IOException or nothing is found.
     * The lookup is synchronous and every caller here is on the main thread.
     */
    private String getAddressStr(LatLng latlng) {
        List<Address> addresses = null;
        Geocoder geocoder;
        geocoder = new Geocoder(this, Locale.ENGLISH);

        try {
            addresses = geocoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String address = "";
        String city = "";
        String state = "";
        String country = "";
        String zip = "";
        String featureName = "";

        if (addresses != null && addresses.size() > 0) {
            address = addresses.get(0).getAddressLine(0);
            if(address != null) {
                return address;
            } else {
                city = addresses.get(0).getLocality();
                state = addresses.get(0).getAdminArea();
                country = addresses.get(0).getCountryName();
                zip = addresses.get(0).getPostalCode();
                featureName = addresses.get(0).getFeatureName();
            }
        }

        return "";
    }
}
