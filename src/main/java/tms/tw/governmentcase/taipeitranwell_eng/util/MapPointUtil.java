/*
 * Puts nearby public transport points on a Google map as markers built from a custom view.
 * setMapPointsOnMapView reads each layer switch, loads that type's points from the local database,
 * keeps those within 500 of the screen centre as measured by CommonMethod.getDistance, and passes
 * them to addMarkers. addMarkers draws an icon for each point with createClusterBitmap, records
 * every marker in mMarkerList and installs one click listener for the map. For YouBike markers,
 * the first click fetches station counts on a background thread and then writes them into the
 * marker title on the UI thread.
 */
package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng._GetSqlite;
import tms.tw.governmentcase.taipeitranwell_eng.controller.CommonMethod;
import tms.tw.governmentcase.taipeitranwell_eng.controller.MapPointsSharedPreference;
import tms.tw.governmentcase.taipeitranwell_eng.vo.google.MapPointObj;

/**
 * 顯示地圖上的公共設施點.
 * 
 */
public class MapPointUtil {

    /**
     * Used to inflate marker views and to post marker updates back to the UI thread.
     */
    private Activity mActivity;
    private GoogleMap mGmap;
    /**
     * Centre used by filterWithin500mList; it must be non-null before setMapPointsOnMapView runs.
     */
    private LatLng mScreenCentreLatLng;
    private CommonMethod mMethod;
    private _GetSqlite mSql;
    private String mMapType;
    private Context mContext;
    private MapPointsSharedPreference mPrefs;
    private String TAG = getClass().getSimpleName();
    private Marker mMarker = null;
    /**
     * Every marker added by addMarkers, in the order added. getMarkerList returns this live list,
     * and nothing in this class clears it, so each call to setMapPointsOnMapView adds to it again.
     */
    private List<Marker> mMarkerList = new ArrayList<Marker>();

    /**
     * Marker whose info window the click listener opened last, or null when none is open; it lets
     * a second click on the same marker close the window.
     */
    Marker lastOpenned = null;

    /**
     * Only stores collaborators; no database read or marker creation happens until
     * setMapPointsOnMapView is called. mapPointsType is compared with MAP_POINTS_TYPE_IS_UBIKE to
     * turn off the YouBike layer.
     */
    public MapPointUtil(Activity act, GoogleMap gMap, LatLng currentLatLng, String mapPointsType) {
        this.mActivity = act;
        this.mScreenCentreLatLng = currentLatLng;
        this.mGmap = gMap;
        this.mMethod = new CommonMethod(act);
        this.mSql = new _GetSqlite(act);
        this.mMapType = mapPointsType;

    }

    public List<Marker> getMarkerList() {
        return mMarkerList;
    }

