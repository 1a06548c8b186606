/*
 * Fills a list of bike stations with one row per Result2, showing the name, the address, the two
 * counts and a face icon graded by those counts. The constructor keeps the caller's list and gets
 * an inflater from the activity. getCount sizes the list from that list. getView builds or reuses
 * each row through a MainListHolder stored as the view's tag, so the findViewById lookups run only
 * once per inflated row.
 */
package tms.tw.governmentcase.taipeitranwell_eng.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.vo.ubike.Result2;

public class BikeAdapter extends BaseAdapter
{
	   private Activity activity;  
	   private LayoutInflater inflator;  
	   /**
	    * The constructor replaces this with the caller's list itself, not a copy, so the row count
	    * follows later changes made to that list.
	    */
	   List<Result2> bikelist = new ArrayList<Result2>();
	   boolean isNew = false;
	
	   public BikeAdapter(Activity context, List<Result2> bikelist) {  
	        this.activity = context;  
	        this.bikelist = bikelist;  
	   
	        inflator = (LayoutInflater) activity  
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    }  
	
	
	@Override
	public int getCount() {
		return bikelist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than a Result2; code that needs the station must look it up
		// in bikelist with this index.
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
	        	v = inflator.inflate(R.layout.item_youbike2, null);  
	            
	            vh.ListImg = (ImageView) v.findViewById(R.id.ListImg);
	            vh.Tv01 = (TextView) v.findViewById(R.id.ListTv01); 
	            vh.Tv02 = (TextView) v.findViewById(R.id.ListTv02); 
	            vh.Tv03 = (TextView) v.findViewById(R.id.ListTv03); 
	            vh.Tv04 = (TextView) v.findViewById(R.id.ListTv04); 
	            vh.Img = (ImageView) v.findViewById(R.id.ListItemImg);
	            
	            v.setTag(vh);  
	        } else {  
	              
	            vh = (MainListHolder) v.getTag();  
	        }  
	      
	        String Name = bikelist.get(position).snaen.toString();
    
	        String CanStopped = bikelist.get(position).bemp.toString();
    	 	
    	 	String CanBorrow = bikelist.get(position).sbi.toString();
    	 	
    	 	String Addr = bikelist.get(position).aren.toString();
    	 	
    	 	String mday = bikelist.get(position).mday.toString();
    	 	
    	 	String TA = "Bicycle: ";
    	 	String TR = "Parking: ";
    	 	// type starts at 3, loses 1 when no bikes can be borrowed and loses 2 when no parking
    	 	// is free. That gives 3 for both, 2 for parking only, 1 for bikes only and 0 for
    	 	// neither. For example, CanBorrow "0" with CanStopped "4" gives 2 and smile02.
    	 	// Integer.parseInt throws NumberFormatException if a count is not a whole number.
    	 	int type=3;
    	 	
    	 	SpannableStringBuilder str = new SpannableStringBuilder(TA+CanBorrow+"/"+TR+CanStopped);
    	 	
        	//no bikes to borrow
        	if(Integer.parseInt(CanBorrow)<=0)
        	{
            	type--;
        	}

        	
           	int start = ((TA+CanBorrow).length()+1);
           	
        	//no parking spaces
           	if(Integer.parseInt(CanStopped)<=0)
           	{
               	type=type-2;
           	}

           	//Cancel bikes and parking
           	if(Integer.parseInt(CanBorrow)<0||Integer.parseInt(CanStopped)<0)
           	{
           		str.clear();
           	}
           	
           	//smile setting
           	if(type==0)
             vh.ListImg.setImageResource(R.drawable.smile04);
           	if(type==1)
           		vh.ListImg.setImageResource(R.drawable.smile03);
        	if(type==2)
        		vh.ListImg.setImageResource(R.drawable.smile02);
        	if(type==3)
        		vh.ListImg.setImageResource(R.drawable.smile01);
        	
           	// The counts go to Tv03 and Tv04 as the raw strings read above, not as the parsed
           	// numbers.
           	vh.Tv01.setText(Name);
           	
           	vh.Tv02.setText(Addr);
           	
           	vh.Tv03.setText(CanBorrow);
    	 	
    	 	vh.Tv04.setText(CanStopped);
    	 	    
	        return v;  
	    } 
	
	
	class MainListHolder {  

		 ImageView Img;
		ImageView ListImg;
		 
		 TextView Tv01;
		 
		 TextView Tv02;
		 TextView Tv03;
		 TextView Tv04;
	   
	}  

}
