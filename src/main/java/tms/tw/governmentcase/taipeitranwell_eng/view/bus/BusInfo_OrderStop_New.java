/*
 * Lets the user set an arrival reminder for one stop on a bus route, then hands the settings to
 * BusInfo_OrderStop_Service. onCreate reads the route and stop extras, then calls CreateWidget to
 * build the views and SetEvent to attach listeners, in that order. When SetType is "isSet", it
 * then calls SetData to restore saved values. The seek bar listeners keep the time fields and
 * their labels in step, the day buttons keep DayType and WeekStr in step, and the push buttons set
 * isOpen. Pressing OK checks that the start time comes before the end time, restarts the service
 * with the chosen values and closes the screen.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.webkit.AsyncHttpRequest;

public class BusInfo_OrderStop_New extends Activity {
	/**
	 * Decoded in CreateWidget and recycled in onDestroy.
	 */
	private Bitmap BgBitmap;
	
	private String RouteName,RouteStart,RouteEnd,RouteNtpcRid,RouteGoWhere,SetType;
	private String StopName;
	private TextView RouteNameTv,DestinationTv,StopNameTv;
	private TextView RemindTimeTv,RemindAmTv,RemindPmTv;
	private SeekBar SeekBarMain,SeekBarAm,SeekBarPm,SeekBarAm_Min,SeekBarPm_Min;
	private TextView OK_Btn,Cancel_Btn;
	/**
	 * Hours come straight from seek bar progress. StartTime_Min and EndTime_Min hold minute
	 * progress in steps of ten, so a progress of 3 means 30 minutes.
	 */
	private int SetTime,StartTime,EndTime,StartTime_Min,EndTime_Min;
	
	private ImageView PushOpenBtn,PushCloseBtn;
	private ProgressDialog mDialog;
	private String Token;
	private ToggleButton soundButton,shakeButton;
	private LinearLayout SeekBar_MinLayout,SelectWeekLayout,PushBtnsLayout;
	private ArrayList<HashMap<Integer, Object>> AllRouteList = new ArrayList<HashMap<Integer, Object>>();
	/**
	 * DayBtns and DayType share indexes 0 to 6; DayType[i] records whether the button at
	 * DayBtns[i] is selected.
	 */
	private TextView[] DayBtns = new TextView[7];
	private boolean[] DayType = new boolean[7];
	/**
	 * Two-digit minute text for the labels: "00" for progress 0, otherwise progress times ten,
	 * such as "30".
	 */
	private String StartTime_MinStr="00",EndTime_MinStr="00";
	/**
	 * WeekStr is the comma-joined list of selected day indexes, such as "1,3". isOpen is "1" when
	 * the push open button is selected and "0" when the close button is.
	 */
	private String WeekStr,GoBackId,isOpen = "0";
	private boolean soundOn = false,shakeOn = false;
	
	/**
	 * Saved settings, passed as strings in the extras, that SetData restores in edit mode.
	 */
	private String GetWeekStr,GetStartTime,GetStartTime_Min,GetEndTime,GetEndTime_Min,GetSetTime;
	private Calendar cal;  
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_route_layout_new);                         	 
        
        // CreateWidget reads RouteName, StopName, GoBackId and SetType, so these extras must be
        // loaded before it runs.
        Bundle bundle = this.getIntent().getExtras(); 
        GoBackId = bundle.getString("GoBackId");
        RouteName = bundle.getString("RouteName"); 
        StopName = bundle.getString("StopName");
        RouteStart = bundle.getString("RouteStart"); 
        RouteEnd = bundle.getString("RouteEnd"); 
        RouteNtpcRid = bundle.getString("RouteNtpcRid");
        RouteGoWhere = bundle.getString("RouteGoWhere");           
        SetType = bundle.getString("SetType");
        
        // SetEvent runs before SetData, so the setProgress calls in SetData fire the listeners and
        // update the time fields and labels.
        CreateWidget();
        SetEvent();          
        // The dialog is built here but only shown by AddPushData, and it is dismissed by
        // SetPushRequest.updateview.
        mDialog = new ProgressDialog(BusInfo_OrderStop_New.this);
        mDialog.setMessage(getString(R.string.Data_Updating));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true); 
        
        // Only edit mode ("isSet") carries saved values. A new reminder keeps the layout's default
        // seek bar positions.
        if(SetType.compareTo("isSet")==0){
            GetWeekStr = bundle.getString("GetWeekStr");
            GetStartTime = bundle.getString("GetStartTime");
            GetStartTime_Min = bundle.getString("GetStartTime_Min");
            GetEndTime = bundle.getString("GetEndTime");
            GetEndTime_Min = bundle.getString("GetEndTime_Min");
            GetSetTime = bundle.getString("GetSetTime");
            isOpen = bundle.getString("isOpen");   

        	SetData();           
        }
         
        cal = Calendar.getInstance();  
        // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so weekDay runs from 0 for Sunday
        // to 6 for Saturday, the same range as the DayBtns indexes.
        int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        Log.d("week","cal "+weekDay);
        
    }
    
	/**
	 * Releases the background bitmap decoded in CreateWidget.
	 */
	protected void onDestroy() {
		super.onDestroy();
		BgBitmap.recycle();
		
	} 
    
	/**
	 * Copies the saved strings into the widgets. Each value is parsed with Integer.valueOf, so
	 * each one must hold a number.
	 */
	private void SetData(){
		SeekBarMain.setProgress(Integer.valueOf(GetSetTime));
		SeekBarAm.setProgress(Integer.valueOf(GetStartTime));
		SeekBarPm.setProgress(Integer.valueOf(GetEndTime));
		
		
		// Saved minutes are whole minutes such as "30"; dividing by ten gives seek bar step 3. The
		// value "0" leaves that bar untouched and shows "00".
		if(GetStartTime_Min.compareTo("0")!=0){
			StartTime_MinStr = GetStartTime_Min;
			SeekBarAm_Min.setProgress(Integer.valueOf(GetStartTime_Min)/10);
		}else{
			StartTime_MinStr = "00";
		}
		if(GetEndTime_Min.compareTo("0")!=0){
			EndTime_MinStr = GetEndTime_Min;
			SeekBarPm_Min.setProgress(Integer.valueOf(GetEndTime_Min)/10);
		}else{
			EndTime_MinStr = "00";	
		}
		
		// Applies the same selection that the push buttons' own click handlers set.
		if(isOpen.compareTo("1")==0){
			PushOpenBtn.setSelected(true);
			PushCloseBtn.setSelected(false);
		}else{
			PushOpenBtn.setSelected(false);
			PushCloseBtn.setSelected(true);			
		}
		
		// GetWeekStr joins day indexes with "|", such as "1|3", which selects days 1 and 3; "-1"
		// means no day is saved.
		if(GetWeekStr.compareTo("-1")!=0){
			String[] Days = GetWeekStr.split("\\|");
			
			for(int i=0;i<Days.length;i++){
				SetWeekBtn(Integer.valueOf(Days[i]));
			}
		}
		
		// Rebuilds WeekStr from DayType and repaints every button, in the same way as
		// DayBtnsClick. Days 1 and 3 give "1,3," and then "1,3" once the trailing comma is cut.
		WeekStr = "";
		for(int i=0;i<DayType.length;i++){
			if(DayType[i]){
				DayBtns[i].setTextColor(Color.BLACK);
				DayBtns[i].setBackgroundColor(getResources().getColor(R.color.darkorange));
				String oneStr =i+",";
				WeekStr =WeekStr+oneStr;
			}
			else
			{
				DayBtns[i].setTextColor(Color.WHITE);
				DayBtns[i].setBackgroundColor(getResources().getColor(R.color.darkblue2));	 
			}
		}
		
		if(WeekStr.compareTo("")!=0)
			WeekStr = WeekStr.substring(0, WeekStr.length()-1);
		Log.d("WeekStr","week"+WeekStr);
		System.out.println("week"+WeekStr);
	}
	
	/**
	 * Marks one day selected and paints its button orange with black text; index must be 0 to 6.
	 */
	private void SetWeekBtn(int index){
		DayType[index] = true;
		DayBtns[index].setTextColor(Color.BLACK);
		DayBtns[index].setBackgroundColor(getResources().getColor(R.color.darkorange));
	}
	
    /**
     * Inflates the content layout, looks up every view, fills in the route texts and labels, and
     * shows or hides the edit-only sections.
     */
    private void CreateWidget() {        
         // The inner layout must be added to ContentLayout before the findViewById calls below,
         // because the ids they look up live in it.
         RelativeLayout Content = (RelativeLayout)View.inflate(this, R.layout.ctl_info_bus_orderstop, null); 
         ((RelativeLayout) findViewById(R.id.ContentLayout)).addView(Content,new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));  
         RouteNameTv = (TextView) findViewById(R.id.RouteNameTv);                  
         DestinationTv = (TextView) findViewById(R.id.DestinationTv);                  
         StopNameTv = (TextView) findViewById(R.id.StopNameTv);                  
         RemindTimeTv = (TextView) findViewById(R.id.RemindTimeTv);                  
         RemindAmTv = (TextView) findViewById(R.id.RemindAmTv);                  
         RemindPmTv = (TextView) findViewById(R.id.RemindPmTv);                  
         SeekBarMain = (SeekBar) findViewById(R.id.SeekBarMain);                  
         SeekBarAm = (SeekBar) findViewById(R.id.SeekBarAm);                  
         SeekBarPm = (SeekBar) findViewById(R.id.SeekBarPm);                  
         SeekBarAm_Min = (SeekBar) findViewById(R.id.SeekBarAm_Min);                  
         SeekBarPm_Min = (SeekBar) findViewById(R.id.SeekBarPm_Min);                  
         OK_Btn = (TextView) findViewById(R.id.OK_Btn);                  
         Cancel_Btn = (TextView) findViewById(R.id.Cancel_Btn);            
         PushOpenBtn = (ImageView) findViewById(R.id.PushOpenBtn);     
         PushCloseBtn = (ImageView) findViewById(R.id.PushCloseBtn);     
         SeekBar_MinLayout = (LinearLayout) findViewById(R.id.SeekBar_MinLayout);     
         SelectWeekLayout = (LinearLayout) findViewById(R.id.SelectWeekLayout);  
         PushBtnsLayout = (LinearLayout) findViewById(R.id.PushBtnsLayout);        
         soundButton = (ToggleButton) findViewById(R.id.soundButton);                  
         shakeButton = (ToggleButton) findViewById(R.id.shakeButton);
    	 DayBtns[0] = (TextView) findViewById(R.id.DayBtn00);
    	 DayBtns[1] = (TextView) findViewById(R.id.DayBtn01);
    	 DayBtns[2] = (TextView) findViewById(R.id.DayBtn02);
    	 DayBtns[3] = (TextView) findViewById(R.id.DayBtn03);
    	 DayBtns[4] = (TextView) findViewById(R.id.DayBtn04);
    	 DayBtns[5] = (TextView) findViewById(R.id.DayBtn05);
    	 DayBtns[6] = (TextView) findViewById(R.id.DayBtn06);
    	 
         DayType[0] = false;
         DayType[1] = false;
         DayType[2] = false;
         DayType[3]= false;
         DayType[4] = false;
         DayType[5] = false;
         DayType[6] = false;
                  
         RouteNameTv.setText(RouteName); 
         StopNameTv.setText(StopName); 
         
         // GoBackId "1" labels the destination with the outbound trip string; any other value uses
         // the return trip string.
         if(GoBackId.compareTo("1")==0){
        	 DestinationTv.setText(String.format(getString(R.string.Order_Stop_Remind_Tv3), getString(R.string.GoTrip), RouteGoWhere));         
         }else{
        	 DestinationTv.setText(String.format(getString(R.string.Order_Stop_Remind_Tv3), getString(R.string.BackTrip), RouteGoWhere));         
         }         
         
         // Starting values come from the seek bar positions set in the layout, before SetData may
         // change them.
         SetTime = SeekBarMain.getProgress();
         RemindTimeTv.setText(String.format(getString(R.string.Order_Stop_Remind_Tv6),SetTime+""));
         
         StartTime = SeekBarAm.getProgress();
         // Hours above 12 show with the pm label minus 12, so 15 shows as pm 3. Hours up to and
         // including 12 use the am label, so 12 shows as am 12.
         if(StartTime<=12){
            RemindAmTv.setText(getString(R.string.Order_Stop_Remind_am)+StartTime +":" + StartTime_MinStr);  
         }else{
             RemindAmTv.setText(getString(R.string.Order_Stop_Remind_pm) +(StartTime-12)+":" + StartTime_MinStr);                    	 
         }    
         EndTime = SeekBarPm.getProgress();                  
         if(EndTime<=12){
            RemindPmTv.setText(getString(R.string.Order_Stop_Remind_am)+EndTime  +":" + EndTime_MinStr);                    	             	 
         }else{
        	 RemindPmTv.setText(getString(R.string.Order_Stop_Remind_pm) +(EndTime-12)+":" + EndTime_MinStr);                    	 
         }        
         
         BgBitmap=GetBitmap(R.drawable.appbg);             
         ((ImageView) findViewById(R.id.BgImg)).setImageBitmap(BgBitmap);   
     
         // Day selection, push buttons and the StopRemindTv8 text appear only when editing a saved
         // reminder.
         if(SetType.compareTo("isSet")==0){//編輯
        	SelectWeekLayout.setVisibility(View.VISIBLE);
			PushBtnsLayout.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.StopRemindTv8)).setVisibility(View.VISIBLE);

         }else{
        	SelectWeekLayout.setVisibility(View.GONE);
			PushBtnsLayout.setVisibility(View.GONE);
			((TextView) findViewById(R.id.StopRemindTv8)).setVisibility(View.GONE);

         }

         
    }    
    
    /**
     * Attaches the listeners. Each one writes the shared fields that StartArrival and the OK check
     * read later.
     */
    private void SetEvent(){
		for(TextView oneBtn: DayBtns){
			oneBtn.setOnClickListener(DayBtnsClick); 	       
		}
	       
        // Sets the remind time in SetTime, which StartArrival sends as "SetTime".
        SeekBarMain.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
      		public void onStopTrackingTouch(SeekBar seekBar) {}  		
     		public void onStartTrackingTouch(SeekBar seekBar) {}     		
     		public void onProgressChanged(SeekBar seekBar, int progress,
     				boolean fromUser) { 
     		SetTime = seekBar.getProgress();     		
            RemindTimeTv.setText(String.format(getString(R.string.Order_Stop_Remind_Tv6),progress+ ""));
            
     		}          	  
         });     
        
        // Updates the start hour and redraws its label with the current minutes.
        SeekBarAm.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
      		public void onStopTrackingTouch(SeekBar seekBar) {}  		
     		public void onStartTrackingTouch(SeekBar seekBar) {}     		
     		public void onProgressChanged(SeekBar seekBar, int progress,
     				boolean fromUser) { 
     		StartTime = seekBar.getProgress();
     			// "00" means minute progress 0. Otherwise the label is rebuilt from
     			// StartTime_Min*10, so a progress of 2 shows "20".
     			if(StartTime_MinStr.compareTo("00")==0){
     		           if(StartTime<=12){
     		              RemindAmTv.setText(getString(R.string.Order_Stop_Remind_am)+StartTime + " : " + StartTime_MinStr);  
     		           }else{
     		               RemindAmTv.setText(getString(R.string.Order_Stop_Remind_pm) +(StartTime-12) + " : " + StartTime_MinStr);                    	 
     		           }   			
     		        }else{
              		   if(StartTime<=12){       
                 		   RemindAmTv.setText(getString(R.string.Order_Stop_Remind_am)+StartTime +" : " + String.valueOf(StartTime_Min*10));  
                 	   }else{
                 		   RemindAmTv.setText(getString(R.string.Order_Stop_Remind_pm) +(StartTime-12) +" : " + String.valueOf(StartTime_Min*10));                    	 
                 	   }     			      				     				
     		      }
     		}          	  
         });

        // Sets the start minute step and its two-digit text, then redraws the start label. For
        // example, progress 4 gives "40".
        SeekBarAm_Min.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
      		public void onStopTrackingTouch(SeekBar seekBar) {}  		
     		public void onStartTrackingTouch(SeekBar seekBar) {}     		
     		public void onProgressChanged(SeekBar seekBar, int progress,
     				boolean fromUser) { 
     		  StartTime_Min = seekBar.getProgress();
     		  if(StartTime_Min==0){
     			 StartTime_MinStr = "00"; 
     		  }else{
     		     StartTime_MinStr = String.valueOf(StartTime_Min*10); 
     		  }
     		 
     		  if(StartTime<=12){
     	    	  RemindAmTv.setText(getString(R.string.Order_Stop_Remind_am)+StartTime+" : "+StartTime_MinStr);  
     	      }else{
     	          RemindAmTv.setText(getString(R.string.Order_Stop_Remind_pm) +(StartTime-12)+" : "+StartTime_MinStr);                    	 
     	      } 	       		     		  
     		}          	  
         });
        
        // End-hour counterpart of the start-hour listener, with the same am/pm split at 12.
        SeekBarPm.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
      		public void onStopTrackingTouch(SeekBar seekBar) {}  		
     		public void onStartTrackingTouch(SeekBar seekBar) {}     		
     		public void onProgressChanged(SeekBar seekBar, int progress,
     				boolean fromUser) { 
     		EndTime = seekBar.getProgress();
     		if(EndTime_MinStr.compareTo("00")==0){
     		       if(EndTime<=12){
     		          RemindPmTv.setText(getString(R.string.Order_Stop_Remind_am)+EndTime+" : "+EndTime_MinStr);  
     		       }else{
     		          RemindPmTv.setText(getString(R.string.Order_Stop_Remind_pm) +(EndTime-12)+" : "+EndTime_MinStr);                    	 
     		       }    			
     		}else{
          		if(EndTime<=12){       
             		   RemindPmTv.setText(getString(R.string.Order_Stop_Remind_am)+EndTime+" : "+String.valueOf(EndTime_Min*10)); 
             	}else{
             		   RemindPmTv.setText(getString(R.string.Order_Stop_Remind_pm) +(EndTime-12)+" : "+String.valueOf(EndTime_Min*10));                    	 
             	}     			      				
     		}
     		}          	  
         });
        
        // End-minute counterpart of the start-minute listener, so progress 0 shows "00" and 5
        // shows "50".
        SeekBarPm_Min.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
      		public void onStopTrackingTouch(SeekBar seekBar) {}  		
     		public void onStartTrackingTouch(SeekBar seekBar) {}     		
     		public void onProgressChanged(SeekBar seekBar, int progress,
     				boolean fromUser) { 
     		EndTime_Min = seekBar.getProgress();
     		if(EndTime_Min==0){
     			EndTime_MinStr ="00";
     		}else{
     			EndTime_MinStr = String.valueOf(EndTime_Min*10);
     		}     		
  		    if(EndTime<=12){
  		          RemindPmTv.setText(getString(R.string.Order_Stop_Remind_am)+EndTime+" : "+EndTime_MinStr);  
  		    }else{
  		          RemindPmTv.setText(getString(R.string.Order_Stop_Remind_pm) +(EndTime-12)+" : "+EndTime_MinStr);                    	 
  		    }     		
     		}          	  
         });        
        
        
        // In edit mode OK takes no action. Otherwise it checks that the start time is earlier than
        // the end time before starting the reminder.
        OK_Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(SetType.compareTo("isSet") ==0){            		
            	}else{
	            	// Hours decide first. With equal hours, minute steps decide: 8:20 to 8:40
	            	// passes, but 8:30 to 8:30 is rejected.
	            	if(StartTime>EndTime){            		
	            		AddAlertDialog(getString(R.string.Prompt_message),getString(R.string.Select_Time_Error),getString(R.string.Check));                		
	            	}else if(StartTime==EndTime){ 
	            		if(StartTime_Min>=EndTime_Min){
	            			AddAlertDialog(getString(R.string.Prompt_message),getString(R.string.Select_Time_Error),getString(R.string.Check));	            			
	            		}else{  
	                		StartArrival();                			            			            			
	            		}
	            	}else{                		
	            		StartArrival();	                		            		            	 
	            	}
	            	
            	}
            }
        });
        
        Cancel_Btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
        		finish();
            }
        });
         
        PushOpenBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	PushOpenBtn.setSelected(true);
            	PushCloseBtn.setSelected(false);            	
            	isOpen = "1";
            }
        });
        
        PushCloseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	PushOpenBtn.setSelected(false);
            	PushCloseBtn.setSelected(true);
            	
            	isOpen = "0";
            }
        });
        
        soundButton.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {      
                if(isChecked){   
                	soundOn = true;
              	  
                }else{   
                	soundOn = false;
                }
            }
      	  
        });
         
        shakeButton.setOnCheckedChangeListener(new OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {      
                if(isChecked){   
                	shakeOn = true;
              	  
                }else{   
                	shakeOn = false;
                }
            }        	 
        }); 
         
     
    }
    
    //設定提醒下車時間
    private void StartArrival(){
    	// Stops any running instance of the service first, so the new start delivers these extras
    	// as a fresh setting.
    	Intent stopIntent = new Intent(BusInfo_OrderStop_New.this, BusInfo_OrderStop_Service.class);           		
		stopService(stopIntent);	                		
		Intent intent = new Intent(BusInfo_OrderStop_New.this, BusInfo_OrderStop_Service.class);	   
	    Bundle b = new Bundle();               
	    b.putString("GoBackId", GoBackId);
	    b.putString("RouteName", RouteName); 
	    b.putString("StopName", StopName); 
	    b.putString("RouteNtpcRid", RouteNtpcRid);
	    b.putInt("SetTime", SetTime);
	    b.putInt("StartTime", StartTime); 
	    b.putInt("EndTime", EndTime); 
	    // Minute steps are multiplied by ten here, so the service receives whole minutes, such as
	    // 30 rather than 3.
	    b.putInt("StartTime_Min", StartTime_Min*10); 
	    b.putInt("EndTime_Min", EndTime_Min*10); 
	    b.putBoolean("SoundOn",soundOn); 
	    b.putBoolean("ShakeOn",shakeOn); 	    
	    intent.putExtras(b); 
	    startService(intent);	                		
		finish();
    }
    
    /**
     * Request whose finish(String) stores the response text and whose updateview acts on it.
     * GetTmp starts as "", so updateview takes the failure branch unless finish stored "1".
     */
    private class SetPushRequest extends AsyncHttpRequest{
    	String GetTmp = "";
    	public SetPushRequest(String Url){
    		super(Url); 		
    	}

 		/**
 		 * This finish(String) hides Activity.finish() inside this class, which is why updateview
 		 * calls BusInfo_OrderStop_New.this.finish() explicitly.
 		 */
 		public void finish(String tmp) {
 			Log.d("Push回傳資料tmp",tmp+""); 			
 			GetTmp = tmp; 			
 		}

 		/**
 		 * Dismisses the progress dialog shown by AddPushData. A response of exactly "1" counts as
 		 * success and closes the screen; any other text only shows the failure toast.
 		 */
 		public void updateview() { 
 			mDialog.dismiss();
 			if(GetTmp.compareTo("1")==0){
 				toastShowShort(getString(R.string.Data_Updating_Success));
 				BusInfo_OrderStop_New.this.finish();
 			}else{
 				toastShowShort(getString(R.string.Data_Updating_Failure));
 			}  
 		}    	
    }
    
	/**
	 * Shows the progress dialog before sending the request to Url; SetPushRequest.updateview
	 * dismisses it.
	 */
	public void AddPushData(String Url){
		mDialog.show();
		SetPushRequest Request = new SetPushRequest(Url);  
    	Request.execute();   
    }
	
    public void toastShowShort(String str) {
	     Toast.makeText(BusInfo_OrderStop_New.this, str, Toast.LENGTH_SHORT).show();
    } 
	  
	/**
	 * Shows a one-button dialog whose button only closes it.
	 */
	public void AddAlertDialog(String Title,String Message,String Positive){
	   new AlertDialog.Builder(BusInfo_OrderStop_New.this).setTitle(Title)        
	   .setMessage(Message)
	   .setPositiveButton(Positive, new DialogInterface.OnClickListener(){
	      public void onClick(DialogInterface dialog, int which) { 
	      }             
	   }).show();
	}
	
	/**
	 * Decodes a raw image resource and falls back to a 1x1 bitmap when decoding fails or runs out
	 * of memory, so callers always get a non-null Bitmap.
	 */
	public Bitmap GetBitmap(int ImageId){
	  Bitmap bitmap = null;
	  Options opt = new Options();   
	  // Lets the platform purge the pixel data under memory pressure.
	  opt.inPurgeable = true;   
	  InputStream stream=getResources().openRawResource(ImageId);                     
	  try{      
		   // An OutOfMemoryError leaves bitmap null, so the fallback below is used. The finally
		   // block closes the stream on both paths.
		   bitmap = BitmapFactory.decodeStream(stream,null,opt);
	  } catch (OutOfMemoryError e) {
		   e.getStackTrace();
	  } finally {
		   try { stream.close(); } catch (IOException e) {}
	  }	   
      // Bitmap.createBitmap rejects a width or height of 0, so the fallback is 1x1.
      if(bitmap==null){ 
    	  bitmap = Bitmap.createBitmap(1, 1,Bitmap.Config.ARGB_8888);  
      }
	  return bitmap;
	}
    
    /**
     * Maps the clicked view's id to a day index 0 to 6, flips that day's DayType entry, then
     * repaints all seven buttons and rebuilds WeekStr.
     */
    View.OnClickListener DayBtnsClick = new View.OnClickListener() {
		public void onClick(View v) { 
			int Select = -1;
			switch(v.getId()){
			  case R.id.DayBtn00:   
				   Select = 0;
					break;   

			  case R.id.DayBtn01:   
					Select = 1;
					break;   

			  case R.id.DayBtn02:   
					Select = 2;
					break;   

			  case R.id.DayBtn03:    
					Select = 3;
					break;   

			  case R.id.DayBtn04:   
					Select = 4;
					break;   

			  case R.id.DayBtn05:   
					Select = 5;
					break;   

			  case R.id.DayBtn06:   
					Select = 6;
					break;   
			}
			
			// A second tap on the same day clears it again.
			if(DayType[Select]){
				DayType[Select] = false;
			}else{
				DayType[Select] = true;  	   
			}
			
			 // WeekStr is rebuilt from all seven flags on each click, so it always lists selected
			 // days in ascending order regardless of the order of clicks.
			 WeekStr = "";
			 for(int i=0;i<DayType.length;i++){
				if(DayType[i]){
					DayBtns[i].setTextColor(Color.BLACK);
					DayBtns[i].setBackgroundColor(getResources().getColor(R.color.darkorange));
					String oneStr =i+",";
					WeekStr =WeekStr+oneStr;
				}   
				else
				{
				    DayBtns[i].setTextColor(Color.WHITE);
					DayBtns[i].setBackgroundColor(getResources().getColor(R.color.darkblue2));	 
				}
			 }
			 // An empty WeekStr means no days are selected; it is left as "" without cutting a
			 // character.
			 if(WeekStr.compareTo("")!=0)
			    WeekStr = WeekStr.substring(0, WeekStr.length()-1);
			 Log.d("WeekStr","" + WeekStr);
			 
		}  	       
	};
  
	/**
	 * Writes each UTF-8 byte of tmp as an unsigned decimal number followed by a comma, so "A"
	 * gives "65," and the trailing comma is kept.
	 */
	public static final String GetUTF8EnCode(String tmp){
        byte[] bytes;
        StringBuffer result = new StringBuffer();
        try{
                 bytes = tmp.getBytes("UTF-8");
                 for(int i=0; i<bytes.length; i++){
                   // Java bytes are signed, so adding 256 to a negative value gives the unsigned
                   // value; byte -1 becomes 255.
                   result.append((bytes[i] >=0?bytes[i]: bytes[i]+256) +",");
                 }
        }catch(Exception e){}                
        return result.toString();
    }

}
