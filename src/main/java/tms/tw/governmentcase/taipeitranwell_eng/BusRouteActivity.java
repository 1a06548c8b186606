/*
 * Route-search screen: a portrait page on MenuActivity with an on-screen keyboard that builds the
 * search text shown in indexEditText, and a list whose entries at positions 0 and 2 open
 * BusDetailPage. Digit keys add one character at a time to SearchWord through KeyWord. Route-type
 * keys on either keyboard page set RouteType and replace the text with entries from resource
 * string arrays. All handlers share RouteType, SearchWord, KeyWord and isMainKeyBoard, and each
 * key press ends in SetListLv. findView must run before setEvent, because setEvent registers
 * listeners on the views findView fetches.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.adapter.TaxiAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication;
import tms.tw.governmentcase.taipeitranwell_eng.util.GlobalApplication.TrackerName;
import tms.tw.governmentcase.taipeitranwell_eng.view.bus.BusDetailPage;
import tms.tw.governmentcase.taipeitranwell_eng.vo.taxi.TaxiVo;

public class BusRouteActivity extends MenuActivity {
	private Activity activity;
	private LinearLayout linearLayout;
	private LayoutInflater myInflater;

	private EditText indexEditText;
	/**
	 * Ten digit keys, stored by findView in order so NumBtn0 sits at index 0 and NumBtn9 at index
	 * 9.
	 */
	private TextView[] NumBtns = new TextView[10];
	/**
	 * Route-type keys of the first keyboard page; each key's index here equals the RouteType it
	 * sets, 0 to 6.
	 */
	private TextView[] FunBtns = new TextView[7];
	private TextView ClearBtn_Key1, NextKeyboardBtn;
	/**
	 * Route-type keys of the second keyboard page; each key's index equals the RouteType it sets,
	 * 0 to 8.
	 */
	private TextView[] FunBtns_Key2 = new TextView[9];
	private TextView BackKeyboardBtn;

	private ListView mList;
	private ImageView indexKBIcon;
	private ImageView nav_menu;
	private List<TaxiVo> taxilist = new ArrayList<TaxiVo>();
	// 虛擬鍵盤
	private StringBuilder KeyWord = new StringBuilder();// 顯示在view上的Key
	/**
	 * -1 means digit entry mode; 0 or more is the index into the string-array pair of the keyboard
	 * page the key was pressed on.
	 */
	private int RouteType = -1;
	/**
	 * Values written to SearchWord when a route type is chosen, indexed by RouteType.
	 */
	private String RealSelectArray01[];
	private String RealSelectArray02[];

	/**
	 * Texts shown in indexEditText for the same RouteType index.
	 */
	private String ShowRealArray01[];
	private String ShowRealArray02[];

	/**
	 * True while the first keyboard page is shown; it decides whether SetListLv reads the 01 or
	 * the 02 arrays.
	 */
	private boolean isMainKeyBoard = true;
	private RelativeLayout keyboardLayout1, keyboardLayout2;

	/**
	 * Accumulated search text, either the digits typed so far or the value of the chosen route
	 * type; only Clear resets it.
	 */
	private String SearchWord = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		setPageTitleArea(false, 4);
		myInflater = LayoutInflater.from(this);
		View view = myInflater.inflate(R.layout.bus_route_layout, null);
		setPageLayout(view);
		// Read once here; SetListLv indexes these arrays by RouteType on every key press.
		RealSelectArray01 = getResources().getStringArray(R.array.RealSelectArray01);
		RealSelectArray02 = getResources().getStringArray(R.array.RealSelectArray02);
		ShowRealArray01 = getResources().getStringArray(R.array.ShowRealArray01);
		ShowRealArray02 = getResources().getStringArray(R.array.ShowRealArray02);
		findView();
		setEvent();

		// The list gets three fixed entries whose order must match the positions tested in the
		// item-click listener: 0 for "905" and 2 for "307".
		TaxiVo tempVo = new TaxiVo();
		tempVo.setName("905");
		TaxiVo tempVo1 = new TaxiVo();
		tempVo1.setName("0\ufffd\ufffd\ufffd");
		TaxiVo tempVo2 = new TaxiVo();
		tempVo2.setName("307");
		taxilist.add(tempVo);
		taxilist.add(tempVo1);
		taxilist.add(tempVo2);
		TaxiAdapter adapter = new TaxiAdapter(activity, taxilist);
		mList.setAdapter(adapter);
	}

	private void findView() {
		indexEditText = (EditText) findViewById(R.id.indexEditText);
		// Key1
		NumBtns[0] = (TextView) findViewById(R.id.NumBtn0);
		NumBtns[1] = (TextView) findViewById(R.id.NumBtn1);
		NumBtns[2] = (TextView) findViewById(R.id.NumBtn2);
		NumBtns[3] = (TextView) findViewById(R.id.NumBtn3);
		NumBtns[4] = (TextView) findViewById(R.id.NumBtn4);
		NumBtns[5] = (TextView) findViewById(R.id.NumBtn5);
		NumBtns[6] = (TextView) findViewById(R.id.NumBtn6);
		NumBtns[7] = (TextView) findViewById(R.id.NumBtn7);
		NumBtns[8] = (TextView) findViewById(R.id.NumBtn8);
		NumBtns[9] = (TextView) findViewById(R.id.NumBtn9);
		FunBtns[0] = (TextView) findViewById(R.id.RedBtn);
		FunBtns[1] = (TextView) findViewById(R.id.GreenBtn);
		FunBtns[2] = (TextView) findViewById(R.id.BlueBtn);
		FunBtns[3] = (TextView) findViewById(R.id.BrownBtn);
		FunBtns[4] = (TextView) findViewById(R.id.SmallBtn);
		FunBtns[5] = (TextView) findViewById(R.id.OrangeBtn);
		FunBtns[6] = (TextView) findViewById(R.id.F_Btn);
		ClearBtn_Key1 = (TextView) findViewById(R.id.ClearBtn);
		NextKeyboardBtn = (TextView) findViewById(R.id.NextKeyboardBtn);
		// Key2
		FunBtns_Key2[0] = (TextView) findViewById(R.id.CitizenBtn);
		FunBtns_Key2[1] = (TextView) findViewById(R.id.ScienceBtn);
		FunBtns_Key2[2] = (TextView) findViewById(R.id.TrunkBtn);
		FunBtns_Key2[3] = (TextView) findViewById(R.id.MaokongBtn);
		FunBtns_Key2[4] = (TextView) findViewById(R.id.SouthportBtn);
		FunBtns_Key2[5] = (TextView) findViewById(R.id.NightBtn);
		FunBtns_Key2[6] = (TextView) findViewById(R.id.RingBtn);
		FunBtns_Key2[7] = (TextView) findViewById(R.id.ActivityBtn);
		FunBtns_Key2[8] = (TextView) findViewById(R.id.LeadBtn);
		BackKeyboardBtn = (TextView) findViewById(R.id.BackKeyboardBtn);

		mList = (ListView) findViewById(R.id.mList);
		keyboardLayout1 = (RelativeLayout) findViewById(R.id.keyboardLayout1);
		keyboardLayout2 = (RelativeLayout) findViewById(R.id.keyboardLayout2);

		indexKBIcon = (ImageView) findViewById(R.id.indexKBIcon);
		nav_menu = (ImageView) findViewById(R.id.nav_menu);

		// Shows or hides only the first keyboard page; keyboardLayout2 and isMainKeyBoard are left
		// as they are.
		indexKBIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (keyboardLayout1.getVisibility() == View.VISIBLE) {
					keyboardLayout1.setVisibility(RelativeLayout.GONE);
				}
				else {
					keyboardLayout1.setVisibility(RelativeLayout.VISIBLE);
				}
			}
		});

		nav_menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openMenu();

			}
		});
		mList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes the route name as the "busName" extra to BusDetailPage; only positions 0
				// and 2 start an activity.
				if (position == 0) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putString("busName", "905");
					intent.setClass(activity, BusDetailPage.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				if (position == 2) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent();
					bundle.putString("busName", "307");
					intent.setClass(activity, BusDetailPage.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
	}

	private void setEvent() {
		// 數字鍵
		for (TextView oneIv : NumBtns) {
			oneIv.setOnClickListener(NumBtnsClick);
		}
		// 功能鍵
		for (TextView oneIv : FunBtns) {
			oneIv.setOnClickListener(FunBtnsClick);
		}
		for (TextView oneIv : FunBtns_Key2) {
			oneIv.setOnClickListener(FunBtns_Key2Click);
		}
		// 轉換紐
		NextKeyboardBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag changes together with the visible layout, so SetListLv reads the arrays
				// that belong to the page the pressed key is on.
				isMainKeyBoard = false;
				keyboardLayout1.setVisibility(RelativeLayout.GONE);
				keyboardLayout2.setVisibility(RelativeLayout.VISIBLE);
			}
		});

		BackKeyboardBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isMainKeyBoard = true;
				keyboardLayout1.setVisibility(RelativeLayout.VISIBLE);
				keyboardLayout2.setVisibility(RelativeLayout.GONE);
			}
		});

		ClearBtn_Key1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets all input state to digit mode with an empty field. delete(0, 4) clamps to
				// the builder's length, so it empties KeyWord whatever it holds.
				RouteType = -1;
				KeyWord.delete(0, 4);
				SearchWord = "";
				indexEditText.setText("");
			}
		});
	}

	// 數字鍵
	OnClickListener NumBtnsClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Input is capped at four characters, so presses once SearchWord holds four are
			// ignored; after a route-type key digits are ignored until Clear.
			if (RouteType < 0 && SearchWord.length() < 4) {
				// KeyWord is emptied before each append, so only the pressed digit reaches
				// SetListLv. Example: with SearchWord "90", pressing 5 makes KeyWord "5" and
				// SearchWord "905".
				KeyWord.delete(0, 4);
				switch (v.getId()) {
					case R.id.NumBtn1:
						KeyWord.append("1");
						break;
					case R.id.NumBtn2:
						KeyWord.append("2");
						break;
					case R.id.NumBtn3:
						KeyWord.append("3");
						break;
					case R.id.NumBtn4:
						KeyWord.append("4");
						break;
					case R.id.NumBtn5:
						KeyWord.append("5");
						break;
					case R.id.NumBtn6:
						KeyWord.append("6");
						break;
					case R.id.NumBtn7:
						KeyWord.append("7");
						break;
					case R.id.NumBtn8:
						KeyWord.append("8");
						break;
					case R.id.NumBtn9:
						KeyWord.append("9");
						break;
					case R.id.NumBtn0:
						KeyWord.append("0");
						break;
				}

				SetListLv();
			}
		}
	};

	// 功能鍵
	OnClickListener FunBtnsClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A route-type key ends digit entry: the pending digit is dropped and RouteType
			// becomes this key's index. An id no case matches leaves RouteType unchanged.
			KeyWord.delete(0, 4);
			switch (v.getId()) {
				case R.id.RedBtn:
					RouteType = 0;
					break;
				case R.id.GreenBtn:
					RouteType = 1;
					break;
				case R.id.BlueBtn:
					RouteType = 2;
					break;
				case R.id.BrownBtn:
					RouteType = 3;
					break;
				case R.id.SmallBtn:
					RouteType = 4;
					break;
				case R.id.OrangeBtn:
					RouteType = 5;
					break;
				case R.id.F_Btn:
					RouteType = 6;
					break;
			}

			SetListLv();
		}
	};

	// 第二頁功能鍵
	OnClickListener FunBtns_Key2Click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// These values 0 to 8 overlap the first page's values, but SetListLv reads the 02
			// arrays because isMainKeyBoard is false while this page is visible.
			KeyWord.delete(0, 4);
			switch (v.getId()) {
				case R.id.CitizenBtn:
					RouteType = 0;
					break;
				case R.id.ScienceBtn:
					RouteType = 1;
					break;
				case R.id.TrunkBtn:
					RouteType = 2;
					break;
				case R.id.MaokongBtn:
					RouteType = 3;
					break;
				case R.id.SouthportBtn:
					RouteType = 4;
					break;
				case R.id.NightBtn:
					RouteType = 5;
					break;
				case R.id.RingBtn:
					RouteType = 6;
					break;
				case R.id.ActivityBtn:
					RouteType = 7;
					break;
				case R.id.LeadBtn:
					RouteType = 8;
					break;
			}

			SetListLv();
		}
	};

	/**
	 * Turns the current key state into the field text and SearchWord.
	 */
	private void SetListLv() {
		if (RouteType >= 0) {
			String RealStr, ShowRealStr;
			// The keyboard page picks which pair of arrays to read; the first pair needs seven
			// entries and the second nine, since RouteType reaches 6 on the first page and 8 on the
			// second.
			if (isMainKeyBoard) {
				RealStr = RealSelectArray01[RouteType];
				ShowRealStr = ShowRealArray01[RouteType];
			}
			else {
				RealStr = RealSelectArray02[RouteType];
				ShowRealStr = ShowRealArray02[RouteType];
			}
			// The field is replaced, not appended to, so any digits typed before are lost.
			// SearchWord takes the value entry, which may differ from the shown text.
			indexEditText.setText(ShowRealStr);

			SearchWord = RealStr;
		}
		else {
			// Digit mode appends the single pending digit to what was typed, so pressing 1 then 2
			// shows "1" and then "12".
			indexEditText.setText(SearchWord + KeyWord);
			SearchWord = SearchWord + KeyWord.toString();
		}

	}

	@Override
	protected void sendGoogleAnalytics(String activityName) {
		// Sets activityName as the screen name on the application's APP_TRACKER, sends a
		// screen-view hit and logs the name.
		Tracker t = ((GlobalApplication) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName(activityName);
		// 綁上Activity的名稱(會在Google Analytic上看到的名稱)
		t.send(new HitBuilders.AppViewBuilder().build());
		Log.i("ScreenName", "ScreenName" + activityName);
	}
}
