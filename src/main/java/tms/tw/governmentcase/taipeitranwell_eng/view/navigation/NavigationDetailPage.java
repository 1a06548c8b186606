/*
 * Shows the steps of a planned trip as a list. The serialized naviList extra is flattened into
 * Point rows: one for each stop plus one end marker per route, and each stop is stamped with an
 * estimated clock time. A background thread then reverse-geocodes the destination from the lat and
 * lng extras and the start from GoogleMapUtil, and the list is bound on the UI thread once both
 * are known. Tapping a route's end marker opens CalActivity with a text summary of that route, and
 * tapping a bus step looks the route up in the local database and opens its stop screen.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.navigation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tms.tw.governmentcase.taipeitranwell_eng.BusInfo_RouteStop3;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng._GetSqlite;
import tms.tw.governmentcase.taipeitranwell_eng.adapter.NavigationAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.util.GoogleMapUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.cal.CalActivity;
import tms.tw.governmentcase.taipeitranwell_eng.vo.navigation.NavigationVo;
import tms.tw.governmentcase.taipeitranwell_eng.vo.navigation.Point;

public class NavigationDetailPage extends FragmentActivity {
    private String TAG = getClass().getSimpleName();
    private LayoutInflater myInflater;
    private LinearLayout linearLayout;
    private RelativeLayout dataColor1, dataColor2;
    private TextView title, dataType1, dataType2, goBtn;
    private Activity activity = this;
    private ListView mList;
    /**
     * Only the first element is read, by reassemble.
     */
    private List<NavigationVo> naviList = new ArrayList<NavigationVo>();
    private ImageView locationBtn, lockBtn, target;
    private GoogleMap map;
    /**
     * Flattened rows in display order: each route's type "2" stops are followed by one type "3"
     * end marker, and every row of a route shares that route's colorNumber.
     */
    private List<Point> myCustomNaviList = new ArrayList<Point>();
    /**
     * Route index given to each row; it starts at 0 and is incremented after each route's end
     * marker.
     */
    private int colorNumber = 0;
    /**
     * temp_hour and temp_min hold the running clock time while reassemble walks a route's stops;
     * start_address and address stay empty until geocoding finds a result.
     */
    String temp_hour = "", temp_min = "", start_address = "", address = "";
    /**
     * Color number of the route whose end marker was last tapped; getNote includes only rows with
     * this number, and -1 matches no row because route numbers start at 0.
     */
    int checkNum = -1;

    private ArrayList<HashMap<Integer, Object>> ShowRouteInfos = new ArrayList<HashMap<Integer, Object>>();

    private String RouteName;
    private String RouteStart;
    private String RouteEnd;
    private String RouteNtpcRid;

    private _GetSqlite sqlUtil;

    private Double lat, lng;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.navigation_detail_page);

        // A missing naviList extra gives null here, and reassemble then adds no rows.
        naviList = (List<NavigationVo>) activity.getIntent().getExtras().getSerializable("naviList");

        sqlUtil = new _GetSqlite(this);
        sqlUtil.CheckDatabase();
        findView();
        // The rows must exist before the thread starts, because setListView renames them and binds
        // them to the list.
        reassemble();
        // The geocoder waits on the network, so the addresses are looked up off the UI thread
        // and the list is bound once both are known.
        new Thread() {
            @Override
            public void run() {
                getAddress();
                getStartAddress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setListView();
                    }
                });
            }
        }.start();

        //google analytics
        sendGoogleAnalytics("EA_市區轉乘_規劃結果");
    }

    /**
     * Looks up the Route table by English route name. Single quotes are doubled so the name stays
     * one SQL string literal, and with no wildcard added, LIKE compares against the whole name.
     * When several rows match, the loop leaves the last row's values in the Route fields. When
     * none match, those fields keep their earlier values and the caller returns on the empty
     * result.
     */
    private void getBusInfoFromDB(String busName) {
        String Query = "SELECT " // 所有路線資訊
                + "NAME, NAME_ENG, TYPE, DEPARTURE, DESTINATION, DEPARTURE_ENG, DESTINATION_ENG, isNTPCBus, Rid "
                + "FROM "
                + "Route"
                + " WHERE NAME_ENG LIKE '"
                + busName.replace("'", "''")
                + "'";

        ShowRouteInfos = sqlUtil.Get_SearchRouteInfo(Query);

        Log.d(TAG, "===== 走訪 ShowRouteInfos =====");
        for (HashMap<Integer, Object> oneRoute : ShowRouteInfos) {
            oneRoute.get(1).toString();
            RouteName = oneRoute.get(2).toString();
            oneRoute.get(3).toString();
            RouteStart = oneRoute.get(4).toString();
            RouteEnd = oneRoute.get(5).toString();
            // Key 6 equal to "1" takes key 7 as the id passed on as RouteNtpcRid; any other value
            // sends the text noData instead.
            if (oneRoute.get(6).toString().compareTo("1") == 0) { //如果是新北市公車
                RouteNtpcRid = oneRoute.get(7).toString();
            } else {
                RouteNtpcRid = "noData";
            }
        }
    }

    /**
     * initialize view
     */
    private void findView() {

        mList = (ListView) findViewById(R.id.mList);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // An end marker (type "3") opens the calendar screen with its route's summary; any
                // other row opens a route page only when its line has one of the three listed
                // categories.
                if (myCustomNaviList.get(position).getType()
                        .equals("3")) {
                    // checkNum must be set before getNote runs, because getNote filters rows by
                    // it.
                    checkNum = myCustomNaviList.get(position).getColorNumber();

                    String title = "Trip Planner";
                    String note = getNote();

                    Bundle bundle = new Bundle();
                    Intent intent = new Intent();

                    bundle.putString("title", title);
                    bundle.putString("addr", address);
                    bundle.putString("note", note);

                    intent.setClass(activity, CalActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {

                    // The last stop of a route has no line, so the null check makes taps on it do
                    // nothing.
                    if (myCustomNaviList.get(position).getLines() != null &&
                            (myCustomNaviList.get(position).getLines().getCategory() == 1101 ||
                                    myCustomNaviList.get(position).getLines().getCategory() == 1107 ||
                                    myCustomNaviList.get(position).getLines().getCategory() == 1103)) {
                        getBusInfoFromDB(myCustomNaviList.get(position).getLines().getName());
                        // A route missing from the local table has no route page to open.
                        if (ShowRouteInfos.isEmpty()) {
                            return;
                        }
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("RouteName", RouteName);
                        bundle.putString("RouteStart", RouteStart);
                        bundle.putString("RouteEnd", RouteEnd);
                        bundle.putString("RouteNtpcRid", RouteNtpcRid);
                        bundle.putString("SearchWord", "");
                        bundle.putString("From", "TRANSIT");

                        intent.putExtras(bundle);
                        intent.setClass(activity, BusInfo_RouteStop3.class);
                        // FLAG_ACTIVITY_CLEAR_TOP brings an existing BusInfo_RouteStop3 in the
                        // task forward and closes the activities above it, instead of stacking
                        // another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 111);
                    }
                }
            }
        });
    }

    /**
     * Runs on the UI thread after geocoding. Names that exactly equal the start or end marker get
     * the looked-up address appended in parentheses, so the renamed rows no longer match on a
     * later call; rows with a null name are skipped.
     */
    private void setListView() {

        for (int i = 0; i < myCustomNaviList.size(); i++) {
            if (myCustomNaviList.get(i).getName() != null) {
                if (myCustomNaviList.get(i).getName().equals("起點")) {
                    myCustomNaviList.get(i).setName(
                            "起點(" + start_address + ")");
                }
                if (myCustomNaviList.get(i).getName().equals("終點")) {
                    myCustomNaviList.get(i).setName(
                            "終點(" + address + ")");
                }
            }
        }
        NavigationAdapter adapter = new NavigationAdapter(activity,
                myCustomNaviList);
        mList.setAdapter(adapter);
    }

    // 經緯度轉換成地址
    private void getAddress() {
        // getDouble returns 0.0 for a missing key, so missing extras geocode the point 0, 0
        // instead of failing.
        lat = activity.getIntent().getExtras().getDouble("lat");
        lng = activity.getIntent().getExtras().getDouble("lng");

        List<Address> addresses = null;
        // Locale.ENGLISH requests English address lines; an IOException or an empty result leaves
        // address as it was.
        Geocoder gc = new Geocoder(this, Locale.ENGLISH);
        try {
            addresses = gc.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && !addresses.isEmpty()) {
            address = addresses.get(0).getAddressLine(0);
        }
    }

    // 經緯度轉換成地址
    private void getStartAddress() {
        // The start point comes from GoogleMapUtil's static coordinates. lat and lng are
        // overwritten here only after getAddress is done with them, since both methods run in turn
        // on the same thread.
        lat = GoogleMapUtil.latitude;
        lng = GoogleMapUtil.longitude;

        List<Address> addresses = null;
        Geocoder gc = new Geocoder(this, Locale.ENGLISH);
        try {
            addresses = gc.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses != null && !addresses.isEmpty()) {
            start_address = addresses.get(0).getAddressLine(0);
        }
    }

    /**
     * get the note's content
     **/
    private String getNote() {

        // Builds the text for route checkNum in list order. Each stop that has an outgoing line
        // adds its name, a spacer, the line and a closing spacer, and the route's end marker adds
        // End with the destination. The markers and 步行 are translated to Begin, End and Walk, so a
        // stop X with a category 0 line named 步行 and schedule 350 adds "X", " |  ", " |  Walk(350
        // m)" and " |  " as separate lines.
        String note = "";

        int solutionNum = 1;
        for (int j = 0; j < myCustomNaviList.size(); j++) {
            if (myCustomNaviList.get(j).getColorNumber() == checkNum) {
                if (myCustomNaviList.get(j).getType().equals("2")) {
                    if (myCustomNaviList.get(j).isFirst()) {
                    }

                    if (myCustomNaviList.get(j).getLines() != null) {
                        if (myCustomNaviList.get(j).getName().equals("起點")) {
                            note += myCustomNaviList.get(j).getName()
                                    .replace("起點", "Begin").replace("終點", "End").replace("步行", "Walk")
                                    + "(" + start_address + ")" + "\n";
                        } else {
                            note += myCustomNaviList.get(j).getName()
                                    .replace("起點", "Begin").replace("終點", "End").replace("步行", "Walk")

                                    + "\n";
                        }

                        note += " |  " + "\n";

                        // Category 0 lines show getSchedule followed by " m"; every other category
                        // shows its waiting and travel minutes instead, leaving out each of those
                        // lines whose value is 0.
                        if (myCustomNaviList.get(j).getLines().getCategory() == 0) {
                            note += " |  "
                                    + myCustomNaviList.get(j).getLines()
                                    .getName().replace("起點", "Begin").replace("終點", "End").replace("步行", "Walk") + "("
                                    + myCustomNaviList.get(j).getLines()
                                    .getSchedule() + " m)\n";
                        } else {
                            note += " |  "
                                    + myCustomNaviList.get(j).getLines()
                                    .getName().replace("起點", "Begin").replace("終點", "End").replace("步行", "Walk")

                                    + "\n";
                            if (myCustomNaviList.get(j).getLines()
                                    .getWaiting_time() != 0) {
                                note += " |  Waiting Time: "
                                        + myCustomNaviList.get(j).getLines()
                                        .getWaiting_time() + " mins\n";
                            }
                            if (myCustomNaviList.get(j).getLines()
                                    .getPeriod() != 0) {
                                note += " |  Transportation Time: "
                                        + myCustomNaviList.get(j).getLines()
                                        .getPeriod() + " mins\n";
                            }
                        }
                        note += " |  " + "\n";
                    }
                } else if (myCustomNaviList.get(j).getType().equals("3")) {
                    // Each route has exactly one end marker, so the note for a route ends with End
                    // and the geocoded destination.
                    note += "End(" + address + ")" + "\n";
                    solutionNum++;
                }

            }
        }
        return note;
    }

    /**
     * Flattens the first NavigationVo. For each route, every point becomes a type "2" row carrying
     * the line that leaves it, the route's total period and the route's color number, and then one
     * type "3" end marker closes the route. The last point of a route has no outgoing line, so its
     * lines stay unset.
     */
    private void reassemble() {
        if (naviList != null) {
            if (naviList.get(0).getRoutes() != null) {
                for (int i = 0; i < naviList.get(0).getRoutes().size(); i++) {
                    for (int j = 0; j < naviList.get(0).getRoutes().get(i)
                            .getPoints().size(); j++) {

                        Point pointVo = new Point();
                        pointVo.setId(naviList.get(0).getRoutes().get(i)
                                .getPoints().get(j).getId());
                        pointVo.setName(naviList.get(0).getRoutes().get(i)
                                .getPoints().get(j).getName());
                        pointVo.setRegion(naviList.get(0).getRoutes().get(i)
                                .getPoints().get(j).getRegion());
                        pointVo.setLat(naviList.get(0).getRoutes().get(i)
                                .getPoints().get(j).getLat());
                        pointVo.setLon(naviList.get(0).getRoutes().get(i)
                                .getPoints().get(j).getLon());
                        pointVo.setType("2");

                        if (j + 1 != naviList.get(0).getRoutes().get(i)
                                .getPoints().size()) {
                            pointVo.setLines(naviList.get(0).getRoutes().get(i)
                                    .getLines().get(j));
                        }

                        pointVo.setSum_period(naviList.get(0).getRoutes()
                                .get(i).getSum_period());
                        pointVo.setColorNumber(colorNumber);

                        // CommonUtil.timeStr must have the form hour:minute; it is split again for
                        // every point but only used at each route's first point.
                        String[] array = CommonUtil.timeStr.split(":");
                        String timeStr_hour = array[0];
                        String timeStr_min = array[1];

                        // Each route restarts from CommonUtil.timeStr, and each later point adds
                        // the previous line's period and then its waiting time. For example, from
                        // 08:50 with a 15-minute ride and 5 minutes of waiting, the second point
                        // shows 09:10.
                        if (j == 0) {
                            temp_hour = timeStr_hour;
                            temp_min = timeStr_min;
                            pointVo.setTime(timeStr_hour + ":" + timeStr_min);
                            pointVo.setFirst(true);
                        } else {
                            timeAdd(naviList.get(0).getRoutes().get(i)
                                    .getLines().get(j - 1).getPeriod());
                            timeAdd(naviList.get(0).getRoutes().get(i)
                                    .getLines().get(j - 1).getWaiting_time());
                            pointVo.setTime(temp_hour + ":" + temp_min);
                            pointVo.setFirst(false);
                        }
                        myCustomNaviList.add(pointVo);
                    }
                    Point point_end_Vo = new Point();
                    point_end_Vo.setType("3");
                    point_end_Vo.setColorNumber(colorNumber);
                    // Incremented after the end marker is numbered, so the marker shares its
                    // route's color number.
                    colorNumber++;
                    myCustomNaviList.add(point_end_Vo);
                }
            }
        }
    }

    /**
     * Adds the minutes to temp_hour:temp_min, carrying into hours and wrapping once past midnight.
     * For example, 23:50 + 20 gives 24:10, which becomes 00:10. An empty time is left unchanged.
     */
    private void timeAdd(int minutes) {
        if (!temp_hour.equals("") && !temp_min.equals("")) {
            int h = Integer.parseInt(temp_hour);
            int m = Integer.parseInt(temp_min);
            if (m + minutes >= 60) {
                h += (m + minutes) / 60;
                m = (m + minutes) % 60;
            } else {
                m = m + minutes;
            }
            if (h > 23) {
                h = h - 24;
            }
            temp_hour = checkStr(String.valueOf(h));
            temp_min = checkStr(String.valueOf(m));
        }
    }

    /**
     * Pads a one-character string with a leading zero, so 7 becomes 07; longer strings pass
     * through unchanged.
     */
    private String checkStr(String str) {
        if (str.length() < 2) {
            return "0" + str;
        } else {
            return str;
        }
    }

    /**
     * google analytics
     **/
    protected void sendGoogleAnalytics(String activityName) {
        // Get tracker.
        Tracker t = ((GlobalApplication) getApplication()).getTracker(
                GlobalApplication.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName(activityName);

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

}
