/*
 * Only inflates the instructions layout: it reads no extras and keeps no state, so the page's
 * content lives entirely in that layout.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.ubike;

import android.app.Activity;
import android.os.Bundle;

import tms.tw.governmentcase.taipeitranwell_eng.R;

/**
 * YouBike instructions: a static page.
 */
public class Info_Ubike_Detail_2 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ubike_instructions_page);
	}
}
