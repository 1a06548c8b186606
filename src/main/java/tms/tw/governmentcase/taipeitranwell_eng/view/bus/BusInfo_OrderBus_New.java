/*
 * Lets the user pick one bus, by plate, and one boarding stop from two lists built from string
 * arrays in the start intent, then hands that choice to BusInfo_OrderBus_Service and closes.
 * onCreate reads the extras first, because CreateWidget and GetStopNoRemind use them; CreateWidget
 * then builds the lists, SetEvent wires the two buttons, and GetStopNoRemind turns the chosen stop
 * name into an index. The two inner adapters also act as click listeners and write the shared
 * fields CarPlate, StopName, StopNoRemind and the selected positions. Their getView methods read
 * these back to highlight rows, and the OK button reads them when starting the service.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.bus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.CommonUtil;
import tms.tw.governmentcase.taipeitranwell_eng.util.LogCatUtil;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.BusVo;

public class BusInfo_OrderBus_New extends Activity{
	
	TextView		RouteNameTv;
	TextView		OK_Btn,
							Cancel_Btn;
	ListView		CarPlateLV,
							StopNameLV;
	
	/**
	 * Copied from the start intent in onCreate; StopName is later overwritten by stop taps and
	 * CarPlate by plate taps.
	 */
	String			GoBackId,
						RouteName,
						CarPlate,
						StopName,
						RouteNtpcRid,
						RouteStart,
						RouteEnd;
	
	/**
	 * Index of the chosen stop in CommonUtil.allBusStopData, set by GetStopNoRemind and sent to
	 * the service; it stays 0 if no entry ever matches.
	 */
	int				StopNoRemind;
	String[]		StopArray_Alert,
						BusNumArray;
	
	/**目前選到哪台公車**/
	private int		whichCarSelect = -1;
	/**目前選到哪個站**/
	private int		whichStopSelect = -1;
	
	/**bg png**/
	Bitmap			BgBitmap;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bus_route_layout_new);
		
		// The start intent must carry extras with GoBackId and both arrays, since CreateWidget
		// reads them right away.
		Bundle		bundle = this.getIntent().getExtras();
		GoBackId = bundle.getString("GoBackId");
		RouteName = bundle.getString("RouteName");
		CarPlate = bundle.getString("CarPlate");
		StopName = bundle.getString("StopName");
		RouteNtpcRid = bundle.getString("RouteNtpcRid");
		RouteStart = bundle.getString("RouteStart");
		RouteEnd = bundle.getString("RouteEnd");
		StopArray_Alert = bundle.getStringArray("StopArray_Alert");
		BusNumArray = bundle.getStringArray("BusNumArray");
		
		CreateWidget();
		SetEvent();
		
		GetStopNoRemind();
		
	}
	/**
	 * close pic.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the background bitmap's pixel memory once the activity and its ImageView are gone.
		BgBitmap.recycle();
	}
	
	
	private void CreateWidget(){
		// The inflated content is attached under ContentLayout before any findViewById call, so
		// the lookups below find views inside it.
		RelativeLayout Content = (RelativeLayout)View.inflate(this, R.layout.ctl_info_bus_orderbus2, null);
		((RelativeLayout)findViewById(R.id.ContentLayout)).addView(Content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		RouteNameTv =  (TextView)findViewById(R.id.RouteNameTv);
		OK_Btn = (TextView)findViewById(R.id.OK_Btn);
		Cancel_Btn = (TextView)findViewById(R.id.Cancel_Btn);
		CarPlateLV = (ListView)findViewById(R.id.CarPlateLV);
		StopNameLV = (ListView)findViewById(R.id.StopNameLV);
		
		// The plate from the extras is discarded, so OK only proceeds once a row in the plate list
		// has been tapped and has set CarPlate again.
		CarPlate = "";
		
		// GoBackId "1" shows RouteEnd as the destination; any other value, such as "0", shows
		// RouteStart.
		if(GoBackId.equals("1"))
			RouteNameTv.setText(RouteName + " To: " + RouteEnd);
		else
			RouteNameTv.setText(RouteName + " To: " + RouteStart);
		//bg png
		BgBitmap = GetBitmap(R.drawable.bag02);
		((ImageView)findViewById(R.id.BgImg)).setImageBitmap(BgBitmap);
		
		// Each adapter is also its list's click listener, so one object both draws the rows and
		// records the selection they highlight.
		CarAdapter CarAdapter = new CarAdapter(BusNumArray, this);	//建立公車車號adapter，先建立再去設變數
		CarPlateLV.setAdapter(CarAdapter);
		CarPlateLV.setOnItemClickListener(CarAdapter);
		
		StopAdapter StopAdapter = new StopAdapter(StopArray_Alert, this);	//建立公車站牌adapter，先建立再去設變數
		StopNameLV.setAdapter(StopAdapter);
		StopNameLV.setOnItemClickListener(StopAdapter);
		
	}
	
	private void SetEvent(){
		OK_Btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An empty plate, as left by CreateWidget, fails this test and shows the toast;
				// any tapped plate longer than three characters starts the reminder.
				if(CarPlate.length() > 3)
					StartArrival();
				else
					toastShowShort("請選擇公車車號");
			}
		});	
		
		Cancel_Btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 取得使用者所選擇要搭乘的公車停靠站，是此路公車的第幾站
	 */
	private void GetStopNoRemind(){
		// Both the stop name and the direction must match, so a name found in both directions
		// resolves to the entry for the chosen one; GoBackId is compared with getGoOrBack as text.
		// The first match wins, and its index in the whole list becomes StopNoRemind.
		for(int i=0; i<CommonUtil.allBusStopData.size(); i++){
			BusVo oneInfo = CommonUtil.allBusStopData.get(i);
			if((StopName.compareTo(oneInfo.getStopName().toString()) == 0) && (GoBackId.compareTo(String.valueOf(oneInfo.getGoOrBack())) == 0)){
				StopNoRemind = i;
				LogCatUtil.info("log", "StopNoRemind = " + StopNoRemind + ", i = " + i);
				break;
			}
		}
	}
	
	/**
	 * Stops any running reminder first, so only one polling loop exists: the service's onDestroy
	 * removes its pending update, whereas starting a live service again would post a second one.
	 */
	private void StartArrival(){
		///////////////////////////關閉既有的到站service//////////////////////////////
		Intent stopIntent = new Intent(this, BusInfo_OrderBus_Service.class);
		stopService(stopIntent);
		///////////////////////////開啟到站service//////////////////////////////
		Intent intent = new Intent(this, BusInfo_OrderBus_Service.class);
		// The service gets the plate and stop index it compares against live positions, plus the
		// route name and rid it uses to build its query.
		Bundle bundle = new Bundle();
		bundle.putString("RouteName", RouteName);
		bundle.putString("StopName", StopName);
		bundle.putString("CarPlate", CarPlate);
		bundle.putString("RouteNtpcRid", RouteNtpcRid);
		bundle.putInt("StopNoRemind", StopNoRemind);
		intent.putExtras(bundle);
		startService(intent);	
		finish();
	}
	
	/**
	 * 彈出錯誤訊息
	 * @param Title
	 * @param Message
	 * @param Positive
	 */
	public void AddAlertDialog(String Title, String Message, String Positive){
		new AlertDialog.Builder(BusInfo_OrderBus_New.this)
		.setTitle(Title)
		.setMessage(Message)
		.setPositiveButton(Positive, new DialogInterface.OnClickListener() {
			// Empty listener: the button only closes the dialog.
			public void onClick(DialogInterface dialog,int which){
				
			}
		}).show();
	}
	
	/**
	 * Get bg png.
	 * @param ImageId
	 * @return the decoded bitmap, or an empty bitmap if decoding failed
	 */
	public Bitmap GetBitmap(int ImageId){
		// Returns a 1x1 bitmap instead of null, so setImageBitmap and recycle in onDestroy always
		// get a bitmap.
		Bitmap bitmap = null;
		BitmapFactory.Options  opt = new BitmapFactory.Options();
		// inPurgeable asks the decoder for a bitmap whose pixel memory the system may reclaim
		// under pressure and decode again later.
		opt.inPurgeable = true;
		InputStream is = getResources().openRawResource(ImageId);
		try{
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		}
		catch (java.lang.OutOfMemoryError E){
			// An out-of-memory error during decoding is caught so the screen still opens; bitmap
			// then stays null and the fallback below applies.
			E.getStackTrace();
		}
		finally{
			// The raw resource stream is closed whether or not decoding succeeded; a failure to
			// close is ignored.
			try{ is.close(); }catch(IOException e){}
		}
		if(null == bitmap){
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}
		
		return bitmap; 
	}
	
	/**
	 * Caches a row's TextView in the row's tag, so recycled rows skip findViewById.
	 */
	static class TitleViewHolder{
		private TextView		TitleTypeTv;
	}
	
	public void toastShowShort(String message){
		Toast t = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		t.show();
	}	
	
	/**
	 * Draws the stop list and records the tapped stop in StopName, StopNoRemind and
	 * whichStopSelect.
	 */
	private class StopAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		private LayoutInflater	myInflater;
		private String[]			strArray;
		private Activity			activity;
		
		public StopAdapter(String[] strArray, Activity activity){
			this.strArray = strArray;
			this.activity = activity;
		}
		
		public int			getCount(){
			return strArray.length;
		}
		
		public Object	getItem(int position){
			return strArray[position];
		}
		
		public long		getItemId(int position){
			return position;
		}
		
		public View		getView(int position, View convertView, ViewGroup parent){
			
			TitleViewHolder 	titleViewHolder;
			myInflater = LayoutInflater.from(activity);
			
			if(convertView == null){
				convertView = myInflater.inflate(R.layout.ctl_info_bus_orderbus_item, null);
				titleViewHolder = new TitleViewHolder();
				titleViewHolder.TitleTypeTv = (TextView)convertView.findViewById(R.id.TitleTypeTv);
				convertView.setTag(titleViewHolder);
			}else{
				titleViewHolder = (TitleViewHolder)convertView.getTag();
			}//if
			
			// Colors are reset on every call because a recycled row may still carry the highlight
			// of the row it showed before.
			titleViewHolder.TitleTypeTv.setBackgroundColor(getResources().getColor(R.color.transparentwhite));
			titleViewHolder.TitleTypeTv.setTextColor(getResources().getColor(R.color.gray));
			titleViewHolder.TitleTypeTv.setText(strArray[position]);
			
			// A row is highlighted if it was tapped or if its name equals StopName, so the stop
			// passed in the intent shows as selected before any tap; after a tap, both tests point
			// at the same row.
			if(whichStopSelect == position || StopName.equals(StopArray_Alert[position])){
				titleViewHolder.TitleTypeTv.setBackgroundColor(getResources().getColor(R.color.SelectedBG));
				titleViewHolder.TitleTypeTv.setTextColor(getResources().getColor(R.color.SelectedText));
			}//if
			
			return convertView;
		}
		public void onItemClick(AdapterView<?> listParent, View convertView, int position, long id){
			StopName = StopArray_Alert[position];
			// StopNoRemind is recomputed here because the OK button sends the index, not just the
			// name.
			GetStopNoRemind();
			
			whichStopSelect = position;
			
			// Redraws the visible rows so the old highlight clears and the new one appears.
			notifyDataSetChanged();
			
		}
	}
	
	/**
	 * Draws rows the same way as StopAdapter, but the highlight depends only on whichCarSelect,
	 * which is -1 until a tap, so no plate starts selected.
	 */
	private class CarAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		private LayoutInflater	myInflater;
		private String[]			strArray;
		private Activity			activity;
		
		public CarAdapter(String[] strArray, Activity activity){
			this.strArray = strArray;
			this.activity = activity;
		}
		
		public int			getCount(){
			return strArray.length;
		}
		
		public Object	getItem(int position){
			return strArray[position];
		}
		
		public long		getItemId(int position){
			return position;
		}
		
		public View		getView(int position, View convertView, ViewGroup parent){
			
			TitleViewHolder 	titleViewHolder;
			myInflater = LayoutInflater.from(activity);
			
			if(convertView == null){
				convertView = myInflater.inflate(R.layout.ctl_info_bus_orderbus_item, null);
				titleViewHolder = new TitleViewHolder();
				titleViewHolder.TitleTypeTv = (TextView)convertView.findViewById(R.id.TitleTypeTv);
				convertView.setTag(titleViewHolder);
			}else{
				titleViewHolder = (TitleViewHolder)convertView.getTag();
			}//if
			
			titleViewHolder.TitleTypeTv.setBackgroundColor(getResources().getColor(R.color.transparentwhite));
			titleViewHolder.TitleTypeTv.setTextColor(getResources().getColor(R.color.gray));
			titleViewHolder.TitleTypeTv.setText(strArray[position]);
			
			if(whichCarSelect == position){
				titleViewHolder.TitleTypeTv.setBackgroundColor(getResources().getColor(R.color.SelectedBG));
				titleViewHolder.TitleTypeTv.setTextColor(getResources().getColor(R.color.SelectedText));
			}//if
			
			return convertView;
		}
		public void onItemClick(AdapterView<?> listParent, View convertView, int position, long id){
			// CarPlate takes the tapped plate, which is what the length check in OK tests.
			CarPlate = BusNumArray[position];
			
			whichCarSelect = position;
			
			notifyDataSetChanged();
			
		}
	}
	
}
