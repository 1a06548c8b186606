/*
 * Runs the home screen, fixed to portrait, with an origin field and a destination field that can
 * be swapped, each opening the map screen to pick a place. onCreate inflates the home layout into
 * the parent page area, wires the click listeners, reports a screen view to Google Analytics, then
 * starts a background thread while a loading dialog is shown. That thread downloads bus
 * information JSON into the shared static CommonUtil.busInfos list and posts a message to the
 * handler, which dismisses the dialog on the main thread. A result with request code 999 stores
 * the chosen TravelResult and puts its address in the destination field.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.myinterface.IntentFacade;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.impl.IntentImpl;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.Home_Info;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.BusInfoVo;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

public class MainActivity extends MenuActivity2 {

	private TextView msgText;
	private TextView msgText2;
	private RelativeLayout hintLayout;
	private LinearLayout linearLayout;
	private RelativeLayout infoIcon; 
	private ImageView infoIcon2; 
	private ImageView infoIcon3; 
	private TextView routeBtn;
	private RelativeLayout infoIcon_Relative; 
	/**
	 * Holds the place last returned by onActivityResult and stays null until one arrives; while it
	 * is null the click handlers send no travelVo and leave voValue empty.
	 */
	TravelResult travelVo = null;
	protected IntentFacade intentUtil = new IntentImpl(this);
	private Message msg;
	private Activity activity;
	private ProgressDialog loadingPage; 
	private LayoutInflater myInflater; 
		
	// thread--------------------------------------------------------------------------------------------
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch((msg.what)){
        	
            // The dialog is created cancelable, so the user may already have closed it; it is
            // dismissed only if it still exists and is showing.
            case 0:    
            	
            	// 關閉loading
	            if(loadingPage!= null && loadingPage.isShowing()) {
					loadingPage.dismiss();
				}  
	            
                // 處理資料
                if(CommonUtil.busInfos != null && !CommonUtil.busInfos.isEmpty()){
                	
                }
                
                break;
        	}
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 設定為直向
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		 
		setPageTitleArea(true,0);
		
	    // 設定要顯示的頁面
	    myInflater = LayoutInflater.from(this);
		// The view is inflated with no parent and placed by setPageLayout; findView must run after
		// this so that findViewById can resolve the home layout's ids.
		View moduleView = myInflater.inflate(R.layout.home_page, null);
		setPageLayout(moduleView);
		findView();
		
		sendGoogleAnalytics("EA_首頁");
	
		// runThread
		runThread(0);
	}
	
	
	private void findView() {
		msgText = (TextView)findViewById(R.id.msgText);
		msgText2 = (TextView)findViewById(R.id.msgText2);
		routeBtn = (TextView)findViewById(R.id.routeBtn);
		
		
		infoIcon = (RelativeLayout)findViewById(R.id.infoIcon00);
		infoIcon2 = (ImageView)findViewById(R.id.infoIcon2);
		infoIcon3 = (ImageView)findViewById(R.id.infoIcon3);
		
		
		infoIcon_Relative = (RelativeLayout)findViewById(R.id.rl_setting);
		
		// 初次顯示
		getPreferences(Context.MODE_PRIVATE).getString("first_time_hint", "");
		
	
		// With a saved travelVo, an empty origin field sends voValue "start" and a filled one
		// sends "end". For example, after a result fills the destination and the origin is blank,
		// tapping the origin sends "start" with LocOrDes "Loc".
		msgText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 欲傳送進地圖的<起/訖>點代號
				String voValue = "";
				
				Bundle dataBundle = new Bundle(); 
				if(travelVo!=null){
					if(msgText.getText().toString().equals("")){
						voValue="start";
					}else{
						voValue="end";
					}
					dataBundle.putSerializable("travelVo",travelVo);
				}
				
				dataBundle.putInt("colorId", R.color.inti_background);
				dataBundle.putInt("backgroundId", R.drawable.ellipse_border_light_yellow);
				// 出發此頁，LocOrDes的設定
				dataBundle.putString("LocOrDes","Loc");
				// 欲傳送進地圖的<起/訖>點代號的設定
				dataBundle.putString("voValue",voValue);
				intentUtil.intentBundleStartToActivity(MapActivity.class,dataBundle); 
				
		    }
		});
		
		// Mirrors the origin handler for the destination field: an empty destination sends "end",
		// a filled one sends "start", and LocOrDes is "Des".
		msgText2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 欲傳送進地圖的<起/訖>點代號
				String voValue = "";
				
				Bundle dataBundle = new Bundle(); 
				if(travelVo!=null){
					if(msgText2.getText().toString().equals("")){
						voValue="end";
					}else{
						voValue="start";
					}
					dataBundle.putSerializable("travelVo",travelVo);
				}
				
				dataBundle.putInt("colorId", R.color.inti_background);
				dataBundle.putInt("backgroundId", R.drawable.ellipse_border_light_yellow);
				// 出發此頁，LocOrDes的設定
				dataBundle.putString("LocOrDes","Des");
				// 欲傳送進地圖的<起/訖>點代號的設定
				dataBundle.putString("voValue",voValue);
				intentUtil.intentBundleStartToActivity(MapActivity.class,dataBundle); 
				
		    }
		});
		
		// Builds the same bundle as the destination handler, testing msgText2 and sending LocOrDes
		// "Des".
		routeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 欲傳送進地圖的<起/訖>點代號
				String voValue = "";
				
				Bundle dataBundle = new Bundle(); 
				if(travelVo!=null){
					if(msgText2.getText().toString().equals("")){
						voValue="end";
					}else{
						voValue="start";
					}
					dataBundle.putSerializable("travelVo",travelVo);
				}
				
				dataBundle.putInt("colorId", R.color.inti_background);
				dataBundle.putInt("backgroundId", R.drawable.ellipse_border_light_yellow);
				// 出發此頁，LocOrDes的設定
				dataBundle.putString("LocOrDes","Des");
				// 欲傳送進地圖的<起/訖>點代號的設定
				dataBundle.putString("voValue",voValue);
				intentUtil.intentBundleStartToActivity(MapActivity.class,dataBundle); 
				
		    }
		});
		
		// All three icons call exchange, so tapping any of them swaps the two fields' text.
		infoIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exchange();
		    }
		});
		
		infoIcon2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exchange();
		    }
		});
		
		infoIcon3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exchange();
		    }
		});
		
		infoIcon_Relative.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intentUtil.intentStartToActivity(Home_Info.class);
		    }
		});
		
	}

	
	// thread--------------------------------------------------------------------------------------------
	private void runThread(final int whatNum){
		
		// loading開啟
		loadingPage = ProgressDialog.show(activity, "", "loading...", true, true);
		
		// The dialog is shown on the main thread before the worker starts, so it covers the whole
		// download. The network fetch and the Gson parse run off the main thread, and the message
		// is sent only after CommonUtil.busInfos has been assigned, so the handler sees the new
		// list.
		new Thread(){
			
			public void run() {
				// 設定所在handler thread訊息物件
				msg = handler.obtainMessage();
				msg.what = whatNum;
				
				// bus Json
				String url = "https://itsapi.taipei.gov.tw/ftit/api/BusInfo";					
				String strJsonProc = JsonParserUtil.getJsonString(url);
				CommonUtil.busInfos = JsonParserUtil.getListofGson(strJsonProc, new TypeToken<List<BusInfoVo>>(){}.getType());
				
				
				handler.sendMessage(msg);
			};
		
		}.start();
	}
	
	
	/**
	 * Both texts are read before either is written, so neither is lost; for example, origin "A"
	 * and destination "B" become "B" and "A". travelVo stays as it is.
	 */
	private void exchange(){
		String msg1 = msgText.getText().toString();
		String msg2 = msgText2.getText().toString();
		msgText.setText(msg2);
		msgText2.setText(msg1);
	}

	// BACK鍵處理
	public void onBackPressed(){
		// Ends this activity directly when the back key is pressed.
		finish();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the menu inflated from R.menu.main be shown.
		return true;
	}

	// 接收回傳
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only request code 999 with RESULT_OK is handled: the "detailData" extra replaces
			// travelVo, and its address fills the destination field.
			if (requestCode==999) {	
				travelVo = new TravelResult(); 
				travelVo = ((TravelResult)data.getSerializableExtra("detailData"));
				msgText2.setText(travelVo.getAddress());
			}
		
		}
	}

	// google analytics
			@Override
		    protected void sendGoogleAnalytics(String ActivityName){
				// google analytics 
				Tracker t = ((GlobalApplication) this.getApplication()).getTracker(GlobalApplication.TrackerName.APP_TRACKER);
				// The screen name is set on the tracker before the app-view hit is built and sent,
				// so the hit is recorded under the name passed in, which onCreate gives as the
				// home-page name.
				t.setScreenName(ActivityName);
				t.send(new HitBuilders.AppViewBuilder().build());
				Log.i("ScreenName","ScreenName"+ ActivityName);	
		    }
}
