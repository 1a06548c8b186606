/*
 * Builds the station page from one formatted string resource, filled with the counts, a
 * reformatted update time and the address, under the station name.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.ubike;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.Result2;

/**
 * One YouBike station ("detailData", a Result2): name, bikes, empty spaces, update time, address.
 */
public class Info_Ubike_Detail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ubike_station_page);
		// The time is rebuilt as yyyy/MM/dd HH:mm from the first twelve characters of mday,
		// dropping the seconds; a shorter or null mday throws, while a null address becomes an
		// empty string.
		Result2 station = (Result2) getIntent().getExtras().getSerializable("detailData");
		((TextView) findViewById(R.id.screenTitle)).setText(station.snaen);
		// mday is yyyyMMddHHmmss
		String d = station.mday;
		((TextView) findViewById(R.id.ubikeStationText)).setText(getString(R.string.ubike_station_detail,
				station.sbi, station.bemp, d.substring(0, 4) + "/" + d.substring(4, 6) + "/" + d.substring(6, 8)
						+ " " + d.substring(8, 10) + ":" + d.substring(10, 12), station.aren == null ? "" : station.aren));
	}
}
