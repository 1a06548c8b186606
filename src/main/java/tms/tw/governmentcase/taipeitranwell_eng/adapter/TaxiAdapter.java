/*
 * Shows the name of each TaxiVo in a one-line row inflated from item_taxi. Inflated rows are
 * reused through a MainListHolder tag that holds the single text view.
 */
package tms.tw.governmentcase.taipeitranwell_eng.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.vo.taxi.TaxiVo;

public class TaxiAdapter extends BaseAdapter {  
	   private Activity activity;  
	   private LayoutInflater inflator;  
	   /**
	    * Kept by reference from the constructor, so getCount and getView see the caller's current
	    * list contents.
	    */
	   private List<TaxiVo> taxilist;
	
	   public TaxiAdapter(Activity context, List<TaxiVo> taxilist) {  
	        this.activity = context;  
	        this.taxilist = taxilist;  
	   
	        inflator = (LayoutInflater) activity  
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	    }  
	
	   
	@Override
	public int getCount() {
		return taxilist.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position, not the TaxiVo; taxilist must be indexed with it to reach the
		// entry.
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
	        	v = inflator.inflate(R.layout.item_taxi, null);

	        	vh.itemName = (TextView) v.findViewById(R.id.itemName);
	            
	            v.setTag(vh);
	        } else {  
	              
	            vh = (MainListHolder) v.getTag();  
	        }  
	      
	        vh.itemName.setText(taxilist.get(position).getName());
	        
	        return v;  
	    } 
	        
	
	class MainListHolder {  
		 
		 TextView itemName;
		
	}  

}
