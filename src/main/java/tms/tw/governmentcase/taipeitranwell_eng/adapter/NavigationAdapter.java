/*
 * Renders route steps into rows, one row per Point, inside a layout that holds three alternative
 * panels. The Point's type string picks which panel shows, and the other two are hidden. getView
 * inflates navigation_list_view once per recycled row and caches its child views in a
 * MainListHolder set as the tag. It then rewrites visibility, colours and text from the Point at
 * that position. Type "2" rows carry the detail: a Point with lines gets a transport icon, a
 * coloured line, a place name and travel text, while one without lines is drawn as a bare
 * time-and-place stop.
 */
package tms.tw.governmentcase.taipeitranwell_eng.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.vo.navigation.Point;

public class NavigationAdapter extends BaseAdapter {
	   private Activity activity;
	   private LayoutInflater inflator;
	   /**
	    * The constructor replaces this with the caller's list by reference, so getCount and
	    * getView read whatever it holds when they are called.
	    */
	   List<Point> naviList = new ArrayList<Point>();
	   boolean isNew = false;
	   public NavigationAdapter(Activity context, List<Point> naviList) {
	        this.activity = context;
	        this.naviList = naviList;
	        inflator = (LayoutInflater) activity
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }
	@Override
	public int getCount() {
		return naviList.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the position rather than a Point; code that needs the step must index naviList
		// with it.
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
	        	// Inflated only when no view is offered for reuse; the lookups that follow fill
	        	// the holder once, and later calls read it back through getTag.
	        	v = inflator.inflate(R.layout.navigation_list_view, null);
	        	vh.type1_background = (LinearLayout) v.findViewById(R.id.type1_background);
	        	vh.type2_background = (LinearLayout) v.findViewById(R.id.type2_background);
	        	vh.type3_background = (LinearLayout) v.findViewById(R.id.type3_background);
	        	vh.type2_time=(TextView) v.findViewById(R.id.type2_time);
	        	vh.type2_icon=(ImageView) v.findViewById(R.id.type2_icon);
	        	vh.type2_spot=(ImageView) v.findViewById(R.id.type2_spot);
	        	vh.type2_line=(LinearLayout) v.findViewById(R.id.type2_line);
	        	vh.type2_location=(TextView) v.findViewById(R.id.type2_location);
	        	vh.type2_traffic_time=(TextView) v.findViewById(R.id.type2_traffic_time);
	        	vh.type2_traffic_time_relative=(RelativeLayout) v.findViewById(R.id.type2_traffic_time_relative);
	        	vh.type2_line_relative=(RelativeLayout) v.findViewById(R.id.type2_line_relative);
	        	vh.type2_icon_relative=(RelativeLayout) v.findViewById(R.id.type2_icon_relative);
	        	vh.type2_bus_info=(ImageView) v.findViewById(R.id.type2_bus_info);
	               

	            
	            
	            v.setTag(vh);
	        } else {
	        	
	            vh = (MainListHolder) v.getTag();
	        }
	    	     
