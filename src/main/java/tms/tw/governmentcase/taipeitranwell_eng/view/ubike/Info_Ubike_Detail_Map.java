/*
 * Shows a full-screen map of bike-share stations from CommonUtil.bikeList. Each station is
 * coloured by whether bikes and parking spaces are free, and optional point layers come from
 * CommonUtil.ubikeMapList, switched on and off by a six-entry flag array. onCreate runs a fixed
 * sequence: resources and default flags, then the map and location marker, button handlers,
 * station markers, map callbacks, and last the MRT layer that starts enabled. Every marker carries
 * its kind in its title and its data as a comma-joined snippet, which the map callbacks split
 * apart again to fill the popup, open the station detail screen or show a page in a WebView
 * dialog. The layer dialog edits the shared flag array through LayersAdapter, and its OK button
 * clears the map and redraws every marker from those flags.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.ubike;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.IntentFacade;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.impl.IntentImpl;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GoogleMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.google.DirectionMainData;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.Result2;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.UbikeMapVo;

public class Info_Ubike_Detail_Map extends FragmentActivity {

    private GoogleMap map;
    private Result2 retVal = new Result2();
    private Message msg;
    /**
     * Centre of the last district picked in SetDistAlert.
     */
    private double CenterLat, CenterLong;
    private ImageView RightMapFunBtn01,RightMapFunBtn02,RightMapFunBtn03;
    private ImageView LeftMapFunBtn01,LeftMapFunBtn02;
    private String[] DistArray,LayersItemArray,BikeItemArray;
    private Polyline polyline;
    private LayersAdapter layersAdapter;
    Activity activity = this;
    protected IntentFacade intentUtil = new IntentImpl(this);
    private List<DirectionMainData> directionApiList = new ArrayList<>();
    PolylineOptions polyLineOptions = new PolylineOptions();
    /**
     * Points for zoomInMap to fit on screen.
     */
    private LatLngBounds.Builder builder = new LatLngBounds.Builder();
    LatLng oneZeroOne;
    LatLng banqiao;
    LatLng bikeStation;

    /**
     * One flag per layer, indexed as listed in SetLayersShow; the layer dialog writes them and
     * each redraw reads them.
     */
    private boolean[] isClickLayers = new boolean[6];
    /**
     * Custom marker for the device position, kept so moveToMyLocation can remove it before placing
     * a new one.
     */
    private Marker myLocationMarker;
    /** A station name may hold commas, so only the last six commas of a snippet separate fields. */
    private static final String SNIPPET_FIELD_SEPARATOR = ",(?=(?:[^,]*,){0,5}[^,]*$)";

    /**
     * Screen height and width in pixels, set in init and used to size the image dialog.
     */
    protected int vHeight,vWidth;

    /**
     * The order matters: init must set isClickLayers before initMRTmarker reads it, and findView
     * must assign map before any marker or listener is added. LoadUbikeList runs before
     * initMRTmarker so CommonUtil.ubikeMapList is filled when it is scanned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ubike_detail_all_map_page);
        init();
        findView();
        setOnClick();
        AddAllUbikeMarker();
        customGoogleMap();
        CommonUtil.LoadUbikeList(activity);
        initMRTmarker();
    }

    /**
     * Draws the starting layer: one marker for each CommonUtil.ubikeMapList entry of kind "MRT",
     * and only while isClickLayers[5] is set, which init does by default. Other layers are drawn
     * only by SetLayersShow after the layer dialog's OK. Lat and lon strings go through
     * Double.parseDouble, so a non-numeric value throws NumberFormatException.
     */
    private void initMRTmarker(){
        List<UbikeMapVo> tempUbikeMapList = new ArrayList<>();
        for(int k=0;k<CommonUtil.ubikeMapList.size();k++){
            if(isClickLayers[5] && CommonUtil.ubikeMapList.get(k).getKindE().equals("MRT")){
                tempUbikeMapList.add(CommonUtil.ubikeMapList.get(k));
            }
        }
        for(int i=0;i<tempUbikeMapList.size();i++){
            LatLng latLng = new LatLng(Double.parseDouble(tempUbikeMapList.get(i).getLat()),
                    Double.parseDouble(tempUbikeMapList.get(i).getLon()));
            if(tempUbikeMapList.get(i).getKindE().equals("MRT")){
                addMarkerForMRT(latLng,tempUbikeMapList.get(i));
            }
        }
    }

    /**
     * Installs three map callbacks. Each one switches on the marker title set by the addMarkerFor
     * methods and reads snippet fields by position, so the field order written there and the
     * indices read here must stay in step.
     */
    private void customGoogleMap(){
        //自定義Infowindow
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter(){

            // Returning null keeps the default window frame and makes the map ask getInfoContents
            // for the inner view.
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker arg0) {
                View v = getLayoutInflater().inflate(R.layout.windowlayout, null);
                // For a station snippet "A, B,D,3,5,M,LA,LN" the separator skips the comma inside
                // the name and yields "A, B", "D", "3", "5", "M", "LA", "LN". A five-field layer
                // snippet with no commas in its names splits at all four commas.
                String[] dataArray = arg0.getSnippet().split(SNIPPET_FIELD_SEPARATOR);
                TextView title = (TextView) v.findViewById(R.id.title);
                TextView time = (TextView) v.findViewById(R.id.time);
                TextView Bicycle = (TextView) v.findViewById(R.id.bicycle);
                TextView Parking = (TextView) v.findViewById(R.id.parking);
                ImageView mapInfoBtn = (ImageView) v.findViewById(R.id.mapInfoBtn);
                // Station popups show the name, formatted date, bike count and parking count from
                // fields 0 to 3 and keep the info button. The layer kinds below reuse the same
                // layout, show only field 1 and hide everything else.
                if(arg0.getTitle().equals("Ubike")) {
                    title.setText(dataArray[0]);
                    time.setText("Update time:"+dataArray[1]);
                    Bicycle.setText("Bicycle:"+dataArray[2]);
                    Parking.setText("Parking:"+dataArray[3]);
                    mapInfoBtn.setVisibility(View.VISIBLE);
                } else if(arg0.getTitle().equals("MRT")) {
                    title.setText(dataArray[1]);
                    time.setVisibility(View.GONE);
                    Bicycle.setVisibility(View.GONE);
                    Parking.setVisibility(View.GONE);
                    mapInfoBtn.setVisibility(View.GONE);
                } else if(arg0.getTitle().equals("EvacuatingGate") || arg0.getTitle().equals("Overpass")) {
                    title.setText(dataArray[1]);
                    time.setVisibility(View.GONE);
                    Bicycle.setVisibility(View.GONE);
                    Parking.setVisibility(View.GONE);
                    mapInfoBtn.setVisibility(View.GONE);
                } else if(arg0.getTitle().equals("Attractions")) {
                    title.setText(dataArray[1]);
                    time.setVisibility(View.GONE);
                    Bicycle.setVisibility(View.GONE);
                    Parking.setVisibility(View.GONE);
                    mapInfoBtn.setVisibility(View.GONE);
                } else if(arg0.getTitle().equals("Bicycle rental")) {
                    title.setText(dataArray[1]);
                    time.setVisibility(View.GONE);
                    Bicycle.setVisibility(View.GONE);
                    Parking.setVisibility(View.GONE);
                    mapInfoBtn.setVisibility(View.GONE);
                } else {
                    // Any other title, such as "Enterance", returns null, so the map falls back to
                    // its default contents for that marker.
                    v = null;
                }
                return v;
            }

        });

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
            @Override
            public void onInfoWindowClick(Marker arg0) {
                // A station popup tap rebuilds a Result2 from fields 0 and 2 to 6. It passes the
                // raw mday from field 4, not the formatted date in field 1, and opens
                // Info_Ubike_Detail with it under the key "detailData".
                if (arg0.getTitle().equals("Ubike")) {
                    String[] dataArray = arg0.getSnippet().split(SNIPPET_FIELD_SEPARATOR);
                    Result2 retVal = new Result2();
                    retVal.setSnaen(dataArray[0]);
                    retVal.setSbi(dataArray[2]);
                    retVal.setBemp(dataArray[3]);
                    retVal.setMday(dataArray[4]);
                    retVal.setLat(dataArray[5]);
                    retVal.setLng(dataArray[6]);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detailData", retVal);
                    intentUtil.intentBundleStartToActivity(Info_Ubike_Detail.class, bundle);
                }
                if(arg0.getTitle().equals("Attractions") || arg0.getTitle().equals("Bicycle rental")){
                    // This split is on every comma, so field 2 is the English URL only when
                    // neither name field holds a comma.
                    String[] dataArray = arg0.getSnippet().split(",");
                    AddAlertWebView(dataArray[2]);
                }
            }});

        // Entrance markers open their URL as soon as the marker is tapped rather than from a
        // popup. Returning false still lets the map run its default tap handling of centring on
        // the marker and opening its info window.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker arg0) {
                if(arg0.getTitle().equals("Enterance")){
                    String[] dataArray = arg0.getSnippet().split(",");
                    AddAlertWebView(dataArray[2]);
                }
                return false;
            }
        });
    }

    /**
     * Builds a pick-list dialog from CommonUtil.countyList: index -1 lists county names, and any
     * other index lists that county's city names. With flag true this is the county step, and a
     * pick reopens this method with the chosen index and flag false. With flag false and
     * isSelectTown false, a pick animates the camera to zoom 15 on the place. A null or empty list
     * is loaded once first; if it stays empty, only a toast appears.
     */
    public void showCountyTownList(final int index, final boolean flag, final boolean isSelectTown){
        if(CommonUtil.countyList==null || CommonUtil.countyList.size()==0){
            CommonUtil.LoadCountyList(activity);
        }
        if(CommonUtil.countyList!=null && CommonUtil.countyList.size()>0){
            int listSize;
            if(index==-1){
                listSize = CommonUtil.countyList.size();
            }else{
                listSize = CommonUtil.countyList.get(index).getCityList().size();
            }
            String [] dataListArray = new String[listSize];
            if(index==-1){
                for(int i = 0;i<listSize;i++){
                    dataListArray[i] = CommonUtil.countyList.get(i).getCountyName();
                }
            }else{
                for(int i = 0;i<listSize;i++){
                    dataListArray[i] = CommonUtil.countyList.get(index).getCityList().get(i).getCityName();
                }
            }
            final CharSequence [] items = dataListArray;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if(flag){
                builder.setTitle("Select City");
            }else{
                builder.setTitle("Select Dist.");
            }
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    if(flag){
                        showCountyTownList(item,false,false);
                    }else{
                        if(!isSelectTown){

                            final LatLng tmplatLng;

                            // Item 0 takes the county's own coordinates, and any later item takes
                            // its city entry's. For example, item 2 in county 3 centres on
                            // countyList.get(3).getCityList().get(2).
                            if(item==0){
                                tmplatLng = new LatLng(Double.parseDouble(CommonUtil.countyList.get(index).getLat()),Double.parseDouble(CommonUtil.countyList.get(index).getLon()));
                            }else{
                                tmplatLng = new LatLng(Double.parseDouble(CommonUtil.countyList.get(index).getCityList().get(item).getLat()),Double.parseDouble(CommonUtil.countyList.get(index).getCityList().get(item).getLon()));
                            }
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(tmplatLng, 15));

                        }
                    }

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }else{
            Toast.makeText(activity, "目前查無行政區資料！", Toast.LENGTH_SHORT).show();
        }

    }




    /**
     * Adds one marker per station in the first entry of CommonUtil.bikeList and draws nothing
     * while bikeList is null. The sbi and bemp strings are parsed as integers, so a non-numeric
     * count throws NumberFormatException.
     */
    private void AddAllUbikeMarker()
    {
        int type;
        if(CommonUtil.bikeList != null) {
            List<Result2> ubikelist = CommonUtil.bikeList.get(0).getResult().getResults();
            for(int i = 0; i < ubikelist.size(); i++)
            {
                //getSbi:可借車位, getBemp:可停車位
                String CanStopped = ubikelist.get(i).bemp.toString();
                String CanBorrow = ubikelist.get(i).sbi.toString();
                // 3: bikes and parking, 2: no bikes, 1: no parking, 0: neither
                type = 3;
                if(Integer.parseInt(CanBorrow) <= 0)
                    type -= 1;
                if(Integer.parseInt(CanStopped) <= 0)
                    type -= 2;

                LatLng latLng = new LatLng(Double.parseDouble(ubikelist.get(i).getLat()),
                        Double.parseDouble(ubikelist.get(i).getLng()));
                addMarkerForUbike(latLng,type,ubikelist.get(i));
            }
        }
    }

    /**
     * Snippet fields in order are station name, reformatted mday, bike count, parking count, raw
     * mday, latitude and longitude. mday needs at least eight characters or substring throws;
     * "abcdefgh..." becomes "abcd/ef/gh". A type outside 0 to 3 sets no icon, so the marker keeps
     * the default pin.
     */
    private void addMarkerForUbike(LatLng latLng,int type,Result2 ubike){
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(latLng);
        markerOpt.title("Ubike");
        String d = ubike.getMday();
        markerOpt.snippet(ubike.getSnaen()+","+d.substring(0, 4)+"/"+d.substring(4, 6)+"/"+d.substring(6, 8)+","+ubike.getSbi()
                +","+ubike.getBemp()+","+ubike.getMday()+","+ubike.getLat()+","+ubike.getLng());
        markerOpt.visible(true);
        markerOpt.anchor(0.5f, 0.5f);
        if(type == 0){
            markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bike_gray));
        }
        if(type == 1){
            markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bike_red));
        }
        if(type == 2){
            markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bike_orange));
        }
        if(type == 3){
            markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bike_green));
        }
        map.addMarker(markerOpt);
    }
    /**
     * Renders a view off-screen into a bitmap of its measured size. context must be an Activity,
     * since it is cast to reach the window manager. The screen width and height are passed to
     * measure as raw specs; as plain pixel counts their mode bits are zero, which View.MeasureSpec
     * reads as UNSPECIFIED.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }

    /**
     * The six layer-marker methods share this pattern and differ only in title and icon. The
     * snippet is name, English name, English URL, latitude and longitude. The title drives popup
     * and click handling, and icon 0N matches row N-1 of the layer list.
     */
    private void addMarkerForOverpass(LatLng latLng,UbikeMapVo ubikeMapVo){
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(latLng);
        markerOpt.title("Overpass");
        markerOpt.snippet(ubikeMapVo.getName()+","+ubikeMapVo.getNameE()+","+ubikeMapVo.getUrlE()+
                ","+ubikeMapVo.getLat()+","+ubikeMapVo.getLon());
        markerOpt.visible(true);
        markerOpt.anchor(0.5f, 0.5f);

        markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_layers_01));

        map.addMarker(markerOpt);
    }
    /**
     * The title "Enterance" has no popup branch; its field-2 URL is opened by the marker click
     * listener instead.
     */
    private void addMarkerForEnterance(LatLng latLng,UbikeMapVo ubikeMapVo){
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(latLng);
        markerOpt.title("Enterance");
        markerOpt.snippet(ubikeMapVo.getName()+","+ubikeMapVo.getNameE()+","+ubikeMapVo.getUrlE()+
                ","+ubikeMapVo.getLat()+","+ubikeMapVo.getLon());
        markerOpt.visible(true);
        markerOpt.anchor(0.5f, 0.5f);

        markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_layers_02));

        map.addMarker(markerOpt);
    }
    /**
     * Shows field 1 in its popup, and a popup tap opens field 2 in a WebView dialog.
     */
    private void addMarkerForBicycleRental(LatLng latLng,UbikeMapVo ubikeMapVo){
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(latLng);
        markerOpt.title("Bicycle rental");
        markerOpt.snippet(ubikeMapVo.getName()+","+ubikeMapVo.getNameE()+","+ubikeMapVo.getUrlE()+
                ","+ubikeMapVo.getLat()+","+ubikeMapVo.getLon());
        markerOpt.visible(true);
        markerOpt.anchor(0.5f, 0.5f);

        markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_layers_03));

        map.addMarker(markerOpt);
    }
    /**
     * The title "EvacuatingGate" is what the popup adapter matches, while SetLayersShow filters
     * the source data on the kind "Evacuating Gate".
     */
    private void addMarkerForEvacuatingGate(LatLng latLng,UbikeMapVo ubikeMapVo){
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(latLng);
        markerOpt.title("EvacuatingGate");
        markerOpt.snippet(ubikeMapVo.getName()+","+ubikeMapVo.getNameE()+","+ubikeMapVo.getUrlE()+
                ","+ubikeMapVo.getLat()+","+ubikeMapVo.getLon());
        markerOpt.visible(true);
        markerOpt.anchor(0.5f, 0.5f);

        markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_layers_04));

        map.addMarker(markerOpt);
    }
    /**
     * Entries of kind "scenic spots" are drawn under the title "Attractions", which both the popup
     * adapter and the popup click listener match.
     */
    private void addMarkerForAttractions(LatLng latLng,UbikeMapVo ubikeMapVo){
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(latLng);
        markerOpt.title("Attractions");
        markerOpt.snippet(ubikeMapVo.getName()+","+ubikeMapVo.getNameE()+","+ubikeMapVo.getUrlE()+
                ","+ubikeMapVo.getLat()+","+ubikeMapVo.getLon());
        markerOpt.visible(true);
        markerOpt.anchor(0.5f, 0.5f);

        markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_layers_05));

        map.addMarker(markerOpt);
    }
    /**
     * Called at startup by initMRTmarker and again on each redraw by SetLayersShow.
     */
    private void addMarkerForMRT(LatLng latLng,UbikeMapVo ubikeMapVo){
        MarkerOptions markerOpt = new MarkerOptions();
        markerOpt.position(latLng);
        markerOpt.title("MRT");
        markerOpt.snippet(ubikeMapVo.getName()+","+ubikeMapVo.getNameE()+","+ubikeMapVo.getUrlE()+
                ","+ubikeMapVo.getLat()+","+ubikeMapVo.getLon());
        markerOpt.visible(true);
        markerOpt.anchor(0.5f, 0.5f);

        markerOpt.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_layers_06));

        map.addMarker(markerOpt);
    }

    /**
     * Reads district and layer names from resources and records the screen size. It sets the six
     * layer flags with only index 5, the MRT layer, on, and must run before initMRTmarker or the
     * layer dialog read those flags.
     */
    private void init(){

        DistArray = getResources().getStringArray(R.array.DistArray);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        vHeight = dm.heightPixels;
        vWidth = dm.widthPixels;

        layersAdapter = new LayersAdapter(this);
        LayersItemArray = getResources().getStringArray(R.array.LayersItemArray);

        isClickLayers[0] = false;
        isClickLayers[1] = false;
        isClickLayers[2] = false;
        isClickLayers[3] = false;
        isClickLayers[4] = false;
        isClickLayers[5] = true;
    }
    private void findView(){
        RightMapFunBtn01 = (ImageView) findViewById(R.id.RightMapFunBtn01);
        RightMapFunBtn02 = (ImageView) findViewById(R.id.RightMapFunBtn02);
        RightMapFunBtn03 = (ImageView) findViewById(R.id.RightMapFunBtn03);
        LeftMapFunBtn01 = (ImageView) findViewById(R.id.LeftMapFunBtn01);
        LeftMapFunBtn02 = (ImageView) findViewById(R.id.LeftMapFunBtn02);
        // initGoogleMap uses map, so it is called only after map is assigned here.
        map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        initGoogleMap();
    }

    /**
     * With a 1080 by 1920 screen, the second right button shows the image at 540 by 1152 pixels,
     * half the width and 60% of the height.
     */
    private void setOnClick(){
        RightMapFunBtn01.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                SetLayersAlert();
            }});
        RightMapFunBtn02.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                AddAlertImgLayout("",R.drawable.icon_alert_bike,
                        (int)(vWidth*0.5),(int)(vHeight*0.6));
            }});
        RightMapFunBtn03.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                AddAlertWebView("http://www.youbike.com.tw/home.php?eng=1");
            }});
        LeftMapFunBtn01.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The county list is reloaded on every tap before the county step (index -1, flag
                // true) opens.
                CommonUtil.LoadCountyList(activity);
                showCountyTownList(-1,true,false);
            }});
        LeftMapFunBtn02.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                moveToMyLocation();
            }});
    }
    /**
     * The chosen index goes to Dist_Point_Service.GetAreaPoint, whose result is read as latitude
     * at [0] and longitude at [1]. That point is stored in CenterLat and CenterLong, and the
     * camera jumps to zoom 16 without animation.
     */
    private void SetDistAlert(){
        final AlertDialog.Builder mBuilder =new AlertDialog.Builder(this);
        // Setting Alert Dialog Title
        mBuilder.setTitle("Choose a district");
        mBuilder.setItems(DistArray, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Dist_Point_Service Points = new Dist_Point_Service(activity);
                double SelectPoint[] = Points.GetAreaPoint(which);
                CenterLat = SelectPoint[0];
                CenterLong = SelectPoint[1];

                LatLng latLng = new LatLng(SelectPoint[0],SelectPoint[1]);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            }
        });
        mBuilder.show();
    }

    /**
     * The built-in location layer and zoom buttons are off. GoogleMapUtil.getNowLocationGPS must
     * run first because its static latitude and longitude are read right after; a custom marker is
     * placed there, kept in myLocationMarker, and the camera jumps to zoom 16.
     */
    private void initGoogleMap(){
        //標，放大
        map.setMyLocationEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        GoogleMapUtil.getNowLocationGPS(activity);
        LatLng mylatLng = new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude);
        myLocationMarker = map.addMarker(GoogleMapUtil.getNowLocationForUbike(mylatLng));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(mylatLng, 16));
    }

    /**
     * Replaces the location marker rather than moving it: the old one is removed and a new one is
     * added at the refreshed position. It relies on initGoogleMap having set myLocationMarker.
     */
    private void moveToMyLocation(){
        GoogleMapUtil.getNowLocationGPS(activity);
        LatLng mylatLng = new LatLng(GoogleMapUtil.latitude,GoogleMapUtil.longitude);
        myLocationMarker.remove();
        myLocationMarker = map.addMarker(GoogleMapUtil.getNowLocationForUbike(mylatLng));
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(mylatLng, 16));
    }

    /**
     * Fits the camera to every point included in builder with 50 px padding, animating when the
     * one-second timer finishes; its 500 ms ticks do nothing. LatLngBounds.Builder.build throws
     * IllegalStateException while no point has been included.
     */
    private void zoomInMap(){
        LatLngBounds bounds = builder.build();
        int padding = 50;
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        new CountDownTimer(1000, 500) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                map.animateCamera(cu);
            }
        }.start();
    }

    /**
     * Shows a drawable at the given pixel size, centred in a RelativeLayout inside a dialog titled
     * msg; a touch outside the dialog closes it.
     */
    public void AddAlertImgLayout(String msg, int Resource,int ImgWidth,int ImgHeight){

        ImageView Img = new ImageView(this);
        Img.setImageResource(Resource);

        RelativeLayout ImgLayout = new RelativeLayout(this);
        ImgLayout.addView(Img, new ViewGroup.LayoutParams(ImgWidth,ImgHeight));
        ImgLayout.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(msg);
        dialog.setContentView(ImgLayout);
        dialog.show();
    }

    /**
     * Each call creates a fresh WebView with JavaScript, zoom, a transparent background and a wide
     * viewport. It is shown as the only content of an AlertDialog that has no buttons.
     */
    public void AddAlertWebView(String Url){

        WebView webview = new WebView(this);
        webview.getSettings().setJavaScriptEnabled(true); //allow javascript
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);//allow zoom
        webview.setBackgroundColor(0); // transparent
        webview.getSettings().setUseWideViewPort(true);
        webview.loadUrl(Url);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(webview);
        dialog.show();
    }

    /**
     * The adapter is also the list's item listener, so each tap flips isClickLayers at once. Only
     * OK calls SetLayersShow, so closing the dialog another way keeps the new flags but leaves the
     * map unchanged until the next OK.
     */
    private void SetLayersAlert(){
        final ListView LayersListLv = new ListView(this);
        LayersListLv.setDivider(new ColorDrawable(R.color.transparent));
        LayersListLv.setDividerHeight(0);
        LayersListLv.setAdapter(layersAdapter);
        LayersListLv.setOnItemClickListener(layersAdapter);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(LayersListLv);
        dialog.setTitle("Layers list");

        dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                SetLayersShow();
            }
        });
        dialog.show();
    }

    /**
     * Redraws from scratch. map.clear removes every marker, including myLocationMarker, which
     * comes back only through moveToMyLocation. Station markers are then re-added from bikeList,
     * and ubikeMapList is reloaded before filtering.
     */
    private void SetLayersShow(){
        //add Marker

        map.clear();
        AddAllUbikeMarker();
        CommonUtil.LoadUbikeList(activity);

        List<UbikeMapVo> tempUbikeMapList = new ArrayList<>();
        // Flag index to kind: 0 Overpass, 1 Enterance, 2 Bicycle rental, 3 Evacuating Gate, 4
        // scenic spots, 5 MRT, matching layer rows and icons 01 to 06. An entry's kind equals at
        // most one of these, so it is collected once.
        for(int k=0;k<CommonUtil.ubikeMapList.size();k++){
            if(isClickLayers[0]&&CommonUtil.ubikeMapList.get(k).getKindE().equals("Overpass")){
                tempUbikeMapList.add(CommonUtil.ubikeMapList.get(k));
            }
            if(isClickLayers[1]&&CommonUtil.ubikeMapList.get(k).getKindE().equals("Enterance")){
                tempUbikeMapList.add(CommonUtil.ubikeMapList.get(k));
            }
            if(isClickLayers[2]&&CommonUtil.ubikeMapList.get(k).getKindE().equals("Bicycle rental")){
                tempUbikeMapList.add(CommonUtil.ubikeMapList.get(k));
            }
            if(isClickLayers[3]&&CommonUtil.ubikeMapList.get(k).getKindE().equals("Evacuating Gate")){
                tempUbikeMapList.add(CommonUtil.ubikeMapList.get(k));
            }
            if(isClickLayers[4]&&CommonUtil.ubikeMapList.get(k).getKindE().equals("scenic spots")){
                tempUbikeMapList.add(CommonUtil.ubikeMapList.get(k));
            }
            if(isClickLayers[5]&&CommonUtil.ubikeMapList.get(k).getKindE().equals("MRT")){
                tempUbikeMapList.add(CommonUtil.ubikeMapList.get(k));
            }
        }
        // Each collected entry is drawn by the method for its kind; for example, a "scenic spots"
        // entry becomes an "Attractions" marker.
        for(int i=0;i<tempUbikeMapList.size();i++){
            LatLng latLng = new LatLng(Double.parseDouble(tempUbikeMapList.get(i).getLat()),
                    Double.parseDouble(tempUbikeMapList.get(i).getLon()));
            if(tempUbikeMapList.get(i).getKindE().equals("Overpass")){
                addMarkerForOverpass(latLng,tempUbikeMapList.get(i));
            }
            if(tempUbikeMapList.get(i).getKindE().equals("Enterance")){
                addMarkerForEnterance(latLng,tempUbikeMapList.get(i));
            }
            if(tempUbikeMapList.get(i).getKindE().equals("Bicycle rental")){
                addMarkerForBicycleRental(latLng,tempUbikeMapList.get(i));
            }
            if(tempUbikeMapList.get(i).getKindE().equals("Evacuating Gate")){
                addMarkerForEvacuatingGate(latLng,tempUbikeMapList.get(i));
            }
            if(tempUbikeMapList.get(i).getKindE().equals("scenic spots")){
                addMarkerForAttractions(latLng,tempUbikeMapList.get(i));
            }
            if(tempUbikeMapList.get(i).getKindE().equals("MRT")){
                addMarkerForMRT(latLng,tempUbikeMapList.get(i));
            }
        }
    }
    /**
     * Shows LayersItemArray as checkable rows and edits isClickLayers directly, so a row position
     * must equal its flag index. LayersItemArray may hold at most six names, since getView reads
     * isClickLayers[position].
     */
    public class LayersAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
    {
        Context ctx;

        public LayersAdapter(Context ctx){
            this.ctx = ctx;
        }

        @Override
        public int getCount() {
            return LayersItemArray.length;
        }

        @Override
        public Object getItem(int arg0) {
            return LayersItemArray[arg0];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private static final String TAG = "class LayersAdapter 圖層清單";
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView()");
            LinearLayout baseLayout;
            if (convertView == null) {
                baseLayout = (LinearLayout) View.inflate(ctx, R.layout.item_layerslist, null);
            } else {
                baseLayout = (LinearLayout) convertView;
            }
            ImageView ListImg = (ImageView)baseLayout.findViewById(R.id.ListImg);
            CheckedTextView CheckedTv01 = (CheckedTextView)baseLayout.findViewById(R.id.CheckedTv01);

            CheckedTv01.setText(LayersItemArray[position]);
            if(position==0){
                ListImg.setImageResource(R.drawable.icon_layers_01);
            }else if(position==1){
                ListImg.setImageResource(R.drawable.icon_layers_02);
            }else if(position==2){
                ListImg.setImageResource(R.drawable.icon_layers_03);
            }else if(position==3){
                ListImg.setImageResource(R.drawable.icon_layers_04);
            }else if(position==4){
                ListImg.setImageResource(R.drawable.icon_layers_05);
            }else if(position==5){
                ListImg.setImageResource(R.drawable.icon_layers_06);
            }

            if (isClickLayers[position]) {
                CheckedTv01.setChecked(true);
            } else {
                CheckedTv01.setChecked(false);
            }

            return baseLayout;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Log.d(TAG, "onItemClick()");
            CheckedTextView CheckedTv01 = (CheckedTextView)arg1.findViewById(R.id.CheckedTv01);
            CheckedTv01.setChecked(!CheckedTv01.isChecked());

            if (isClickLayers[arg2]) {
                isClickLayers[arg2] = false;
            } else {
                isClickLayers[arg2] = true;
            }

        }

    }
}