    /**
     * Does nothing when mGmap is null; an empty list adds no markers but still installs the click
     * listener.
     */
    private void addMarkers(String type, List<MapPointObj> list) {
        if (mGmap != null) {
            for (MapPointObj obj : list) {
                MarkerOptions markerOptions = new MarkerOptions();
                double lat = obj.getLat();
                double lng = obj.getLng();
                LatLng latlng = new LatLng(lat, lng);

                markerOptions.position(latlng);
                // The icon follows the type. Only YouBike markers get a snippet, which the click
                // listener uses as a flag for a pending count lookup. A type matching none of
                // these branches keeps the default marker icon.
                if (type.equals(CommonUtil.MAP_POINTS_TYPE_BUS)) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createClusterBitmap(CommonUtil.MAP_POINTS_TYPE_BUS, obj.getText())));
                } else if (type.equals(CommonUtil.MAP_POINTS_TYPE_UBIKE)) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createClusterBitmap(CommonUtil.MAP_POINTS_TYPE_UBIKE, obj.getText())));
                    markerOptions.snippet(CommonUtil.MAP_POINTS_TYPE_UBIKE);
                } else if (type.equals(CommonUtil.MAP_POINTS_TYPE_MRT)) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createClusterBitmap(CommonUtil.MAP_POINTS_TYPE_MRT, obj.getText())));
                } else if (type.equals(CommonUtil.MAP_POINTS_TYPE_TRAIN)) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createClusterBitmap(CommonUtil.MAP_POINTS_TYPE_TRAIN, obj.getText())));
                } else if (type.equals(CommonUtil.MAP_POINTS_TYPE_TRANSFER)) {
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createClusterBitmap(CommonUtil.MAP_POINTS_TYPE_TRANSFER, obj.getText())));
                }
                // The point text becomes the title, which is also the station name sent in the
                // YouBike count request.
                markerOptions.title(obj.getText());

                // The marker is also kept in mMarker, which ends up holding only the last marker
                // added.
                mMarker = mGmap.addMarker(markerOptions);
                mMarkerList.add(mMarker);

            }

            // A GoogleMap holds a single click listener, so each call replaces the previous one
            // with the same logic, and it serves markers of every type.
            mGmap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(final Marker marker) {
                    // Clearing the snippet makes the lookup run only on the first click of a
                    // YouBike marker. Later clicks only toggle the info window, which matters
                    // because the title then holds the counts rather than the station name.
                    if (marker.getSnippet() != null) {
                        if (marker.getSnippet().equals(CommonUtil.MAP_POINTS_TYPE_UBIKE)) {
                            marker.setSnippet(null);
                            marker.hideInfoWindow();
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    String addr = marker.getTitle();
                                    if (addr != null) {
                                        try {
                                            // If encoding fails, the raw title is used. A null
                                            // title ends up formatted into the request as the text
                                            // "null".
                                            addr = URLEncoder.encode(addr, "utf-8");
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    final String url = String.format("https://itsapi.taipei.gov.tw/TPBusAPI/ExpoAPI/Favorites.aspx?mode=1&phone=iphone&poiname=%s&lang=eng",
                                            addr);
                                    // The request runs on its own thread because Android forbids
                                    // network calls on the main thread.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            String totalCount = "";
                                            String availableCount = "";
                                            String strJsonProc = null;
                                            try {
                                                strJsonProc = JsonParserUtil.getJsonStringByTrustCert(mActivity, url);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            if (strJsonProc != null && !strJsonProc.equals("")) {
                                                // The response is split on "_&_" and its second part
                                                // on ",_". For "x_&_a,_b,_c,_12,_5,_d" that gives
                                                // six fields, so the total is "12" and the available
                                                // count is "5". With five or fewer fields, both
                                                // values stay empty.
                                                String[] spiltStr = strJsonProc.split("_&_");
                                                if (spiltStr != null) {
                                                    if (spiltStr.length > 1) {
                                                        String[] resultStr = spiltStr[1].split(",_");
                                                        if (resultStr != null) {
                                                            if (resultStr.length > 5) {
                                                                totalCount = resultStr[3];
                                                                availableCount = resultStr[4];
                                                            }
                                                        }
                                                    }

                                                }
                                            }

                                            // Final copies are needed by the inner Runnable. If
                                            // the fetch or the parse fails, both are empty and the
                                            // title reads "Empty Spaces:  / Available Bikes: ".
                                            final String fTotalCount = totalCount;
                                            final String fAvailableCount = availableCount;
                                            // Marker methods must run on the UI thread, so the
                                            // title update is posted back there before the window
                                            // is reopened.
                                            mActivity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    marker.setTitle("Empty Spaces: " + fTotalCount + " / Available Bikes: " + fAvailableCount);
                                                    marker.showInfoWindow();
                                                }
                                            });
                                        }
                                    }.start();
                                }
                            });
                        }
                    }
                    // Clicking the open marker again closes its window and clears lastOpenned. Any
                    // other click closes the old window and opens the new one. Returning true
                    // stops the map's default click handling.
                    if (lastOpenned != null) {
                        lastOpenned.hideInfoWindow();
                        if (lastOpenned.equals(marker)) {
                            lastOpenned = null;
                            return true;
                        }
                    }
                    marker.showInfoWindow();
                    lastOpenned = marker;
                    return true;
                }
            });

        }

    }

    /**
     * The switch states come from CommonMethod.getBooleanFromSp. Each enabled layer runs the same
     * steps: query by type, filter by distance, then add markers. Markers from earlier calls are
     * not removed.
     */
    public void setMapPointsOnMapView() {

        is_BUS_ON = mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_BUS);
        // On the YouBike map type, the YouBike layer is forced off whatever its switch says.
        if (mMapType.equals(CommonUtil.MAP_POINTS_TYPE_IS_UBIKE)) {
            is_UBIKE_ON = false;
        } else {
            is_UBIKE_ON = mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_UBIKE);
        }

        is_MRT_ON = mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_MRT);
        is_TRAIN_ON = mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_TRAIN);
        is_TRANSFER_ON = mMethod.getBooleanFromSp(CommonUtil.KEY_SWITCH_TRANSFER);

        // Bus
        if (is_BUS_ON) {
            LogK.d(TAG, "Bus toggleButton is ON");
            // The type constant is concatenated into the SQL text, and getMapPointsFromDB may
            // return null, which skips this layer.
            mapPointBusList = mSql.getMapPointsFromDB("SELECT * FROM MapPoint WHERE Type ='" + CommonUtil.MAP_POINTS_TYPE_BUS + "'");
            if (mapPointBusList != null) {
                LogK.v(TAG, "Bus list size(full): " + mapPointBusList.size());

                // filterWithin500mList returns a new list and never returns null, so an empty
                // result simply adds no markers.
                mapPointBusListShow = filterWithin500mList(mapPointBusList);
                if (mapPointBusListShow != null) {
                    LogK.i(TAG, "Bus list size(show): " + mapPointBusListShow.size());
                    addMarkers(CommonUtil.MAP_POINTS_TYPE_BUS, mapPointBusListShow);
                }

            }

        }
        // Ubike
        if (is_UBIKE_ON) {
            LogK.d(TAG, "YouBike toggleButton is ON");
            mapPointUbikeList = mSql.getMapPointsFromDB("SELECT * FROM MapPoint WHERE Type ='" + CommonUtil.MAP_POINTS_TYPE_UBIKE + "'");
            if (mapPointUbikeList != null) {
                LogK.v(TAG, "UBike list size(full): " + mapPointUbikeList.size());

                mapPointUbikeListShow = filterWithin500mList(mapPointUbikeList);
                if (mapPointUbikeListShow != null) {
                    LogK.i(TAG, "UBike list size(show): " + mapPointUbikeListShow.size());
                    addMarkers(CommonUtil.MAP_POINTS_TYPE_UBIKE, mapPointUbikeListShow);
                }

            }

        }
        // MRT
        if (is_MRT_ON) {
            LogK.d(TAG, "MRT toggleButton is ON");
            mapPointMrtList = mSql.getMapPointsFromDB("SELECT * FROM MapPoint WHERE Type ='" + CommonUtil.MAP_POINTS_TYPE_MRT + "'");
            if (mapPointMrtList != null) {
                LogK.v(TAG, "MRT list size(full): " + mapPointMrtList.size());

                mapPointMrtListShow = filterWithin500mList(mapPointMrtList);
                if (mapPointMrtListShow != null) {
                    LogK.i(TAG, "MRT lsit size(show): " + mapPointMrtListShow.size());
                    addMarkers(CommonUtil.MAP_POINTS_TYPE_MRT, mapPointMrtListShow);
                }

            }

        }
        // Train
        if (is_TRAIN_ON) {
            LogK.d(TAG, "Train toggleButton is ON");
            mapPointTrainList = mSql.getMapPointsFromDB("SELECT * FROM MapPoint WHERE Type ='" + CommonUtil.MAP_POINTS_TYPE_TRAIN + "'");
            if (mapPointTrainList != null) {
                LogK.v(TAG, "Train list size(full): " + mapPointTrainList.size());

                mapPointTrainListShow = filterWithin500mList(mapPointTrainList);
                if (mapPointTrainListShow != null) {
                    LogK.i(TAG, "Train list size(show): " + mapPointTrainListShow.size());
                    addMarkers(CommonUtil.MAP_POINTS_TYPE_TRAIN, mapPointTrainListShow);
                }

            }
        }
        // Bus Station
        if (is_TRANSFER_ON) {
            LogK.d(TAG, "Bus Station toggleButton is ON");
            mapPointTrasferList = mSql.getMapPointsFromDB("SELECT * FROM MapPoint WHERE Type ='" + CommonUtil.MAP_POINTS_TYPE_TRANSFER + "'");
            if (mapPointTrasferList != null) {
                LogK.v(TAG, "Transfer list size(full): " + mapPointTrasferList.size());

                mapPointTrasferListShow = filterWithin500mList(mapPointTrasferList);
                if (mapPointTrasferListShow != null) {
                    LogK.i(TAG, "Transfer list size(show): " + mapPointTrasferListShow.size());
                    addMarkers(CommonUtil.MAP_POINTS_TYPE_TRANSFER, mapPointTrasferListShow);
                }

            }
        }

    }

    /**
     * Full and filtered lists per type, overwritten on each call to setMapPointsOnMapView.
     */
    private ArrayList<MapPointObj> mapPointBusList;
    private ArrayList<MapPointObj> mapPointBusListShow;
    private ArrayList<MapPointObj> mapPointUbikeList;
    private ArrayList<MapPointObj> mapPointUbikeListShow;
    private ArrayList<MapPointObj> mapPointMrtList;
    private ArrayList<MapPointObj> mapPointMrtListShow;
    private ArrayList<MapPointObj> mapPointTrainList;
    private ArrayList<MapPointObj> mapPointTrainListShow;
    private ArrayList<MapPointObj> mapPointTrasferList;
    private ArrayList<MapPointObj> mapPointTrasferListShow;

    /**
     * Switch states read at the start of setMapPointsOnMapView.
     */
    private boolean is_BUS_ON;
    private boolean is_UBIKE_ON;
    private boolean is_MRT_ON;
    private boolean is_TRAIN_ON;
    private boolean is_TRANSFER_ON;

    /**
     * Returns copies of the points whose distance from mScreenCentreLatLng is at most 500; the
     * input list is not changed.
     */
    private ArrayList<MapPointObj> filterWithin500mList(ArrayList<MapPointObj> originalList) {
        ArrayList<MapPointObj> newList = new ArrayList<MapPointObj>();
        // getDistance takes coordinates as strings, so both ends are converted with
        // String.valueOf.
        String latStart = String.valueOf(mScreenCentreLatLng.latitude);
        String lngStart = String.valueOf(mScreenCentreLatLng.longitude);
        for (MapPointObj obj : originalList) {
            // The copy is built before the distance test, even for points that are then dropped.
            MapPointObj newObj = new MapPointObj(obj.getType(), obj.getLng(), obj.getLat(), obj.getText());
            String latEnd = String.valueOf(obj.getLat());
            String lngEnd = String.valueOf(obj.getLng());
            double dist = mMethod.getDistance(latStart, lngStart, latEnd, lngEnd);
            if (dist <= 500) {
                newList.add(newObj);
            }
        }
        return newList;
    }

    /**
     * Renders the marker layout into a bitmap so it can serve as a marker icon: an image chosen by
     * type plus the marker text.
     */
    private Bitmap createClusterBitmap(String type, String markerText) {
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_map_marker, null);
        ImageView ivMarker = (ImageView) view.findViewById(R.id.iv_maker_icon);

        // A type with no matching branch keeps whatever image the layout defines.
        if (type.equals(CommonUtil.MAP_POINTS_TYPE_BUS)) {
            ivMarker.setImageResource(R.drawable.icon_map_marker_bus);
        } else if (type.equals(CommonUtil.MAP_POINTS_TYPE_UBIKE)) {
            ivMarker.setImageResource(R.drawable.icon_map_marker_ubike);
        } else if (type.equals(CommonUtil.MAP_POINTS_TYPE_MRT)) {
            ivMarker.setImageResource(R.drawable.icon_map_marker_mrt);
        } else if (type.equals(CommonUtil.MAP_POINTS_TYPE_TRAIN)) {
            ivMarker.setImageResource(R.drawable.icon_map_marker_train);
        } else if (type.equals(CommonUtil.MAP_POINTS_TYPE_TRANSFER)) {
            ivMarker.setImageResource(R.drawable.icon_map_marker_transit);
        }

        TextView tvMarker = (TextView) view.findViewById(R.id.tv_marker_text);
        tvMarker.setText(markerText);

        // UNSPECIFIED lets the view take its natural size from its content, since it has no
        // parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // A view must be laid out before draw, or it renders at zero size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // Bitmap.createBitmap throws if the measured width or height is zero.
        Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        view.draw(canvas);

        return bmp;

    }
}
