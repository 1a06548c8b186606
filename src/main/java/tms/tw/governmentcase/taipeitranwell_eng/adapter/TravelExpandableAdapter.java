/*
 * Feeds an expandable list from a list of TravelResult groups, each with its own child list from
 * getTravelResultList(). Group rows show the CAT2 text, a count of children, an icon picked by
 * matching CAT2 against fixed strings, and a background that alternates by position; child rows
 * show a title and a body. Every count, item and view method indexes the same dataList by
 * groupPosition and childPosition. The constructor keeps the caller's list by reference, so
 * changes the caller makes are what later calls read.
 */
package tms.tw.governmentcase.taipeitranwell_eng.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.vo.travel.TravelResult;

public class TravelExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Used only to obtain a LayoutInflater for the group and child rows.
	 */
	Activity activity;
	private List<TravelResult> dataList;
	public TravelExpandableAdapter(Activity activity,List<TravelResult> dataList) {
		this.activity=activity;
		this.dataList=dataList;
	}


	@Override
	public int getGroupCount(){
		return dataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition){
		// The child count is the size of that group's own list, so groups can have different
		// numbers of rows.
		return dataList.get(groupPosition).getTravelResultList().size();
	}

	@Override
	public Object getGroup(int groupPosition){
		return dataList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition,int childPosition){
		return dataList.get(groupPosition).getTravelResultList().get(childPosition);
	}

	/**
	 * Ids are positions, which change when the data does, so they are not stable ids.
	 */
	@Override
	public long getGroupId(int groupPosition){
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition,int childPosition){
		// The id is childPosition alone, so children at the same position in different groups
		// share an id; for example, child 0 of group 0 and child 0 of group 1 both return 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds(){
		return false;
	}

	/***陣列第一層標題*/
	@Override
	public View getGroupView(int groupPosition,boolean isExpanded,View convertView,ViewGroup parent){		
		final GroupHolder holder;
		LayoutInflater myInflater = LayoutInflater.from(activity); 
		// A recycled row already carries its GroupHolder as its tag, so the findViewById lookups
		// run only when a row is first inflated.
		if(convertView == null){
			convertView=myInflater.inflate(R.layout.item_travel,null);
			holder=new GroupHolder();
			holder.title=(TextView)convertView.findViewById(R.id.title);
			holder.total=(TextView)convertView.findViewById(R.id.total);
			holder.image=(ImageView)convertView.findViewById(R.id.image);
			holder.background=(LinearLayout)convertView.findViewById(R.id.background);
			holder.CategoryLayout=(RelativeLayout)convertView.findViewById(R.id.CategoryLayout);
			holder.Category_Text=(TextView)convertView.findViewById(R.id.Category_Text);
			convertView.setTag(holder);
		}else{
			holder=(GroupHolder)convertView.getTag();
		}

		holder.title.setText(dataList.get(groupPosition).getCAT2());
		// For a group with 3 children this shows "TOTAL OF 3 SETS OF DATA".
		holder.total.setText("TOTAL OF "+dataList.get(groupPosition).getTravelResultList().size()+" SETS OF DATA");
		// Three titles show the category strip and hide the coloured background, and all other
		// titles do the reverse; both branches set all three visibilities, so a recycled row never
		// keeps the previous row's state.
		if(dataList.get(groupPosition).getCAT2().equals("EasyCard Information")||dataList.get(groupPosition).getCAT2().equals("Currency Exchange Location")||dataList.get(groupPosition).getCAT2().equals("Scenic Category")){
			holder.CategoryLayout.setVisibility(View.VISIBLE);
			holder.Category_Text.setVisibility(View.VISIBLE);
			holder.Category_Text.setText(dataList.get(groupPosition).getCAT2());
			holder.background.setVisibility(View.GONE);
		}else{
			holder.CategoryLayout.setVisibility(View.GONE);
			holder.Category_Text.setVisibility(View.GONE);
			holder.background.setVisibility(View.VISIBLE);		
		}
		// Each icon is set only on an exact, case-sensitive match of CAT2; for a title matching
		// none of these checks, this method leaves the ImageView as it is.
		if(dataList.get(groupPosition).getCAT2().equals("Art and Culture Centers")){
			holder.image.setImageResource(R.drawable.icon_museum);
		}
		if(dataList.get(groupPosition).getCAT2().equals("Historic Sites")){
			holder.image.setImageResource(R.drawable.icon_history);
		}
		if(dataList.get(groupPosition).getCAT2().equals("Bicycle Traces")){
			holder.image.setImageResource(R.drawable.icon_bike__);
		}
		if(dataList.get(groupPosition).getCAT2().equals("Outing Locations")){
			holder.image.setImageResource(R.drawable.icon_park);
		}
		if(dataList.get(groupPosition).getCAT2().equals("Blue Highway")){
			holder.image.setImageResource(R.drawable.icon_ship);
		}
		if(dataList.get(groupPosition).getCAT2().equals("Public Art")){
			holder.image.setImageResource(R.drawable.icon_art);
		}
		if(dataList.get(groupPosition).getCAT2().equals("Religious Venues")){
			holder.image.setImageResource(R.drawable.icon_church);
		}
		if(dataList.get(groupPosition).getCAT2().equals("For the whole family")){
			holder.image.setImageResource(R.drawable.icon_family);
		}
		if(dataList.get(groupPosition).getCAT2().equals("Hot Springs")){
			holder.image.setImageResource(R.drawable.icon_spa);
		}
		if(dataList.get(groupPosition).getCAT2().equals("Other")){
			holder.image.setImageResource(R.drawable.icon_others);
		}
			// The size is reset to 22 on every row before the two special titles override it, so a
			// recycled row that showed 14 or 20 returns to 22.
			holder.title.setTextSize(22);
		// These checks run after the icon checks, so they set both the size and the icon; for
		// example, "EXCHANGE LOCATION" gets size 20 and the money icon.
		if(dataList.get(groupPosition).getCAT2().equals("BUY TRAVEL CARD INSTRUCTIONS")){
			holder.title.setTextSize(14);
			holder.image.setImageResource(R.drawable.icon_mrt);
		}
		if(dataList.get(groupPosition).getCAT2().equals("EXCHANGE LOCATION")){
			holder.title.setTextSize(20);
			holder.image.setImageResource(R.drawable.icon_money);
		}
		// Alternates by group index: groups 0 and 2 get #eee9e3, groups 1 and 3 get #fbf8f1.
		if((groupPosition)%2==0){
			holder.background.setBackgroundColor(Color.parseColor("#eee9e3"));
			}else{
				holder.background.setBackgroundColor(Color.parseColor("#fbf8f1"));
			}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition,int childPosition,boolean isLastChild,View convertView,ViewGroup parent){
		final ChildHolder holder;
		LayoutInflater myInflater = LayoutInflater.from(activity); 
		// Same holder reuse as group rows, using the child layout and a ChildHolder tag.
		if(convertView == null){
			convertView=myInflater.inflate(R.layout.item_travel_child,null);
			holder=new ChildHolder();
			holder.stitle=(TextView)convertView.findViewById(R.id.stitle);
			holder.xbody=(TextView)convertView.findViewById(R.id.xbody);
			convertView.setTag(holder);
		}else{
			holder=(ChildHolder)convertView.getTag();
		}
		// Reads the same item that getChild returns for these positions.
		holder.stitle.setText(dataList.get(groupPosition).getTravelResultList().get(childPosition).getStitle());
		holder.xbody.setText(dataList.get(groupPosition).getTravelResultList().get(childPosition).getXbody());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive clicks.
		return true;
	}


	/**
	 * Caches the six subviews of item_travel; it is stored as the row's tag so that getGroupView
	 * can reuse them.
	 */
	public class GroupHolder{
		public TextView title;
		public TextView total;
		public ImageView image;
		public LinearLayout background;
		public RelativeLayout CategoryLayout;
		public TextView Category_Text;
	}

	public class ChildHolder{
		public TextView stitle;
		public TextView xbody;
	}
}
