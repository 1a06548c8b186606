/*
 * Displays a picture another screen has already stored in the shared bitmap array, so the array
 * must be filled before this screen starts.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.travel;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.util.BitMapUtil;

/**
 * One picture of the place detail at full size: extra "index" into BitMapUtil.trvBitmap.
 */
public class ShowTrvPicDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_pic_detail_page);
		// getInt returns 0 when "index" is absent, which shows the first picture.
		int index = getIntent().getExtras().getInt("index");
		((ImageView) findViewById(R.id.trvPicImage)).setImageBitmap(BitMapUtil.trvBitmap[index]);
	}
}
