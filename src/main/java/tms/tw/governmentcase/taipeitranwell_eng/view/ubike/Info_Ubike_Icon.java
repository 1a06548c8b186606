package tms.tw.governmentcase.taipeitranwell_eng.view.ubike;

import android.app.Activity;
import android.os.Bundle;

import tms.tw.governmentcase.taipeitranwell_eng.R;

/**
 * YouBike icon legend: a static page of the station faces and map markers.
 */
public class Info_Ubike_Icon extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is read from the intent; the layout carries the whole legend.
		setContentView(R.layout.ubike_icon_page);
	}
}
