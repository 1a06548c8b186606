/*
 * Shows a chosen bus route, plate and alighting stop, taken from intent extras, and lets the user
 * pick another stop from a list dialog. On OK it restarts BusInfo_OrderBus_Service with these
 * values and finishes. StopName, GoBackId and StopNoRemind are shared between the dialog callback,
 * the lookup and the service start. Every change of StopName is followed by GetStopNoRemind, so
 * the index sent to the service matches the name shown.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogCatUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.BusVo;

public class BusInfo_OrderBus extends Activity {
	ImageView OK_Btn;
	TextView RouteNameTv,CarPlateTv,StopNameTv;
	/**
	 * Filled once from the launching intent's extras. GoBackId is compared as a string against
	 * each stop's direction value.
	 */
	String RouteName,CarPlate,StopName,GoBackId,RouteNtpcRid;
	ImageView OpenListBtn;
	/**
	 * Decoded here and owned by this activity; onDestroy recycles it.
	 */
	Bitmap BgBitmap;
	/**
	 * Labels for the stop-picker dialog; an entry the user picks becomes the new StopName.
	 */
	String[] StopArray_Alert;
	/**
	 * Index into CommonUtil.allBusStopData of the selected stop in the matching direction. It
	 * stays 0 if no entry ever matches.
	 */
	int StopNoRemind;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mlayout01);
		Bundle bundle = this.getIntent().getExtras();
		GoBackId = bundle.getString("GoBackId");
		RouteName = bundle.getString("RouteName");
		CarPlate = bundle.getString("CarPlate");
		StopName = bundle.getString("StopName");
		RouteNtpcRid = bundle.getString("RouteNtpcRid");
		StopArray_Alert = bundle.getStringArray("StopArray_Alert");
		CreateWidget();
		SetEvent();
		// Resolves the index for the stop passed in, before the user can change it.
		GetStopNoRemind();
	}
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of the decoded background once the activity is gone.
		BgBitmap.recycle();
	}	
	private void CreateWidget() {
		LinearLayout Top = (LinearLayout) View.inflate(this, R.layout.top_title, null);
		RelativeLayout TopLayout01 = (RelativeLayout) findViewById(R.id.TopLayout01);
		// The top bar spans the width at a fixed height of 40 pixels, since LayoutParams sizes are
		// in pixels.
		TopLayout01.addView(Top,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,40));
		
		RelativeLayout Content = (RelativeLayout) View.inflate(this, R.layout.ctl_info_bus_orderbus, null);
		RelativeLayout ContentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
		ContentLayout.addView(Content,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		
		RouteNameTv = (TextView) findViewById(R.id.RouteNameTv);
		CarPlateTv = (TextView) findViewById(R.id.CarPlateTv);
		StopNameTv = (TextView) findViewById(R.id.StopNameTv);
		OpenListBtn = (ImageView) findViewById(R.id.OpenListBtn);
		OK_Btn = (ImageView) findViewById(R.id.OK_Btn);
		
		RouteNameTv.setText(RouteName);
		CarPlateTv.setText(CarPlate);
		StopNameTv.setText(StopName);
		
		// Loaded through GetBitmap, so a failed decode still gives a non-null 1x1 bitmap for the
		// image view.
		BgBitmap = GetBitmap(R.drawable.bag02);
		ImageView BgImg = (ImageView) findViewById(R.id.BgImg);
		BgImg.setImageBitmap(BgBitmap);

		
		TextView TitleTv = (TextView) findViewById(R.id.TitleTv);
		TitleTv.setText(getString(R.string.Title_OrderBus));
		ImageView TitleImg = (ImageView) findViewById(R.id.TitleImg);
		TitleImg.setImageResource(R.drawable.icon_getoff_remind);
		TitleImg.setVisibility(View.VISIBLE);
	}
	private void SetEvent(){
		OpenListBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OpenStopAlert();
			}
		});
		
		
		OK_Btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				StartArrival();
			}
		});
	}
	private void OpenStopAlert(){
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(getString(R.string.Select_GetOff_Stop));
		
		mBuilder.setItems(StopArray_Alert,
       			 new DialogInterface.OnClickListener() {
        	 		public void onClick(DialogInterface dialog, int which) {
        	 			// which is the tapped position in StopArray_Alert, so the label, the field
        	 			// and the lookup all use the same name.
        	 			StopName = StopArray_Alert[which];
        	 			StopNameTv.setText(StopName);
        	 			GetStopNoRemind();
        		}
        	});
		mBuilder.show();			
        	 
	}
	private void GetStopNoRemind()
	{
		// Linear scan that keeps the first entry whose stop name and direction both match. For
		// example, GoBackId "0" matches an entry whose getGoOrBack() is 0 via String.valueOf. When
		// nothing matches, StopNoRemind keeps its earlier value.
		for ( int i = 0; i < CommonUtil.allBusStopData.size(); i++ ) {
			BusVo oneInfo = CommonUtil.allBusStopData.get(i);
			if ( StopName.compareTo(oneInfo.getStopName().toString() ) == 0 && GoBackId.compareTo(String.valueOf(oneInfo.getGoOrBack())) == 0 ) {
				StopNoRemind = i;
				LogCatUtil.info("log", "StopNoRemind = " + StopNoRemind + ", i = " + i );
				break;
			}
		}
	}
	
	private void StartArrival()
	{
		Intent stopIntent = new Intent(this,BusInfo_OrderBus_Service.class);
		// Stops any reminder service already running, so the new start uses the current route,
		// stop and index.
		stopService(stopIntent);
		
		Intent intent = new Intent(this,BusInfo_OrderBus_Service.class);
		Bundle b = new Bundle();
		b.putString("RouteName", RouteName);
		b.putString("StopName", StopName);
		b.putString("CarPlate", CarPlate);
		b.putString("RouteNtpcRid", RouteNtpcRid);
		b.putInt("StopNoRemind", StopNoRemind);
        intent.putExtras(b);
        startService(intent);
		
		// Leaves the screen; the reminder continues in the service.
		this.finish();
	}

	public Bitmap GetBitmap(int ImageId){ 
	       Bitmap bitmap=null; 
	       BitmapFactory.Options opt = new BitmapFactory.Options();
	       // Marks the decoded pixels as purgeable, so the system may reclaim them under memory
	       // pressure.
	       opt.inPurgeable = true; 
	       InputStream stream=this.getResources().openRawResource(ImageId); 
	       try{ 
	    	   bitmap=BitmapFactory.decodeStream(stream, null, opt); 
	       }catch(OutOfMemoryError e){ 
	           e.getStackTrace(); 
	       }finally{
	    	   // The stream is closed whether or not decoding succeeded, and close errors are
	    	   // ignored.
	    	   try{ stream.close(); }catch(IOException e){}
	       }
	       // placeholder when decoding failed; width and height must be positive
	       if(bitmap==null){ 
	           bitmap=Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); 
	       } 
	   return bitmap;
	}	
}
