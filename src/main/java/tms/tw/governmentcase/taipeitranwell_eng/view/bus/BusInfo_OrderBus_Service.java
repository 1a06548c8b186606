/*
 * Runs in the background after a bus and stop are chosen, and every 20 seconds queries a web
 * service for live bus positions on the route. onStart copies the route, stop, plate and stop
 * index from the intent and posts UpDataRunnable at once. Each run picks the query, resets
 * CarNoInfos, sends a CarNoRequest and reposts itself. CarNoRequest.finish parses the reply into
 * CarNoInfos, and updateview looks there for the chosen plate and opens BusInfo_OrderBus_Alert
 * when that bus is within one stop of StopNoRemind. onDestroy removes the pending run, so polling
 * ends with the service.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.bus;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import tms.tw.governmentcase.taipeitranwell_eng.util.LogCatUtil;
import tms.tw.webkit.AsyncHttpRequest;

public class BusInfo_OrderBus_Service extends Service {
	
	/**
	 * One map per bus row from the latest reply, keyed by 1-based field position.
	 */
	ArrayList<HashMap<Integer, Object>> CarNoInfos = new ArrayList<HashMap<Integer, Object>>();
	
	Handler	handler = new Handler();
	
	String				RouteName,
						StopName,
						CarPlate,
						RouteNtpcRid;
	int					StopNoRemind;

	
	@Override
	public IBinder onBind(Intent intent){
		return null;
	}
	
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		try{
			Bundle b = intent.getExtras();
			RouteName = b.getString("RouteName");
			StopName = b.getString("StopName");
			CarPlate = b.getString("CarPlate");
			RouteNtpcRid = b.getString("RouteNtpcRid");
			StopNoRemind = b.getInt("StopNoRemind");
			handler.postDelayed(UpDataRunnable, 0);
		}catch(Exception e){
			// Nothing to watch (e.g. restarted with no intent), so the service does not stay idle.
			Log.e("BusInfo_OrderBus_Service", "no reminder in the start intent", e);
			stopSelf();
		}
	}
	
	public void onDestroy(){
		handler.removeCallbacks(UpDataRunnable);
		super.onDestroy();
	}
	
	/** 
     * 查詢路線上公車的即時位置，每20秒重新執行一次
     */
	public Runnable UpDataRunnable = new Runnable(){
		public void run(){
			
			String	Url = "";
			//如果沒有專屬路線編號，則去call路線查詢的servers
			if(RouteNtpcRid.equals("")){
				Url = String.format("http://itsapi.taipei.gov.tw/tpBusAPI/AddServerForRoute.aspx?Route=%s&phone=android&lang=cht",
						GetUTF8EnCode(RouteName));
			}else{	//如果有專屬編號，則call路線定位的servers
				Url = String.format("http://itsapi.taipei.gov.tw/tpBusAPI/expoapi/getbustime.aspx?type=route&rid=%s&phone=android&lang=cht",
						RouteNtpcRid);
			}
			
			// A fresh list each cycle keeps rows from earlier replies from piling up with the new
			// ones.
			CarNoInfos = new ArrayList<HashMap<Integer, Object>>();  //先清空，避免重複加了不該有的資料
			LogCatUtil.info("url",Url);
			CarNoRequest CarNoRequest = new CarNoRequest(Url);
			CarNoRequest.execute();
			// Reschedules itself 20 seconds later; the chain ends only when a callback removal
			// runs, in onDestroy or in updateview.
			handler.postDelayed(this, 20*1000);
		}
	};	
	
	
	
	private class CarNoRequest  extends AsyncHttpRequest{
		HashMap<Integer, Object> oneInfo = new HashMap<Integer, Object>();

		public CarNoRequest(String Url){
			super(Url);
		}
		public void finish(String xml){
			
			// A reply containing "Err" anywhere counts as no data and adds nothing to CarNoInfos.
			if(xml.indexOf("Err") > -1)
				Log.d("","查無資料");
			else{
				//以"|"切割每筆資料
				String[]	 Rows = xml.split("\\|");
				//取個別資料，以","做切割
				for (String row : Rows) {
					
					oneInfo = new HashMap<Integer, Object>();
					
					String[] values = row.split(",");
			        for (int i = 0; i < values.length; i++)
			        {
			        	// Field i is stored under key i+1: a row "A,B,7" yields {1:"A", 2:"B",
			        	// 3:"7"}, which is why updateview reads the plate at key 1 and the stop
			        	// number at key 3.
			        	oneInfo.put(i + 1, values[i]);
			        }//for
			        
			        CarNoInfos.add(oneInfo);
				}
			}
		}
		
		/**
		 * 檢查所選的公車車號與據點在更新的資料裡是否存在
		 */
		public void updateview(){
			for(int i=0; i<CarNoInfos.size(); i++){
				HashMap<Integer, Object> oneInfo = CarNoInfos.get(i);
				
				//與所選的CarPlate有找到
				if(CarPlate.compareTo(oneInfo.get(1).toString()) == 0){
					//檢查站牌與即時的站序差距，若已到站則送alert、解除service
					int	StopNo = Integer.valueOf(oneInfo.get(3).toString());
					// Alerts when the bus is one stop away or closer: with StopNoRemind 10, StopNo
					// 9 gives 1 and alerts, while 8 gives 2 and does not; a bus already past, such
					// as at 12, gives -2 and also alerts.
					if((StopNoRemind - StopNo) <= 1){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString("StopName", StopName);
						intent.putExtras(bundle);
	    				intent.setClass(BusInfo_OrderBus_Service.this, BusInfo_OrderBus_Alert.class);
	    				// A service has no activity task to join, so the alert must open in a new
	    				// task.
	    				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						// Ends the polling chain, so this alert is raised once.
						handler.removeCallbacks(UpDataRunnable);
					}
					break;
				}
			}
		}
	}
	
	public final static String GetUTF8EnCode(String tmp) {
		StringBuffer result = new StringBuffer();
		try {
		byte[] bytes;
		bytes = tmp.getBytes("UTF-8");

		for (int i = 0; i < bytes.length; i++) {
		// Each UTF-8 byte is written as its unsigned decimal value followed by a comma: "A" gives
		// "65,", and a byte read as -26 is written as 230. If encoding throws, whatever was built
		// so far is returned.
		result.append((bytes[i] >= 0 ? bytes[i] : bytes[i] + 256)+",");
		}
		} catch (Exception e) {
		}
		return result.toString();
		}
}
