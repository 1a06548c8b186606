/*
 * Shows travel points of interest grouped under fixed categories, with a text search. onCreate
 * starts runThread, which fetches JSON from the city POI API on a background thread and posts
 * message 0 to handler. On the main thread, handler either groups the data through setCategoryData
 * and setAdapter or retries, giving up after three attempts. search filters the grouped data into
 * tempTravelList, and a child click opens Info_Travel_Detail for whichever list is shown; the
 * result it returns is passed back to this page's caller.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.adapter.TravelExpandableAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.util.JsonParserUtil;
import tms.tw.governmentcase.taipeitranwell_eng.view.travel.EasyCard2Activity;
import tms.tw.governmentcase.taipeitranwell_eng.view.travel.Info_Travel_Detail;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelVo;

/*****************************************************************************************************
 * . 旅遊頁面
 ****************************************************************************************************/
public class TravelActivity extends MenuActivity2 {

	private ExpandableListView mList;
	private TextView noData;

	private LinearLayout linearLayout;
	private Activity activity;
	/**
	 * Number of runThread calls since the last successful load; the fourth call shows an error and
	 * closes the page, so at most three fetches happen.
	 */
	private int count = 0;
	private LayoutInflater myInflater;
	private ProgressDialog loadingPage;
	private Message msg;
	/**
	 * Holds at most one TravelVo, the parsed API response; the download thread replaces it, and
	 * sets it to null when the fetch returns nothing.
	 */
	private List<TravelVo> travelList = new ArrayList<TravelVo>();
	/**
	 * The fixed category groups built in setCategoryData, each carrying the POIs whose CAT2
	 * matches its name.
	 */
	private List<TravelResult> travelResultList = new ArrayList<TravelResult>();
	private EditText searchEdit;
	private ImageView searchBtn;
	private ImageView nav_menu;
	/**
	 * Filtered groups from the last non-empty search; null when no search has run or the search
	 * box was empty.
	 */
	private List<TravelResult> tempTravelList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;
		setPageTitleArea(false, 5);
		myInflater = LayoutInflater.from(this);
		View view = myInflater.inflate(R.layout.travel_layout, null);
		setPageLayout(view);
		findView();
		this.runThread(0);
		sendGoogleAnalytics("");
		
	}
	
	/*****************************************************************************************************
	 * .設定分類資料
	 ****************************************************************************************************/
	private void setCategoryData() {

		// Groups are created in display order. A category absent from the data still appears with
		// an empty child list, and POIs whose CAT2 matches no name here are not shown.
		TravelResult temp01 = new TravelResult();
		temp01.setCAT2("EasyCard Information");
		travelResultList.add(temp01);
		
		TravelResult temp02 = new TravelResult();
		temp02.setCAT2("BUY TRAVEL CARD INSTRUCTIONS");
		travelResultList.add(temp02);
		
		TravelResult temp111 = new TravelResult();
		temp111.setCAT2("Currency Exchange Location");
		travelResultList.add(temp111);
		
		TravelResult temp112 = new TravelResult();
		temp112.setCAT2("EXCHANGE LOCATION");
		travelResultList.add(temp112);
		
		TravelResult temp113 = new TravelResult();
		temp113.setCAT2("Scenic Category");
		travelResultList.add(temp113);
		
		TravelResult temp1 = new TravelResult();
		temp1.setCAT2("Art and Culture Centers");
		travelResultList.add(temp1);

		TravelResult temp2 = new TravelResult();
		temp2.setCAT2("Historic Sites");
		travelResultList.add(temp2);

		TravelResult temp3 = new TravelResult();
		temp3.setCAT2("Bicycle Traces");
		travelResultList.add(temp3);

		TravelResult temp4 = new TravelResult();
		temp4.setCAT2("Outing Locations");
		travelResultList.add(temp4);

	

		TravelResult temp6 = new TravelResult();
		temp6.setCAT2("Blue Highway");
		travelResultList.add(temp6);

		TravelResult temp7 = new TravelResult();
		temp7.setCAT2("Public Art");
		travelResultList.add(temp7);


		TravelResult temp9 = new TravelResult();
		temp9.setCAT2("Religious Venues");
		travelResultList.add(temp9);

		TravelResult temp11 = new TravelResult();
		temp11.setCAT2("For the whole family");
		travelResultList.add(temp11);

		TravelResult temp12 = new TravelResult();
		temp12.setCAT2("Hot Springs");
		travelResultList.add(temp12);

		TravelResult temp13 = new TravelResult();
		temp13.setCAT2("Other");
		travelResultList.add(temp13);

		// 依分類將資料分組，"EXCHANGE LOCATION" 對應資料中的 "Bank"
		for (int j = 0; j < travelResultList.size(); j++) {
			List<TravelResult> tempList = new ArrayList<TravelResult>();

			// A POI matches when the group name, with "EXCHANGE LOCATION" read as "Bank", equals
			// its CAT2 exactly; for example, the "EXCHANGE LOCATION" group collects POIs whose
			// CAT2 is "Bank", while "Currency Exchange Location" needs that exact text.
			for (int i = 0; i < travelList.get(0).getResult().getResults()
					.size(); i++) {
				if (travelResultList
						.get(j)
						.getCAT2()
						.replace("EXCHANGE LOCATION", "Bank")
						.equals(travelList.get(0).getResult().getResults()
								.get(i).getCAT2())) {
					// Bank entries show their address as body text, and search also checks the
					// body, so banks can be found by address.
					if (travelList.get(0).getResult().getResults().get(i)
							.getCAT2().equals("Bank")) {
						travelList
								.get(0)
								.getResult()
								.getResults()
								.get(i)
								.setXbody(
										travelList.get(0).getResult()
												.getResults().get(i)
												.getAddress());
					}	
					tempList.add(travelList.get(0).getResult().getResults()
							.get(i));
				}
			}
			travelResultList.get(j).setTravelResultList(tempList);
		}
		// Runs on the main thread, because it is reached only through handler.
		setAdapter();
	}
	
	/*****************************************************************************************************
	 * .設置適配器
	 ****************************************************************************************************/
	private void setAdapter() {
		TravelExpandableAdapter adapter = new TravelExpandableAdapter(activity,
				travelResultList);
		mList.setAdapter(adapter);
		
	}
	
	public void onBackPressed() {
		finish();
	}
	
	/*****************************************************************************************************
	 * .findViewByid 的存在方法
	 ****************************************************************************************************/
	private void findView() {
		
		searchEdit = (EditText) findViewById(R.id.searchEdit);
		searchBtn = (ImageView) findViewById(R.id.searchBtn);
		noData = (TextView) findViewById(R.id.noData);
		mList = (ExpandableListView) findViewById(R.id.mList);
		nav_menu = (ImageView) findViewById(R.id.nav_menu);
		nav_menu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openMenu();
			}
		});

		mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView arg0, View arg1,
					int groupPosition, int childPosition, long arg4) {

				// Positions refer to the list the adapter currently shows: the filtered groups
				// after a search with hits, otherwise the full groups.
				if (tempTravelList!= null&&tempTravelList.size() != 0) {

					// Exchange-location entries are flagged "showWindowInfo" and all others get an
					// empty flag before the entry is sent to Info_Travel_Detail; onActivityResult
					// checks for request code 999.
					if (tempTravelList.get(groupPosition)
							.getCAT2()
							.equals("EXCHANGE LOCATION")) {
						tempTravelList.get(groupPosition)
								.getTravelResultList().get(childPosition)
								.setIsShow("showWindowInfo");
						Bundle bundle = new Bundle();
						bundle.putSerializable("detailData", (Serializable) tempTravelList.get(
								groupPosition).getTravelResultList().get(
								childPosition));
						intentUtil.intentBundleStartToActivityResult(Info_Travel_Detail.class,
								bundle, 999);
					} else {
						tempTravelList.get(groupPosition).getTravelResultList()
								.get(childPosition).setIsShow("");
						Bundle bundle = new Bundle();
						bundle.putSerializable("detailData", (Serializable) tempTravelList.get(
								groupPosition).getTravelResultList().get(
								childPosition));
						intentUtil.intentBundleStartToActivityResult(Info_Travel_Detail.class,
								bundle, 999);
					}

				} else {
					if (travelResultList.get(groupPosition)
							.getCAT2()
							.equals("EXCHANGE LOCATION")) {

						travelResultList.get(groupPosition)
								.getTravelResultList().get(childPosition)
								.setIsShow("showWindowInfo");
						Bundle bundle = new Bundle();
						bundle.putSerializable("detailData", (Serializable) travelResultList.get(
								groupPosition).getTravelResultList().get(
								childPosition));
						intentUtil.intentBundleStartToActivityResult(Info_Travel_Detail.class,
								bundle, 999);
					} else {
						travelResultList.get(groupPosition).getTravelResultList()
								.get(childPosition).setIsShow("");
						Bundle bundle = new Bundle();
						bundle.putSerializable("detailData", (Serializable) travelResultList.get(
								groupPosition).getTravelResultList().get(
								childPosition));
						intentUtil.intentBundleStartToActivityResult(Info_Travel_Detail.class,
								bundle, 999);
					}
				}
				// Returning false leaves the click unconsumed.
				return false;
			}
		});
		
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1,
					int position, long arg3) {
				
				// The card-instructions group opens EasyCard2Activity; returning false still lets
				// the list expand or collapse the group.
				if (travelResultList.get(position).getCAT2().equals("BUY TRAVEL CARD INSTRUCTIONS"))
	            {
					intentUtil.intentStartToActivity(EasyCard2Activity.class);
	            } 
				return false;
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Search runs only after a successful load, because it reads the groups filled
				// from travelList.
				if (travelList.size() > 0) {
					if (travelList.get(0).getResult().getResults() != null) {
						hideSoftKeyboard();
						search();
					}
				}
			}
		});
	}

	
	/*****************************************************************************************************
	 * .搜尋的存在方法
	 ****************************************************************************************************/
	private void search() {
		String input = searchEdit.getText().toString().trim();
		tempTravelList = new ArrayList<TravelResult>();
		tempTravelList.clear();
		// For each group, POIs whose title or body contains the input, ignoring case, are copied
		// into a new group with the same CAT2, and groups with no hits are left out; for example,
		// the input "museum" keeps only groups with at least one title or body containing
		// "museum".
		for (int i = 0; i < travelResultList.size(); i++) {

			int numSub = 0;
			List<TravelResult> tempSubTravelList = new ArrayList<TravelResult>();
			for (int j = 0; j < travelResultList.get(i).getTravelResultList()
					.size(); j++) {
				if ((travelResultList.get(i).getTravelResultList().get(j)
						.getStitle().toString().toLowerCase().contains(input
						.toLowerCase()) || travelResultList.get(i)
						.getTravelResultList().get(j).getXbody().toString()
						.toLowerCase().contains(input.toLowerCase())) ) {

					// The new group is added on the first hit, so the last element of
					// tempTravelList is this group when its children are attached below.
					if (numSub == 0) {
						tempTravelList.add(new TravelResult());
						tempTravelList.get(tempTravelList.size() - 1).setCAT2(travelResultList.get(i).getCAT2());
					}
					tempSubTravelList.add(travelResultList.get(i)
							.getTravelResultList().get(j));
					numSub++;
				}
			}
			if (numSub > 0) {
				tempTravelList.get(tempTravelList.size() - 1)
						.setTravelResultList(tempSubTravelList);
			}
		}

		// An empty input matches everything, but the full list is shown instead, and
		// tempTravelList is set to null so that child clicks read travelResultList again.
		if (input.equals("")) {
			tempTravelList = null;
			
			TravelExpandableAdapter adapter = new TravelExpandableAdapter(
					activity, travelResultList);
			mList.setAdapter(adapter);
			mList.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
			// Restores the group click handler that the filtered view removes.
			mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView arg0, View arg1,
						int position, long arg3) {
					
					if (travelResultList.get(position).getCAT2().equals("BUY TRAVEL CARD INSTRUCTIONS"))
		            {
						intentUtil.intentStartToActivity(EasyCard2Activity.class);
		            } 
					return false;
				}
			});
		} else {

			
			 TravelExpandableAdapter adapter = new TravelExpandableAdapter(activity, tempTravelList);
			 mList.setAdapter(adapter);
			if (tempTravelList.size() == 0) {
				mList.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			} else {
				mList.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
			}
			// Filtered positions don't line up with travelResultList, which the group click
			// handler indexes, so the handler is removed while results are filtered.
			mList.setOnGroupClickListener(null);
		}

		

	}
	
	/*****************************************************************************************************
	 * .hide 的存在方法
	 ****************************************************************************************************/
	private void hideSoftKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard opened for searchEdit, found through its window token, with no flags.
		inputMethodManager.hideSoftInputFromWindow(searchEdit
				.getWindowToken(), 0);
	}
	
	/*****************************************************************************************************
	 * .Thread 的存在方法
	 ****************************************************************************************************/
	private void runThread(final int whatNum) {
		// handler resets this counter to 0 after a successful load.
		count = count + 1;
		if (count == 4) {
			Toast.makeText(activity, getString(R.string.system_error),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// A cancelable progress dialog that handler dismisses when the fetch ends.
			loadingPage = ProgressDialog.show(activity, "", "loading...", true,
					true);
			new Thread() {
				public void run() {
					// whatNum selects the handler case, and only 0 is handled.
					msg = handler.obtainMessage();
					msg.what = whatNum;
					String strJsonProc = null;
					String url = "https://itsapi.taipei.gov.tw/ftit/api/Poi";
					try {
						// An IOException leaves strJsonProc null, which the next check treats as a
						// failed fetch.
						strJsonProc = JsonParserUtil.getJsonStringByTrustCert(
								activity, url);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if (strJsonProc == null) {
						travelList = null;
					} else {
						TravelVo travelVo = (TravelVo) JsonParserUtil.getDataofGson(
								strJsonProc,
								new TypeToken<TravelVo>() {
								}.getType());
						
						travelList = new ArrayList<TravelVo>();
						travelList.add(travelVo);
					}
					// Hands the outcome to the main thread, where views may be changed.
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	/*****************************************************************************************************
	 * .處理下載結果，失敗時重新下載
	 ****************************************************************************************************/
	private Handler handler = new Handler() {
		// Created without a Looper argument, the handler binds to the thread that constructs the
		// activity, the main thread, so it can update views here.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (loadingPage != null) {
					if (loadingPage.isShowing()) {
						loadingPage.dismiss();
					}
				}
				// A null list means the fetch returned nothing; runThread then counts one more
				// attempt.
				if (travelList != null) {
					count = 0;
					setCategoryData();
				} else {
					runThread(0);
				}
				break;
			}
		}
	};
	
	/*****************************************************************************************************
	 * .將詳細頁回傳的資料再回傳給上一頁
	 ****************************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the entry returned by Info_Travel_Detail to this page's caller under the same
		// "detailData" key and closes this page; other results are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 999) {
			TravelResult temp = (TravelResult) data.getSerializableExtra("detailData");
			Intent intent = new Intent();
			intent.putExtra("detailData", temp);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
