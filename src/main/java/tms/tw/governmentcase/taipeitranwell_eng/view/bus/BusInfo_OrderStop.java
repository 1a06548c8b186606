/*
 * Builds the screen where a user sets up an arrival reminder for one stop on a bus route: how many
 * minutes ahead to be warned, an hour-and-ten-minute time window and, in the saved-settings mode,
 * weekdays and a push on/off switch. Route, stop, direction and mode come from intent extras.
 * onCreate builds the views in CreateWidget, attaches listeners in SetEvent and, in "isSet" mode,
 * pre-fills the controls through SetData, whose setProgress calls reach those listeners. The seek
 * bar listeners keep the int fields and labels in step, and OK checks the window and hands the
 * values to BusInfo_OrderStop_Service before closing the screen. SetPushRequest sends a URL behind
 * a progress dialog and closes the screen when the reply is "1".
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.webkit.AsyncHttpRequest;

public class BusInfo_OrderStop extends Activity {

	/**
	 * Configured in onCreate, shown by AddPushData and dismissed in SetPushRequest.updateview, so
	 * AddPushData must not run before onCreate.
	 */
	ProgressDialog mDialog;
	
	/**
	 * Route identity read from the extras and passed unchanged to the service in StartArrival;
	 * only GoBackId "1" picks the outbound label in CreateWidget.
	 */
	String GoBackId;
	String RouteName;
	String StopName;
	String RouteNtpcRid;
	String RouteGoWhere;
	
	/**
	 * Set once in CreateWidget and recycled in onDestroy.
	 */
	Bitmap BgBitmap;

	ArrayList<HashMap<Integer, Object>> AllRouteList = new ArrayList<HashMap<Integer, Object>>();
	
	TextView RouteNameTv;			//路線名稱
	TextView DestinationTv;	//往哪裡 ↑↓
	TextView StopNameTv;			//站牌名稱
	TextView RemindAmTv;		//提醒時間  AM pm
	TextView RemindPmTv;		//提醒時間  AM pm
	TextView RemindTimeTv;
	SeekBar SeekBarMain;
	SeekBar SeekBarAm;
	SeekBar SeekBarPm;
	SeekBar SeekBarAm_Min;
	SeekBar SeekBarPm_Min;
	LinearLayout SeekBar_MinLayout;
	LinearLayout SelectWeekLayout;
	LinearLayout PushBtnsLayout;
	TextView OK_Btn;					//確定按鈕
	TextView NO_Btn;					//取消按鈕
	ImageView PushOpenBtn;
	ImageView PushCloseBtn;
	
	/**
	 * DayBtns and DayType are parallel: index i is the same weekday's button and its selected
	 * flag, and the loops index DayBtns with DayType.length, so both must stay at seven.
	 */
	TextView[] DayBtns = new TextView[7];
	boolean[] DayType = new boolean[7];
	/**
	 * Comma-joined indexes of the selected days, e.g. "0,5", or empty when none is selected;
	 * rebuilt by SetData and DayBtnsClick.
	 */
	String WeekStr;//星期幾
	/**
	 * Minute text for the labels: "00" for step zero, otherwise the step times ten, e.g. "30".
	 */
	String StartTime_MinStr = "00";
	String EndTime_MinStr = "00";
	/**
	 * "1" means push on and "0" means off; the push buttons toggle it, and in isSet mode it is
	 * replaced from the extras.
	 */
	String isOpen = "0";
	
	/**
	 * Only "isSet" switches the layout and runs SetData; any other value is creation mode, where
	 * OK starts the service. It must be present in the extras because compareTo is called on it.
	 */
	String SetType;	//"isSet" 設定狀態
	
	ImageView FavoriteBtn;
	
	/*
	 * 設定狀態  (SetType == "isSet")
	 * NtpcRid：路線代碼													RouteNtpcRid(Bundle)
	 * 提醒哪幾天(星期幾)												GetWeekStr(Bundle) 
	 * 從幾點開始															GetStartTime(Bundle)
	 * 從幾分開始															GetStartTime_Min(Bundle)
	 * 提醒到幾點																GetEndTime(Bundle)
	 * 提醒到幾分																GetEndTime_Min(Bundle)
	 * 距離站牌幾分鐘													GetSetTime(Bundle)
	 * 是否開啟																	isOpen(Bundle)
	 */
	String GetWeekStr;
	/**
	 * Saved values from the extras, parsed with Integer.valueOf in SetData, so they must be
	 * numeric; the minute strings are whole minutes such as "30", not seek bar steps.
	 */
	String GetStartTime;
	String GetStartTime_Min;
	String GetEndTime;
	String GetEndTime_Min;
	String GetSetTime;
	
	/*
	 * SetTime：距離站牌幾分鐘
	 * StartTime：開始提醒點
	 * EndTime：結束提醒點
	 * StartTime_Min：開始提醒分以10分為單位
	 * EndTime_Min：結束提醒分以10分為單位
	 */
	int SetTime, StartTime, EndTime, StartTime_Min, EndTime_Min;
	
	/**
	 * The order matters: SetEvent attaches listeners to views that CreateWidget looks up, and
	 * SetData runs last so its setProgress calls reach those listeners and refresh the labels and
	 * int fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mlayout01);
		
		// GoBackId and SetType must be among the extras, since compareTo is called on both.
		Bundle bundle = this.getIntent().getExtras();
		//路線方向 1:去程 其他:返程
		GoBackId = bundle.getString("GoBackId");
		//路線名稱
		RouteName = bundle.getString("RouteName");
		//站牌名稱
		StopName = bundle.getString("StopName");
		//路線代碼
		RouteNtpcRid = bundle.getString("RouteNtpcRid");
		//目的地名稱
		RouteGoWhere = bundle.getString("RouteGoWhere");
		//設定狀態
		SetType = bundle.getString("SetType");
		
		//建立Widget
		CreateWidget();
		//設置監聽器
		SetEvent();
		
		// Cancelable, so the back key can dismiss the dialog while a request is running.
		mDialog = new ProgressDialog(this);
		mDialog.setMessage( getString(R.string.Data_Updating));
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		
		// In isSet mode the saved settings also come from the extras; a GetWeekStr of "-1" means
		// no day is saved.
		if (SetType.compareTo("isSet") == 0) {
			//星期幾
			GetWeekStr = bundle.getString("GetWeekStr");
			//開始提醒點
			GetStartTime = bundle.getString("GetStartTime");
			//開始提醒分
			GetStartTime_Min = bundle.getString("GetStartTime_Min");
			//結束提醒點
			GetEndTime = bundle.getString("GetEndTime");
			//結束提醒分
			GetEndTime_Min = bundle.getString("GetEndTime_Min");
			//距離站牌幾分鐘
			GetSetTime = bundle.getString("GetSetTime");
			//是否開啟提醒
			isOpen = bundle.getString("isOpen");
			
			SetData();
		}
	}//onCreate
	
	/**
	 * Calls recycle without a null check, relying on GetBitmap always returning a bitmap.
	 */
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
		BgBitmap.recycle();
	}//onDestroy
	
	/**
	 * Turns the saved strings into control positions. For example, GetStartTime_Min "30" gives
	 * StartTime_MinStr "30" and SeekBarAm_Min progress 3, while "0" shows "00" and leaves that bar
	 * where the layout put it. A week string of "1|3" marks indexes 1 and 3 and leaves WeekStr as
	 * "1,3".
	 */
	private void SetData() {
		// SeekBar.setProgress fires onProgressChanged when the value changes, so SetTime,
		// StartTime, EndTime and their labels are updated by SetEvent's listeners, not here.
		SeekBarMain.setProgress(Integer.valueOf(GetSetTime));
		SeekBarAm.setProgress(Integer.valueOf(GetStartTime));
		SeekBarPm.setProgress(Integer.valueOf(GetEndTime));
		
		if (GetStartTime_Min.compareTo("0") != 0){
			StartTime_MinStr = GetStartTime_Min;
			SeekBarAm_Min.setProgress(Integer.valueOf(GetStartTime_Min) / 10);
		} else {
			StartTime_MinStr = "00";
		}
		if (GetEndTime_Min.compareTo("0") != 0){
			EndTime_MinStr = GetEndTime_Min;
			SeekBarPm_Min.setProgress(Integer.valueOf(GetEndTime_Min) / 10);
		} else {
			EndTime_MinStr = "00";
		}
		
		if (isOpen.compareTo("1") == 0){
			PushOpenBtn.setSelected(true);
			PushCloseBtn.setSelected(false);
		} else {
			PushOpenBtn.setSelected(false);
			PushCloseBtn.setSelected(true);
		}
		
		// Each piece must parse to 0–6 to match a DayBtns index.
		if (GetWeekStr.compareTo("-1") != 0) {
			String[] Days = GetWeekStr.split("\\|");
			for (int i = 0; i < Days.length; i++) {
				SetWeekBtn(Integer.valueOf(Days[i]));
			}
		}
		
		// Repaints all seven buttons and rebuilds WeekStr from the flags rather than from
		// GetWeekStr, so a day listed twice appears once.
		WeekStr = "";
		for (int i = 0; i < DayType.length; i++) {
			if (DayType[i]) {
				DayBtns[i].setTextColor(Color.BLACK);
				DayBtns[i].setBackgroundColor(getResources().getColor(R.color.darkorange));
				String oneStr = i + ",";
				WeekStr += oneStr;
			} else {
				DayBtns[i].setTextColor(Color.WHITE);
				DayBtns[i].setBackgroundColor(getResources().getColor(R.color.darkblue2));
			}
		}
		
		// Drops the trailing comma. The guard keeps an empty string empty, since substring(0, -1)
		// would throw.
		if (WeekStr.compareTo("") != 0) {
			WeekStr = WeekStr.substring(0, WeekStr.length() - 1);
		}
		
		Log.d("WeekStr", "" + WeekStr);
	}
	
	/**
	 * Only ever sets a day; SetData relies on CreateWidget having cleared every flag first.
	 */
	private void SetWeekBtn(int index) {
		DayType[index] = true;
		DayBtns[index].setTextColor(Color.BLACK);
		DayBtns[index].setBackgroundColor(getResources().getColor(R.color.darkorange));
	}
	
	/**
	 * The title bar and content layouts are added to the host containers before any lookup,
	 * because the activity's findViewById only finds views attached to its hierarchy. The initial
	 * labels are built from the layout's default bar positions.
	 */
	private void CreateWidget() {
		
		/*--標題列--*/
	    LinearLayout Top = (LinearLayout) View.inflate(this, R.layout.top_title, null);
	    RelativeLayout Layout1 = (RelativeLayout) findViewById(R.id.TopLayout01);
	    // The 40 here is a height in pixels.
	    Layout1.addView(Top, new LayoutParams(LayoutParams.FILL_PARENT,40));
	    
	    /*--內容--*/
	    RelativeLayout Content = (RelativeLayout) View.inflate(this, R.layout.ctl_info_bus_orderstop, null);
	    RelativeLayout Layout2 = (RelativeLayout) findViewById(R.id.ContentLayout);
	    Layout2.addView(Content, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
	    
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
	    NO_Btn = (TextView) findViewById(R.id.Cancel_Btn);
	    FavoriteBtn = (ImageView) findViewById(R.id.FavoriteBtn);
	    PushOpenBtn = (ImageView) findViewById(R.id.PushOpenBtn);
	    PushCloseBtn = (ImageView) findViewById(R.id.PushCloseBtn);
	    
	    SeekBar_MinLayout = (LinearLayout) findViewById(R.id.SeekBar_MinLayout);
	    SelectWeekLayout = (LinearLayout) findViewById(R.id.SelectWeekLayout);
	    PushBtnsLayout = (LinearLayout) findViewById(R.id.PushBtnsLayout);
	    
	    DayBtns[0] = (TextView) findViewById(R.id.DayBtn00);
	    DayBtns[1] = (TextView) findViewById(R.id.DayBtn01);
	    DayBtns[2] = (TextView) findViewById(R.id.DayBtn02);
	    DayBtns[3] = (TextView) findViewById(R.id.DayBtn03);
	    DayBtns[4] = (TextView) findViewById(R.id.DayBtn04);
	    DayBtns[5] = (TextView) findViewById(R.id.DayBtn05);
	    DayBtns[6] = (TextView) findViewById(R.id.DayBtn06);
	    
	    // Same as the array's default values, but it states the all-false start that SetWeekBtn
	    // depends on.
	    DayType[0] = false;
		DayType[1] = false;
		DayType[2] = false;
		DayType[3] = false;
		DayType[4] = false;
		DayType[5] = false;
		DayType[6] = false;
	    
	    /*--設定資料--*/
	    //路線名稱
	    RouteNameTv.setText(RouteName);
	    //站牌名稱
	    StopNameTv.setText(StopName);
	    //目的地
	    if (GoBackId.compareTo("1") == 0) {
	    	// Fills Order_Stop_Remind_Tv3 with the trip label and then the destination; "1" gives
	    	// the outbound label and any other value the return label.
	    	DestinationTv.setText(String.format(getString(R.string.Order_Stop_Remind_Tv3), getString(R.string.GoTrip),RouteGoWhere));
	    } else {
	    	DestinationTv.setText(String.format(getString(R.string.Order_Stop_Remind_Tv3), getString(R.string.BackTrip),RouteGoWhere));
	    }
	    //距離站牌幾分鐘
	    SetTime = SeekBarMain.getProgress();
	    // In isSet mode these first labels are later overwritten through the listeners when
	    // SetData moves the bars.
	    RemindTimeTv.setText(String.format(getString(R.string.Order_Stop_Remind_Tv6), "" + SetTime));
	    //開始提醒幾點
	    StartTime = SeekBarAm.getProgress();
	    // Hour steps 0–12 keep their value with the am text; above 12 they get the pm text with 12
	    // subtracted, e.g. 15 shows pm 3 and 12 shows am 12. The listeners use " : " with spaces
	    // where this uses ":".
	    if (StartTime <= 12) {
	    	RemindAmTv.setText(getString(R.string.Order_Stop_Remind_am) + StartTime + ":" + StartTime_MinStr);
	    } else {
	    	RemindAmTv.setText(getString(R.string.Order_Stop_Remind_pm) + (StartTime - 12) + ":" + StartTime_MinStr);
	    }
	    //結束提醒幾點 
	    EndTime = SeekBarPm.getProgress();
	    if (EndTime <= 12) {
	    	RemindPmTv.setText(getString(R.string.Order_Stop_Remind_am) + EndTime + ":" + EndTime_MinStr);
	    } else {
	    	RemindPmTv.setText(getString(R.string.Order_Stop_Remind_pm) + (EndTime - 12) + ":" + EndTime_MinStr);
	    }
	    
	    /*--背景圖--*/
	    BgBitmap = GetBitmap( R.drawable.bag02 );
		((ImageView)findViewById(R.id.BgImg)).setImageBitmap(BgBitmap);
		
		/*--標題--*/
		((TextView)findViewById(R.id.TitleTv)).setText( getString( R.string.Title_OrderStop ) );
		ImageView TitleImg = (ImageView)findViewById(R.id.TitleImg);
		TitleImg.setImageResource( R.drawable.icon_top01 );
		TitleImg.setVisibility(View.VISIBLE);
		
		/*--依設定狀態顯示元件--*/
		if (SetType.compareTo("isSet") == 0) {
			// isSet mode shows the weekday picker, the push switch and StopRemindTv8 and hides the
			// favorite button; any other mode does the reverse.
			FavoriteBtn.setVisibility(View.GONE);
			SelectWeekLayout.setVisibility(View.VISIBLE);
			PushBtnsLayout.setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.StopRemindTv8)).setVisibility(View.VISIBLE);
		} else {
			FavoriteBtn.setVisibility(View.VISIBLE);
			SelectWeekLayout.setVisibility(View.GONE);
			PushBtnsLayout.setVisibility(View.GONE);
			((TextView) findViewById(R.id.StopRemindTv8)).setVisibility(View.GONE);
		}
		
	}//CreateWidget
	
	/*
	 * 星期幾設定
	 */
	OnClickListener DayBtnsClick = new OnClickListener() {
		// Maps the button id to a day index. It is attached only to the seven DayBtns, so Select
		// always gets a match; any other view would leave -1 and index out of range. It then flips
		// that day, repaints every button and rebuilds WeekStr, e.g. with day 0 selected, tapping
		// DayBtn05 gives "0,5".
		public void onClick(View v) {
			int Select = -1;
			switch (v.getId()) {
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
			if (DayType[Select]) {
				DayType[Select] = false;
			} else {
				DayType[Select] = true;
			}
			
			WeekStr = "";
			for (int i = 0; i < DayType.length; i++) {
				if (DayType[i]) {
					DayBtns[i].setTextColor(Color.BLACK);
					DayBtns[i].setBackgroundColor(getResources().getColor(R.color.darkorange));
					String oneStr = i + ",";
					WeekStr += oneStr;
				} else {
					DayBtns[i].setTextColor(Color.WHITE);
					DayBtns[i].setBackgroundColor(getResources().getColor(R.color.darkblue2));
				}
			}
			
			if (WeekStr.compareTo("") != 0) {
				WeekStr = WeekStr.substring(0, WeekStr.length() - 1);
			}
			
			Log.d("WeekStr", "" + WeekStr);
		}
	};
	
	private void SetEvent() {
			
		for (TextView oneBtn : DayBtns) {
			oneBtn.setOnClickListener(DayBtnsClick);
		}
		
		/*--設置我的最愛--*/
		FavoriteBtn.setOnClickListener( new OnClickListener() {
		public void onClick(View v) {
			AddFavorite();
		} } );
		
		/*
		 * 距離站牌幾分鐘
		 */
		SeekBarMain.setOnSeekBarChangeListener( new OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {}
		public void onStartTrackingTouch(SeekBar seekBar) {}
		// The progress argument and seekBar.getProgress() are the same value here.
		public void onProgressChanged(SeekBar seekBar, int progress,
		        boolean fromUser) {
			SetTime = seekBar.getProgress();
		    RemindTimeTv.setText(String.format(getString(R.string.Order_Stop_Remind_Tv6), progress + ""));
		}} );
		
		/*
		 * 時間選擇器
		 */
		SeekBarAm.setOnSeekBarChangeListener( new OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {}
		public void onStartTrackingTouch(SeekBar seekBar) {}
		// While StartTime_MinStr is "00" it is shown as is; otherwise the minutes come from
		// StartTime_Min times ten, e.g. step 4 shows "40".
		public void onProgressChanged(SeekBar seekBar, int progress,
		        boolean fromUser) {
			StartTime = seekBar.getProgress();
			
			if (StartTime_MinStr.compareTo("00") == 0) {
				if (StartTime <= 12) {
					RemindAmTv.setText(getString(R.string.Order_Stop_Remind_am) + StartTime + " : " + StartTime_MinStr);
				} else {
					RemindAmTv.setText(getString(R.string.Order_Stop_Remind_pm) + (StartTime - 12) + " : " + StartTime_MinStr);
				}
			} else {
				if (StartTime <= 12) {
					RemindAmTv.setText(getString(R.string.Order_Stop_Remind_am) + StartTime + " : " + String.valueOf(StartTime_Min * 10));
				} else {
					RemindAmTv.setText(getString(R.string.Order_Stop_Remind_pm) + (StartTime - 12) + " : " + String.valueOf(StartTime_Min * 10));
				}
			}
		}} );
		
		SeekBarAm_Min.setOnSeekBarChangeListener( new OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {}
		public void onStartTrackingTouch(SeekBar seekBar) {}
		// Progress is in ten-minute steps: 0 shows "00" and 3 shows "30". StartTime_Min keeps the
		// raw step, and StartArrival converts it to minutes.
		public void onProgressChanged(SeekBar seekBar, int progress,
		        boolean fromUser) {
			StartTime_Min = seekBar.getProgress();
			if (StartTime_Min == 0) {
				StartTime_MinStr = "00";
			} else {
				StartTime_MinStr = String.valueOf(StartTime_Min * 10);
			}
			if (StartTime <= 12) {
				RemindAmTv.setText(getString(R.string.Order_Stop_Remind_am) + StartTime + " : " + StartTime_MinStr);
			} else {
				RemindAmTv.setText(getString(R.string.Order_Stop_Remind_pm) + (StartTime - 12) + " : " + StartTime_MinStr);
			}
		}} );
		
		SeekBarPm.setOnSeekBarChangeListener( new OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {}
		public void onStartTrackingTouch(SeekBar seekBar) {}
		// Mirrors the start-hour listener for the end of the window.
		public void onProgressChanged(SeekBar seekBar, int progress,
		        boolean fromUser) {
			EndTime = seekBar.getProgress();
			if (EndTime_MinStr.compareTo("00") == 0) {
				if (EndTime <= 12) {
					RemindPmTv.setText(getString(R.string.Order_Stop_Remind_am)+ EndTime + " : " + EndTime_MinStr);
				} else {
					RemindPmTv.setText(getString(R.string.Order_Stop_Remind_pm) + (EndTime - 12) + " : " + EndTime_MinStr);		
				}
			} else {
				if (EndTime <= 12) {
					RemindPmTv.setText(getString(R.string.Order_Stop_Remind_am)+ EndTime + " : " + String.valueOf(EndTime_Min * 10));
				} else {
					RemindPmTv.setText(getString(R.string.Order_Stop_Remind_pm) + (EndTime - 12) + " : " + String.valueOf(EndTime_Min * 10));		
				}
			}			
		}} );
		
		// Mirrors SeekBarAm_Min for the end minutes; EndTime_Min keeps the raw step.
		SeekBarPm_Min.setOnSeekBarChangeListener( new OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar seekBar) {}
		public void onStartTrackingTouch(SeekBar seekBar) {}
		public void onProgressChanged(SeekBar seekBar, int progress,
		        boolean fromUser) {
			EndTime_Min = seekBar.getProgress();
			if (EndTime_Min == 0) {
				EndTime_MinStr = "00";
			} else {
				EndTime_MinStr = String.valueOf(EndTime_Min * 10);
			}
			if (EndTime <= 12) {
				RemindPmTv.setText(getString(R.string.Order_Stop_Remind_am)+ EndTime + " : " + EndTime_MinStr);
			} else {
				RemindPmTv.setText(getString(R.string.Order_Stop_Remind_pm) + (EndTime - 12) + " : " + EndTime_MinStr);		
			}
		}} );
		
		OK_Btn.setOnClickListener( new OnClickListener() {
		// Acts only in creation mode, so in isSet mode this click has no effect. It rejects a
		// start hour after the end hour, or the same hour with a start step at or past the end
		// step. For example, 8:30–8:20 (3 >= 2) and 8:00–8:00 are rejected, while 8:10–8:20 starts
		// the reminder.
		public void onClick(View v) {
			if ( SetType.compareTo("isSet") != 0 ) {
				if ( StartTime > EndTime ) {
					AddAlertDialog( getString( R.string.Prompt_message ), 
							getString( R.string.Select_Time_Error ),
							getString( R.string.Check ) );
				} else { 
					if ( StartTime == EndTime && StartTime_Min >= EndTime_Min ) {
						AddAlertDialog( getString( R.string.Prompt_message ), 
								getString( R.string.Select_Time_Error ),
								getString( R.string.Check ) );
					} else {
						//開始提醒通知
						StartArrival();
					}
				}
			}
			
		}} );
		
		// Leaves without saving or starting anything.
		NO_Btn.setOnClickListener( new OnClickListener() {
		public void onClick(View v) {
			finish();
		}} );
		
		// The two push buttons act as one switch through their selected state, and isOpen mirrors
		// it.
		PushOpenBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PushOpenBtn.setSelected(true);
				PushCloseBtn.setSelected(false);
				isOpen = "1";
			}
		});
		
		PushCloseBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PushOpenBtn.setSelected(false);
				PushCloseBtn.setSelected(true);
				isOpen = "0";
			}	
		});
	}//SetEvent
	
	/*--開始提醒--*/
	private void StartArrival() {
		
		//先停止原有的Service
		Intent stopIntent = new Intent(this, BusInfo_OrderStop_Service.class);
		// Stops any running instance of the service first, so the start below brings it up with
		// these extras.
		stopService(stopIntent);
		
		//啟動Service
		Intent intent = new Intent(this, BusInfo_OrderStop_Service.class);
		// Hours are sent as raw 0-based bar steps, and minutes are converted from steps, e.g. step
		// 3 becomes 30.
		Bundle b = new Bundle();
		//回程代碼
		b.putString("GoBackId", GoBackId);
		//路線名稱
		b.putString("RouteName", RouteName);
		//站牌名稱
		b.putString("StopName", StopName);
		//路線代碼
		b.putString("RouteNtpcRid", RouteNtpcRid);
		//距離站牌幾分鐘
		b.putInt("SetTime", SetTime);
		//開始提醒幾點
		b.putInt("StartTime", StartTime);
		//結束提醒幾點
		b.putInt("EndTime", EndTime);
		//開始提醒幾分 (進度以10 分為單位)
		b.putInt("StartTime_Min", StartTime_Min * 10);
		//結束提醒幾分 (進度以10 分為單位)
		b.putInt("EndTime_Min", EndTime_Min * 10);
		
		intent.putExtras(b);
		startService(intent);
		
		// Closes the screen once the service has been handed the settings.
		finish();
	}//StartArrival

	private void AddFavorite() {
		
	}//AddFavorite
	
	/*--執行緒網路--*/
	private class SetPushRequest extends AsyncHttpRequest {
		/**
		 * finish stores the raw reply and updateview then reads it; only "1" counts as success.
		 */
		String GetTmp = "";
		public SetPushRequest( String Url ) {
			super(Url);
		}
		/**
		 * Overrides AsyncHttpRequest's finish(String), not the activity's finish().
		 */
		@Override
		public void finish( String result ) {
			Log.d("Push回傳資料tmp", "" + result);
			GetTmp = result;
		}
		@Override
		public void updateview() {
			mDialog.dismiss();
			if (GetTmp.compareTo("1") == 0) {
				toastShowShort(getString(R.string.Data_Updating_Success));
				// Qualified because, inside this class, the name finish resolves to
				// SetPushRequest's own finish(String), so a bare finish() would not compile.
				BusInfo_OrderStop.this.finish();
			} else {
				toastShowShort(getString( R.string.Data_Updating_Failure));
			}
		}
	}//SetPushRequest
	
	/*--送出Push註冊資料--*/
	public void AddPushData( String Url ) {
		// The dialog is shown before the request and dismissed in updateview whatever the reply.
		mDialog.show();		
		SetPushRequest Request = new SetPushRequest( Url );
		Request.execute();
	}//AddPushData
	
	
	/**
	 * The button's handler is empty; AlertDialog closes itself on a button click, so the dialog
	 * just goes away.
	 */
	public void AddAlertDialog( String Title, String Message, String Positive ) {
		new AlertDialog.Builder(this)
        .setTitle( Title )
        .setMessage( Message )
        .setPositiveButton( Positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        })   
        .show();
	}//AddAlertDialog
	
	/**
	 * Short-duration toast with the given text.
	 */
	public void toastShowShort( String text ) {
		Toast.makeText(this,text, Toast.LENGTH_SHORT).show();
	}//toastShowShort
	
	/*
	 * 由圖片ID回傳Bitmap
	 * 
	 * 參數
	 * ImageId：圖片ID
	 * 
	 * 回傳
	 * Bitmap
	 * */
	public Bitmap GetBitmap( int ImageId ){
		// Decodes a raw resource. An OutOfMemoryError during decoding is caught and leaves bitmap
		// null, and the stream is closed in finally whether or not decoding succeeds.
		Bitmap bitmap = null;
		InputStream stream = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Lets the system purge the decoded pixels under memory pressure and decode them again
		// when needed.
		opt.inPurgeable = true;
		stream = getResources().openRawResource(ImageId);
		try{
			bitmap = BitmapFactory.decodeStream(stream,null,opt);
		}catch(OutOfMemoryError e){
			e.getStackTrace();
		}finally{
			try{ stream.close(); }catch(IOException e){}
		}
		
		// The fallback means callers never get null, so onDestroy can call recycle() without a
		// null check. Bitmap.createBitmap rejects a width or height of 0, so the fallback is 1x1.
		if( bitmap == null )
		{
			bitmap = Bitmap.createBitmap(1, 1, Config.ARGB_8888);
		}
		
		return bitmap;
	}
}//BusInfo_OrderStop
