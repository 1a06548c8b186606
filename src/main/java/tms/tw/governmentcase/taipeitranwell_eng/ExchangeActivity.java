/*
 * Shows a portrait page built on MenuActivity: it sets the title area, inflates home_page as the
 * page body and gives layoutView1 a tap listener that shows a toast.
 */
package tms.tw.governmentcase.taipeitranwell_eng;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

public class ExchangeActivity extends MenuActivity {
	private Activity activity;
	
	private LinearLayout linearLayout;
	private LayoutInflater myInflater;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The orientation is locked before the page is built.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		activity = this;				
		setPageTitleArea(false, 6);		
		myInflater = LayoutInflater.from(this);
		View localView = myInflater.inflate(R.layout.home_page, null);
		setPageLayout(localView);
		
		// Looked up only after setPageLayout has placed the inflated page.
		linearLayout = (LinearLayout)findViewById(R.id.layoutView1);
		
		linearLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				showToast(activity, "show~");
			}
			
		});
		
    }
}
