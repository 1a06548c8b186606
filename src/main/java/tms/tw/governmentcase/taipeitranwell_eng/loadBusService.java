/*
 * Syncs bus route records from a server into the local DB table on a worker thread that onStart
 * starts only when none is alive, with the static isRun flag skipping a sync while one runs.
 * startUpload chooses between an incremental fetch and a full reload from the "debug" marker in
 * shared preferences. upload fetches changes newer than the stored max date, translates route
 * types into the chosen language, and inserts, updates or deletes rows by NAME. Progress is
 * reported by broadcasts whose action is the className passed in the start intent.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import tms.tw.model.DB;
import tms.tw.model.Http;
import tms.tw.model.HttpGetURL;

public class loadBusService extends Service {
	public static final String MESSAGE = "message";
	public static final String SHOW="show";
	public static final String CLASS_NAME = "className";

	private Thread thread;
	private Handler handler = new Handler();
	private Resources res;
	private Context context;
	private DB db;



	private String className = "";
	private String message = "";

	private HttpGetURL http;
	/**
	 * Changed rows from the last fetch, each a HashMap of column name to value.
	 */
	private ArrayList arr;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		res = context.getResources();
		db = new DB(context);
		http=new HttpGetURL();


		thread = new Thread(httpRun);



	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Each start overwrites className and message even while a sync runs, so its later
		// broadcasts use the latest caller's action.
		if(intent!=null)	
		{
			Bundle bundle =intent.getExtras();
			if(bundle!=null){
				className = bundle.getString(loadBusService.CLASS_NAME);
				message = bundle.getString(loadBusService.MESSAGE);
			}
		}

		// A Thread can run only once: the first branch starts the never-started thread from
		// onCreate, the second replaces a finished one, and a live thread is left alone.
		if(!thread.isAlive() && thread.getState()!= Thread.State.TERMINATED){
			thread.start(); 
		}else if(!thread.isAlive()){
			thread = new Thread(httpRun);
			thread.start(); 
		}

	}




	private Runnable httpRun = new Runnable() {
		public void run() {
			if (!isRun) {
				startUpload();
			}
		}
	};


	/**
	 * Receivers registered for className get the SHOW and MESSAGE extras.
	 */
	private void show(boolean value, String message) {
		Intent intent = new Intent();
		intent.setAction(className);
		Bundle bundle = new Bundle();
		bundle.putBoolean(SHOW, value);
		bundle.putString(MESSAGE, message);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	private void startUpload() {

		SharedPreferences settings = context.getSharedPreferences(DB.SharedName, Context.MODE_PRIVATE);  //儲存 key:DB.SharedKeyMaxDate, key:DB.SharedKeyMaxItem	
		SharedPreferences.Editor edit = settings.edit();
		String SharedKeyDebug_=settings.getString("debug","");
		// debug  ,  ok:正常	 , loadbus:程式中側當機,  其他 : 非正常結束
		String SharedKeyUpladDate_=settings.getString(DB.SharedKeyUpladDate,""); 

		Calendar.getInstance();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();

		String nowDate=dateformat .format(date);

		// "ok" means the previous sync finished, so only a throttled incremental sync runs; any
		// other value leads to the full reload below.
		if(SharedKeyDebug_!=null && SharedKeyDebug_.equals("ok")){
			if(SharedKeyUpladDate_==null){
				edit.putString(DB.SharedKeyUpladDate, nowDate);
				edit.commit();
			}else{
				try{
					long now_lint=Long.parseLong(SharedKeyUpladDate_);
					// Timestamps are yyyyMMddHHmmss numbers, so adding 30000 adds 3 to the hour
					// digits: a stored value ending 120000 blocks runs until the clock digits
					// reach 150000. An empty or unparsable stored value throws, is ignored, and
					// the sync proceeds.
					if(now_lint+30000>Long.parseLong(nowDate)){
						return;
					}
				}
				catch(Exception e){
				}
				edit.putString(DB.SharedKeyUpladDate, nowDate);
				edit.commit();
			}
		}
		else
		{
			// Outside "ok" the marker is empty on a first run, "loadbus" after a sync that never
			// finished, or something else; the last two are reported through Http.getMemoApi
			// before the table is cleared and the max date reset.
			if(SharedKeyDebug_.equals("loadbus")){	//主程式中斷
				Http http = new Http(); 
				http.getMemoApi("loadBusData", "上次更新錯誤 , SharedKeyDebug = "+SharedKeyDebug_);
			}else if(!SharedKeyDebug_.equals("")){
				Http http = new Http(); 
				http.getMemoApi("loadBusData", "其他更新錯誤 , SharedKeyDebug = "+SharedKeyDebug_);
			}

			edit.putString(DB.SharedKeyMaxDate, "0");  //全重取
			edit.commit();	
			db.deleteAllData();
		}

		// Marked before the upload and set back to "ok" only after it returns, so an upload that
		// does not finish makes the next start take the full-reload branch.
		edit.putString("debug", "loadbus");   //裡程式記上更新
		edit.commit();

		int tDataCount = db.getMaxDate();
		// When db.getMaxDate() returns 0, a show=true broadcast carries the datalink text followed
		// by the start intent's message.
		if(tDataCount==0){
			show(true, context.getResources().getString(R.string.upload_message_datalink)+message);
		}
		if(handler==null){
			handler = new Handler();
		}
		// Held while upload runs so that httpRun skips a new sync.
		isRun = true;
		this.upload();	
		edit.putString("debug", "ok");   //改回ok
		edit.commit();	

		isRun=false;	
	}

	private void upload() {

		//讀取台北市路線定義-main
		Configuration conf = res.getConfiguration(); 
		// Default arrays are read under the Taiwan locale and the translated ones under the chosen
		// locale; both must list route kinds in the same order, since ROUTETYPE is translated by
		// index, and res keeps the chosen locale afterwards.
		conf.locale = Locale.TAIWAN;
		DisplayMetrics dm = res.getDisplayMetrics(); 
		res.updateConfiguration(conf, dm);
		//以台北市小站名-main為相對id key值
		String[] BusRouteKinds_Default = res.getStringArray(R.array.BusRouteKind);	
		//讀取捷運定義-main
		String[] MRTBusRouteKinds_Default = res.getStringArray(R.array.MRTBusRouteKind);


		SharedPreferences settings = context.getSharedPreferences("SharedLang", Context.MODE_PRIVATE);	
		String setLang = settings.getString("LANG", "");
		if (setLang.equals("cht")) {
			conf.locale = Locale.TAIWAN;
		} else {
			conf.locale = Locale.ENGLISH;
		}

		dm = res.getDisplayMetrics(); 
		res.updateConfiguration(conf, dm);


		String[] BusRouteKinds = res.getStringArray(R.array.BusRouteKind);	
		String[] MRTBusRouteKinds = res.getStringArray(R.array.MRTBusRouteKind);


		settings = context.getSharedPreferences(DB.SharedName, Context.MODE_PRIVATE);
		int maxdate = db.getMaxDate();

		arr=null;

		SharedPreferences.Editor edit = settings.edit();

		String s_maxitem=settings.getString(DB.SharedKeyMaxItem, "");
		// With no stored item or an empty table the request starts from -1 with no item; otherwise
		// the max date and item are joined without a separator, e.g. 1234 and "56" give "123456".
		if(s_maxitem==null ||maxdate==0){
			s_maxitem="";
			maxdate=-1;
		}
		arr=http.getGetRouteChange(Integer.toString(maxdate)+s_maxitem);


		//1.如果有找到目標路線的編號
		//2.判斷項目是新增或是修改資訊
		// 如果要刪除路線消息 將isDelete 這個欄位設為1
		SQLiteDatabase adb = db.open();
		ArrayList all = db.getAllData();
		for(int i=0;i<arr.size();i++)
		{
			HashMap map = (HashMap)arr.get(i);
			// Tracks the highest updateDate in the batch; it and the last row's updateItem are
			// saved only at the last row, so an empty batch leaves both unchanged.
			if(maxdate<Integer.parseInt(map.get("updateDate").toString())){
				maxdate=Integer.parseInt(map.get("updateDate").toString());
			}

			if(i==arr.size()-1){	//最後一筆處理後再儲存

				edit.putString(DB.SharedKeyMaxItem, map.get(DB.updateItem).toString());  
				edit.commit();	

				edit.putString(DB.SharedKeyMaxDate, Integer.toString(maxdate));  
				edit.commit();	

			}

			for(int j=0;j<BusRouteKinds_Default.length;j++){
				// Bus kinds are translated first, then the result is checked against the MRT
				// defaults.
				if(BusRouteKinds_Default[j].equals(map.get("ROUTETYPE"))){
					map.put("ROUTETYPE", BusRouteKinds[j]);
					break;
				}
			}

			for(int j=0;j<MRTBusRouteKinds_Default.length;j++){
				if(MRTBusRouteKinds_Default[j].equals(map.get("ROUTETYPE"))){
					map.put("ROUTETYPE", MRTBusRouteKinds[j]);
					break;
				}
			}

			if(!map.get(DB.isDelete).equals("1"))
			{
				ContentValues values = new ContentValues();
				// Every DB.col column is copied from the row.
				for(int j=0;j<DB.col.length;j++) values.put(DB.col[j], map.get(DB.col[j]).toString());
				boolean isUpdate = false;
				// all starts as the table contents and gains each inserted row, so a NAME repeated
				// later in the batch is updated, not inserted twice.
				for(int j=0;j<all.size();j++)
				{
					HashMap all_map = (HashMap) all.get(j);

					if(map.get("NAME").equals(all_map.get("NAME")))
					{
						isUpdate=true;
						break;
					}
				}
				if(isUpdate){
					if(adb.update(DB.table_Routes, values,"NAME=?", new String[]{map.get("NAME").toString()})>0){
					}else{
					}
				}else{
					long ret = adb.insert(DB.table_Routes, null, values);
					if (ret > 0) {
					} else {
					}
					all.add(map);
				}
			}else{
				db.deleteData(map.get("NAME").toString());
				// The deleted name leaves the list too, so a later row with the same NAME in this
				// batch is inserted again.
				for(int j=all.size()-1;j>=0;j--){
					if(map.get("NAME").equals(((HashMap) all.get(j)).get("NAME"))){
						all.remove(j);
					}
				}
			}
		}
		adb.close();
		// The show=false broadcast carries the number of rows fetched.
		show(false, arr.size()+"");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}



	/**
	 * Static, so it is shared by every instance and thread of this class in the process; set only
	 * around upload in startUpload.
	 */
	static boolean isRun=false;

}
