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
import java.util.List;
import java.util.Locale;

import tms.tw.governmentcase.taipeitranwell_eng.R;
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

    public static List<BusInfoVo> busInfos;
    public static List<BusVo> allBusStopData = new ArrayList<BusVo>();
    public static List<UbikeVo> bikeList;
    public static List<UbikeMapVo> ubikeMapList = new ArrayList<UbikeMapVo>();
    public static List<CountyObject> countyList;
    public static List<CalendarVo> calendarList = new ArrayList<CalendarVo>();

    /** The clock time (HH:mm:ss) a trip plan starts at. */
    public static String timeStr = "";

    /** The YouBike map's layer points: KindE, Name, NameE, UrlE, Lon, Lat. */
    private static final String[][] UBIKE_MAP_POINTS = {
            {"MRT", "台北車站", "Taipei Main Station", "", "121.517532", "25.046255"},
            {"MRT", "西門", "Ximen", "", "121.508270", "25.042044"},
            {"MRT", "中山", "Zhongshan", "", "121.520420", "25.052685"},
            {"MRT", "忠孝復興", "Zhongxiao Fuxing", "", "121.543767", "25.041629"},
            {"MRT", "市政府", "Taipei City Hall", "", "121.565228", "25.041171"},
            {"Enterance", "大稻埕河濱入口", "Dadaocheng Riverside Entrance", "", "121.508300", "25.056200"},
            {"Bicycle rental", "大稻埕自行車租借站", "Dadaocheng Bicycle Rental", "", "121.507900", "25.056900"},
            {"Evacuating Gate", "5號疏散門", "Evacuating Gate No.5", "", "121.508600", "25.057500"},
            {"scenic spots", "大稻埕碼頭", "Dadaocheng Wharf", "", "121.508500", "25.056000"}
    };

    /** Fills ubikeMapList with the YouBike map's layer points. */
    public static void LoadUbikeList(Activity activity) {
        ubikeMapList.clear();
        for (String[] row : UBIKE_MAP_POINTS) {
            UbikeMapVo vo = new UbikeMapVo();
            vo.setKindE(row[0]);
            vo.setName(row[1]);
            vo.setNameE(row[2]);
            vo.setUrlE(row[3]);
            vo.setLon(row[4]);
            vo.setLat(row[5]);
            ubikeMapList.add(vo);
        }
    }

    /**
     * Fills countyList with Taipei City: first the city as a whole (at the City Government), then
     * the districts of R.array.DistArray at the centres Dist_Point_Service gives.
     */
    public static void LoadCountyList(Activity activity) {
        String lat = "25.035987";
        String lon = "121.564598";
        List<CityObject> cities = new ArrayList<CityObject>();
        cities.add(new CityObject("Taipei City", lat, lon));
        String[] districts = activity.getResources().getStringArray(R.array.DistArray);
        Dist_Point_Service points = new Dist_Point_Service(activity);
        for (int i = 0; i < districts.length; i++) {
            double[] point = points.GetAreaPoint(i);
            cities.add(new CityObject(districts[i], String.valueOf(point[0]), String.valueOf(point[1])));
        }
        countyList = new ArrayList<CountyObject>();
        countyList.add(new CountyObject("Taipei City", lat, lon, cities));
    }

    /** Fills calendarList with the start and place of the device calendar's events. */
    public static void queryCalendar(Activity activity) {
        Cursor cursor = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_LOCATION},
                null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            CalendarVo vo = new CalendarVo();
            vo.setStartDate(cursor.getLong(0));
            vo.setLocation(cursor.getString(1));
            calendarList.add(vo);
        }
        cursor.close();
    }

    /** Now as yyyy-MM-dd_HH:mm:ss. */
    public static String getNowTime() {
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date());
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    /** Leaves the app: finishes every screen of the task. */
    public static void exitApp(Activity activity) {
        ActivityCompat.finishAffinity(activity);
    }

    /** Percent-encodes the URL's non-ASCII characters as Big5 bytes. */
    public static String urlBig52ASCII(String url) {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
            } else {
                try {
                    sb.append(URLEncoder.encode(String.valueOf(c), "Big5"));
                } catch (UnsupportedEncodingException e) {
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
        dots = new ImageView[count];
        for (int i = 0; i < count; i++) {
            dot = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 0, 5, 0);
            dot.setLayoutParams(params);
            dot.setBackgroundResource(i == 0 ? R.drawable.page_indicator_focused : R.drawable.page_indicator);
            dots[i] = dot;
            layout.addView(dot);
        }
        return dots;
    }
}
