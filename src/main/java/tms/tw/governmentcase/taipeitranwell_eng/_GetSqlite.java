/*
 * Reads a set of SQLite files kept in one folder on external storage and turns query rows into
 * lists of maps keyed by small integers starting at 1, or into display text. The constructor fixes
 * that folder, CheckDatabase starts background downloads for any missing file, and each getter
 * opens its file read-only, copies rows, then closes the cursor and database and returns what it
 * collected. When a database file cannot be opened, most getters start a download of that file and
 * return an empty result, so a later call can succeed. Get_AllCrossroadInfo fills the shared
 * CrossroadList field, which Get_CrossroadKeyword only filters in memory, so the first must run
 * before the second finds anything.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import tms.tw.governmentcase.taipeitranwell_eng.vo.google.MapPointObj;
import tms.tw.model.DB;
import tms.tw.model.HttpGetURL;

public class _GetSqlite {	
	/**
	 * Folder that holds every database file; set once in the constructor and used as the prefix
	 * for every openDatabase path, while downloads receive only a bare file name.
	 */
	File myDataPath;
	Context ctx;
	MyDownFileFromWeb dff;
	/**
	 * Cached crossroad rows; empty until Get_AllCrossroadInfo reads the crossroad file, and the
	 * only data Get_CrossroadKeyword searches.
	 */
	ArrayList<HashMap<Integer, Object>> CrossroadList = new ArrayList<HashMap<Integer, Object>>();	
	
	public _GetSqlite(Context ctx){
		this.ctx = ctx;
		File SDCardpath = Environment.getExternalStorageDirectory();		
		// Path is the external storage root, then a folder named by the PathName string resource,
		// then "sql".
		myDataPath = new File(SDCardpath.getAbsolutePath() + "/" + ctx.getString(R.string.PathName) + "/sql");
		// mkdirs also creates missing parent folders; its return value is ignored, so a folder
		// that cannot be made only shows up later as open failures in the getters.
		if(!myDataPath.exists()){ // create folder
			myDataPath.mkdirs(); 	
	    }
	}
	
	/** 載入SQLite檔案 */
	public void CheckDatabase(){
		// Each block below checks one file in myDataPath and starts a download only when that file
		// is absent; existing files are never replaced here. The downloads run on their own and
		// are not awaited, so files may still be missing when this method returns.
		File Route_file;
		Route_file = new File(myDataPath, "Route.SQLite");
		if(!Route_file.exists()) {
			// The download address comes from formatting the GetUrl_DownloadSQLite template with
			// the file's base name, so "Route" is used for Route.SQLite; the same pattern repeats
			// for each SQLite file below.
			MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "Route"), "Route.SQLite");
			dff.start();
		}	
		
		File BikeRoadInfo_file;
		BikeRoadInfo_file = new File(myDataPath, "BikeRoadInfo.SQLite");
		if(!BikeRoadInfo_file.exists()) {
			MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "BikeRoadInfo"), "BikeRoadInfo.SQLite");
			dff.start();
		}	
		
		File taxi_file;
		taxi_file = new File(myDataPath, "taxi.SQLite");
		if(!taxi_file.exists()) {
			MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "taxi"), "taxi.SQLite");
			dff.start();
		}
		
		File BlueRoad_file;
		BlueRoad_file = new File(myDataPath, "BlueRoad.SQLite");
		if(!BlueRoad_file.exists()) {
			MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "BlueRoad"), "BlueRoad.SQLite");
			dff.start();
		}
		
		File TCGis_Layer_file;
		TCGis_Layer_file = new File(myDataPath, "TCGis_Layer.SQLite");
		if(!TCGis_Layer_file.exists()) {
			MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "TCGis_Layer"), "TCGis_Layer.SQLite");
			dff.start();
		}
		
		File crossroad_file;
		crossroad_file = new File(myDataPath, "crossroad.SQLite");
		if(!crossroad_file.exists()) {
			MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "crossroad"), "crossroad.SQLite");
			dff.start();
		}
		
		File routestop_file;
		routestop_file = new File(myDataPath, "routestop.SQLite");
		if(!routestop_file.exists()) {
			MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "routestop"), "routestop.SQLite");
			dff.start();
		}
		
		File bikekml_file;
		bikekml_file = new File(myDataPath, "bikekml.kml");
		if(!bikekml_file.exists()) {
			// The KML file takes its address from GetUrl_DownloadBikeKml instead of the SQLite
			// template.
			MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, HttpGetURL.GetUrl_DownloadBikeKml(), "bikekml.kml");
			dff.start();
		}
	}
				
	
	/** 巴士 所有路線資訊 (RouteInfo) */
	public ArrayList<HashMap<Integer, Object>> Get_AllRouteInfo(){
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/Route.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// Returns only rows whose isDelete is 0, ordered by NAME ascending.
			cursor = db.query("Route",
        			new String[]{"Name", "Name_eng", "Type", "Departure", "Destination", "Departure_eng", "Destination_eng", "isNTPCBus", "Rid"}, 
        			"isDelete = 0", null, null, null, "NAME ASC");
        	cursor.moveToFirst();
        	// Rows are visited by index from 0 to getCount()-1 with moveToPosition; with zero rows
        	// the body never runs and an empty list is returned.
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		// Map keys do not follow cursor indexes: columns 3 and 4 (Departure, Destination)
        		// are not read, so key 4 holds column 5 (Departure_eng) and key 5 holds column 6
        		// (Destination_eng).
        		oneInfo.put(1, cursor.getString(0));    // 0-路線名
        		oneInfo.put(2, cursor.getString(1));    // 1-路線名 eng
        		oneInfo.put(3, cursor.getString(2));    // 2-類別/type
        		oneInfo.put(4, cursor.getString(5));    // 3-起站/departure
        		oneInfo.put(5, cursor.getString(6));    // 4-終點站/destination
        		oneInfo.put(6, cursor.getString(7));    // 5-isNTPCBus
        		oneInfo.put(7, cursor.getString(8));    // 6-路線id/RouteRid
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			// A null db means openDatabase itself threw, e.g. the file is missing, so the file is
			// fetched again; an error after opening, such as a failing query, starts no download.
			// Rows added before the exception stay in the returned list.
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "Route"), "Route.SQLite");
				dff.start();
			}
		}
		// Runs after the try/catch, so the cursor and database are closed on both the normal and
		// the exception path.
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	/** 巴士 輸入查詢路線資訊 (RouteInfo) */
	public ArrayList<HashMap<Integer, Object>> Get_SearchRouteInfo(String sqlStr){
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/Route.SQLite", null, SQLiteDatabase.OPEN_READONLY);
        	// Runs the caller's full SQL string against Route.SQLite; its result must have at
        	// least nine columns in the same order as Get_AllRouteInfo's projection, since indexes
        	// 0, 1, 2, 5, 6, 7 and 8 are read below.
        	cursor = db.rawQuery(sqlStr, null);
        	
    		cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		oneInfo.put(1, cursor.getString(0));    // 0-路線名
        		oneInfo.put(2, cursor.getString(1));    // 1-路線名 eng
        		oneInfo.put(3, cursor.getString(2));    // 2-類別/type
        		oneInfo.put(4, cursor.getString(5));    // 3-起站/departure
        		oneInfo.put(5, cursor.getString(6));    // 4-終點站/destination
        		oneInfo.put(6, cursor.getString(7));    // 5-isNTPCBus
        		oneInfo.put(7, cursor.getString(8));    // 6-路線Rid/RouteRid
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "Route"), "Route.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	
	/** Bike 所有靜態資料 */
	public ArrayList<HashMap<Integer, Object>> Get_AllBikeInfo(){
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/BikeRoadInfo.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// Reads every BikeRoadInfo row with no filter or ordering, so rows come back in the
			// order SQLite returns them.
			cursor = db.query("BikeRoadInfo", 
					new String[]{"Kind", "Name", "NameE", "Url", "UrlE", "Lon", "Lat"}, 
        			null, null, null, null, null);
        	cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		oneInfo.put(1, cursor.getString(0));    // 0-類別種類
        		// DB.lang equal to "cht" selects the Chinese columns and any other value the
        		// English ones; for example with "cht" key 2 gets Name (column 1), otherwise NameE
        		// (column 2).
        		if (DB.lang.compareTo("cht") == 0) {
        			oneInfo.put(2, cursor.getString(1));    // 1-name
        			oneInfo.put(3, cursor.getString(3));    // 2-url
        		} else {
        			oneInfo.put(2, cursor.getString(2));    // 1-nameE
        			oneInfo.put(3, cursor.getString(4));    // 2-urlE
        		}        		
        		// Longitude and latitude are kept as the strings read from the cursor; callers
        		// convert them.
        		oneInfo.put(4, cursor.getString(5));    // 3-lon
        		oneInfo.put(5, cursor.getString(6));    // 4-lat
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "BikeRoadInfo"), "BikeRoadInfo.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	
	/** Taxi 所有資訊 */
	public ArrayList<HashMap<Integer, Object>> Get_AllTaxiInfo(){
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/taxi.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// Reads the Taxi table from taxi.SQLite; only the name depends on DB.lang, the other
			// six fields are copied unchanged to keys 2 to 6.
			cursor = db.query("Taxi", 
					new String[]{"name", "nameE", "phone", "link", "service", "careful", "isNTTaxi"}, 
        			null, null, null, null, null);
        	cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		if (DB.lang.compareTo("cht") == 0)
        			oneInfo.put(1, cursor.getString(0));    // 0-name
        		else
        			oneInfo.put(1, cursor.getString(1));    // 1-nameE
        		oneInfo.put(2, cursor.getString(2));    // 2-phone
        		oneInfo.put(3, cursor.getString(3));    // 3-網頁/link
        		oneInfo.put(4, cursor.getString(4));    // 4-服務/service
        		oneInfo.put(5, cursor.getString(5));    // 5-注意/careful
        		oneInfo.put(6, cursor.getString(6));    // 6-isNTTaxi
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "taxi"), "taxi.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;	
	}
	

	/** Blueway 所有路線名稱 */
	public ArrayList<HashMap<Integer, Object>> Get_AllBluewayName(){
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/BlueRoad.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// Reads every dock in DockBasic; key 1 holds the id that Get_AllBluewayData and
			// Get_Blueway_Flight take as their filter.
			cursor = db.query("DockBasic", 
        			new String[]{"id", "dock_name", "dock_name_eng", "gpsx", "gpsy"}, 
        			null, null, null, null, null);
        	cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		oneInfo.put(1, cursor.getString(0));    // 0-id
        		// "cht" picks dock_name, any other language picks dock_name_eng.
        		if (DB.lang.compareTo("cht") == 0)
        			oneInfo.put(2, cursor.getString(1));    // 1-dock_name
        		else
        			oneInfo.put(2, cursor.getString(2));    // 1-dock_name_eng
        		oneInfo.put(3, cursor.getString(3));    // 2-gpsx/lon
        		oneInfo.put(4, cursor.getString(4));    // 3-gpsy/lat
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "BlueRoad"), "BlueRoad.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	/** Blueway 所有路線資訊 */
	public HashMap<Integer, Object> Get_AllBluewayData(String id){
		// Returns one map, not a list: with several matching rows each later row overwrites the
		// same keys so the last row wins, and with no match the map is empty.
		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/BlueRoad.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			cursor = db.query("DockBasic", 
					new String[]{"river_system", "river_system_eng", "location", "location_eng", "mrt", "mrt_eng", 
        						 "bus", "bus_eng", "drive", "drive_eng", "img", "img_eng", "txt", "link"}, 
        			"id = ?", new String[]{String.valueOf(id)}, null, null, null);
        	cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		if (DB.lang.compareTo("cht") == 0) {	
        			oneInfo.put(1, cursor.getString(0));    // 0-1-river_system
        			oneInfo.put(2, cursor.getString(2));    // 1-3-location
        			oneInfo.put(3, cursor.getString(4));    // 2-5-mrt
        			oneInfo.put(4, cursor.getString(6));    // 3-7-bus
        			oneInfo.put(5, cursor.getString(8));    // 4-9-drive
        			oneInfo.put(6, cursor.getString(10));   // 5-11-img
        			oneInfo.put(7, cursor.getString(12));   // 6-13-txt
        			oneInfo.put(8, cursor.getString(13));   // 7-14-link
        		} else {
        			oneInfo.put(1, cursor.getString(1));    // 0-2-river_system_eng
        			oneInfo.put(2, cursor.getString(3));    // 1-4-location_eng
        			oneInfo.put(3, cursor.getString(5));    // 2-6-mrt_eng
        			oneInfo.put(4, cursor.getString(7));    // 3-8-bus_eng
        			oneInfo.put(5, cursor.getString(9));    // 4-10-drive_eng
        			oneInfo.put(6, cursor.getString(11));   // 5-12-img_eng
        			// Keys 7 and 8 read txt and link in both languages, because the query has no
        			// English column for them.
        			oneInfo.put(7, cursor.getString(12));   // 6-13-txt
        			oneInfo.put(8, cursor.getString(13));   // 7-14-link
        		}
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "BlueRoad"), "BlueRoad.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return oneInfo;	
	}
	
	/**
	 * Builds display text for every DockInfo row with the given id: the first field on its own
	 * line, the next three indented by two spaces, and a blank line after each block; two rows
	 * give two such blocks and no rows give "".
	 */
	public String Get_Blueway_Flight(String id){
		String str = "";
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/BlueRoad.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			cursor = db.query("DockInfo", 
					new String[]{"drive_line", "drive_line_eng", "drive_time", "drive_time_eng", "drive_ticket", "drive_ticket_eng", "drive_compant", "drive_compant_eng"}, 
        			"id = ?", new String[]{String.valueOf(id)}, null, null, null);
        	cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		// Same language rule as the other getters: "cht" reads the even columns 0, 2, 4
        		// and 6, anything else the odd columns 1, 3, 5 and 7.
        		if (DB.lang.compareTo("cht") == 0) {
        			oneInfo.put(1, cursor.getString(0));    // 0-1-drive_line
        			oneInfo.put(2, cursor.getString(2));    // 1-3-drive_time
        			oneInfo.put(3, cursor.getString(4));    // 2-5-drive_ticket
        			oneInfo.put(4, cursor.getString(6));    // 3-7-drive_compant
        		} else {
        			oneInfo.put(1, cursor.getString(1));    // 0-2-drive_line_eng
        			oneInfo.put(2, cursor.getString(3));    // 1-4-drive_time_eng
        			oneInfo.put(3, cursor.getString(5));    // 2-6-drive_ticket_eng
        			oneInfo.put(4, cursor.getString(7));    // 3-8-drive_compant_eng
        		}
        		resustList.add(oneInfo);
        	}
        	
        	// Text is built in a second pass over the collected maps, so an exception while
        	// reading rows leaves str as ""; an exception during this pass keeps the blocks
        	// already appended.
        	for (int i = 0; i < resustList.size(); i++)
        	{
        		HashMap<Integer, Object> oneInfo = resustList.get(i);
        		str += oneInfo.get(1).toString() + "\n"  // 1
        			+ "  " + oneInfo.get(2).toString() + "\n"  // 2
        			+ "  " + oneInfo.get(3).toString() + "\n"  // 3
        			+ "  " + oneInfo.get(4).toString() + "\n\n"; // 4
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "BlueRoad"), "BlueRoad.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return str;
	}
	
	
	/** Event_Accident */
	public ArrayList<HashMap<Integer, Object>> Get_Event_Accident(){
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/TCGis_Layer.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// Copies the nine Accident columns in order, so each key is the column index plus one,
			// e.g. OccTime at column 2 is key 3.
			cursor = db.query("Accident", 
					new String[]{"RDNAME", "A1A2", "OccTime", "MREASON", "XUL_84", "YUL_84", "XLR_84", "YLR_84", "Time"}, 
        			null, null, null, null, null);
        	cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		oneInfo.put(1, cursor.getString(0));    
        		oneInfo.put(2, cursor.getString(1));    
        		oneInfo.put(3, cursor.getString(2));    
        		oneInfo.put(4, cursor.getString(3));    
        		oneInfo.put(5, cursor.getString(4));    
        		oneInfo.put(6, cursor.getString(5));
        		oneInfo.put(7, cursor.getString(6)); 
        		oneInfo.put(8, cursor.getString(7));
        		oneInfo.put(9, cursor.getString(8));
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			if(db==null){
				// All four event getters share TCGis_Layer.SQLite, so a failed open in any of them
				// fetches that whole file again.
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "TCGis_Layer"), "TCGis_Layer.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	/** Event_Traffic */
	public ArrayList<HashMap<Integer, Object>> Get_Event_Traffic(){
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/TCGis_Layer.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// Copies the seven TrafficLayer columns in order to keys 1 to 7, unfiltered and
			// unsorted.
			cursor = db.query("TrafficLayer", 
					new String[]{"casename", "smtime", "emtime", "routes", "areatype", "points", "ps"}, 
        			null, null, null, null, null);
        	cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		oneInfo.put(1, cursor.getString(0));   // casename
        		oneInfo.put(2, cursor.getString(1));   // startTime 
        		oneInfo.put(3, cursor.getString(2));   // endTime
        		oneInfo.put(4, cursor.getString(3));   // routes
        		oneInfo.put(5, cursor.getString(4));   // areatype
        		oneInfo.put(6, cursor.getString(5));   // points
        		oneInfo.put(7, cursor.getString(6));   // ps
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "TCGis_Layer"), "TCGis_Layer.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	/** Event_Construction */
	public ArrayList<HashMap<Integer, Object>> Get_Event_Construction(){
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/TCGis_Layer.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// Copies the eight Construction columns in order to keys 1 to 8; caseno is key 1.
			cursor = db.query("Construction", 
					new String[]{"caseno", "casename", "mainunit", "subunit", "smtime", "emtime", "routes", "ps"}, 
        			null, null, null, null, null);
        	cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		oneInfo.put(1, cursor.getString(0));   // caseno
        		oneInfo.put(2, cursor.getString(1));   // casename
        		oneInfo.put(3, cursor.getString(2));   // mainunit
        		oneInfo.put(4, cursor.getString(3));   // subunit
        		oneInfo.put(5, cursor.getString(4));   // smtime
        		oneInfo.put(6, cursor.getString(5));   // emtime
        		oneInfo.put(7, cursor.getString(6));   // routes
        		oneInfo.put(8, cursor.getString(7));   // ps
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "TCGis_Layer"), "TCGis_Layer.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	/** Event_ConstructionPoi */
	public ArrayList<HashMap<Integer, Object>> Get_Event_ConstructionPoi(){
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/TCGis_Layer.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// ConstructionPoi has the same caseno column as Construction, placed here at key 1
			// with areatype and points after it.
			cursor = db.query("ConstructionPoi", 
					new String[]{"caseno", "areatype", "points"}, 
        			null, null, null, null, null);
        	cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		oneInfo.put(1, cursor.getString(0));   // caseno
        		oneInfo.put(2, cursor.getString(1));   // areatype
        		oneInfo.put(3, cursor.getString(2));   // points
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "TCGis_Layer"), "TCGis_Layer.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	
	/** Get favorite data from database. StopInfo*/
	public ArrayList<HashMap<Integer, Object>>  Get_FavoriteStop() {
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			// Favorite.SQLite is not part of CheckDatabase, and none of the favorite getters start
			// a download, so a missing file only logs the exception and returns an empty list.
			db = SQLiteDatabase.openDatabase(myDataPath + "/Favorite.SQLite", null, SQLiteDatabase.OPEN_READONLY);			
			// All eight StopInfo columns are copied in order to keys 1 to 8, including the
			// Language stored with each favorite.
			cursor = db.query("StopInfo",
					new String[]{"Type", "RouteName", "RouteStart", "RouteEnd", "StopName", "GoBackId", "RouteNtpcRid", "Language"}, 
        			null, null, null, null, null);
			cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		oneInfo.put(1, cursor.getString(0));    // 0-type
        		oneInfo.put(2, cursor.getString(1));    // 1-RouteName
        		oneInfo.put(3, cursor.getString(2));    // 2-RouteStart
        		oneInfo.put(4, cursor.getString(3));    // 3-RouteEnd        		
        		oneInfo.put(5, cursor.getString(4));    // 4-StopName
        		oneInfo.put(6, cursor.getString(5));    // 5-GoBackId
        		oneInfo.put(7, cursor.getString(6));    // 6-RouteNtpcRid
        		oneInfo.put(8, cursor.getString(7));    // 7-Language
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	/** Get favorite data from database. ParkInfo*/
	public ArrayList<HashMap<Integer, Object>>  Get_FavoritePark() {
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/Favorite.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// Runs before the query so that the ParkInfo table with the three queried columns is
			// present; when it already exists the statement changes nothing.
			db.execSQL("CREATE TABLE IF NOT EXISTS ParkInfo (Type Text, ParkName Text, Language Text);");
			cursor = db.query("ParkInfo",
					new String[]{"Type", "ParkName", "Language"}, 
        			null, null, null, null, null);
			cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		oneInfo.put(1, cursor.getString(0));    // 0-type
        		oneInfo.put(2, cursor.getString(1));    // 1-ParkName
        		oneInfo.put(3, cursor.getString(2));    // 2-Language
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	/** Get favorite data from database. BikeInfo*/
	public ArrayList<HashMap<Integer, Object>>  Get_FavoriteBike() {
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/Favorite.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// Same step as in Get_FavoritePark, here for the BikeInfo table.
			db.execSQL("CREATE TABLE IF NOT EXISTS BikeInfo (Type Text, BikeName Text, Language Text);");
			cursor = db.query("BikeInfo",
					new String[]{"Type", "BikeName", "Language"}, 
        			null, null, null, null, null);
			cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		oneInfo.put(1, cursor.getString(0));    // 0-type
        		oneInfo.put(2, cursor.getString(1));    // 1-BikeName
        		oneInfo.put(3, cursor.getString(2));    // 2-Language
        		resustList.add(oneInfo);
        	}
		}catch(Exception ex){
			Log.i("ex", ex.getMessage());
		}
		if (cursor != null) cursor.close(); if (db!=null) db.close();
		return resustList;
	}
	
	
	/** 市區轉乘 所有路口資訊 */
	public ArrayList<HashMap<Integer, Object>> Get_AllCrossroadInfo() {
		SQLiteDatabase db = null; Cursor cursor = null;		
		ArrayList<HashMap<Integer, Object>> arr = new ArrayList<HashMap<Integer, Object>>();
		try {
			db = SQLiteDatabase.openDatabase(myDataPath + "/crossroad.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			cursor = db.query("CrossRoad",
        					  new String[] { "Street1", "Street2", "City", "Town", "Longitude", "Latitude" },
            				  null, null, null, null, null);
		    long st = System.nanoTime();
		    // The do/while reads the current row before moveToNext is checked, so the first row is
		    // handled as soon as moveToFirst has placed the cursor on it.
		    cursor.moveToFirst();
		    do {
				HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
				// Key 1 joins City, Town, Street1 and Street2 with no separator, e.g. "A", "B",
				// "C", "D" becomes "ABCD"; this joined text is what Get_CrossroadKeyword matches
				// against.
				oneInfo.put(1, cursor.getString(2) + cursor.getString(3) + cursor.getString(0) + cursor.getString(1)); // 0-路口
				oneInfo.put(2, cursor.getString(4));    // 1-lon
				oneInfo.put(3, cursor.getString(5));    // 2-lat
				arr.add(oneInfo);					
			} while (cursor.moveToNext());
			// The cache is replaced only after every row was read, so after a failure it keeps its
			// earlier contents and that earlier list is returned.
			CrossroadList = arr;
			// Logs the time spent walking the cursor in milliseconds: nanoTime difference divided
			// by 1,000,000.
			Log.d("市區轉乘_路口資料庫", ((System.nanoTime() - st) / 1000000.0) + "ms");
		} catch (Exception ex) {
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "crossroad"), "crossroad.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close();
		if (db != null) db.close();
		
		// Returns the cached list itself, the same object later filtered by Get_CrossroadKeyword.
		return CrossroadList;
	}
	
	/**
	 * Linear scan of CrossroadList keeping entries whose joined crossroad text contains Keyword;
	 * String.contains is case-sensitive, an empty Keyword matches every entry, and a null Keyword
	 * throws NullPointerException. The returned list holds the same map objects as the cache.
	 */
	public ArrayList<HashMap<Integer, Object>> Get_CrossroadKeyword(String Keyword) {
		ArrayList<HashMap<Integer, Object>>	tmp = new ArrayList<HashMap<Integer, Object>>();
		for (HashMap<Integer, Object> oneInfo: CrossroadList) {
			String key = (String)oneInfo.get(1); // 路口
			if (key.contains(Keyword)) {
				tmp.add(oneInfo);
			}
		}
		return tmp;
	}
	
	
	/** 搜尋站牌後的公車路線資訊 */
	public ArrayList<HashMap<Integer, Object>> Get_FoundRoutStopInfo(String Keyword) {
		ArrayList<HashMap<Integer, Object>> resustList = new ArrayList<HashMap<Integer, Object>>();
		SQLiteDatabase db = null; Cursor cursor = null;
		try{
			db = SQLiteDatabase.openDatabase(myDataPath + "/routestop.SQLite", null, SQLiteDatabase.OPEN_READONLY);
			// Keyword is wrapped in % for a substring LIKE match and bound as a parameter, so % or
			// _ inside it still act as wildcards; SQLite's LIKE ignores ASCII case. The language
			// picks both the column searched and the sort column.
			if (DB.lang.compareTo("cht") == 0) {
				cursor = db.query("RouteStop",
	        			new String[]{"routeZh", "routeEn", "nameZh", "nameEn", "GoBack", "Lon", "Lat"}, 
	        			"nameZh like ?", new String[]{"%" + Keyword + "%"}, null, null, "nameZh");
	        } else {
	        	cursor = db.query("RouteStop",
	        			new String[]{"routeZh", "routeEn", "nameZh", "nameEn", "GoBack", "Lon", "Lat"}, 
	        			"nameEn like ?", new String[]{"%" + Keyword + "%"}, null, null, "nameEn");
	        }
        	
    		cursor.moveToFirst();
        	for(int i=0;i<cursor.getCount();i++){
        		cursor.moveToPosition(i);
        		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
        		// Key 1 is the route name and key 2 the stop name in the chosen language; GoBack,
        		// Lon and Lat follow at keys 3 to 5 for both languages.
        		if (DB.lang.compareTo("cht") == 0) {
        			oneInfo.put(1, cursor.getString(0));    // 0-routeZh
					oneInfo.put(2, cursor.getString(2));    // 1-nameZh
				} else {
					oneInfo.put(1, cursor.getString(1));    // 0-routeEn
					oneInfo.put(2, cursor.getString(3));    // 1-nameEn
				}
				oneInfo.put(3, cursor.getString(4));    	// 2-GoBack
				oneInfo.put(4, cursor.getString(5));    	// 3-Lon
				oneInfo.put(5, cursor.getString(6));    	// 4-Lat
        		resustList.add(oneInfo);
        	}
		} catch (Exception ex) {
			Log.i("ex", ex.getMessage());
			if(db==null){
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, String.format(HttpGetURL.GetUrl_DownloadSQLite(), "routestop"), "routestop.SQLite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close();
		if (db!=null) db.close();
		
		return resustList;
	}

	
	/** 搜尋mapPoint */
	public ArrayList<MapPointObj> getMapPointsFromDB(String sql) {
		ArrayList<MapPointObj> list = new ArrayList<>();
		SQLiteDatabase db = null; Cursor cursor = null;

		try {
			// The file name uses a lower-case .sqlite suffix and is not checked by CheckDatabase;
			// it is only fetched here, from a fixed address, when opening fails.
			db = SQLiteDatabase.openDatabase(myDataPath + "/mapPoint.sqlite", null, SQLiteDatabase.OPEN_READONLY);
			// Runs the caller's SQL; the result needs at least five columns, with type at 0,
			// longitude and latitude at 1 and 2 read as doubles, and text at 4, while column 3 is
			// not read.
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				String columnType = cursor.getString(0);
				double columnLng = cursor.getDouble(1);
				double columnLat = cursor.getDouble(2);
				String columnText = cursor.getString(4);

				MapPointObj mapPointVo = new MapPointObj(columnType, columnLng, columnLat, columnText);

				list.add(mapPointVo);
			}
		} catch (Exception ex) {
			// Unlike the other getters this prints the stack trace instead of logging through
			// Log.i; rows read before the exception are still returned.
			ex.printStackTrace();
			if (db==null) {
				MyDownFileFromWeb dff = new MyDownFileFromWeb(ctx, "https://itsapi.taipei.gov.tw/tpbusapi/Logs/SQLite/mapPoint.sqlite", "mapPoint.sqlite");
				dff.start();
			}
		}
		if (cursor != null) cursor.close();
		if (db!=null) db.close();

		return list;
	}
		
}
