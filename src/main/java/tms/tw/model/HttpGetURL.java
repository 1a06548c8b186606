/*
 * Holds the transit service's endpoint addresses as static strings, plus static methods that
 * return URL templates. Many templates contain %s or %,6f String.format placeholders, to be filled
 * in the order they appear. AppLang and AppType are public mutable statics read on every method
 * call, so changing them affects URLs built afterwards. The static endpoint fields, by contrast,
 * are concatenated once at class initialisation. The one instance method, getGetRouteChange, posts
 * through Http and parses the delimited reply into one map per record.
 */
package tms.tw.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class HttpGetURL {
	
	/**
	 * Several methods compare this exactly with "cht" or "eng"; any other value takes the
	 * non-"cht" branch, or gets no lang=E suffix.
	 */
	static public String AppLang = "eng";		//語言
	/**
	 * GetUrl_Version maps "Android" to phone=android and every other value to androidHD. The push
	 * URLs also send it as their phone parameter.
	 */
	static public String AppType = "Android";  	//裝置類型
	static public String URL_busstation = "https://itsapi.taipei.gov.tw/busstation/";
	/**
	 * Concatenated once when the class loads, so later changes to URL_busstation do not reach it.
	 * The same holds for the URL_itsapi endpoints below.
	 */
	static public String _BusMemo = URL_busstation+"BusMemo.aspx";
	
	static public String URL_itsapi = "https://itsapi.taipei.gov.tw/tpBusAPI/";
	static public String _countphone = URL_itsapi+"expoapi/countphone.aspx";// 'countphone
	static public String _GetAddressGps = URL_itsapi+"ExpoAPI/GetAddressGps.aspx";// '轉換座標
	static public String _CityRoadName = URL_itsapi+"expoapi/cityroadname.aspx";// '路線
	static public String _GetRouteChange = URL_itsapi+"GetRouteChange.aspx";
	static public String _entranceinfo = URL_itsapi+"expoapi/entranceinfo.aspx";
	static public String _ReportQuestion = URL_itsapi+"expoapi/ReportQuestion.aspx";
	static public String _ReportQuestionItem = URL_itsapi+"expoapi/reportquestionitem.aspx";

	
	//PushAPI
	public static String GetUrl_SetPush() {
		// Three slots, in order: device, remind, remindC. Here type=1; the token variant below
		// uses type=0.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/PushAPI/GetPushDevice.aspx?type=1&device=%s&phone="+AppType+"&lang=" +AppLang+"&remind=%s&remindC=%s";
		return Url;
	}
	
	public static String GetUrl_Add_TokenData()  {
		// One slot, the device value.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/PushAPI/GetPushDevice.aspx?type=0&device=%s&phone="+AppType+"&lang=" +AppLang;
		return Url;
	}
	
	public static String GetUrl_Edit_onePushData()  {
		// Thirteen slots, in order: Action, Did, Path, Stop, EndStop, GoBack, Stime, Smin, Etime,
		// Emin, Btime, IsOpen and Day. IsRemind is fixed at 0.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/PushAPI/UploadPushData.aspx?"+
		                		"&Action=%s&Did=%s&Path=%s&Stop=%s&EndStop=%s&GoBack=%s&Stime=%s&Smin=%s&Etime=%s&Emin=%s&Btime=%s&IsOpen=%s&IsRemind=0" +
		                		"&phone="+AppType+"&Type=1&Day=%s&Lang=" +AppLang;
		return Url;
	}
	
	public static String GetUrl_Inquiry_PushData()  {
		// One slot, the Did value.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/PushAPI/GetPushData.aspx?Did=%s&phone=" + AppType + "&Type=1&Lang="+AppLang;
		return Url;
	}
	
	//Marquee
	public static String GetUrl_Marquee() {
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/marquee.aspx?phone=android&Content=ALL&html=true&lang="+AppLang;
		return Url;
	}
	public static String GetUrl_Marquee(final int kindId) {
		// Same as the no-argument form, with a kind parameter appended from kindId.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/marquee.aspx?phone=android&Content=ALL&html=true&lang="+AppLang+"&kind=" + kindId;
		return Url;
	}	
	
	
	// END Marquee
	

	//公車資訊 CarInfo
	//班次
	public static String GetUrl_BusInfo_BusLocation_Taipei() {
		// One slot, the route name, sent as Route.
		String Url ="https://itsapi.taipei.gov.tw/tpBusAPI/AddServerForRoute3.aspx?Route=%s&phone=android&lang="+AppLang;
		return Url;
	}
	
	public static String GetUrl_BusInfo_BusLocation_Ntpd() {
		// One slot, the rid. The type parameter is route here and stop in the stop-time variant
		// below.
		String Url ="https://itsapi.taipei.gov.tw/tpBusAPI/expoapi/getbustime.aspx?type=route&rid=%s&phone=android&lang="+AppLang;
		return Url;
	}
	
	
	
	
	//到站時間
	public static String GetUrl_BusInfo_StopTime_Taipei()  {
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/AddServerForStop2.aspx?Route=%s&ShowS=1&phone=android&lang="+AppLang;
		return Url;
	}

	public static String GetUrl_BusInfo_StopTime_Ntpd()  {
		String Url ="https://itsapi.taipei.gov.tw/tpBusAPI/expoapi/getbustime.aspx?type=stop&rid=%s&lang="+AppLang;
		return Url;
	}

		
	//跨轉資訊
	public static String GetUrl_BusInfo_ThroughRoute()  {
		// Two slots: route name, then stop name.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/StopToAllPath.aspx?RouteName=%s&StopName=%s&phone=android&lang="+AppLang;
		return Url;
	}
	
	
	//車行動態資訊
	public static String GetUrl_BusInfo_GIS_StopPoint_Taipei()  {
		// One slot, the route. The stop and car variants differ only in Type=Stop versus Type=Bus.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/API/GetBusRouteGIS.ashx?Route=%s&Type=Stop&Phone=android&Lang="+AppLang;
		return Url;
	}
	public static String GetUrl_BusInfo_GIS_CarPoint_Taipei()  {
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/API/GetBusRouteGIS.ashx?Route=%s&Type=Bus&Phone=android&Lang="+AppLang;
		return Url;
	}
	public static String GetUrl_BusInfo_GIS_StopPoint_NewTaipeiCity()  {
		// One slot, the rid. The two NewTaipeiCity variants differ only in type=gis versus
		// type=route2.
		String Url = "https://itsapi.taipei.gov.tw/TPBusAPI/ExpoAPI/GetBusTime.aspx?type=gis&rid=%s&lang="+AppLang;
		return Url;
	}
	public static String GetUrl_BusInfo_GIS_CarPoint_NewTaipeiCity()  {
		String Url = "https://itsapi.taipei.gov.tw/TPBusAPI/ExpoAPI/GetBusTime.aspx?type=route2&rid=%s&lang="+AppLang;
		return Url;
	}
	
	
	//即時站牌資訊
	public static String GetUrl_BusInfo_Stop_MapLocate()  {
		// Two %,6f slots, x then y. Each is a floating-point value with the grouping flag, width 6
		// and the default six decimals. The Gm radius is fixed at 200.
		String Url = "https://itsapi.taipei.gov.tw/TPBusAPI/Coordinates.aspx?Gx=%,6f&Gy=%,6f&Gm=200&phone=android&Lang="+AppLang;
		return Url;
	}
//	CarInfo End
	
	//市區公車路線排序
	public static String GetUrl_BusInfo_Route_Sort()  {
		// No slots and no language parameter.
		String Url = "https://itsapi.taipei.gov.tw/TPBusAPI/ExpoAPI/routesort.aspx";
		return Url;
	}

	
	//低底盤公車
	public static String GetUrl_BusInfo_LowFloor(){
		// Returns the first fixed page only when AppLang is exactly "cht".
		return AppLang.equals("cht")? "http://www.pto.taipei.gov.tw/ct.asp?xItem=49858626&CtNode=34312&mp=117041": "http://english.dot.taipei.gov.tw/ct.asp?xItem=53997301&ctNode=65635&mp=117002";
	}
	

	//路況資訊
	
	public static String GetUrl_RoadInfo_CMS()  {
		// One slot, the poiid, with mode=4 and no language parameter.
		String Url = "https://itsapi.taipei.gov.tw/TPBusAPI/ExpoAPI/Favorites.aspx?mode=4&phone=android&poiid=%s";
		return Url;
	}
	
	public static String GetUrl_RoadInfo_RoadSpeed()  {
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/Roadspeedclass2_1.aspx?phone=android&LinkName=%s&ver=2&lang="+AppLang;
		return Url;
	}
	
	public static String GetUrl_RoadInfo_RoadSpeed2()  {
		// Same slot and parameters as GetUrl_RoadInfo_RoadSpeed, on a different page.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/Roadspeedclass2_1_NewVer.aspx?phone=android&LinkName=%s&ver=2&lang="+AppLang;
		return Url;
	}
	
	public static String GetUrl_RoadInfo_FreewaySpeed()  {
		// One slot, the link name.
		String Url ="https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/InterChangeRoadspeed.aspx?phone=android&LinkName=%s&lang=" + AppLang;
		return Url;
	}
	
	public static String GetUrl_FreewayRoadMap(){
		return AppLang.equals("cht")? "http://pda.freeway.gov.tw/m/?lang=cht" : "http://pda.freeway.gov.tw/m/?lang=cht";
	}
	public static String GetUrl_FreewayRoadMapSpeed(){
		return AppLang.equals("cht")? "http://pda.freeway.gov.tw/m2/freeways/index/cate/traffic" : "http://pda.freeway.gov.tw/m2/freeways/index/cate/traffic";
	}
	
	
	public static String GetUrl_RoadEvent()  {
		// Two %,6f slots, px then py, with range fixed at 10000.
		String Url = "https://itsapi.taipei.gov.tw/TPBusAPI/ExpoAPI/poiEvent.aspx?px=%,6f&py=%,6f&range=10000&phone=android&lang="+AppLang;
		return Url;
	}
	
	//停車資訊
	public static String GetUrl_Parking()  {
		// Unlike the other coordinate templates, px and py are %s slots, so the caller's string
		// form is sent as is. range is fixed at 1000.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/getpoipark.aspx?px=%s&py=%s&range=1000&phone=android&lang="+AppLang;
		return Url;
	}
	
	
	//捷運台鐵資訊
	public static String GetUrl_MRT(){
		String Url = "http://web.trtc.com.tw/m/taipeiapp/selectstation2010.asp";
		// Appends ?lang=E only when AppLang is exactly "eng"; every other value returns the bare
		// page.
		return Url + (AppLang.equals("eng")? "?lang=E" : "");
	}
	
	public static String GetUrl_MRT_Navigation(){
		String Url = "http://web.trtc.com.tw/m/taipeiapp/tickettimeQuery.asp";
		return Url + (AppLang.equals("eng")? "?lang=E" : "");
	}
	
	
	//U bike資訊
	public static String GetUrl_Youbike ()  {
		// Two %,6f slots, px then py, with range fixed at 5000. The overload below takes the range
		// as a string instead.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/Youbike.aspx?px=%,6f&py=%,6f&range=5000&CONTENT=ALL&phone=android&lang="+AppLang;
		return Url;
	}
	public static String GetUrl_Youbike (String range)  {
		// range is concatenated into the template rather than filled through a slot, so only px
		// and py remain as slots.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/Youbike.aspx?px=%,6f&py=%,6f&range=" + range + "&CONTENT=ALL&phone=android&lang="+AppLang;
		// The finished template is logged at debug level before being returned.
		Log.d("youbikeUrl=",Url);
		return Url;
	}
	
	public static String GetUrl_Youbike_About () {
		// Chooses the first page only when AppLang is exactly "cht".
		return AppLang.equals("cht")? "http://www.youbike.com.tw/guide.php" : "http://www.youbike.com.tw/home.php?eng=1";
	}
	
	
	//計程車資訊
	public static String GetUrl_Taxi () {
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/expoapi/taxiinfo.aspx?service=0&lang="+AppLang;
		return Url;
	}
	
	//水上運輸資訊
	public static String GetUrl_Blueway () {
		// No slots; only lang varies.
		String Url = "https://itsapi.taipei.gov.tw/busstation/dockgps.aspx?&lang=" + AppLang;
		return Url;
	}
	
	public static String GetUrl_Blueway_WaterHeight()  {
		// One slot, the dock id, and no language parameter.
		String Url = "https://itsapi.taipei.gov.tw/tpbusapi/expoapi/DockWaterLev.aspx?DockId=%s";
		return Url;
	}
	 
	public static String GetUrl_Blueway_oneData(String Name)  {
		// Unlike the template methods, this formats immediately. Name fills the single %s, and
		// AppLang is joined to the pattern before formatting.
		String Url = String.format("https://itsapi.taipei.gov.tw/busstation/dockinfo.aspx?name=%s&phone=android&lang=" + AppLang, Name);
		return Url;
	}
	
	
	//=== 城市資訊
	public static String GetUrl_CityInfo_Train(boolean ScreenSize) {
		// true returns the API info page for id 72 with pad=1. false returns an external page
		// chosen by whether AppLang is "cht".
		if(ScreenSize)
			return "https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/APIInfo.aspx?&id=72&content=1&action=direct&lang="+AppLang+"&pad=1";
		else
			return AppLang.equals("cht")? "http://twtraffic.tra.gov.tw/twrail/mobile/home.aspx" : "http://twtraffic.tra.gov.tw/twrail/mobile/e_index.aspx";
	}
	
	//北捷車站
	public static String GetUrl_CityInfo_RTS_MRT(final String id) {
		// id is concatenated directly, with no encoding.
		String Url = "http://m.metro.taipei/station.asp?ID="+id;
		return Url;
	}
	
	public static String GetUrl_CityInfo(final String id) {
		// Same page as GetUrl_CityInfo_02, but with pad fixed at 1.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/APIInfo.aspx?&id=" + id + "&content=1&action=direct&lang="+AppLang+"&pad=1";
		return Url;
	}

	public static String GetUrl_CityInfo_02(final String id, final String pad) {
		String Url ="https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/APIInfo.aspx?id="+id+"&content=1&action=direct&lang="+AppLang+"&pad="+pad;
		return Url;
	}
	
	public static String GetUrl_CityInfo_WESTA(final String id, final String pad) {
		// The WESTA and WESTB pages take the same id and pad values and differ only in page name.
		String Url ="https://itsapi.taipei.gov.tw/transferstation/cht/tpWestA.html?id="+id+"&content=1&action=direct&lang="+AppLang+"&pad="+pad;
		return Url;
	}
	public static String GetUrl_CityInfo_WESTB(final String id, final String pad) {
		String Url ="https://itsapi.taipei.gov.tw/transferstation/cht/tpWestB.html?id="+id+"&content=1&action=direct&lang="+AppLang+"&pad="+pad;
		return Url;
	}
	
	public static String GetUrl_CityInfo_RTS_About(final String id) {
		// id is sent as the Kind parameter.
		String Url ="https://itsapi.taipei.gov.tw/tpBusAPI/expoapi/TransferStationSchedule.aspx?Kind="+id+"&lang="+AppLang;
		return Url;
	}
	
	//END CityInfo
	
//	消息
	static public String GetUrl_News() {
		// One slot, the kind.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/expoapi/ExpoNewsall.aspx?phone=android&content=All&kind=%s&lang="+AppLang;
		return Url;
	}
	
	static public String GetUrl_PushMessage() {
		// Plain http, with no slots and no language parameter.
		return "http://itsapi.taipei.gov.tw/tpbusapi/expoapi/PushHistory.aspx";
	}

//	查詢路線
	static public String GetUrl_TransitPlanResult() {
		// Five slots: first the page name without its extension, then sx, sy, ex and ey. Action is
		// fixed at 1.
		String Url = "https://itsapi.taipei.gov.tw/TPBusAPI/ExpoAPI/%s.aspx?Action=1&sx=%s&sy=%s&ex=%s&ey=%s&phone=android&lang="+AppLang; 
		return Url;
	}
	
	static public String GetUrl_TransitPlanATIS() {
		// Two slots, Acc then Id.
		String Url = "https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/GetATISPlan.aspx?Acc=%s&Id=%s&Lang="+AppLang ;
		return Url;
	}
	
//	我的最愛
	static public String GetUrl_Favorite_Stop()  {
		// Two slots, path name then stop name; a hyphen follows each filled value.
		// GetUrl_Favorite_Remind returns the same string.
		String Url ="https://itsapi.taipei.gov.tw/TPBusAPI/GetTimeNextTime1.aspx?PathName=%s-&StopName=%s-&phone=android&lang="+AppLang;
		return Url;
	}
	static public String GetUrl_Favorite_Remind()  {
		String Url ="https://itsapi.taipei.gov.tw/TPBusAPI/GetTimeNextTime1.aspx?PathName=%s-&StopName=%s-&phone=android&lang="+AppLang;
		return Url;
	}
	
	static public String GetUrl_Favorite_Park()  {
		// One slot, the poiname. This variant uses mode=2; the bike variant uses mode=1.
		String Url ="https://itsapi.taipei.gov.tw/TPBusAPI/ExpoAPI/Favorites.aspx?mode=2&poiname=%s&phone=android&lang="+AppLang;
		return Url;
	}
	
	static public String GetUrl_Favorite_Bike()  {
		String Url = "https://itsapi.taipei.gov.tw/TPBusAPI/ExpoAPI/Favorites.aspx?mode=1&poiname=%s&phone=android&lang="+AppLang;
		return Url;
	}
	
	
	static public String GetUrl_Favorite_SQL()  {
		// Two slots, Mode then Id.
		String Url ="https://itsapi.taipei.gov.tw/tpBusAPI/ExpoAPI/getfavorites.aspx?Mode=%s&Id=%s&phone=android&lang="+AppLang;
		return Url;
	}
	
// RTS 更新
	static public String GetUrl_GetSQLiteVer()  {
		// Two slots, type then ver.
		String Url ="https://itsapi.taipei.gov.tw/TPBusAPI/expoapi/GetSQLiteVer.aspx?type=%s&ver=%s";
		return Url;
	}

	static public String GetUrl_DownloadSQLite()  {
		// One slot, the file name without the .SQLite extension.
		String Url ="https://itsapi.taipei.gov.tw/TPBusAPI/Logs/SQLite/%s.SQLite";
		return Url;
	}
	
//	下載自行車 KML
	static public String GetUrl_DownloadBikeKml()  {
		String Url ="https://itsapi.taipei.gov.tw/tpbusapi/logs/kml/bikekml.kml";
		return Url;
	}
	
	
	/**
	 * Runs the request on the caller's thread and returns one map per record. Because the last
	 * split segment is always skipped, an "err" or empty reply yields an empty list.
	 */
	public ArrayList<HashMap<String, String>> 
	getGetRouteChange(String LastDate){
		Http http = new Http();
		String url = _GetRouteChange;
		String method = "POST"; 
		// getData appends lang, and POST sends all three as form fields. An empty LastDate is
		// dropped because its value is empty.
		String code = "LastDate="+LastDate+"&seq=1";
		String r = http.getData(url, code, method);

	    // 每筆以 _&_| 分隔，欄位以 _, 分隔，最後一段不是資料
	    String[] line = r.split("\\_\\&\\_\\|");
	    ArrayList<HashMap<String, String>> arr = new ArrayList<HashMap<String, String>>();
	    for(int i = 0;i< line.length- 1;i++){
	    		// Each record needs at least ten fields, and the eighth must have at least eight
	    		// characters. Shorter input throws an index or substring exception out of this
	    		// method.
	    		String tab[] = line[i].split("\\_,");
	    		HashMap<String, String> hashMap = new HashMap<String, String>();

	    		hashMap.put(DB.NAME, tab[0]);
	    		hashMap.put(DB.ROUTETYPE, tab[1]);
	    		hashMap.put(DB.DEPARTURE, tab[2]);
	    		hashMap.put(DB.DESTINATION, tab[3]);
	    		hashMap.put(DB.IsLowBottomBus, tab[4]);
	    		hashMap.put(DB.IsNTPCBus, tab[5]);
	    		hashMap.put(DB.Rid, tab[6]);
	    		// 前 8 碼為更新日期，其後為序號
	    		String date = tab[7].substring(0, 8);
	    		String seq = tab[7].substring(8);
	    		hashMap.put(DB.updateDate, date);
	    		hashMap.put(DB.seq, seq);
	    		hashMap.put(DB.isDelete, tab[8]);
	    		hashMap.put(DB.updateItem, tab[9]);
	    		arr.add(hashMap);
	    }
	    return arr;
	}
	
	
//	台北RTS Agent	
//	BusInfo
	public  static String GetUrl_BusInfo() {
		String Url ="https://itsapi.taipei.gov.tw/TBusServiceAPI/Service/GetBusInfo.aspx?lang="+AppLang;
		return Url;		
	}	
	
	public  static String GetUrl_BusInfo_BusStop_MapLocate()  {
		// Same as GetUrl_BusInfo_Stop_MapLocate, but without the phone and language parameters.
		String Url = "https://itsapi.taipei.gov.tw/TPBusAPI/Coordinates.aspx?Gx=%,6f&Gy=%,6f&Gm=200";
		return Url;
	}
	
	public  static String GetUrl_News1()  {
		// Plain http with no language parameter. The sub-info variant below takes one slot, the
		// subid.
		String Url = "http://203.0.113.10/GetMainInfoList.php";
		return Url;
	}
	
	public  static String GetUrl_News2()  {
		String Url = "http://203.0.113.10/GetMainSubInfo.php?subid=%s";
		return Url;
	}

	
	
	
	public  static String GetUrl_MainInfo() {
		String Url ="https://itsapi.taipei.gov.tw/TBusServiceAPI/Service/GetMainInfoList.aspx?lang="+AppLang;
		return Url;		
	}
	
	public  static String GetUrl_Version() {
		String id;
		// Only the exact value "Android" gives phone=android; any other value gives androidHD.
		if(AppType.equals("Android"))
			id = "android";
		else
			id = "androidHD";	
		String Url ="https://itsapi.taipei.gov.tw/TBusServiceAPI/Service/GetAppVer.aspx?lang="+AppLang+"&phone="+id;
		return Url;		
	}
	
	public  static String GetUrl_ExpressRouteSpeedKml() {
		// No slots; only lang varies.
		String Url ="https://itsapi.taipei.gov.tw/TBusServiceAPI/Service/GetAllFreewayKML.aspx?lang="+AppLang;
		return Url;		
	}	
	
}
