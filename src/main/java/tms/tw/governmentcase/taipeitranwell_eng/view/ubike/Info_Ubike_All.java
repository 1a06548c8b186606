/*
 * Shows a map with a marker for every bike station in the first entry of CommonUtil.bikeList. Each
 * marker's icon is drawn from a picture chosen by stock level, with the "bikes/spaces" counts
 * written above it, and the camera then centres on the device location. One second after creation
 * the location is read, falling back to a fixed point, and setData draws the stations; setImage
 * must run before each marker because it sets local_type, which picks the icon. A long press drops
 * one draggable marker whose title is a geocoded address and enables a button that opens a street
 * view at it. Every camera move clears the nearby-point markers and, unless the toggle button hid
 * them, redraws them around the new map centre.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.ubike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.ShowWebStreetView;
import tms.tw.governmentcase.taipeitranwell_eng.util.BaseGPSMainActivity;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GoogleMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.LocationUtils;
import tms.tw.governmentcase.taipeitranwell_eng.util.MapPointUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.ToastUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.google.DirectionMainData;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.Result2;

public class Info_Ubike_All extends BaseGPSMainActivity {
    private TextView name;
    private TextView address;
    private TextView date;
    private TextView availBike;
    private TextView address_text;
    private TextView capacity;
    private ImageView image,image_map_description;
    private Message msg;
    private SharedPreferences settings;
    private String TAG=getClass().getSimpleName();
    
	private MapPointUtil mMapPointUtil;
	/**
	 * Markers from the latest nearby-point draw; they are removed and the list replaced on each
	 * camera change.
	 */
	private List<Marker> mMarkerList=new ArrayList<Marker>();
	
    Activity activity=this;
    private LinearLayout StreetViewBtn;
    /**
     * At most one long-press marker exists: a new long press removes the old one, and a drag end
     * re-stores the dragged marker.
     */
    private Marker longClickMarker;
    /**
     * Null until the first camera change; the toggle button uses it to redraw at once.
     */
    private CameraPosition nowCameraPosition;
    
	private List<DirectionMainData> directionApiList = new ArrayList<DirectionMainData>();
	private GoogleMap mGoogleMap;
	LatLng bikeStation,oneZeroOne,banqiao;
	PolylineOptions polyLineOptions = new PolylineOptions();
	private Polyline polyline;
	private LatLngBounds.Builder builder = new LatLngBounds.Builder();
	/**
	 * Stock level of the station being drawn, set by setImage; the starting -1 matches no branch
	 * in setData, so no station marker would be added.
	 */
	private int local_type=-1;
	private RelativeLayout show_map_description;
	private Integer[] descriptionArray ={
			R.drawable.map_description_1,
			R.drawable.map_description_2,
			R.drawable.map_description_3,
			R.drawable.map_description_4
	};
	private int descriptionCount=0;
    private ImageButton closeNearByPointImgBtn;
    /**
     * Starts true, so nearby points are drawn from the first camera change; the toggle button
     * flips it.
     */
    private boolean isNearByFacilityShow=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ubike_all_map_page);
		findView();
		// The location is read only when the timer finishes, one second after onCreate; the 100 ms
		// ticks do nothing.
		new CountDownTimer(1000, 100) {
			
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
            	
				getCurrentLatLng();
				// Any exception here, such as a missing currentLatLng or an unparsable value,
				// sends control to the catch, which overwrites both coordinates with the fixed
				// point and shows a toast, so setData always has a location.
				try{
					LatLng nowLatLng=new LatLng(Double.valueOf(LocationUtils.currentLatLng.getLat()),
							Double.valueOf(LocationUtils.currentLatLng.getLng()));
					GoogleMapUtil.latitude=Double.valueOf(LocationUtils.currentLatLng.getLat());
					GoogleMapUtil.longitude=Double.valueOf(LocationUtils.currentLatLng.getLng());
				}catch (Exception e) {
					e.printStackTrace();
					GoogleMapUtil.latitude = 25.035987;
					GoogleMapUtil.longitude = 121.564598;
                    ToastUtil.showLongToast(activity, "Please Open Your GPS!!");
				}
				setData();
            }
         }.start();	   
	    // These run before the timer's onFinish, which fires about a second later.
	    show_map_description=(RelativeLayout) findViewById(R.id.show_map_description);
	    image_map_description=(ImageView) findViewById(R.id.image_map_description);
		
	}
	/**
	 * setEvent runs only after mGoogleMap and both buttons are assigned, because every listener it
	 * installs uses them.
	 */
	private void findView(){
		mGoogleMap = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
		StreetViewBtn = (LinearLayout) findViewById(R.id.StreetViewBtn);
		closeNearByPointImgBtn = (ImageButton) findViewById(R.id.closeNearByPointImgBtn);
        setEvent();
	}
    private void setEvent(){
        // Flips the flag and icon, then redraws straight away from the last camera position; if
        // the camera has never moved, only the flag changes until the next move.
        closeNearByPointImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNearByFacilityShow){
                    isNearByFacilityShow=false;
                    closeNearByPointImgBtn.setImageResource(R.drawable.close_near_by_point);

                }else{
                    isNearByFacilityShow=true;
                    closeNearByPointImgBtn.setImageResource(R.drawable.open_near_by_point);
                }
                if(nowCameraPosition != null){
                    mapCameraChangeAction(nowCameraPosition);
                }
            }
        });
        mGoogleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

            @Override
            public void onMapLongClick(LatLng latlng) {
                // Removing the previous marker keeps at most one long-press marker on the map.
                if(longClickMarker != null){
                    longClickMarker.remove();
                }
                MarkerOptions markerOpt=new MarkerOptions();
                markerOpt.position(latlng);
                // The title is the first geocoded address line, or an empty string when the lookup
                // fails or finds nothing.
                markerOpt.title(getAddress(latlng));
                markerOpt.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
                markerOpt.draggable(true);
                longClickMarker=mGoogleMap.addMarker(markerOpt);
                StreetViewBtn.setVisibility(View.VISIBLE);
            }
        });
        mGoogleMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker arg0) {
            }

            @Override
            public void onMarkerDragEnd(Marker arg0) {
                longClickMarker = arg0;
            }

            @Override
            public void onMarkerDrag(Marker arg0) {
            }
        });
        StreetViewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a long press has created a marker; the street view screen
                // gets the marker's "lat", "lng" and a "TitleName" of "YouBike".
                if(longClickMarker != null){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("TitleName","YouBike");
                    bundle.putDouble("lng", longClickMarker.getPosition().longitude);
                    bundle.putDouble("lat",  longClickMarker.getPosition().latitude);
                    intent.putExtras(bundle);
                    intent.setClass(Info_Ubike_All.this, ShowWebStreetView.class);
                    startActivity(intent);

                }
            }
        });
        mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning true consumes the click, so the map skips its default handling and the
                // info window is shown explicitly instead.
                if(longClickMarker != null){
                    if (marker.equals(longClickMarker)) {
                        StreetViewBtn.setVisibility(View.VISIBLE);
                    }
                }
                marker.showInfoWindow();
                return true;
            }
        });
        mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // Stored so the toggle button can redraw without waiting for another camera move.
                nowCameraPosition=cameraPosition;
                mapCameraChangeAction(cameraPosition);
            }
        });

    }
    /**
     * Old markers are always cleared first, so hiding nearby points removes them on the next move
     * or toggle; when shown, a new MapPointUtil centred on the camera target draws fresh markers,
     * and its list is saved for the next clearing.
     */
    private void mapCameraChangeAction(CameraPosition cameraPosition){
        // Guards the loop because the list is replaced with whatever getMarkerList returned last
        // time.
        if (mMarkerList != null) {
            for (Marker markerItem : mMarkerList) {
                markerItem.remove();
            }
        }
        if (isNearByFacilityShow) {
            LatLng screenCentreLatLng = new LatLng(
                    cameraPosition.target.latitude,
                    cameraPosition.target.longitude);
            mMapPointUtil = new MapPointUtil(activity, mGoogleMap, screenCentreLatLng, CommonUtil.MAP_POINTS_TYPE_IS_UBIKE);
            mMapPointUtil.setMapPointsOnMapView();
            saveMarkerList(mMapPointUtil.getMarkerList());
        }
    }
    private void saveMarkerList(List<Marker> list) {
        mMarkerList = list;
    }
    /**
     * Asks for at most one English result; an IOException, null or empty results, or a null first
     * line all leave the empty string.
     */
    private String getAddress(LatLng latlng) {
        String address = "";
        Geocoder geoCoder = new Geocoder(this
                , Locale.ENGLISH);
        List<Address> matches = null;
        try {
            matches = geoCoder.getFromLocation(latlng.latitude, latlng.longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (matches != null) {
            if (matches.size() > 0) {
                String bestMatch = (matches.get(0)).getAddressLine(0);
                if (bestMatch != null) {
                    address = bestMatch;
                }
            }
        }
        return address;
    }

	private void initGoogleMap(){

	}
	  private void zoomInMap() {

			// LatLngBounds.Builder.build throws IllegalStateException if no point was included;
			// padding is 50 pixels, and the camera animates after a one-second delay.
			LatLngBounds bounds = builder.build();
			int padding = 50;
			final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
			new CountDownTimer(1000, 500) {

	            public void onTick(long millisUntilFinished) {}

	            public void onFinish() {
	            	mGoogleMap.animateCamera(cu);
	    		}


	         }.start();
		}
	/**
	 * Reads only the first element of CommonUtil.bikeList, so that list must be non-empty. A
	 * station whose coordinates fail to parse is placed at the current location from
	 * GoogleMapUtil.
	 */
	private void setData() {

			for(int i=0; i<CommonUtil.bikeList.get(0).getResult().getResults().size();i++){
				Result2 retVal = CommonUtil.bikeList.get(0).getResult().getResults().get(i);

				// Must precede the branches below, since it sets local_type for this station.
				setImage(retVal);
				LatLng latlng;
			try{
			latlng = new LatLng(Double.parseDouble(retVal.getLat()), Double.parseDouble(retVal.getLng()));
			}catch (Exception e) {
				latlng = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
			}

			

			// Icon by level: 0 uses map_ubike_04, 1 uses 03, 2 uses 02 and 3 uses 01; the text is
			// "sbi/bemp", for example 5 bikes and 0 spaces gives "5/0".
			if(local_type == 0){
				mGoogleMap.addMarker(new MarkerOptions().position(latlng).title(retVal.getSnaen())
				.snippet("Available Bikes:"+retVal.sbi +"/Empty spaces:"+retVal.bemp)
				.icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(this,
						R.drawable.map_ubike_04, retVal.sbi+"/"+retVal.bemp ))));
			}
			if(local_type == 1){
				mGoogleMap.addMarker(new MarkerOptions().position(latlng).title(retVal.getSnaen())
				.snippet("Available Bikes:"+retVal.sbi +"/Empty spaces:"+retVal.bemp)
				.icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(this,
						R.drawable.map_ubike_03, retVal.sbi+"/"+retVal.bemp ))));
			}
			if(local_type == 2){
				mGoogleMap.addMarker(new MarkerOptions().position(latlng).title(retVal.getSnaen())
				.snippet("Available Bikes:"+retVal.sbi +"/Empty spaces:"+retVal.bemp)
				.icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(this,
						R.drawable.map_ubike_02, retVal.sbi+"/"+retVal.bemp ))));
			}
			if(local_type == 3){
				mGoogleMap.addMarker(new MarkerOptions().position(latlng).title(retVal.getSnaen())
				.snippet("Available Bikes:"+retVal.sbi +"/Empty spaces:"+retVal.bemp)
				.icon(BitmapDescriptorFactory.fromBitmap(writeTextOnDrawable(this,
						R.drawable.map_ubike_01, retVal.sbi+"/"+retVal.bemp ))));
			}

			}
		    // After all stations, the current location gets its own marker and the camera jumps
		    // there at zoom 16.
		    LatLng mylatLng = new LatLng(GoogleMapUtil.latitude, GoogleMapUtil.longitude);
		    mGoogleMap.addMarker(GoogleMapUtil.getNowLocationForUbike(mylatLng));
		    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mylatLng, 16));
		    
			
		}
	
        // 3: bikes and spaces, 2: no bikes, 1: no spaces, 0: neither
        private void setImage(Result2 retVal) {
        	// Both counts are parsed as integers, so a non-numeric value throws
        	// NumberFormatException out of setData.
        	String CanStopped=retVal.bemp.toString();
        	String CanBorrow=retVal.sbi.toString();
        	
        	// Trace: sbi 0 and bemp 7 gives 3-1=2; sbi 4 and bemp 0 gives 3-2=1; both zero gives
        	// 0. Negative counts count as zero.
        	int type=3;
        	if(Integer.parseInt(CanBorrow)<=0) type--;
        	if(Integer.parseInt(CanStopped)<=0) type-=2;
        	if(Integer.parseInt(CanBorrow)>=0 && Integer.parseInt(CanStopped)<0) ;

        	local_type=type;
		}
        /**
         * Bodies are empty; layout and click handling come from onCreate and setEvent instead.
         */
        @Override
        public void setContentViewById() {

        }

        @Override
        public void setOnClick() {

        }

        @Override
        public void onConnectionSuspended(int i) {

        }
        
        private Bitmap writeTextOnDrawable(Context context, int drawableId, String text) {
        	
            // A mutable ARGB_8888 copy of the drawable is decoded from this activity's resources.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), drawableId)
                    .copy(Bitmap.Config.ARGB_8888, true);

            Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
            
            Typeface tf = Typeface.create("Helvetica", Typeface.BOLD);

            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xff000000);
            
            paint.setTypeface(tf);
            paint.setTextAlign(Paint.Align.CENTER); 
            // Black bold centred text at 16 dp.
            paint.setTextSize(convertToPixels(context, 16));

                       
            Rect textRect = new Rect();
            paint.getTextBounds(text, 0, text.length(), textRect);

            int canvasHeight=0;
            int canvasWidth=170;
            // The canvas is a fixed 170 px wide and as tall as the text plus the icon plus 10 px.
            canvasHeight=textRect.height()+bm.getHeight()+10;
            
            Bitmap bmp = Bitmap.createBitmap(canvasWidth, canvasHeight, bitmapConfig);
            Canvas canvas = new Canvas(bmp);
            
            // Text at least 166 px wide drops to 14 dp; textRect keeps its 16 dp measurement and
            // is still used for the placement below.
            if(textRect.width()>=(canvas.getWidth()-4))
                paint.setTextSize(convertToPixels(context, 14)); 
           
            int xPos = (canvas.getWidth() / 2);     
        
            // Centres the baseline vertically using ascent and descent, then shifts it down by one
            // text height.
            int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2)) ;
            yPos += Math.abs(textRect.height());
           
            int cx = (canvasWidth - bm.getWidth()) / 2;
            // Worked example: a 100x120 icon with 30 px of text gives a 170x160 canvas, cx = 35
            // and cy = 20 - 15 = 5.
            int cy = (canvasHeight - bm.getHeight()) / 2 - Math.abs(textRect.height())/2;
    

         
            canvas.drawText(text, xPos, yPos, paint);
            // The icon is drawn after the text, so where they overlap the icon covers it.
            canvas.drawBitmap(bm, cx, cy, paint);          

            return bmp;
        }
        
      private int convertToPixels(Context context, int nDP)
        {
          final float conversionScale = context.getResources().getDisplayMetrics().density;

          // Adding 0.5 before truncating rounds to the nearest pixel; 16 dp at density 1.5 gives
          // 24.5, which truncates to 24.
          return (int) ((nDP * conversionScale) + 0.5f) ;

        } 
        
}
