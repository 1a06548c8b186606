/*
 * Shows the taxi service hotline layout for a TaxiVo handed in by the launching screen; onCreate
 * only inflates the layout and keeps that object.
 */
package tms.tw.governmentcase.taipeitranwell_eng.view.taxi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.vo.taxi.TaxiVo;

public class Service_Hotline extends FragmentActivity {
	private TextView title;
	private LinearLayout bottomLayout;
	private WebView webView;
	private ImageView webBack, webNext, webExpand, refresh;
	private RelativeLayout topLayout;
	private TaxiVo taxiVo = new TaxiVo();
	Activity activity = this;
	private String linkUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_service_hotline);
		// The intent's extras must hold a TaxiVo under "detailData". An intent with no extras
		// makes getExtras() return null, so onCreate throws, and any other type under that key
		// fails the cast.
		taxiVo = (TaxiVo) getIntent().getExtras().getSerializable("detailData");
	}
}
