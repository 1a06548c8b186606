/*
 * Lists calendar search output as a mix of heading rows and location rows, one row per CalendarVo.
 * getView inflates calendar_search_list_view once per recycled row and keeps its two panels and
 * two text views in a MainListHolder tag. getCheckType then decides whether the heading panel or
 * the location panel is shown.
 */
package tms.tw.governmentcase.taipeitranwell_eng.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.vo.bus.CalendarVo;

public class SearchCalendarAdapter extends BaseAdapter {  
	   private Activity activity;  
	   private LayoutInflater inflator;  
	   /**
	    * The constructor replaces this with the caller's CalendarVo list by reference; getCount
	    * and getView read it directly.
	    */
	   List<CalendarVo> naviList = new ArrayList<CalendarVo>();
	   boolean isNew = false;
	   public SearchCalendarAdapter(Activity context, List<CalendarVo> calList) {  
	        this.activity = context;  
	        this.naviList = calList;
	        inflator = (LayoutInflater) activity  
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    }  
	
		@Override
		public int getCount() {
			return naviList.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the position rather than a CalendarVo; the entry itself has to be taken from
			// naviList with this index.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
	
	
	    @Override
		public View getView(final int position, View view, ViewGroup parent) {  
	        final MainListHolder vh;  
	        View v= view;  
	        if( view == null ) { 
	        	vh = new MainListHolder();  
	        	v = inflator.inflate(R.layout.calendar_search_list_view, null);  
	        	vh.type1_background = (LinearLayout) v.findViewById(R.id.type1_background);
	        	vh.type2_background = (LinearLayout) v.findViewById(R.id.type2_background);
	        	vh.type1_text=(TextView) v.findViewById(R.id.type1_text);
	        	vh.type2_text=(TextView) v.findViewById(R.id.type2_text);
	        	
	            
	            v.setTag(vh);  
	        } else {  
	              
	            vh = (MainListHolder) v.getTag();  
	        }    
	        
	        // getCheckType is matched exactly against "Result" and "Calendar Result". Either value
	        // makes a heading row showing that same text, and any other value makes a location row
	        // showing getLocation.
	        if(naviList.get(position).getCheckType().equals("Result"))
	        {
	        	vh.type1_background.setVisibility(View.VISIBLE);
	        	vh.type2_background.setVisibility(View.GONE);
	        	
	        	vh.type1_text.setText("Result");
	        	// The hidden panel's text is blanked as well, so a recycled row carries no text
	        	// from its earlier use.
	        	vh.type2_text.setText("");
	        	
	        }
	        else if(naviList.get(position).getCheckType().equals("Calendar Result"))
	        {
	        	vh.type1_background.setVisibility(View.VISIBLE);
	        	vh.type2_background.setVisibility(View.GONE);
	        	
	        	vh.type1_text.setText("Calendar Result");
	        	vh.type2_text.setText("");
	        	
	        }
	        else
	        {
	        	// getCheckType must be non-null to reach this branch, since equals is called on it
	        	// in both tests above.
	        	vh.type1_background.setVisibility(View.GONE);
	        	vh.type2_background.setVisibility(View.VISIBLE);
	        
	        	vh.type1_text.setText("");
	        	vh.type2_text.setText(naviList.get(position).getLocation());
	        	
	        }
	        
	      
	    	 	
	         return v;
	    } 
	    class MainListHolder {  
	    	TextView type1_text;
	    	TextView type2_text;
	    	LinearLayout type1_background;
	    	LinearLayout type2_background;
	    }  
	

}
