/*
 * Displays test_layout, finds two button-and-image pairs in it and attaches a click listener to
 * each button.
 */
package tms.tw.governmentcase.taipeitranwell_eng.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import tms.tw.governmentcase.taipeitranwell_eng.R;

public class TestActivity extends Activity {
	private Context mContext;
	
	private Button mBtn;
	private ImageView mIV;
	
	private Button mBtn2;
	private ImageView mIV2;
		
	private String strURL = "http://www.tourism-site.example/d_upload_ttn/sceneadmin/image/A0/B0/C1/D98/E612/F567/7553aaba-3103-4d88-a710-d0994ba86e25.png";
	private String strURL2 = "http://www.tourism-site.example/d_upload_ttn/sceneadmin/image/A0/B0/C1/D98/E612/F567/7553aaba-3103-4d88-a710-d0994ba86e25.png";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Holds the activity itself as its Context.
		mContext = this;
		setContentView(R.layout.test_layout);
		
		// These lookups must come after setContentView, because findViewById searches the content
		// set there and would otherwise return null.
		mBtn = (Button) findViewById(R.id.btn_test);
		mIV = (ImageView) findViewById(R.id.iv_test);
		
		mBtn2 = (Button) findViewById(R.id.btn_test2);
		mIV2 = (ImageView) findViewById(R.id.iv_test2);
		
		mBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		mBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
