/*
 * Shows a taxi trip's title and description, choosing the description string from the passed
 * TaxiVo's name.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.taxi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.vo.taxi.TaxiVo;

/**
 * One taxi trip of Taxi_Travel, told apart by the name of the "detailData" TaxiVo.
 */
public class Taxi_Trip extends Activity {
	private TaxiVo taxiVo = new TaxiVo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_trip_page);
		taxiVo = (TaxiVo) getIntent().getExtras().getSerializable("detailData");
		((TextView) findViewById(R.id.screenTitle)).setText(taxiVo.getName());

		// The culture text is the default: any name that matches neither string below exactly,
		// case included, gets it, and a null name throws at the first equals.
		int trip = R.string.taxi_trip_culture;
		if (taxiVo.getName().equals("Scenic Trip")) {
			trip = R.string.taxi_trip_scenic;
		} else if (taxiVo.getName().equals("Recreational trip")) {
			trip = R.string.taxi_trip_recreational;
		}
		((TextView) findViewById(R.id.taxiTripText)).setText(trip);
	}
}
