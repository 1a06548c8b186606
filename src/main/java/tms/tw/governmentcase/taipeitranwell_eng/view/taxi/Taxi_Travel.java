/*
 * Lists three taxi trip themes and opens Taxi_Trip for the tapped one. onCreate builds the TaxiVo
 * list, findView wires up the ListView and its click listener, and the listener reads the same
 * taxilist, so list order decides which item each row passes on.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.taxi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.adapter.TaxiAdapter;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.IntentFacade;
import tms.tw.governmentcase.taipeitranwell_eng.myinterface.impl.IntentImpl;
import tms.tw.governmentcase.taipeitranwell_eng.vo.taxi.TaxiVo;

public class Taxi_Travel extends Activity {

	private ListView mList;
	private TaxiVo taxiVo = new TaxiVo();
	protected IntentFacade intentUtil = new IntentImpl(this);
	Activity activity = this;
	/**
	 * The adapter and the click listener share this list, so an item's index here equals its row
	 * position.
	 */
	private List<TaxiVo> taxilist = new ArrayList<TaxiVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_layout);
		findView();
		
		// Insertion order fixes the row positions: 0 is Culture Trip, 1 is Scenic Trip and 2 is
		// Recreational trip.
		TaxiVo tempVo = new TaxiVo();
		tempVo.setName("Culture Trip");
		TaxiVo tempVo1 = new TaxiVo();
		tempVo1.setName("Scenic Trip");
		TaxiVo tempVo2 = new TaxiVo();
		tempVo2.setName("Recreational trip");
		taxilist.add(tempVo);
		taxilist.add(tempVo1);
		taxilist.add(tempVo2);
		
		TaxiAdapter adapter = new TaxiAdapter(activity, taxilist);
		mList.setAdapter(adapter);
	}

	private void findView() {
		// findView runs after setContentView because findViewById finds nothing until a layout is
		// set.
		mList = (ListView) findViewById(R.id.mList);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the tapped row position. For example, tapping the second row gives 1, so
				// taxilist.get(1), the Scenic Trip item, goes to Taxi_Trip under "detailData". A
				// position outside 0 to 2 starts nothing.
				if(arg2 == 0){
					Bundle bundle = new Bundle();
					bundle.putSerializable("detailData",
						taxilist.get(arg2));
					intentUtil.intentBundleStartToActivity(Taxi_Trip.class,
						bundle);
				}
				if(arg2 == 1){
					Bundle bundle = new Bundle();
					bundle.putSerializable("detailData",
						taxilist.get(arg2));
					intentUtil.intentBundleStartToActivity(Taxi_Trip.class,
						bundle);
				}
				if(arg2 == 2){
					Bundle bundle = new Bundle();
					bundle.putSerializable("detailData",
						taxilist.get(arg2));
					intentUtil.intentBundleStartToActivity(Taxi_Trip.class,
						bundle);
				}
			}
		});

	}
}
