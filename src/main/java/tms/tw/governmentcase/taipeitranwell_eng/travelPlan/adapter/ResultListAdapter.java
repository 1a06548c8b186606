/*
 * Shows a planned trip as a RecyclerView list, one row per RoutePoint, built from a single row
 * layout. Each row shows that point's time, start name and detail, with a start, middle or end
 * marker chosen by its position. Each row except the last also gets a transport icon and a
 * connecting line styled by the point's type code. Rows of type "1" or "64" list their Bus entries
 * as underlined route numbers. Tapping a route number looks it up in routeInfoArray and opens
 * BusInfo_RouteStop3 with the matching route's values in a Bundle.
 */
package tms.tw.governmentcase.taipeitranwell_eng.travelPlan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tms.tw.governmentcase.taipeitranwell_eng.BusInfo_RouteStop3;
import tms.tw.governmentcase.taipeitranwell_eng.R;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo.Bus;
import tms.tw.governmentcase.taipeitranwell_eng.travelPlan.vo.RoutePoint;

public class ResultListAdapter extends RecyclerView.Adapter<ResultListAdapter.ViewHolder> {
    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder

    private ArrayList<HashMap<Integer, Object>> routeInfoArray;
    /**
     * When true, each bus row shows only the route number, without its time and FormStation line.
     */
    private boolean isFromPocket;
    /**
     * Used as the Context for the TextViews built at bind time, and to start BusInfo_RouteStop3.
     */
    private Activity activity;

    /**
     * Looks up every child view once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public LinearLayout type2_background;
        public TextView type2_time;
        public ImageView type2_icon;

        public ImageView type2_spot;
        public ImageView type2_end_spot;

        public LinearLayout type2_line;
        public ImageView type2_line_img;

        public TextView type2_location;

        public TextView type2_traffic_time;
        public RelativeLayout type2_traffic_time_relative;

        public RelativeLayout type2_line_relative, type2_icon_relative;
        public ImageView type2_bus_info;

        public LinearLayout busInfoLayout;

        public ViewHolder(View v) {
            super(v);
            mTextView = (TextView) v.findViewById(R.id.info_text);
            type2_background = (LinearLayout) v.findViewById(R.id.type2_background);
            type2_time = (TextView) v.findViewById(R.id.type2_time);
            type2_icon = (ImageView) v.findViewById(R.id.type2_icon);
            type2_spot = (ImageView) v.findViewById(R.id.type2_spot);
            type2_end_spot = (ImageView) v.findViewById(R.id.type2_end_spot);

            type2_line = (LinearLayout) v.findViewById(R.id.type2_line);
            type2_line_img = (ImageView) v.findViewById(R.id.type2_line_img);

            type2_location = (TextView) v.findViewById(R.id.type2_location);
            type2_traffic_time = (TextView) v.findViewById(R.id.type2_traffic_time);

            type2_traffic_time_relative = (RelativeLayout) v.findViewById(R.id.type2_traffic_time_relative);
            type2_line_relative = (RelativeLayout) v.findViewById(R.id.type2_line_relative);
            type2_bus_info = (ImageView) v.findViewById(R.id.type2_bus_info);
            busInfoLayout = (LinearLayout) v.findViewById(R.id.busInfoLayout);
        }
    }

    /**
     * Backing list for the rows; getItemCount and every position lookup read it, and update swaps
     * it for a new list.
     */
    private List<RoutePoint> mData;

    // Provide a suitable constructor (depends on the kind of dataset)
    public ResultListAdapter(Activity activity, List<RoutePoint> data, ArrayList<HashMap<Integer, Object>> routeInfoArray, boolean isFromPocket) {
        this.activity = activity;
        mData = data;
        this.routeInfoArray = routeInfoArray;
        this.isFromPocket = isFromPocket;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ResultListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.result_list_item, parent, false);
        ResultListAdapter.ViewHolder vh = new ResultListAdapter.ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ResultListAdapter.ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.type2_bus_info.setVisibility(View.GONE);
        // Holders are recycled, so bus entries added for an earlier position must be cleared
        // before new ones are appended.
        holder.busInfoLayout.removeAllViews();
        holder.type2_time.setText(mData.get(position).getTime());
        holder.type2_location.setText(mData.get(position).getStartName());
        holder.type2_traffic_time.setText(mData.get(position).getDetail());

        // With 4 points, position 0 gets the start marker, positions 1 and 2 get the middle
        // marker, and position 3 gets the end marker. With a single point, position 0 takes the
        // start branch and is also treated as last below.
        if (position == 0) {
            holder.type2_spot.setImageResource(R.drawable.icon_start_spot);
            holder.type2_spot.setVisibility(View.VISIBLE);
            holder.type2_end_spot.setVisibility(View.GONE);
        } else {
            if (position == mData.size() - 1) {
                holder.type2_spot.setVisibility(View.GONE);
                holder.type2_end_spot.setVisibility(View.VISIBLE);
            } else {
                holder.type2_spot.setImageResource(R.drawable.icon_spot);
                holder.type2_spot.setVisibility(View.VISIBLE);
                holder.type2_end_spot.setVisibility(View.GONE);
            }
        }
        // The last point has no outgoing leg, so its line, mode icon and time are hidden. Other
        // rows set them visible again, because a recycled holder may last have been bound as the
        // last row.
        if (position == mData.size() - 1) {
            holder.type2_line.setVisibility(View.GONE);
            holder.type2_line_img.setVisibility(View.GONE);
            holder.type2_icon.setVisibility(View.GONE);
            holder.type2_bus_info.setVisibility(View.GONE);
            holder.type2_time.setVisibility(View.GONE);
        } else {
            holder.type2_line.setVisibility(View.VISIBLE);
            holder.type2_line_img.setVisibility(View.VISIBLE);
            holder.type2_icon.setVisibility(View.VISIBLE);
            holder.type2_time.setVisibility(View.VISIBLE);
        }

