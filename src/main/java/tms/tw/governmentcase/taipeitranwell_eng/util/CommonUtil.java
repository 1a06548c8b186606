package tms.tw.governmentcase.taipeitranwell_eng.util;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng._GetSqlite;
import tms.tw.governmentcase.taipeitranwell_eng.view.ubike.Dist_Point_Service;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.BusInfoVo;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.BusVo;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.CalendarVo;
import tms.tw.governmentcase.taipeitranwell_eng.vo.city.CityObject;
import tms.tw.governmentcase.taipeitranwell_eng.vo.city.CountyObject;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.UbikeMapVo;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.UbikeVo;

/**
 * Constants, the data screens share for the life of the process, and small helpers.
 */
public class CommonUtil {

    /** Preference keys of the map layer switches (CommonMethod's boolean preferences). */
    public static final String KEY_SWITCH_INIT = "KEY_SWITCH_INIT";
    public static final String KEY_SWITCH_MRT = "KEY_SWITCH_MRT";
    public static final String KEY_SWITCH_BUS = "KEY_SWITCH_BUS";
    public static final String KEY_SWITCH_TRAIN = "KEY_SWITCH_TRAIN";
    public static final String KEY_SWITCH_TRANSFER = "KEY_SWITCH_TRANSFER";
    public static final String KEY_SWITCH_UBIKE = "KEY_SWITCH_UBIKE";

    /** The Type values of table MapPoint in mapPoint.sqlite. */
    public static final String MAP_POINTS_TYPE_BUS = "Bus";
    public static final String MAP_POINTS_TYPE_UBIKE = "Ubike";
    public static final String MAP_POINTS_TYPE_MRT = "MRT";
    public static final String MAP_POINTS_TYPE_TRAIN = "Train";
    public static final String MAP_POINTS_TYPE_TRANSFER = "Transfer";

    /** Whether the map showing nearby facilities is a YouBike map (which leaves out that layer). */
    public static final String MAP_POINTS_TYPE_IS_UBIKE = "IsUbike";
    public static final String MAP_POINTS_TYPE_NOT_UBIKE = "NotUbike";

    public static boolean is_transfer_use_new_map = false;
    public static boolean not_show_hint = false;
    public static String isPostPush_Bulletin = "1";
    public static String isPostPush_MG = "1";

    /**
     * busInfos, bikeList and countyList stay null until loaded. The lists given an initial value
     * start empty, not null.
     */
    public static List<BusInfoVo> busInfos;
    public static List<BusVo> allBusStopData = new ArrayList<BusVo>();
    public static List<UbikeVo> bikeList;
    public static List<UbikeMapVo> ubikeMapList = new ArrayList<UbikeMapVo>();
    public static List<CountyObject> countyList;
    public static List<CalendarVo> calendarList = new ArrayList<CalendarVo>();

    /** The clock time (HH:mm:ss) a trip plan starts at. */
    public static String timeStr = "";

    /**
     * Fills ubikeMapList with the YouBike map's layer points, the rows of BikeRoadInfo.SQLite
     * (_GetSqlite.Get_AllBikeInfo: kind, name, url, lon, lat); empty until that file is downloaded.
     */
    public static void LoadUbikeList(Activity activity) {
        // The list is cleared first, so a reload replaces the points instead of appending
        // duplicates.
        ubikeMapList.clear();
        for (HashMap<Integer, Object> row : new _GetSqlite(activity).Get_AllBikeInfo()) {
            UbikeMapVo vo = new UbikeMapVo();
            // Columns 1 to 5 are read and column 0 is not. Column 2 fills both Name and NameE.
            vo.setKindE((String) row.get(1));
            vo.setName((String) row.get(2));
            vo.setNameE((String) row.get(2));
            vo.setUrlE((String) row.get(3));
            vo.setLon((String) row.get(4));
            vo.setLat((String) row.get(5));
            ubikeMapList.add(vo);
        }
    }

    /**
     * Fills countyList with Taipei City: first the city as a whole (at the City Government), then
     * the districts of R.array.DistArray at the centres Dist_Point_Service gives.
     */
    public static void LoadCountyList(Activity activity) {
        // This is the city-wide point, used both for the city entry and for the county itself.
        String lat = "25.035987";
        String lon = "121.564598";
        List<CityObject> cities = new ArrayList<CityObject>();
        cities.add(new CityObject("Taipei City", lat, lon));
        String[] districts = activity.getResources().getStringArray(R.array.DistArray);
        Dist_Point_Service points = new Dist_Point_Service(activity);
        for (int i = 0; i < districts.length; i++) {
            // GetAreaPoint(i) follows DistArray's order. point[0] goes in the same slot as lat in
            // the first entry.
            double[] point = points.GetAreaPoint(i);
            cities.add(new CityObject(districts[i], String.valueOf(point[0]), String.valueOf(point[1])));
        }
        countyList = new ArrayList<CountyObject>();
        countyList.add(new CountyObject("Taipei City", lat, lon, cities));
    }

    /** Fills calendarList with the start and place of the device calendar's events. */
    public static void queryCalendar(Activity activity) {
        // This needs the calendar read permission; without it the provider throws
        // SecurityException. Rows are appended and calendarList is not cleared, so each call adds
        // the events again.
        Cursor cursor = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_LOCATION},
                null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            CalendarVo vo = new CalendarVo();
            // DTSTART is milliseconds since the epoch, in UTC.
            vo.setStartDate(cursor.getLong(0));
            vo.setLocation(cursor.getString(1));
            calendarList.add(vo);
        }
        cursor.close();
    }

    /** Now as yyyy-MM-dd_HH:mm:ss. */
    public static String getNowTime() {
        // Locale.US keeps ASCII digits. The result is always 19 characters, with '_' between the
        // date and the time.
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date());
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** Leaves the app: finishes every screen of the task. */
    public static void exitApp(Activity activity) {
        // ActivityCompat falls back to finishing only this activity on platforms without
        // finishAffinity.
        ActivityCompat.finishAffinity(activity);
    }

    /** Percent-encodes the URL's non-ASCII characters as Big5 bytes. */
    public static String urlBig52ASCII(String url) {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            // ASCII passes through untouched, including '?', '&', '/' and spaces, so the URL's own
            // structure is kept.
            if (c < 0x80) {
                sb.append(c);
            } else {
                try {
                    // A character Big5 can encode becomes two bytes, which is six output
                    // characters of the form %XX%XX.
                    sb.append(URLEncoder.encode(String.valueOf(c), "Big5"));
                } catch (UnsupportedEncodingException e) {
                    // If the encoding is unavailable, the character is kept as it is.
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Puts one page dot per page into the layout, the first one focused, and returns them.
     */
    public static ImageView[] setViewPagerFocus(Activity activity, LinearLayout layout, ImageView[] dots,
                                                ImageView dot, int count) {
        layout.removeAllViews();
        // A new array is made here, so only the returned array holds the dots; the caller's array
        // is left as it was. A count of 0 gives an empty layout and an empty array.
        dots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            dot = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the gap is 5 px on each side whatever the screen
            // density.
            params.setMargins(5, 0, 5, 0);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
            dots[i] = dot;
            layout.addView(dot);
        }
        return dots;
    }
}