	        // getType is compared with equals, so it must be non-null; the branches test "1", then
	        // "3", then "2".
	        if(naviList.get(position).getType().equals("1"))
	        {
	        	vh.type1_background.setVisibility(View.VISIBLE);
	        	vh.type2_background.setVisibility(View.GONE);
	        	vh.type3_background.setVisibility(View.GONE);
	        	
	        	// Striping follows getColorNumber, not position. An even number gives #eeebe4 and
	        	// an odd one gives #fcf9f2; with Java's remainder, -3 % 2 is -1, so negative odd
	        	// numbers also take the second colour. All three panels get the colour so the
	        	// stripe holds whichever panel is visible.
	        	if( naviList.get(position).getColorNumber() % 2 == 0 ) {
	                // Set a background color for ListView regular row/item
	        		vh.type1_background.setBackgroundColor(Color.parseColor("#eeebe4"));
	        		vh.type2_background.setBackgroundColor(Color.parseColor("#eeebe4"));
	        		vh.type3_background.setBackgroundColor(Color.parseColor("#eeebe4"));
	        	
	            } else {
	                // Set the background color for alternate row/item
	            	vh.type1_background.setBackgroundColor(Color.parseColor("#fcf9f2"));
	            	vh.type2_background.setBackgroundColor(Color.parseColor("#fcf9f2"));
	            	vh.type3_background.setBackgroundColor(Color.parseColor("#fcf9f2"));
	            	
	            }
	        	
	        	// Type 1 shows none of the type 2 children; hiding each one here stops a row that
	        	// last showed a step from leaving them on screen.
	        	vh.type2_time.setVisibility(View.GONE);
	        	vh.type2_icon.setVisibility(View.GONE);
	        	vh.type2_spot.setVisibility(View.GONE);
	        	vh.type2_line.setVisibility(View.GONE);
	        	vh.type2_location.setVisibility(View.GONE);
	        	vh.type2_traffic_time.setVisibility(View.GONE);
	        	vh.type2_traffic_time_relative.setVisibility(View.GONE);
	        	vh.type2_bus_info.setVisibility(View.GONE);
	        	vh.type2_line_relative.setVisibility(View.GONE);
	        	vh.type2_icon_relative.setVisibility(View.GONE);
	        }
	        else if(naviList.get(position).getType().equals("3"))
	        {
	        	
	        	// Handled like type 1, except that type3_background is the panel made visible.
	        	vh.type1_background.setVisibility(View.GONE);
	        	vh.type2_background.setVisibility(View.GONE);
	        	vh.type3_background.setVisibility(View.VISIBLE);
	        	
	        	if( naviList.get(position).getColorNumber() % 2 == 0 ) {
	                // Set a background color for ListView regular row/item
	        		vh.type1_background.setBackgroundColor(Color.parseColor("#eeebe4"));
	        		vh.type2_background.setBackgroundColor(Color.parseColor("#eeebe4"));
	        		vh.type3_background.setBackgroundColor(Color.parseColor("#eeebe4"));
	        	
	            } else {
	                // Set the background color for alternate row/item
	            	vh.type1_background.setBackgroundColor(Color.parseColor("#fcf9f2"));
	            	vh.type2_background.setBackgroundColor(Color.parseColor("#fcf9f2"));
	            	vh.type3_background.setBackgroundColor(Color.parseColor("#fcf9f2"));
	            	
	            }
	        	
	        	vh.type2_time.setVisibility(View.GONE);
	        	vh.type2_icon.setVisibility(View.GONE);
	        	vh.type2_spot.setVisibility(View.GONE);
	        	vh.type2_line.setVisibility(View.GONE);
	        	vh.type2_location.setVisibility(View.GONE);
	        	vh.type2_traffic_time.setVisibility(View.GONE);
	        	vh.type2_traffic_time_relative.setVisibility(View.GONE);
	        	vh.type2_bus_info.setVisibility(View.GONE);
	        	vh.type2_line_relative.setVisibility(View.GONE);
	        	vh.type2_icon_relative.setVisibility(View.GONE);
	        	
	        	
	        }
	        else if(naviList.get(position).getType().equals("2"))
	        {
	        	// Only in this branch does the content of the type 2 panel depend on the Point's
	        	// lines.
	        	vh.type1_background.setVisibility(View.GONE);
	        	vh.type2_background.setVisibility(View.VISIBLE);
	        	vh.type3_background.setVisibility(View.GONE);
	        	
	        	if( naviList.get(position).getColorNumber() % 2 == 0 ) {
	                // Set a background color for ListView regular row/item
	        		vh.type1_background.setBackgroundColor(Color.parseColor("#eeebe4"));
	        		vh.type2_background.setBackgroundColor(Color.parseColor("#eeebe4"));
	        		vh.type3_background.setBackgroundColor(Color.parseColor("#eeebe4"));
	        	
	            } else {
	                // Set the background color for alternate row/item
	            	vh.type1_background.setBackgroundColor(Color.parseColor("#fcf9f2"));
	            	vh.type2_background.setBackgroundColor(Color.parseColor("#fcf9f2"));
	            	vh.type3_background.setBackgroundColor(Color.parseColor("#fcf9f2"));
	            	
	            }
	        	
	        	// A non-null getLines marks a travel segment and is drawn here. A null one marks
	        	// an endpoint, drawn by the else branch below with the destination marker.
	        	if(naviList.get(position).getLines()!=null)
	        	{
	        		vh.type2_time.setVisibility(View.VISIBLE);
	        		vh.type2_time.setText(naviList.get(position).getTime());
	        		vh.type2_icon.setVisibility(View.VISIBLE);
	        		
	        		//walk
	        		if(naviList.get(position).getLines().getCategory()==0)
	        		{
	            		vh.type2_icon.setBackgroundResource(R.drawable.icon_walk);
	            		vh.type2_line.setBackgroundColor(Color.parseColor("#000000"));
	            		vh.type2_bus_info.setVisibility(View.GONE);
	        		}
	        		//bus
	        		else if(naviList.get(position).getLines().getCategory()==1101||
	        				naviList.get(position).getLines().getCategory()==1107||
	        				naviList.get(position).getLines().getCategory()==1103 )
	        		{
	            		vh.type2_icon.setBackgroundResource(R.drawable.icon_bus);
	            		vh.type2_line.setBackgroundColor(Color.parseColor("#000000"));
	            		vh.type2_bus_info.setVisibility(View.GONE);
	        		}
	        		//mrt
	        		else if(naviList.get(position).getLines().getCategory()==1102)
	        		{
	        			//mrt icon
	            		vh.type2_icon.setBackgroundResource(R.drawable.icon_mrt);
	            		//mrt line
	            		if(naviList.get(position).getLines().getName().equals("Bannan Line"))
	            			vh.type2_line.setBackgroundColor(Color.parseColor("#005eb8") );
	            		else if(naviList.get(position).getLines().getName().equals("Zhonghe-Xinlu Line"))
	            			vh.type2_line.setBackgroundColor(Color.parseColor("#ffa300") );
	            		else if(naviList.get(position).getLines().getName().equals("Songshan-Xindian Line"))
	            			vh.type2_line.setBackgroundColor(Color.parseColor("#007749") );
	            		else if(naviList.get(position).getLines().getName().equals("Tamsui-Xinyi Line"))
	            			vh.type2_line.setBackgroundColor(Color.parseColor("#cb2c30") );
	            		else if(naviList.get(position).getLines().getName().equals("Wenhu Line"))
	            			vh.type2_line.setBackgroundColor(Color.parseColor("#9e652e") );
	            		else
	            			vh.type2_line.setBackgroundColor(Color.parseColor("#000000"));
	            		
	            		// The MRT line colour above is chosen by an exact, case-sensitive match of
	            		// getName against five line names. Any other name falls back to black, and
	            		// a null name would throw.
	            		vh.type2_bus_info.setVisibility(View.GONE);
	        		}
	        		//high speed rail
	        		else if(naviList.get(position).getLines().getCategory()==1105)
	        		{
	            		// High-speed rail and train differ from each other only in the icon; both
	            		// keep a black line.
	            		vh.type2_icon.setBackgroundResource(R.drawable.icon_highspeed);
	            		vh.type2_line.setBackgroundColor(Color.parseColor("#000000") );
	            		vh.type2_bus_info.setVisibility(View.GONE);
	        		}
	        		//train
	        		else if(naviList.get(position).getLines().getCategory()==1104)
	        		{
	            		vh.type2_icon.setBackgroundResource(R.drawable.icon_train);
	            		vh.type2_line.setBackgroundColor(Color.parseColor("#000000") );
	            		vh.type2_bus_info.setVisibility(View.GONE);
	        		}
	        		else
	        		{
	            		// An unknown category shows no icon and a black line, so a recycled row
	            		// keeps neither from the row it last showed.
	            		vh.type2_icon.setBackgroundResource(0);
	            		vh.type2_line.setBackgroundColor(Color.parseColor("#000000") );
	            		vh.type2_bus_info.setVisibility(View.GONE);
	        		}
	        		
	        		// Once the category is settled, the stop marker, line, location and travel
	        		// text are shown whichever category matched.
	        		vh.type2_spot.setVisibility(View.VISIBLE);
	        		vh.type2_spot.setImageResource(R.drawable.icon_spot);
	        		vh.type2_line.setVisibility(View.VISIBLE);
	        		vh.type2_location.setVisibility(View.VISIBLE);
	        		// The Chinese begin, end and walk markers in getName are replaced with English
	        		// words; a name without them passes through unchanged.
	        		vh.type2_location.setText(naviList.get(position).getName().replace("起點", "Begin").replace("終點", "End").replace("步行", "Walk"));
	        		vh.type2_traffic_time.setVisibility(View.VISIBLE);
	        		// A walking segment shows the translated line name followed by getSchedule and
	        		// " m"; for example, name "步行" with schedule 350 becomes "Walk(350 m)".
	        		if(naviList.get(position).getLines().getCategory()==0)
	        			vh.type2_traffic_time.setText(naviList.get(position).getLines().getName().replace("步行", "Walk") +"(" + naviList.get(position).getLines().getSchedule()+" m)");
	        		else
	        		{
	        			// Other segments start from the line name with the begin and end markers
	        			// translated. A waiting line and a transportation line are added only when
	        			// each value is non-zero. For example, waiting 5 and period 0 give
	        			// "name\nWaiting Time: 5 mins" with no transportation line.
	        			String text=naviList.get(position).getLines().getName().replace("起點", "Begin").replace("終點", "End");
	        			if(naviList.get(position).getLines().getWaiting_time()!=0)
	        				text+="\nWaiting Time: "+naviList.get(position).getLines().getWaiting_time()+" mins";
	        			if(naviList.get(position).getLines().getPeriod()!=0)
	        				text+="\nTransportation Time: "+naviList.get(position).getLines().getPeriod()+" mins";
	        			vh.type2_traffic_time.setText(text);
	        		}
	        		// These wrappers are shown again here because the endpoint branch and the type
	        		// 1 and 3 branches hide them on rows that may be reused.
	        		vh.type2_traffic_time_relative.setVisibility(View.VISIBLE);
	        		vh.type2_line_relative.setVisibility(View.VISIBLE);
	        		vh.type2_icon_relative.setVisibility(View.VISIBLE);
	        		
	        	
	        	}
	        	else
	        	{
	            		// An endpoint row keeps only the time, the destination marker and the
	            		// place name; the icon, line, travel text and their wrappers are hidden.
	            		vh.type2_time.setVisibility(View.VISIBLE);
	            		vh.type2_time.setText(naviList.get(position).getTime());
	            		vh.type2_icon.setVisibility(View.GONE);
	            		vh.type2_spot.setVisibility(View.VISIBLE);
	            		vh.type2_spot.setImageResource(R.drawable.icon_destination1);
	            		vh.type2_line.setVisibility(View.GONE);
	            		vh.type2_location.setVisibility(View.VISIBLE);
	            		vh.type2_location.setText(naviList.get(position).getName().replace("起點", "Begin").replace("終點", "End").replace("步行", "Walk"));
	            		vh.type2_traffic_time.setVisibility(View.GONE);
	            		vh.type2_traffic_time_relative.setVisibility(View.GONE);
	            		vh.type2_bus_info.setVisibility(View.GONE);
	            		vh.type2_line_relative.setVisibility(View.GONE);
	            		vh.type2_icon_relative.setVisibility(View.GONE);		

	        	}
	        	
	        
	        	
	        }
	        
	      
	      
	    	 	
	         return v;
	    } 
	    /**
	     * Holds the child views found once per inflated row, so later getView calls on a reused
	     * view skip findViewById.
	     */
	    class MainListHolder {  
	    	
	    	LinearLayout type1;
	    	LinearLayout type2;
	    	LinearLayout type3;
	    	LinearLayout type1_background;
	    	LinearLayout type2_background;
	    	LinearLayout type3_background;
	    	LinearLayout type2_line;
	    	
	    	TextView type2_time;
	    	TextView type2_location;
	    	TextView type2_traffic_time;
	    	RelativeLayout type2_icon_relative;
	    	RelativeLayout type2_line_relative;
	    	RelativeLayout type2_traffic_time_relative;
	    	ImageView type2_spot;
	    	ImageView type2_icon;
	    	ImageView type2_bus_info;
	    }

}