        // The type code string picks the mode icon by exact match. A code outside "0", "1", "2"
        // and "8" leaves the icon from the holder's previous binding.
        if (mData.get(position).getType().equals("0")) {
            holder.type2_icon.setImageResource(R.drawable.path_type_walk);
        } else if (mData.get(position).getType().equals("1")) {
            holder.type2_icon.setImageResource(R.drawable.path_type_bus);
        } else if (mData.get(position).getType().equals("2")) {
            holder.type2_icon.setImageResource(R.drawable.path_type_mrt);
        } else if (mData.get(position).getType().equals("8")) {
            holder.type2_icon.setImageResource(R.drawable.path_type_train);
        }
        // Type "0" gets a gray dotted line. Type "2" gets a solid line colored by its detail text.
        // Every other type gets a solid line in rgb(0x33, 0x33, 0xff).
        if (mData.get(position).getType().equals("0")) {
            holder.type2_line.setBackgroundResource(R.drawable.dotted_line_gray);
            holder.type2_line_img.setImageResource(R.drawable.path_dot_line);
        } else if (mData.get(position).getType().equals("2")) {
            holder.type2_line_img.setImageResource(R.drawable.path_line);
            // The detail must equal one of these line names exactly, case included, for its color
            // to be applied.
            if (mData.get(position).getDetail().equals("Bannan Line")) {
                holder.type2_line.setBackgroundColor(Color.rgb(0x00, 0xb0, 0xf0));
            } else if (mData.get(position).getDetail().equals("Xinyi Line")) {
                holder.type2_line.setBackgroundColor(Color.rgb(0xee, 0x00, 0x39));
            } else if (mData.get(position).getDetail().equals("Xindian Line")) {
                holder.type2_line.setBackgroundColor(Color.rgb(0x6e, 0xb8, 0x2d));
            } else if (mData.get(position).getDetail().equals("Xinlu Line")) {
                holder.type2_line.setBackgroundColor(Color.rgb(0xe1, 0x99, 0x00));
            } else if (mData.get(position).getDetail().equals("Wenhu Line")) {
                holder.type2_line.setBackgroundColor(Color.rgb(0xc0, 0x8b, 0x32));
            }
        } else {
            holder.type2_line.setBackgroundColor(Color.rgb(0x33, 0x33, 0xff));
            holder.type2_line_img.setImageResource(R.drawable.path_line);

        }

        // Builds one underlined TextView per Bus entry, plus a description row under it unless
        // isFromPocket is set. A null or empty bus list adds nothing.
        if (mData.get(position).getType().equals("1") || mData.get(position).getType().equals("64")) {
            if (mData.get(position).getBus() != null && mData.get(position).getBus().size() > 0) {
                for (Bus item : mData.get(position).getBus()) {
                    TextView busId = new TextView(activity);

                    // The route number is wrapped in an HTML underline tag and parsed with
                    // Html.fromHtml, so it renders underlined like a link.
                    busId.setText(Html.fromHtml("<u>" + item.getCarNo() + "</u>"));
                    busId.setTextColor(Color.BLUE);
                    busId.setTextSize(16);
                    // The 30 px top padding separates each bus entry from the one above it.
                    busId.setPadding(0, 30, 0, 3);
                    holder.busInfoLayout.addView(busId);

                    if (!isFromPocket) {
                        TextView busDesc = new TextView(activity);
                        // For example, a Bus with time "5 min" and FormStation "Main St" shows "5
                        // min to Main St".
                        busDesc.setText(item.getTime() + " to " + item.getFormStation());
                        holder.busInfoLayout.addView(busDesc);
                    }

                    // Copied to a final local so the anonymous listener can read this entry's
                    // route number after the loop moves on.
                    final String busNo = item.getCarNo();
                    busId.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // Each map in routeInfoArray is checked by key 1 against the tapped
                            // route number. Each match starts the activity with keys 4 and 5 as
                            // start and end. It passes key 7 as RouteNtpcRid only when key 6 is
                            // "1", and passes "noData" otherwise.
                            if (routeInfoArray != null) {
                                for (HashMap<Integer, Object> oneRoute : routeInfoArray) {

                                    if (oneRoute.get(1).equals(busNo)) {
                                        Intent intent = new Intent();
                                        Bundle b = new Bundle();
                                        b.putString("RouteName", busNo);
                                        b.putString("RouteStart", oneRoute.get(4).toString());
                                        b.putString("RouteEnd", oneRoute.get(5).toString());

                                        if (oneRoute.get(6).toString().equals("1"))
                                            b.putString("RouteNtpcRid", oneRoute.get(7).toString());
                                        else
                                            b.putString("RouteNtpcRid", "noData");

                                        b.putString("SearchWord", "");
                                        b.putString("From", "TRANSIT");
                                        intent.putExtras(b);
                                        intent.setClass(activity, BusInfo_RouteStop3.class);
                                        // FLAG_ACTIVITY_CLEAR_TOP makes Android close any
                                        // activities above an existing BusInfo_RouteStop3 in the
                                        // task and reuse that instance.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        activity.startActivity(intent);

                                    }
                                }
                            }
                        }
                    });

                }
            }

        }
        // The no-op click listener makes taps on the row body do nothing; only the route number
        // views act on a tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Consume long clicks so they have no effect
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mData.size();
    }


    /**
     * Replaces the list reference and rebinds every row, since notifyDataSetChanged gives no
     * per-item change information.
     */
    public void update(List<RoutePoint> data) {
        mData = data;
        notifyDataSetChanged();
    }
}
