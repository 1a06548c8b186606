/*
 * Runs as a started service that polls a bus arrival feed every 20 seconds and opens
 * BusInfo_OrderStop_Alert when the chosen stop's bus is close. onStart copies the route, stop,
 * direction, time threshold, time window and the sound and vibration flags from the intent extras
 * into fields, then starts UpDataRunnable on the handler. Each run checks the clock against the
 * window into Check_Hour and Check_Min, clears AllRealDatas and fires a BusRouteRequest. That
 * request's finish fills AllRealDatas from the response, and its updateview reads the row for the
 * stop. onDestroy removes the pending run, which ends the polling.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.bus;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import tms.tw.webkit.AsyncHttpRequest;

public class BusInfo_OrderStop_Service extends Service{
	/**
	 * Request inputs from the intent: StopName is matched against field 1 of each row, GoBackId
	 * against field 3, and an empty RouteNtpcRid selects the query by route name.
	 */
	String RouteName,GoBackId,BusInStopTime,StopName,RouteNtpcRid;
	/**
	 * Parsed rows of the latest response, each keyed 1..n by field position; it is replaced before
	 * every request.
	 */
	ArrayList<HashMap<Integer, Object>> AllRealDatas = new ArrayList<HashMap<Integer,Object>>();
	/**
	 * SetTime is the threshold compared with field 2; StartTime and EndTime are hours of day and
	 * the _Min values are minutes; GetTime_Hour and GetTime_Min hold the clock as read on each
	 * poll.
	 */
	int SetTime,GetTime_Hour,GetTime_Min,StartTime,EndTime,StartTime_Min,EndTime_Min;
	boolean Check_Hour = true,Check_Min = true;
	private boolean soundOn = false,shakeOn = false;
	/**
	 * A service is constructed on the main thread, so this handler runs every posted poll on the
	 * main looper.
	 */
	Handler handler = new Handler();
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override  
    public void onStart(Intent intent, int startId) {  
        super.onStart(intent, startId);  
        try {  
        	Bundle bundle = intent.getExtras();
        	GoBackId = bundle.getString("GoBackId");
        	RouteName = bundle.getString("RouteName");
        	StopName = bundle.getString("StopName");
        	RouteNtpcRid = bundle.getString("RouteNtpcRid");
        	SetTime = bundle.getInt("SetTime");
        	StartTime = bundle.getInt("StartTime");
        	EndTime = bundle.getInt("EndTime");
        	StartTime_Min = bundle.getInt("StartTime_Min");
        	EndTime_Min = bundle.getInt("EndTime_Min");
        	soundOn = bundle.getBoolean("SoundOn");
        	shakeOn = bundle.getBoolean("ShakeOn");
        	// The first poll runs at once; each run then posts itself again, so a second onStart
        	// first removes the pending poll and the service keeps a single polling chain.
        	handler.removeCallbacks(UpDataRunnable);
        	handler.postDelayed(UpDataRunnable,0);
        } catch (Exception e) {
        	// Without its extras (e.g. a restart with a null intent) there is nothing to poll.
        	stopSelf();
        }
	}
	@Override
	public void onDestroy() {
		handler.removeCallbacks(UpDataRunnable);
		super.onDestroy();
	}
	public Runnable UpDataRunnable = new Runnable() {
	        public void run() {
	        	String Url = "";
	        	// With an empty rid the feed is queried by route name, sent as comma-separated
	        	// byte values; otherwise it is queried by rid alone.
	        	if(RouteNtpcRid.equals("")){
	        		Url = String.format("http://itsapi.taipei.gov.tw/tpBusAPI/AddServerForStop2.aspx?Route=%s&ShowS=1&phone=android&lang=eng", GetUTF8EnCode(RouteName));
		        }else{
		        	Url = String.format("http://itsapi.taipei.gov.tw/tpBusAPI/expoapi/getbustime.aspx?type=stop&rid=%s&lang=eng", RouteNtpcRid);
		        }
	        	
	        	Calendar mCalendar = new GregorianCalendar();
	        	GetTime_Hour = mCalendar.get(Calendar.HOUR_OF_DAY);
	        	GetTime_Min = mCalendar.get(Calendar.MINUTE);
	        	
		        Log.d("GetTime_Hour",GetTime_Hour+"");
		        Log.d("GetTime_Min",GetTime_Min+"");
		        Log.d("StartTime_Min",StartTime_Min+"");
		        Log.d("EndTime_Min",EndTime_Min+"");
		        
		        // The hour window is inclusive at both ends, so StartTime 7 and EndTime 9 match
		        // any minute from 7:00 through 9:59 when both minutes are 0.
		        if(GetTime_Hour>=StartTime && GetTime_Hour<=EndTime) Check_Hour = true;
		        else Check_Hour = false;
		        // Within one hour the minutes must lie between the two minute values. Across hours,
		        // the start hour counts from StartTime_Min and the end hour up to EndTime_Min (the
		        // whole end hour when it is 0); Check_Min keeps its last value while the hour does
		        // not match.
		        if(StartTime == EndTime){
		        	if(GetTime_Min>=StartTime_Min && GetTime_Min<=EndTime_Min) Check_Min = true;
		        	else Check_Min = false;
		        }else{
		        	if(Check_Hour == true){
			        	if((GetTime_Hour==StartTime && GetTime_Min<StartTime_Min) || (GetTime_Hour==EndTime && EndTime_Min>0 && GetTime_Min>EndTime_Min)) Check_Min = false;
			        	else Check_Min = true;
			        }
		        }
	        	
	        	// Replaced before the request so that finish appends only this response's rows.
	        	AllRealDatas = new ArrayList<HashMap<Integer, Object>>();
				BusRouteRequest Request = new BusRouteRequest(Url);
		    	Request.execute();
			    // Reschedules itself 20 seconds later, whether or not the request has finished.
			    handler.postDelayed(this, 20000);
			 }
	};
	/**
	 * Writes each UTF-8 byte of tmp as its unsigned decimal value followed by a comma, so "A"
	 * gives "65," and a three-byte character gives three numbers; on any exception, such as a null
	 * tmp, it returns the text built so far.
	 */
	public static final String GetUTF8EnCode(String tmp) {
	    StringBuffer ret = new StringBuffer();
	    byte[] utf8 = null;
	    try {
	        utf8 = tmp.getBytes("UTF-8");
	        for (int i = 0; i < utf8.length; i++) ret.append((utf8[i] >= 0 ? utf8[i] : (utf8[i]+256)) + ",");
	    }
	    catch (Exception exc) {}
	    return ret.toString();
	}
	private class BusRouteRequest extends AsyncHttpRequest {
		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();
		public BusRouteRequest(String url) {
			super(url);
		}
		@Override
		public void finish(String tmp) {
			// Rows are split on the literal "_|" and fields on "_,"; field k is stored under key
			// k+1.
			String[] Rows = tmp.split("_\\|");
			for(int i=0;i<Rows.length;i++){
	    		oneInfo = new HashMap<Integer, Object>();
	    		String values[] = Rows[i].split("_,");
				for(int k=0;k<values.length;k++) oneInfo.put(k+1, values[k]);
				AllRealDatas.add(oneInfo);
	    	}
		}
		@Override
		public void updateview() {
			Log.d("AllRealDatas",AllRealDatas+"");
			for(int i=0;i<AllRealDatas.size();i++){
				HashMap<Integer, Object> oneInfo = AllRealDatas.get(i);
				// Only the first row for this stop and direction is examined; the loop breaks
				// after it whether or not an alert fires.
				if(StopName.compareTo(oneInfo.get(1).toString()) == 0 && GoBackId.compareTo(oneInfo.get(3).toString()) == 0){
					int Time = Integer.valueOf(oneInfo.get(2).toString());
					// With SetTime 5, a field value of 3 inside the window raises the alert, while
					// 0 or below does not; the alert repeats on each poll for as long as the row
					// stays in range.
					if(Check_Hour == true && Check_Min == true){
						if(Time<=SetTime){
							BusInStopTime = oneInfo.get(2).toString();
							if(Integer.parseInt(BusInStopTime)>0){
							    Intent intent = new Intent();
							    Bundle b = new Bundle();
							    b.putString("RouteName", RouteName);
							    b.putString("StopName", StopName);
							    b.putString("BusInStopTime", BusInStopTime);
							    b.putBoolean("SoundOn", soundOn);
						        b.putBoolean("ShakeOn", shakeOn);
							    intent.putExtras(b);
							    intent.setClass(BusInfo_OrderStop_Service.this,BusInfo_OrderStop_Alert.class);
							    // NEW_TASK is required because the activity is started from a
							    // service context.
							    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							    startActivity(intent);
		            		}
						}
					}
					break;
				}
			}
		}
	}
}
